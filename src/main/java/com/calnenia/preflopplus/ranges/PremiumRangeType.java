/*
 * Enumerates the premium range packs that can be bought. Each pack carries a display label, a sort
 * order, an in-app product suffix, a detail layout, a data factory, and the table sizes, stack
 * sizes and hero actions it covers. The suffix also serves as getKey, which
 * PurchasedPremiumRangesRegistry uses to build the purchase-flag key. name() is what
 * PremiumRangeInitializer writes to in_app_identifying_key, and valueOfSafely maps that text back
 * to a constant. getSortedValues orders packs by the order field rather than by declaration.
 */
package com.calnenia.preflopplus.ranges;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ranges.premiumranges.NineMaxFortyBbMttDataFactory;
import com.calnenia.preflopplus.ranges.premiumranges.NineMaxTwentyFiveBbMttDataFactory;
import com.calnenia.preflopplus.ranges.premiumranges.PremiumRangeDataFactory;
import com.calnenia.preflopplus.ranges.premiumranges.SixMaxHundredBbCashDataFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public enum PremiumRangeType {

    /**
     * Renaming a constant changes name(), so ranges already stored under the old
     * in_app_identifying_key would no longer resolve through valueOfSafely. Changing a suffix
     * likewise moves that pack's purchase flag to a new preference key.
     */
    SIX_MAX_HUNDRED_BB_CASH(0, "6 MAX 100BB CASH", "six_max_100bb_cash_6", R.layout.purchase_premium_range_details_6_max_100_bb,
            new SixMaxHundredBbCashDataFactory(),
            Arrays.asList(InBuiltRangeTablesizes.SIX),
            Arrays.asList(InBuiltRangeStacksizes.ONE_HUNDRED),
            Arrays.asList(HeroAction.OPEN, HeroAction.CALL, HeroAction.THREE_BET, HeroAction.THREE_BET_CALL, HeroAction.THREE_BET_FOLD, HeroAction.CALL_3_BET, HeroAction.FOUR_BET, HeroAction.FOUR_BET_FOLD, HeroAction.OVERCALL, HeroAction.SQUEEZE, HeroAction.LIMP)),
    NINE_MAX_HUNDRED_BB_CASH(1, "9 MAX 40BB MTT", "nine_max_40bb_mtt", R.layout.purchase_premium_range_details_9_max_40_bb_mtt,
            new NineMaxFortyBbMttDataFactory(), Arrays.asList(InBuiltRangeTablesizes.NINE), Arrays.asList(InBuiltRangeStacksizes.FORTY),
            Arrays.asList(HeroAction.OPEN, HeroAction.CALL, HeroAction.THREE_BET, HeroAction.THREE_BET_CALL, HeroAction.THREE_BET_FOLD, HeroAction.CALL_3_BET, HeroAction.FOUR_BET, HeroAction.LIMP)),
    NINE_MAX_TWENTY_FIVE_BB_CASH(2, "9 MAX 25BB MTT", "nine_max_25bb_mtt", R.layout.purchase_premium_range_details_9_max_25_bb_mtt,
            new NineMaxTwentyFiveBbMttDataFactory(), Arrays.asList(InBuiltRangeTablesizes.NINE), Arrays.asList(InBuiltRangeStacksizes.TWENTY_FIVE),
            Arrays.asList(HeroAction.OPEN, HeroAction.CALL, HeroAction.THREE_BET, HeroAction.CALL_3_BET, HeroAction.FOUR_BET));

    /**
     * Just used to keep the list in a sorted order
     */
    private int order;

    /**
     * The label that will appear in the app for the range
     */
    private String label;

    /**
     * The suffix identifying the in app product
     */
    private String skuSuffix;

    /**
     * Layout resource id for this pack's purchase detail screen.
     */
    private int detailLayoutId;

    /**
     * Supplies the map from table size to raw CSV resource name that PremiumRangeInitializer reads
     * when unlocking.
     */
    private PremiumRangeDataFactory dataFactory;

    /**
     * These lists come from Arrays.asList, so add and remove throw. The getters return the same
     * instances, so every caller shares them.
     */
    private final List<InBuiltRangeTablesizes> activeTablesizes;

    private final List<InBuiltRangeStacksizes> activeStacksizes;

    private final List<HeroAction> activeHeroActions;

    PremiumRangeType(int order, String label, String skuSuffix, int detailLayoutId, PremiumRangeDataFactory dataFactory,
                     List<InBuiltRangeTablesizes> activeTablesizes, List<InBuiltRangeStacksizes> activeStacksizes,
                     List<HeroAction> activeHeroActions) {
        this.order = order;
        this.label = label;
        this.skuSuffix = skuSuffix;
        this.detailLayoutId = detailLayoutId;
        this.dataFactory = dataFactory;
        this.activeTablesizes = activeTablesizes;
        this.activeStacksizes = activeStacksizes;
        this.activeHeroActions = activeHeroActions;
    }

    public int getDetailLayoutId() {
        return detailLayoutId;
    }

    public List<InBuiltRangeTablesizes> getActiveTablesizes() {
        return activeTablesizes;
    }

    public List<InBuiltRangeStacksizes> getActiveStacksizes() {
        return activeStacksizes;
    }

    public List<HeroAction> getActiveHeroActions() {
        return activeHeroActions;
    }

    public PremiumRangeDataFactory getDataFactory() {
        return dataFactory;
    }

    public int getOrder() {
        return order;
    }

    public String getLabel() {
        return label;
    }

    public String getSkuSuffix() {
        return skuSuffix;
    }

    /**
     * Returns the same value as getSkuSuffix; PurchasedPremiumRangesRegistry uses it as the key
     * part of the purchase flag.
     */
    public String getKey() {
        return skuSuffix;
    }

    /**
     * Sorts a new ArrayList copy in ascending order of the order field. The current orders 0, 1
     * and 2 match declaration order, and Collections.sort is stable, so equal orders keep
     * declaration order.
     */
    public static List<PremiumRangeType> getSortedValues() {
        List<PremiumRangeType> values = new ArrayList<PremiumRangeType>(Arrays.asList(PremiumRangeType.values()));
        Collections.sort(values, new Comparator<PremiumRangeType>() {
            @Override
            public int compare(PremiumRangeType o1, PremiumRangeType o2) {
                return Integer.valueOf(o1.order).compareTo(o2.order);
            }
        });
        return values;
    }

    /**
     * Matches the constant name case-insensitively, not the label or suffix. For example
     * "six_max_hundred_bb_cash" gives SIX_MAX_HUNDRED_BB_CASH, while null, blank or unknown text
     * gives null instead of throwing like valueOf.
     */
    public static PremiumRangeType valueOfSafely(String name) {
        if (StringUtils.isBlank(name)) {
            return null;
        }
        for (PremiumRangeType premiumType : PremiumRangeType.values()) {
            if (premiumType.name().equalsIgnoreCase(name)) {
                return premiumType;
            }
        }
        return null;
    }
}
