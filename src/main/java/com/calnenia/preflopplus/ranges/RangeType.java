/*
 * Lists the kinds of range, each carrying a sort order, a drawable resource and a tint color
 * resource; constant names are matched against the range_type column in queries.
 */
package com.calnenia.preflopplus.ranges;

import com.calnenia.preflopplus.R;

public enum RangeType {
    PREMIUM(1, R.drawable.ic_my_ranges_type_premium, R.color.my_ranges_type_premium),
    BUILT_IN(2, R.drawable.ic_my_ranges_type_builtin, R.color.my_ranges_type_built_in),
    /**
     * Sort order 0 places user ranges before premium (1) and built-in (2) in an ascending sort,
     * whatever the declaration order.
     */
    USER(0, R.drawable.ic_my_ranges_type_user, R.color.my_ranges_type_user);

    private int sortOrder;
    private int imageResourceId;
    private int tintColorId;

    RangeType(Integer sortOrder, int imageResourceId, int tintColorId) {
        this.sortOrder = sortOrder;
        this.imageResourceId = imageResourceId;
        this.tintColorId = tintColorId;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public int getTintColorId() {
        return tintColorId;
    }

    public int getImageResourceId() {
        return imageResourceId;
    }
}
