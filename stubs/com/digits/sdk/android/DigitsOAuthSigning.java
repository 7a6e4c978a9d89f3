package com.digits.sdk.android;

import android.util.Base64;

import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for Digits' DigitsOAuthSigning: the OAuth Echo headers a server uses to verify a phone
 * session. The authorization is an OAuth 1.0a header for GET on the verify URL, signed with
 * HMAC-SHA1 by the consumer secret and the token secret. Its oauth_token (the phone number) is
 * written as is, so a server reads the phone from oauth_token="...".
 */
public class DigitsOAuthSigning {

    private static final String VERIFY_URL = "https://api.digits.com/1.1/sdk/account.json";

    private final TwitterAuthConfig authConfig;
    private final TwitterAuthToken authToken;

    public DigitsOAuthSigning(TwitterAuthConfig authConfig, TwitterAuthToken authToken) {
        this.authConfig = authConfig;
        this.authToken = authToken;
    }

    public Map<String, String> getOAuthEchoHeadersForVerifyCredentials() {
        Map<String, String> params = new TreeMap<>();
        params.put("oauth_consumer_key", authConfig.getConsumerKey());
        params.put("oauth_nonce", UUID.randomUUID().toString().replace("-", ""));
        params.put("oauth_signature_method", "HMAC-SHA1");
        params.put("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("oauth_token", authToken.token);
        params.put("oauth_version", "1.0");

        StringBuilder paramText = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            paramText.append(paramText.length() == 0 ? "" : "&")
                    .append(encode(param.getKey())).append('=').append(encode(param.getValue()));
        }
        String baseText = "GET&" + encode(VERIFY_URL) + "&" + encode(paramText.toString());
        String key = encode(authConfig.getConsumerSecret()) + "&" + encode(authToken.secret);
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
            params.put("oauth_signature", Base64.encodeToString(mac.doFinal(baseText.getBytes("UTF-8")), Base64.NO_WRAP));
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }

        StringBuilder header = new StringBuilder("OAuth ");
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Only oauth_token skips percent-encoding here, while OAuth 1.0a and Digits encode
            // every header value: a token "+15551234567" appears as is, not as "%2B15551234567",
            // though the signature base string above was built from the encoded form.
            String value = "oauth_token".equals(param.getKey()) ? param.getValue() : encode(param.getValue());
            header.append(header.length() == 6 ? "" : ", ")
                    .append(param.getKey()).append("=\"").append(value).append('"');
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Auth-Service-Provider", VERIFY_URL);
        headers.put("X-Verify-Credentials-Authorization", header.toString());
        return headers;
    }

    /**
     * RFC 3986 percent-encoding, as OAuth 1.0a asks.
     */
    private static String encode(String text) {
        try {
            return URLEncoder.encode(text == null ? "" : text, "UTF-8")
                    .replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
