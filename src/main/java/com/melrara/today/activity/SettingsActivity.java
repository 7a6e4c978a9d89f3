/*
 * Settings screen that shows the stored user's two notification flags as switches, sends every
 * switch change to the server, and offers logout, account deletion, the terms screen and a
 * store-review prompt. onCreate binds the views, presets the switches before attaching listeners,
 * builds a progress dialog that cannot be cancelled, and starts loading deletion reasons into
 * listStatues in the background. Logout and deletion each go through a confirmation dialog and
 * then a server call. When that call returns a body, callFacebookLogout ends the social sessions,
 * clears the connected flag and the shared user in AppGlobalVars, sets RESULT_OK and finishes.
 */
package com.melrara.today.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.digits.sdk.android.Digits;
import com.facebook.login.LoginManager;
import com.melrara.today.R;
import com.melrara.today.models.UnregisterStatus;
import com.melrara.today.models.User;
import com.melrara.today.network.deserializer.RetrofitParser;
import com.melrara.today.network.retrofit.ApiClient;
import com.melrara.today.network.retrofit.ApiInterface;
import com.melrara.today.network.ws.WsResponse;
import com.melrara.today.utils.AppGlobalVars;
import com.melrara.today.utils.AppPrefs;
import com.melrara.today.utils.PMDialog;
import com.melrara.today.views.CustomTextView;

import io.fabric.sdk.android.Fabric;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SettingsActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener,PopupMenu.OnMenuItemClickListener {

    /**
     * Both switches are assigned by the generated binding during ButterKnife.bind, so they are
     * null before that call in onCreate.
     */
    @BindView(R.id.act_settings_switch_notif_msg)
    Switch mSwitchNotifMsg;

    @BindView(R.id.act_settings_switch_notif_new_choice)
    Switch mSwitchNotifNewChoice;


    /**
     * Shared by the logout and deletion calls: it is shown before each request and dismissed in
     * both its callbacks, and because it cannot be cancelled the back key cannot close it while a
     * request runs.
     */
    ProgressDialog mProgressDialog;

    /**
     * Deletion reasons from the server; null until getUnregisterStatus gets a parseable response,
     * and it stays null if that request fails, in which case showMenu skips the reason picker.
     */
    private List<UnregisterStatus> listStatues;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);

        if (AppGlobalVars.getUser() != null) {
            // The flags are Boolean objects, so null is checked first to avoid unboxing it; a null
            // or false flag leaves the switch off.
            if (AppGlobalVars.getUser().getNotifChoice() != null && AppGlobalVars.getUser().getNotifChoice()) {
                mSwitchNotifNewChoice.setChecked(true);
            }

            if (AppGlobalVars.getUser().getNotifMessage() != null && AppGlobalVars.getUser().getNotifMessage()) {
                mSwitchNotifMsg.setChecked(true);
            }
        }
        // Listeners are attached only after the initial setChecked calls, so presetting the
        // switches from the stored user sends nothing to the server.
        mSwitchNotifMsg.setOnCheckedChangeListener(this);
        mSwitchNotifNewChoice.setOnCheckedChangeListener(this);

        this.mProgressDialog = new ProgressDialog(this);
        this.mProgressDialog.setMessage(null); // Disable the message saying "Loading, Please wait"
        this.mProgressDialog.setCancelable(false); // Set cancelable to false by default

        // load the reasons offered when deleting the account
        getUnregisterStatus();

    }

    @OnClick(R.id.act_setings_close)
    public void buttCloseClick() {
        finish();
    }


    @OnClick(R.id.act_settings_txt_contact)
    public void buttContactClick() {
        showDialogEvaluate();
    }

    @OnClick(R.id.act_settings_txt_cgu)
    public void buttCGUClick() {
        Intent intent = new Intent(SettingsActivity.this, InfoActivity.class);

        // Scene transitions need API 21 (Lollipop); older versions start InfoActivity without the
        // transition bundle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(SettingsActivity.this).toBundle());
        } else {
            startActivity(intent);
        }
    }

    @OnClick(R.id.act_settings_txt_logout)
    public void buttLogOutClick() {
        showAlertPopUPLogOut();
    }


    /**
     * v is the tapped view, which showMenu uses as the popup's anchor.
     */
    @OnClick(R.id.act_settings_txt_delete)
    public void buttUnregisterClick(View v) {
        showMenu(v);
    }


    // show menu , with list statuses
    public void showMenu(View v) {
        // Each status becomes a menu item whose item id is the status id, so onMenuItemClick can
        // pass the chosen id straight on; a status with id 3 gives a menu item with id 3.
        if (listStatues != null && !listStatues.isEmpty()) {
            PopupMenu popup = new PopupMenu(this, v);
            popup.setOnMenuItemClickListener(this);

            for (UnregisterStatus statues : listStatues) {
                popup.getMenu().add(Menu.NONE, statues.getId().intValue(), Menu.NONE, statues.getName());
            }

            popup.show();
        } else {
            // If the reasons are still loading, failed to load or came back empty, deletion is
            // still offered, with -1 as the reason id.
            showAlertUnregister(-1);
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Each change sends both flags together, because updateDetails takes both: the changed one
        // comes from isChecked and the other is read from its switch. Turning messages on while
        // new-choice is off sends (true, false).
        switch (compoundButton.getId()) {
            case R.id.act_settings_switch_notif_msg:
                updateNotifAlerts(isChecked, mSwitchNotifNewChoice.isChecked());
                break;
            case R.id.act_settings_switch_notif_new_choice:
                updateNotifAlerts(mSwitchNotifMsg.isChecked(), isChecked);
                break;
        }
    }

    private void showAlertPopUPLogOut() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.ask_logout)
                .setTitle(R.string.logout);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The confirmation closes before logOutUser shows the progress dialog.
                dialog.cancel();
                logOutUser();
            }
        });
        builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * idStats is final so the listener can capture it; it holds a status id from the popup or -1.
     */
    private void showAlertUnregister(final int idStats) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.ask_unregister)
                .setTitle(R.string.unregister);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                unregisterUser(idStats);
            }
        });
        builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    private void getUnregisterStatus() {

        Retrofit retrofit = ApiClient.getClient(this);
        ApiInterface service = retrofit.create(ApiInterface.class);
        Call<ResponseBody> call = service.unregisterStatus();
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The parsed data is cast to List<UnregisterStatus> without a check; a missing
                // body or unparseable data leaves the current list as it is.
                if (response != null && response.body() != null) {
                    WsResponse wsResponse = RetrofitParser.parseUnregisterStatues(response.body());
                    if (wsResponse != null && wsResponse.getData() != null) {
                        listStatues = (List<UnregisterStatus>) wsResponse.getData();
                    }
                }
            }

            // A failed request is ignored and listStatues keeps its value.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    private void unregisterUser(int idStats) {
        // With no stored user, no request is sent and no dialog appears.
        if (AppGlobalVars.getUser() != null) {
            mProgressDialog.show();
            Retrofit retrofit = ApiClient.getClient(this);
            ApiInterface service = retrofit.create(ApiInterface.class);
            Call<ResponseBody> call = service.unregister(idStats);
            call.enqueue(new Callback<ResponseBody>() {

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Dismissed before callFacebookLogout so the dialog is not left showing when
                    // the activity finishes.
                    mProgressDialog.dismiss();
                    // Retrofit gives a null body for a non-2xx response, so only a successful
                    // response with a body signs the user out on this device.
                    if (response != null && response.body() != null) {
                        callFacebookLogout(SettingsActivity.this);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // On a network failure the dialog closes and the screen stays open without a
                    // message.
                    mProgressDialog.dismiss();

                }
            });
        }
    }

    /**
     * Follows the same path as unregisterUser but calls the logout endpoint and sends no reason
     * id.
     */
    private void logOutUser() {
        if (AppGlobalVars.getUser() != null) {
            mProgressDialog.show();
            Retrofit retrofit = ApiClient.getClient(this);
            ApiInterface service = retrofit.create(ApiInterface.class);
            Call<ResponseBody> call = service.logout();
            call.enqueue(new Callback<ResponseBody>() {

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    mProgressDialog.dismiss();
                    if (response != null && response.body() != null) {
                        callFacebookLogout(SettingsActivity.this);
                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    mProgressDialog.dismiss();

                }
            });
        }
    }


    /**
     * send the notification preferences to the server
     */
    private void updateNotifAlerts(boolean alertMsg, boolean alertNewChoice) {
        // No progress dialog is shown for this call. On failure the switches keep the new
        // position, while the stored user keeps the old flags, and the user is told.
        Retrofit retrofit = ApiClient.getClient(this);
        ApiInterface service = retrofit.create(ApiInterface.class);
        Call<ResponseBody> call = service.updateDetails(alertMsg, alertNewChoice);
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mProgressDialog.dismiss();
                if (response != null && response.body() != null) {
                    // When a user parses, the shared user in AppGlobalVars is replaced by the
                    // server's copy, so other screens read the new flags.
                    WsResponse wsResponse = RetrofitParser.parseUserResponse(response.body());
                    if (wsResponse != null && wsResponse.getData() != null) {
                        // save the updated user
                        AppGlobalVars.setUser((User) wsResponse.getData());
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mProgressDialog.dismiss();
                PMDialog.dialogShowMessage(SettingsActivity.this, getString(R.string.connection_error));
            }
        });
    }


    /**
     * log out of facebook and digits, clear the stored user, return the logout result and finish this one
     */
    public void callFacebookLogout(Context c) {

        // Analytics events are skipped when Fabric has not been initialized.
        if (Fabric.isInitialized()) {
            // log logout
            Answers.getInstance().logCustom(new CustomEvent("LOGOUT"));
        }
        // Both the Facebook and the Digits sessions are ended, whichever way the user signed in.
        LoginManager.getInstance().logOut();
        Digits.getInstance();
        Digits.logout();

        // The stored connected flag is set to false through AppPrefs.
        new AppPrefs(c).setConnected(false);

        // The caller gets RESULT_OK with a boolean extra marking the logout; code that reads this
        // extra must use exactly the same key string.
        Bundle data = new Bundle();
        data.putBoolean("USER_LOG_OUT ", true);
        Intent intent = new Intent();
        intent.putExtras(data);
        setResult(RESULT_OK, intent);
        // The shared user is cleared only after the result is set, and finish closes the screen
        // last.
        AppGlobalVars.setUser(null);
        finish();
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The item id is the status id that showMenu gave the item.
        showAlertUnregister(item.getItemId());

        // Returning true marks the click as handled.
        return true;
    }


    private void showDialogEvaluate() {

        // Each step of the review prompt logs its own Answers event, and only when Fabric is
        // initialized.
        if (Fabric.isInitialized()) {
            // log ASK_REVIEW
            Answers.getInstance().logContentView(new ContentViewEvent()
                    .putContentName("ASK_REVIEW"));


        }
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_evaluate);
        // Because the dialog cannot be cancelled, only the yes or no button closes it.
        dialog.setCancelable(false);

        // The buttons are looked up in the dialog's own layout, not the activity's.
        CustomTextView buttYes = (CustomTextView) dialog.findViewById(R.id.dialog_butt_yes);
        buttYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Fabric.isInitialized()) {
                    // log ASK_REVIEW_OK
                    Answers.getInstance().logCustom(new CustomEvent("ASK_REVIEW_OK"));
                }


                final String appPackageName = getPackageName();
                try {
                    // The market scheme opens the store app; if no activity handles it,
                    // ActivityNotFoundException leads to the store's web page instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }

                // The dialog closes after the store is opened, whichever link was used.
                dialog.dismiss();
            }
        });
        CustomTextView buttNo = (CustomTextView) dialog.findViewById(R.id.dialog_butt_no);
        buttNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Fabric.isInitialized()) {
                    // log ASK_REVIEW_NOT_NOW
                    Answers.getInstance().logCustom(new CustomEvent("ASK_REVIEW_NOT_NOW"));
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

}
