package com.melrara.today.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.melrara.today.R;
import com.melrara.today.activity.LoginActivity;

/**
 * The app's simple alert dialogs. Nothing is shown once the activity is gone or finishing, as
 * happens when a network reply arrives late.
 */
public class PMDialog {

    /**
     * Shows msg with an OK button that closes the dialog.
     */
    public static void dialogShowMessage(Activity activity, String msg) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * The session is lost (no signed-in member in memory): shows msg, and its only button starts
     * the login screen afresh and closes this one.
     */
    public static void dialogErrorConnection(final Activity activity, String msg, String buttonTxt) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(buttonTxt, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                })
                .show();
    }

    /**
     * The installed version is older than the server's: the dialog can't be dismissed, and its
     * button opens the app's store page and closes the activity.
     */
    public static void dialogUpdateApp(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(R.string.update_app_message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String pkg = activity.getPackageName();
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
                        } catch (ActivityNotFoundException e) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
                        }
                        activity.finish();
                    }
                })
                .show();
    }
}
