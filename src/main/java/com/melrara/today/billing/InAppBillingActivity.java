/*
 * Shows the in-app purchase screen: a three-page swipeable intro with a circle indicator, above a
 * list of products read from the static HomeActivity.mListProduct. Tapping a product starts the
 * purchase flow on the shared HomeActivity.mHelper. A finished purchase's receipt and signature go
 * to the server through Retrofit, and only a reply without error updates the user and consumes the
 * purchase; a success toast then closes the activity. The progress view replaces the list from the
 * start of that server check until consumption finishes. A second button offers to share an
 * invitation link built with Branch.
 */
package com.melrara.today.billing;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.melrara.today.R;
import com.melrara.today.activity.HomeActivity;
import com.melrara.today.adapter.ProductListAdapter;
import com.melrara.today.billing.util.IabHelper;
import com.melrara.today.billing.util.IabResult;
import com.melrara.today.billing.util.Purchase;
import com.melrara.today.interfaces.OnProfilSelectedListner;
import com.melrara.today.models.User;
import com.melrara.today.network.deserializer.RetrofitParser;
import com.melrara.today.network.retrofit.ApiClient;
import com.melrara.today.network.retrofit.ApiInterface;
import com.melrara.today.network.ws.WsResponse;
import com.melrara.today.utils.AppGlobalVars;
import com.melrara.today.utils.PMDialog;
import com.melrara.today.views.CustomTextView;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.SharingHelper;
import io.branch.referral.util.LinkProperties;
import io.branch.referral.util.ShareSheetStyle;
import io.fabric.sdk.android.Fabric;

import me.relex.circleindicator.CircleIndicator;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class InAppBillingActivity extends AppCompatActivity implements OnProfilSelectedListner {



	@BindView(R.id.act_products_list)
	RecyclerView mRecyclerView;

	private ProductListAdapter mAdapter;
	private LinearLayoutManager mLayoutManager;

	/**
	 * Request code handed to launchPurchaseFlow for the purchase screen's result.
	 */
	static final int RC_REQUEST = 10001; // arbitrary code

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_in_app_billing);
		ButterKnife.bind(this);
		// Analytics are logged only when Fabric has been set up, which the application class does
		// at start.
		if (Fabric.isInitialized())
			Answers.getInstance().logContentView(new ContentViewEvent().putContentName("IN_APP"));

		initPager();
		mLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
		// The adapter displays the static product list that onProfilSelected also indexes, so a
		// row position maps straight to its SKU.
		mAdapter = new ProductListAdapter(HomeActivity.mListProduct, this);
		mRecyclerView.setAdapter(mAdapter);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
	}

	/**
	 * Builds the three intro pages and binds the indicator after the pager has its adapter.
	 */
	private void initPager() {
		SectionsPagerAdapter mSectionsPagerAdapter;

		mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

		// Set up the ViewPager with the sections adapter.
		ViewPager mViewPager = (ViewPager) findViewById(R.id.container);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		CircleIndicator indicator = (CircleIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mViewPager);
	}

	@OnClick(R.id.dialog_butt_cancel)
	public void onButtCancelClick() {
		finish();
	}

	@OnClick(R.id.dialog_butt_invit)
	public void onButtoInvitClick() {
		showDialogShareApp();
	}

	/**
	 * Describes the invitation as a Branch universal object whose metadata carries the current
	 * user's invite code and id, so AppGlobalVars.getUser() must be set. It then requests a short
	 * URL, which is only logged, and opens the Branch share sheet with message, Messenger and
	 * email as preferred channels. The share sheet callbacks do nothing.
	 */
	private void createBrachDeepLink() {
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

		branchUniversalObject.generateShortUrl(this, linkProperties,
				new Branch.BranchLinkCreateListener() {
					@Override
					public void onLinkCreate(String url, BranchError error) {
						if (error == null) {
							Log.i("MyApp", "got my Branch link to share: " + url);
						}
					}
				});
		//Share Funcion
		ShareSheetStyle shareSheetStyle = new ShareSheetStyle(this, "Melrara Today", getString(R.string.share_app_sms_title))
				.setCopyUrlStyle(getResources().getDrawable(android.R.drawable.ic_menu_send), "Copier", "Ajouté au presse-papier")
				.setMoreOptionStyle(getResources().getDrawable(android.R.drawable.ic_menu_search), "Afficher plus")
				.addPreferredSharingOption(SharingHelper.SHARE_WITH.MESSAGE)
				.addPreferredSharingOption(SharingHelper.SHARE_WITH.FACEBOOK_MESSENGER)
				.addPreferredSharingOption(SharingHelper.SHARE_WITH.EMAIL)
				.setAsFullWidthStyle(true)
				.setSharingTitle("Partager avec");

		branchUniversalObject.showShareSheet(this, linkProperties, shareSheetStyle, new Branch.BranchLinkShareListener() {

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
	 * Asks for confirmation in a dialog with no title that cannot be cancelled, so back and
	 * outside taps do not close it. Yes builds and shares the invite link; No only closes the
	 * dialog.
	 */
	private void showDialogShareApp() {

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_share_app);
		final CustomTextView buttYes = (CustomTextView) dialog.findViewById(R.id.dialog_butt_yes);
		buttYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createBrachDeepLink();
				dialog.dismiss();
			}
		});
		CustomTextView buttNo = (CustomTextView) dialog.findViewById(R.id.dialog_butt_no);
		buttNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// mHelper is static and belongs to HomeActivity. If it is null, the result is dropped
		// entirely, including the super call.
		if (HomeActivity.mHelper == null) return;

		// The helper decides whether this result belongs to its purchase flow; if it does not, the
		// normal activity handling runs.
		if (!HomeActivity.mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onProfilSelected(int position) {
		// The position indexes the same static list the adapter displays, so the SKU bought is the
		// one on the tapped row.
		HomeActivity.mHelper.launchPurchaseFlow(this, HomeActivity.mListProduct.get(position).getSku(), RC_REQUEST,
				mPurchaseFinishedListener);
	}


	@Override
	public void onOption1Selected(int position) {
	}

	@Override
	public void onOption2Selected(int position) {

	}

	@Override
	public void onOption3Selected(View view) {

	}


	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			// A failed result returns with no message. On success, the purchase's raw JSON and
			// signature go to the server for checking before anything is consumed.
			if (HomeActivity.mHelper == null || result.isFailure()) return;
				checkReceptANDROID(purchase.getOriginalJson(), purchase.getSignature(),purchase);
			}

	};

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			// The spinner is hidden before the other checks, so the list comes back even when the
			// helper is gone or consumption failed. Only a successful consume shows the success
			// toast and closes the screen.
			finishLoading();
			if (HomeActivity.mHelper == null) return;

			if (result.isSuccess()) {
				showConfirmDialog();

			}
		}
	};



	/**
	 * Supplies three PlaceholderFragment pages, positions 0 to 2; any position outside that range
	 * gets a null title.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return PlaceholderFragment.newInstance(position);
		}

		@Override
		public int getCount() {
			// Show 3 total pages.
			return 3;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String title = null;
			switch (position) {
				case 0:
					title=getString(R.string.inApp_title_1);
					break;
				case 1:
					title=getString(R.string.inApp_title_2);
					break;
				case 2:
					title=getString(R.string.inApp_title_3);
					break;
			}
			return title;
		}
	}

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {
		/**
		 * The fragment argument representing the section number for a
		 * fragment.
		 */
		private static final String ARG_SECTION_NUMBER = "section_number";

		/**
		 * Returns a new instance of this fragment for the given section
		 * number.
		 */
		public static PlaceholderFragment newInstance(int sectionNumber) {
			PlaceholderFragment fragment = new PlaceholderFragment();
			Bundle args = new Bundle();
			// The section number is stored in the fragment arguments so onCreateView can read it
			// back, even after the system recreates the fragment.
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_main, container, false);
			TextView texttitle = (TextView) rootView.findViewById(R.id.txt_slider_title);
			TextView textSub = (TextView) rootView.findViewById(R.id.txt_slider_sub_title);
			ImageView img = (ImageView) rootView.findViewById(R.id.slider);
			// Positions 0, 1 and 2 each set their own title, subtitle and image; any other value
			// leaves the layout's defaults.
			final int position = getArguments().getInt(ARG_SECTION_NUMBER);
			if (position == 0) {
				texttitle.setText(getString(R.string.inApp_title_1));
				textSub.setText(getString(R.string.inApp_subtitle_1));
				img.setImageResource(R.drawable.icon_iap_1);
			}
			if (position == 1) {
				texttitle.setText(getString(R.string.inApp_title_2));
				textSub.setText(getString(R.string.inApp_subtitle_2));
				img.setImageResource(R.drawable.icon_iap_2);
			}
			if (position == 2) {
				texttitle.setText(getString(R.string.inApp_title_3));
				textSub.setText(getString(R.string.inApp_subtitle_3));
				img.setImageResource(R.drawable.icon_iap_3);
			}
			return rootView;
		}
	}


	/**
	 * Shows the progress view and sends the purchase JSON and signature to the server. Response
	 * cookies are saved before the body is parsed. An error reply or a network failure shows the
	 * purchase error toast and logs IN_APP_FAILED. A clean reply stores the returned user and
	 * starts consumption, whose listener ends the loading state.
	 */
	private void checkReceptANDROID(final String purchData, final String purchSign,final Purchase purchase) {

		setLoading();
		Retrofit retrofit = ApiClient.getClient(this);
		ApiInterface service = retrofit.create(ApiInterface.class);
		Call<ResponseBody> call = service.checkReceptAndroid(purchData, purchSign);
		call.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				if (response != null && response.body() != null) {
					ApiClient.getCookieFromResponse(getApplicationContext(), response);
					WsResponse wsResp = RetrofitParser.parseUserResponse(response.body());
					if(wsResp.isHasError()) {
						String errMsg = wsResp.getErrorMsg();
						// A connection error shows a dialog on top of the generic purchase error
						// toast.
						if ("ERROR_CONNECTION".equalsIgnoreCase(errMsg))
							PMDialog.dialogShowMessage(InAppBillingActivity.this, getString(R.string.connection_error));

						Toast.makeText(InAppBillingActivity.this, getString(R.string.error_purchase), Toast.LENGTH_SHORT).show();
						if (Fabric.isInitialized())
							Answers.getInstance().logCustom(new CustomEvent("IN_APP_FAILED"));

					}else {
						AppGlobalVars.setUser((User) wsResp.getData());
						// Consumption runs only after the server accepts the receipt, so a
						// rejected purchase is left unconsumed.
						HomeActivity.mHelper.consumeAsync(purchase, mConsumeFinishedListener);
						Answers.getInstance().logCustom(new CustomEvent("IN_APP_OK"));
					}
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				Toast.makeText(InAppBillingActivity.this, getString(R.string.error_purchase), Toast.LENGTH_SHORT).show();
				if (Fabric.isInitialized())
					Answers.getInstance().logCustom(new CustomEvent("IN_APP_FAILED"));
			}
		});
	}

	/**
	 * Swaps the product list for the progress view while the server check and consumption run;
	 * finishLoading reverses the swap.
	 */
	private void setLoading() {
		findViewById(R.id.progress).setVisibility(View.VISIBLE);
		mRecyclerView.setVisibility(View.GONE);
	}

	private void finishLoading() {

		findViewById(R.id.progress).setVisibility(View.GONE);
		mRecyclerView.setVisibility(View.VISIBLE);
	}
	/**
	 * Shows the success toast and closes the purchase screen.
	 */
	private void showConfirmDialog() {

		Toast.makeText(InAppBillingActivity.this, getString(R.string.inapp_success), Toast.LENGTH_SHORT).show();
		finish();
	}
}
