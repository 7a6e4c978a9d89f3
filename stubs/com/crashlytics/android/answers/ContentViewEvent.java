package com.crashlytics.android.answers;

/**
 * Stand-in for Answers' ContentViewEvent: the name of a screen shown, dropped with the event.
 */
public class ContentViewEvent {

    public ContentViewEvent putContentName(String contentName) {
        return this;
    }
}
