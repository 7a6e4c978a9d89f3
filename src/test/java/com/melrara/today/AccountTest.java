/*
 * Robolectric tests that drive the account tab of HomeActivity and the screens it opens (photos,
 * preferences, settings, info, contact) against the backend that AppTestBase starts. Each test
 * signs in with a Facebook token and builds the activities. It then clicks views and picks dialog
 * entries through the small helpers, and uses waitFor to run the main looper until the User held
 * by AppGlobalVars shows the server's answer. An activity started for a result is built by open
 * from the recorded intent, and its result goes back through back, as the system would do. A
 * dialog or started intent must be read right after the click that produced it, because the
 * shadows return only the latest one.
 */
package com.melrara.today;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.appyvet.rangebar.RangeBar;
import com.digits.sdk.android.AuthConfig;
import com.digits.sdk.android.Digits;
import com.facebook.AccessToken;
import com.melrara.today.activity.CGUActivity;
import com.melrara.today.activity.ContactActivity;
import com.melrara.today.activity.HomeActivity;
import com.melrara.today.activity.InfoActivity;
import com.melrara.today.activity.LoginActivity;
import com.melrara.today.activity.PositionActivity;
import com.melrara.today.activity.PreferenceActivity;
import com.melrara.today.activity.SettingsActivity;
import com.melrara.today.fragment.AccountFragment;
import com.melrara.today.models.Preference;
import com.melrara.today.models.User;
import com.melrara.today.photo.FbAlbumsActivity;
import com.melrara.today.photo.FbGridPicturesActivity;
import com.melrara.today.photo.PhotoActivity;
import com.melrara.today.utils.AppGlobalVars;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import retrofit2.Call;

/** Account tab, photos, preferences, settings, info and contact. */
public class AccountTest extends AppTestBase {

    /**
     * Set by accountTab; the tests read started intents and returned results from this activity.
     */
    private HomeActivity home;
    /**
     * Kept so a test can drive the home screen's lifecycle itself, as
     * aDetailSavedJustBeforeLeavingTheAccountTabIsKept does.
     */
    private ActivityController<HomeActivity> homeController;

    /** The Geocoder names every position Toulouse, France. */
    @Implements(Geocoder.class)
    public static class ToulouseGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.FRANCE);
            address.setLocality("Toulouse");
            address.setCountryName("France");
            return Collections.singletonList(address);
        }
    }

    /** Signs in with the Facebook token; the account tab of the home screen. */
    private View accountTab(String fbToken) throws Exception {
        // Must run before HomeActivity is built so the fragment finds the signed-in user and the
        // session cookie already in place.
        signIn(fbToken);
        homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        home = homeController.get();
        // Lets the tab's first server calls come back before the caller reads its labels.
        settle();
        // Searches the attached fragments for the AccountFragment and returns its root view; the
        // AssertionError fires when no such fragment is attached.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof AccountFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no account tab");
    }

    /**
     * Reads the global user on each call instead of keeping it, so waitFor conditions see whatever
     * the app has stored since.
     */
    private static User me() {
        return AppGlobalVars.getUser();
    }

    /**
     * Accepts an Activity or a View; any other argument fails with a ClassCastException.
     */
    private static View view(Object in, int id) {
        return in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
    }

    private static void click(Object in, int id) {
        click(view(in, id));
    }

    private static void click(View view) {
        view.performClick();
        // Runs the tasks posted by the click, such as showing a dialog or sending a request,
        // before the caller's next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Object in, int id) {
        return ((TextView) view(in, id)).getText().toString();
    }

    /** Clicks a view and picks entry which of the list it opens. */
    private static void pick(Object in, int id, int which) {
        pick(view(in, id), which);
    }

    private static void pick(View view, int which) {
        click(view);
        // The list is taken to be the latest alert dialog, and which is a zero-based index into
        // its items.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
    }

    private static void ok(Dialog dialog) {
        // Goes through click so the looper also runs the work that the positive button posts.
        click(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Starts the activity asked for, as the system would. */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Checks that the intent targets the expected class, so a test fails instead of driving
        // the wrong screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the result of done back to from. */
    private static void back(Activity from, IntentForResult request, Activity done) {
        // Passes the original request intent so that the request code seen in onActivityResult
        // matches; the code and data come from whatever done set with setResult.
        shadowOf(from).receiveResult(request.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    private static String started(Activity from) {
        // Consumes the next started intent; with nothing started it is null and the next line
        // throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // An explicit intent yields its class name and an implicit one its data, such as a market
        // URI.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    private static void facebook(String... permissions) {
        // The token expires one hour (3600000 ms) from now and carries only the permissions given;
        // logoutReturnsToLoginWithNoSessionLeft passes none.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token-1", "1001", Arrays.asList(permissions),
                new Date(System.currentTimeMillis() + 3600000)));
    }

    private static String answer(Call<okhttp3.ResponseBody> call) throws Exception {
        // Runs the call synchronously and reads the whole body; on an HTTP error body() is null
        // and this throws.
        return call.execute().body().string();
    }

    @Test
    @Config(shadows = ToulouseGeocoder.class)
    public void accountTabSendsEachDetailAndShowsTheServersAnswer() throws Exception {
        View tab = accountTab("fb-token-2");
        assertEquals("Sarah", text(tab, R.id.fg_account_txt_name));
        click(tab, R.id.fg_account_txt_presentation);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.poupUpEditPres)).setText("Jazz et cuisine.");
        ok(dialog);
        // The presentation is saved asynchronously, so the test polls until the user holds the new
        // text.
        waitFor(() -> "Jazz et cuisine.".equals(me().getPresentation()));
        // Each pick selects an entry by position in the dialog's list; the value the server stores
        // is the same index, for example entry 1 gives style 1.
        pick(tab, R.id.fg_account_txt_style, 1);
        waitFor(() -> me().getStyle() == 1);
        pick(tab, R.id.fg_account_txt_fit, 4);
        waitFor(() -> me().getFit() == 4);
        pick(tab, R.id.fg_account_txt_ethnic, 2);
        waitFor(() -> me().getEthnic() == 2);
        pick(tab, R.id.fg_account_txt_religion, 5);
        waitFor(() -> me().getReligion() == 5);
        click(tab, R.id.fg_account_txt_size);
        // The size dialog's first child is the NumberPicker; setting it to 168 before OK makes the
        // saved size 168.
        AlertDialog sizes = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) ((ViewGroup) shadowOf(sizes).getView()).getChildAt(0)).setValue(168);
        ok(sizes);
        waitFor(() -> me().getSize() == 168);
        click(tab, R.id.fg_account_txt_age);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Sets 20 May 1995; Calendar months are zero-based, which is why the constant is used.
        date.updateDate(1995, Calendar.MAY, 20);
        ok(date);
        Calendar born = Calendar.getInstance();
        waitFor(() -> {
            // The birthdate is held in seconds, and multiplying by the long 1000L avoids int
            // overflow when converting to milliseconds.
            born.setTimeInMillis(me().getBirthdate() * 1000L);
            // 1995 is not a leap year, so 31 + 28 + 31 + 30 + 20 puts 20 May on day 140; comparing
            // the day of year checks month and day at once, in the default time zone.
            return born.get(Calendar.YEAR) == 1995 && born.get(Calendar.DAY_OF_YEAR) == 140;
        });
        // Lets the last answers come back so the tab has redrawn its labels before they are read.
        settle();
        assertEquals("Jazz et cuisine.", text(tab, R.id.fg_account_txt_presentation));
        assertEquals("Chic", text(tab, R.id.fg_account_txt_style));
        assertEquals("Décontractée", text(tab, R.id.fg_account_txt_fit));
        assertEquals(context.getString(R.string.African_female), text(tab, R.id.fg_account_txt_ethnic));
        assertEquals(context.getString(R.string.atheistic_female), text(tab, R.id.fg_account_txt_religion));
        assertEquals("168 cm", text(tab, R.id.fg_account_txt_size));
        // The expected age comes from the user's own getAge, so the assertion does not depend on
        // today's date.
        assertEquals(me().getAge() + " ans", text(tab, R.id.fg_account_txt_age));

        // PositionActivity finds the position; its result keys carry it to the server
        click(tab, R.id.fg_account_txt_location);
        // Granted after the click but before PositionActivity is built, so the permission and the
        // GPS location are in place when that screen asks for them.
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(43.6047);
        fix.setLongitude(1.4442);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // Taken from home, which recorded the startActivityForResult call made by the location
        // click.
        IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        Activity position = open(PositionActivity.class, request.intent);
        click(position, R.id.act_pos_btn_validate);
        back(home, request, position);
        // The city can only be Toulouse because ToulouseGeocoder answers every lookup that way;
        // the coordinates are checked to 0.001 because they are stored as floats.
        waitFor(() -> "Toulouse".equals(me().getCity()));
        assertEquals(43.6047f, me().getLatitude(), 0.001f);
        assertEquals(1.4442f, me().getLongitude(), 0.001f);
        settle();
        assertEquals("Toulouse", text(tab, R.id.fg_account_txt_location));
    }

    @Test
    public void aDetailSavedJustBeforeLeavingTheAccountTabIsKept() throws Exception {
        View tab = accountTab("fb-token-2");
        // Holds the backend's store lock, so the style request cannot be answered until the home
        // screen has been paused, stopped and destroyed.
        whileBackendWaits(() -> {
            pick(tab, R.id.fg_account_txt_style, 1);
            homeController.pause().stop().destroy();
        });
        // The style must still reach the server and the user even though the screen that sent it
        // is gone.
        waitFor(() -> me().getStyle() == 1);
        // Lets any late callback run against the destroyed activity before the test ends.
        settle();
    }

    @Test
    public void photosAreDeletedMadeMainAndAddedFromTheGalleryAndFacebook() throws Exception {
        View tab = accountTab("fb-token-1");
        // Gives Facebook the user_photos permission so the album screens can list pictures later
        // in this test.
        facebook("user_photos");
        click(tab, R.id.fg_account_img_user);
        IntentForResult photosRequest = shadowOf(home).getNextStartedActivityForResult();
        PhotoActivity photos = open(PhotoActivity.class, photosRequest.intent);
        RecyclerView list = photos.findViewById(R.id.act_photo_list);
        // The member signed in with fb-token-1 starts with two pictures.
        assertEquals(2, list.getAdapter().getItemCount());
        ImageView state = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_img_state);
        assertEquals(R.drawable.bg_accepted_circle, shadowOf(state.getDrawable()).getCreatedFromResId());
        // Picks entry 1 of the second row's menu, which makes that picture main; the server then
        // lists picture 2 first.
        pick(list.findViewHolderForAdapterPosition(1).itemView, 1);
        waitFor(() -> me().getPictures().get(0).getId() == 2);
        // Entry 0 of the row's menu deletes the picture; the wait covers both the user and the
        // adapter, because each is updated separately.
        pick(list.findViewHolderForAdapterPosition(1).itemView, 0);
        waitFor(() -> me().getPictures().size() == 1 && list.getAdapter().getItemCount() == 1);

        // from the gallery
        shadowOf((Application) context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Entry 0 of the add menu picks from the gallery; it needs READ_EXTERNAL_STORAGE, granted
        // just above.
        pick(photos, R.id.act_photo_add, 0);
        IntentForResult gallery = shadowOf(photos).getNextStartedActivityForResult();
        // Answers the gallery request with a 64 by 48 PNG of a single colour, registered under
        // media id 7.
        shadowOf(photos).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(galleryPicture(7, 64, 48, 0xFFD02020)));
        waitFor(() -> me().getPictures().size() == 2);
        // The stored thumbnail must keep the picture's size and, within JPEG loss, its colour.
        assertServedPicture(me().getPictures().get(1).getThumbUrl(), 64, 48, 0xFFD02020);

        // from a Facebook album
        pick(photos, R.id.act_photo_add, 1);
        IntentForResult fbRequest = shadowOf(photos).getNextStartedActivityForResult();
        FbAlbumsActivity albums = open(FbAlbumsActivity.class, fbRequest.intent);
        ListView albumList = albums.findViewById(R.id.fb_album_list_view);
        // The album list gets its adapter only after the albums load, so the test waits for it.
        waitFor(() -> albumList.getAdapter() != null);
        assertEquals(2, albumList.getAdapter().getCount());
        // Opens the first album, which starts FbGridPicturesActivity for a result.
        albumList.performItemClick(null, 0, 0);
        IntentForResult gridRequest = shadowOf(albums).getNextStartedActivityForResult();
        FbGridPicturesActivity grid = open(FbGridPicturesActivity.class, gridRequest.intent);
        AbsListView pictures = grid.findViewById(R.id.fb_album_grid_view);
        waitFor(() -> pictures.getAdapter() != null);
        assertEquals(3, pictures.getAdapter().getCount());
        // Chooses the second picture of the album.
        pictures.performItemClick(null, 1, 0);
        // Results go back in reverse order, grid to albums and then albums to photos, as the
        // screens would unwind.
        back(albums, gridRequest, grid);
        back(photos, fbRequest, albums);
        waitFor(() -> me().getPictures().size() == 3);
        String link = me().getPictures().get(2).getThumbUrl();
        // The message shows the URL if the suffix does not match.
        assertTrue(link, link.endsWith("/pictures/fb-100112.png"));

        // made main, it is the account tab's picture on return
        settle();
        // Row 2 holds the Facebook picture; entry 1 makes it main, so its URL becomes the first
        // picture's.
        pick(list.findViewHolderForAdapterPosition(2).itemView, 1);
        waitFor(() -> link.equals(me().getPictures().get(0).getThumbUrl()));
        click(photos, R.id.act_photo_close);
        // Hands the photo screen's result to home, which is what makes the account tab reload its
        // main picture.
        back(home, photosRequest, photos);
        ImageView main = tab.findViewById(R.id.fg_account_img_user);
        // The picture loads asynchronously, so the test waits until the drawable is a bitmap whose
        // pixel at (5, 5) has the expected colour.
        waitFor(() -> main.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) main.getDrawable()).getBitmap().getPixel(5, 5) == 0xFF6B8E23);
    }

    @Test
    public void preferencesAreSentAndTheSummaryAndChoicesFollowThem() throws Exception {
        View tab = accountTab("fb-token-1");
        // With no preference saved, the age summary shows the generic label.
        assertEquals(context.getString(R.string.his_age), text(tab, R.id.fg_account_txt_match_age));
        click(tab, R.id.fg_account_txt_match_age);
        IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        PreferenceActivity prefs = open(PreferenceActivity.class, request.intent);
        // A first visit shows the bars at their bounds: age 18 to 80 and size 140 to 210.
        assertEquals("18-80 140-210", ranges(prefs));
        ranges(prefs, 25, 35, 160, 176);
        // Entry 0 of the gender list gives MALE, and entry 1 of the origin and religion lists
        // gives the values checked below.
        pick(prefs, R.id.act_pref_genre, 0);
        pick(prefs, R.id.act_pref_ethnic, 1);
        pick(prefs, R.id.act_pref_religion, 1);
        click(prefs, R.id.act_pref_validate);
        // The preference screen finishes only after the server has answered, so finishing marks
        // the save as done.
        waitFor(prefs::isFinishing);
        assertEquals("MALE", me().getGenderFor());
        back(home, request, prefs);
        assertEquals(context.getString(R.string.lbl_him), text(tab, R.id.fg_account_txt_match_label));
        assertEquals("25-35 ans", text(tab, R.id.fg_account_txt_match_age));
        assertEquals("160-176 cm", text(tab, R.id.fg_account_txt_match_height));
        assertEquals(context.getString(R.string.Caucasian_male), text(tab, R.id.fg_account_txt_match_ethnic));
        assertEquals(context.getString(R.string.Christianity_male), text(tab, R.id.fg_account_txt_match_religion));
        // the next choices (the home screen opened again): Mehdi alone is a man of 25 to 35,
        // 160 to 176 cm, of the first origin and religion (one row, then the load-more row)
        RecyclerView choices = Robolectric.buildActivity(HomeActivity.class).setup().get().findViewById(R.id.fg_home_recycler);
        // A HomeActivity built again loads the choices with the new preferences; the wait also
        // requires a laid-out first row.
        waitFor(() -> choices.getAdapter().getItemCount() == 2 && choices.getChildCount() > 0
                && text(choices.getChildAt(0), R.id.item_choice_title).startsWith("Mehdi, "));

        // ranges back at their bounds are sent as no preference (0)
        click(tab, R.id.fg_account_txt_match_height);
        // The second visit reads the saved ranges back before moving the pins to the bounds.
        request = shadowOf(home).getNextStartedActivityForResult();
        prefs = open(PreferenceActivity.class, request.intent);
        assertEquals("25-35 160-176", ranges(prefs));
        ranges(prefs, 18, 80, 140, 210);
        click(prefs, R.id.act_pref_validate);
        waitFor(prefs::isFinishing);
        Preference sent = me().getPreference();
        // All four values are 0, so a range left at its bounds counts as no preference.
        assertEquals("0 0 0 0", sent.getAgeMin() + " " + sent.getAgeMax() + " " + sent.getSizeMin() + " " + sent.getSizeMax());
        back(home, request, prefs);
        // With no height preference the summary returns to the generic label.
        assertEquals(context.getString(R.string.his_size), text(tab, R.id.fg_account_txt_match_height));
    }

    /** Moves the pins of the age and size bars, as a finger would. */
    private static void ranges(Activity prefs, int ageMin, int ageMax, int sizeMin, int sizeMax) {
        ((RangeBar) prefs.findViewById(R.id.act_pref_rangebar_age)).setRangePinsByValue(ageMin, ageMax);
        ((RangeBar) prefs.findViewById(R.id.act_pref_rangebar_size)).setRangePinsByValue(sizeMin, sizeMax);
    }

    /**
     * Formats the four range labels as "ageMin-ageMax sizeMin-sizeMax", for example "18-80
     * 140-210".
     */
    private static String ranges(Activity prefs) {
        return text(prefs, R.id.search_age_min) + "-" + text(prefs, R.id.search_age_max) + " "
                + text(prefs, R.id.search_size_min) + "-" + text(prefs, R.id.search_size_max);
    }

    @Test
    public void settingsReachTheServerAndUnregisterRemovesTheMember() throws Exception {
        View tab = accountTab("fb-token-1");
        click(tab, R.id.fg_account_txt_settings);
        // The result of this settings screen is never handed back to home in this test.
        SettingsActivity settings = open(SettingsActivity.class, shadowOf(home).getNextStartedActivityForResult().intent);
        // Lets the settings load so the switches show the server's values before they are toggled.
        settle();
        click(settings, R.id.act_settings_switch_notif_msg);
        // Each switch starts on, so one click turns the notification off on the server and in the
        // user.
        waitFor(() -> !me().getNotifMessage());
        click(settings, R.id.act_settings_switch_notif_new_choice);
        waitFor(() -> !me().getNotifChoice());
        click(settings, R.id.act_settings_txt_contact);
        // Saying yes in the rating dialog opens the store page through an implicit market intent.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_butt_yes));
        assertEquals("market://details?id=com.melrara.today", started(settings));
        click(settings, R.id.act_settings_txt_cgu);
        assertEquals(InfoActivity.class.getName(), started(settings));

        // the reasons offered are the server's
        click(settings, R.id.act_settings_txt_delete);
        // The delete reasons appear in a window that is not tracked as a dialog, so the list is
        // taken from the last view added to the window manager.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(
                settings.getSystemService(Context.WINDOW_SERVICE))).getViews();
        ListView reasons = findList(windows.get(windows.size() - 1));
        assertEquals(4, reasons.getAdapter().getCount());
        assertEquals("Autre raison", reasons.getAdapter().getItem(3).toString());
        // Picks the last of the four reasons; idling lets the confirmation dialog appear before OK
        // is pressed.
        reasons.performItemClick(null, 3, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ok(ShadowAlertDialog.getLatestAlertDialog());
        waitFor(settings::isFinishing);
        // Signs in as another member, because the deleted member has no session left; a visit to
        // member 1 then reports that user as not found.
        signIn("fb-token-2");
        assertTrue(answer(api().sendUserVisit(1)).contains("USER_NOT_FOUND"));
    }

    /**
     * Depth-first search that returns the first ListView under view, or null when there is none;
     * the loop does not run for a view that is not a ViewGroup.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void logoutReturnsToLoginWithNoSessionLeft() throws Exception {
        View tab = accountTab("fb-token-1");
        // An empty permission list still sets a current Facebook token, which logout must clear.
        facebook();
        // Starts a Digits session so the test can check that logout ends it too.
        Digits.authenticate(new AuthConfig.Builder().build());
        click(tab, R.id.fg_account_txt_settings);
        IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        SettingsActivity settings = open(SettingsActivity.class, request.intent);
        click(settings, R.id.act_settings_txt_logout);
        ok(ShadowAlertDialog.getLatestAlertDialog());
        waitFor(settings::isFinishing);
        // Home handles the settings result by starting LoginActivity and finishing itself.
        back(home, request, settings);
        assertEquals(LoginActivity.class.getName(), started(home));
        assertTrue(home.isFinishing());
        // The user, the Facebook token and the Digits session must all be gone.
        assertNull(AppGlobalVars.getUser());
        assertNull(AccessToken.getCurrentAccessToken());
        assertNull(Digits.getActiveSession());
        // the cookie kept on the device opens no session any more
        assertTrue(answer(api().getNotif()).contains("ERROR_CONNECTION"));
    }

    @Test
    public void infoOpensCguStoreAndContactWhichSendsTheMessage() throws Exception {
        // InfoActivity is built on its own, without the home screen, after a plain sign-in.
        signIn("fb-token-1");
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        assertEquals("Version 1.0", text(info, R.id.info_txt_version));
        click(info, R.id.info_cgu);
        assertEquals(CGUActivity.class.getName(), started(info));
        click(info, R.id.info_txt_google_play);
        assertEquals("market://details?id=com.melrara.today", started(info));
        click(info, R.id.info_contact);
        // The contact screen is started with a plain intent, not for a result.
        ContactActivity contact = open(ContactActivity.class, shadowOf(info).getNextStartedActivity());
        // The e-mail field is filled in from the signed-in member.
        assertEquals("karim@example.com", text(contact, R.id.contact_edit_mail));
        // Sending with an empty message only shows a warning and makes no call.
        click(contact, R.id.contact_butt_send);
        assertEquals(context.getString(R.string.Message_empty),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((EditText) contact.findViewById(R.id.contact_edit_message)).setText("Bonjour, une question.");
        // an HTTP error says so and gives the button back
        Object send = endpoints().remove("contact");
        click(contact, R.id.contact_butt_send);
        waitFor(() -> context.getString(R.string.connection_error).equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // After the error the send button is shown again, so the member can retry.
        assertTrue(view(contact, R.id.contact_butt_send).isShown());
        endpoints().put("contact", send);
        click(contact, R.id.contact_butt_send);
        waitFor(() -> context.getString(R.string.Message_sent).equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // Pressing OK on the confirmation finishes the contact screen.
        ok(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(contact.isFinishing());
    }
}
