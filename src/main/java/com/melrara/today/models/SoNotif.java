package com.melrara.today.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A push notification: type is "MESSAGE", "PICK" or another kind, from_user_id the sender's id
 * as text, message the text to show. It travels as JSON between the push services and the open
 * screens.
 */
public class SoNotif {

    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("from_user_id")
    @Expose
    private String fromUserId;
    @SerializedName("message")
    @Expose
    private String message;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
