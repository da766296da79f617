/*
 * Mutable holder for how one hero action is drawn as a range overlay: its color, its position in
 * the stacking order, and whether it is enabled. Only the hero action is fixed at construction.
 */
package com.calnenia.preflopplus.ui.ranges;

import com.calnenia.preflopplus.ranges.HeroAction;

public class RangeOverlay {

    private final HeroAction heroAction;
    private int color;
    /**
     * Stacking position, kept as given; nothing here checks its range or uniqueness.
     */
    private int order;
    private boolean enabled;

    public RangeOverlay(HeroAction heroAction, int color, int order, boolean enabled) {
        this.heroAction = heroAction;
        this.color = color;
        this.order = order;
        this.enabled = enabled;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public HeroAction getHeroAction() {
        return heroAction;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public int getOrder() {
        return order;
    }
}
