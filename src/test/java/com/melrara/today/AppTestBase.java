package com.melrara.today;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.melrara.today.models.User;
import com.melrara.today.network.deserializer.RetrofitParser;
import com.melrara.today.network.retrofit.ApiClient;
import com.melrara.today.network.retrofit.ApiInterface;
import com.melrara.today.utils.AppGlobalVars;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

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
        server = BackendServer.start(Uri.parse(context.getString(R.string.url_ws)).getPort());
        AppGlobalVars.setUser(null);
    }

    @After
    public void stopBackend() {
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
