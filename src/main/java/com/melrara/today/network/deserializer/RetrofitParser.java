/*
 * Turns raw HTTP bodies from the web service into a boolean or a WsResponse. Each public method
 * reads the body once through getResponseBody. A reply counts as successful only when
 * checkJsonResp finds a "status" of exactly "OK". The method then puts one key into setData, a
 * flag or number into setExtraData, or the status text into setErrorMsg. List payloads are built
 * with a Gson that fills only @Expose fields, and single objects with a plain Gson. The choices
 * and messages parsers also write timerInterval into AppGlobalVars as shared global state.
 */
package com.melrara.today.network.deserializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.melrara.today.models.Message;
import com.melrara.today.models.Notification;
import com.melrara.today.models.UnregisterStatus;
import com.melrara.today.models.User;
import com.melrara.today.network.ws.WsResponse;
import com.melrara.today.utils.AppGlobalVars;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RetrofitParser {


    /**
     * True only for a readable JSON object whose status is "OK"; an unreadable body, a top-level
     * array or any other status all give false.
     */
    public static boolean parseWsStatus(ResponseBody response) {
        JsonObject jsonRes = getResponseBody(response);
        return checkJsonResp(jsonRes);
    }

    /**
     * On a failed or unreadable reply neither the error flag nor a message is set, so the returned
     * WsResponse keeps its defaults; data is set only when a "statuses" array is present.
     */
    public static WsResponse parseUnregisterStatues(ResponseBody response) {
        WsResponse wsResponse = new WsResponse();

        JsonObject jsonRes = getResponseBody(response);
        if (jsonRes != null && checkJsonResp(jsonRes)) {
            if (jsonRes != null && jsonRes.has("statuses")) {
                JsonArray jsonArrayStatuses = jsonRes.getAsJsonArray("statuses");
                if (jsonArrayStatuses != null) {
                    // Only fields marked @Expose on UnregisterStatus are filled from each array
                    // item; the others keep their Java defaults.
                    Gson gson = new GsonBuilder()
                            .excludeFieldsWithoutExposeAnnotation()
                            .create();
                    Type listType = new TypeToken<List<UnregisterStatus>>() {}.getType();
                    List<UnregisterStatus> statuses = gson.fromJson(jsonArrayStatuses.toString(), listType);
                    wsResponse.setData(statuses);
                }
            }


        }

        return wsResponse;
    }


    /**
     * Expects a shape like {"status":"OK","version":{"droid":"..."}} and puts the droid string in
     * data; any other shape leaves data unset and, as in parseUnregisterStatues, sets no error
     * flag.
     */
    public static WsResponse parseAppVersion(ResponseBody response) {
        WsResponse wsResponse = new WsResponse();
        JsonObject jsonRes = getResponseBody(response);

        if (jsonRes != null && checkJsonResp(jsonRes)) {

            if (jsonRes.has("version") && jsonRes.get("version").isJsonObject()) {
                JsonObject jsonVersion = jsonRes.get("version").getAsJsonObject();

                if (jsonVersion.has("droid")) {
                    String version = jsonVersion.get("droid").getAsString();
                    wsResponse.setData(version);
                }
            }




        }

        return wsResponse;
    }


    /**
     * Success sets hasError false even when no "user" object is present, so data can stay null; a
     * body such as {"status":"NEED_CREDITS"} gives hasError true and errorMsg "NEED_CREDITS".
     */
    public static WsResponse parseUserResponse(ResponseBody response) {
        WsResponse wsResponse = new WsResponse();
        JsonObject jsonRes = getResponseBody(response);
        if (jsonRes != null && checkJsonResp(jsonRes)) {

            wsResponse.setHasError(false);

            if (jsonRes.has("user") && jsonRes.get("user").isJsonObject()) {
                JsonObject jsonUser = jsonRes.get("user").getAsJsonObject();

                // Plain Gson here, so every matching field of User is filled, not only the @Expose
                // ones as in the list parsers.
                Gson gson = new Gson();
                User user = gson.fromJson(jsonUser,User.class);
                wsResponse.setData(user);
            }

        }
        else {

            wsResponse.setHasError(true);

            if (jsonRes != null && jsonRes.has("status")) {
                String errMsg = jsonRes.get("status").getAsString();
                wsResponse.setErrorMsg(errMsg);
            }
        }

        return wsResponse;
    }


    /**
     * On success data holds expire_interval boxed as an Integer; a successful reply without that
     * key leaves data unset.
     */
    public static WsResponse parseExtendResponse(ResponseBody response) {
        WsResponse wsResponse = new WsResponse();
        JsonObject jsonRes = getResponseBody(response);
        if (jsonRes != null && checkJsonResp(jsonRes)) {

            wsResponse.setHasError(false);

            if (jsonRes.has("expire_interval")) {
                wsResponse.setData(jsonRes.get("expire_interval").getAsInt());
            }
        }
        else {

            wsResponse.setHasError(true);
            if (jsonRes != null && jsonRes.has("status")) {
                String errMsg = jsonRes.get("status").getAsString();
                wsResponse.setErrorMsg(errMsg);
            }
        }

        return wsResponse;
    }


    /**
     * has_results goes to extraData as a Boolean and the users array to data as a List<User>;
     * either key may be absent, leaving that slot unset.
     */
    public static WsResponse parseChoicesResponse(ResponseBody response) {
        WsResponse wsResponse = new WsResponse();
        JsonObject jsonRes = getResponseBody(response);
        if (jsonRes != null && checkJsonResp(jsonRes)) {

            wsResponse.setHasError(false);

            if (jsonRes.has("has_results")) {
                boolean hasResult = jsonRes.get("has_results").getAsBoolean();
                wsResponse.setExtraData(hasResult);
            }

            if (jsonRes.has("timerInterval")) {
                // This global write happens before the users array is parsed, so the interval is
                // already updated if that later parsing throws.
                AppGlobalVars.setTimerInterval(jsonRes.get("timerInterval").getAsInt());
            }

            if (jsonRes.has("users") && jsonRes.get("users").isJsonArray()) {
                JsonArray jsonArrayChoices = jsonRes.getAsJsonArray("users");
                if (jsonArrayChoices != null) {
                    Gson gson = new GsonBuilder()
                            .excludeFieldsWithoutExposeAnnotation()
                            .create();
                    Type listType = new TypeToken<List<User>>() {}.getType();
                    List<User> useres = gson.fromJson(jsonArrayChoices.toString(), listType);
                    wsResponse.setData(useres);
                }
            }
        }
        else {

            wsResponse.setHasError(true);
            if (jsonRes != null && jsonRes.has("status")) {
                String errMsg = jsonRes.get("status").getAsString();
                wsResponse.setErrorMsg(errMsg);
            }
        }

        return wsResponse;
    }


    public static WsResponse parseMessagessResponse(ResponseBody response) {
        WsResponse wsResponse = new WsResponse();
        JsonObject jsonRes = getResponseBody(response);
        if (jsonRes != null && checkJsonResp(jsonRes)) {

            wsResponse.setHasError(false);

            if (jsonRes.has("has_results")) {
                boolean hasResult = jsonRes.get("has_results").getAsBoolean();
                wsResponse.setExtraData(hasResult);
            }

            if (jsonRes.has("timerInterval")) {
                AppGlobalVars.setTimerInterval(jsonRes.get("timerInterval").getAsInt());
            }

            if (jsonRes.has("messages") && jsonRes.get("messages").isJsonArray()) {
                JsonArray jsonArrayMessages = jsonRes.getAsJsonArray("messages");
                if (jsonArrayMessages != null) {
                    Gson gson = new GsonBuilder()
                            .excludeFieldsWithoutExposeAnnotation()
                            .create();
                    Type listType = new TypeToken<List<Message>>() {}.getType();
                    List<Message> messages = gson.fromJson(jsonArrayMessages.toString(), listType);
                    wsResponse.setData(messages);
                }
            }
        }
        else {

            wsResponse.setHasError(true);
            if (jsonRes != null && jsonRes.has("status")) {
                String errMsg = jsonRes.get("status").getAsString();
                wsResponse.setErrorMsg(errMsg);
            }
        }

        return wsResponse;
    }


    /**
     * A missing or non-object "notif" leaves data null while hasError stays false, so callers must
     * check data as well as the flag.
     */
    public static WsResponse parseNotif(ResponseBody response) {
        WsResponse wsResponse = new WsResponse();
        JsonObject jsonRes = getResponseBody(response);
        if (jsonRes != null && checkJsonResp(jsonRes)) {

            wsResponse.setHasError(false);

            if (jsonRes.has("notif") && jsonRes.get("notif").isJsonObject()) {
                JsonObject jsonNotif = jsonRes.getAsJsonObject("notif");
                if (jsonNotif != null) {

                    Gson gson = new Gson();
                    Notification notif = gson.fromJson(jsonNotif, Notification.class);
                    wsResponse.setData(notif);
                }
            }
        }
        else {

            wsResponse.setHasError(true);
            if (jsonRes != null && jsonRes.has("status")) {
                String errMsg = jsonRes.get("status").getAsString();
                wsResponse.setErrorMsg(errMsg);
            }
        }

        return wsResponse;
    }




    /**
     * No null guard is needed before checkJsonResp because it returns false for null, so an
     * unreadable body counts as an error with no message.
     */
    public static WsResponse parseErrorResponse(ResponseBody response) {
        WsResponse wsResponse = new WsResponse();
        JsonObject jsonRes = getResponseBody(response);
        if (checkJsonResp(jsonRes)) {
            wsResponse.setHasError(false);
        }
        else {

            wsResponse.setHasError(true);

            if (jsonRes != null && jsonRes.has("status")) {
                String errMsg = jsonRes.get("status").getAsString();
                wsResponse.setErrorMsg(errMsg);
            }
            if (jsonRes != null && jsonRes.has("timerInterval")) {
                // Only on failure is timerInterval kept, and it goes into extraData as an Integer
                // rather than into AppGlobalVars as the choices and messages parsers do.
                wsResponse.setExtraData(jsonRes.get("timerInterval").getAsInt());
            }
        }

        return wsResponse;
    }




    /**
     * Does not compare the status with "OK": any body with a status, success included, sets
     * hasError true and stores that text as errorMsg; a body without one returns the defaults.
     */
    public static WsResponse parseInvitResponse(ResponseBody response) {
        WsResponse wsResponse = new WsResponse();
        JsonObject jsonRes = getResponseBody(response);
        if (jsonRes != null && jsonRes.has("status")) {
            String status = jsonRes.get("status").getAsString();
            wsResponse.setErrorMsg(status);
            wsResponse.setHasError(true);

        }
        return wsResponse;
    }



    /**
     * Returns null when the body cannot be read or is not a JSON object. string() reads the whole
     * body, so it can be read only once.
     */
    private static JsonObject getResponseBody(ResponseBody response) {
        JsonObject result = null;
        try {
            String strRes = response.string();
            if(strRes!=null && isJSONValid(strRes)){
                Gson gson = new Gson();
                // isJSONValid also accepts arrays; for a top-level array getAsJsonObject throws
                // IllegalStateException, caught below, so result stays null.
                result = gson.fromJson(strRes, JsonElement.class).getAsJsonObject();
            }

        } catch (IOException | IllegalStateException e) {
            // Failures are only printed; callers receive null and the parsers treat that as a
            // failed reply.
            e.printStackTrace();
        }
        return result;
    }



    /**
     * The comparison is exact and case-sensitive: "OK" passes, while "ok" or a missing status
     * fails.
     */
    private static boolean checkJsonResp(JsonObject jsonRes) {
        boolean isOk = false;
        if(jsonRes != null && jsonRes.has("status") && "OK".equals(jsonRes.get("status").getAsString()))
        {
            isOk = true;
        }
        return isOk;
    }



    /**
     * Checks with org.json before Gson parses: text that is neither an object nor an array, such
     * as a plain-text or HTML error page, returns false.
     */
    private static boolean isJSONValid(String test) {
        try {
            new JSONObject(test);
        } catch (JSONException ex) {
            try {
                new JSONArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

}
