/*
 * Stores the range overlay settings in one private SharedPreferences file: the display order of
 * hero actions as comma-joined enum names, the set of enabled actions, an optional hex colour per
 * action and an alpha value. Nothing is cached in the object, so every read goes back to the
 * preferences and every write commits at once. fetchRangeOverlays joins the stored order, colours
 * and enabled set into RangeOverlay objects, and fetchOrderedEnabledHeroActions filters that list
 * and re-sorts it by priority. Colours come from a saved hex string, then the static default
 * table, then a resource colour.
 */
package com.calnenia.preflopplus.ui.ranges;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ranges.HeroAction;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class RangeOverlayService {

    private static final String PREFERENCE_FILE = "com.calnenia.preflopplus.ui.ranges.RangeOverlayService";
    private static final String OVERLAY_ALPHA_VALUE = "OVERLAY_ALPHA_VALUE";

    /**
     * Enum constant names are Java identifiers and can hold no comma, so joining and splitting on
     * it round-trips a list of names.
     */
    private final static String SEPARATOR = ",";

    private static final String ORDERED_HERO_ACTIONS = "ORDERED_HERO_ACTIONS";
    private static final String ENABLED_OVERLAY_HERO_ACTIONS = "ENABLED_OVERLAY_HERO_ACTIONS";
    /**
     * Colour keys are this prefix plus the enum name, e.g. COLOR_PREFIX_OPEN, which gives one key
     * per action and lets resetAllColorsToDefault rebuild every key.
     */
    private static final String COLOR_PREFIX = "COLOR_PREFIX_";

    private final Context context;

    /**
     * Shared by all instances and filled once by the static block at the end; an action missing
     * from it gets the resource colour in getColorFor.
     */
    private final static Map<HeroAction, Integer> DEFAULT_HERO_ACTION_COLOR = new HashMap<>();

    public RangeOverlayService(Context context) {
        this.context = context;
    }

    /**
     * Builds one overlay per name in the stored order, so the list index becomes the overlay's
     * position. An unknown stored name makes valueOf throw. With nothing stored, the list holds
     * every action in declaration order.
     */
    public List<RangeOverlay> fetchRangeOverlays() {

        // Read once before the loop; when nothing is enabled yet, this call also writes the
        // unlocked defaults to preferences.
        final Set<HeroAction> enabledHeroActions = getEnabledHeroActions();

        final List<RangeOverlay> allOverlays = new ArrayList<>();

        final String orderedHeroActions = getPreferences().getString(ORDERED_HERO_ACTIONS, defaultOrderedHeroActions());
        final String[] splitActionWise = orderedHeroActions.split(SEPARATOR);

        // The loop counter, not the enum ordinal, becomes the overlay position, so position 0 is
        // the first stored name.
        for (int counter = 0; counter < splitActionWise.length; counter++) {

            final HeroAction heroAction = HeroAction.valueOf(splitActionWise[counter]);
            final int color = getColorFor(heroAction);

            final RangeOverlay overlay = new RangeOverlay(heroAction, color, counter, enabledHeroActions.contains(heroAction));
            allOverlays.add(overlay);
        }

        return allOverlays;
    }

    /**
     * Keeps only enabled overlays, then sorts them by getPriorityOrder ascending, so the stored
     * display order survives only as a tie-breaker: Collections.sort is stable, and two actions
     * with the same priority keep their stored relative order.
     */
    public List<HeroAction> fetchOrderedEnabledHeroActions() {
        final List<RangeOverlay> overlays = fetchRangeOverlays();

        final List<HeroAction> onlyEnabledEventActions = new ArrayList<>();
        for (final RangeOverlay overlay : overlays) {
            if (overlay.isEnabled()) {
                onlyEnabledEventActions.add(overlay.getHeroAction());
            }
        }

        Collections.sort(onlyEnabledEventActions, new Comparator<HeroAction>() {
            @Override
            public int compare(HeroAction o1, HeroAction o2) {
                return Integer.valueOf(o1.getPriorityOrder()).compareTo(o2.getPriorityOrder());
            }
        });
        return onlyEnabledEventActions;
    }

    /**
     * Writes the given order followed by every action the list leaves out, in declaration order,
     * so the stored string names each constant and fetchRangeOverlays builds an overlay for all of
     * them. If the list holds only CALL, the result is CALL followed by the remaining constants in
     * declaration order.
     */
    public void saveHeroActions(List<HeroAction> heroActions) {
        PreFlopPlusLogger.i("Saving new order of hero actions for range overlay as: " + ArrayUtils.toString(heroActions));
        final List<HeroAction> leftOvers = new ArrayList<>(Arrays.asList(HeroAction.values()));

        final List<String> newList = new ArrayList<>();
        for (HeroAction heroAction : heroActions) {
            newList.add(heroAction.name());
            // The argument is a HeroAction, so this is List.remove(Object), which deletes the
            // first matching element rather than an index.
            leftOvers.remove(heroAction);
        }

        for (HeroAction leftOver : leftOvers) {
            newList.add(leftOver.name());
        }

        final String newListAsString = StringUtils.join(newList, SEPARATOR);

        final SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(ORDERED_HERO_ACTIONS, newListAsString);
        editor.commit();
    }

    /**
     * Used as the getString default, so an unset order yields all actions in declaration order
     * without writing anything.
     */
    private String defaultOrderedHeroActions() {
        final List<String> names = new ArrayList<>();
        for (HeroAction heroAction : HeroAction.values()) {
            names.add(heroAction.name());
        }
        return StringUtils.join(names, SEPARATOR);
    }

    private SharedPreferences getPreferences() {
        final SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
        return prefs;
    }

    /**
     * Read-modify-write of the stored set; enabling an action that is already enabled stores the
     * same membership again.
     */
    public void enableAction(HeroAction heroAction) {
        final Set<HeroAction> actions = getEnabledHeroActions();
        actions.add(heroAction);
        saveEnabledHeroActions(actions);
    }

    /**
     * Disabling the last enabled action stores an empty string. The next getEnabledHeroActions
     * call sees it as empty and stores the unlocked defaults in its place.
     */
    public void disableAction(HeroAction heroAction) {
        final Set<HeroAction> actions = getEnabledHeroActions();
        actions.remove(heroAction);
        saveEnabledHeroActions(actions);
    }

    /**
     * Names follow HashSet iteration order, so only membership matters in the stored string; an
     * empty set joins to an empty string.
     */
    private void saveEnabledHeroActions(Set<HeroAction> heroActions) {
        final List<String> actionNames = new ArrayList<>();
        for (final HeroAction action : heroActions) {
            actionNames.add(action.name());
        }
        String heroActionsAsString = StringUtils.join(actionNames, SEPARATOR);

        final SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(ENABLED_OVERLAY_HERO_ACTIONS, heroActionsAsString);
        editor.commit();
    }

    /**
     * Returns a new mutable HashSet on each call, which enableAction and disableAction change and
     * write back. An unset or blank value counts as empty: the unlocked ordered actions are saved,
     * and the method calls itself to read them back from preferences.
     */
    private Set<HeroAction> getEnabledHeroActions() {

        final Set<HeroAction> enabledHeroActions = new HashSet<>();

        final String heroActionsAsString = getPreferences().getString(ENABLED_OVERLAY_HERO_ACTIONS, "");

        // Skips parsing for a blank value, since split on it still returns one element and valueOf
        // on that element has no matching constant.
        if (StringUtils.isNotBlank(heroActionsAsString)) {
            final String[] split = heroActionsAsString.split(SEPARATOR);
            for (String heroActionAsString : split) {
                enabledHeroActions.add(HeroAction.valueOf(heroActionAsString));
            }
        }

        if (enabledHeroActions.isEmpty()) {
            saveEnabledHeroActions(new HashSet<>(new ArrayList<>(HeroAction.getUnlockedOrderedHeroActions())));
            return getEnabledHeroActions();
        }

        return enabledHeroActions;
    }

    /**
     * Precedence is the saved hex string, then the static default table, then the
     * my_range_selection_cell_selected resource colour. A saved "#FF0000" is parsed by
     * Color.parseColor, which throws IllegalArgumentException for a string it cannot read.
     */
    public int getColorFor(HeroAction heroAction) {
        final String hexSavedColor = getSavedColorFor(heroAction);

        final Integer color;

        if (hexSavedColor == null) {
            final Integer defaultHeroActionColor = DEFAULT_HERO_ACTION_COLOR.get(heroAction);
            if (defaultHeroActionColor == null) {
                color = context.getResources().getColor(R.color.my_range_selection_cell_selected);
            }
            else {
                color = defaultHeroActionColor;
            }
        }
        else {
            color = Color.parseColor(hexSavedColor);
        }

        return color;
    }

    /**
     * The hex string is stored as given and only parsed when getColorFor next reads it, so its
     * format must suit Color.parseColor.
     */
    public void saveColorFor(HeroAction heroAction, String hexColorSelected) {
        final SharedPreferences.Editor edit = getPreferences().edit();
        edit.putString(createHeroActionColorKey(heroAction), hexColorSelected);
        edit.commit();
    }

    private String getSavedColorFor(HeroAction heroAction) {
        return getPreferences().getString(createHeroActionColorKey(heroAction), null);
    }

    private String createHeroActionColorKey(HeroAction heroAction) {
        return COLOR_PREFIX + heroAction.name();
    }

    /**
     * Stores the int as given and commits it at once; getOverlayAlpha returns it unchanged, or 25
     * while nothing is stored.
     */
    public void setOverlayAlpha(int progress) {
        final SharedPreferences.Editor edit = getPreferences().edit();
        edit.putInt(OVERLAY_ALPHA_VALUE, progress);
        edit.commit();
    }

    public int getOverlayAlpha() {
        return getPreferences().getInt(OVERLAY_ALPHA_VALUE, 25);
    }

    /**
     * All removals go through one editor and a single commit. Afterwards getColorFor falls back to
     * the defaults for every action.
     */
    public void resetAllColorsToDefault() {
        final SharedPreferences.Editor edit = getPreferences().edit();
        for (HeroAction heroAction : HeroAction.values()) {
            edit.remove(createHeroActionColorKey(heroAction));
        }
        edit.commit();
    }

    static {
        // Default overlay colour for each hero action
        DEFAULT_HERO_ACTION_COLOR.put(HeroAction.OPEN, Color.parseColor("#4CAF50"));
        DEFAULT_HERO_ACTION_COLOR.put(HeroAction.CALL, Color.parseColor("#64DD17"));
        DEFAULT_HERO_ACTION_COLOR.put(HeroAction.CALL_3_BET, Color.parseColor("#C6D732"));
        DEFAULT_HERO_ACTION_COLOR.put(HeroAction.LIMP, Color.parseColor("#C5FF85"));
        DEFAULT_HERO_ACTION_COLOR.put(HeroAction.OVERCALL, Color.parseColor("#A5CF76"));

        DEFAULT_HERO_ACTION_COLOR.put(HeroAction.THREE_BET, Color.parseColor("#0091E1"));
        DEFAULT_HERO_ACTION_COLOR.put(HeroAction.LIMP_RAISE, Color.parseColor("#A13EB2"));
        DEFAULT_HERO_ACTION_COLOR.put(HeroAction.OPEN_SHOVE, Color.parseColor("#00A2B9"));
        DEFAULT_HERO_ACTION_COLOR.put(HeroAction.SQUEEZE, Color.parseColor("#5160B8"));

        DEFAULT_HERO_ACTION_COLOR.put(HeroAction.FOUR_BET, Color.parseColor("#ED4947"));
        DEFAULT_HERO_ACTION_COLOR.put(HeroAction.THREE_BET_CALL, Color.parseColor("#1DE9B6"));
        DEFAULT_HERO_ACTION_COLOR.put(HeroAction.THREE_BET_FOLD, Color.parseColor("#FDE94E"));
        DEFAULT_HERO_ACTION_COLOR.put(HeroAction.THREE_BET_SHOVE, Color.parseColor("#FFA902"));
        DEFAULT_HERO_ACTION_COLOR.put(HeroAction.LIMP_SHOVE, Color.parseColor("#E9386F"));
        DEFAULT_HERO_ACTION_COLOR.put(HeroAction.LIMP_CALL, Color.parseColor("#FF80AB"));
        DEFAULT_HERO_ACTION_COLOR.put(HeroAction.FOUR_BET_SHOVE, Color.parseColor("#FB8002"));
        DEFAULT_HERO_ACTION_COLOR.put(HeroAction.FOUR_BET_FOLD, Color.parseColor("#896F65"));

        DEFAULT_HERO_ACTION_COLOR.put(HeroAction.ISO_RAISE_LIMP, Color.parseColor("#90caf9"));
        DEFAULT_HERO_ACTION_COLOR.put(HeroAction.ISO_JAM_LIMP, Color.parseColor("#e90099"));
        DEFAULT_HERO_ACTION_COLOR.put(HeroAction.OVERLIMP, Color.parseColor("#ce93d8"));
        DEFAULT_HERO_ACTION_COLOR.put(HeroAction.CALL_A_SHOVE, Color.parseColor("#26a69a"));
        DEFAULT_HERO_ACTION_COLOR.put(HeroAction.REJAM, Color.parseColor("#9E9D24"));
        DEFAULT_HERO_ACTION_COLOR.put(HeroAction.CALL_REJAM, Color.parseColor("#90A4AE"));
        DEFAULT_HERO_ACTION_COLOR.put(HeroAction.FIVE_BET_ALL_IN, Color.parseColor("#b2ff59"));
        DEFAULT_HERO_ACTION_COLOR.put(HeroAction.LIMP_FOLD, Color.parseColor("#00e5ff"));
    }
}
