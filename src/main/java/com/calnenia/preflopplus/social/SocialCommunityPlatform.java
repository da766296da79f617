/*
 * Lists the two client platforms, iOS and ANDROID, as plain enum constants.
 */
package com.calnenia.preflopplus.social;

public enum SocialCommunityPlatform {

    iOS,
    ANDROID;
}
