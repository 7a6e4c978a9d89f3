package com.crashlytics.android.answers;

/**
 * Stand-in for Answers' ContentViewEvent: the name of a screen shown.
 */
public class ContentViewEvent {

    private String contentName;

    public ContentViewEvent putContentName(String contentName) {
        this.contentName = contentName;
        return this;
    }
}
