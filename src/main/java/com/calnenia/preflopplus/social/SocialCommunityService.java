/*
 * Fetches the Android Preflop+ list of social communities from the content webservice and turns
 * the JSON into SocialCommunity objects. getAll tags the request with the device's advertising id
 * from getUniqueUserId, passes the path to PostflopPlusServerBroker.fetchContent and hands the
 * returned text to JsonHandler.fromJsonList.
 */
package com.calnenia.preflopplus.social;

import android.content.Context;

import com.calnenia.preflopplus.server.NoPokerDbContentException;
import com.calnenia.preflopplus.server.PostflopPlusServerBroker;
import com.calnenia.preflopplus.util.json.JsonHandler;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.List;

public class SocialCommunityService {

    private static final String FETCH_ALL = "social/community/all/android_preflop_plus";

    private final PostflopPlusServerBroker broker;
    private Context context;

    public SocialCommunityService(Context context) {
        this.broker = new PostflopPlusServerBroker(context);
        this.context = context;
    }

    public List<SocialCommunity> getAll() {
        try {
            String uniqueUserId = getUniqueUserId();
            // Without an advertising id the path ends in "?userId=" with an empty value.
            // fetchContent returns null instead of throwing when the server has nothing.
            String json = broker.fetchContent(FETCH_ALL + "?userId=" + uniqueUserId);
            return JsonHandler.fromJsonList(json, SocialCommunity[].class);
        } catch (NoPokerDbContentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Any failure while reading the Google Play advertising id, including Errors, yields "".
     */
    private String getUniqueUserId() {
        try {
            AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            return advertisingIdInfo.getId();
        } catch (Throwable t) {
            PreFlopPlusLogger.w("Failed to get android advertising id as unique user id.", t);
            return "";
        }
    }
}
