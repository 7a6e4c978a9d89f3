/*
 * Runs the login screen, which signs the user in through Facebook or Digits and routes them to the
 * next screen. onCreate prepares the Facebook button and a shared progress dialog, then starts a
 * chain: registerDevice, then getVersion, then an automatic login through connectFb or
 * connectDigits when an earlier session is still valid. A manual login also ends in
 * sendFacebookToken or connectDigits: the Facebook button callback leads to the first, and the
 * Digits button goes through the application and onDigitCoennected to the second. A successful
 * reply stores the user in AppGlobalVars, tags crash reports, opens the next activity and finishes
 * this one. All requests share mProgressDialog, which each request shows and its callbacks
 * dismiss.
 */
package com.melrara.today.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.digits.sdk.android.AuthConfig;
import com.digits.sdk.android.Digits;
import com.digits.sdk.android.DigitsOAuthSigning;
import com.digits.sdk.android.DigitsSession;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.melrara.today.R;
import com.melrara.today.application.PickApplication;
import com.melrara.today.interfaces.OnDigitCallBack;
import com.melrara.today.models.User;
import com.melrara.today.network.deserializer.RetrofitParser;
import com.melrara.today.network.retrofit.ApiClient;
import com.melrara.today.network.retrofit.ApiConstants;
import com.melrara.today.network.retrofit.ApiInterface;
import com.melrara.today.network.ws.WsResponse;
import com.melrara.today.position.InitPositionActivity;
import com.melrara.today.register.RegisterActivity;
import com.melrara.today.utils.AppGlobalVars;
import com.melrara.today.utils.PMDialog;
import com.melrara.today.utils.Utils;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;

import io.fabric.sdk.android.Fabric;

import java.util.Arrays;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class LoginActivity extends AppCompatActivity implements OnDigitCallBack {

    /**
     * Created in initFb and fed every activity result in onActivityResult, which is how the
     * Facebook button's callback gets the login result.
     */
    private CallbackManager callbackManager;

    @BindView(R.id.fb_login_button)
    LoginButton mButtLoginFb;

    /**
     * Shared by all four network calls: each request shows it and its callbacks dismiss it.
     */
    ProgressDialog mProgressDialog;
    /**
     * Sent in place of the real Facebook token whenever isProd is false.
     */
    String fbHash = "YOUR_FACEBOOK_ACCESS_TOKEN";

    /**
     * Never reassigned in this class, so the real Facebook token is always the one sent.
     */
    private boolean isProd = true;

    // SHOW LOADER WHEN TOKEN NOT EXPIRED
    private boolean showLoader = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        ButterKnife.bind(this);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(null);
        // Not cancelable, so the user cannot dismiss the dialog with Back while a request is in
        // flight.
        mProgressDialog.setCancelable(false);

        // Must run before any activity result arrives, because onActivityResult calls
        // callbackManager without a null check.
        initFb();

        // Runs before registerDevice, which is the only reader of showLoader.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if(accessToken != null && !accessToken.isExpired()) {
            showLoader = true;
        }

        // Starts the chain registerDevice, then getVersion, then the automatic login.
        registerDevice();
    }

    @OnClick(R.id.act_login_cgu)
    public void buttCGUClick() {
        Intent intent = new Intent(this, CGUActivity.class);
        // The scene transition bundle is used only from Lollipop on; older devices get a plain
        // start.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(this).toBundle());
        } else {
            startActivity(intent);
        }
    }

    @OnClick(R.id.act_log_butt_info)
    public void buttInfoClick() {
        Intent intent = new Intent(this, InfoActivity.class);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(this).toBundle());
        } else {
            startActivity(intent);
        }
    }

    @OnClick(R.id.act_login_register)
    public void buttDigitsClick() {
        initDigit();
    }

    private void initDigit() {
        ((PickApplication) getApplication()).setListner(this);
        final AuthConfig.Builder builder = new AuthConfig.Builder();
        builder.withAuthCallBack(((PickApplication) getApplication()).getAuthCallback());
        final AuthConfig authConfig = builder.build();
        Digits.authenticate(authConfig);
    }

    private void initFb() {
        mButtLoginFb.setReadPermissions(Arrays.asList("user_birthday", "user_work_history", "user_education_history", "user_photos", "user_likes", "email", "user_likes"));

        // registerCallback below needs this manager to exist, and onActivityResult forwards
        // results to it.
        callbackManager = CallbackManager.Factory.create();

        mButtLoginFb.registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        if (isProd) {
                            sendFacebookToken(loginResult.getAccessToken().getToken());
                        } else {
                            sendFacebookToken(fbHash);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException e) {
                        Log.e("FacebookException", e.toString());
                    }
                });
    }

    /**
     * Called only from getVersion; in production it checks the token again and sends nothing if
     * the token is missing or expired.
     */
    private void connectFb() {
        if (isProd) {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if(accessToken != null && !accessToken.isExpired())
                sendFacebookToken(accessToken.getToken());
        } else {
            sendFacebookToken(fbHash);
        }
    }

    /**
     * Posts the Facebook token with the platform tag "DROID". A missing body returns silently. Of
     * the error messages, only the connection and banned ones show a dialog; any other error shows
     * nothing. On success the route depends on the user's city: a non-empty city goes to
     * HomeActivity, otherwise to InitPositionActivity.
     */
    private void sendFacebookToken(final String fbToken) {
        // The isFinishing check keeps the dialog from being shown on a window that is being torn
        // down.
        if (mProgressDialog != null && !isFinishing())
            mProgressDialog.show();

        Retrofit retrofit = ApiClient.getClient(this);
        Call<ResponseBody> call = retrofit.create(ApiInterface.class).connectFb(fbToken, "DROID");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (mProgressDialog != null && !isFinishing())
                    mProgressDialog.dismiss();

                if (response == null || response.body() == null) {
                    return;
                }
                // The cookie is handed to ApiClient only when the reply carries a Set-Cookie
                // header.
                if (response.headers() != null && response.headers().get("Set-Cookie") != null) {
                    ApiClient.getCookieFromResponse(getApplicationContext(), response);
                }

                WsResponse wsResp = RetrofitParser.parseUserResponse(response.body());
                if (wsResp.isHasError()) {
                    String errMsg = wsResp.getErrorMsg();
                    if (ApiConstants.ERR_MSG_ERROR_CONNECTION.equalsIgnoreCase(errMsg)) {
                        PMDialog.dialogShowMessage(LoginActivity.this, getString(R.string.connection_error));
                    } else if (ApiConstants.ERR_MSG_ERROR_USER_BANNED.equalsIgnoreCase(errMsg)) {
                        PMDialog.dialogShowMessage(LoginActivity.this, getString(R.string.connection_error_banned));
                    }

                } else {
                    // From here the user is the global AppGlobalVars user; the code below reads it
                    // back instead of using wsResp.
                    AppGlobalVars.setUser((User) wsResp.getData());

                    if (Fabric.isInitialized()) {
                        Answers.getInstance().logCustom(new CustomEvent("LOGIN"));
                    }

                    if(AppGlobalVars.getUser() != null){
                        Crashlytics.setUserName(AppGlobalVars.getUser().getFirstName());
                        Crashlytics.setUserIdentifier("" + AppGlobalVars.getUser().getId());
                    }

                    // A null user, or a city that is null or empty, sends the flow to position
                    // setup instead of home.
                    if (AppGlobalVars.getUser() != null
                            && AppGlobalVars.getUser().getCity() != null
                            && !AppGlobalVars.getUser().getCity().isEmpty()) {
                        // SEND TO HOME PAGE
                        Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                        startActivity(intent);
                    } else {
                        // If starting InitPositionActivity throws, the catch falls back to
                        // HomeActivity, so a login still leaves this screen.
                        try {
                            // SEND TO PROFIL POSITION
                            Intent intent = new Intent(LoginActivity.this, InitPositionActivity.class);
                            startActivity(intent);
                        }catch (Exception e){
                            // SEND TO HOME PAGE
                            Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                            startActivity(intent);
                        }
                    }
                    // Finishing after either route keeps Back from returning to the login screen.
                    finish();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure is only logged; the user sees no message.
                Log.d("onFailure", t.toString());
                mProgressDialog.dismiss();
            }

        });
    }

    /**
     * The loader is shown only when onCreate found a valid Facebook token, so the silent startup
     * chain stays invisible when no automatic login can follow. A missing body or a network
     * failure dismisses the dialog and stops the chain.
     */
    private void registerDevice() {
        if (showLoader && mProgressDialog != null && !isFinishing())
            mProgressDialog.show();

        Retrofit retrofit = ApiClient.getClient(this);
        ApiInterface service = retrofit.create(ApiInterface.class);
        Call<ResponseBody> call = service.registerDevice("", Utils.getDeviceId(this), null);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response == null || response.body() == null) {
                    if (mProgressDialog != null && !isFinishing())
                        mProgressDialog.dismiss();
                    return;
                }

                // On a positive status the dialog is left showing on purpose, because getVersion
                // and the login call after it dismiss it later.
                if (RetrofitParser.parseWsStatus(response.body())) {
                    getVersion();
                } else {
                    // If registration is refused, the loader goes, the error is shown and neither
                    // the version check nor auto-login runs.
                    if (mProgressDialog != null && !isFinishing())
                        mProgressDialog.dismiss();
                    PMDialog.dialogShowMessage(LoginActivity.this, getString(R.string.connection_error));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (mProgressDialog != null && !isFinishing())
                    mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Asks the server for a version string and compares it with the installed version name. A
     * result of zero or more lets login continue; otherwise an update dialog is shown. A null
     * body, a null parse result or null data dismisses the loader and stops.
     */
    private void getVersion() {
        Retrofit retrofit = ApiClient.getClient(this);
        ApiInterface service = retrofit.create(ApiInterface.class);
        Call<ResponseBody> call = service.getVersion();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response == null || response.body() == null) {
                    if (mProgressDialog != null && !isFinishing())
                        mProgressDialog.dismiss();
                    return;
                }

                WsResponse wsResponse = RetrofitParser.parseAppVersion(response.body());
                if (wsResponse == null || wsResponse.getData() == null) {
                    if (mProgressDialog != null && !isFinishing())
                        mProgressDialog.dismiss();
                    return;
                }

                String serverVersion = (String) wsResponse.getData();
                String currentVersion = Utils.getAppVersionName(getApplicationContext());

                // Facebook is tried first; a Digits session is used only when no valid Facebook
                // token exists. If neither exists, nothing more happens and the user stays on the
                // login buttons.
                if (Utils.versionCompare(currentVersion, serverVersion) >= 0) {
                    AccessToken accessToken = AccessToken.getCurrentAccessToken();
                    if(accessToken != null && !accessToken.isExpired()) {
                        connectFb();
                    } else if (Digits.getActiveSession() != null && Digits.getActiveSession().getAuthToken() != null) {
                        final TwitterAuthConfig authConfig = TwitterCore.getInstance().getAuthConfig();
                        final TwitterAuthToken authToken = Digits.getActiveSession().getAuthToken();
                        final DigitsOAuthSigning oauthSigning = new DigitsOAuthSigning(authConfig, authToken);
                        // The OAuth echo header for verify-credentials is what connectDigits sends
                        // as its only argument; onDigitCoennected builds it the same way.
                        final String authHeaders = oauthSigning
                                .getOAuthEchoHeadersForVerifyCredentials().get("X-Verify-Credentials-Authorization").toString();
                        connectDigits(authHeaders);
                    }
                } else {
                    // When the installed version is lower, no login is attempted.
                    mProgressDialog.dismiss();
                    PMDialog.dialogUpdateApp(LoginActivity.this);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("onFailure", t.toString());
                if (mProgressDialog != null && !isFinishing())
                    mProgressDialog.dismiss();
            }

        });
    }

    /**
     * Posts the Digits auth header. A not-registered error opens RegisterActivity without
     * finishing this screen, so Back returns here. A success always goes to HomeActivity without
     * checking the city.
     */
    private void connectDigits(String auth) {
        if (mProgressDialog != null && !isFinishing())
            mProgressDialog.show();
        Retrofit retrofit = ApiClient.getClient(this);
        ApiInterface service = retrofit.create(ApiInterface.class);
        Call<ResponseBody> call = service.connectDigits(auth);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null && response.body() != null) {

                    if (response.headers() != null && response.headers().get("Set-Cookie") != null) {
                        ApiClient.getCookieFromResponse(getApplicationContext(), response);
                    }

                    WsResponse wsResp = RetrofitParser.parseUserResponse(response.body());
                    if (wsResp.isHasError()) {
                        String errMsg = wsResp.getErrorMsg();
                        if (ApiConstants.ERR_MSG_ERROR_CONNECTION.equalsIgnoreCase(errMsg)) {
                            PMDialog.dialogShowMessage(LoginActivity.this, getString(R.string.connection_error));
                        } else if (ApiConstants.ERR_MSG_ERROR_USER_BANNED.equalsIgnoreCase(errMsg)) {
                            PMDialog.dialogShowMessage(LoginActivity.this, getString(R.string.connection_error_banned));
                        } else if (ApiConstants.ERR_MSG_ERROR_USER_NOT_REGISTER.equalsIgnoreCase(errMsg)) {
                            Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(
                                        LoginActivity.this).toBundle());
                            } else {
                                startActivity(intent);
                            }
                        }
                    } else {
                        AppGlobalVars.setUser((User) wsResp.getData());
                        if (Fabric.isInitialized()) {
                            Answers.getInstance().logCustom(new CustomEvent("LOGIN"));
                        }

                        if(AppGlobalVars.getUser() != null){
                            Crashlytics.setUserName(AppGlobalVars.getUser().getFirstName());
                            Crashlytics.setUserIdentifier("" + AppGlobalVars.getUser().getId());
                        }

                        Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                        startActivity(intent);
                        finish();
                        Log.d("wsResponse", String.valueOf(wsResp.getData()));
                    }
                }
                // Runs for every reply, including a null one, so the dialog is always closed once
                // the server answers.
                mProgressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (mProgressDialog != null && !isFinishing())
                    mProgressDialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Facebook SDK, whose LoginButton callback from initFb then fires.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Callback from OnDigitCallBack. It returns silently when there is no active Digits session or
     * it has no token; otherwise it signs the session and logs in through connectDigits.
     */
    @Override
    public void onDigitCoennected() {
        final DigitsSession session = Digits.getActiveSession();
        if (session == null || session.getAuthToken() == null) {
            return;
        }
        final TwitterAuthConfig authConfig = TwitterCore.getInstance().getAuthConfig();
        final TwitterAuthToken authToken = session.getAuthToken();
        final DigitsOAuthSigning oauthSigning = new DigitsOAuthSigning(authConfig, authToken);
        final String authHeaders = oauthSigning
                .getOAuthEchoHeadersForVerifyCredentials().get("X-Verify-Credentials-Authorization").toString();

        connectDigits(authHeaders);
    }
}
