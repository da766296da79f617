/*
 * Lets the user enter the turn of a stored line: pick the turn card, build the action list and set
 * villain's turn range. performFirstInit loads the line by id and, if it has no turn yet, attaches
 * an empty one whose villain range starts as a copy of the flop range. Every other method reads
 * the line field, so they rely on performFirstInit having set it. The turn card is picked through
 * a dialog that excludes cards already in use. Saving writes the selected hands and actions into
 * the line and hands it to the checker service before closing.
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
import com.calnenia.preflopplus.lines.LineTurn;
import com.calnenia.preflopplus.ui.renderer.CardRenderer;
import com.calnenia.preflopplus.ui.util.CardSelectorDialog;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class AddLineTurnActivity extends AbstractAddLineStreetActivity {

    /**
     * Suit the card dialog opens on while the turn card is still incomplete.
     */
    public static final PreflopSuit DEFAULT_SUIT = PreflopSuit.SPADE;

    private Line line;
    private final LineCheckerService lineCheckerService = new LineCheckerService(this);
    private final CardRenderer cardRenderer = new CardRenderer(this);

    /**
     * Calls super first, then wires the save button, which is looked up inside the superclass's
     * summaryView.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize the save button
        initalizeSaveButton();
    }

    @Override
    protected BigDecimal getEffectiveStacksizeAtStartOfStreet() {
        return this.line.getEffectiveStacksizeAtStartOfTurn();
    }

    @Override
    protected List<PreflopCard> getAllBoardCardsForStreet() {
        // The turn street owns a single board card, matching getBoardCardsCount returning 1.
        return Arrays.asList(this.line.getTurn().getBoardCard4());
    }

    @Override
    protected void onResume() {
        // Redraws the turn card on every resume so the image and its click listener match the
        // line's current card.
        super.onResume();
        // Select the turn board card
        initializeBoardCards();
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.add_line_turn_title;
    }

    @Override
    protected Line getLine() {
        return this.line;
    }


    @Override
    protected LineAction getLineAction() {
        return this.line.getTurn().getAction();
    }

    /**
     * Save only acts when validate() passes; otherwise the screen stays open and nothing is
     * written to the line.
     */
    private void initalizeSaveButton() {
        summaryView.findViewById(R.id.done_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    // Set the villain turn range
                    AddLineTurnActivity.this.line.getVillain().setTurnRange(AddLineTurnActivity.this.selectedHands);
                    // A fresh LineAction is built from the action context's current event list,
                    // replacing whatever action the turn held.
                    AddLineTurnActivity.this.line.getTurn().setAction(new LineAction(getLineActionContext().getActions()));
                    // The line is handed to the service before finish(), so the turn is stored
                    // before the screen closes.
                    AddLineTurnActivity.this.lineCheckerService.createTurn(AddLineTurnActivity.this.line);
                    AddLineTurnActivity.this.finish();
                }

            }
        });
    }

    /**
     * Draws the turn card into board slot 1 and makes that slot open the card picker. It then
     * refreshes the villain folds percentage.
     */
    private void initializeBoardCards() {
        // Turn card, shown in the first board card slot
        PreflopCard boardCard1 = this.line.getTurn().getBoardCard4();
        ImageView boardCardView = (ImageView)streetCardsParentView.findViewById(R.id.board_card_1);
        boardCardView.setImageBitmap(cardRenderer.createCard(boardCard1));
        boardCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An already complete turn card opens the dialog on its own suit; otherwise
                // DEFAULT_SUIT is used.
                PreflopSuit defaultSuit = boardCard1.isComplete() ? boardCard1.getSuit() : DEFAULT_SUIT;
                // The set passed to the dialog holds hero's two hole cards, the three flop cards
                // and the current turn card.
                new CardSelectorDialog(AddLineTurnActivity.this, new HashSet<PreflopCard>(Arrays.asList(
                    AddLineTurnActivity.this.line.getHero().getCard1(),
                    AddLineTurnActivity.this.line.getHero().getCard2(),
                    AddLineTurnActivity.this.line.getFlop().getBoardCard1(),
                    AddLineTurnActivity.this.line.getFlop().getBoardCard2(),
                    AddLineTurnActivity.this.line.getFlop().getBoardCard3(),
                    AddLineTurnActivity.this.line.getTurn().getBoardCard4()
                )), new CardSelectorDialog.PreflopCardSelectedListener() {
                    @Override
                    public void onSelected(PreflopCard preflopCard) {
                        // Digit and suit are copied into the existing card object in place, so the
                        // line's turn card itself changes. The redraw then rebinds the listener to
                        // that object.
                        boardCard1.setDigit(preflopCard.getDigit());
                        boardCard1.setSuit(preflopCard.getSuit());
                        initializeBoardCards();
                    }
                }, defaultSuit).show();
            }
        });

        // Refresh
        refreshVillainFoldsPercent();
    }

    /**
     * The line id is read under the key "ShowLineCheckActivity.BUNDLE_KEY_LINE_ID"; getLong
     * returns 0 when that key is absent. The method returns false when there are no extras or the
     * service returns no line.
     */
    @Override
    protected boolean performFirstInit() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            long lineId = bundle.getLong("ShowLineCheckActivity.BUNDLE_KEY_LINE_ID");
            this.line = this.lineCheckerService.get(lineId);
            // Only a line without a turn gets this setup. selectedHands becomes the very set
            // stored as the turn range, while ogRange is a separate copy of the flop range. A line
            // that already has a turn sets neither field here.
            if (this.line.getTurn() == null) {
                LineTurn turn = new LineTurn();
                turn.setAction(new LineAction());
                this.line.setTurn(turn);
                line.getVillain().setTurnRange(new HashSet<>(this.line.getVillain().getFlopRange()));
                selectedHands = line.getVillain().getTurnRange();
                ogRange = new HashSet<>(line.getVillain().getFlopRange());
            }
        }
        return this.line != null;
    }

    @Override
    protected BigDecimal getStartingPotSize() {
        // The turn's starting pot is the value of getFlopPotSize.
        return this.line.getFlopPotSize();
    }

    /**
     * Builds the preview card. It writes the current actions into the turn, computes turn
     * equities, and then renders with preview set to true, so the delete button is hidden.
     */
    @Override
    protected View generateExampleSummaryCard() {

        LineCardViewRenderer lineCardViewRenderer = new LineCardViewRenderer(this, true);
        this.line.getTurn().setAction(new LineAction(getLineActionContext().getActions()));
        lineCheckerService.injectTurnEquities(this.line);
        return lineCardViewRenderer.initializeTurn(this.line);
    }

    protected String getBoardCardErrorMessage() {
        return "Please select a card for the Turn";
    }

    @Override
    protected int getBoardCardsCount() {
        return 1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.add_line;
    }

    protected String getStreetTitle() {
        return "TURN";
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }
}
