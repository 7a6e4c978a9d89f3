package backend;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's server: its state (members, pictures, picks and their messages, sessions,
 * devices, contact messages, the Facebook accounts of the Graph stand-in), kept in memory and read
 * at start from a JSON seed file whose keys are these fields' names in snake case. Times are
 * seconds since the epoch.
 */
class Store {

    static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    private static final List<String> PRIVATE = Arrays.asList("credits", "email", "preference",
            "notif_message", "notif_choice", "code_invit", "is_reactived");
    private static final SecureRandom RANDOM = new SecureRandom();

    static class Preference {
        int ageMin, ageMax, sizeMin, sizeMax, ethnic, religion;
    }

    static class Like {
        String name;
    }

    /** A picture: a seeded solid colour, an uploaded file, or a link given by uploadUrlPicture. */
    static class Pic {
        int id;
        String color, file, link;
    }

    static class Member {
        int id;
        String firstName, email, gender, genderFor, city, country, presentation, positionName, positionEmployer;
        Integer size, religion, fit, style, ethnic, birthdate;
        float latitude, longitude;
        int credits;
        boolean notifMessage = true, notifChoice = true, isReactived;
        String codeInvit;
        Preference preference = new Preference();
        List<Pic> pictures = new ArrayList<>();
        List<Like> likes = new ArrayList<>();
        // how the member signs in, never sent
        String facebookId, phone;
        boolean banned;
        // state while the server runs
        transient boolean unregistered;
        transient Integer unregisterReason;
        transient long waitUntil, notifSeq, lastSeen, drawnAt;
        transient List<Integer> daily;
        transient Map<Integer, Integer> blocked = new HashMap<>();
        transient Set<Integer> alerts = new HashSet<>();
        transient List<long[]> visits = new ArrayList<>();
        transient String device, pushToken, deviceId, invitCodeUsed;
    }

    static class Msg {
        int userId;
        String content;
        long ago;
        transient long createdAt, seq;
    }

    /** A timed conversation opened by a selection; chosen by both members, it is a match. */
    static class Pick {
        int a, b;
        List<Integer> chosenBy = new ArrayList<>();
        long startedAgo;
        List<Msg> messages = new ArrayList<>();
        transient long expires;
        transient Set<Integer> unseen = new HashSet<>();
        transient Map<Integer, Long> newFor = new HashMap<>();

        int other(int id) {
            return a == id ? b : a;
        }
    }

    static class FbPhoto {
        String id, name, color;
    }

    static class FbAlbum {
        String id, name;
        List<FbPhoto> photos = new ArrayList<>();
    }

    static class FbAccount {
        String id, token, firstName, gender, email;
        Integer birthdate;
        List<FbAlbum> albums = new ArrayList<>();
    }

    static class Status {
        long id;
        String name;
    }

    // seeded settings and data
    String version;
    long timerInterval, pickInterval, extendInterval;
    int dailyChoices, pageSize, messagesPage, newMemberCredits;
    List<Status> unregisterStatuses = new ArrayList<>();
    List<Member> members = new ArrayList<>();
    List<Pick> picks = new ArrayList<>();
    List<FbAccount> facebook = new ArrayList<>();

    // state while the server runs
    transient String base;
    transient long seq;
    transient int lastPic;
    transient Map<String, Integer> sessions = new HashMap<>();
    transient Map<String, String> devices = new HashMap<>();
    transient List<String[]> contacts = new ArrayList<>();
    transient Map<String, String> colours = new HashMap<>();
    transient Map<String, Forms.Upload> images = new HashMap<>();

    static Store load(Path seed, String base) throws IOException {
        try (Reader reader = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            Store store = GSON.fromJson(reader, Store.class);
            store.base = base;
            long now = now();
            for (Member m : store.members) {
                for (Pic p : m.pictures) {
                    p.file = "p" + p.id + ".png";
                    store.colours.put(p.file, p.color);
                    store.lastPic = Math.max(store.lastPic, p.id);
                }
            }
            for (FbAccount f : store.facebook) {
                for (FbAlbum a : f.albums) {
                    for (FbPhoto p : a.photos) {
                        store.colours.put("fb-" + p.id + ".png", p.color);
                    }
                }
            }
            for (Pick p : store.picks) {
                p.expires = now - p.startedAgo + store.pickInterval;
                for (Msg msg : p.messages) {
                    msg.createdAt = now - msg.ago;
                    msg.seq = ++store.seq;
                }
            }
            return store;
        }
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String randomId(int bits) {
        return new BigInteger(bits, RANDOM).toString(36).toUpperCase();
    }

    Member member(Predicate<Member> test) {
        for (Member m : members) {
            if (test.test(m)) {
                return m;
            }
        }
        return null;
    }

    /** The member of a session, if any, that may still sign in. */
    Member signedIn(String sid) {
        Integer id = sid == null ? null : sessions.get(sid);
        Member m = id == null ? null : member(x -> x.id == id);
        if (m == null || m.banned || m.unregistered) {
            return null;
        }
        m.lastSeen = now();
        return m;
    }

    String openSession(Member m) {
        String sid = randomId(128);
        sessions.put(sid, m.id);
        return sid;
    }

    void closeSessions(Member m) {
        sessions.values().removeIf(id -> id == m.id);
    }

    Member newMember(String gender) {
        Member m = new Member();
        for (Member x : members) {
            m.id = Math.max(m.id, x.id);
        }
        m.id++;
        m.gender = gender;
        m.genderFor = "MALE".equalsIgnoreCase(gender) ? "FEMALE" : "MALE";
        m.credits = newMemberCredits;
        m.codeInvit = randomId(30);
        members.add(m);
        return m;
    }

    FbAccount facebookByToken(String token) {
        for (FbAccount f : facebook) {
            if (f.token.equals(token)) {
                return f;
            }
        }
        return null;
    }

    String pictureUrl(Pic p) {
        return p.link != null ? p.link : base + "/pictures/" + p.file;
    }

    void addPicture(Member m, Forms.Upload upload) {
        Pic p = new Pic();
        p.id = ++lastPic;
        p.file = "p" + p.id + (upload.type.contains("png") ? ".png" : ".jpg");
        images.put(p.file, upload);
        m.pictures.add(p);
    }

    /** The bytes of a stored picture, drawing a seeded colour as a PNG the first time. */
    Forms.Upload image(String name) throws IOException {
        if (!images.containsKey(name) && colours.containsKey(name)) {
            Forms.Upload png = new Forms.Upload();
            png.type = "image/png";
            png.bytes = png(colours.get(name));
            images.put(name, png);
        }
        return images.get(name);
    }

    static byte[] png(String colour) throws IOException {
        int size = 160;
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[size * size];
        Arrays.fill(pixels, Integer.decode(colour));
        img.setRGB(0, 0, size, size, pixels, 0, size);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static boolean live(Pick p) {
        return p.expires > now();
    }

    /** The latest pick between two members, live or not. */
    Pick pick(Member x, Member y) {
        Pick found = null;
        for (Pick p : picks) {
            if ((p.a == x.id && p.b == y.id) || (p.a == y.id && p.b == x.id)) {
                found = p;
            }
        }
        return found;
    }

    /** When m's live picks with members other than except end (0 when m is free). */
    long busyUntil(Member m, Member except) {
        long until = 0;
        for (Pick p : picks) {
            if ((p.a == m.id || p.b == m.id) && p.other(m.id) != except.id && live(p)) {
                until = Math.max(until, p.expires);
            }
        }
        return until;
    }

    /** Whether o is out of sight for viewer: unknown, the viewer, banned, unregistered, or blocked either way. */
    boolean hidden(Member viewer, Member o) {
        return o == null || o == viewer || o.banned || o.unregistered
                || viewer.blocked.containsKey(o.id) || o.blocked.containsKey(viewer.id);
    }

    Member visible(Member viewer, Integer id) {
        Member o = id == null ? null : member(x -> x.id == id);
        return hidden(viewer, o) ? null : o;
    }

    /** Members matching the viewer's gender_for and preferences, not yet chosen by the viewer in a live pick, in the day's order. */
    List<Member> matching(Member v) {
        Preference pr = v.preference;
        List<Member> list = new ArrayList<>();
        for (Member o : members) {
            Pick p = pick(v, o);
            if (!hidden(v, o) && (v.genderFor == null || v.genderFor.equalsIgnoreCase(o.gender))
                    && within(o.birthdate == null ? null : age(o.birthdate), pr.ageMin, pr.ageMax)
                    && within(o.size, pr.sizeMin, pr.sizeMax)
                    && (pr.ethnic == 0 || Integer.valueOf(pr.ethnic - 1).equals(o.ethnic))
                    && (pr.religion == 0 || Integer.valueOf(pr.religion - 1).equals(o.religion))
                    && (p == null || !live(p) || !p.chosenBy.contains(v.id))) {
                list.add(o);
            }
        }
        Collections.shuffle(list, new Random(now() / 86400 * 7919 + v.id));
        return list;
    }

    private static boolean within(Integer value, int min, int max) {
        if (min == 0 && max == 0) {
            return true;
        }
        return value != null && (min == 0 || value >= min) && (max == 0 || value <= max);
    }

    /** The day's choices of the viewer, drawn again on a new day, after a preference change, and when the wait after a selection is over. */
    List<Member> daily(Member v) {
        long now = now();
        if (v.daily == null || v.drawnAt / 86400 != now / 86400 || (now >= v.waitUntil && v.drawnAt < v.waitUntil)) {
            v.daily = new ArrayList<>();
            v.drawnAt = now;
            for (Member o : matching(v)) {
                if (v.daily.size() < dailyChoices) {
                    v.daily.add(o.id);
                }
            }
        }
        List<Member> list = new ArrayList<>();
        for (int id : v.daily) {
            Member o = visible(v, id);
            if (o != null) {
                list.add(o);
            }
        }
        return list;
    }

    /** Matching members beyond the day's choices. */
    List<Member> further(Member v) {
        List<Member> list = matching(v);
        list.removeAll(daily(v));
        return list;
    }

    static int age(long birthdate) {
        LocalDate born = LocalDate.ofEpochDay(Math.floorDiv(birthdate, 86400));
        return Period.between(born, LocalDate.now(ZoneOffset.UTC)).getYears();
    }

    /**
     * A member as the viewer sees it, with the User keys. The member itself gets its credits,
     * preferences and settings; another member gets its availability and, within a pick (given, or
     * the live one between them), the pick's time left and whether both chose (a match).
     */
    JsonObject json(Member m, Member viewer, Pick pick) {
        JsonObject o = GSON.toJsonTree(m).getAsJsonObject();
        o.remove("facebook_id");
        o.remove("phone");
        o.remove("banned");
        JsonArray pics = new JsonArray();
        for (Pic p : m.pictures) {
            JsonObject pic = new JsonObject();
            pic.addProperty("id", p.id);
            pic.addProperty("thumb_url", pictureUrl(p));
            pic.addProperty("status", "ONLINE");
            pics.add(pic);
        }
        o.add("pictures", pics);
        if (m.birthdate != null) {
            o.addProperty("age", age(m.birthdate));
        }
        o.addProperty("online", now() - m.lastSeen < 300);
        if (m != viewer) {
            PRIVATE.forEach(o::remove);
            Pick live = pick != null ? pick : pick(m, viewer);
            long busy = busyUntil(m, viewer) - now();
            o.addProperty("available", busy <= 0);
            o.addProperty("expire_interval", Math.max(0, pick != null ? pick.expires - now() : busy));
            o.addProperty("is_pick_me", live != null && live(live) && live.chosenBy.contains(m.id) && live.chosenBy.contains(viewer.id));
            o.addProperty("need_paid", now() < viewer.waitUntil);
        }
        return o;
    }

    JsonArray users(List<Member> list, Member viewer) {
        JsonArray array = new JsonArray();
        for (Member o : list) {
            array.add(json(o, viewer, null));
        }
        return array;
    }

    JsonObject json(Msg msg) {
        JsonObject o = new JsonObject();
        o.addProperty("content", msg.content);
        o.addProperty("created_at", msg.createdAt);
        o.addProperty("user_id", msg.userId);
        return o;
    }
}
