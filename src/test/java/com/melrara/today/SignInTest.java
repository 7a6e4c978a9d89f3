/*
 * Drives the login screen through its sign-in paths: an already valid Facebook token or Digits
 * session, a server newer than the app, failing startup calls, the Facebook button, the phone
 * button, the registration wizard and the first-position screen. Sign-in inputs are set through
 * two system properties, and clearSettings removes them together with the backend seed path after
 * each test. Screens are built with start(), driven with tap() and allow(), and the next activity
 * is read with next(), which waits past intents that name no app class. The Geocoder shadow
 * answers every reverse lookup with the same city, so position texts are fixed.
 */
package com.melrara.today;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.digits.sdk.android.AuthConfig;
import com.digits.sdk.android.Digits;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.melrara.today.activity.HomeActivity;
import com.melrara.today.activity.LoginActivity;
import com.melrara.today.models.User;
import com.melrara.today.position.InitPositionActivity;
import com.melrara.today.register.RegisterActivity;
import com.melrara.today.utils.AppGlobalVars;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import backend.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Start, Facebook and phone sign-in, registration wizard, first position.
 */
@Config(shadows = SignInTest.GeocoderInLyon.class)
public class SignInTest extends AppTestBase {

    /**
     * System property holding the phone number a test signs in with.
     */
    private static final String PHONE = "com.digits.sdk.android.StandInPhone";
    /**
     * System property holding the Facebook token the Facebook button signs in with.
     */
    private static final String FB = "com.facebook.sdk.StandInToken";

    /**
     * The Geocoder names every position Lyon, France (Robolectric's keeps its answer per Geocoder,
     * and the app makes its own).
     */
    @Implements(Geocoder.class)
    public static class GeocoderInLyon {
        /**
         * Ignores the coordinates and max and returns one address, whose locality and country give
         * the "Lyon, France" text the position tests expect.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.FRANCE);
            address.setLocality("Lyon");
            address.setCountryName("France");
            return Collections.singletonList(address);
        }
    }

    /**
     * Runs after each test so a property set by one test cannot change the sign-in or the seed
     * file the server reads in the next.
     */
    @After
    public void clearSettings() {
        System.clearProperty(PHONE);
        System.clearProperty(FB);
        System.clearProperty("backend.seed");
    }

    @Test
    public void startSignsInALiveFacebookTokenOrDigitsSessionWithoutATap() {
        // The expiry is set one minute ahead so the token is still valid when the login screen
        // starts.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token-1", "1001", null, new Date(System.currentTimeMillis() + 60000)));
        assertEquals(HomeActivity.class.getName(), next(start()));
        assertEquals("Karim", AppGlobalVars.getUser().getFirstName());

        // With the Facebook token cleared, only the Digits session remains, so the second start
        // goes through the phone path.
        AccessToken.setCurrentAccessToken(null);
        Digits.authenticate(new AuthConfig.Builder().build());
        assertEquals(HomeActivity.class.getName(), next(start()));
        assertEquals("Yanis", AppGlobalVars.getUser().getFirstName());
    }

    @Test
    public void anAppOlderThanTheServerShowsTheUpdateDialogAndSignsNoOneIn() throws Exception {
        // The server is restarted on the port of the app's web-service URL, reading a copy of the
        // seed whose version string is raised, so the app's own version is older than the
        // server's.
        server.stop();
        File seed = File.createTempFile("seed", ".json");
        seed.deleteOnExit();
        Files.write(seed.toPath(), new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")), "UTF-8")
                .replace("\"version\": \"1.0\"", "\"version\": \"1.0.1\"").getBytes("UTF-8"));
        System.setProperty("backend.seed", seed.getPath());
        server = BackendServer.start(Uri.parse(context.getString(R.string.url_ws)).getPort());
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token-1", "1001", null, new Date(System.currentTimeMillis() + 60000)));

        LoginActivity login = start();
        // waitFor polls until the update dialog shows; settle then lets pending work finish, so
        // the checks for no started screen and no member are not read too early.
        waitFor(() -> dialogShows(R.string.update_app_message));
        settle();
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(AppGlobalVars.getUser());
    }

    @Test
    public void aStartWhoseVersionOrDeviceReplyFailsTakesTheLoaderAway() throws Exception {
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token-1", "1001", null, new Date(System.currentTimeMillis() + 60000)));
        // Each removed endpoint makes one startup call fail, and the loader must be gone after
        // either failure.
        endpoints().remove("getVersion");
        start();
        settle();
        assertFalse(loaderShows());
        endpoints().remove("registerDevice");
        start();
        settle();
        assertFalse(loaderShows());
        // refused: the device is answered as a sign-in without a token
        endpoints().put("registerDevice", endpoints().get("users/connect"));
        start();
        waitFor(() -> dialogShows(R.string.connection_error));
        assertFalse(loaderShows());
    }

    /**
     * True while any progress dialog shown during this test is still showing.
     */
    private static boolean loaderShows() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    @Test
    public void facebookButtonGoesHomeOrToTheFirstPositionAndABannedMemberStays() {
        // A known token opens home, while a new member with no position yet is sent to the
        // first-position screen.
        assertEquals(HomeActivity.class.getName(), next(facebookButton("fb-token-1")));
        assertEquals(InitPositionActivity.class.getName(), next(facebookButton("fb-token-new")));
        assertEquals("Nadia", AppGlobalVars.getUser().getFirstName());

        // The current member is cleared so the banned attempt can be shown to set none.
        AppGlobalVars.setUser(null);
        Activity login = facebookButton("fb-token-banned");
        waitFor(() -> dialogShows(R.string.connection_error_banned));
        // The login screen stays open and starts nothing after a ban.
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(AppGlobalVars.getUser());
    }

    @Test
    public void phoneButtonGoesHomeForAKnownPhone() {
        System.setProperty(PHONE, "+33600000001");
        assertEquals(HomeActivity.class.getName(), next(tap(start().findViewById(R.id.act_login_register))));
        assertEquals("Yanis", AppGlobalVars.getUser().getFirstName());
    }

    @Test
    public void aPhoneSignInAnsweredWithoutItsMemberStillOpensHome() throws Exception {
        System.setProperty(PHONE, "+33600000001");
        // The phone sign-in endpoint is mapped to the device-registration answer, so its reply
        // carries no member; home must still open.
        endpoints().put("users/connectDigits", endpoints().get("registerDevice"));
        assertEquals(HomeActivity.class.getName(), next(tap(start().findViewById(R.id.act_login_register))));
    }

    @Test
    public void aNewPhoneRegistersThroughTheWizardAndGoesHome() throws Exception {
        System.setProperty(PHONE, "+33600000002");
        Activity login = tap(start().findViewById(R.id.act_login_register));
        // The wizard is built by hand from the intent the login screen started, since Robolectric
        // records started activities without launching them.
        Intent intent = nextIntent(login);
        assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(login.isFinishing());
        ActivityController<RegisterActivity> wizard = Robolectric.buildActivity(RegisterActivity.class, intent).setup();
        RegisterActivity reg = wizard.get();
        ViewPager pager = reg.findViewById(R.id.act_reg_container);
        View nextButton = reg.findViewById(R.id.act_reg_txt_next);

        // With the name still empty, next shows the empty-field toast and stays on page 0.
        tap(nextButton);
        assertEquals(context.getString(R.string.Message_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(0, pager.getCurrentItem());

        ((EditText) reg.findViewById(R.id.fg_reg_edit_name)).setText("Lina");
        tap(nextButton);
        tap(reg.findViewById(R.id.fg_reg_layout_female));
        // the screen turned: made anew, it keeps the answers given so far
        reg = wizard.recreate().get();
        pager = reg.findViewById(R.id.act_reg_container);
        nextButton = reg.findViewById(R.id.act_reg_txt_next);
        tap(nextButton);
        ((DatePicker) reg.findViewById(R.id.fg_reg_pickerdate)).updateDate(1996, 4, 12);
        tap(nextButton);
        // Name, gender and birth date are done, so page 3 is the photo page.
        assertEquals(3, pager.getCurrentItem());

        tap(reg.findViewById(R.id.fg_reg_img));
        // The gallery pick is only started once the permission the photo tap asked for is granted.
        allow(reg);
        Intent pick = shadowOf(reg).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // an entry with nothing behind it is no photo
        shadowOf(reg).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/41")));
        // An entry that cannot be read as a picture leaves next disabled.
        assertFalse(nextButton.isEnabled());
        tap(reg.findViewById(R.id.fg_reg_img));
        // This pick points at a real picture; its size and colour are checked again on the
        // thumbnail the server serves at the end.
        shadowOf(reg).receiveResult(shadowOf(reg).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(galleryPicture(42, 64, 48, 0xFFFF8C00)));
        tap(nextButton);
        assertEquals(4, pager.getCurrentItem());

        // A last known GPS fix is placed before the GPS button is tapped, so after the permission
        // is granted the position resolves through the Geocoder shadow.
        placeDevice(reg);
        tap(reg.findViewById(R.id.position_gps));
        allow(reg);
        assertEquals("Lyon, France", ((TextView) reg.findViewById(R.id.map_txt_posiiton)).getText().toString());
        tap(reg.findViewById(R.id.act_pos_btn_validate));
        assertEquals(HomeActivity.class.getName(), next(reg));
        User me = AppGlobalVars.getUser();
        assertEquals("Lina", me.getFirstName());
        assertEquals("FEMALE", me.getGender());
        assertEquals("Lyon", me.getCity());
        assertEquals(1, me.getPictures().size());
        assertServedPicture(me.getPictures().get(0).getThumbUrl(), 64, 48, 0xFFFF8C00);
    }

    @Test
    public void firstPositionIsSavedAndGoesHome() throws Exception {
        // A new token gives a member without a position, the case this screen is for; the later
        // sign-in reads the member back to check the saved city.
        signIn("fb-token-new");
        placeDevice(context);
        InitPositionActivity screen = Robolectric.buildActivity(InitPositionActivity.class).setup().get();
        allow(screen);
        assertEquals("Lyon, France", ((TextView) screen.findViewById(R.id.map_txt_posiiton)).getText().toString());
        tap(screen.findViewById(R.id.act_pos_btn_validate));
        assertEquals(HomeActivity.class.getName(), next(screen));
        assertEquals("Lyon", signIn("fb-token-new").getCity());
    }

    /**
     * Matches only a showing AlertDialog whose message equals the given string resource.
     */
    private boolean dialogShows(int message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof AlertDialog
                    && context.getString(message).equals(shadowOf((AlertDialog) dialog).getMessage().toString())) {
                return true;
            }
        }
        return false;
    }

    /** A signed-out member taps the Facebook button of the account token. */
    private Activity facebookButton(String token) {
        // Logging out first leaves no current token, so the login screen waits for the button
        // instead of signing in on start.
        LoginManager.getInstance().logOut();
        System.setProperty(FB, token);
        LoginActivity login = start();
        // settle lets the startup calls finish so the button is shown and enabled, which tap
        // asserts.
        settle();
        return tap(login.findViewById(R.id.fb_login_button));
    }

    private LoginActivity start() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void placeDevice(Context context) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // The Geocoder shadow answers the same city for any coordinates, so only the presence of a
        // fix matters here.
        location.setLatitude(45.76);
        location.setLongitude(4.84);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** The member allows what the activity last asked for. */
    private static void allow(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, which is PERMISSION_GRANTED, so every requested permission
        // is reported granted.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
    }

    /** Taps a view as a finger would: only when it is shown and enabled. */
    private Activity tap(View view) {
        // Fails instead of clicking a hidden or disabled view, so a test cannot pass through a
        // button the member could not press.
        assertTrue(view.isShown() && view.isEnabled());
        view.performClick();
        // Idling the main looper runs work the click posted before the caller inspects the result.
        shadowOf(Looper.getMainLooper()).idle();
        // The view's context is returned so calls can chain onto the screen that owns the view.
        return (Activity) view.getContext();
    }

    /** The next screen of the app started, passing over the system's (permissions, gallery). */
    private Intent nextIntent(Activity activity) {
        // One-element array lets the lambda hand the intent out.
        Intent[] next = new Intent[1];
        waitFor(() -> {
            next[0] = shadowOf(activity).getNextStartedActivity();
            // getNextStartedActivity consumes each intent it returns, so intents without a
            // component, such as permission or gallery ones, are skipped until one naming an app
            // class arrives.
            return next[0] != null && next[0].getComponent() != null;
        });
        return next[0];
    }

    private String next(Activity activity) {
        return nextIntent(activity).getComponent().getClassName();
    }
}
