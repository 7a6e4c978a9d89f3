package com.facebook;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's GraphResponse: the JSON object of a successful Graph answer,
 * null on failure (the error is then in toString()).
 */
public class GraphResponse {

    private final int code;
    private final JSONObject json;
    private final String error;

    GraphResponse(int code, JSONObject json, String error) {
        this.code = code;
        this.json = json;
        this.error = error;
    }

    public JSONObject getJSONObject() {
        return json;
    }

    @Override
    public String toString() {
        return "{Response: responseCode: " + code + ", graphObject: " + json + ", error: " + error + "}";
    }
}
