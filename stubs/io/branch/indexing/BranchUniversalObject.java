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
 * Stand-in for Branch's BranchUniversalObject: shared content. Its link is the link base with the
 * canonical id ("$canonical_identifier"), title ("$og_title"), feature ("~feature") and each
 * metadata entry as query parameters; showShareSheet offers it through the system chooser.
 */
public class BranchUniversalObject {

    private static final String ID = "$canonical_identifier";
    private static final String TITLE = "$og_title";
    private static final String FEATURE = "~feature";

    public enum CONTENT_INDEX_MODE {
        PUBLIC
    }

    private String canonicalIdentifier;
    private String title;
    private final LinkedHashMap<String, String> metadata = new LinkedHashMap<>();

    public BranchUniversalObject setCanonicalIdentifier(String canonicalIdentifier) {
        this.canonicalIdentifier = canonicalIdentifier;
        return this;
    }

    public BranchUniversalObject setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * The description, image and indexing mode are not carried by the link.
     */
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
        String url = link(linkProperties);
        callback.onLinkCreate(url, url == null ? noLinkBase() : null);
    }

    public void showShareSheet(Activity activity, LinkProperties linkProperties, ShareSheetStyle style,
                               Branch.BranchLinkShareListener callback) {
        String url = link(linkProperties);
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
        callback.onShareLinkDialogDismissed();
    }

    /**
     * Null without a link base setting.
     */
    private String link(LinkProperties linkProperties) {
        String linkBase = StandIns.setting(Branch.LINK_BASE_SETTING);
        if (linkBase == null) {
            return null;
        }
        Uri.Builder uri = Uri.parse(linkBase).buildUpon();
        if (canonicalIdentifier != null) {
            uri.appendQueryParameter(ID, canonicalIdentifier);
        }
        if (title != null) {
            uri.appendQueryParameter(TITLE, title);
        }
        if (linkProperties != null && linkProperties.getFeature() != null) {
            uri.appendQueryParameter(FEATURE, linkProperties.getFeature());
        }
        for (Map.Entry<String, String> entry : metadata.entrySet()) {
            uri.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return uri.build().toString();
    }

    private static BranchError noLinkBase() {
        return new BranchError("No link base (" + Branch.LINK_BASE_SETTING + ")");
    }

    /**
     * The object a link carries; its feature goes into linkProperties.
     */
    public static BranchUniversalObject fromLink(Uri link, LinkProperties linkProperties) {
        BranchUniversalObject object = new BranchUniversalObject();
        for (String name : link.getQueryParameterNames()) {
            String value = link.getQueryParameter(name);
            if (ID.equals(name)) {
                object.canonicalIdentifier = value;
            } else if (TITLE.equals(name)) {
                object.title = value;
            } else if (FEATURE.equals(name)) {
                linkProperties.setFeature(value);
            } else {
                object.metadata.put(name, value);
            }
        }
        return object;
    }
}
