/*
 * Checks the backend server's rules by calling it through the app's Retrofit API and reading
 * replies with the app's own parsers, so each test also exercises that parsing. Small helpers turn
 * a call into its body, a member, an error string, a member list, a set of ids or message texts;
 * digits builds the verification header a phone sign-in sends, and text and file build multipart
 * parts. Calls run as whichever member signed in last, and the expected ids, counts, credits and
 * intervals follow the seed the server loads.
 */
package com.melrara.today.backend;

import static com.melrara.today.network.deserializer.RetrofitParser.*;
import static org.junit.Assert.*;

import android.net.Uri;

import com.digits.sdk.android.DigitsOAuthSigning;
import com.melrara.today.AppTestBase;
import com.melrara.today.R;
import com.melrara.today.models.Message;
import com.melrara.today.models.Notification;
import com.melrara.today.models.Picture;
import com.melrara.today.models.User;
import com.melrara.today.network.retrofit.ApiClient;
import com.melrara.today.network.ws.WsResponse;
import com.melrara.today.utils.AppGlobalVars;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import backend.BackendServer;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.junit.Test;

import retrofit2.Call;
import retrofit2.Response;

/** The backend stand-in's rules, read through the app's own calls and parsers. */
public class BackendRulesTest extends AppTestBase {

    /**
     * Executes synchronously; Retrofit gives a null body for a non-2xx reply.
     */
    private static ResponseBody run(Call<ResponseBody> call) throws Exception {
        return call.execute().body();
    }

    /**
     * Casts the parsed data to User, so it is only valid where the reply carries a member.
     */
    private static User member(Call<ResponseBody> call) throws Exception {
        return (User) parseUserResponse(run(call)).getData();
    }

    /**
     * Tests read a null error message as success, as in assertNull(error(...)).
     */
    private static String error(Call<ResponseBody> call) throws Exception {
        return parseErrorResponse(run(call)).getErrorMsg();
    }

    /**
     * Unchecked cast: the element type is whatever the parser stored in the data.
     */
    @SuppressWarnings("unchecked")
    private static <T> List<T> list(WsResponse response) {
        return (List<T>) response.getData();
    }

    private static List<User> users(Call<ResponseBody> call) throws Exception {
        return list(parseChoicesResponse(run(call)));
    }

    private static Set<Integer> ids(Call<ResponseBody> call) throws Exception {
        return users(call).stream().map(User::getId).collect(Collectors.toSet());
    }

    private static List<Message> messages(Call<ResponseBody> call) throws Exception {
        return list(parseMessagessResponse(run(call)));
    }

    private static List<String> texts(List<Message> messages) {
        return messages.stream().map(Message::getContent).collect(Collectors.toList());
    }

    /**
     * Fixed key, secret and token secret with the phone number as the token, so only the phone
     * varies between these sign-ins.
     */
    private static String digits(String phone) {
        return new DigitsOAuthSigning(new TwitterAuthConfig("key", "secret"), new TwitterAuthToken(phone, "s"))
                .getOAuthEchoHeadersForVerifyCredentials().get("X-Verify-Credentials-Authorization");
    }

    private static RequestBody text(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    private static MultipartBody.Part file(byte[] bytes) {
        return MultipartBody.Part.createFormData("file", "me.jpg", RequestBody.create(MediaType.parse("image/png"), bytes));
    }

    @Test
    public void signInByFacebookOrPhoneOpensASession() throws Exception {
        // Unknown and banned tokens fail with distinct errors, and without a session the
        // notifications call is refused.
        assertEquals("ERROR_CONNECTION", parseUserResponse(run(api().connectFb("no-such-token", "DROID"))).getErrorMsg());
        assertEquals("ERROR_USER_BANNED", parseUserResponse(run(api().connectFb("fb-token-banned", "DROID"))).getErrorMsg());
        assertEquals("ERROR_CONNECTION", parseNotif(run(api().getNotif())).getErrorMsg());
        User nadia = signIn("fb-token-new");
        assertNull(nadia.getCity());
        // Two sign-ins with one token give the same id, so the first created the member and the
        // second found it.
        assertEquals(nadia.getId(), signIn("fb-token-new").getId());

        // An unregistered phone is told to register; registerDigits then creates it with a birth
        // date in seconds and a three-byte picture.
        assertEquals("ERROR_USER_NOT_REGISTER", parseUserResponse(run(api().connectDigits(digits("+33600000002")))).getErrorMsg());
        assertEquals("Yanis", member(api().connectDigits(digits("+33600000001"))).getFirstName());
        Response<ResponseBody> registered = api().registerDigits(text(digits("+33600000002")), text("FEMALE"), text("Lina"),
                820454400L, text("Nantes"), text("France"), 47.21, -1.55, text("DROID"), file(new byte[]{1, 2, 3})).execute();
        // The registration reply's cookie is stored so later calls run as the new member, which
        // the last assertion checks.
        ApiClient.getCookieFromResponse(context, registered);
        User lina = (User) parseUserResponse(registered.body()).getData();
        assertEquals("Nantes", lina.getCity());
        assertEquals(1, lina.getPictures().size());
        assertEquals(lina.getId(), member(api().connectDigits(digits("+33600000002"))).getId());
        // the cookie stored names Lina's session
        assertEquals(lina.getId(), member(api().updateDetails(true, true)).getId());
    }

    @Test
    public void choicesFollowThePreferences() throws Exception {
        signIn("fb-token-1");
        Set<Integer> daily = ids(api().getChoices());
        // The daily choices are three of the four candidates 4 to 7; getMoreUsers(0) adds one more
        // outside them, and page 1 is empty.
        assertEquals(3, daily.size());
        assertTrue(Set.of(4, 5, 6, 7).containsAll(daily));
        Set<Integer> more = ids(api().getMoreUsers(0));
        assertEquals(1, more.size());
        assertFalse(daily.containsAll(more));
        assertTrue(users(api().getMoreUsers(1)).isEmpty());

        // Preferences narrow the choices: MALE alone gives 2 and 3, age 20 to 35 and height 160 to
        // 170 with the two 2s leave only 4, and ages 90 to 99 leave none with extra data false.
        member(api().updatePreferences(null, null, null, null, 0, 0, "MALE"));
        assertEquals(Set.of(2, 3), ids(api().getChoices()));
        member(api().updatePreferences(20, 35, 160, 170, 2, 2, "FEMALE"));
        assertEquals(Set.of(4), ids(api().getChoices()));
        member(api().updatePreferences(90, 99, null, null, 0, 0, "FEMALE"));
        WsResponse none = parseChoicesResponse(run(api().getChoices()));
        assertEquals(false, none.getExtraData());
        assertTrue(list(none).isEmpty());
    }

    @Test
    public void aSelectionOpensATimedPickAndBothChoosingIsAMatch() throws Exception {
        signIn("fb-token-1");
        // A null error means the selection succeeded; the selected member then comes back once
        // from getNewChoices with about a day left, over 86000 seconds, and a second call returns
        // nothing.
        assertNull(error(api().select(4)));
        User sarah = users(api().getNewChoices()).get(0);
        assertEquals(4, (int) sarah.getId());
        assertFalse(sarah.is_pick_me());
        assertTrue(sarah.getExpire_interval() > 86000);
        assertTrue(users(api().getNewChoices()).isEmpty());
        // Selecting the same member again is refused, with the seconds left as extra data.
        WsResponse again = parseErrorResponse(run(api().select(4)));
        assertEquals("USER_ALREADY_SELECTED", again.getErrorMsg());
        assertTrue((Integer) again.getExtraData() > 86000);
        // the countdown panel
        WsResponse countdown = parseChoicesResponse(run(api().getChoices()));
        assertEquals(true, countdown.getExtraData());
        assertTrue(list(countdown).isEmpty());
        assertTrue(AppGlobalVars.getTimerInterval() > 86000);

        signIn("fb-token-2");
        assertEquals("USER_ALREADY_EXIST", error(api().select(2)));
        assertFalse(users(api().getNewChoices()).get(0).is_pick_me());
        // Once the second token's member selects member 1 back, is_pick_me turns true on both
        // sides of the pick.
        assertNull(error(api().select(1)));
        assertTrue(users(api().getNewChoices()).get(0).is_pick_me());
        signIn("fb-token-1");
        assertTrue(users(api().getNewChoices()).get(0).is_pick_me());
    }

    @Test
    public void paidChoicesAndExtensionsCostACreditAndAReceiptIsRefused() throws Exception {
        // The third token's member has no credits: its first selection is free, while paid
        // choices, a second selection and an extension each answer NEED_CREDITS.
        signIn("fb-token-3");
        assertEquals("NEED_CREDITS", parseChoicesResponse(run(api().getPaidChoices())).getErrorMsg());
        assertNull(error(api().select(5)));
        assertEquals("NEED_CREDITS", error(api().select(4)));
        assertEquals("NEED_CREDITS", parseExtendResponse(run(api().extend(5))).getErrorMsg());

        signIn("fb-token-1");
        User first = users(api().getChoices()).stream().filter(User::getAvailable).findFirst().get();
        assertNull(error(api().select(first.getId())));
        List<User> paid = users(api().getPaidChoices());
        assertEquals(1, paid.size());
        assertTrue(paid.get(0).getNeedPaid());
        // The member starts with 3 credits here; the paid selection and the extension take one
        // each, so 3 - 1 - 1 leaves 1 after the refused receipt.
        assertEquals(3, (int) signIn("fb-token-1").getCredits());
        assertNull(error(api().select(paid.get(0).getId())));
        // Extending adds another day, so the time left exceeds two days.
        assertTrue((int) parseExtendResponse(run(api().extend(first.getId()))).getData() > 2 * 86000);
        // The receipt call is executed directly so its cookie can be stored before the body is
        // parsed.
        Response<ResponseBody> receipt = api().checkReceptAndroid("{}", "c2ln").execute();
        ApiClient.getCookieFromResponse(context, receipt);
        assertEquals("ERROR_RECEIPT", parseUserResponse(receipt.body()).getErrorMsg());
        assertEquals(1, (int) signIn("fb-token-1").getCredits());
    }

    @Test
    public void blockHidesBothWays() throws Exception {
        signIn("fb-token-1");
        // Visiting and alerting leave 4 in the choices; the block removes 4 and makes it
        // unselectable, and the second token's member, the one blocked, cannot find member 1
        // either.
        assertTrue(parseWsStatus(run(api().sendUserVisit(4))));
        assertTrue(parseWsStatus(run(api().addAlert(4))));
        assertTrue(parseWsStatus(run(api().block(4, 1))));
        assertEquals(Set.of(5, 6, 7), ids(api().getChoices()));
        assertEquals("USER_NOT_FOUND", error(api().select(4)));
        signIn("fb-token-2");
        assertEquals("USER_NOT_FOUND", error(api().select(1)));
    }

    @Test
    public void messagesAreStoredPagedListedAndNotified() throws Exception {
        signIn("fb-token-1");
        run(api().select(4));
        // Three messages are sent in order; created_at bounds are exclusive, so after the first
        // gives the last two and before the third gives the first two.
        for (String text : new String[]{"Salut", "Ça va ?", "À ce soir"}) {
            assertFalse(parseMessagessResponse(run(api().sendMessage(4, text))).isHasError());
        }
        List<Message> page = messages(api().getMessages(4, null, null));
        assertEquals(Arrays.asList("Salut", "Ça va ?", "À ce soir"), texts(page));
        assertEquals(Arrays.asList("Ça va ?", "À ce soir"), texts(messages(api().getMessages(4, page.get(0).getCreated_at(), null))));
        assertEquals(Arrays.asList("Salut", "Ça va ?"), texts(messages(api().getMessages(4, null, page.get(2).getCreated_at()))));

        signIn("fb-token-2");
        // The first read counts one new pick and three messages and resets them, so the second
        // read is all zeros.
        Notification news = (Notification) parseNotif(run(api().getNotif())).getData();
        assertEquals(1, news.getNewPicks());
        assertEquals(3, news.getNewMessages());
        Notification none = (Notification) parseNotif(run(api().getNotif())).getData();
        assertEquals(0, none.getNewPicks() + none.getNewMessages());
        // The conversation list gives one entry per member with its latest message and the pick's
        // time left.
        List<Message> talks = messages(api().getList(null, null));
        assertEquals(Arrays.asList("À ce soir"), texts(talks));
        assertEquals(1, (int) talks.get(0).getUser().getId());
        assertTrue(talks.get(0).getUser().getExpire_interval() > 86000);
    }

    @Test
    public void anExpiredPickRefusesMessagesUntilExtended() throws Exception {
        // The server restarts with a seed whose timer and pick intervals are 1 second, so the pick
        // expires within the 2.1 s sleep; the property is cleared in finally whether or not the
        // start succeeds.
        server.stop();
        Path seed = Files.writeString(Files.createTempFile("seed", ".json"),
                Files.readString(Paths.get("stubs/backend/seed.json")).replaceAll("(timer|pick)_interval\": 86400", "$1_interval\": 1"));
        System.setProperty("backend.seed", seed.toString());
        try {
            server = BackendServer.start(Uri.parse(context.getString(R.string.url_ws)).getPort());
        } finally {
            System.clearProperty("backend.seed");
        }
        signIn("fb-token-1");
        run(api().select(4));
        Thread.sleep(2100);
        assertEquals("PICK_EXPIRED", parseMessagessResponse(run(api().sendMessage(4, "Hello"))).getErrorMsg());
        // An expired pick frees the choices, and extending restores more than a day, after which
        // the same message is accepted.
        assertFalse(users(api().getChoices()).isEmpty());
        assertTrue((int) parseExtendResponse(run(api().extend(4))).getData() > 86000);
        assertEquals(Arrays.asList("Hello"), texts(messages(api().sendMessage(4, "Hello"))));
    }

    @Test
    public void updatesAnswerTheUpdatedMember() throws Exception {
        signIn("fb-token-new");
        // Each update overload answers with the member after the change is applied.
        assertEquals("Lyon", member(api().updateDetails("Lyon", "France", 45.76f, 4.83f)).getCity());
        User details = member(api().updateDetails(820454400L, 1, 2, null, 1, "Bonjour", "Lyon", "France", 45.76f, 4.83f, 168));
        assertEquals(2, (int) details.getEthnic());
        assertEquals(820454400, (int) details.getBirthdate());
        User settings = member(api().updateDetails(false, true));
        assertFalse(settings.getNotifMessage());
        assertTrue(settings.getNotifChoice());
        // The presentation set by the details update is still there after the settings update.
        assertEquals("Bonjour", settings.getPresentation());
        User prefs = member(api().updatePreferences(25, 35, null, null, 2, 0, "MALE"));
        assertEquals(25, (int) prefs.getPreference().getAgeMin());
        assertEquals("MALE", prefs.getGenderFor());
    }

    @Test
    public void picturesAreUploadedMadeMainAndRemoved() throws Exception {
        signIn("fb-token-1");
        byte[] jpeg = {1, 2, 3};
        // The upload lands at index 2, after the member's two seeded pictures, and its thumbnail
        // URL serves back the exact bytes.
        Picture added = member(api().uploadPicture(file(jpeg))).getPictures().get(2);
        try (InputStream in = new URL(added.getThumbUrl()).openStream()) {
            assertArrayEquals(jpeg, in.readAllBytes());
        }
        String link = "http://localhost/graph/10011/picture";
        // A linked picture keeps the link as its thumbnail and lands at index 3, while an empty
        // link is refused with ERROR_PICTURE.
        assertEquals(link, member(api().uploadUrlPicture(link)).getPictures().get(3).getThumbUrl());
        assertEquals("ERROR_PICTURE", parseUserResponse(run(api().uploadUrlPicture(""))).getErrorMsg());
        // Making a picture main moves it to index 0.
        assertEquals(added.getId(), member(api().setMainPicture(added.getId())).getPictures().get(0).getId());
        assertTrue(member(api().removePicture(1)).getPictures().stream().noneMatch(p -> p.getId() == 1));
    }

    @Test
    public void inviteContactLogoutAndUnregister() throws Exception {
        // contact and unregisterStatus both answer without a session; the unregister status list
        // has four entries.
        assertTrue(parseWsStatus(run(api().contact("lina@example.com", "Bonjour"))));
        assertEquals(4, list(parseUnregisterStatues(run(api().unregisterStatus()))).size());
        signIn("fb-token-1");
        // One code is accepted with OK, while the other answers INVIT_EXIST.
        assertEquals("OK", parseInvitResponse(run(api().addInvitCode("SARAH4"))).getErrorMsg());
        assertEquals("INVIT_EXIST", parseInvitResponse(run(api().addInvitCode("YANIS2"))).getErrorMsg());
        // Logout ends the session, so the notifications call is refused.
        assertTrue(parseWsStatus(run(api().logout())));
        assertEquals("ERROR_CONNECTION", parseNotif(run(api().getNotif())).getErrorMsg());
        signIn("fb-token-2");
        // Unregistering ends the session too; afterwards member 1's choices no longer hold 4, and
        // signing the second token back in marks the member reactivated.
        assertTrue(parseWsStatus(run(api().unregister(1))));
        assertEquals("ERROR_CONNECTION", parseNotif(run(api().getNotif())).getErrorMsg());
        signIn("fb-token-1");
        assertEquals(Set.of(5, 6, 7), ids(api().getChoices()));
        assertTrue(signIn("fb-token-2").getIsReactived());
    }
}
