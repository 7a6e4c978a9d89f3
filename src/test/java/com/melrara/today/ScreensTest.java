/*
 * Opens every activity the app's manifest declares under Robolectric and checks that each builds a
 * window, with the same signed-in members for all of them. Each activity gets an intent carrying a
 * serialized member under CHOICE and an album id, so screens that read those extras have data to
 * show. For HomeActivity and RegisterActivity, the test walks every pager page and collects the
 * distinct fragment classes that have a view, using the recursive findPager to locate the pager in
 * the view tree. Each controller is paused, stopped and destroyed before the next activity is
 * built.
 */
package com.melrara.today;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.melrara.today.activity.HomeActivity;
import com.melrara.today.models.User;
import com.melrara.today.register.RegisterActivity;
import com.melrara.today.utils.Utils;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ScreensTest extends AppTestBase {

    @Test
    public void everyActivityOfTheManifestOpens() throws Exception {
        // Two members are signed in so the second can be passed as the chosen member; the last
        // sign-in is the first member's, so the screens run after that sign-in.
        User me = signIn("fb-token-1");
        User other = signIn("fb-token-2");
        signIn("fb-token-1");
        ActivityInfo[] activities = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // The count pins the manifest: adding or removing an activity fails here, so this number
        // must change with it.
        assertEquals(18, activities.length);
        for (ActivityInfo info : activities) {
            Intent intent = new Intent(context, Class.forName(info.name));
            intent.putExtra("CHOICE", Utils.convertUserToString(other));
            intent.putExtra("ID_ALBUM", "10011");
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup();
            settle();
            Activity activity = controller.get();
            // The class name is the assertion message, so a failing screen is named in the report.
            assertNotNull(info.name, activity.getWindow().getDecorView());
            if (activity instanceof HomeActivity || activity instanceof RegisterActivity) {
                ViewPager pager = findPager(activity.getWindow().getDecorView());
                Set<Class<?>> shown = new HashSet<>();
                for (int i = 0; i < pager.getAdapter().getCount(); i++) {
                    pager.setCurrentItem(i);
                    settle();
                    for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                        if (fragment.getView() != null) {
                            shown.add(fragment.getClass());
                        }
                    }
                }
                // Comparing distinct fragment classes with the page count requires each page to
                // show a fragment of its own class.
                assertEquals(info.name, pager.getAdapter().getCount(), shown.size());
            }
            // Tearing the activity down before the loop builds the next one keeps only one screen
            // alive at a time.
            controller.pause().stop().destroy();
        }
        assertNotNull(me);
    }

    /**
     * Depth-first search that returns the first ViewPager met in child order, or null when the
     * tree holds none.
     */
    private static ViewPager findPager(android.view.View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ViewPager found = findPager(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
