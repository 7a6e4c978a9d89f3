package com.crashlytics.android.answers;

/**
 * Stand-in for Answers' CustomEvent: a named event; the name is dropped with the event.
 */
public class CustomEvent {

    public CustomEvent(String name) {
    }
}
