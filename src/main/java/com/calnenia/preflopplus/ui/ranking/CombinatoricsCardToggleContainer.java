/*
 * The constructor starts the slot with an empty PreflopCard and draws both the selection
 * background and the card image. setSelected notifies the CardSelectedListener and redraws the
 * background. setCard redraws the image, then fires the status listener's onComplete or onReset.
 * Cards obtained from getCard and changed in place must go back through setCard, because only
 * setCard redraws the image and fires the status callbacks.
 */
package com.calnenia.preflopplus.ui.ranking;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.ui.renderer.CardRenderer;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

/**
 * Holds a card slot's view, its selection state and the card shown in it,
 * and re-renders the card image through the CardRenderer when it changes.
 */
public class CombinatoricsCardToggleContainer {

    private final View containerView;
    private final ImageView cardImageView;
    private PreflopCard card;
    private final CardRenderer cardRenderer;
    private boolean selected;
    private final CardSelectedListener cardSelectedListener;
    private CardStatusUpdatedListener statusUpdatedListener;
    /**
     * Position value supplied by the caller; it is stored here and only returned by getOrder.
     */
    private int order;


    public CombinatoricsCardToggleContainer(final CardRenderer cardRenderer,
                                            final View containerView,
                                            final ImageView cardImageView,
                                            final boolean selected,
                                            final CardSelectedListener cardSelectedListener, int order) {
        this.cardRenderer = cardRenderer;
        this.containerView = containerView;
        this.cardImageView = cardImageView;
        this.selected = selected;
        this.cardSelectedListener = cardSelectedListener;
        this.order = order;
        // A no-op default lets setCard call the status listener without a null check before
        // setStatusUpdatedListener is used.
        this.statusUpdatedListener = new CardStatusUpdatedListener() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onReset() {

            }
        };
        // Drawing right away means the slot shows a blank card and the correct background from
        // construction on.
        card = new PreflopCard();
        renderSelectionBox();
        reRender();
    }

    public int getOrder() {
        return order;
    }

    public CombinatoricsCardToggleContainer(final CardRenderer cardRenderer,
                                            final View containerView,
                                            final ImageView cardImageView,
                                            final CardSelectedListener cardSelectedListener, int order) {

        // Delegating constructor that starts the slot unselected.
        this(cardRenderer, containerView, cardImageView, false, cardSelectedListener, order);
    }

    public void setStatusUpdatedListener(CardStatusUpdatedListener statusUpdatedListener) {
        this.statusUpdatedListener = statusUpdatedListener;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * The listener runs before the background is redrawn. Passing false calls onUnselected even if
     * the slot was already unselected.
     */
    public void setSelected(final boolean selected) {
        this.selected = selected;
        if (selected) {
            cardSelectedListener.onSelected();
        } else {
            cardSelectedListener.onUnselected();
        }
        renderSelectionBox();
    }

    public void setCard(final PreflopCard card) {

        this.card = card;
        reRender();
        // Completeness is checked before emptiness. A card that is neither complete nor empty is
        // redrawn but fires no status callback.
        if (card.isComplete()) {
            PreFlopPlusLogger.i("onCardComplete: calling statusUpdatedListener#onComplete");
            statusUpdatedListener.onComplete();
        } else if (card.isEmpty()) {
            PreFlopPlusLogger.i("onCardReset: calling statusUpdatedListener#onReset");
            statusUpdatedListener.onReset();
        }

    }

    public PreflopCard getCard() {
        return card;
    }

    //draw card
    private void reRender() {
        // The bitmap is rebuilt from the current card on each call, so changing the card object
        // alone leaves the old image on screen.
        final Bitmap bitmap = cardRenderer.createCard(card);
        cardImageView.setImageBitmap(bitmap);
    }

    private void renderSelectionBox() {
        if (selected) {
            containerView.setBackgroundResource(R.drawable.equity_calculator_card_box_bg_selected);
        } else {
            containerView.setBackgroundResource(R.drawable.equity_calculator_card_box_bg_empty);
        }
    }


    /**
     * Going through setCard means clearing redraws the slot and fires onReset when the fresh card
     * reports empty.
     */
    public void clear() {
        this.setCard(new PreflopCard());
    }


}
