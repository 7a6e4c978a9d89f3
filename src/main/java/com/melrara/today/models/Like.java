package com.melrara.today.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A liked page shown as a label on a member's profile.
 */
public class Like {

    @SerializedName("name")
    @Expose
    private String name;

    public String getName() {
        return name;
    }
}
