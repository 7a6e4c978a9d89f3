/*
 * Runs as a test but acts as a launcher: it builds the activity the package's launch intent names
 * and idles the main looper a hundred times with 30 ms pauses, about three seconds, so work on
 * other threads can post its results. It then prints the application class, the screen, any
 * activity that screen started, every visible non-empty text, and the texts of the latest dialog
 * when one is showing. It asserts nothing; its output is the result.
 */
package com.melrara.today;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (README): launches the app under Robolectric, its host here, from its launcher
 * activity, lets its first calls reach the backend stand-in, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Alternating idle and sleep lets replies from other threads arrive and their posted
        // callbacks run on the main looper.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        System.out.println("Application: " + context.getClass().getName());
        Intent next = shadowOf(activity).getNextStartedActivity();
        System.out.println("Screen: " + activity.getClass().getName()
                + (next != null ? " (started " + next.getComponent().getClassName() + ")" : ""));
        print(activity.getWindow().getDecorView(), "  ");
        // Only the most recent dialog is printed, and only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            print(dialog.getWindow().getDecorView(), "  ");
        }
    }

    /**
     * Returns at any view that is not VISIBLE, skipping its whole subtree; every text is printed
     * with the same indent, not nested by depth.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
