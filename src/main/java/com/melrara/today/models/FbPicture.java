package com.melrara.today.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A photo of a Facebook album: source is the image link, name its caption (absent unless the
 * Graph response carries it).
 */
public class FbPicture {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("source")
    @Expose
    private String source;

    public String getName() {
        return name;
    }

    public String getSource() {
        return source;
    }
}
