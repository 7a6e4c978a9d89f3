/*
 * Drives HomeActivity and ChoiceActivity under Robolectric against the backend server set up by
 * AppTestBase. The screens covered are the home tabs, the daily choice list, confirming a choice,
 * the countdown after a selection, paid "meet now" lists, load-more paging, error replies and the
 * choice profile. Each test signs members in, prepares backend state through api() calls, and then
 * opens a home with home(), which keeps the controller so pauseHomes can pause it after the test.
 * Helpers find list rows by the User kept in each row's tag and walk a choose button through its
 * confirm dialog. Values that no API returns are read from the server's member store by
 * reflection.
 */
package com.melrara.today;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.melrara.today.activity.ChatActivity;
import com.melrara.today.activity.ChoiceActivity;
import com.melrara.today.activity.FullScreenImagesActivity;
import com.melrara.today.activity.HomeActivity;
import com.melrara.today.activity.PreferenceActivity;
import com.melrara.today.billing.InAppBillingActivity;
import com.melrara.today.models.User;
import com.melrara.today.network.deserializer.RetrofitParser;
import com.melrara.today.utils.AppPrefs;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Home, the daily choices and a choice's profile. Sarah (fb-token-2) is offered Karim and
 * Yanis (busy with Ines); Karim (fb-token-1) three of Sarah, Leila, Ines and Amel, the fourth
 * beyond; Mehdi (fb-token-3) has no credits.
 */
@Config(qualifiers = "h3000dp")
public class HomeTest extends AppTestBase {

    /**
     * Runs before each test, so every HomeActivity built afterwards finds the tutorial flag
     * already set to true in AppPrefs.
     */
    @Before
    public void introSeen() {
        new AppPrefs(context).setTutoState(true);
    }

    /** Paused at the end, so that their 30 s poll stops with the test. */
    private final List<ActivityController<HomeActivity>> homes = new ArrayList<>();

    /**
     * Runs after every test and pauses each kept controller, including those whose activity has
     * already finished.
     */
    @After
    public void pauseHomes() {
        homes.forEach(ActivityController::pause);
    }

    /**
     * Builds and sets up a new home, keeps its controller for pauseHomes, and then waits until one
     * of three content states is visible: the choices list, the countdown layout or the no-match
     * layout. Callers therefore get a home whose content has settled into one of these states,
     * whichever it is.
     */
    private HomeActivity home() {
        homes.add(Robolectric.buildActivity(HomeActivity.class).setup());
        HomeActivity home = homes.get(homes.size() - 1).get();
        waitFor(() -> shown(home, R.id.fg_home_recycler) || shown(home, R.id.layout_timer) || shown(home, R.id.layout_no_user));
        return home;
    }

    /**
     * True only for VISIBLE, so INVISIBLE and GONE both count as not shown; an id absent from the
     * layout makes findViewById return null and this throws.
     */
    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Looks the view up in an Activity, in a Dialog, or otherwise in a View such as a list row,
     * and casts the result to TextView.
     */
    private static String text(Object from, int id) {
        View v = from instanceof Activity ? ((Activity) from).findViewById(id)
                : from instanceof Dialog ? ((Dialog) from).findViewById(id) : ((View) from).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** The listed rows (footer left out), as laid out. */
    private List<View> rows(HomeActivity home) {
        RecyclerView list = home.findViewById(R.id.fg_home_recycler);
        // Runs queued main-thread work first, so that rows just inserted or removed by a handled
        // reply are laid out before they are counted. Only laid-out children are seen, and the
        // h3000dp qualifier on the class gives the list a tall screen to lay them out on. The
        // load-more footer carries no User tag, which is how it is left out.
        shadowOf(Looper.getMainLooper()).idle();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getTag() instanceof User) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    /**
     * Picks the first row whose User has this first name; Optional.get throws
     * NoSuchElementException when nobody matches, and that fails the test.
     */
    private View row(HomeActivity home, String name) {
        return rows(home).stream().filter(r -> ((User) r.getTag()).getFirstName().equals(name)).findFirst().get();
    }

    /**
     * Picks the first row whose User reports getAvailable true, and fails in the same way when
     * there is none.
     */
    private View availableRow(HomeActivity home) {
        return rows(home).stream().filter(r -> ((User) r.getTag()).getAvailable()).findFirst().get();
    }

    /**
     * Waits for a showing dialog other than the one passed in, so passing the confirm dialog skips
     * past it; passing null accepts any showing dialog, as with the first match dialog.
     */
    private Dialog nextDialog(Dialog before) {
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks the row's choose button, then yes in the confirm dialog; returns the dialog that follows. */
    private Dialog choose(View row) {
        row.findViewById(R.id.item_choice_butt).performClick();
        // Nothing is waited for here, so the assertions below rely on the confirm dialog already
        // being the latest one when the click returns.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(((User) row.getTag()).getFirstName(), text(confirm, R.id.dialog_title));
        // the one-credit notice shows only on a choice that costs one
        assertEquals(((User) row.getTag()).getNeedPaid(), confirm.findViewById(R.id.dialog_txt_1_credit).getVisibility() == View.VISIBLE);
        confirm.findViewById(R.id.dialog_butt_yes).performClick();
        // Going through nextDialog keeps the confirm dialog from being returned while it may still
        // be showing.
        return nextDialog(confirm);
    }

    /**
     * Pops the next started intent from the shadow's queue, so each call consumes one; tests clear
     * the queue first when an earlier start could come before the one being checked.
     */
    private static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** What the backend stand-in keeps of a member and no API reads back. */
    private Object stored(int memberId, String field) throws Exception {
        // Walks server.store.members by reflection and matches on each member's int id; when no
        // member has that id it returns null, so the caller's assertion fails instead of throwing.
        for (Object m : (List<?>) get(get(server, "store"), "members")) {
            if ((int) get(m, "id") == memberId) {
                return get(m, field);
            }
        }
        return null;
    }

    /**
     * Reads a field declared on the object's own class, not an inherited one, after lifting access
     * checks; a wrong name throws NoSuchFieldException.
     */
    private static Object get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Concatenates depth first the text of every TextView under v, each followed by "|". For
     * example, a layout holding "Paris" and "180 cm" gives "Paris|180 cm|". A plain View with no
     * TextView gives "".
     */
    private static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            all.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return all.toString();
    }

    @Test
    public void homeShowsTabsCreditsAndPollsNews() throws Exception {
        // Sarah selects member 1, Karim, and writes to him first, so Karim's home opens with her
        // pick and an unread message already waiting.
        signIn("fb-token-2");
        api().select(1).execute();
        api().sendMessage(1, "Salut Karim").execute();
        signIn("fb-token-1");
        HomeActivity home = home();
        TabLayout tabs = home.findViewById(R.id.tabs);
        // There are three tabs, and the middle one at index 1 carries the selected home icon.
        assertEquals(3, tabs.getTabCount());
        assertEquals(R.drawable.icon_home_on, shadowOf(tabs.getTabAt(1).getIcon()).getCreatedFromResId());
        // the first poll: Sarah's pick opens her dialog, her message badges the messages tab
        Dialog match = nextDialog(null);
        assertEquals("Sarah", text(match, R.id.dialog_title));
        assertEquals(R.drawable.icon_message_bagde_off, shadowOf(tabs.getTabAt(2).getIcon()).getCreatedFromResId());
        assertEquals("3", text(home, R.id.act_home_txt_credits));
        // Member 1's stored push token equals this device's Firebase token.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), stored(1, "pushToken"));
        // Cleared so that started() returns the billing start and not an activity started earlier.
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.act_home_butt_credits).performClick();
        assertEquals(InAppBillingActivity.class.getName(), started(home));
        // Back is pressed twice to exit. The first press does not finish the home, and idling 2100
        // ms lets that first press lapse. The second press therefore again leaves the home open,
        // and the third, pressed straight after, finishes it.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void dailyChoiceIsListedConfirmedAcceptedAndOpensTheChat() throws Exception {
        signIn("fb-token-2");
        HomeActivity home = home();
        // Sarah's daily list includes Karim.
        View karim = row(home, "Karim");
        // The row title reads the first name, a comma, the age and "ans".
        assertTrue(text(karim, R.id.item_choice_title).matches("Karim, \\d+ ans"));
        ImageView picture = karim.findViewById(R.id.item_choice_img);
        // The picture arrives asynchronously, and the row shows the no_picture placeholder until
        // it comes.
        waitFor(() -> shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.no_picture);
        Dialog accepted = choose(karim);
        assertTrue(text(accepted, R.id.dialog_msg).contains("Karim"));
        shadowOf(home).clearNextStartedActivities();
        // Yes in the accepted dialog starts ChatActivity.
        accepted.findViewById(R.id.dialog_butt_yes).performClick();
        assertEquals(ChatActivity.class.getName(), started(home));
        // the day's choice is free
        assertEquals("2", text(home, R.id.act_home_txt_credits));
        // Signing in again returns Sarah's backend record, which also still shows 2 credits.
        assertEquals(2, (int) signIn("fb-token-2").getCredits());
    }

    @Test
    public void choosingOneWhoChoseYouGivesTheMatchDialog() throws Exception {
        // Karim selects member 4, Sarah, beforehand, so when Sarah chooses Karim the choice is
        // mutual and the match dialog follows.
        signIn("fb-token-1");
        api().select(4).execute();
        signIn("fb-token-2");
        api().getNotif().execute();
        Dialog match = choose(row(home(), "Karim"));
        assertTrue(text(match, R.id.dialog_msg).contains("Karim"));
    }

    @Test
    public void afterASelectionTheCountdownRunsAndMeetNowSellsAChoice() throws Exception {
        signIn("fb-token-1");
        HomeActivity home = home();
        // Karim chooses any available member and closes the result dialog with no, after which the
        // home switches to the countdown layout.
        choose(availableRow(home)).findViewById(R.id.dialog_butt_no).performClick();
        waitFor(() -> shown(home, R.id.layout_timer));
        String left = text(home, R.id.fg_home_txt_timer_left);
        // Just after the selection the remaining time reads 24:00:00 or a few seconds under, such
        // as 23:59:58, and the pattern accepts both.
        assertTrue(left, left.matches("24:00:00|23:59:.."));
        // Two seconds of looper time must change the displayed time, so the countdown ticks by
        // work posted to the main thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotEquals(left, text(home, R.id.fg_home_txt_timer_left));
        // Meet now replaces the countdown with a paid list holding exactly one member.
        home.findViewById(R.id.fg_home_butt_meet_now).performClick();
        waitFor(() -> shown(home, R.id.fg_home_recycler));
        assertEquals(1, rows(home).size());
        // listing is free, the choice shows its credit and costs it
        assertEquals("3", text(home, R.id.act_home_txt_credits));
        assertEquals(3, stored(1, "credits"));
        // The offered member is flagged needPaid, so choose() also checks that the one-credit
        // notice is visible.
        assertTrue(((User) rows(home).get(0).getTag()).getNeedPaid());
        choose(rows(home).get(0));
        // Choosing that member costs exactly one credit: 3 drops to 2, both on screen and in the
        // backend store.
        assertEquals("2", text(home, R.id.act_home_txt_credits));
        assertEquals(2, stored(1, "credits"));
    }

    @Test
    public void withoutCreditsASecondChoiceOrMeetNowOpensBilling() throws Exception {
        signIn("fb-token-3");
        HomeActivity home = home();
        // Mehdi, who has no credits, takes his free daily choice and confirms the result dialog
        // with yes.
        choose(rows(home).get(0)).findViewById(R.id.dialog_butt_yes).performClick();
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
        // Back on the home tab, the second row is chosen. The free choice is spent and there are
        // no credits, so confirming ends in a billing start instead of a dialog.
        shadowOf(home).clearNextStartedActivities();
        rows(home).get(1).findViewById(R.id.item_choice_butt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_butt_yes).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(InAppBillingActivity.class.getName(), started(home));
        // A new home for the same member opens on the countdown. No wait comes before started(),
        // so meet now starts billing within the click itself.
        HomeActivity again = home();
        assertTrue(shown(again, R.id.layout_timer));
        again.findViewById(R.id.fg_home_butt_meet_now).performClick();
        assertEquals(InAppBillingActivity.class.getName(), started(again));
    }

    @Test
    public void unavailableMemberOffersAnAlertAndAnAlreadySelectedOneShowsTheTimer() throws Exception {
        signIn("fb-token-2");
        HomeActivity home = home();
        // Yanis is busy with Ines, so his choose button opens a dialog titled with his name
        // instead of the usual confirm.
        row(home, "Yanis").findViewById(R.id.item_choice_butt).performClick();
        Dialog timer = ShadowDialog.getLatestDialog();
        assertTrue(text(timer, R.id.dialog_title).startsWith("Yanis"));
        timer.findViewById(R.id.dialog_butt_yes).performClick();
        settle();
        // Once settle has let the request finish, the backend lists id 2 among member 4's alerts.
        assertTrue(((Collection<?>) stored(4, "alerts")).contains(2));
        api().select(1).execute(); // Karim chosen from another device meanwhile
        // The home was not reloaded and still lists Karim, and confirming him now gives a dialog
        // whose title starts with his name.
        assertTrue(text(choose(row(home, "Karim")), R.id.dialog_title).startsWith("Karim"));
    }

    @Test
    public void aMemberWhoMeanwhileEnteredAnotherConversationIsRefusedSayingSo() throws Exception {
        signIn("fb-token-1");
        HomeActivity home = home();
        // The row is captured while its member is still available.
        View row = availableRow(home);
        // Mehdi then selects that same member through the API, so when Karim confirms, the backend
        // already has the member in another conversation.
        signIn("fb-token-3");
        api().select(((User) row.getTag()).getId()).execute();
        signIn("fb-token-1");
        row.findViewById(R.id.item_choice_butt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_butt_yes).performClick();
        // The refusal comes as a toast whose text mentions the conversation, not as a dialog.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("conversation"));
    }

    @Test
    public void nobodyMatchingShowsNoResultAndPreferencesReopenChoices() throws Exception {
        signIn("fb-token-1");
        // With these preferences no member matches Karim, so the home shows the no-user layout.
        api().updatePreferences(18, 19, 0, 0, 0, 0, "FEMALE").execute();
        HomeActivity home = home();
        assertTrue(shown(home, R.id.layout_no_user));
        home.findViewById(R.id.fg_home_butt_user_prefs).performClick();
        Intent prefs = shadowOf(home).getNextStartedActivity();
        assertEquals(PreferenceActivity.class.getName(), prefs.getComponent().getClassName());
        // The preferences are changed through the API before the result is delivered, so the
        // reload that follows finds members.
        api().updatePreferences(0, 0, 0, 0, 0, 0, "FEMALE").execute();
        // Delivering RESULT_OK for the preferences intent is what makes the home fetch its choices
        // again.
        shadowOf(home).receiveResult(prefs, Activity.RESULT_OK, null);
        waitFor(() -> shown(home, R.id.fg_home_recycler));
    }

    @Test
    public void loadMoreAppendsMembers() throws Exception {
        signIn("fb-token-1");
        HomeActivity home = home();
        RecyclerView list = home.findViewById(R.id.fg_home_recycler);
        // The first page holds three of Karim's four matches, and the child at index 3 is the
        // footer with the load-more button.
        assertEquals(3, rows(home).size());
        // the list is told of the row added, then of the load-more row gone when nobody is further
        List<String> told = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                told.add("+" + start + "," + count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                told.add("-" + start + "," + count);
            }
        });
        // The first load inserts the fourth member at position 3, which pushes the footer to index
        // 4.
        list.getChildAt(3).findViewById(R.id.item_choice_butt_more).performClick();
        waitFor(() -> rows(home).size() == 4);
        // A second load finds nobody further, so the footer row is removed and four children
        // remain.
        list.getChildAt(4).findViewById(R.id.item_choice_butt_more).performClick();
        waitFor(() -> list.getChildCount() == 4);
        // The observer records exactly an insert of one row at 3, then a removal of one row at 4.
        assertEquals(List.of("+3,1", "-4,1"), told);
    }

    @Test
    public void rowsShownAgainForOtherMembersTakeTheirOwnPictureAndColour() throws Exception {
        signIn("fb-token-new"); // Nadia: with her, four women match a member who looks for women
        signIn("fb-token-1");
        // Removing both pictures as Karim leaves him with none, so his row must fall back to
        // no_picture.
        api().removePicture(1).execute();
        api().removePicture(2).execute();
        signIn("fb-token-2");
        HomeActivity home = home();
        RecyclerView list = home.findViewById(R.id.fg_home_recycler);
        // one row bound to Yanis, his picture come, then to Karim who has none left
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 1);
        list.getAdapter().bindViewHolder(holder, list.getChildAdapterPosition(row(home, "Yanis")));
        ImageView picture = holder.itemView.findViewById(R.id.item_choice_img);
        waitFor(() -> shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.no_picture);
        list.getAdapter().bindViewHolder(holder, list.getChildAdapterPosition(row(home, "Karim")));
        // Rebinding the same holder to Karim must reset the image to no_picture instead of keeping
        // the picture loaded for Yanis.
        assertEquals(R.drawable.no_picture, shadowOf(picture.getDrawable()).getCreatedFromResId());
        // looking for women now, she meets one in a row that showed a man: in the layout's pink
        choose(row(home, "Karim")).findViewById(R.id.dialog_butt_no).performClick();
        waitFor(() -> shown(home, R.id.layout_timer));
        api().updatePreferences(0, 0, 0, 0, 0, 0, "FEMALE").execute();
        home.findViewById(R.id.fg_home_butt_meet_now).performClick();
        // Meet now, with the new preferences, offers one woman, and her row's title must take the
        // pink colour from the resources.
        waitFor(() -> shown(home, R.id.fg_home_recycler) && rows(home).size() == 1);
        assertEquals(context.getResources().getColor(R.color.pink),
                ((TextView) rows(home).get(0).findViewById(R.id.item_choice_title)).getCurrentTextColor());
    }

    @Test
    public void anHttpErrorOnTheChoicesOrMeetNowSaysSoAndTakesTheLoaderAway() throws Exception {
        signIn("fb-token-1");
        // Removing the endpoint from the server's table makes getChoices fail; the removed entry
        // is kept so it can be put back.
        Object choices = endpoints().remove("choices/getChoices");
        // The home is built directly and not through home(), because that helper waits for a
        // content layout and here an error dialog is expected.
        homes.add(Robolectric.buildActivity(HomeActivity.class).setup());
        HomeActivity first = homes.get(homes.size() - 1).get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertConnectionError(first);
        endpoints().put("choices/getChoices", choices);
        // With getChoices restored and a selection made, the next home opens on the countdown.
        api().select(4).execute();
        HomeActivity home = home();
        assertTrue(shown(home, R.id.layout_timer));
        endpoints().remove("choices/getPaidChoices");
        // Kept so that the wait below sees a new alert dialog and not the one left from the first
        // error.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        home.findViewById(R.id.fg_home_butt_meet_now).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        assertConnectionError(home);
    }

    /**
     * Checks that the latest alert dialog carries the connection_error string and that the
     * layout_search loader is no longer visible.
     */
    private void assertConnectionError(HomeActivity home) {
        assertEquals(context.getString(R.string.connection_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(shown(home, R.id.layout_search));
    }

    @Test
    public void aHomeClosedBeforeItsRepliesComeTakesThemQuietly() throws Exception {
        signIn("fb-token-1");
        api().select(4).execute(); // the countdown runs, and Sarah is a new pick
        // Everything in this block runs inside whileBackendWaits. The home is moved to page 2 so
        // that the messages page also makes its requests, and then it is paused, stopped and
        // destroyed.
        whileBackendWaits(() -> {
            ActivityController<HomeActivity> closed = Robolectric.buildActivity(HomeActivity.class).setup();
            ((ViewPager) closed.get().findViewById(R.id.container)).setCurrentItem(2);
            closed.pause().stop().destroy();
        });
        settle(); // a late reply that touches the views gone fails here
    }

    @Test
    public void choiceProfileShowsPicturesInfoLikesAndChooses() throws Exception {
        signIn("fb-token-2");
        HomeActivity home = home();
        // Clicking the picture only records a start of ChoiceActivity, so the profile is built
        // here from that intent.
        row(home, "Karim").findViewById(R.id.item_choice_img).performClick();
        ChoiceActivity choice = Robolectric.buildActivity(ChoiceActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(choice, R.id.act_choice_img_slider));
        assertEquals("Karim", text(choice, R.id.fg_account_txt_name));
        // texts() joins the info layout's texts, so each value is searched for together with its
        // trailing "|".
        String info = texts(choice.findViewById(R.id.act_choice_layout_info));
        assertTrue(info, info.contains("Paris|") && info.contains("180 cm|"));
        assertEquals("Football|Cinéma|", texts(choice.findViewById(R.id.act_choice_layout_likes)));
        settle();
        // After settle, the backend store holds exactly one visit on member 1.
        assertEquals(1, ((List<?>) stored(1, "visits")).size());
        ((ViewGroup) ((ViewGroup) choice.findViewById(R.id.act_choice_img_slider)).getChildAt(0)).getChildAt(0).performClick();
        // The click on the slider's first page starts FullScreenImagesActivity, whose slider is
        // shown when it is built from that intent.
        Intent full = shadowOf(choice).getNextStartedActivity();
        assertTrue(shown(Robolectric.buildActivity(FullScreenImagesActivity.class, full).setup().get(), R.id.slider));
        // Choosing from the profile goes through the same confirm and result dialogs, and yes on
        // the result starts the chat and finishes the profile.
        choice.findViewById(R.id.act_choice_butt_choose).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_butt_yes).performClick();
        nextDialog(confirm).findViewById(R.id.dialog_butt_yes).performClick();
        assertEquals(ChatActivity.class.getName(), started(choice));
        assertTrue(choice.isFinishing());
    }

    @Test
    public void reportBlocksTheMemberWhoLeavesLaterChoices() throws Exception {
        signIn("fb-token-2");
        HomeActivity home = home();
        row(home, "Yanis").findViewById(R.id.item_choice_img).performClick();
        ChoiceActivity choice = Robolectric.buildActivity(ChoiceActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // For Yanis the single profile image view is shown, and clicking it opens the full-screen
        // viewer with its user image view shown.
        assertTrue(shown(choice, R.id.act_choice_img_profile));
        choice.findViewById(R.id.act_choice_img_profile).performClick();
        Intent full = shadowOf(choice).getNextStartedActivity();
        assertEquals(FullScreenImagesActivity.class.getName(), full.getComponent().getClassName());
        assertTrue(shown(Robolectric.buildActivity(FullScreenImagesActivity.class, full).setup().get(), R.id.act_choice_img_user));
        // The options button opens a popup list, and its content view is either the ListView
        // itself or a container whose first child is that list.
        choice.findViewById(R.id.act_choice_img_option).performClick();
        View content = shadowOf(choice.getApplication()).getLatestPopupWindow().getContentView();
        ListView menu = (ListView) (content instanceof ListView ? content : ((ViewGroup) content).getChildAt(0));
        // The first menu item, and then the first item of the alert it opens, reports the member;
        // the profile finishes with USER_REPORT set to true in its result.
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(choice::isFinishing);
        assertTrue(shadowOf(choice).getResultIntent().getBooleanExtra("USER_REPORT", false));
        List<String> names = new ArrayList<>();
        // Sarah's choices fetched afterwards hold only Karim, so the reported member is left out
        // of them.
        for (User u : (List<User>) RetrofitParser.parseChoicesResponse(api().getChoices().execute().body()).getData()) {
            names.add(u.getFirstName());
        }
        assertEquals(List.of("Karim"), names);
    }
}
