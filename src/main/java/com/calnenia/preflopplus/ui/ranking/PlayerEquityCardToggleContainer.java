/*
 * A card slot that belongs to one player and to that player's range container. Selection is
 * mirrored onto the range, and the player number is derived from the slot's order value.
 */
package com.calnenia.preflopplus.ui.ranking;

import android.view.View;
import android.widget.ImageView;

import com.calnenia.preflopplus.ui.renderer.CardRenderer;

public class PlayerEquityCardToggleContainer extends EquityCardToggleContainer {

    private final EquityRangeToggleContainer equityRangeToggleContainer;

    public PlayerEquityCardToggleContainer(CardRenderer cardRenderer, View containerView, ImageView cardImageView, EquityRangeToggleContainer equityRangeToggleContainer, boolean selected, CardSelectedListener cardSelectedListener, int order) {
        super(cardRenderer,containerView,cardImageView,selected,cardSelectedListener, order);
        this.equityRangeToggleContainer = equityRangeToggleContainer;
    }

    public PlayerEquityCardToggleContainer(CardRenderer cardRenderer,View containerView, ImageView cardImageView, EquityRangeToggleContainer equityRangeToggleContainer, CardSelectedListener cardSelectedListener, int order) {
        this(cardRenderer, containerView,cardImageView,equityRangeToggleContainer,false,cardSelectedListener, order);
    }

    /**
     * Orders come in pairs: 1 and 2 map to player 1, 3 and 4 to player 2, 5 and 6 to player 3, and
     * 7 and 8 to player 4. Example: order 6 gives 3. Any other order, including the board slots 9
     * to 13, falls back to player 1.
     */
    public int getPlayer() {
        if(getOrder() == 1 || getOrder() == 2)
            return 1;
        if(getOrder() == 3 || getOrder() == 4)
            return 2;
        if(getOrder() == 5 || getOrder() == 6)
            return 3;
        if(getOrder() == 7 || getOrder() == 8)
            return 4;
        return 1;
    }

    @Override
    public void setSelected(boolean selected) {
        // The card's own listener fires first. Then the range's setSelected fires the range
        // listener and redraws the range, which blanks this card if the range is non-empty.
        super.setSelected(selected);

        // We also want to select the parent range toggle
        this.equityRangeToggleContainer.setSelected(selected);
    }
}
