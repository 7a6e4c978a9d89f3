/*
 * Sets up the third-party SDKs once per process. Fabric starts with Crashlytics, Twitter core auth
 * built from a key and secret held in string resources, and a themed Digits kit; the Facebook SDK
 * and Branch follow. It also builds one Digits AuthCallback that forwards a successful phone login
 * to the OnDigitCallBack most recently registered through setListner. Failures are ignored.
 */
package com.melrara.today.application;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.digits.sdk.android.AuthCallback;
import com.digits.sdk.android.Digits;
import com.digits.sdk.android.DigitsException;
import com.digits.sdk.android.DigitsSession;
import com.facebook.FacebookSdk;
import com.melrara.today.R;
import com.melrara.today.interfaces.OnDigitCallBack;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;

import io.branch.referral.Branch;
import io.fabric.sdk.android.Fabric;

public class PickApplication extends Application {

    /**
     * Only one listener is held at a time: setListner replaces it, and passing null stops success
     * notifications.
     */
    private OnDigitCallBack callback;
    private AuthCallback authCallback;

    @Override
    public void onCreate() {
        super.onCreate();
        Digits.Builder digitsBuilder = new Digits.Builder().withTheme(R.style.CustomDigitsTheme);
        TwitterAuthConfig authConfig = new TwitterAuthConfig(getString(R.string.fab_key_cons), getString(R.string.fab_key_cons_secret));

        Fabric.with(this, new Crashlytics(), new TwitterCore(authConfig), digitsBuilder.build());

        FacebookSdk.sdkInitialize(getApplicationContext());


        Branch.getAutoInstance(this);

        // Created once in onCreate, so getAuthCallback returns null until onCreate has run.
        authCallback = new AuthCallback() {
            @Override
            public void success(DigitsSession session, String phoneNumber) {
                if (callback != null) {
                    callback.onDigitCoennected();
                }
            }

            @Override
            public void failure(DigitsException error) {

            }
        };

    }


    public AuthCallback getAuthCallback() {
        return authCallback;
    }

    public void setListner(OnDigitCallBack callback) {
        this.callback = callback;
    }
}
