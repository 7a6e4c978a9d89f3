package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import io.fabric.sdk.android.StandIns;

/**
 * Stand-in for the Facebook SDK's GraphRequest: executeAsync() sends a GET (the only HttpMethod)
 * to the Graph stand-in, {com.facebook.sdk.GraphBaseUrl}{path}?access_token=...&{parameters}, on a
 * background thread and calls back on the main thread.
 */
public class GraphRequest {

    private static final String BASE_URL_SETTING = "com.facebook.sdk.GraphBaseUrl";

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    /**
     * The httpMethod argument is ignored and every request goes out as a GET, whereas the Facebook
     * SDK sends the method it is given.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
                        HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
        this.parameters = parameters;
        this.callback = callback;
    }

    public void executeAsync() {
        final String baseUrl = StandIns.setting(BASE_URL_SETTING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final GraphResponse response = baseUrl == null
                        ? new GraphResponse(0, null, "No Graph base URL (" + BASE_URL_SETTING + ")")
                        : execute(baseUrl);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The callback is called without a null check, unlike the Facebook SDK,
                        // where a request may be run with no callback.
                        callback.onCompleted(response);
                    }
                });
            }
        }).start();
    }

    private GraphResponse execute(String baseUrl) {
        Uri.Builder uri = Uri.parse(baseUrl + graphPath).buildUpon()
                .appendQueryParameter("access_token", accessToken.getToken());
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                uri.appendQueryParameter(key, String.valueOf(parameters.get(key)));
            }
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(uri.build().toString()).openConnection();
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            String text = body.toString("UTF-8");
            if (code == HttpURLConnection.HTTP_OK) {
                return new GraphResponse(code, new JSONObject(text), null);
            }
            return new GraphResponse(code, null, text);
        } catch (Exception e) {
            return new GraphResponse(0, null, e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
