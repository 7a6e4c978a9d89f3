package com.melrara.today;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import com.melrara.today.activity.HomeActivity;
import com.melrara.today.models.User;
import com.melrara.today.network.deserializer.RetrofitParser;
import com.melrara.today.network.retrofit.ApiClient;
import com.melrara.today.network.retrofit.ApiInterface;
import com.melrara.today.utils.AppGlobalVars;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Map;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import backend.BackendServer;

import butterknife.internal.DebouncingOnClickListener;

import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Response;

/**
 * Runs the app under Robolectric against a fresh backend stand-in on url_ws's port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected BackendServer server;
    protected Context context;

    @Before
    public void startBackend() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // ApiClient keeps one Retrofit a process, and with it the first test's application.
        Field retrofit = ApiClient.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        retrofit.set(null, null);
        // ButterKnife re-enables clicks by a post that a test ending early leaves in the queue.
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.set(null, true);
        server = BackendServer.start(Uri.parse(context.getString(R.string.url_ws)).getPort());
        AppGlobalVars.setUser(null);
    }

    @After
    public void stopBackend() throws Exception {
        // A home screen left resumed would go on polling every 30 s into the next tests.
        Field poll = HomeActivity.class.getDeclaredField("mTimerBackGround");
        poll.setAccessible(true);
        for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            if (activity instanceof HomeActivity && poll.get(activity) != null) {
                ((Timer) poll.get(activity)).cancel();
            }
        }
        server.stop();
    }

    protected ApiInterface api() {
        return ApiClient.getClient(context).create(ApiInterface.class);
    }

    /** Signs in as the app does after the Facebook button, keeping the session cookie. */
    protected User signIn(String fbToken) throws Exception {
        Response<ResponseBody> response = api().connectFb(fbToken, "DROID").execute();
        ApiClient.getCookieFromResponse(context, response);
        User user = (User) RetrofitParser.parseUserResponse(response.body()).getData();
        AppGlobalVars.setUser(user);
        return user;
    }

    /** A solid PNG of this size and colour behind a gallery Uri. */
    protected Uri galleryPicture(int id, int width, int height, int colour) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/" + id);
        shadowOf(context.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        return uri;
    }

    /** The picture the backend serves at url has this size and, within JPEG's loss, this colour. */
    protected static void assertServedPicture(String url, int width, int height, int colour) throws Exception {
        Bitmap served;
        try (InputStream in = new URL(url).openStream()) {
            served = BitmapFactory.decodeStream(in);
        }
        assertEquals(width + "x" + height, served.getWidth() + "x" + served.getHeight());
        int pixel = served.getPixel(width / 2, height / 2);
        for (int shift = 0; shift <= 16; shift += 8) {
            assertTrue(Integer.toHexString(pixel), Math.abs((pixel >> shift & 0xFF) - (colour >> shift & 0xFF)) < 10);
        }
    }

    /** The backend's endpoints by name; one taken out answers with an HTTP error and no body. */
    @SuppressWarnings("unchecked")
    protected Map<String, Object> endpoints() throws Exception {
        Field api = BackendServer.class.getDeclaredField("api");
        api.setAccessible(true);
        return (Map<String, Object>) api.get(server);
    }

    /** Runs the steps while the backend holds back its answers; they come once the steps are done. */
    protected void whileBackendWaits(Runnable steps) throws Exception {
        Field store = BackendServer.class.getDeclaredField("store");
        store.setAccessible(true);
        synchronized (store.get(server)) {
            steps.run();
        }
    }

    /** Runs the main looper until the condition holds, while the app's calls reach the backend. */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not reached");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets the calls in flight come back. */
    protected void settle() {
        long end = System.currentTimeMillis() + 700;
        waitFor(() -> System.currentTimeMillis() > end);
    }
}
