package io.branch.referral;

/**
 * Stand-in for Branch's SharingHelper: the apps a share sheet may put first.
 */
public class SharingHelper {

    public enum SHARE_WITH {
        MESSAGE, FACEBOOK_MESSENGER, EMAIL
    }
}
