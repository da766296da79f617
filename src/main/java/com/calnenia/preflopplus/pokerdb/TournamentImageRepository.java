/*
 * Resolves a tournament location image URL to an image bundled with the app. It looks for a key
 * from a fixed table that appears as a substring of the URL and decodes the matching raw resource.
 * No match yields null, and a separate fixed image is available for that case.
 */
package com.calnenia.preflopplus.pokerdb;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.HashMap;
import java.util.Map;

public class TournamentImageRepository {

    /**
     * Several keys point at the same resource. A URL containing las_vegas_rio_2 matches both that
     * key and las_vegas_rio. HashMap order is unspecified, so either may be found first, but both
     * give the same image.
     */
    private static final Map<String, Integer> LOCATION_KEY_TO_IMAGE_RESOURCE_ID;
    static {
        LOCATION_KEY_TO_IMAGE_RESOURCE_ID = new HashMap<>();
        Map<String, Integer> slf = LOCATION_KEY_TO_IMAGE_RESOURCE_ID;
        slf.put("las_vegas_rio", R.raw.location_las_vegas_rio);
        slf.put("las_vegas_rio_1", R.raw.location_las_vegas_rio);
        slf.put("las_vegas_rio_2", R.raw.location_las_vegas_rio);
        slf.put("las_vegas_rio_3", R.raw.location_las_vegas_rio);
        slf.put("rozvadov_kings_casino", R.raw.location_cz_rozvadov_kings_casino);
        slf.put("las_vegas_hard_rock_casino", R.raw.location_las_vegas_hard_rock_casino);
    }

    private final Context context;

    public TournamentImageRepository(Context context) {
        this.context = context;
    }

    /**
     * Decodes afresh on every call with no cache and returns null when no key matches. A null URL
     * throws NullPointerException in the lookup.
     */
    public Bitmap getImageBitmap(String locationImageUrl) {
        Integer resourceId = getImageResourceId(locationImageUrl);
        if (resourceId != null) {
            return BitmapFactory.decodeResource(context.getResources(), resourceId);
        }
        return null;
    }

    /**
     * Always decodes the same bundled image, independent of any URL.
     */
    public Bitmap getLocationNotFoundBitmap() {
        return BitmapFactory.decodeResource(context.getResources(), R.raw.location_not_found);
    }

    private Integer getImageResourceId(String locationImageUrl) {
        for (Map.Entry<String, Integer> imentry : LOCATION_KEY_TO_IMAGE_RESOURCE_ID.entrySet()) {
            if (locationImageUrl.contains(imentry.getKey())) {
                PreFlopPlusLogger.i("Found image with key [" + imentry.getKey() + "] for locationUrl :" + locationImageUrl);
                return imentry.getValue();
            }
        }
        PreFlopPlusLogger.w("Could not find any pre-bundled location for image url: " + locationImageUrl);
        return null;
    }
}
