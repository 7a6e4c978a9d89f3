/*
 * Gson model holding two counts, newPicks and newMessages, each mapped to a JSON key of the same
 * name and marked @Expose so that expose-only Gson instances read and write them. Because both are
 * primitive ints, a missing key leaves the count at 0, for example when the JSON is just
 * {"newPicks":2}.
 */
package com.melrara.today.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Notification
{
    @SerializedName("newPicks")
    @Expose
    private int newPicks;
    @SerializedName("newMessages")
    @Expose
    private int newMessages;


    public int getNewPicks() {
        return newPicks;
    }

    public void setNewPicks(int newPicks) {
        this.newPicks = newPicks;
    }

    public int getNewMessages() {
        return newMessages;
    }

    public void setNewMessages(int newMessages) {
        this.newMessages = newMessages;
    }

    @Override
    public String toString() {
        return "Notification{" +
                "newMessages=" + newMessages +
                ", newPicks=" + newPicks +
                '}';
    }
}
