/*
 * Maps a player image URL to an image bundled with the app and returns it cropped to a circle. A
 * fixed table of substring keys to raw resource ids is searched for a key that appears anywhere in
 * the URL. On a match the resource is decoded and passed through BitmapUtil. With no match the
 * result is null.
 */
package com.calnenia.preflopplus.pokerdb;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.renderer.BitmapUtil;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.HashMap;
import java.util.Map;

public class PlayerImageRepository {

    /**
     * Keys are matched as substrings of the URL, not as whole values, so a URL ending in
     * player_avatar_<key>.png matches its key. The table is filled once, when the class loads.
     */
    private static final Map<String, Integer> PLAYER_URL_TO_IMAGE_RESOURCE_ID;
    static {
        PLAYER_URL_TO_IMAGE_RESOURCE_ID = new HashMap<>();
        Map<String, Integer> player = PLAYER_URL_TO_IMAGE_RESOURCE_ID;
        player.put("phil_ivey", R.raw.player_avatar_phil_ivey);
        player.put("tom_dwan", R.raw.player_avatar_tom_dwan);
        player.put("daniel_negreanu", R.raw.player_avatar_daniel_negreanu);
        player.put("hossein_ensan", R.raw.player_avatar_hossein_ensan);
        player.put("maria_ho", R.raw.player_avatar_maria_ho);
        player.put("cary_katz", R.raw.player_avatar_cary_katz);
        player.put("ben_heath", R.raw.player_avatar_ben_heath);
    }

    private final Context context;

    private final BitmapUtil bitmapUtil;
    private Map<String, Bitmap> playerImageCache;

    public PlayerImageRepository(Context context) {
        this.context = context;
        this.bitmapUtil = new BitmapUtil(context);
        this.playerImageCache = new HashMap<>();
    }

    /**
     * Decodes the resource again on every call and returns null when no key matches. A null URL
     * throws NullPointerException in the lookup.
     */
    public Bitmap getImageBitmapCircle(String playerImageUrl) {
        Integer resourceId = getImageResourceId(playerImageUrl);
        if (resourceId != null) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
            return bitmapUtil.cropToCircle(bitmap);
        }
        return null;
    }

    private Integer getImageResourceId(String playerImageUrl) {
        // HashMap iteration order is unspecified, so if a URL contains more than one key, which
        // key wins is not fixed.
        for (Map.Entry<String, Integer> imentry : PLAYER_URL_TO_IMAGE_RESOURCE_ID.entrySet()) {
            if (playerImageUrl.contains(imentry.getKey())) {
                PreFlopPlusLogger.i("Found image with key [" + imentry.getKey() + "] for player url :" + playerImageUrl);
                return imentry.getValue();
            }
        }
        PreFlopPlusLogger.w("Could not find any pre-bundled player image for image url: " + playerImageUrl);
        return null;
    }
}
