/*
 * Collects the setup of a new line check (starting pot, effective stack, date, table size, hero
 * and villain seats, the hero's two cards and the villain's starting range) into one Line held by
 * the activity, and saves it through LineCheckerService. onCreate wires the spinners and the save
 * button once. onResume redraws the hero cards and the range chart from the Line each time the
 * screen comes back to the foreground, for example after the range selection screen. Table size
 * drives the hero seat choices, and the hero seat drives the villain seat choices. On a valid
 * save, the new line's id is handed to ShowLineCheckActivity and this form closes.
 */
package com.calnenia.preflopplus.ui.lines;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.card.PreflopSuit;
import com.calnenia.preflopplus.lines.Line;
import com.calnenia.preflopplus.lines.LineCheckerSeatOptionsGenerator;
import com.calnenia.preflopplus.lines.LineCheckerService;
import com.calnenia.preflopplus.nash.NashHandChartBitmapGenerator;
import com.calnenia.preflopplus.nash.SeatPosition;
import com.calnenia.preflopplus.nash.TableSize;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.ranking.EquityCalculatorRangeSelectionActivity;
import com.calnenia.preflopplus.ui.renderer.CardRenderer;
import com.calnenia.preflopplus.ui.util.CardSelectorDialog;
import com.calnenia.preflopplus.ui.views.PreFlopPlusFormViewDateTimeButton;
import com.calnenia.preflopplus.ui.views.PreflopEnumArrayAdapter;
import com.calnenia.preflopplus.util.PreflopFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class AddLineCheckActivity extends AbstractPreFlopActivity {

    /**
     * Suit the card picker opens on when the hero card being edited is not yet complete.
     */
    public static final PreflopSuit DEFAULT_SUIT = PreflopSuit.SPADE;

    /**
     * Working model for the form. The card, range and seat listeners write into it directly, and
     * the save button copies the text fields and spinners into it before persisting.
     */
    private Line line = new Line();
    private NashHandChartBitmapGenerator nashHandChartBitmapGenerator;
    private View villain_range_chart_add_icon_container;

    private ImageView hero_card_1;
    private ImageView hero_card_2;

    private final LineCheckerSeatOptionsGenerator seatOptionsGenerator = new LineCheckerSeatOptionsGenerator();

    private final LineCheckerService lineCheckerService = new LineCheckerService(this);

    private CardRenderer cardRenderer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The chart generator is sized to the width the layout reserves for the range chart, so
        // the bitmap matches that slot.
        final int chartWidth = getResources().getDimensionPixelSize(R.dimen.start_line_check_villain_range_width);
        nashHandChartBitmapGenerator = new NashHandChartBitmapGenerator(this, chartWidth);
        cardRenderer = new CardRenderer(this);
        villain_range_chart_add_icon_container = findViewById(R.id.villain_range_chart_add_icon_container);
        initializeFormFields();
        initalizeSaveButton();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redrawn on each resume rather than only in onCreate, so changes made to the Line while
        // another screen was on top show up when this one returns.
        initializeHeroCards();
        initializeVillainRange();
    }

    private void initializeVillainRange() {
        final View villain_range_chart_container = findViewById(R.id.villain_range_chart_container);
        final ImageView chart = (ImageView) findViewById(R.id.villain_range_chart);
        // The chart is drawn even for an empty range; the add icon is then shown over it as a
        // prompt.
        chart.setImageBitmap(nashHandChartBitmapGenerator.generateChartFor(line.getVillain().getStartingRange()));
        if(line.getVillain().getStartingRange().isEmpty()) {
            villain_range_chart_add_icon_container.setVisibility(View.VISIBLE);
        } else {
            villain_range_chart_add_icon_container.setVisibility(View.GONE);
        }
        // One listener serves both the container and the chart, so a tap anywhere in the range
        // area opens the selection screen preloaded with the current starting range.
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EquityCalculatorRangeSelectionActivity.setSelectedHands(line.getVillain().getStartingRange());
                startActivity(new Intent(AddLineCheckActivity.this, EquityCalculatorRangeSelectionActivity.class));
            }
        };
        villain_range_chart_container.setOnClickListener(onClickListener);
        chart.setOnClickListener(onClickListener);
    }

    private void initializeHeroCards() {
        hero_card_1 = findViewById(R.id.hero_card_1);
        hero_card_1.setImageBitmap(cardRenderer.createCard(line.getHero().getCard1()));
        hero_card_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreflopCard heroCard1 = line.getHero().getCard1();
                // An incomplete card has no usable suit, so the picker opens on DEFAULT_SUIT
                // instead.
                PreflopSuit preSelectedSuit =  heroCard1.isComplete() ? heroCard1.getSuit() : DEFAULT_SUIT;
                // Both current hero cards, including the one being edited, are handed to the
                // dialog as the cards to exclude.
                new CardSelectorDialog(AddLineCheckActivity.this, new HashSet<PreflopCard>(Arrays.asList(heroCard1, line.getHero().getCard2())),
                        new CardSelectorDialog.PreflopCardSelectedListener() {
                            @Override
                            public void onSelected(PreflopCard selectedCard) {
                                line.getHero().setCard1(selectedCard);
                                // Calling initializeHeroCards again redraws both card images and
                                // rebinds both click listeners against the updated Line.
                                initializeHeroCards();
                            }
                        }, preSelectedSuit).show();
            }
        });
        hero_card_2 = findViewById(R.id.hero_card_2);
        hero_card_2.setImageBitmap(cardRenderer.createCard(line.getHero().getCard2()));
        hero_card_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the first card's handler, writing the chosen card into card 2 instead.
                PreflopCard heroCard2 = line.getHero().getCard2();
                PreflopSuit preSelectedSuit =  heroCard2.isComplete() ? heroCard2.getSuit() : DEFAULT_SUIT;
                new CardSelectorDialog(AddLineCheckActivity.this, new HashSet<PreflopCard>(Arrays.asList(line.getHero().getCard1(), heroCard2)),
                        new CardSelectorDialog.PreflopCardSelectedListener() {
                            @Override
                            public void onSelected(PreflopCard selectedCard) {
                                line.getHero().setCard2(selectedCard);
                                initializeHeroCards();
                            }
                        }, preSelectedSuit).show();
            }
        });
    }

    private void initalizeSaveButton() {
        final View fab = findViewById(R.id.extended_fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every check below runs even after one fails, so all field errors are shown
                // together rather than one per tap.
                boolean valid = true;
                final TextInputLayout starting_pot = findViewById(R.id.new_line_check_starting_pot_container);
                final TextInputEditText starting_pot_input_text = findViewById(R.id.new_line_check_starting_pot);
                // The parser's null result marks unreadable input and shows the pot error; a
                // parsed value clears any earlier error and is stored.
                final BigDecimal pot = PreflopFormatter.parseNumberDecimalInput(starting_pot_input_text.getEditableText().toString());
                if(pot == null) {
                    starting_pot.setError(getString(R.string.line_check_error_starting_pot));
                    valid = false;
                } else {
                    starting_pot.setError(null);
                    line.setStartingPot(pot);
                }

                final TextInputLayout effective_stacksize_container = findViewById(R.id.new_line_check_effective_stacksize_container);
                final TextInputEditText effective_stacksize_editText = findViewById(R.id.new_line_check_effective_stacksize);
                final BigDecimal stacksize = PreflopFormatter.parseNumberDecimalInput(effective_stacksize_editText.getEditableText().toString());
                if(stacksize == null) {
                    effective_stacksize_container.setError(getString(R.string.line_check_error_effective_stack));
                    valid = false;
                } else {
                    effective_stacksize_container.setError(null);
                    line.setEffectiveStacksize(stacksize);
                }

                final View hero_cards_errors = findViewById(R.id.start_line_check_hero_cards_error);
                // One incomplete hero card is enough to show the card error and block saving.
                if(line.getHero().getCard1().isNotComplete() || line.getHero().getCard2().isNotComplete()) {
                    hero_cards_errors.setVisibility(View.VISIBLE);
                    valid = false;
                } else {
                    hero_cards_errors.setVisibility(View.GONE);
                }

                final View villain_range_errors = findViewById(R.id.start_line_check_villain_range_error);
                // An empty starting range blocks saving, matching the add icon shown for that
                // case.
                if(line.getVillain().getStartingRange().isEmpty()) {
                    villain_range_errors.setVisibility(View.VISIBLE);
                    valid = false;
                } else {
                    villain_range_errors.setVisibility(View.GONE);
                }

                // Date, table size and seats have no validation and are copied into the Line on
                // every tap, valid or not.
                final Date createdOn = ((PreFlopPlusFormViewDateTimeButton) findViewById(R.id.new_line_check_date_time_spinner)).getDate().toDate();
                line.setCreatedOn(createdOn);

                final AppCompatSpinner tablesizeSpinner = findViewById(R.id.tablesize_spinner);
                line.setTablesize((TableSize) tablesizeSpinner.getSelectedItem());

                final AppCompatSpinner heroPositionSpinner = findViewById(R.id.hero_seat_spinner);
                line.getHero().setSeatPosition((SeatPosition) heroPositionSpinner.getSelectedItem());

                final AppCompatSpinner villianPositionSpinner = findViewById(R.id.villain_seat_spinner);
                line.getVillain().setSeatPosition((SeatPosition) villianPositionSpinner.getSelectedItem());

                if(valid) {
                    // create returns the stored line, whose id opens ShowLineCheckActivity; finish
                    // then removes this form so going back does not return to it.
                    final Line savedLine = lineCheckerService.create(line);
                    final Intent intent = new Intent(AddLineCheckActivity.this, ShowLineCheckActivity.class);
                    // The street screens read the line id under this same key string, so the key
                    // must stay identical.
                    intent.putExtra("ShowLineCheckActivity.BUNDLE_KEY_LINE_ID", savedLine.getId());
                    startActivity(intent);
                    finish();
                }

            }
        });


    }

    private void initializeFormFields() {
        AppCompatSpinner tablesizeSpinner = findViewById(R.id.tablesize_spinner);
        tablesizeSpinner.setAdapter(new PreflopEnumArrayAdapter<TableSize>(this, TableSize.values()));
        // The spinner starts on the Line's current table size, found by its index in
        // TableSize.values(), which is also the order the adapter was built with.
        tablesizeSpinner.setSelection(Arrays.asList(TableSize.values()).indexOf(line.getTablesize()));
        tablesizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions map straight to TableSize.values() because the adapter was built from
                // that same array.
                final TableSize selectedSize = TableSize.values()[position];
                line.setTablesize(selectedSize);
                // Changing the table size rebuilds the hero seat list and, through it, the villain
                // seat list.
                reInitializeHeroSeatPositions();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Seeds the seat spinners for the initial table size before any selection event arrives.
        reInitializeHeroSeatPositions();
    }

    private void reInitializeHeroSeatPositions() {
        // This list is also captured by the hero listener to turn a spinner position back into a
        // seat, so it must keep the adapter's order and stay unchanged.
        final List<SeatPosition> allPossibleSeats = seatOptionsGenerator.getForTablesize(line.getTablesize());
        final AppCompatSpinner heroSeatPositionSpinner = findViewById(R.id.hero_seat_spinner);
        heroSeatPositionSpinner.setAdapter(new PreflopEnumArrayAdapter<>(this, allPossibleSeats.toArray(new SeatPosition[0])));
        // Each rebuild resets the hero to the first seat option, in step with the new adapter
        // starting at its first item.
        line.getHero().setSeatPosition(allPossibleSeats.get(0));
        heroSeatPositionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                final SeatPosition selectedSeatPosition = allPossibleSeats.get(position);
                line.getHero().setSeatPosition(selectedSeatPosition);
                // A fresh seat list for the current table size is fetched and handed to the
                // villain rebuild.
                final List<SeatPosition> possibleVillainPositions = seatOptionsGenerator.getForTablesize(line.getTablesize());
                reInitializeVillainSeatPositions(possibleVillainPositions);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        reInitializeVillainSeatPositions(allPossibleSeats);
    }

    private void reInitializeVillainSeatPositions(List<SeatPosition> allPossibleSeats) {
        // Works on a copy, so removing the hero's seat never alters the caller's list, which the
        // hero listener indexes by spinner position. For seats [A, B, C] with the hero on B, the
        // villain spinner offers [A, C].
        final List<SeatPosition> villainPositions = new ArrayList<>(allPossibleSeats);
        // remove(Object) drops the hero's seat when it is in the list and leaves the list as it is
        // otherwise.
        villainPositions.remove(line.getHero().getSeatPosition());
        final AppCompatSpinner villianSeatPositionSpinner = findViewById(R.id.villain_seat_spinner);
        villianSeatPositionSpinner.setAdapter(new PreflopEnumArrayAdapter<>(this, villainPositions.toArray(new SeatPosition[0])));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.start_line_check;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.start_line_check_title;
    }
}
