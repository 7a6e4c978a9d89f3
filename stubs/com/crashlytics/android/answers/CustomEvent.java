package com.crashlytics.android.answers;

/**
 * Stand-in for Answers' CustomEvent: a named event.
 */
public class CustomEvent {

    private final String name;

    public CustomEvent(String name) {
        this.name = name;
    }
}
