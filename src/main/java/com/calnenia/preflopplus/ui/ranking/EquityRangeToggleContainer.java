/*
 * Manages a player's optional hand range, shown in place of that player's individual card slots.
 * While the range set is empty, the range view is hidden and the cards show. Once it holds hands,
 * the child cards are blanked, the card view is faded to invisible, and the sorted range labels
 * plus a chart bitmap are shown. Selection is drawn as a background, and tapping the range view
 * moves the selection from all card slots to the range.
 */
package com.calnenia.preflopplus.ui.ranking;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.nash.NashHandChartBitmapGenerator;
import com.calnenia.preflopplus.nash.calculator.NashHand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class EquityRangeToggleContainer {
    private final View cardContainer;
    private final View rangeContainer;
    private final TextView rangeValue;
    private final List<EquityCardToggleContainer> cardToggleContainers;
    private final CardSelectedListener cardSelectedListener;
    private final List<EquityCardToggleContainer> childCardToggles;
    private final ImageView rangeImageView;
    private boolean selected;
    /**
     * The live set of chosen hands. It is returned by getSelectedRange, so callers can edit it
     * directly and then call refresh() to redraw.
     */
    private HashSet<NashHand> selectedRange = new HashSet<>();
    private NashHandChartBitmapGenerator nashHandChartBitmapGenerator;

    public EquityRangeToggleContainer(View cardContainer, View rangeContainer,
                                      TextView rangeValue,
                                      List<EquityCardToggleContainer> cardToggleContainers,
                                      CardSelectedListener cardSelectedListener, List<EquityCardToggleContainer> childCardToggles, ImageView rangeImageView, NashHandChartBitmapGenerator nashHandChartBitmapGenerator) {
        this.rangeImageView = rangeImageView;
        this.cardContainer = cardContainer;
        this.rangeContainer = rangeContainer;
        this.rangeValue = rangeValue;
        this.cardToggleContainers = cardToggleContainers;
        this.cardSelectedListener = cardSelectedListener;
        this.childCardToggles = childCardToggles;
        this.nashHandChartBitmapGenerator = nashHandChartBitmapGenerator;

        reRender();
    }

    /**
     * Needs at least one child card toggle, because get(0) is the fallback. Clearing the range
     * doesn't reset cards the player already entered.
     */
    public void clear() {
        selectedRange.clear();
        reRender();

        // Select the first card that isn't complete yet, falling back to the first card
        EquityCardToggleContainer firstEmptyCard = this.childCardToggles.get(0);

        // Picks the first child whose card is not complete. If every card is complete, the first
        // child stays the choice.
        for (EquityCardToggleContainer card : this.childCardToggles) {
            boolean isCardSelectable = !card.getCard().isComplete();

            if (isCardSelectable) {
                firstEmptyCard = card;
                break;
            }
        }

        // All children are deselected first so that only the chosen card ends up selected. Each
        // call also notifies its listener.
        for (EquityCardToggleContainer card : this.childCardToggles) {
            card.setSelected(false);
        }

        firstEmptyCard.setSelected(true);
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Notifies the listener on every call, then redraws, which also rebuilds the click handler.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;

        if(selected){
            cardSelectedListener.onSelected();
        }else{
            cardSelectedListener.onUnselected();
        }

        reRender();
    }

    public void refresh() {
        reRender();
    }

    /**
     * Returns the field itself, not a copy.
     */
    public HashSet<NashHand> getSelectedRange() {
        return selectedRange;
    }

    /**
     * A range counts as provided as soon as it holds one hand.
     */
    public boolean isProvided() {
        return !selectedRange.isEmpty();
    }

    private void reRender() {
        if (selected) {
            rangeContainer.setBackgroundResource(R.drawable.equity_calculator_card_box_bg_selected);
        } else {
            rangeContainer.setBackgroundResource(R.drawable.equity_calculator_card_box_bg_empty);
        }

        // An empty range restores the card view and removes the click handler, so the hidden range
        // view no longer reacts.
        if (selectedRange.isEmpty()) {
            rangeContainer.setVisibility(View.GONE);
            this.cardContainer.setAlpha(1.0f);
            this.rangeValue.setText("");
            rangeContainer.setOnClickListener(null);
        } else {
            // Any entered cards are blanked whenever a non-empty range is drawn, which includes
            // every selection change. A range and explicit cards are never kept together.
            for (EquityCardToggleContainer toggle : childCardToggles) {
                toggle.setCard(new PreflopCard());
            }

            // Alpha 0 hides the card view but keeps its layout space, unlike the GONE used for the
            // range view.
            this.cardContainer.setAlpha(0.0f);
            rangeContainer.setVisibility(View.VISIBLE);
            // Generate both a comma delimited NashHand list as well as a chart

            String rangeText = formateRangeValueFor();

            this.rangeValue.setText(rangeText);

            Bitmap image = nashHandChartBitmapGenerator.generateChartFor(selectedRange);
            rangeImageView.setImageBitmap(image);

            // The handler deselects every toggle in cardToggleContainers, the full list given in
            // the constructor rather than only this range's children, and then selects this range.
            this.rangeContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On click of this, we should unselect all cards and select this one
                    for (EquityCardToggleContainer toggle : cardToggleContainers) {
                        toggle.setSelected(false);
                    }

                    // Select this range, which will trigger the selection listener
                    setSelected(true);
                }
            });
        }
    }

    /**
     * Copies the set, sorts it by NashHand's natural order and joins the labels with ", ". For
     * example, two hands become "label1, label2" in sorted order.
     */
    private String formateRangeValueFor() {
        List<NashHand> hands = new ArrayList<>(this.selectedRange);
        List<String> labels = new ArrayList<>();

        Collections.sort(hands);

        for (NashHand hand : hands) {
            labels.add(hand.toLabel());
        }

        return StringUtils.join(labels, ", ");
    }
}
