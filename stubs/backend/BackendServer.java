package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Store.FbAccount;
import backend.Store.FbAlbum;
import backend.Store.FbPhoto;
import backend.Store.Member;
import backend.Store.Msg;
import backend.Store.Pic;
import backend.Store.Pick;

/**
 * Stand-in for the app's server (url_ws, http://localhost:8780/api/): answers the ApiInterface
 * calls under /api/ from the state of a Store, serves pictures under /pictures/{name}, and stands
 * in for the Facebook Graph under /graph/ (me, albums, photos, album cover). The seed file is
 * stubs/backend/seed.json, or the one named by the system property backend.seed.
 */
public class BackendServer {

    static final String COOKIE = "TODAYSESSID";
    private static final List<String> OPEN = Arrays.asList("registerDevice", "getVersion", "contact",
            "users/connect", "users/connectDigits", "users/registerDigits", "users/unregister_status");

    private final HttpServer http;
    private final Store store;
    private final Map<String, Endpoint> api = new HashMap<>();

    interface Endpoint {
        JsonObject answer(Call c);
    }

    /** One API call: its fields and files, the session named by its cookie, and its member. */
    static class Call {
        final Map<String, String> fields = new HashMap<>();
        final Map<String, Forms.Upload> files = new HashMap<>();
        String sid;
        Member me;

        String text(String key) {
            String value = fields.get(key);
            return value == null || value.isEmpty() ? null : value;
        }

        Integer number(String key) {
            String value = text(key);
            return value == null ? null : (int) Double.parseDouble(value);
        }

        float decimal(String key) {
            String value = text(key);
            return value == null ? 0 : Float.parseFloat(value);
        }
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(8780);
        System.out.println("Backend stand-in listening on " + server.store.base + "/api/");
    }

    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    private BackendServer(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String base = "http://localhost:" + http.getAddress().getPort();
        store = Store.load(Paths.get(System.getProperty("backend.seed", "stubs/backend/seed.json")), base);
        api.put("registerDevice", this::registerDevice);
        api.put("getVersion", this::getVersion);
        api.put("contact", this::contact);
        api.put("users/connect", this::connect);
        api.put("users/connectDigits", this::connectDigits);
        api.put("users/registerDigits", this::registerDigits);
        api.put("users/unregister_status", this::unregisterStatus);
        api.put("users/updateDetails", this::updateDetails);
        api.put("users/updatePreferences", this::updatePreferences);
        api.put("users/updateToken", this::updateToken);
        api.put("users/logout", this::logout);
        api.put("users/unregister", this::unregister);
        api.put("users/getNotif", this::getNotif);
        api.put("users/visit", this::visit);
        api.put("users/block", this::block);
        api.put("users/addInvitCode", this::addInvitCode);
        api.put("users/checkReceiptDROID", this::checkReceipt);
        api.put("users/uploadPicture", this::uploadPicture);
        api.put("users/uploadUrlPicture", this::uploadUrlPicture);
        api.put("users/removePicture", this::removePicture);
        api.put("users/setMainPicture", this::setMainPicture);
        api.put("choices/getChoices", this::getChoices);
        api.put("choices/more", this::more);
        api.put("choices/getPaidChoices", this::getPaidChoices);
        api.put("choices/select", this::select);
        api.put("choices/getNewChoices", this::getNewChoices);
        api.put("choices/addAlert", this::addAlert);
        api.put("choices/extend", this::extend);
        api.put("messages/getNewPick", this::getNewPick);
        api.put("messages/getList", this::getList);
        api.put("messages/getMessages", this::getMessages);
        api.put("messages/sendMessage", this::sendMessage);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            if (path.startsWith("/api/")) {
                api(ex, path.substring(5));
            } else if (path.startsWith("/pictures/")) {
                Forms.Upload image;
                synchronized (store) {
                    image = store.image(path.substring(10));
                }
                send(ex, image == null ? 404 : 200, image == null ? "text/plain" : image.type,
                        image == null ? "no picture".getBytes() : image.bytes);
            } else if (path.startsWith("/graph/")) {
                graph(ex, path.substring(7));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
            json(ex, 500, status("ERROR_SERVER"));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String name) throws IOException {
        Endpoint endpoint = api.get(name);
        if (endpoint == null) {
            json(ex, 404, status("ERROR_NOT_FOUND"));
            return;
        }
        Call c = new Call();
        Forms.urlEncoded(ex.getRequestURI().getRawQuery(), c.fields);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            Forms.multipart(body, type, c.fields, c.files);
        } else {
            Forms.urlEncoded(new String(body, StandardCharsets.UTF_8), c.fields);
        }
        c.sid = Forms.attribute(ex.getRequestHeaders().getFirst("Cookie"), COOKIE);
        JsonObject answer;
        synchronized (store) {
            c.me = store.signedIn(c.sid);
            answer = c.me == null && !OPEN.contains(name) ? status("ERROR_CONNECTION") : endpoint.answer(c);
            // the session cookie goes back with every answer made within a session
            if (c.sid != null && store.sessions.containsKey(c.sid)) {
                ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + c.sid + "; path=/");
            }
        }
        json(ex, 200, answer);
    }

    private static void json(HttpExchange ex, int code, JsonObject body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static JsonObject status(String status) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        return o;
    }

    private static JsonObject ok() {
        return status("OK");
    }

    private JsonObject user(Call c) {
        JsonObject o = ok();
        o.add("user", store.json(c.me, c.me, null));
        return o;
    }

    private JsonObject choices(JsonArray users, Member me) {
        JsonObject o = ok();
        o.addProperty("has_results", users.size() > 0);
        o.addProperty("timerInterval", Math.max(0, me.waitUntil - Store.now()));
        o.add("users", users);
        return o;
    }

    // ---- device, version, contact

    private JsonObject registerDevice(Call c) {
        store.devices.put(c.text("gaid"), c.fields.get("ip"));
        return ok();
    }

    private JsonObject getVersion(Call c) {
        JsonObject version = new JsonObject();
        version.addProperty("droid", store.version);
        JsonObject o = ok();
        o.add("version", version);
        return o;
    }

    private JsonObject contact(Call c) {
        store.contacts.add(new String[]{c.me == null ? null : String.valueOf(c.me.id), c.text("email"), c.text("message")});
        return ok();
    }

    // ---- sign-in

    private JsonObject connect(Call c) {
        FbAccount fb = store.facebookByToken(c.text("token_facebook"));
        if (fb == null) {
            return status("ERROR_CONNECTION");
        }
        Member m = store.member(x -> fb.id.equals(x.facebookId));
        if (m == null) {
            m = store.newMember(fb.gender);
            m.facebookId = fb.id;
            m.firstName = fb.firstName;
            m.email = fb.email;
            m.birthdate = fb.birthdate;
        }
        return signIn(c, m, c.text("device"));
    }

    private JsonObject connectDigits(Call c) {
        String phone = phone(c.text("signature"));
        if (phone == null) {
            return status("ERROR_CONNECTION");
        }
        Member m = store.member(x -> phone.equals(x.phone));
        return m == null ? status("ERROR_USER_NOT_REGISTER") : signIn(c, m, null);
    }

    private JsonObject registerDigits(Call c) {
        String phone = phone(c.text("signature"));
        if (phone == null) {
            return status("ERROR_CONNECTION");
        }
        if (store.member(x -> phone.equals(x.phone)) != null) {
            return status("USER_ALREADY_EXIST");
        }
        Member m = store.newMember(c.text("gender"));
        m.phone = phone;
        m.firstName = c.text("first_name");
        m.birthdate = c.number("birthdate");
        m.city = c.text("city");
        m.country = c.text("country");
        m.latitude = c.decimal("latitude");
        m.longitude = c.decimal("longitude");
        for (Forms.Upload file : c.files.values()) {
            store.addPicture(m, file);
        }
        return signIn(c, m, c.text("device"));
    }

    /** The phone number a Digits echo header carries as its oauth_token. */
    private static String phone(String header) {
        Matcher m = header == null ? null : Pattern.compile("oauth_token=\"([^\"]+)\"").matcher(header);
        return m != null && m.find() ? m.group(1) : null;
    }

    private JsonObject signIn(Call c, Member m, String device) {
        if (m.banned) {
            return status("ERROR_USER_BANNED");
        }
        m.isReactived = m.unregistered;
        m.unregistered = false;
        if (device != null) {
            m.device = device;
        }
        c.sid = store.openSession(m);
        c.me = store.signedIn(c.sid);
        return user(c);
    }

    private JsonObject logout(Call c) {
        store.sessions.remove(c.sid);
        return ok();
    }

    private JsonObject unregisterStatus(Call c) {
        JsonObject o = ok();
        o.add("statuses", Store.GSON.toJsonTree(store.unregisterStatuses));
        return o;
    }

    private JsonObject unregister(Call c) {
        c.me.unregistered = true;
        c.me.unregisterReason = c.number("id");
        store.closeSessions(c.me);
        return ok();
    }

    // ---- profile, settings, pictures

    private JsonObject updateDetails(Call c) {
        Member m = c.me;
        Integer birthdate = c.number("birthdate");
        if (birthdate != null && birthdate > 0) {
            m.birthdate = birthdate;
        }
        m.fit = c.fields.containsKey("fit") ? c.number("fit") : m.fit;
        m.ethnic = c.fields.containsKey("ethnic") ? c.number("ethnic") : m.ethnic;
        m.style = c.fields.containsKey("style") ? c.number("style") : m.style;
        m.religion = c.fields.containsKey("religion") ? c.number("religion") : m.religion;
        m.size = c.fields.containsKey("size") ? c.number("size") : m.size;
        m.presentation = c.fields.containsKey("presentation") ? c.fields.get("presentation") : m.presentation;
        if (c.text("city") != null) {
            m.city = c.text("city");
            m.country = c.text("country");
            m.latitude = c.decimal("latitude");
            m.longitude = c.decimal("longitude");
        }
        if (c.fields.containsKey("notif_message")) {
            m.notifMessage = Boolean.parseBoolean(c.text("notif_message"));
        }
        if (c.fields.containsKey("notif_choice")) {
            m.notifChoice = Boolean.parseBoolean(c.text("notif_choice"));
        }
        return user(c);
    }

    private JsonObject updatePreferences(Call c) {
        Store.Preference p = c.me.preference;
        p.ageMin = zeroIfNull(c.number("age_min"));
        p.ageMax = zeroIfNull(c.number("age_max"));
        p.sizeMin = zeroIfNull(c.number("size_min"));
        p.sizeMax = zeroIfNull(c.number("size_max"));
        p.ethnic = zeroIfNull(c.number("ethnic"));
        p.religion = zeroIfNull(c.number("religion"));
        if (c.text("gender_for") != null) {
            c.me.genderFor = c.text("gender_for");
        }
        c.me.daily = null;
        return user(c);
    }

    private static int zeroIfNull(Integer value) {
        return value == null ? 0 : value;
    }

    private JsonObject updateToken(Call c) {
        c.me.pushToken = c.text("token");
        c.me.device = c.text("device");
        c.me.deviceId = c.text("device_id");
        return ok();
    }

    private JsonObject uploadPicture(Call c) {
        if (c.files.isEmpty()) {
            return status("ERROR_PICTURE");
        }
        for (Forms.Upload file : c.files.values()) {
            store.addPicture(c.me, file);
        }
        return user(c);
    }

    private JsonObject uploadUrlPicture(Call c) {
        String url = c.text("imageUrl");
        if (url == null || !url.matches("(?i)https?://.+")) {
            return status("ERROR_PICTURE");
        }
        Pic p = new Pic();
        p.id = ++store.lastPic;
        p.link = url;
        c.me.pictures.add(p);
        return user(c);
    }

    private Pic picture(Call c) {
        Integer id = c.number("id");
        for (Pic p : c.me.pictures) {
            if (id != null && p.id == id) {
                return p;
            }
        }
        return null;
    }

    private JsonObject removePicture(Call c) {
        Pic p = picture(c);
        if (p == null) {
            return status("PICTURE_NOT_FOUND");
        }
        c.me.pictures.remove(p);
        return user(c);
    }

    private JsonObject setMainPicture(Call c) {
        Pic p = picture(c);
        if (p == null) {
            return status("PICTURE_NOT_FOUND");
        }
        c.me.pictures.remove(p);
        c.me.pictures.add(0, p);
        return user(c);
    }

    // ---- other members

    private JsonObject visit(Call c) {
        Member o = store.visible(c.me, c.number("id"));
        if (o == null) {
            return status("USER_NOT_FOUND");
        }
        o.visits.add(new long[]{c.me.id, Store.now()});
        return ok();
    }

    private JsonObject block(Call c) {
        Member o = store.visible(c.me, c.number("id"));
        if (o == null) {
            return status("USER_NOT_FOUND");
        }
        c.me.blocked.put(o.id, zeroIfNull(c.number("case")));
        return ok();
    }

    private JsonObject addAlert(Call c) {
        Member o = store.visible(c.me, c.number("id"));
        if (o == null) {
            return status("USER_NOT_FOUND");
        }
        c.me.alerts.add(o.id);
        return ok();
    }

    private JsonObject addInvitCode(Call c) {
        String code = c.text("code");
        if (c.me.invitCodeUsed != null) {
            return status("INVIT_EXIST");
        }
        if (code == null || store.member(x -> x != c.me && code.equalsIgnoreCase(x.codeInvit)) == null) {
            return status("INVIT_UNKNOWN");
        }
        c.me.invitCodeUsed = code;
        return ok();
    }

    /**
     * A receipt verifies only against the store's public key. This server holds no key, so every
     * receipt is refused and nothing is granted.
     */
    private JsonObject checkReceipt(Call c) {
        return status("ERROR_RECEIPT");
    }

    // ---- choices and picks

    private JsonObject getChoices(Call c) {
        boolean waiting = c.me.waitUntil > Store.now();
        JsonObject o = choices(store.users(waiting ? new ArrayList<>() : store.daily(c.me), c.me), c.me);
        if (waiting) {
            // no users but results to come: the countdown until new choices
            o.addProperty("has_results", true);
        }
        return o;
    }

    private JsonObject more(Call c) {
        List<Member> further = store.further(c.me);
        int from = Math.max(0, zeroIfNull(c.number("page"))) * store.pageSize;
        return choices(store.users(further.subList(Math.min(from, further.size()),
                Math.min(from + store.pageSize, further.size())), c.me), c.me);
    }

    private JsonObject getPaidChoices(Call c) {
        if (c.me.credits <= 0) {
            return status("NEED_CREDITS");
        }
        List<Member> further = store.further(c.me);
        return choices(store.users(further.subList(0, Math.min(store.dailyChoices, further.size())), c.me), c.me);
    }

    private JsonObject select(Call c) {
        Member me = c.me;
        Member o = store.visible(me, c.number("id"));
        if (o == null) {
            return status("USER_NOT_FOUND");
        }
        long now = Store.now();
        Pick p = store.pick(me, o);
        p = p != null && Store.live(p) ? p : null;
        if (p != null && p.chosenBy.contains(me.id)) {
            return waitError("USER_ALREADY_SELECTED", p.expires - now);
        }
        long busy = store.busyUntil(o, me);
        if (p == null && busy > now) {
            return waitError("USER_ALREADY_EXIST", busy - now);
        }
        if (me.waitUntil > now) {
            if (me.credits <= 0) {
                return status("NEED_CREDITS");
            } else {
                me.credits--;
            }
        } else {
            me.waitUntil = now + store.timerInterval;
        }
        if (p == null) {
            p = new Pick();
            p.a = me.id;
            p.b = o.id;
            p.expires = now + store.pickInterval;
            store.picks.add(p);
        }
        p.chosenBy.add(me.id);
        p.unseen.add(me.id);
        p.unseen.add(o.id);
        p.newFor.put(o.id, ++store.seq);
        return ok();
    }

    private static JsonObject waitError(String code, long seconds) {
        JsonObject o = status(code);
        o.addProperty("timerInterval", seconds);
        return o;
    }

    /** The member's picks (the latest with each visible member), live ones only if asked, oldest first. */
    private List<Pick> picks(Member me, boolean liveOnly) {
        List<Pick> list = new ArrayList<>();
        for (Pick p : store.picks) {
            Member o = p.a == me.id || p.b == me.id ? store.visible(me, p.other(me.id)) : null;
            if (o != null && p == store.pick(me, o) && (!liveOnly || Store.live(p))) {
                list.add(p);
            }
        }
        return list;
    }

    private JsonObject pickUsers(Call c, List<Pick> picks) {
        JsonArray users = new JsonArray();
        for (Pick p : picks) {
            users.add(store.json(store.visible(c.me, p.other(c.me.id)), c.me, p));
        }
        return choices(users, c.me);
    }

    private JsonObject getNewChoices(Call c) {
        List<Pick> unseen = new ArrayList<>();
        for (Pick p : picks(c.me, true)) {
            if (p.unseen.remove(c.me.id)) {
                unseen.add(p);
            }
        }
        return pickUsers(c, unseen);
    }

    private JsonObject getNewPick(Call c) {
        List<Pick> fresh = picks(c.me, true);
        fresh.removeIf(p -> !p.messages.isEmpty());
        return pickUsers(c, fresh);
    }

    private JsonObject extend(Call c) {
        Member o = store.visible(c.me, c.number("id"));
        Pick p = o == null ? null : store.pick(c.me, o);
        if (p == null) {
            return status("PICK_NOT_FOUND");
        }
        if (c.me.credits <= 0) {
            return status("NEED_CREDITS");
        }
        c.me.credits--;
        p.expires = Math.max(p.expires, Store.now()) + store.extendInterval;
        JsonObject answer = ok();
        answer.addProperty("expire_interval", p.expires - Store.now());
        return answer;
    }

    private JsonObject getNotif(Call c) {
        int picks = 0;
        int messages = 0;
        for (Pick p : picks(c.me, false)) {
            if (Store.live(p) && p.newFor.getOrDefault(c.me.id, 0L) > c.me.notifSeq) {
                picks++;
            }
            for (Msg msg : p.messages) {
                if (msg.userId != c.me.id && msg.seq > c.me.notifSeq) {
                    messages++;
                }
            }
        }
        c.me.notifSeq = store.seq;
        JsonObject notif = new JsonObject();
        notif.addProperty("newPicks", picks);
        notif.addProperty("newMessages", messages);
        JsonObject o = ok();
        o.add("notif", notif);
        return o;
    }

    // ---- messages

    private JsonObject messages(JsonArray messages) {
        JsonObject o = ok();
        o.addProperty("has_results", messages.size() > 0);
        o.add("messages", messages);
        return o;
    }

    /** The last message of each conversation, newest first, with its member; after_date and before_date bound its date. */
    private JsonObject getList(Call c) {
        Integer after = c.number("after_date");
        Integer before = c.number("before_date");
        List<Pick> talks = picks(c.me, false);
        talks.removeIf(p -> p.messages.isEmpty());
        talks.sort((x, y) -> Long.compare(last(y).createdAt, last(x).createdAt));
        JsonArray list = new JsonArray();
        for (Pick p : talks) {
            Msg msg = last(p);
            if ((after == null || msg.createdAt > after) && (before == null || msg.createdAt < before)) {
                JsonObject o = store.json(msg);
                o.add("user", store.json(store.visible(c.me, p.other(c.me.id)), c.me, p));
                list.add(o);
            }
        }
        return messages(list);
    }

    private static Msg last(Pick p) {
        return p.messages.get(p.messages.size() - 1);
    }

    /**
     * A page of a conversation, oldest first: the messages after after_date, or the last ones
     * before before_date, or the last ones.
     */
    private JsonObject getMessages(Call c) {
        Member o = store.visible(c.me, c.number("id"));
        Pick p = o == null ? null : store.pick(c.me, o);
        if (p == null) {
            return messages(new JsonArray());
        }
        Integer after = c.number("after_date");
        Integer before = c.number("before_date");
        List<Msg> page = new ArrayList<>();
        for (Msg msg : p.messages) {
            if ((after == null || msg.createdAt > after) && (before == null || msg.createdAt < before)) {
                page.add(msg);
            }
        }
        int size = Math.min(store.messagesPage, page.size());
        page = after != null ? page.subList(0, size) : page.subList(page.size() - size, page.size());
        JsonArray list = new JsonArray();
        page.forEach(msg -> list.add(store.json(msg)));
        return messages(list);
    }

    private JsonObject sendMessage(Call c) {
        Member o = store.visible(c.me, c.number("id"));
        Pick p = o == null ? null : store.pick(c.me, o);
        if (p == null) {
            return status("PICK_NOT_FOUND");
        }
        if (!Store.live(p)) {
            return status("PICK_EXPIRED");
        }
        Msg msg = new Msg();
        msg.userId = c.me.id;
        msg.content = c.fields.get("content");
        // dates page a conversation, so each message gets a later second than the one before
        msg.createdAt = Math.max(Store.now(), p.messages.isEmpty() ? 0 : last(p).createdAt + 1);
        msg.seq = ++store.seq;
        p.messages.add(msg);
        JsonArray list = new JsonArray();
        list.add(store.json(msg));
        return messages(list);
    }

    // ---- Graph stand-in

    private void graph(HttpExchange ex, String path) throws IOException {
        Map<String, String> query = new HashMap<>();
        Forms.urlEncoded(ex.getRequestURI().getRawQuery(), query);
        String[] parts = path.split("/");
        JsonObject answer;
        synchronized (store) {
            FbAccount fb = store.facebookByToken(query.get("access_token"));
            FbAlbum album = null;
            for (FbAlbum a : fb == null ? new ArrayList<FbAlbum>() : fb.albums) {
                album = a.id.equals(parts[0]) ? a : album;
            }
            boolean self = fb != null && (parts[0].equals("me") || parts[0].equals(fb.id));
            if (fb == null) {
                answer = graphError("Invalid OAuth access token.");
            } else if (parts.length == 1 && self) {
                // Only the id is returned here, and any fields parameter is ignored; the Graph API
                // returns id and name for me when no fields are asked for.
                answer = new JsonObject();
                answer.addProperty("id", fb.id);
            } else if (parts.length == 2 && self && parts[1].equals("albums")) {
                JsonArray data = new JsonArray();
                for (FbAlbum a : fb.albums) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", a.id);
                    o.addProperty("name", a.name);
                    o.addProperty("count", a.photos.size());
                    data.add(o);
                }
                answer = new JsonObject();
                answer.add("data", data);
            } else if (parts.length == 2 && album != null && parts[1].equals("photos")) {
                JsonArray data = new JsonArray();
                for (FbPhoto p : album.photos) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", p.id);
                    o.addProperty("name", p.name);
                    o.addProperty("source", store.base + "/pictures/fb-" + p.id + ".png");
                    data.add(o);
                }
                answer = new JsonObject();
                answer.add("data", data);
            } else if (parts.length == 2 && album != null && parts[1].equals("picture") && !album.photos.isEmpty()) {
                send(ex, 200, "image/png", store.image("fb-" + album.photos.get(0).id + ".png").bytes);
                return;
            } else {
                answer = graphError("Unsupported get request.");
            }
        }
        json(ex, answer.has("error") ? 400 : 200, answer);
    }

    /**
     * Errors here carry only a message, while a Graph API error object also has type and code
     * fields; an invalid token, for example, gives type OAuthException and code 190.
     */
    private static JsonObject graphError(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        JsonObject o = new JsonObject();
        o.add("error", error);
        return o;
    }
}
