/*
 * Shows the user a list of people to choose from, fetched from the server, and one of four panels
 * at a time: a search loader, the list, a countdown, or a no-result card. Choices are fetched when
 * the view is created, when the preference screen returns, when the countdown ends and when an
 * accepted-choice dialog is declined. Tapping a row opens a confirmation dialog. Confirming sends
 * the selection, and a successful selection fetches new choices whose replies open match or
 * accepted dialogs. listUsers is shared with the adapter, and meetTimer holds the one running
 * countdown. A separate invite flow opens a Branch share sheet.
 */
package com.melrara.today.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.melrara.today.R;
import com.melrara.today.activity.ChatActivity;
import com.melrara.today.activity.ChoiceActivity;
import com.melrara.today.activity.HomeActivity;
import com.melrara.today.activity.PreferenceActivity;
import com.melrara.today.adapter.ChoicesAdapter;
import com.melrara.today.billing.InAppBillingActivity;
import com.melrara.today.interfaces.OnChoiceSelectedListner;
import com.melrara.today.models.User;
import com.melrara.today.network.deserializer.RetrofitParser;
import com.melrara.today.network.retrofit.ApiClient;
import com.melrara.today.network.retrofit.ApiConstants;
import com.melrara.today.network.retrofit.ApiInterface;
import com.melrara.today.network.ws.WsResponse;
import com.melrara.today.utils.AppGlobalVars;
import com.melrara.today.utils.PMDialog;
import com.melrara.today.utils.Utils;
import com.melrara.today.views.CustomTextView;
import com.squareup.picasso.Picasso;
import com.triggertrap.seekarc.SeekArc;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.SharingHelper;
import io.branch.referral.util.LinkProperties;
import io.branch.referral.util.ShareSheetStyle;
import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The adapter reports row taps back through OnChoiceSelectedListner with a position that indexes
 * listUsers.
 */
public class HomeFragment extends Fragment implements OnChoiceSelectedListner{

	private Unbinder unbinder;
	/**
	 * Handed to the adapter at creation. Fetches refill this same instance with clear and addAll,
	 * and then notify the adapter built with it.
	 */
	private ArrayList<User> listUsers = new ArrayList<>();
	private ChoicesAdapter choicesAdapter;
	/**
	 * At most one countdown is kept here. It is cancelled before a new one starts and when the
	 * view is destroyed.
	 */
	private CountDownTimer meetTimer;

	/**
	 * The four panels below are switched by the show*Layout helpers so that normally only one is
	 * visible.
	 */
	@BindView(R.id.fg_home_recycler)
	RecyclerView homeRecycler;
	@BindView(R.id.layout_search)
	RelativeLayout cardSearch;
	@BindView(R.id.layout_no_user)
	RelativeLayout cardNoUser;
	@BindView(R.id.layout_timer)
	LinearLayout layoutTimer;
	@BindView(R.id.fg_home_timer_progress)
	SeekArc timer;
	@BindView(R.id.fg_home_txt_timer_left)
	CustomTextView txtTimerLeft;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		unbinder = ButterKnife.bind(this, view);	

		// The fragment itself is passed as the listener for showing infos and selecting a row.
		choicesAdapter = new ChoicesAdapter(listUsers, getActivity(), this);
		homeRecycler.setHasFixedSize(true);
		homeRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
		homeRecycler.setItemAnimator(new DefaultItemAnimator());
		homeRecycler.setAdapter(choicesAdapter);
		
		// Each new view starts with a fetch that shows the search loader.
		getChoices(true);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// ButterKnife unbinding clears the bound view fields. This is why the panel helpers and
		// updateTimer check those views for null before using them.
		unbinder.unbind();
		
		// Stops the countdown so its ticks and its refetch in onFinish don't run after the views
		// are gone.
		cancelCountDownTimer();
	}

	/**
	 * Both the invite button and selectedred open the same confirmation before the share sheet.
	 */
	@OnClick({R.id.bt_invite, R.id.selectedred})
	public void onInvitClick() {
		
		showDialogShareApp();
	}

	/**
	 * Builds a Branch content object that carries the current user's invite code and id as
	 * metadata, then does two things with it. It asks for a short URL, which is only logged, and
	 * it opens a share sheet using the same object and link properties.
	 */
	private void creatBrachDeepLink()
	{
		// Content shown to the people who open the invitation link
		BranchUniversalObject branchUniversalObject = new BranchUniversalObject()
				.setCanonicalIdentifier("invitation")
				.setTitle("Melrara Today")
				.setContentDescription(getString(R.string.share_app_sms_title))
				.setContentImageUrl(getString(R.string.fb_invite_previewImageUrl))
				.setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
				.addContentMetadata("code", "" + AppGlobalVars.getUser().getCodeInvit())
				.addContentMetadata("user_id", "" + AppGlobalVars.getUser().getId());

		LinkProperties linkProperties = new LinkProperties()
				.setFeature("invites");

		// Asynchronous. On success the URL is only written to the log and is not stored or passed
		// to the share sheet.
		branchUniversalObject.generateShortUrl(getActivity(), linkProperties, new Branch.BranchLinkCreateListener() {
			@Override
			public void onLinkCreate(String url, BranchError error) {
				if (error == null) {
					Log.i("MyApp", "got my Branch link to share: " + url);
				}
			}
		});

		// Share sheet labels are fixed French strings. Message, Messenger and email are listed as
		// preferred channels.
		ShareSheetStyle shareSheetStyle = new ShareSheetStyle(getActivity(), "Melrara Today", getString(R.string.share_app_sms_title))
				.setCopyUrlStyle(getResources().getDrawable(android.R.drawable.ic_menu_send), "Copier", "Ajouté au presse-papier")
				.setMoreOptionStyle(getResources().getDrawable(android.R.drawable.ic_menu_search), "Afficher plus")
				.addPreferredSharingOption(SharingHelper.SHARE_WITH.MESSAGE)
				.addPreferredSharingOption(SharingHelper.SHARE_WITH.FACEBOOK_MESSENGER)
				.addPreferredSharingOption(SharingHelper.SHARE_WITH.EMAIL)
				.setAsFullWidthStyle(true)
				.setSharingTitle("Partager avec");

		// Every listener callback is empty, so no outcome of sharing reaches this fragment.
		branchUniversalObject.showShareSheet(getActivity(), linkProperties, shareSheetStyle, new Branch.BranchLinkShareListener() {

			@Override
			public void onShareLinkDialogLaunched() {
			}

			@Override
			public void onShareLinkDialogDismissed() {
			}

			@Override
			public void onLinkShareResponse(String sharedLink, String sharedChannel, BranchError error) {
			}

			@Override
			public void onChannelSelected(String channelName) {
			}
		});
	}

	/**
	 * Zero credits opens the purchase screen instead of fetching. For example, credits 0 starts
	 * InAppBillingActivity, while credits 3 calls getPaidChoices. With no user in AppGlobalVars,
	 * the paid fetch is also made.
	 */
	@OnClick(R.id.selectedblue)
	public void onButtMeetNow() {
		
		if(AppGlobalVars.getUser() != null && AppGlobalVars.getUser().getCredits() == 0) {
			showDialogCredits();
		} else {
			getPaidChoices();
		}
	}

	@OnClick(R.id.bt_userpref)
	public void onButtUserPref() {
		Intent intent = new Intent(getActivity(), PreferenceActivity.class);
		// Request code 300 is the one onActivityResult matches to refetch choices.
		startActivityForResult(intent, 300);
	}

	/**
	 * Called after listUsers has been refilled. It shows the list panel and tells the adapter the
	 * whole data set changed.
	 */
	private void updateView() {
		if(listUsers != null) {
			hideLoadingLayout();
			showUsersLayout();
			choicesAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Shows the countdown panel and drives it from AppGlobalVars.getTimerInterval(), a count of
	 * seconds. For example, an interval of 90 builds a 90000 ms CountDownTimer that ticks every
	 * 1000 ms. At 45000 ms left, the label and the arc both show the value for 45 seconds.
	 */
	private void updateTimer() {
		hideLoadingLayout();
		showTimerLayout();
		// A reply that comes after onDestroyView finds no views: nothing to show and no countdown
		// to run, as the next view fetches the choices again.
		if(txtTimerLeft == null || timer == null) {
			return;
		}
		
		String strFormatted = Utils.convertSecondsToFormattedStr(AppGlobalVars.getTimerInterval());
		if(strFormatted != null && txtTimerLeft != null) {
			txtTimerLeft.setText(strFormatted);
		} else {
			txtTimerLeft.setText("");
		}
		// The arc is disabled and moved only by setProgress here and in onTick.
		timer.setEnabled(false);
		timer.setProgress(Utils.getProgressPercent(AppGlobalVars.getTimerInterval()));
		
		// Cancelling first keeps two countdowns from updating the same views and from each
		// triggering a refetch when they finish.
		cancelCountDownTimer();
		meetTimer = new CountDownTimer(AppGlobalVars.getTimerInterval() * 1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				if(!getActivity().isFinishing()) {
					// The integer division truncates, so 44999 ms left is shown as 44 seconds.
					txtTimerLeft.setText(Utils.convertSecondsToFormattedStr((int)(millisUntilFinished / 1000)));
					timer.setProgress(Utils.getProgressPercent((int)(millisUntilFinished / 1000)));
				}
			}

			@Override
			public void onFinish() {
				
				// The refetch either shows the list or, if the server again returns a result flag
				// with no users, starts a new countdown.
				getChoices(true);
			}
		}.start();
	}

	/**
	 * Can be called repeatedly. Nulling the field makes a second call, such as in onDestroyView
	 * after a restart here, do nothing.
	 */
	private void cancelCountDownTimer() {
		if(meetTimer != null) {
			meetTimer.cancel();
			meetTimer = null;
		}
	}

	/**
	 * Same flow as getChoices but calls the paid endpoint and always shows the loader. The
	 * outcomes are as follows. The NEED_CREDITS error leads to purchase plus the no-result card.
	 * Any other error leads to a connection message. A false result flag leads to the no-result
	 * card. A true flag with users leads to the list. A true flag with a null or empty list leads
	 * to the countdown.
	 */
	private void getPaidChoices() {
		showLoadingLayout();

		Retrofit retrofit = ApiClient.getClient(getActivity());
		ApiInterface service = retrofit.create(ApiInterface.class);

		Call<ResponseBody> call = service.getPaidChoices();

		call.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				if(response != null) {
					if (response != null && response.body() != null) {
						
						WsResponse wsResp = RetrofitParser.parseChoicesResponse(response.body());
						if (wsResp.isHasError()) {
							String errMsg = wsResp.getErrorMsg();
							// NEED_CREDITS opens the purchase screen. Any other error message hides
							// the loader and shows the connection error.
							if (ApiConstants.ERR_MSG_USER_NEED_CREDIT.equalsIgnoreCase(errMsg)) {
								showDialogCredits();
								showNoResultLayout();
							} else {
								hideLoadingLayout();
								PMDialog.dialogShowMessage(getActivity(), getString(R.string.connection_error));
							}
						} else {
							// The parser's contract: data holds a list of User and extraData holds
							// the result flag as a Boolean.
							ArrayList<User> choices = (ArrayList<User>) wsResp.getData();
							boolean hasResult = (boolean) wsResp.getExtraData();
							if (!hasResult) {
								showNoResultLayout();
							} else if (hasResult && choices != null && !choices.isEmpty()) {
								// Replaces the previous choices entirely, so old rows never mix
								// with new ones.
								listUsers.clear();
								listUsers.addAll(choices);
								updateView();
							} else {
								// Reached when the flag is true but no user came back, so the
								// countdown runs until choices are fetched again.
								updateTimer();
							}
						}

					} else {
						hideLoadingLayout();
						PMDialog.dialogShowMessage(getActivity(), getString(R.string.connection_error));
					}
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				Log.d("onFailure", t.toString());
				// showLoadingLayout hid every other panel, so after a failure none of the four is
				// visible until the next fetch.
				hideLoadingLayout();
			}
		});
	}

	/**
	 * Makes no change to the panels. For each returned user it opens one dialog. pick_me users get
	 * the match dialog with their expire interval, and the others get the accepted dialog. Several
	 * users give several dialogs, each shown above the earlier ones. An error reply is ignored,
	 * and a missing body shows the connection message.
	 */
	public void getNewChoices()
	{
		Retrofit retrofit = ApiClient.getClient(getActivity());
		ApiInterface service = retrofit.create(ApiInterface.class);

		Call<ResponseBody> call = service.getNewChoices();

		call.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				if(response != null && response.body() != null) {

					WsResponse wsResp = RetrofitParser.parseChoicesResponse(response.body());
					if (wsResp != null && !wsResp.isHasError()) {
						ArrayList<User> users = (ArrayList<User>) wsResp.getData();
						// Dialogs are non-cancelable, so each one stays until one of its own
						// buttons is pressed.
						for(final User user : users) {
							if (user.is_pick_me()) {
								showDialogMatch(user, user.getExpire_interval());
							} else {
								showDialogUserAccepted(user);
							}
						}
					}
				} else {
					PMDialog.dialogShowMessage(getActivity(), getString(R.string.connection_error));
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				Log.d("onFailure", t.toString());
			}
		});
	}


	/**
	 * With showLoader true it always fetches and shows the loader first. With false it touches no
	 * panel and fetches only when the list is empty. For example, a list holding 3 users makes
	 * getChoices(false) return at once. Replies are handled exactly like getPaidChoices.
	 */
	public void getChoices(boolean showLoader) {
		
		if(showLoader) {
			showLoadingLayout();
		}
		// Without the loader, only fetch when nothing is shown yet
		if(!showLoader && listUsers != null && !listUsers.isEmpty()) {
			return;
		}

		Retrofit retrofit = ApiClient.getClient(getActivity());
		ApiInterface service = retrofit.create(ApiInterface.class);

		Call<ResponseBody> call = service.getChoices();

		call.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				if(response != null) {
					if (response != null && response.body() != null) {
						
						WsResponse wsResp = RetrofitParser.parseChoicesResponse(response.body());
						if (wsResp.isHasError()) {
							String errMsg = wsResp.getErrorMsg();
							if (ApiConstants.ERR_MSG_USER_NEED_CREDIT.equalsIgnoreCase(errMsg)) {
								showDialogCredits();
								showNoResultLayout();
							} else {
								hideLoadingLayout();
								PMDialog.dialogShowMessage(getActivity(), getString(R.string.connection_error));
							}
						} else {
							ArrayList<User> choices = (ArrayList<User>) wsResp.getData();
							// A Boolean unboxed from extraData. False means the server has no
							// choices at all, whatever the data holds.
							boolean hasResult = (boolean) wsResp.getExtraData();
							if (!hasResult) {
								showNoResultLayout();
							} else if (hasResult && choices != null && !choices.isEmpty()) {
								listUsers.clear();
								listUsers.addAll(choices);
								updateView();
							} else {
								updateTimer();
							}
						}

					} else {
						hideLoadingLayout();
						PMDialog.dialogShowMessage(getActivity(), getString(R.string.connection_error));
					}
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				Log.d("onFailure", t.toString());
				hideLoadingLayout();
			}
		});
	}

	/**
	 * Sends the chosen user's id to the select endpoint. The reply is parsed with
	 * parseErrorResponse because only the error message and the extra value are read.
	 */
	private void selectChoice(final User user) {
		
		showLoadingLayout();

		Retrofit retrofit = ApiClient.getClient(getActivity());
		ApiInterface service = retrofit.create(ApiInterface.class);

		Call<ResponseBody> call = service.select(user.getId());

		call.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				// Every response first brings back the list panel, whatever the body holds. An
				// error therefore leaves the list visible under any dialog.
				hideLoadingLayout();
				showUsersLayout();
				if(response != null) {

					if (response != null && response.body() != null) {
						WsResponse wsResp = RetrofitParser.parseErrorResponse(response.body());

						if (wsResp.isHasError()) {
							String errMsg = wsResp.getErrorMsg();
							// Stays 0 when the server sends no extra value, and that 0 is what the
							// match or timer dialog receives.
							int timeInterval = 0;
							if(wsResp.getExtraData() != null) {
								timeInterval = (int) wsResp.getExtraData();
							}
							// This error string is a literal here, while the other two come from
							// ApiConstants.
							if ("USER_ALREADY_EXIST".equalsIgnoreCase(errMsg)) {
								Toast.makeText(getActivity(), getString(R.string.error_user_already_exist), Toast.LENGTH_SHORT).show();
							} else if (ApiConstants.ERR_MSG_USER_ALREADY_SELECTED.equalsIgnoreCase(errMsg)) {
								// An already-selected user opens the match dialog if pick_me is
								// set, or otherwise the timer dialog with the server's interval.
								if (user.is_pick_me()) {
									showDialogMatch(user, timeInterval);
								} else {
									showDialogUserTimer(user, timeInterval);
								}
							} else if (ApiConstants.ERR_MSG_USER_NEED_CREDIT.equalsIgnoreCase(errMsg)) {
								showDialogCredits();
							}
						} else {
							// A successful selection is followed by a fetch of new choices, which
							// opens the result dialogs. A selection made while the countdown runs
							// costs one credit.
							if(AppGlobalVars.getUser() != null && AppGlobalVars.getTimerInterval() > 0) {
								// The local count is lowered first, then the host activity, cast
								// to HomeActivity, redraws it.
								AppGlobalVars.getUser().decrementCredits();
								((HomeActivity) getActivity()).updateCredits();
							}
							// The fetch that follows opens the match or accepted dialogs for this
							// selection.
							getNewChoices();
						}

					} else {
						PMDialog.dialogShowMessage(getActivity(), getString(R.string.connection_error));
					}
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				Log.d("onFailure", t.toString());
				// Only the loader is hidden, so the panels stay as showLoadingLayout left them.
				hideLoadingLayout();
			}
		});
	}
	/**
	 * Registers an alert for an unavailable user. The reply is ignored and a failure is only
	 * logged, so the user gets no feedback either way.
	 */
	private void addAlert(final User user) {

		Retrofit retrofit = ApiClient.getClient(getActivity());
		ApiInterface service = retrofit.create(ApiInterface.class);

		Call<ResponseBody> call = service.addAlert(user.getId());

		call.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				Log.d("onFailure", t.toString());
			}
		});
	}

	/**
	 * Each view is null-checked because these helpers run from network callbacks that can arrive
	 * after onDestroyView has unbound them.
	 */
	private void showLoadingLayout() {
		if(cardSearch != null) {
			cardSearch.setVisibility(View.VISIBLE);
		}
		if(layoutTimer != null) {
			layoutTimer.setVisibility(View.GONE);
		}
		if(homeRecycler != null) {
			homeRecycler.setVisibility(View.GONE);
		}
		if(cardNoUser != null) {
			cardNoUser.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides only the loader and leaves the other panels as they are.
	 */
	private void hideLoadingLayout() {
		if(cardSearch != null) {
			cardSearch.setVisibility(View.GONE);
		}
	}

	private void showTimerLayout() {
		if(layoutTimer != null) {
			layoutTimer.setVisibility(View.VISIBLE);
		}
		if(cardSearch != null) {
			cardSearch.setVisibility(View.GONE);
		}
		if(homeRecycler != null) {
			homeRecycler.setVisibility(View.GONE);
		}
		if(cardNoUser != null) {
			cardNoUser.setVisibility(View.GONE);
		}
		
		// The screen view is sent to Answers only when Fabric has been initialized.
		if(Fabric.isInitialized()) {
			Answers.getInstance().logContentView(new ContentViewEvent().putContentName("HOME_TIMER"));
		}
	}

	private void showUsersLayout() {
		if(homeRecycler != null) {
			homeRecycler.setVisibility(View.VISIBLE);
		}
		if(cardSearch != null) {
			cardSearch.setVisibility(View.GONE);
		}
		if(layoutTimer != null) {
			layoutTimer.setVisibility(View.GONE);
		}
		if(cardNoUser != null) {
			cardNoUser.setVisibility(View.GONE);
		}
		
		if(Fabric.isInitialized()) {
			Answers.getInstance().logContentView(new ContentViewEvent().putContentName("HOME_USERS"));
		}
	}
	private void showNoResultLayout() {
		if(cardNoUser != null) {
			cardNoUser.setVisibility(View.VISIBLE);
		}
		if(homeRecycler != null) {
			homeRecycler.setVisibility(View.GONE);
		}
		if(cardSearch != null) {
			cardSearch.setVisibility(View.GONE);
		}
		if(layoutTimer != null) {
			layoutTimer.setVisibility(View.GONE);
		}
		
		if(Fabric.isInitialized()) {
			Answers.getInstance().logContentView(new ContentViewEvent().putContentName("HOME_NO_USER"));
		}
	}

	@Override
	public void onChoiceShowInfos(int position) {
		Intent intent = new Intent(getActivity(), ChoiceActivity.class);
		intent.putExtra("CHOICE", Utils.convertUserToString(listUsers.get(position)));
		intent.putExtra("FROM_HOME", true);
		startActivity(intent);
	}

	@Override
	public void onChoiceSelected(int position) {
		if(listUsers != null && listUsers.get(position) != null) {
			if(!listUsers.get(position).getAvailable()) {
				showDialogUserTimer(listUsers.get(position), listUsers.get(position).getExpire_interval());
			} else {
				showDialogChoice(listUsers.get(position));
			}
		}
	}
	
	/**
	 * Non-cancelable confirmation dialog. The first name is shown in cyan for MALE, compared
	 * without case. The one-credit label is visible only when getNeedPaid is true. Yes starts the
	 * selection request.
	 */
	private void showDialogChoice(final User user) {

		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_choose_user);

		TextView text = (TextView) dialog.findViewById(R.id.dialog_title);
		text.setText(""+user.getFirstName());
		if(user.getGender() != null && "MALE".equalsIgnoreCase(user.getGender())) {
			text.setTextColor(getResources().getColor(R.color.blue_cyan));
		}

		if(user.getNeedPaid()) {
			TextView textCredit = (TextView) dialog.findViewById(R.id.dialog_txt_1_credit);
			textCredit.setVisibility(View.VISIBLE);
		}

		CircularImageView image = (CircularImageView) dialog.findViewById(R.id.dialog_img);
		if(user.getPictures() != null && !user.getPictures().isEmpty()) {
			// Loads the first picture's thumbnail. With no pictures, the image view keeps whatever
			// the layout gives it.
			Picasso.with(getActivity()).load(user.getPictures().get(0).getThumbUrl()).into(image);
		}

		RelativeLayout buttYes = (RelativeLayout) dialog.findViewById(R.id.dialog_butt_yes);
		buttYes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// The request is asynchronous, so the dialog closes right away and the reply is
				// handled later in selectChoice.
				selectChoice(user);
				dialog.dismiss();
			}
		});
		
		CustomTextView buttNo = (CustomTextView) dialog.findViewById(R.id.dialog_butt_no);
		buttNo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				dialog.dismiss();
			}
		});

		dialog.show();
	}
	
	/**
	 * Shown for a user returned by getNewChoices without pick_me. Yes opens the chat with that
	 * user and moves the host pager to index 2. No refetches the choices with the loader.
	 */
	private void showDialogUserAccepted(final User user) {

		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_choice_accepted);

		TextView text = (TextView) dialog.findViewById(R.id.dialog_title);
		text.setText(""+user.getFirstName());
		if(user.getGender() != null && "MALE".equalsIgnoreCase(user.getGender())) {
			text.setTextColor(getResources().getColor(R.color.blue_cyan));
		}

		TextView textMsg = (TextView) dialog.findViewById(R.id.dialog_msg);
		// The message string is formatted with the user's first name.
		textMsg.setText(getString(R.string.subtitle_choice_melrara_2, user.getFirstName()));

		CircularImageView image = (CircularImageView) dialog.findViewById(R.id.dialog_img);
		if(user.getPictures() != null && !user.getPictures().isEmpty()) {
			Picasso.with(getActivity()).load(user.getPictures().get(0).getThumbUrl()).into(image);
		}

		CustomTextView buttYes = (CustomTextView) dialog.findViewById(R.id.dialog_butt_yes);
		buttYes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				if(user != null) {
					Intent intent = new Intent(getActivity(), ChatActivity.class);
					intent.putExtra("CHOICE", Utils.convertUserToString(user));
					startActivity(intent);
				}
				((HomeActivity) getActivity()).setViewPagerCurrentItem(2);
				dialog.dismiss();
			}
		});

		CustomTextView buttNo = (CustomTextView) dialog.findViewById(R.id.dialog_butt_no);
		buttNo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				getChoices(true);
				dialog.dismiss();
			}
		});

		dialog.show();
	}
	
	/**
	 * Confirmation step before the Branch share sheet. Only its two buttons close it, since it
	 * can't be cancelled.
	 */
	private void showDialogShareApp() {
		
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_share_app);
		
		CustomTextView buttYes = (CustomTextView) dialog.findViewById(R.id.dialog_butt_yes);
		buttYes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			
				creatBrachDeepLink();
				dialog.dismiss();
			}
		});

		CustomTextView buttNo = (CustomTextView) dialog.findViewById(R.id.dialog_butt_no);
		buttNo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	
	/**
	 * The interval in seconds is turned into text by Utils.convertSecondsToFormattedPopUpMatch and
	 * placed in the subtitle after the first name. Yes opens the chat and moves the pager to index
	 * 2. No only closes the dialog, without the refetch the accepted dialog does.
	 */
	private void showDialogMatch(final User user, int timeInterv) {

		String dateAvailabe = Utils.convertSecondsToFormattedPopUpMatch(timeInterv);
		
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_choice_match);

		TextView text = (TextView) dialog.findViewById(R.id.dialog_title);
		text.setText(""+user.getFirstName());
		if(user.getGender() != null && "MALE".equalsIgnoreCase(user.getGender())) {
			text.setTextColor(getResources().getColor(R.color.blue_cyan));
		}

		TextView textMsg = (TextView) dialog.findViewById(R.id.dialog_msg);
		textMsg.setText(getString(R.string.subtitle_choice_melrara_1, user.getFirstName(), dateAvailabe));

		CircularImageView image = (CircularImageView) dialog.findViewById(R.id.dialog_img);
		if(user.getPictures() != null && !user.getPictures().isEmpty()) {
			Picasso.with(getActivity()).load(user.getPictures().get(0).getThumbUrl()).into(image);
		}
		
		CustomTextView buttYes = (CustomTextView) dialog.findViewById(R.id.dialog_butt_yes);
		buttYes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				if(user != null) {
					Intent intent = new Intent(getActivity(), ChatActivity.class);
					intent.putExtra("CHOICE", Utils.convertUserToString(user));
					startActivity(intent);
				}
				((HomeActivity) getActivity()).setViewPagerCurrentItem(2);
				dialog.dismiss();
			}
		});
		
		CustomTextView buttNo = (CustomTextView) dialog.findViewById(R.id.dialog_butt_no);
		buttNo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				dialog.dismiss();
			}
		});

		dialog.show();
	}
	
	/**
	 * The title shows the first name and the time produced by Utils.getDateAfterTimeInterval for
	 * timeInterv with pattern HH:mm. Yes registers an alert through addAlert.
	 */
	private void showDialogUserTimer(final User user, int timeInterv) {

		String dateAvailabe = Utils.getDateAfterTimeInterval(timeInterv, "HH:mm");

		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_choice_timer);

		TextView text = (TextView) dialog.findViewById(R.id.dialog_title);
		text.setText(getString(R.string.user_available_at, user.getFirstName(), dateAvailabe));

		CircularImageView image = (CircularImageView) dialog.findViewById(R.id.dialog_img);
		if(user.getPictures() != null && !user.getPictures().isEmpty()) {
			Picasso.with(getActivity()).load(user.getPictures().get(0).getThumbUrl()).into(image);
		}

		CustomTextView buttYes = (CustomTextView) dialog.findViewById(R.id.dialog_butt_yes);
		buttYes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				addAlert(user);
				dialog.dismiss();
			}
		});

		CustomTextView buttNo = (CustomTextView) dialog.findViewById(R.id.dialog_butt_no);
		buttNo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				dialog.dismiss();
			}
		});

		dialog.show();

	}

	/**
	 * Opens the in-app billing screen rather than a dialog.
	 */
	private void showDialogCredits() {
		Intent intent = new Intent(getActivity(), InAppBillingActivity.class);
		startActivity(intent);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 300) {
			
			getChoices(true);
		}
	}
}
