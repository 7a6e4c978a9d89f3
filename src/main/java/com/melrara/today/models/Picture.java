package com.melrara.today.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A member's picture: thumb_url is the image the screens load. status is "ONLINE" (accepted),
 * "REFUSED", or anything else while waiting.
 */
public class Picture {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("thumb_url")
    @Expose
    private String thumbUrl;
    @SerializedName("status")
    @Expose
    private String status;

    public Integer getId() {
        return id;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getStatus() {
        return status;
    }
}
