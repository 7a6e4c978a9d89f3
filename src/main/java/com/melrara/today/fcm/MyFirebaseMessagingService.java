/*
 * Takes each incoming Firebase Cloud Messaging push and turns it into a SoNotif, then sends it to
 * one place depending on what is on screen. The sender id and type come from the data payload and
 * the text comes from the notification payload. If the chat screen's static foreground flag is
 * set, the SoNotif goes out as a JSON broadcast to the chat action. If instead the app-wide flag
 * in Constants is set, it goes to the home action and is also shown as a custom toast. Otherwise,
 * if there is text, a system notification that opens LoginActivity is posted.
 */
package com.melrara.today.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melrara.today.R;
import com.melrara.today.activity.ChatActivity;
import com.melrara.today.activity.LoginActivity;
import com.melrara.today.models.SoNotif;
import com.melrara.today.utils.Constants;

public class MyFirebaseMessagingService extends FirebaseMessagingService  {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * A single fixed id means each new system notification replaces the previous one rather than
     * stacking.
     */
    public static final int NOTIFICATION_ID = 1;
    private NotificationManager mNotificationManager;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "onMessageReceivedonMessageReceived");
        Log.d(TAG, "onMessageReceived"+remoteMessage.getData().toString());

        SoNotif notif = new SoNotif();

        // Keys are copied only when present, so a payload without "from_user_id" or "type" leaves
        // those fields unset on the SoNotif.
        if (remoteMessage.getData().size() > 0) {

            if (remoteMessage.getData() != null && remoteMessage.getData().containsKey("from_user_id")) {
                String fromUserId = remoteMessage.getData().get("from_user_id");
                notif.setFromUserId(fromUserId);
            }
            if (remoteMessage.getData() != null && remoteMessage.getData().containsKey("type")) {
                String type = remoteMessage.getData().get("type");
                notif.setType(type);
            }
        }

        // Text is read only from the notification payload, so a data-only push carries no message
        // and, in the background branch, shows nothing.
        if (remoteMessage.getNotification() != null) {
            if (remoteMessage.getNotification().getBody() != null) {
                String body = remoteMessage.getNotification().getBody();
                notif.setMessage(body);
            }
        }

        // Order matters: when both the chat flag and the app flag are true, only the chat
        // broadcast happens, with no home broadcast and no toast.
        if (notif != null && ChatActivity.mChatActivityIsForeground) {
            notifyChatActivity(notif);
        } else if (notif != null && Constants.APP_IN_FORGROUND) {
            notifyHomeActivity(notif);
            notifyWithToast(notif);
        } else if (notif != null && notif.getMessage() != null) {
            sendNotification(notif);
        }
    }

    private void sendNotification(SoNotif notif) {
        mNotificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);

        // Request code 0 and flags 0; tapping the notification starts LoginActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent( this, LoginActivity.class), 0);

        // BigTextStyle shows the full message when expanded, while the content text is the
        // collapsed one-line version; auto-cancel removes the notification once tapped.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.icon_notifier)
                        .setContentTitle( getString( R.string.app_name) )
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(notif.getMessage()))
                        .setContentText(notif.getMessage())
                        .setAutoCancel( true );
        mBuilder.setContentIntent( contentIntent );
        mNotificationManager.notify( NOTIFICATION_ID, mBuilder.build() );
    }

    private void notifyHomeActivity(SoNotif oMuslimNotif)
    {
        // Only @Expose fields of SoNotif are written, and unset ones appear as JSON null, so
        // receivers always see the same keys.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls().create();
        String jsonNotif = gson.toJson(oMuslimNotif);

        Intent gcmIntent = new Intent(getString(R.string.gcm_receiver_action_name_home));
        // Both the home and chat broadcasts put the JSON under this same extra key, so receivers
        // read it the same way.
        gcmIntent.putExtra("SO_MUSLIM_NOTIF", jsonNotif);
        sendBroadcast(gcmIntent);
    }

    private void notifyChatActivity(SoNotif oMuslimNotif)
    {
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls().create();
        String jsonNotif = gson.toJson(oMuslimNotif);

        Intent gcmIntent = new Intent(getString(R.string.gcm_receiver_action_name_chat));
        gcmIntent.putExtra("SO_MUSLIM_NOTIF", jsonNotif);
        sendBroadcast(gcmIntent);
    }

    private void notifyWithToast(final SoNotif oMuslimNotif) {
        // onMessageReceived runs off the main thread, and views and toasts must be created on it,
        // so the work is posted to a main-looper Handler.
        Handler h = new Handler(Looper.getMainLooper());

        h.post(new Runnable() {
            @Override
            public void run() {

                LayoutInflater li = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
                View toastView = li.inflate(R.layout.taost, null);
                TextView txtNotif = (TextView) toastView.findViewById(R.id.notif);
                txtNotif.setText(oMuslimNotif.getMessage());

                // The icon follows the type: "MESSAGE" gives the message icon, "PICK" gives the
                // pick icon, and any other value or null gives the info icon.
                if(oMuslimNotif.getType() != null && oMuslimNotif.getType().equals("MESSAGE")) {
                    txtNotif.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_message_notif, 0, 0, 0);
                } else if(oMuslimNotif.getType() != null && oMuslimNotif.getType().equals("PICK")) {
                    txtNotif.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_pick_notif, 0, 0, 0);
                } else {
                    txtNotif.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_info_notif, 0, 0, 0);
                }

                Toast toast = new Toast(getApplicationContext());
                toast.setView(toastView);
                // The toast sits at the top of the screen and spans its full width, with no
                // offset.
                toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();

            }
        });
    }
}
