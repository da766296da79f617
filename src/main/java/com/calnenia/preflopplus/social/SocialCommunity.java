package com.calnenia.preflopplus.social;

/**
 * One community link from the content server, read by Jackson from a JSON array of objects with
 * the fields type (a SocialCommunityType name), title, blurb, appInstalledUrl and
 * appNotInstalledUrl. Jackson fills the private fields through their getters' property names.
 */
public class SocialCommunity {

    private SocialCommunityType type;
    private String title;
    private String blurb;
    /**
     * Opened in the community's own app when that app is installed (used for Facebook).
     */
    private String appInstalledUrl;
    /**
     * Opened in the browser, and for every type other than Facebook.
     */
    private String appNotInstalledUrl;

    public SocialCommunityType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getBlurb() {
        return blurb;
    }

    public String getAppInstalledUrl() {
        return appInstalledUrl;
    }

    public String getAppNotInstalledUrl() {
        return appNotInstalledUrl;
    }
}
