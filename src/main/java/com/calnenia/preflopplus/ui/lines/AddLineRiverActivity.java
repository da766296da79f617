/*
 * Records the river street of an existing line, following the same steps as the flop screen but
 * with a single board card. It loads the line by the id in the launching intent, seeds the river
 * range from the villain's turn range, and on Done stores the narrowed range and the action
 * sequence through LineCheckerService. The river starts from the turn's pot size and from the
 * effective stack the line reports for the start of the river. Choosing a card updates the river's
 * card object in place, redraws it and refreshes the villain fold percentage.
 */
package com.calnenia.preflopplus.ui.lines;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.card.PreflopSuit;
import com.calnenia.preflopplus.lines.Line;
import com.calnenia.preflopplus.lines.LineAction;
import com.calnenia.preflopplus.lines.LineCheckerService;
import com.calnenia.preflopplus.lines.LineRiver;
import com.calnenia.preflopplus.ui.renderer.CardRenderer;
import com.calnenia.preflopplus.ui.util.CardSelectorDialog;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class AddLineRiverActivity extends AbstractAddLineStreetActivity {

    public static final PreflopSuit DEFAULT_SUIT = PreflopSuit.SPADE;

    private Line line;
    private final LineCheckerService lineCheckerService = new LineCheckerService(this);
    private final CardRenderer cardRenderer = new CardRenderer(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initalizeSaveButton();
    }

    @Override
    protected BigDecimal getEffectiveStacksizeAtStartOfStreet() {
        return line.getEffectiveStacksizeAtStartOfRiver();
    }

    @Override
    protected List<PreflopCard> getAllBoardCardsForStreet() {
        // The river contributes only the fifth board card, matching the count of 1 from
        // getBoardCardsCount.
        return Arrays.asList(line.getRiver().getBoardCard5());
    }

    @Override
    protected void onResume() {
        super.onResume();
        initializeBoardCards();
    }

    @Override
    protected Line getLine() {
        return line;
    }

    @Override
    protected LineAction getLineAction() {
        return line.getRiver().getAction();
    }

    private void initalizeSaveButton() {
        final View done_button = summaryView.findViewById(R.id.done_button);
        done_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validate()) {
                    // Validation gates saving. The selected hands become the river range, and the
                    // actions collected so far are copied into a new LineAction before the river
                    // is persisted.
                    line.getVillain().setRiverRange(selectedHands);
                    line.getRiver().setAction(new LineAction(getLineActionContext().getActions()));
                    lineCheckerService.createRiver(line);
                    AddLineRiverActivity.this.finish();
                }
            }
        });
    }

    private void initializeBoardCards() {
        final PreflopCard boardCard = line.getRiver().getBoardCard5();
        // The layout's first board slot is reused to show the fifth card.
        final ImageView boardCardView = streetCardsParentView.findViewById(R.id.board_card_1);
        boardCardView.setImageBitmap(cardRenderer.createCard(boardCard));
        boardCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreflopSuit preSelectedSuit =  boardCard.isComplete() ? boardCard.getSuit() : DEFAULT_SUIT;
                // Both hero cards, the three flop cards, the turn card and the river card itself
                // are passed to the dialog as cards to exclude. This reads the flop and turn, so
                // the line must already hold both.
                HashSet<PreflopCard> excludedCards = new HashSet<>(Arrays.asList(
                        line.getHero().getCard1(), line.getHero().getCard2(),
                        line.getFlop().getBoardCard1(), line.getFlop().getBoardCard2(), line.getFlop().getBoardCard3(),
                        line.getTurn().getBoardCard4(), line.getRiver().getBoardCard5()));
                new CardSelectorDialog(AddLineRiverActivity.this, excludedCards,
                        new CardSelectorDialog.PreflopCardSelectedListener() {
                            @Override
                            public void onSelected(PreflopCard selectedCard) {
                                // Digit and suit are copied into the card object the river already
                                // holds, and the slot is then redrawn with it.
                                boardCard.setDigit(selectedCard.getDigit());
                                boardCard.setSuit(selectedCard.getSuit());
                                initializeBoardCards();
                            }
                        }, preSelectedSuit).show();
            }
        });
        // Runs on every redraw, so the fold percentage tracks the chosen river card.
        refreshVillainFoldsPercent();
    }

    @Override
    protected boolean performFirstInit() {
        final Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            final long lineId = bundle.getLong("ShowLineCheckActivity.BUNDLE_KEY_LINE_ID");
            line = lineCheckerService.get(lineId);
            // A new river inherits the turn range. The river range and ogRange are separate copies
            // of it, and selectedHands is the river range set itself, so selection changes land in
            // the river range.
            if(line.getRiver() == null) {
                final LineRiver river = new LineRiver();
                river.setAction(new LineAction());
                line.setRiver(river);
                line.getVillain().setRiverRange(new HashSet(line.getVillain().getTurnRange()));
                selectedHands = line.getVillain().getRiverRange();
                ogRange = new HashSet(line.getVillain().getTurnRange());
            }
        }
        // Returns false when the intent carries no extras, leaving line null.
        return line != null;
    }

    @Override
    protected BigDecimal getStartingPotSize() {
        // The pot carried into the river is the turn's pot size.
        return line.getTurnPotSize();
    }

    @Override
    protected View generateExampleSummaryCard() {
        LineCardViewRenderer lineCardViewRenderer = new LineCardViewRenderer(this, true);
        // The current actions are written into the river first, so the equity calculation and the
        // rendered preview reflect them.
        line.getRiver().setAction(new LineAction(getLineActionContext().getActions()));
        lineCheckerService.injectRiverEquities(line);
        return lineCardViewRenderer.initializeRiver(line);
    }

    @Override
    protected String getBoardCardErrorMessage() {
        return "Please select a card for the River";
    }

    @Override
    protected int getBoardCardsCount() {
        return 1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.add_line;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.add_line_river_title;
    }

    @Override
    protected String getStreetTitle() {
        return "RIVER";
    }

}
