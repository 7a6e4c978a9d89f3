/*
 * Robolectric tests for buying credits in InAppBillingActivity, sharing and redeeming an invite
 * link, and the intro slides shown by the first home screen. A purchase reaches the server's check
 * without the store: the test builds Purchase and IabResult through their non-public constructors
 * and calls the activity's purchase-finished listener directly. sharedLink presses yes in the
 * share dialog and reads the link from the chooser's wrapped send intent. slideTexts pages the
 * intro's ViewPager and gathers its titles and descriptions by walking the view tree. The buying
 * and invite tests set the tutorial state first; the intro test does not, and expects
 * MainIntroActivity to be the first activity started.
 */
package com.melrara.today;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrara.today.activity.HomeActivity;
import com.melrara.today.activity.MainIntroActivity;
import com.melrara.today.billing.InAppBillingActivity;
import com.melrara.today.billing.util.IabHelper;
import com.melrara.today.billing.util.IabResult;
import com.melrara.today.billing.util.Purchase;
import com.melrara.today.utils.AppPrefs;


import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CreditsInviteIntroTest extends AppTestBase {

    @Test
    @Config(qualifiers = "h720dp")
    public void buyCreditsIsUnpaidOrRefusedByTheServer() throws Exception {
        signIn("fb-token-1");
        new AppPrefs(context).setTutoState(true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        // The credits button starts InAppBillingActivity, and its recorded intent is used to build
        // that screen.
        home.findViewById(R.id.act_home_butt_credits).performClick();
        InAppBillingActivity buy = Robolectric.buildActivity(InAppBillingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = buy.findViewById(R.id.act_products_list);
        assertEquals(3, list.getAdapter().getItemCount());
        // Rows show the product quantity and a French-formatted price.
        assertEquals("1 crédit pour 0,99 €", rowText(list, 0));
        assertEquals("10 crédits pour 6,99 €", rowText(list, 2));

        // Clicking a product sends nothing that reaches the server or the screen, so no toast
        // appears.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
        assertNull(ShadowToast.getLatestToast());

        // a paid purchase, as the store would report it, goes to the server's check
        Constructor<Purchase> purchase = Purchase.class.getDeclaredConstructor(String.class, String.class, long.class);
        // The constructors and listener field are not public; setAccessible lets the test call
        // them directly.
        Constructor<IabResult> result = IabResult.class.getDeclaredConstructor(int.class);
        Field listener = InAppBillingActivity.class.getDeclaredField("mPurchaseFinishedListener");
        purchase.setAccessible(true);
        result.setAccessible(true);
        listener.setAccessible(true);
        IabHelper.OnIabPurchaseFinishedListener check = (IabHelper.OnIabPurchaseFinishedListener) listener.get(buy);
        // Result 0 with product 1 and the app's package is passed as a paid purchase reported by
        // the store.
        check.onIabPurchaseFinished(result.newInstance(0),
                purchase.newInstance(context.getPackageName(), context.getString(R.string.in_pur_product_1), System.currentTimeMillis()));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        settle();
        // The server refuses the purchase: exactly one error toast appears, the screen stays open,
        // and signing in again still shows 3 credits.
        assertEquals(context.getString(R.string.error_purchase), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(buy.isFinishing());
        assertEquals(3, signIn("fb-token-1").getCredits().intValue());

        // the session over on the server: its answer sets no cookie, and the screen says so
        api().logout().execute();
        // The same purchase after logout goes to a server with no session, which leads to a second
        // toast and a connection error dialog.
        check.onIabPurchaseFinished(result.newInstance(0),
                purchase.newInstance(context.getPackageName(), context.getString(R.string.in_pur_product_1), System.currentTimeMillis()));
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(context.getString(R.string.connection_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void inviteLinkIsSharedThenAddedOnceFromTheLink() throws Exception {
        signIn("fb-token-1");
        new AppPrefs(context).setTutoState(true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        home.findViewById(R.id.fg_home_fb_invite).performClick();
        // The link must carry the member's invite code and user id.
        String link = sharedLink(home);
        assertTrue(link, link.startsWith("https://today.app.link/") && link.contains("code=KARIM1")
                && link.contains("user_id=1"));
        // Built with no intent, the credits screen's invite button must share the same link.
        Activity buy = Robolectric.buildActivity(InAppBillingActivity.class).setup().get();
        settle();
        buy.findViewById(R.id.dialog_butt_invit).performClick();
        assertEquals(link, sharedLink(buy));

        // A second member opens the link, so the invite is checked against another account.
        signIn("fb-token-2");
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        ActivityController<HomeActivity> invited = Robolectric.buildActivity(HomeActivity.class).setup();
        settle();
        // The home screen is paused and stopped before newIntent, then restarted, as when the link
        // arrives at a running app.
        invited.pause().stop();
        invited.newIntent(open).restart();
        // The first opening of the link confirms the invite.
        waitFor(() -> context.getString(R.string.inviteConfirmMessage).equals(ShadowToast.getTextOfLatestToast()));
        // A new home screen started with the same link reports that the invite already exists, so
        // it is added only once.
        Robolectric.buildActivity(HomeActivity.class, open).setup();
        waitFor(() -> context.getString(R.string.inviteExistMessage).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void introShowsOnFirstHomeOnlyInTheMembersGender() throws Exception {
        signIn("fb-token-2");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A first home screen for this member starts the intro.
        Intent intro = shadowOf(home).getNextStartedActivity();
        assertEquals(MainIntroActivity.class.getName(), intro.getComponent().getClassName());
        List<String> texts = slideTexts(intro);
        assertTrue(texts.contains(context.getString(R.string.intro_title_1_female)));
        assertTrue(texts.contains(context.getString(R.string.intro_subtitle_3_female)));
        assertTrue(texts.contains(context.getString(R.string.intro_subtitle_2)));
        assertFalse(texts.contains(context.getString(R.string.intro_title_1)));

        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A second home screen starts nothing, so the intro shows only once.
        assertNull(shadowOf(home).getNextStartedActivity());

        signIn("fb-token-1");
        // The same intent now yields the male texts, so the wording follows the signed-in member
        // and not the intent.
        texts = slideTexts(intro);
        assertTrue(texts.contains(context.getString(R.string.intro_title_1)));
        assertTrue(texts.contains(context.getString(R.string.intro_subtitle_3_male)));
    }

    private static String rowText(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.item_row1)).getText().toString();
    }

    /** Says yes in the share dialog and reads the link offered through the share sheet. */
    private String sharedLink(Activity activity) {
        // Presses yes in the latest dialog, which must be the share dialog opened just before.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_butt_yes).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent that holds the shared text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertNotEquals(-1, text.indexOf(context.getString(R.string.share_app_sms_title)));
        // The link is what follows the last newline; with no newline lastIndexOf gives -1 and the
        // whole text is returned.
        return text.substring(text.lastIndexOf('\n') + 1);
    }

    /** The texts of every slide, paging through the intro. */
    private List<String> slideTexts(Intent intent) {
        Activity intro = Robolectric.buildActivity(MainIntroActivity.class, intent).setup().get();
        // The pager is found by type because the intro's layout gives it no id that is used here.
        ViewPager pager = find(intro.getWindow().getDecorView(), ViewPager.class);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Switches without animation so the page is attached at once; texts can be gathered
            // more than once because pages stay attached, and the tests only use contains.
            pager.setCurrentItem(i, false);
            collect(pager, texts);
        }
        return texts;
    }

    /**
     * Depth-first walk that adds the text of each title or description view found under view.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getId() == R.id.mi_title || view.getId() == R.id.mi_description) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Depth-first search returning the first view of the given type, or null when none is found.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
