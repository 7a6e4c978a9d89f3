/*
 * Hosts the main three-page screen: a ViewPager with account, home and message fragments, tabs
 * whose icons follow the selected page and an unread-message badge, and a credits counter. While
 * resumed, it polls the notification endpoint every 30 seconds and also whenever a matching
 * broadcast arrives. The result refreshes the home or message fragment and sets the badge flags.
 * Each resume also starts in-app billing setup, which fills the static product list when the
 * inventory query returns, and onDestroy disposes the helper. onStart passes the intent's link
 * data to Branch, and an invitation code found there is sent to the server.
 */
package com.melrara.today.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.GsonBuilder;
import com.melrara.today.R;
import com.melrara.today.adapter.HomePagerAdapter;
import com.melrara.today.billing.InAppBillingActivity;
import com.melrara.today.billing.util.IabHelper;
import com.melrara.today.billing.util.IabResult;
import com.melrara.today.billing.util.Inventory;
import com.melrara.today.billing.util.SkuDetails;
import com.melrara.today.fragment.AccountFragment;
import com.melrara.today.fragment.HomeFragment;
import com.melrara.today.fragment.MessageFragment;
import com.melrara.today.models.Notification;
import com.melrara.today.models.SoNotif;
import com.melrara.today.network.deserializer.RetrofitParser;
import com.melrara.today.network.retrofit.ApiClient;
import com.melrara.today.network.retrofit.ApiInterface;
import com.melrara.today.network.ws.WsResponse;
import com.melrara.today.utils.AppGlobalVars;
import com.melrara.today.utils.AppPrefs;
import com.melrara.today.utils.Constants;
import com.melrara.today.utils.PMDialog;
import com.melrara.today.views.CustomTextView;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener,
		AccountFragment.OnFragmentInteractionListener,
		MessageFragment.OnFragmentInteractionListener {

	/**
	 * Static and shared with mListProduct; a new helper is made in initInAppBilling on each resume
	 * when no inventory query is pending, and it is disposed and nulled in onDestroy.
	 */
	public static IabHelper mHelper;

	// Here we store the SkuDetails for all in-app items
	public static ArrayList<SkuDetails> mListProduct = new ArrayList<SkuDetails>();

	@BindView(R.id.container)
	ViewPager mViewPager;
	@BindView(R.id.tabs)
	TabLayout mTabLayout;
	@BindView(R.id.act_home_txt_credits)
	CustomTextView txtCredits;

	private HomePagerAdapter homeSectionAdapter;

	private Timer mTimerBackGround;

	/**
	 * Set by the first back press and cleared 2000 ms later by doubleClickExit; a second back
	 * press while it is true finishes the activity.
	 */
	private boolean doubleBackToExitPressedOnce = false;
	/**
	 * Set to false when a poll reports new messages and back to true once the message tab is
	 * selected; with hasMsgs it picks between the plain and the badged message icon.
	 */
	private boolean userClickMsgOnglet = true;
	/**
	 * Set by getNotif when new messages arrive; nothing in this class sets it back to false.
	 */
	private boolean hasMsgs = false;
	/**
	 * True from the start of the inventory query until its listener runs; while true,
	 * initInAppBilling does not create a new helper.
	 */
	private boolean isInventoryInProgress = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		ButterKnife.bind(this);
		// The adapter must exist before setUpViewPager attaches it to the pager.
		homeSectionAdapter = new HomePagerAdapter(getSupportFragmentManager(), this);

		setUpViewPager();
		AppPrefs appPrefs = new AppPrefs(this);
		// The intro screen is started only while the stored flag is false, and the flag is written
		// right after, so it shows on the first launch only.
		if (!appPrefs.getTutoState()) {
			Intent iIntro = new Intent(this, MainIntroActivity.class);
			startActivity(iIntro);
			appPrefs.setTutoState(true);
		}

		// getToken can return null before a token exists, so the token is sent to the server only
		// when it is present and not empty.
		String refreshedToken = FirebaseInstanceId.getInstance().getToken();
		if (refreshedToken != null && !refreshedToken.isEmpty()) {
			sendToken(refreshedToken);
		}
	}


	private void setUpViewPager() {
		// Set up the ViewPager with the sections adapter.
		mViewPager.setAdapter(homeSectionAdapter);
		// Starts on the home page (index 1), and a limit of 3 keeps all three pages in memory
		// while they are off screen.
		mViewPager.setCurrentItem(1);
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Selecting a page reloads its data: home reloads its choices, and messages
				// reloads picks and messages with true, where refreshFragments and getNotif pass
				// false; the account page triggers no reload.
				switch (position) {
					case 1:
						// instantiateItem is used here to reach the fragment the adapter holds at
						// that index.
						HomeFragment homeFg = (HomeFragment) mViewPager.getAdapter()
								.instantiateItem(mViewPager, 1);
						if (homeFg != null)
							homeFg.getChoices(false);
						break;
					case 2:
						MessageFragment msgFg = (MessageFragment) mViewPager.getAdapter()
								.instantiateItem(mViewPager, 2);
						if (msgFg != null) {
							msgFg.getNewPick(true);
							msgFg.getMessages(true);
						}

						break;
					default:
						break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		setUpTabs();
	}

	private void setUpTabs() {

		// Tabs are created from the adapter pages, so icons can only be set after this call;
		// indices 0, 1 and 2 are account, home and messages.
		mTabLayout.setupWithViewPager(mViewPager);
		mTabLayout.getTabAt(0).setIcon(R.drawable.icon_myaccount_off);
		mTabLayout.getTabAt(1).setIcon(R.drawable.icon_home_on);
		mTabLayout.getTabAt(2).setIcon(R.drawable.icon_message_off);
		mTabLayout.setTabMode(TabLayout.MODE_FIXED);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {


				// This second listener, beside the data one in setUpViewPager, only sets icons:
				// the selected tab gets its on icon and the others off. The message tab shows a
				// badge variant only while hasMsgs is true and userClickMsgOnglet is false.
				// Example: a poll sets hasMsgs true and userClickMsgOnglet false, so page 0 shows
				// the badge-off icon. Opening page 2 shows badge-on and resets the flag, so the
				// next switch shows the plain icon.
				if (position == 0) { // my account is selected
					mTabLayout.getTabAt(0).setIcon(R.drawable.icon_myaccount_on);
					mTabLayout.getTabAt(1).setIcon(R.drawable.icon_home_off);
					if (!hasMsgs) {
						mTabLayout.getTabAt(2).setIcon(R.drawable.icon_message_off);
					} else {
						if (userClickMsgOnglet) {
							mTabLayout.getTabAt(2).setIcon(R.drawable.icon_message_off);

						} else {
							mTabLayout.getTabAt(2).setIcon(R.drawable.icon_message_bagde_off);
						}
					}
				} else if (position == 1) { // home acount is selected
					mTabLayout.getTabAt(0).setIcon(R.drawable.icon_myaccount_off);
					mTabLayout.getTabAt(1).setIcon(R.drawable.icon_home_on);
					if (!hasMsgs) {
						mTabLayout.getTabAt(2).setIcon(R.drawable.icon_message_off);

					} else {
						if (userClickMsgOnglet) {
							mTabLayout.getTabAt(2).setIcon(R.drawable.icon_message_off);

						} else {
							mTabLayout.getTabAt(2).setIcon(R.drawable.icon_message_bagde_off);
						}
					}
				} else if (position == 2) { // message is selected
					mTabLayout.getTabAt(0).setIcon(R.drawable.icon_myaccount_off);
					mTabLayout.getTabAt(1).setIcon(R.drawable.icon_home_off);
					if (!hasMsgs) {
						mTabLayout.getTabAt(2).setIcon(R.drawable.icon_message_on);

					} else {
						if (userClickMsgOnglet) {
							mTabLayout.getTabAt(2).setIcon(R.drawable.icon_message_on);

						} else {
							mTabLayout.getTabAt(2).setIcon(R.drawable.icon_message_bagde_on);
						}
					}
					// Opening the message tab clears the unread state, so later page changes show
					// the message icon without the badge.
					userClickMsgOnglet = true;

				}

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Billing setup is tried on every resume; the guard inside skips it while an earlier
		// inventory query is still pending.
		initInAppBilling();
		Constants.APP_IN_FORGROUND = true;
		// Registered here and unregistered in onPause, so broadcasts are handled only while the
		// activity is resumed.
		registerReceiver(mNotifReceiver, new IntentFilter(getString(R.string.gcm_receiver_action_name_home)));

		// A missing user only brings up a connection error dialog; the rest of the resume still
		// runs.
		if (AppGlobalVars.getUser() == null) {
			PMDialog.dialogErrorConnection(this, getString(R.string.connection_cancel), getString(R.string.ok));
		}

		// Polls at once and then every 30000 ms; the timer thread only posts to the UI thread
		// because getNotif touches views and fragments. A new Timer is needed each resume because
		// a cancelled Timer cannot take new tasks.
		mTimerBackGround = new Timer();
		mTimerBackGround.schedule(new TimerTask() {
			@Override
			public void run() {
				HomeActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						getNotif();
					}
				});
			}
		}, 0, 30000);

		refreshFragments();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancelling stops polling while paused, and purge drops the cancelled task; nulling the
		// field leaves onResume to create a new timer.
		if (mTimerBackGround != null) {
			mTimerBackGround.cancel();
			mTimerBackGround.purge();
			mTimerBackGround = null;
		}
		unregisterReceiver(mNotifReceiver);

	}

	@Override
	public void onStart() {
		super.onStart();

		// Branch init
		Branch branch = Branch.getInstance();
		// Branch resolves the intent's link data; on success the "code" metadata entry, when the
		// object and its metadata exist, is sent as an invitation code, and errors are only
		// logged.
		branch.initSession(new Branch.BranchUniversalReferralInitListener() {
			@Override
			public void onInitFinished(BranchUniversalObject branchUniversalObject, LinkProperties linkProperties, BranchError error) {
				if (error == null) {
					// the deep link metadata carries the invitation code
					if (branchUniversalObject != null) {
						if (branchUniversalObject.getMetadata() != null) {
							addInvitCode(branchUniversalObject.getMetadata().get("code"));
						}
					}
				} else {
					Log.i("MyApp", error.getMessage());
				}
			}
		}, this.getIntent().getData(), this);
	}

	@Override
	public void onNewIntent(Intent intent) {
		// Replacing the intent makes the next onStart pass the new link data to Branch rather than
		// the launch intent's.
		this.setIntent(intent);
	}

	private void refreshFragments() {

		// Only the message page is reloaded here, and only when it is the current page; the
		// credits text is updated for any page.
		int current = mViewPager.getCurrentItem();
		if (current == 2) {
			MessageFragment msgFg = (MessageFragment) mViewPager.getAdapter()
					.instantiateItem(mViewPager, 2);
			if (msgFg != null) {
				msgFg.getNewPick(false);
				msgFg.getMessages(false);
			}
		}
		updateCredits();
	}

	public void updateCredits() {
		/*Update text credits*/
		if (AppGlobalVars.getUser() != null && AppGlobalVars.getUser().getCredits() >= 0) {
			txtCredits.setText(AppGlobalVars.getUser().getCredits() + "");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cleared in onStop rather than onPause, so the flag stays true while the activity is
		// visible but paused.
		Constants.APP_IN_FORGROUND = false;
	}

	@Override
	public void onClick(View view) {


	}

	@OnClick(R.id.act_home_butt_credits)
	public void buttMsgClick(View view) {
		showDialogCredits();
	}

	public void setViewPagerCurrentItem(int index) {
		mViewPager.setCurrentItem(index);
	}

	@Override
	public void onFragmentInteraction(Uri uri) {

	}

	@Override
	public void onBackPressed() {
		// The first press only shows a toast and opens a 2000 ms window; a second press inside it
		// finishes the activity.
		if (doubleBackToExitPressedOnce) {
			finish();
			return;
		}
		doubleClickExit();
	}

	private void doubleClickExit() {
		doubleBackToExitPressedOnce = true;

		Toast.makeText(HomeActivity.this, "Appuyez une nouvelle fois pour quitter", Toast.LENGTH_SHORT).show();

		// The Handler is created on the UI thread, so the flag is reset there after 2000 ms.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				doubleBackToExitPressedOnce = false;

			}
		}, 2000);
	}


	/**
	 * Any broadcast whose notification extra parses to a non-null object triggers an immediate
	 * poll; the parsed content itself is not used. Gson reads only fields marked with Expose.
	 */
	private BroadcastReceiver mNotifReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			SoNotif notif = null;
			if (intent != null && intent.getStringExtra("SO_MUSLIM_NOTIF") != null) {
				String jsonNotif = intent.getStringExtra("SO_MUSLIM_NOTIF");
				notif = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(jsonNotif, SoNotif.class);
			}

			if (notif != null) {
				getNotif();
			}
		}
	};


	/**
	 * Asks the server for counts of new picks and new messages; Retrofit delivers the callback on
	 * the main thread, so views can be changed there. A positive pick count makes the home
	 * fragment fetch new choices. Any nonzero message count reloads the message fragment, sets the
	 * badge flags and picks the badge-on or badge-off icon, depending on whether the message tab
	 * is current. A null response or body shows a connection error dialog, and failures are only
	 * logged.
	 */
	private void getNotif() {
		Retrofit retrofit = ApiClient.getClient(this);
		ApiInterface apiService = retrofit.create(ApiInterface.class);
		Call<ResponseBody> call = apiService.getNotif();
		call.enqueue(new retrofit2.Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				if (response != null && response.body() != null) {
					WsResponse wsResp = RetrofitParser.parseNotif(response.body());
					if (!wsResp.isHasError()) {
						Notification notification = (Notification) wsResp.getData();


						if (notification.getNewPicks() > 0) { // there is any new Pick
							HomeFragment homeFg = (HomeFragment) mViewPager.getAdapter()
									.instantiateItem(mViewPager, 1);
							if (homeFg != null)
								homeFg.getNewChoices();
						}

						if (notification.getNewMessages() != 0) {  // there is any new Msg
							MessageFragment msgFg = (MessageFragment) mViewPager.getAdapter()
									.instantiateItem(mViewPager, 2);
							if (msgFg != null) {
								msgFg.getNewPick(false);
								msgFg.getMessages(false);
							}
							userClickMsgOnglet = false;
							hasMsgs = true;
							if (mViewPager.getCurrentItem() == 2) {//Msg Onglet is selected but the is a new msg, refresh the onglet icon
								mTabLayout.getTabAt(2).setIcon(R.drawable.icon_message_bagde_on);
							} else {
								mTabLayout.getTabAt(2).setIcon(R.drawable.icon_message_bagde_off);
							}


						}
					}
				} else {
					PMDialog.dialogShowMessage(HomeActivity.this, getString(R.string.connection_error));
				}

			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				Log.d("onFailure", t.toString());
			}
		});
	}

	private void sendToken(String token) {
		AppPrefs appPrefs = new AppPrefs(getApplicationContext());
		Retrofit retrofit = ApiClient.getClient(this);
		ApiInterface apiService = retrofit.create(ApiInterface.class);
		// Registers the push token with the "DROID" platform tag and the stored device id; the
		// reply and any failure are ignored.
		Call<ResponseBody> call = apiService.updateToken(token, "DROID", appPrefs.getDeviceId());
		call.enqueue(new retrofit2.Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
			}
		});
	}


	private void addInvitCode(String code) {
		Retrofit retrofit = ApiClient.getClient(this);
		ApiInterface apiService = retrofit.create(ApiInterface.class);
		// The result comes back in the error fields of the parsed response: "OK" means the code
		// was added and "INVIT_EXIST" that it was already there. Each shows its own toast, and any
		// other value shows nothing.
		Call<ResponseBody> call = apiService.addInvitCode(code);
		call.enqueue(new retrofit2.Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				WsResponse wsResp = RetrofitParser.parseInvitResponse(response.body());
				if (wsResp.isHasError()) {
					if ("OK".equalsIgnoreCase(wsResp.getErrorMsg())) { //the invit is added
						Toast.makeText(HomeActivity.this, getString(R.string.inviteConfirmMessage), Toast.LENGTH_SHORT).show();
					}
					if ("INVIT_EXIST".equalsIgnoreCase(wsResp.getErrorMsg())) { //the invit is already exist
						Toast.makeText(HomeActivity.this, getString(R.string.inviteExistMessage), Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
			}
		});
	}


	/**
	 * Credit purchases take place in a separate activity.
	 */
	private void showDialogCredits() {
		Intent iInAppBilling = new Intent(this, InAppBillingActivity.class);
		startActivity(iInAppBilling);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();

		// The helper is static, so it is disposed and nulled here; the setup and inventory
		// listeners check for null before using it.
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
	}

	private void initInAppBilling() {

		// Skipped while an inventory query is pending. Otherwise the product list is emptied and a
		// helper is built from the license key string. When setup succeeds, the three product ids
		// are queried asynchronously and the flag is set, so later resumes do not start another
		// setup.
		if (!isInventoryInProgress) {
			mListProduct = new ArrayList<>();
			String base64EncodedPublicKey = getString(R.string.in_app_license);
			mHelper = new IabHelper(this, base64EncodedPublicKey);

			// Start setup. This is asynchronous and the specified listener
			// will be called once setup completes.
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					if (result.isSuccess()) {
						// IAB is set up: query the details of the products
						if (mHelper != null) {
							ArrayList<String> skuList = new ArrayList<String>();
							skuList.add(getString(R.string.in_pur_product_1));
							skuList.add(getString(R.string.in_pur_product_2));
							skuList.add(getString(R.string.in_pur_product_3));
							mHelper.queryInventoryAsync(true, skuList, mGotInventoryListener);
							isInventoryInProgress = true;
						}


					}

				}
			});
		}
	}
	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			// Cleared first so the next resume can start setup again whatever the outcome. The
			// list is filled only if the helper still exists and the query succeeded, and it then
			// holds the three products in resource order.
			isInventoryInProgress = false;

			if (mHelper == null) {

			} else if (result.isFailure()) {


			} else {
				mListProduct.add(inventory.getSkuDetails(getString(R.string.in_pur_product_1)));
				mListProduct.add(inventory.getSkuDetails(getString(R.string.in_pur_product_2)));
				mListProduct.add(inventory.getSkuDetails(getString(R.string.in_pur_product_3)));
			}

		}
	};
}
