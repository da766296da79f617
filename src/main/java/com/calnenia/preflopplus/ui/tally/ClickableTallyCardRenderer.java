/*
 * Immutable bundle of what one tally card shows (item, label, parsed ARGB color) plus the listener
 * that reads and bumps that item's counter. TallyCardRendererFactory builds one per visible item,
 * and the card's consumer calls getListener() to count clicks.
 */
package com.calnenia.preflopplus.ui.tally;

import com.calnenia.preflopplus.tally.TallyItem;

class ClickableTallyCardRenderer {

    private final TallyItem tallyItem;
    private final String label;
    private int color;
    private final ClickableTallyCardListener listener;

    ClickableTallyCardRenderer(final TallyItem tallyItem, String label, int color, ClickableTallyCardListener listener) {
        this.tallyItem = tallyItem;
        this.label = label;
        this.color = color;
        this.listener = listener;
    }

    public TallyItem getTallyItem() {
        return tallyItem;
    }

    public int getColor() {
        return color;
    }

    public String getLabel() {
        return label;
    }

    public ClickableTallyCardListener getListener() {
        return listener;
    }

}
