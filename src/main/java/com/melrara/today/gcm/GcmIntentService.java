/*
 * Receives each cloud push on the IntentService worker thread, parses its customdata JSON extra
 * into a SoNotif, lays the message extra over it, and routes it by what is on screen. If the chat
 * screen is in the foreground, the object is rebroadcast to it as JSON. Otherwise, if the app is
 * in the foreground, it is rebroadcast to the home screen and also shown as a custom toast on the
 * main thread. Otherwise a system notification that opens LoginActivity is posted. The two
 * foreground flags are static fields read here and set elsewhere.
 */
package com.melrara.today.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melrara.today.R;
import com.melrara.today.activity.ChatActivity;
import com.melrara.today.activity.LoginActivity;
import com.melrara.today.models.SoNotif;
import com.melrara.today.utils.Constants;

public class GcmIntentService extends IntentService {

    /**
     * Fixed ID, so each new system notification replaces the previous one instead of stacking.
     */
    public static final int NOTIFICATION_ID = 1;
    public static final String TAG = "GCM SoMuslims";
    NotificationCompat.Builder builder;
    private NotificationManager mNotificationManager;

    public GcmIntentService() {
        // The name labels the worker thread; IntentService passes intents to onHandleIntent one at
        // a time, in arrival order.
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);
        Log.i(TAG, " Puuuuuushhh Received: ");
        SoNotif notifObgect;

        // Null or empty extras skip all routing, but the wakeful intent is still completed below.
        if (extras != null && !extras.isEmpty()) {
            String customdata = extras.getString("customdata");
            String message = extras.getString("message");
            notifObgect = null;
            // If customdata is malformed, the parse failure is logged and notifObgect stays
            // null. A null notifObgect is skipped by every branch below, so the push is dropped.
            // Only @Expose fields of SoNotif are read.
            if (null != customdata) {
                try {
                    Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
                            .create();
                    notifObgect = gson.fromJson(customdata, SoNotif.class);
                } catch (Exception ex) {
                    Log.e(TAG, "customdata not read", ex);
                }
                // The top-level message extra overrides any message from customdata, and it is
                // applied only when parsing produced an object.
                if (null != message && notifObgect != null)
                    notifObgect.setMessage(message);
            }

            // Only regular data messages are routed; other GCM message types fall through with
            // nothing shown.
            if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // The checks run in this order, so an open chat screen gets only its broadcast,
                // with no home broadcast, toast or system notification.
                if (notifObgect != null && ChatActivity.mChatActivityIsForeground) {
                    notifyChatActivity(notifObgect);
                } else if (notifObgect != null && Constants.APP_IN_FORGROUND) {
                    notifyHomeActivity(notifObgect);
                    notifyWithToast(notifObgect);
                } else {
                    // In the background a notification with no message text is dropped, since that
                    // text is the whole notification body.
                    if (notifObgect != null && notifObgect.getMessage() != null)
                        sendNotification(notifObgect);
                }

                Log.i(TAG, "Received: " + extras.toString());
            }
        }
        // Sits outside the extras check so it runs for every intent this service handles, empty or
        // not.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void sendNotification(SoNotif notif) {
        mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        // Request code 0 and no flags, so each call reuses the same PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, LoginActivity.class), 0);
        // The message is both the collapsed text and the expanded big text; auto-cancel removes
        // the notification once it is tapped.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.logo_256_alpha)
                        .setContentTitle(getString(R.string.app_name))
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(notif.getMessage()))
                        .setContentText(notif.getMessage())
                        .setAutoCancel(true);
        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    /**
     * Serializes under the same expose-only rule used for parsing, with serializeNulls so unset
     * fields appear as explicit JSON nulls; a receiver must listen for the home action string and
     * read the SO_MUSLIM_NOTIF extra.
     */
    private void notifyHomeActivity(SoNotif notifObgect) {
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .serializeNulls()
                .create();
        String jsonNotif = gson.toJson(notifObgect);
        Intent intent = new Intent(getString(R.string.gcm_receiver_action_name_home));
        intent.putExtra("SO_MUSLIM_NOTIF", jsonNotif);
        sendBroadcast(intent);
    }

    /**
     * Same payload and extra key as notifyHomeActivity, sent under the chat action string instead.
     */
    private void notifyChatActivity(SoNotif notifObgect) {
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .serializeNulls()
                .create();
        String jsonNotif = gson.toJson(notifObgect);
        Intent intent = new Intent(getString(R.string.gcm_receiver_action_name_chat));
        intent.putExtra("SO_MUSLIM_NOTIF", jsonNotif);
        sendBroadcast(intent);
    }

    private void notifyWithToast(final SoNotif notif) {
        // A Toast must be built on a thread with a Looper, and onHandleIntent runs on a worker
        // thread, so the work is posted to the main thread.
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {

            @Override
            public void run() {
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.taost, null);
                TextView txtNotif = (TextView) layout.findViewById(R.id.notif);
                txtNotif.setText(notif.getMessage());
                // The type picks the icon: exactly "MESSAGE" gives the message icon, "PICK" the
                // pick icon, and null or any other value the info icon.
                if (notif.getType() != null && notif.getType().equals("MESSAGE"))
                    txtNotif.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_message_notif, 0, 0, 0);
                else if (notif.getType() != null && notif.getType().equals("PICK"))
                    txtNotif.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_pick_notif, 0, 0, 0);
                else
                    txtNotif.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_info_notif, 0, 0, 0);
                // Uses the application context because the service may already be destroyed when
                // this posted runnable runs.
                Toast toast = new Toast(GcmIntentService.this.getApplicationContext());
                toast.setView(layout);
                toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }
}
