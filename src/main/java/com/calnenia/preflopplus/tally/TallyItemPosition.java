package com.calnenia.preflopplus.tally;

/**
 * A row of tally_item_position_order: where a tally item sits in the user's list and whether it is
 * shown.
 */
public class TallyItemPosition {

    private final long id;
    private final TallyItem tallyItem;
    private int order;
    private boolean enabled;

    public TallyItemPosition(long id, TallyItem tallyItem, int order, boolean enabled) {
        this.id = id;
        this.tallyItem = tallyItem;
        this.order = order;
        this.enabled = enabled;
    }

    public long getId() {
        return id;
    }

    public TallyItem getTallyItem() {
        return tallyItem;
    }

    public int getOrder() {
        return order;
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
}
