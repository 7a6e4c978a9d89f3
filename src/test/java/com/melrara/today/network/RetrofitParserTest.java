/*
 * Checks how RetrofitParser turns JSON response bodies into WsResponse objects: the error flag,
 * the error message, the data and extra data that each parser sets, and how the timer interval
 * reaches AppGlobalVars. Each test builds a body with the helper and calls the parsers directly,
 * with no HTTP. The third test depends on its call order, because the timer interval is static
 * state that outlives each call.
 */
package com.melrara.today.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melrara.today.models.User;
import com.melrara.today.network.deserializer.RetrofitParser;
import com.melrara.today.network.ws.WsResponse;
import com.melrara.today.utils.AppGlobalVars;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;

public class RetrofitParserTest {

    /**
     * Wraps a JSON string as an OkHttp body with a JSON media type, the input every parser here
     * takes.
     */
    private static ResponseBody body(String json) {
        return ResponseBody.create(MediaType.parse("application/json"), json);
    }

    @Test
    public void userResponseIsOkOnlyForExactOkStatus() {
        // Success case: status exactly OK with a user object gives no error flag, and the data is
        // a User whose first_name is read by getFirstName.
        WsResponse ok = RetrofitParser.parseUserResponse(body("{\"status\":\"OK\",\"user\":{\"id\":7,\"first_name\":\"Lina\",\"credits\":3}}"));
        assertFalse(ok.isHasError());
        assertEquals("Lina", ((User) ok.getData()).getFirstName());

        // Any other status is expected to set the error flag and copy the status text into the
        // error message.
        WsResponse banned = RetrofitParser.parseUserResponse(body("{\"status\":\"ERROR_USER_BANNED\"}"));
        assertTrue(banned.isHasError());
        assertEquals("ERROR_USER_BANNED", banned.getErrorMsg());

        // The status match is case-sensitive, so lowercase ok still counts as an error.
        assertTrue(RetrofitParser.parseUserResponse(body("{\"status\":\"ok\"}")).isHasError());

        // A body that is not JSON is expected to yield an error response with a null message
        // rather than an exception.
        WsResponse notJson = RetrofitParser.parseUserResponse(body("<html>502</html>"));
        assertTrue(notJson.isHasError());
        assertNull(notJson.getErrorMsg());
    }

    @Test
    public void invitResponseReportsEveryStatusAsError() {
        // The invitation parser flags any present status as an error, even OK, and keeps the
        // status text as the message.
        WsResponse added = RetrofitParser.parseInvitResponse(body("{\"status\":\"OK\"}"));
        assertTrue(added.isHasError());
        assertEquals("OK", added.getErrorMsg());
        // With no status field at all, the invitation parser reports no error.
        assertFalse(RetrofitParser.parseInvitResponse(body("{}")).isHasError());
    }

    @Test
    public void timerIntervalGoesGlobalOnSuccessAndToExtraDataOnFailure() {
        // Resets the static interval so that the later 120 can only have come from this parse; the
        // value otherwise carries over from earlier calls in the same JVM.
        AppGlobalVars.setTimerInterval(0);
        // has_results false should give Boolean.FALSE as extra data and no data, while
        // timerInterval 120 is written to the global.
        WsResponse choices = RetrofitParser.parseChoicesResponse(body("{\"status\":\"OK\",\"has_results\":false,\"timerInterval\":120}"));
        assertEquals(120, AppGlobalVars.getTimerInterval());
        assertEquals(Boolean.FALSE, choices.getExtraData());
        assertNull(choices.getData());

        // A users array is parsed into a List of User as the data.
        WsResponse listed = RetrofitParser.parseChoicesResponse(body("{\"status\":\"OK\",\"users\":[{\"id\":1,\"first_name\":\"Sam\"}]}"));
        assertEquals("Sam", ((List<User>) listed.getData()).get(0).getFirstName());

        // On an error status, timerInterval goes to extra data (60) instead of the global, which
        // therefore stays at 120.
        WsResponse selected = RetrofitParser.parseErrorResponse(body("{\"status\":\"USER_ALREADY_SELECTED\",\"timerInterval\":60}"));
        assertTrue(selected.isHasError());
        assertEquals("USER_ALREADY_SELECTED", selected.getErrorMsg());
        assertEquals(60, selected.getExtraData());
        assertEquals(120, AppGlobalVars.getTimerInterval());
    }
}
