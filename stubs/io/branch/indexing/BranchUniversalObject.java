/*
 * Builds the object's link on the device from the link base setting and its metadata, with no call
 * to Branch's servers, so links are long, not short, and every callback runs before the method
 * returns.
 */
package io.branch.indexing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;
import io.branch.referral.util.ShareSheetStyle;
import io.fabric.sdk.android.StandIns;

/**
 * Stand-in for Branch's BranchUniversalObject: shared content. Its link is the link base with each
 * metadata entry as a query parameter; showShareSheet offers it through the system chooser.
 */
public class BranchUniversalObject {

    public enum CONTENT_INDEX_MODE {
        PUBLIC
    }

    private final LinkedHashMap<String, String> metadata = new LinkedHashMap<>();

    /**
     * The canonical id, title, description, image and indexing mode are not carried by the link,
     * as only the metadata is read back.
     */
    public BranchUniversalObject setCanonicalIdentifier(String canonicalIdentifier) {
        return this;
    }

    public BranchUniversalObject setTitle(String title) {
        return this;
    }

    public BranchUniversalObject setContentDescription(String description) {
        return this;
    }

    public BranchUniversalObject setContentImageUrl(String imageUrl) {
        return this;
    }

    public BranchUniversalObject setContentIndexingMode(CONTENT_INDEX_MODE indexMode) {
        return this;
    }

    public BranchUniversalObject addContentMetadata(String key, String value) {
        metadata.put(key, value);
        return this;
    }

    public HashMap<String, String> getMetadata() {
        return metadata;
    }

    public void generateShortUrl(Context context, LinkProperties linkProperties, Branch.BranchLinkCreateListener callback) {
        String url = link();
        callback.onLinkCreate(url, url == null ? noLinkBase() : null);
    }

    public void showShareSheet(Activity activity, LinkProperties linkProperties, ShareSheetStyle style,
                               Branch.BranchLinkShareListener callback) {
        String url = link();
        if (url == null) {
            callback.onLinkShareResponse(null, null, noLinkBase());
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, style.getMessageTitle());
        send.putExtra(Intent.EXTRA_TEXT, style.getMessageBody() + "\n" + url);
        callback.onShareLinkDialogLaunched();
        activity.startActivity(Intent.createChooser(send, style.getSharingTitle()));
        // Called as soon as the chooser starts, not when it closes, and neither a channel nor a
        // share response follows, unlike Branch's own share sheet.
        callback.onShareLinkDialogDismissed();
    }

    /**
     * Null without a link base setting.
     */
    private String link() {
        String linkBase = StandIns.setting(Branch.LINK_BASE_SETTING);
        if (linkBase == null) {
            return null;
        }
        Uri.Builder uri = Uri.parse(linkBase).buildUpon();
        for (Map.Entry<String, String> entry : metadata.entrySet()) {
            uri.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return uri.build().toString();
    }

    private static BranchError noLinkBase() {
        return new BranchError("No link base (" + Branch.LINK_BASE_SETTING + ")");
    }

    /**
     * The object a link carries.
     */
    public static BranchUniversalObject fromLink(Uri link) {
        BranchUniversalObject object = new BranchUniversalObject();
        for (String name : link.getQueryParameterNames()) {
            object.metadata.put(name, link.getQueryParameter(name));
        }
        return object;
    }
}
