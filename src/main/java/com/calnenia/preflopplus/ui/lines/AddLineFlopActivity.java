/*
 * Records the flop street of an existing line. It loads the line by the id passed in the launching
 * intent, lets the user pick the three flop cards, and on Done saves the villain's narrowed range
 * and the action sequence through LineCheckerService. The shared street workflow (validation, the
 * action context, hand selection and the summary view) comes from AbstractAddLineStreetActivity.
 * This class feeds that workflow through its overrides with the flop's pot, stack, cards and
 * action. Card edits change the flop's card objects in place, redraw all three cards and refresh
 * the villain fold percentage.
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
import com.calnenia.preflopplus.lines.LineFlop;
import com.calnenia.preflopplus.ui.renderer.CardRenderer;
import com.calnenia.preflopplus.ui.util.CardSelectorDialog;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class AddLineFlopActivity extends AbstractAddLineStreetActivity {

    /**
     * Suit the card picker opens on when the tapped board card has no suit yet.
     */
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
        return line.getEffectiveStacksizeAtStartOfFlop();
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
        return line.getFlop().getAction();
    }

    private void initalizeSaveButton() {
        final View done_button = summaryView.findViewById(R.id.done_button);
        done_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validate()) {
                    // Only after validation passes is the working hand selection stored as the
                    // flop range. The collected actions are then copied into a new LineAction
                    // before the flop is persisted.
                    line.getVillain().setFlopRange(selectedHands);
                    line.getFlop().setAction(new LineAction(getLineActionContext().getActions()));
                    lineCheckerService.createFlop(line);
                    AddLineFlopActivity.this.finish();
                }
            }
        });
    }

    @Override
    protected List<PreflopCard> getAllBoardCardsForStreet() {
        final LineFlop flop = line.getFlop();
        // Returned in card 1, 2, 3 order, matching the count of 3 from getBoardCardsCount.
        return Arrays.asList(flop.getBoardCard1(), flop.getBoardCard2(), flop.getBoardCard3());
    }

    private void initializeBoardCards() {
        initializeBoardCard(R.id.board_card_1, line.getFlop().getBoardCard1());
        initializeBoardCard(R.id.board_card_2, line.getFlop().getBoardCard2());
        initializeBoardCard(R.id.board_card_3, line.getFlop().getBoardCard3());
        // Refreshed after every redraw, so the fold percentage follows the current board.
        refreshVillainFoldsPercent();
    }

    private void initializeBoardCard(int boardCardResourceId, PreflopCard boardCard) {
        final ImageView boardCardView = streetCardsParentView.findViewById(boardCardResourceId);
        boardCardView.setImageBitmap(cardRenderer.createCard(boardCard));
        boardCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreflopSuit preSelectedSuit =  boardCard.isComplete() ? boardCard.getSuit() : DEFAULT_SUIT;
                // The hero cards and all three flop cards, including the one being edited, are
                // passed to the dialog as cards to exclude.
                HashSet<PreflopCard> excludedCards = new HashSet<>(Arrays.asList(line.getHero().getCard1(), line.getHero().getCard2(),
                        line.getFlop().getBoardCard1(), line.getFlop().getBoardCard2(), line.getFlop().getBoardCard3()));
                new CardSelectorDialog(AddLineFlopActivity.this, excludedCards,
                        new CardSelectorDialog.PreflopCardSelectedListener() {
                            @Override
                            public void onSelected(PreflopCard selectedCard) {
                                // The chosen digit and suit are copied into the existing card
                                // object instead of replacing it. The flop held by the line and
                                // this listener's captured reference therefore both see the new
                                // value.
                                boardCard.setDigit(selectedCard.getDigit());
                                boardCard.setSuit(selectedCard.getSuit());
                                initializeBoardCards();
                            }
                        }, preSelectedSuit).show();
            }
        });
    }

    @Override
    protected boolean performFirstInit() {
        final Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            // Same key the setup screen uses when it opens ShowLineCheckActivity.
            final long lineId = bundle.getLong("ShowLineCheckActivity.BUNDLE_KEY_LINE_ID");
            line = lineCheckerService.get(lineId);
            // A new flop starts with an empty action and a flop range copied from the starting
            // range. selectedHands points at that same flop range set, and ogRange is a second,
            // separate copy of the starting range.
            if(line.getFlop() == null) {
                final LineFlop flop = new LineFlop();
                flop.setAction(new LineAction());
                line.setFlop(flop);
                line.getVillain().setFlopRange(new HashSet(line.getVillain().getStartingRange()));
                selectedHands = line.getVillain().getFlopRange();
                ogRange = new HashSet(line.getVillain().getStartingRange());
            }
        }
        // Returns false when the intent carries no extras, leaving line null.
        return line != null;
    }

    @Override
    protected BigDecimal getStartingPotSize() {
        // The pot carried into the flop is the line's starting pot.
        return line.getStartingPot();
    }

    @Override
    protected View generateExampleSummaryCard() {
        LineCardViewRenderer lineCardViewRenderer = new LineCardViewRenderer(this, true);
        // The current actions are written into the flop first, so the equity calculation and the
        // rendered preview reflect them.
        line.getFlop().setAction(new LineAction(getLineActionContext().getActions()));
        lineCheckerService.injectFlopEquities(line);
        return lineCardViewRenderer.initializeFlop(line);
    }

    @Override
    protected String getBoardCardErrorMessage() {
        return "Please select 3 cards for the Flop";
    }

    @Override
    protected int getBoardCardsCount() {
        return 3;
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
        return R.string.add_line_flop_title;
    }

    @Override
    protected String getStreetTitle() {
        return "FLOP";
    }


}
