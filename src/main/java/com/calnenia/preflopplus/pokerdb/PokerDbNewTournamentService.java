/*
 * Stores cross-promotion values received as a string map in a private SharedPreferences file and
 * reads them back as a PokerDbNewTournamentInfo. updateCrossPromoData passes each known key
 * through a typed helper onto one editor and commits once, so all accepted values are saved
 * together. fetch reads every key back, using a built-in default for any that was never stored.
 * Writer and reader must use the same type for each key, because the SharedPreferences typed
 * getters throw ClassCastException when a key holds another type.
 */
package com.calnenia.preflopplus.pokerdb;

import android.content.Context;
import android.content.SharedPreferences;

import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Facilitates cross promotion for PokerDb.
 */
public class PokerDbNewTournamentService {

    /**
     * These keys are both the names looked up in the incoming map and the preference keys, so a
     * caller's map must use these exact strings.
     */
    public static final String KEY_NAME = "name";
    public static final String KEY_LOCATION_NAME = "locationName";
    public static final String KEY_IMAGE_URL = "imageUrl";
    public static final String KEY_CREATED_ON = "createdOn";

    public static final String KEY_TRAINING_PLAYER_HANDS = "trainingPlayerHands";
    public static final String KEY_TRAINING_PLAYER_NAME = "trainingPlayerName";
    public static final String KEY_TRAINING_PLAYER_AVATAR_URL = "trainingPlayerAvatarUrl";

    public static final String KEY_PRO_STATS_NAME = "proStatsName";
    public static final String KEY_PRO_STATS_PLAYER_AVATAR_URL = "proStatsPlayerAvatarUrl";
    public static final String KEY_PRO_STATS_VPIP = "proStatsVpip";
    public static final String KEY_PRO_STATS_RAISE = "proStatsRaise";
    public static final String KEY_PRO_STATS_THREE_BET = "proStatsThreeBet";
    public static final String KEY_PRO_STATS_CALL = "proStatsCall";
    public static final String KEY_PRO_STATS_OPEN_SHOVE = "proStatsOpenShove";

    /**
     * Name of the preferences file; values already saved stay under the old name if this changes.
     */
    private static final String PREFERENCE_FILE = "com.calnenia.preflopplus.pokerdb.PokerDbNewTournamentService";

    private final Context context;

    public PokerDbNewTournamentService(Context context) {
        this.context = context;
    }

    /**
     * Keys missing from the map or blank are left untouched, so an update only overwrites what it
     * supplies. For example, a map holding just name replaces the stored name and keeps every
     * other stored value.
     */
    public void updateCrossPromoData(Map<String, String> parameters) {
        PreFlopPlusLogger.i("Updating cross promo data with: ");
        PreFlopPlusLogger.i(ArrayUtils.toString(parameters));

        SharedPreferences.Editor editor = getPreferences().edit();
        updateEditor(parameters, editor, KEY_NAME);
        updateEditor(parameters, editor, KEY_LOCATION_NAME);
        updateEditor(parameters, editor, KEY_IMAGE_URL);
        updateEditorWithLong(parameters, editor, KEY_CREATED_ON);
        updateEditor(parameters, editor, KEY_TRAINING_PLAYER_AVATAR_URL);
        updateEditor(parameters, editor, KEY_TRAINING_PLAYER_NAME);
        updateEditorWithLong(parameters, editor, KEY_TRAINING_PLAYER_HANDS);
        updateEditor(parameters, editor, KEY_PRO_STATS_PLAYER_AVATAR_URL);
        updateEditor(parameters, editor, KEY_PRO_STATS_NAME);
        updateEditorWithFloat(parameters, editor, KEY_PRO_STATS_VPIP);
        updateEditorWithFloat(parameters, editor, KEY_PRO_STATS_RAISE);
        updateEditorWithFloat(parameters, editor, KEY_PRO_STATS_THREE_BET);
        updateEditorWithFloat(parameters, editor, KEY_PRO_STATS_CALL);
        updateEditorWithFloat(parameters, editor, KEY_PRO_STATS_OPEN_SHOVE);

        // commit writes synchronously on the calling thread, and nothing the helpers staged is
        // saved before this point.
        editor.commit();
    }

    /**
     * Stores the raw string only when it is not null, empty or whitespace.
     */
    private void updateEditor(Map<String, String> parameters, SharedPreferences.Editor editor, String key) {
        String value = parameters.get(key);
        if (StringUtils.isNotBlank(value)) {
            editor.putString(key, value);
        }
    }

    /**
     * Parses with Long.valueOf. A value such as 12a or 1.5 throws NumberFormatException, which is
     * logged and skipped without stopping the other keys. The hand count also goes through here,
     * and fetch later narrows it back to int.
     */
    private void updateEditorWithLong(Map<String, String> parameters, SharedPreferences.Editor editor, String key) {
        try {
            String value = parameters.get(key);
            if (StringUtils.isNotBlank(value)) {
                editor.putLong(key, Long.valueOf(value));
            }
        } catch (NumberFormatException e) {
            PreFlopPlusLogger.w("Cannot update", e);
        }
    }

    /**
     * Same rule for floats: Float.valueOf accepts forms such as 0.27 or 1e-1, and anything it
     * rejects is logged and skipped.
     */
    private void updateEditorWithFloat(Map<String, String> parameters, SharedPreferences.Editor editor, String key) {
        try {
            String value = parameters.get(key);
            if (StringUtils.isNotBlank(value)) {
                editor.putFloat(key, Float.valueOf(value));
            }
        } catch (NumberFormatException e) {
            PreFlopPlusLogger.w("Cannot update", e);
        }
    }

    /**
     * Each key gets its own default. An absent creation time falls back to the current time, so it
     * changes on every call until a value is stored. The hand count is read as a long and cast to
     * int, which wraps values beyond the int range.
     */
    public PokerDbNewTournamentInfo fetch() {
        return new PokerDbNewTournamentInfo(
                getPreferences().getString(KEY_NAME, "WSOP 2019 $100K Highroller"),
                getPreferences().getString(KEY_LOCATION_NAME, "Rio, Las Vegas"),
                getPreferences().getString(KEY_IMAGE_URL, "https://www.promo.example/pokerdb/images/tournaments/location_las_vegas_rio.png"),
                getPreferences().getLong(KEY_CREATED_ON, System.currentTimeMillis()),
                getPreferences().getString(KEY_TRAINING_PLAYER_AVATAR_URL, "https://www.promo.example/pokerdb/images/players/player_avatar_daniel_negreanu.png"),
                getPreferences().getString(KEY_TRAINING_PLAYER_NAME, "Daniel Negreanu"),
                (int) getPreferences().getLong(KEY_TRAINING_PLAYER_HANDS, 208),
                getPreferences().getString(KEY_PRO_STATS_NAME, "Maria Ho"),
                getPreferences().getString(KEY_PRO_STATS_PLAYER_AVATAR_URL, "https://www.promo.example/pokerdb/images/players/player_avatar_maria_ho.png"),
                getPreferences().getFloat(KEY_PRO_STATS_VPIP, 0.27f),
                getPreferences().getFloat(KEY_PRO_STATS_RAISE, 0.2f),
                getPreferences().getFloat(KEY_PRO_STATS_THREE_BET, 0.1f),
                getPreferences().getFloat(KEY_PRO_STATS_CALL, 0.2f),
                getPreferences().getFloat(KEY_PRO_STATS_OPEN_SHOVE, 0.6f));
    }

    /**
     * MODE_PRIVATE keeps the file readable only by this app.
     */
    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
    }
}
