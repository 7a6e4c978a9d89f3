/*
 * Runs a five-page sign-up wizard in a ViewPager and then sends the collected answers, with a
 * compressed photo, to the registration web service. The answers live in the public static fields
 * below, and incrementIndice checks the one for the current page before moving on. Swiping is
 * blocked, so the next label is the only way forward. Permission and activity results are passed
 * to the photo or position page, which is fetched back through the adapter. registerUSer runs only
 * while a Digits session is active. On success it stores the returned user, tags crash reports
 * with it and opens the home screen.
 */
package com.melrara.today.register;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.digits.sdk.android.Digits;
import com.digits.sdk.android.DigitsOAuthSigning;
import com.melrara.today.R;
import com.melrara.today.activity.HomeActivity;
import com.melrara.today.interfaces.OnRegisterDigitsCallback;
import com.melrara.today.models.User;
import com.melrara.today.network.deserializer.RetrofitParser;
import com.melrara.today.network.retrofit.ApiClient;
import com.melrara.today.network.retrofit.ApiConstants;
import com.melrara.today.network.retrofit.ApiInterface;
import com.melrara.today.network.ws.WsResponse;
import com.melrara.today.utils.AppGlobalVars;
import com.melrara.today.utils.PMDialog;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;

import io.fabric.sdk.android.Fabric;

import java.io.ByteArrayOutputStream;
import java.io.File;

import me.relex.circleindicator.CircleIndicator;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class RegisterActivity extends AppCompatActivity implements OnRegisterDigitsCallback {

    /**
     * Created in initPager, so initPager must run before registerDigits uses it. It cannot be
     * cancelled by the user, and every exit path of registerDigits dismisses it.
     */
    ProgressDialog mProgressDialog;

    @BindView(R.id.act_reg_container)
    ViewPager viewPager;      //slide pager
    @BindView(R.id.act_reg_indicator)
    CircleIndicator circleIndicator;  //dots indicator
    @BindView(R.id.act_reg_txt_next)
    TextView txtNext;
    @BindView(R.id.act_reg_txt_title)
    TextView txtTitle;


    /**
     * Answers shared as static state, so the pages and registerDigits all see one copy. Null, or
     * -1 for birthdate, marks a missing answer, and incrementIndice tests these page by page.
     * Latitude and longitude start at 0 and are never checked.
     */
    public static String gender = null;
    public static String first_name = null;
    public static long birthdate = -1;
    public static String photo = null;
    public static String city = null;
    public static String country = null;
    public static double latitude = 0;
    public static double longitude = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Asks for the soft keyboard to be shown on entry, since the first page is the name step.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        // The next label starts grey; onDigitNextEnabled turns it pink and onDigitNextDiabled
        // turns it grey again.
        txtNext.setTextColor(getResources().getColor(R.color.gray_light_4));
        initPager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An activity recreated mid-wizard (rotation) keeps the answers.
        if (!isFinishing()) {
            return;
        }
        // Clearing only when the activity is finishing means the next registration starts with no
        // answers left over from an abandoned one.
        gender = null;
        first_name = null;
        birthdate = -1;
        photo = null;
        city = null;
        country = null;
        latitude = 0;
        longitude = 0;
    }

    private void initPager() {

        // The message is null, so the dialog shows only its spinner.
        mProgressDialog = new ProgressDialog(RegisterActivity.this);
        mProgressDialog.setMessage(null);
        mProgressDialog.setCancelable(false);

        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mSectionsPagerAdapter);  //bind the adapter
        circleIndicator.setViewPager(viewPager);    //bind the viewpager

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Sets the title for each step. On page 4 the next label is hidden, so
                // incrementIndice can no longer be reached from the button there.
                switch (position) {
                    case 0:
                        txtTitle.setText(RegisterActivity.this.getString(R.string.register_title_1));
                        txtNext.setText(RegisterActivity.this.getString(R.string.btn_next));
                        txtNext.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        txtTitle.setText(RegisterActivity.this.getString(R.string.register_title_2));
                        txtNext.setText(RegisterActivity.this.getString(R.string.btn_next));
                        txtNext.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        txtTitle.setText(RegisterActivity.this.getString(R.string.register_title_3));
                        txtNext.setText(RegisterActivity.this.getString(R.string.btn_next));
                        txtNext.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        txtTitle.setText(RegisterActivity.this.getString(R.string.register_title_4));
                        txtNext.setText(RegisterActivity.this.getString(R.string.btn_next));
                        txtNext.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        txtTitle.setText(RegisterActivity.this.getString(R.string.register_title_5));
                        txtNext.setText(RegisterActivity.this.getString(R.string.btn_end));
                        txtNext.setVisibility(View.GONE);
                        break;
                    default:
                        txtTitle.setText(RegisterActivity.this.getString(R.string.register_title_1));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Consuming every touch disables swiping, so the page changes only through setCurrentItem
        // in incrementIndice.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Builds the page fragments by position. FragmentPagerAdapter keeps fragments it has created,
     * which lets instantiateItem later return the live photo page at 3 and position page at 4.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = RegNameFragment.newInstance("", "");
                    break;
                case 1:
                    fragment = RegSexeFragment.newInstance("", "");
                    break;
                case 2:
                    fragment = DateFragment.newInstance("", "");
                    break;
                case 3:
                    fragment = RegPhotoFragment.newInstance("", "");
                    break;
                case 4:
                    fragment = RegPositionFragment.newInstance("", "");
                    break;
                // Never reached while getCount returns 5; it falls back to the name page.
                default:
                    fragment = RegNameFragment.newInstance("", "");
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Show 5 total pages.
            return 5;
        }
    }


    @OnClick(R.id.act_reg_txt_next)
    public void onButtNextClick() {
        this.incrementIndice();
    }

    /**
     * Validates the current page's answer before advancing. Example: on page 2 with birthdate
     * still -1, a toast appears and the page stays. Once a date is set, the next label is disabled
     * and the pager moves to page 3, so that page must call onDigitNextEnabled before the user can
     * go on. On page 4 the index is not increased, so setCurrentItem just reselects the same page.
     */
    public void incrementIndice() {
        int indice = viewPager.getCurrentItem();
        //check the informations integrity
        boolean missField = false;
        if (indice == 0 && (first_name == null || first_name.isEmpty()))
            missField = true;
        if (indice == 1) {
            // Leaving the gender step with a value hides the soft keyboard for the pages that
            // follow.
            if (gender == null || gender.isEmpty())
                missField = true;
            else
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        if (indice == 2 && birthdate == -1)
            missField = true;
        if (indice == 3 && (photo == null || photo.isEmpty()))
            missField = true;
        if (indice == 4 && (city == null || city.isEmpty()))
            missField = true;
        if (missField)
            Toast.makeText(RegisterActivity.this, getString(R.string.Message_empty), Toast.LENGTH_SHORT).show();
        else {
            onDigitNextDiabled();
            // Caps the index at count - 1, which is 4, so setCurrentItem never gets a position
            // past the last page.
            if (indice < viewPager.getAdapter().getCount() - 1) {
                indice++;
            }
            viewPager.setCurrentItem(indice);
        }
    }

    @OnClick(R.id.act_reg_close)
    public void onButtClosClick() {
        finish();
    }


    @Override
    public void onDigitNextEnabled() {
        if (txtNext != null) {
            txtNext.setEnabled(true);
            txtNext.setTextColor(getResources().getColor(R.color.pink));
        }
    }

    @Override
    public void onDigitNextDiabled() {
        if (txtNext != null) {
            txtNext.setEnabled(false);
            txtNext.setTextColor(getResources().getColor(R.color.gray_light_4));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //forward the GPS settings result to the position fragment
        RegPositionFragment posFg = ((RegPositionFragment) viewPager.getAdapter().instantiateItem(viewPager, 4));
        if (posFg != null)
            posFg.onGpsSettingsResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A switch case without braces would put both local variables in one scope, so each case
        // opens its own block.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The storage request code belongs to the photo fragment. Every other code is treated as a
        // position permission request.
        switch (requestCode) {
            case RegPhotoFragment.REQUEST_STORAGE: {
                //call photo fragment
                RegPhotoFragment photoFg = ((RegPhotoFragment) viewPager.getAdapter().instantiateItem(viewPager, 3));
                if (photoFg != null)
                    photoFg.requestPermission(requestCode, permissions, grantResults);
            }
            break;
            default: {

                //call on position fragment
                RegPositionFragment posFg = ((RegPositionFragment) viewPager.getAdapter().instantiateItem(viewPager, 4));
                if (posFg != null)
                    posFg.requestPermission(requestCode, permissions, grantResults);
            }
            break;
        }
    }

    /**
     * Without an active session nothing happens: no request is made and no dialog is shown. With
     * one, an OAuth echo header is signed from the app's auth config and the session token. Only
     * its X-Verify-Credentials-Authorization value is sent.
     */
    public void registerUSer() {

        // only register when a session is active
        if (Digits.getActiveSession() != null) {
            // Retrieve an intance of the TwitterAuthConfig
            TwitterAuthConfig authConfig = TwitterCore.getInstance().getAuthConfig();

            // Get authentication token
            TwitterAuthToken authToken = Digits.getActiveSession().getAuthToken();

            // Generate authorization header
            DigitsOAuthSigning oauthSigning = new DigitsOAuthSigning(authConfig, authToken);
            String authHeader = oauthSigning.getOAuthEchoHeadersForVerifyCredentials().get("X-Verify-Credentials-Authorization").toString();
            registerDigits(authHeader);
        }
    }

    /**
     * The uploaded bytes come from the bitmap shown on the photo page, not from the file, and the
     * photo path supplies only the part's file name. A null photo makes the File constructor throw
     * a NullPointerException. The catch then leaves file null, so the toast branch runs. A missing
     * bitmap also ends with a toast and the dialog dismissed, before any request is built.
     */
    private void registerDigits(String authHeader) {
        //call web service to setDigits
        File file = null;
        try {
            file = new File(photo);
        } catch (Exception e) {
        }

        if (file == null) {
            Toast.makeText(getApplicationContext(), "Fichier introuvable.", Toast.LENGTH_SHORT).show();
            mProgressDialog.dismiss();
        } else {
            Bitmap bmp = null;
            RegPhotoFragment photoFg = ((RegPhotoFragment) viewPager.getAdapter().instantiateItem(viewPager, 3));
            if (photoFg != null)
                bmp = photoFg.getBitmapFromImgView();

            if (bmp == null){
                Toast.makeText(getApplicationContext(), "Fichier introuvable.", Toast.LENGTH_SHORT).show();
                mProgressDialog.dismiss();
            }
            else {

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Recompresses as JPEG at quality 60, which keeps the image part smaller than a
                // lossless copy.
                bmp.compress(Bitmap.CompressFormat.JPEG, 60, bos);

                final MediaType MEDIA_TYPE_JPEG = MediaType.parse("image/jpeg");
                // create RequestBody instance from the compressed bitmap

                RequestBody requestFile
                        =
                        RequestBody.create(MEDIA_TYPE_JPEG, bos.toByteArray());
                //MultipartBody.Part is used to send also the actual file name
                MultipartBody.Part body =
                        MultipartBody.Part.createFormData("file", file.getName(), requestFile);


                // open upload dialog
                if (mProgressDialog != null && !this.isFinishing()) {
                    // Showing a dialog on a finishing activity can fail on Android, which is why
                    // this check is here.
                    this.mProgressDialog.show();
                }

                // replace missing values with empty strings
                if (authHeader == null)
                    authHeader = "";
                if (gender == null)
                    gender = "";
                if (first_name == null)
                    first_name = "";
                if (city == null)
                    city = "";
                if (country == null)
                    country = "";

                // create upload service client
                Retrofit retrofit = ApiClient.getClient(this);
                ApiInterface service = retrofit.create(ApiInterface.class);

                // finally, execute the request
                Call<ResponseBody> callRegister
                        =
                        service.registerDigits(
                                RequestBody.create(
                                        MediaType.parse("text/plain"), authHeader),
                                RequestBody.create(
                                        MediaType.parse("text/plain"), gender),
                                RequestBody.create(
                                        MediaType.parse("text/plain"), first_name),
                                birthdate,
                                RequestBody.create(
                                        MediaType.parse("text/plain"), city),
                                RequestBody.create(
                                        MediaType.parse("text/plain"), country),
                                latitude,
                                longitude,
                                RequestBody.create(MediaType.parse("text/plain"), "DROID"),
                                body);

                // On Android, Retrofit delivers these callbacks on the main thread, so the views
                // and dialogs can be touched directly.
                callRegister.

                        enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                if (response != null) {
                                    if (response.body() != null) {
                                        //Save the cokies
                                        if (response.headers() != null && response.headers().get("Set-Cookie") != null) {
                                            ApiClient.getCookieFromResponse(RegisterActivity.this.getApplicationContext(), response);
                                        }
                                        WsResponse wsResp = RetrofitParser.parseUserResponse(response.body());
                                        // Only the connection and banned error messages produce a
                                        // dialog. Any other error message just dismisses the
                                        // progress dialog and leaves the user on the last page.
                                        if (wsResp.isHasError()) {
                                            String errMsg = wsResp.getErrorMsg();
                                            if (ApiConstants.ERR_MSG_ERROR_CONNECTION.equalsIgnoreCase(errMsg)) {
                                                PMDialog.dialogShowMessage(RegisterActivity.this, RegisterActivity.this.getString(R.string.connection_error));
                                            } else if (ApiConstants.ERR_MSG_ERROR_USER_BANNED.equalsIgnoreCase(errMsg)) {
                                                PMDialog.dialogShowMessage(RegisterActivity.this, RegisterActivity.this.getString(R.string.connection_error_banned));
                                            }
                                        } else {
                                            //save your user to globalVariable
                                            AppGlobalVars.setUser((User) wsResp.getData());
                                            //log the login event to Fabric
                                            if (Fabric.isInitialized()) {
                                                // Logged only when Fabric has been initialized,
                                                // since Answers depends on it.
                                                Answers.getInstance().logCustom(new CustomEvent("LOGIN"));
                                            }
                                            //Create userinfo
                                            if (AppGlobalVars.getUser() != null) {
                                                Crashlytics.setUserName(AppGlobalVars.getUser().getFirstName());
                                                Crashlytics.setUserIdentifier("" + AppGlobalVars.getUser().getId());
                                            }
                                            //go to home page
                                            Intent intent = new Intent(RegisterActivity.this, HomeActivity.class);
                                            RegisterActivity.this.startActivity(intent);
                                            // Finishing here lets onDestroy clear the static
                                            // answers.
                                            RegisterActivity.this.finish();
                                            Log.d("wsResponse", wsResp.getData().toString());
                                        }

                                    }
                                }
                                // Runs for every response, including a null body and any error
                                // response.
                                mProgressDialog.dismiss();
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                // A network failure only logs and dismisses the dialog. The user
                                // gets no message and can try again.
                                Log.d("onFailure", t.toString());
                                mProgressDialog.dismiss();
                            }
                        });
            }
        }
    }

}
