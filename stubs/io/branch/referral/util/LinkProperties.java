package io.branch.referral.util;

/**
 * Stand-in for Branch's LinkProperties: the feature a link is made for, which the stand-in's
 * links do not carry (see BranchUniversalObject).
 */
public class LinkProperties {

    public LinkProperties setFeature(String feature) {
        return this;
    }
}
