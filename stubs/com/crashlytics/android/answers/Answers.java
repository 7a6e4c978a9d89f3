package com.crashlytics.android.answers;

/**
 * Stand-in for Answers (analytics events): events are accepted and dropped, as there is no
 * analytics service.
 */
public class Answers {

    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    public void logCustom(CustomEvent event) {
    }

    public void logContentView(ContentViewEvent event) {
    }
}
