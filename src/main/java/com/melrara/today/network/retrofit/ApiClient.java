/*
 * Builds one shared Retrofit instance whose requests carry the stored session cookie, and reads or
 * writes that cookie through AppPrefs. The first getClient call creates the client and later calls
 * return the same instance. Its base URL and the Context captured by the interceptor therefore
 * come from that first call.
 */
package com.melrara.today.network.retrofit;

import android.content.Context;
import android.widget.Toast;

import com.melrara.today.R;
import com.melrara.today.utils.AppPrefs;
import com.melrara.today.utils.Utils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static Retrofit retrofit = null;

    public static Retrofit getClient(final Context context) {

        // The offline check only shows a toast; the client is still built or returned afterwards.
        if (!Utils.isOnline(context)){
            Toast.makeText(context, R.string.connection_error,Toast.LENGTH_SHORT).show();
        }


        if (retrofit == null) {

            // Runs on every request and reads the cookie from preferences at that moment, so a
            // cookie saved later by getCookieFromResponse is used without rebuilding the client.
            Interceptor interceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request newRequest = chain.request().newBuilder()
                            .addHeader("Cookie", getCookies(context))
                            .build();
                    return chain.proceed(newRequest);
                }
            };

            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            // keep session cookies out of the logs
            httpLoggingInterceptor.redactHeader("Cookie");
            httpLoggingInterceptor.redactHeader("Set-Cookie");

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Added before the logger, so the logged request already contains the Cookie header
            // that the redaction hides.
            builder.interceptors().add(interceptor);
            builder.addInterceptor(httpLoggingInterceptor);

            OkHttpClient okHttpClient = builder.build();


            // Endpoints that return ResponseBody use Retrofit's built-in handling, so this Gson
            // converter serves only other body or part types.
            retrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(context.getString(R.string.url_ws))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }


    /**
     * Creates a fresh AppPrefs on each call and returns whatever getUserConnectedCookie currently
     * holds.
     */
    public static String getCookies(Context context) {
        AppPrefs prefs = new AppPrefs(context);
        return prefs.getUserConnectedCookie();
    }

    public static void setCookies(Context context, String cookies) {
        AppPrefs prefs = new AppPrefs(context);
        prefs.setuserCookie(cookies);
    }



    /**
     * OkHttp returns only the last Set-Cookie header, and it is stored whole, attributes included.
     * A response without one leaves the stored cookie as it is.
     */
    public  static void getCookieFromResponse(Context context, retrofit2.Response response) {
        if (response.headers().get("Set-Cookie") == null) {
            return;
        }
        String cookie = response.headers().get("Set-Cookie");
        setCookies(context,cookie);
    }



}
