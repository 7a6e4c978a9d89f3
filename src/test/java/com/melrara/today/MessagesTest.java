/*
 * Drives the messages tab, ChatActivity and push handling against the backend, with the members
 * set up through api() calls made while signed in as each of them. Helpers open a chat from a
 * partner User serialised into the "CHOICE" extra, and read the partner back out of started
 * ChatActivity intents. Another helper renders any chat position into a fresh view holder and
 * reads it as sent or received. Pushes arrive either through the Firebase service or through the
 * GCM broadcast and its intent service. One test restarts the backend with a seed whose pick and
 * extend intervals are shortened, so that a pick can end during the test.
 */
package com.melrara.today;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.melrara.today.activity.ChatActivity;
import com.melrara.today.activity.ChoiceActivity;
import com.melrara.today.activity.HomeActivity;
import com.melrara.today.activity.LoginActivity;
import com.melrara.today.billing.InAppBillingActivity;
import com.melrara.today.fcm.MyFirebaseMessagingService;
import com.melrara.today.gcm.GcmIntentService;
import com.melrara.today.models.Message;
import com.melrara.today.models.User;
import com.melrara.today.network.deserializer.RetrofitParser;
import com.melrara.today.network.retrofit.ApiClient;
import com.melrara.today.utils.AppGlobalVars;
import com.melrara.today.utils.Utils;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MessagesTest extends AppTestBase {

    /** Each test builds the app's Retrofit client afresh on its own application, as a new process does. */
    @Before
    public void newClient() throws Exception {
        // The field is static, so it is read and cleared with a null target object.
        Field retrofit = ApiClient.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        retrofit.set(null, null);
    }

    @Test
    public void messagesTabListsPicksAndConversationsAndOpensTheChat() throws Exception {
        signIn("fb-token-1");
        // Karim selects Sarah (4) and Leila (5) and writes only to Leila, so Sarah stays a pick
        // while Leila moves to the conversations.
        api().select(4).execute();
        api().select(5).execute();
        api().sendMessage(5, "Salut Leila").execute();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        ((ViewPager) home.findViewById(R.id.container)).setCurrentItem(2);
        RecyclerView picks = home.findViewById(R.id.fg_msg_recycler_picks);
        RecyclerView msgs = home.findViewById(R.id.fg_msg_recycler_msgs);
        // Each list then holds one row: the pick in picks and the conversation in msgs.
        waitFor(() -> picks.getChildCount() == 1 && msgs.getChildCount() == 1);
        // The picks header shows the newpick_title string followed by the count in brackets, here
        // " (1)".
        assertEquals(context.getString(R.string.newpick_title) + " (1)",
                ((TextView) home.findViewById(R.id.fg_msg_txt_nbr_picks)).getText().toString());
        View row = msgs.getChildAt(0);
        assertTrue(text(row, R.id.item_txt_age).matches("Leila \\d+ ans"));
        assertEquals("Salut Leila", text(row, R.id.item_txt_msg));
        // The message was sent just now, so its age is shown as 0 min.
        assertEquals("0 min", text(row, R.id.item_txt_date));
        String timer = text(picks.getChildAt(0), R.id.item_timer);
        // The pick's timer text must change by itself, which shows that it ticks while the tab is
        // open.
        waitFor(() -> !timer.equals(text(picks.getChildAt(0), R.id.item_timer)));

        // Clicking the conversation and then the pick each start ChatActivity, with the matching
        // member in the CHOICE extra.
        row.performClick();
        assertEquals(5, (int) chatPartner(home).getId());
        picks.getChildAt(0).performClick();
        assertEquals(4, (int) chatPartner(home).getId());
        controller.pause().stop();
    }

    @Test
    public void chatLoadsPagesBackSendsAndOpensTheProfileWhoseReportClosesIt() throws Exception {
        signIn("fb-token-1");
        api().select(4).execute();
        User sarah = partner();
        signIn("fb-token-2");
        // Sarah's message is the oldest, and Karim then sends m1 to m20, making 21 messages in
        // all.
        api().sendMessage(1, "Bonjour Karim").execute();
        signIn("fb-token-1");
        for (int i = 1; i <= 20; i++) {
            api().sendMessage(4, "m" + i).execute();
        }
        ActivityController<ChatActivity> controller = openChat(sarah);
        ChatActivity chat = controller.get();
        RecyclerView list = chat.findViewById(R.id.list_msg_recycler_view);
        // The first page holds 20 messages, with the newest at position 0: m20 at 0 and m1 at 19.
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        assertEquals("> m20", bubble(list, 0));
        assertEquals("> m1", bubble(list, 19));
        // onRefresh loads the older page, whose one remaining message is appended at position 20.
        chat.onRefresh();
        waitFor(() -> list.getAdapter().getItemCount() == 21);
        assertEquals("< Bonjour Karim", bubble(list, 20));

        TextView timer = chat.findViewById(R.id.act_chat_timer);
        String before = timer.getText().toString();
        // Three seconds of looper time must make the timer text compare smaller as a string; for
        // example "23:59:57" is greater than "23:59:54".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        String ticked = timer.getText().toString();
        assertTrue(before + " " + ticked, before.compareTo(ticked) > 0);
        // left and resumed, the countdown goes on from where it was
        controller.pause().resume();
        assertTrue(ticked + " " + timer.getText(), ticked.compareTo(timer.getText().toString()) >= 0);
        // No tint list is set yet; the expiry test below checks that the bar turns red after an
        // extension.
        assertNull(((ProgressBar) chat.findViewById(R.id.act_chat_progress)).getProgressTintList());

        EditText edit = chat.findViewById(R.id.act_chat_edit_msg);
        // A send with an empty field adds nothing, as the count of 22 (21 plus one) after the next
        // send confirms.
        chat.findViewById(R.id.act_chat_butt_send).performClick();
        settle();
        edit.setText("Ça va ?");
        chat.findViewById(R.id.act_chat_butt_send).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 22);
        assertEquals("> Ça va ?", bubble(list, 0));
        assertEquals("", edit.getText().toString());
        // getMessages with no bounds returns a page whose entries at 18 and 19 are m20 and the new
        // message, so it runs oldest first.
        List<Message> stored = conversation(4);
        assertEquals("m20 Ça va ?", stored.get(18).getContent() + " " + stored.get(19).getContent());
        // an HTTP error keeps the text and says so
        Object send = endpoints().remove("messages/sendMessage");
        edit.setText("Tu es là ?");
        chat.findViewById(R.id.act_chat_butt_send).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(context.getString(R.string.connection_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("Tu es là ?", edit.getText().toString());
        endpoints().put("messages/sendMessage", send);

        // Clicking the name starts ChoiceActivity for a result, and the profile is built here from
        // that intent.
        chat.findViewById(R.id.act_chat_name).performClick();
        ShadowActivity.IntentForResult profile = shadowOf(chat).getNextStartedActivityForResult();
        ActivityController<ChoiceActivity> profileScreen = Robolectric.buildActivity(ChoiceActivity.class, profile.intent).setup();
        ChoiceActivity choice = profileScreen.get();
        // item_bloc and then the first choice of its alert report the member. The profile
        // finishes, and its result, passed back to the chat, makes the chat finish too.
        choice.onMenuItemClick(new RoboMenuItem(R.id.item_bloc));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(choice::isFinishing);
        shadowOf(chat).receiveResult(profile.intent, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
        assertTrue(chat.isFinishing());
        profileScreen.pause().stop();
        controller.pause().stop();
    }

    @Test
    public void aSendAfterThePickExpiredExtendsItWithACreditOrSellsCredits() throws Exception {
        // The backend restarts on the port of the app's url_ws with a copy of
        // stubs/backend/seed.json in which pick_interval drops from 86400 to 2 and extend_interval
        // from 86400 to 3600. A new pick then ends after 2 s, and an extension leaves an hour.
        server.stop();
        Path seed = Files.createTempFile("seed", ".json");
        Files.write(seed, new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")), StandardCharsets.UTF_8)
                .replace("\"pick_interval\": 86400", "\"pick_interval\": 2")
                .replace("\"extend_interval\": 86400", "\"extend_interval\": 3600").getBytes(StandardCharsets.UTF_8));
        // The seed path is passed through a system property, which is cleared in finally so that
        // it does not outlive this start.
        System.setProperty("backend.seed", seed.toString());
        try {
            server = BackendServer.start(Uri.parse(context.getString(R.string.url_ws)).getPort());
        } finally {
            System.clearProperty("backend.seed");
        }
        // For Karim, who has credits, the send after expiry brings a dialog, and yes spends one
        // credit, taking 3 down to 2.
        ActivityController<ChatActivity> controller = sendAfterExpiry("fb-token-1", 4);
        ChatActivity chat = controller.get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_butt_yes).performClick();
        waitFor(() -> AppGlobalVars.getUser().getCredits() == 2);
        // One second into the one-hour extension the timer reads 00:59:xx, and the progress bar is
        // tinted red.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(((TextView) chat.findViewById(R.id.act_chat_timer)).getText().toString().startsWith("00:59:"));
        assertEquals(context.getResources().getColor(R.color.red),
                ((ProgressBar) chat.findViewById(R.id.act_chat_progress)).getProgressTintList().getDefaultColor());
        assertEquals(2, (int) signIn("fb-token-1").getCredits());
        controller.pause().stop();

        // Mehdi, who has no credits, gets a billing start instead of a dialog.
        controller = sendAfterExpiry("fb-token-3", 7);
        ShadowActivity mehdi = shadowOf(controller.get());
        waitFor(() -> mehdi.peekNextStartedActivity() != null);
        assertEquals(InAppBillingActivity.class.getName(), mehdi.getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop();
    }

    /** The member picks another, whose pick ends in 2 s, and sends in their chat once it ended. */
    private ActivityController<ChatActivity> sendAfterExpiry(String fbToken, int id) throws Exception {
        signIn(fbToken);
        api().select(id).execute();
        ActivityController<ChatActivity> controller = openChat(partner());
        // This is a real sleep and not looper time, because the 2 s pick is timed by the backend
        // on the wall clock.
        Thread.sleep(2100);
        ((EditText) controller.get().findViewById(R.id.act_chat_edit_msg)).setText("Encore là ?");
        controller.get().findViewById(R.id.act_chat_butt_send).performClick();
        return controller;
    }

    @Test
    public void aPushReloadsTheOpenChatOrToastsAndRefreshesHomeOrPostsANotification() throws Exception {
        signIn("fb-token-1");
        api().select(4).execute();
        ActivityController<ChatActivity> chat = openChat(partner());
        RecyclerView list = chat.get().findViewById(R.id.list_msg_recycler_view);
        // The first push goes through Firebase and the second through GCM, and each must reload
        // the open chat with the newest message at position 0.
        for (int i = 1; i <= 2; i++) {
            push(i == 1, "Coucou " + i);
            int count = i;
            waitFor(() -> list.getAdapter().getItemCount() == count);
            assertEquals("< Coucou " + i, bubble(list, 0));
            chat.pause().resume(); // a screen on top for a moment
        }
        // The count stays at 2 after settling, so no push or resume has added a message twice.
        settle();
        assertEquals(2, list.getAdapter().getItemCount());
        chat.pause().stop();

        // With the chat gone and a home open, each push must update the conversation row and show
        // a custom toast whose notif view holds the message.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        RecyclerView msgs = home.get().findViewById(R.id.fg_msg_recycler_msgs);
        for (int i = 3; i <= 4; i++) {
            push(i == 3, "Coucou " + i);
            String last = "Coucou " + i;
            waitFor(() -> msgs.getChildCount() == 1 && last.equals(text(msgs.getChildAt(0), R.id.item_txt_msg)));
            assertEquals(last, ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.notif)).getText().toString());
        }
        home.pause().stop();

        // the notifications have no channel, which Android 8 and later show only to a target below 26
        assertTrue(context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.O);
        // With no screen open, each push must leave a single notification showing the latest text,
        // whose tap intent starts LoginActivity.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 5; i <= 6; i++) {
            push(i == 5, "Coucou " + i);
            String last = "Coucou " + i;
            waitFor(() -> shadowOf(manager).size() == 1
                    && last.equals(shadowOf(manager).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT)));
            Notification n = shadowOf(manager).getAllNotifications().get(0);
            assertEquals(LoginActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        }
    }

    @Test
    public void rowsBoundAgainForAnotherMemberShowNothingOfTheLastOne() throws Exception {
        // Nadia's record is created by her first sign-in, and her id is kept so she can be
        // selected below.
        int nadia = signIn("fb-token-new").getId();
        signIn("fb-token-2");
        // These removals leave Sarah without a picture, which the later check of her row relies
        // on.
        api().removePicture(4).execute();
        api().removePicture(5).execute();
        signIn("fb-token-1");
        // Karim selects four members; writing to Leila and Sarah moves them to the conversations,
        // so Amel and Nadia remain picks.
        for (int id : new int[] {5, 4, 7, nadia}) {
            api().select(id).execute();
        }
        api().sendMessage(5, "Salut Leila").execute();
        api().sendMessage(4, null).execute();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        ((ViewPager) controller.get().findViewById(R.id.container)).setCurrentItem(2);
        RecyclerView picks = controller.get().findViewById(R.id.fg_msg_recycler_picks);
        RecyclerView msgs = controller.get().findViewById(R.id.fg_msg_recycler_msgs);
        // Waits until both lists hold two rows and at least one pick's picture has loaded, because
        // that loaded picture is how Amel's row is found below.
        waitFor(() -> picks.getChildCount() == 2 && msgs.getChildCount() == 2
                && (picture(picks.getChildAt(0)) != R.drawable.no_picture || picture(picks.getChildAt(1)) != R.drawable.no_picture));
        // one row bound to Leila, then to Sarah (no text, no picture)
        int leila = text(msgs.getChildAt(0), R.id.item_txt_age).startsWith("Leila") ? 0 : 1;
        // The rows can come in either order, so Leila's position is found by name first and the
        // other position is 1 - leila.
        RecyclerView.ViewHolder row = boundWithItsPicture(msgs, leila);
        assertEquals("Salut Leila", text(row.itemView, R.id.item_txt_msg));
        msgs.getAdapter().bindViewHolder(row, 1 - leila);
        // Sarah's message was sent with null content, so her row shows "" and not Leila's text.
        assertEquals("", text(row.itemView, R.id.item_txt_msg));
        assertEquals(R.drawable.no_picture, picture(row.itemView));
        // to Amel, then to Nadia (no picture)
        int amel = picture(picks.getChildAt(0)) != R.drawable.no_picture ? 0 : 1;
        // Amel is the pick whose picture loaded, and rebinding the holder to Nadia must drop that
        // picture.
        row = boundWithItsPicture(picks, amel);
        picks.getAdapter().bindViewHolder(row, 1 - amel);
        assertEquals(R.drawable.no_picture, picture(row.itemView));
        controller.pause().stop();
    }

    /** A new row bound to the member at position, once the picture has come. */
    private RecyclerView.ViewHolder boundWithItsPicture(RecyclerView list, int position) {
        // A holder of view type 0 is bound by hand like a recycled row, and the wait for the
        // asynchronous picture means a later rebind is tested against an image that has loaded.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        waitFor(() -> picture(holder.itemView) != R.drawable.no_picture);
        return holder;
    }

    /**
     * Returns the resource id the image's drawable was created from, which is no_picture while
     * nothing has loaded.
     */
    private static int picture(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.item_img)).getDrawable()).getCreatedFromResId();
    }

    /** Sarah sends a message to Karim, then the push comes through Firebase or GCM; Karim stays signed in. */
    private void push(boolean firebase, String message) throws Exception {
        signIn("fb-token-2");
        api().sendMessage(1, message).execute();
        signIn("fb-token-1");
        // The Firebase path calls the service's onMessageReceived directly, with a data map naming
        // sender 4 and type MESSAGE.
        if (firebase) {
            Map<String, String> data = new HashMap<>();
            data.put("from_user_id", "4");
            data.put("type", "MESSAGE");
            Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data, message));
        } else {
            // The GCM path broadcasts a RECEIVE intent carrying the same data as JSON. The
            // receiver must start GcmIntentService, which is then created and given that intent by
            // hand.
            context.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                    .putExtra("customdata", "{\"type\":\"MESSAGE\",\"from_user_id\":\"4\"}").putExtra("message", message));
            // Lets the broadcast reach its receiver before the started service is read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
            Robolectric.buildService(GcmIntentService.class, service).create().startCommand(0, 1);
        }
    }

    /**
     * Returns the first user from getNewPick for the signed-in member.
     */
    private User partner() throws Exception {
        List<User> users = (List<User>) RetrofitParser.parseChoicesResponse(api().getNewPick().execute().body()).getData();
        return users.get(0);
    }

    /**
     * Both bounds are null, so the default page is requested.
     */
    private List<Message> conversation(int id) throws Exception {
        return (List<Message>) RetrofitParser.parseMessagessResponse(api().getMessages(id, null, null).execute().body()).getData();
    }

    /**
     * The partner goes in as a string under CHOICE, the same extra chatPartner reads back, and
     * settle lets the chat's first loads finish.
     */
    private ActivityController<ChatActivity> openChat(User partner) {
        Intent intent = new Intent(context, ChatActivity.class).putExtra("CHOICE", Utils.convertUserToString(partner));
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        settle();
        return controller;
    }

    /**
     * Skips started intents until one targets ChatActivity and then decodes its CHOICE extra; once
     * the queue is empty getNextStartedActivity gives null and the loop throws.
     */
    private static User chatPartner(Activity from) {
        Intent next;
        do {
            next = shadowOf(from).getNextStartedActivity();
        } while (!ChatActivity.class.getName().equals(next.getComponent().getClassName()));
        return Utils.convertStrTouser(next.getStringExtra("CHOICE"));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The message at a position of the chat, "> " when sent, "< " when received. */
    private static String bubble(RecyclerView list, int position) {
        // A fresh holder is bound instead of reading laid-out children, so any position can be
        // read whether or not it is on screen. Which half of the layout is visible tells a sent
        // message from a received one.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        View sent = holder.itemView.findViewById(R.id.item_layout_sent);
        return (sent.getVisibility() == View.VISIBLE ? "> " + text(sent, R.id.item_msg_sent)
                : "< " + text(holder.itemView, R.id.item_msg_received));
    }
}
