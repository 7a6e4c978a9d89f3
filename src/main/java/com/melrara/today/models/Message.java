package com.melrara.today.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One chat message. created_at is in seconds since the epoch and doubles as the after_date /
 * before_date bound when paging a conversation.
 */
public class Message {

    @SerializedName("content")
    @Expose
    private String content;
    @SerializedName("created_at")
    @Expose
    private Integer created_at;
    @SerializedName("user_id")
    @Expose
    private int user_id;
    /**
     * The other member of the conversation (the message list shows its picture and timer).
     */
    @SerializedName("user")
    @Expose
    private User user;

    public String getContent() {
        return content;
    }

    public Integer getCreated_at() {
        return created_at;
    }

    public int getUser_id() {
        return user_id;
    }

    public User getUser() {
        return user;
    }
}
