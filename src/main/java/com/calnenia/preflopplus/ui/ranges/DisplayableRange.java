/*
 * Holds what a list needs to render one row: id, name, type, lock flag, sort order, layout
 * resource and click listener. One constructor builds it from a premium range type with the fixed
 * id -1 and type PREMIUM. The other copies a stored Range and is never locked. There are no
 * setters, so every value is fixed at construction.
 */
package com.calnenia.preflopplus.ui.ranges;

import com.calnenia.preflopplus.ranges.PremiumRangeType;
import com.calnenia.preflopplus.ranges.Range;
import com.calnenia.preflopplus.ranges.RangeType;
import com.calnenia.preflopplus.util.PreflopGeneralListener;

/**
 * Display model for either a {@link Range} or a premium range type, with the
 * extra attributes needed to render it (sort order, layout, click listener).
 * <p>
 * Premium ranges may be flagged as locked.
 */
public class DisplayableRange {

    /**
     * -1 for premium entries; otherwise the wrapped range's id.
     */
    private final Long id;
    private final PreflopGeneralListener clickedListener;
    private final String name;
    private final RangeType rangeType;
    private final boolean locked;
    private int sortOrder;
    private int layoutResourceId;

    /**
     * Premium range.
     */
    public DisplayableRange(PremiumRangeType premiumRangeType, PreflopGeneralListener clickedListener, boolean locked, int sortOrder, int layoutResourceId) {
        this.sortOrder = sortOrder;
        this.layoutResourceId = layoutResourceId;
        // Premium entries get the sentinel -1 rather than a stored range's id.
        this.id = -1L;
        this.rangeType = RangeType.PREMIUM;
        // The name comes from the premium type's label, not from a stored range.
        this.name = premiumRangeType.getLabel();
        this.clickedListener = clickedListener;
        this.locked = locked;
    }

    public DisplayableRange(Range range, PreflopGeneralListener clickedListener, int sortOrder, int layoutResourceId) {
        this.sortOrder = sortOrder;
        this.layoutResourceId = layoutResourceId;
        this.id = range.getId();
        this.rangeType = range.getRangeType();
        this.name = range.getName();
        this.clickedListener = clickedListener;
        // Entries built from a Range are never locked.
        this.locked = false;
    }

    public int getLayoutResourceId() {
        return layoutResourceId;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public boolean isLocked() {
        return locked;
    }

    public Long getId() {
        return id;
    }

    public PreflopGeneralListener getClickedListener() {
        return clickedListener;
    }

    public RangeType getRangeType() {
        return rangeType;
    }

    public String getName() {
        return name;
    }
}
