/*
 * Wraps one on-screen card slot, which holds a PreflopCard, its rendered image and a selected flag
 * drawn as the slot's background. The order number fixes the slot's role: 9 to 11 are flop, 12
 * turn and 13 river. Selection changes are reported to a CardSelectedListener.
 */
package com.calnenia.preflopplus.ui.ranking;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.ui.renderer.CardRenderer;

public class EquityCardToggleContainer {
    private final CardRenderer cardRenderer;
    private final View containerView;
    private final ImageView cardImageView;
    private final CardSelectedListener cardSelectedListener;
    private int order;
    private boolean selected;
    private PreflopCard card;

    /**
     * Board roles come only from order, so any order value outside 9 to 13 is never flop, turn or
     * river.
     */
    public boolean isFlopCard() {
        return order == 9 || order == 10 || order == 11;
    }

    public boolean isTurnCard() {
        return order == 12;
    }

    public boolean isRiverCard() {
        return order == 13;
    }

    public int getOrder() {
        return order;
    }

    public EquityCardToggleContainer(CardRenderer cardRenderer, View containerView, ImageView cardImageView, boolean selected, CardSelectedListener cardSelectedListener, int order) {
        this.cardRenderer = cardRenderer;
        this.containerView = containerView;
        this.cardImageView = cardImageView;
        this.selected = selected;
        this.cardSelectedListener = cardSelectedListener;
        this.order = order;
        // The slot starts with a fresh PreflopCard rather than null, so getCard and the renderer
        // always have an object to work with.
        this.card = new PreflopCard();

        renderSelectionBox();
        reRender();
    }

    public EquityCardToggleContainer(CardRenderer cardRenderer, View containerView, ImageView cardImageView, CardSelectedListener cardSelectedListener, int order) {
        this(cardRenderer, containerView, cardImageView, false, cardSelectedListener, order);
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * The listener is notified on every call, even when the flag doesn't change. This happens
     * before the background is redrawn.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;

        if(selected){
            cardSelectedListener.onSelected();
        }else{
            cardSelectedListener.onUnselected();
        }

        renderSelectionBox();
    }

    public void setCard(PreflopCard card) {
        this.card = card;
        reRender();
    }

    public PreflopCard getCard() {
        return card;
    }

    private void reRender() {
        Bitmap image = cardRenderer.createCard(this.card);
        cardImageView.setImageBitmap(image);
    }

    private void renderSelectionBox() {
        if (selected) {
            containerView.setBackgroundResource(R.drawable.equity_calculator_card_box_bg_selected);
        } else {
            containerView.setBackgroundResource(R.drawable.equity_calculator_card_box_bg_empty);
        }
    }

    /**
     * Empties the slot by giving it a new blank card, which also re-renders the image. It doesn't
     * change the selection.
     */
    public void clear() {
        setCard(new PreflopCard());
    }
}
