package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.LinkProperties;
import io.fabric.sdk.android.StandIns;

/**
 * Stand-in for Branch (deep links): links are the stand-in setting "io.branch.sdk.LinkBase" with
 * the object's metadata as query parameters (see BranchUniversalObject); initSession() reads it
 * back from the Uri the activity was opened with.
 */
public class Branch {

    public static final String LINK_BASE_SETTING = "io.branch.sdk.LinkBase";

    private static final Branch instance = new Branch();

    public interface BranchUniversalReferralInitListener {
        void onInitFinished(BranchUniversalObject branchUniversalObject, LinkProperties linkProperties, BranchError error);
    }

    public interface BranchLinkCreateListener {
        void onLinkCreate(String url, BranchError error);
    }

    public interface BranchLinkShareListener {
        void onShareLinkDialogLaunched();

        void onShareLinkDialogDismissed();

        void onLinkShareResponse(String sharedLink, String sharedChannel, BranchError error);

        void onChannelSelected(String channelName);
    }

    public static Branch getAutoInstance(Context context) {
        StandIns.capture(context);
        return getInstance();
    }

    public static Branch getInstance() {
        return instance;
    }

    /**
     * A Uri that is not a link of the link base gives a null object and null link properties.
     */
    public void initSession(BranchUniversalReferralInitListener callback, Uri data, Activity activity) {
        String linkBase = StandIns.setting(LINK_BASE_SETTING);
        if (data == null || linkBase == null || !data.toString().startsWith(linkBase)) {
            callback.onInitFinished(null, null, null);
            return;
        }
        callback.onInitFinished(BranchUniversalObject.fromLink(data), new LinkProperties(), null);
    }
}
