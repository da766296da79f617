/*
 * Shows every saved line as a card in a scrolling container and keeps the list current whenever
 * the screen resumes. Each refresh loads all lines through LineCheckerService on a background
 * command of PreflopAsyncExecutor. The foreground command then clears the container and rebuilds
 * one row per line, followed by a help card. A card shows the date, the hero cards, the board up
 * to the latest street, an EV tear drop per reached street, both seat positions and a spinner for
 * unfinished lines. Tapping a card opens ShowLineCheckActivity. Confirming delete removes the line
 * and triggers a fresh refresh.
 */
package com.calnenia.preflopplus.ui.lines;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.lines.Line;
import com.calnenia.preflopplus.lines.LineCheckerService;
import com.calnenia.preflopplus.lines.LineEv;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.renderer.CardRenderer;
import com.calnenia.preflopplus.util.BackgroundCommand;
import com.calnenia.preflopplus.util.ForegroundCommand;
import com.calnenia.preflopplus.util.PreflopAsyncExecutor;
import com.calnenia.preflopplus.util.PreflopFormatter;

import java.util.List;

public class LineCheckerParentActivity extends AbstractPreFlopActivity {

    /**
     * Both helpers are built at field initialisation with this activity and are reused by every
     * refresh and delete for the activity's lifetime.
     */
    private final PreflopAsyncExecutor preflopAsyncExecutor = new PreflopAsyncExecutor(this);
    private final LineCheckerService lineCheckerService = new LineCheckerService(this);

    /**
     * Set in onCreate and emptied and refilled by each refresh, so it holds only the views of the
     * latest load.
     */
    private ViewGroup line_checker_container;
    private CardRenderer cardRenderer;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created once and shared by every card, because the foreground command calls it for each
        // hero and board card it draws.
        this.cardRenderer = new CardRenderer(this);

        this.line_checker_container = (ViewGroup) findViewById(R.id.line_checker_container);

        // The floating button and the help card's button both lead to addButtonClicked, so both
        // start the add screen the same way.
        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                addButtonClicked();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading here rather than in onCreate means that returning from the add or show screens
        // displays any lines created, changed or deleted there.
        refreshLineChecks();
    }

    /**
     * The background command only fetches the list, and all view work happens in the foreground
     * command, which is expected to run on the UI thread.
     */
    private void refreshLineChecks() {
        this.preflopAsyncExecutor.execute(
                new BackgroundCommand<List<Line>>() {
                    @Override
                    public List<Line> execute() {
                        return lineCheckerService.getAll();
                    }
                },
                new ForegroundCommand<List<Line>>() {
                    @Override
                    public void execute(final List<Line> line_check_data) {
                        // Without this, each resume or delete would append a second copy of every
                        // card below the old ones.
                        line_checker_container.removeAllViews();
                        for (int i = 0; i < line_check_data.size(); i++) {
                            final Line line = line_check_data.get(i);

                            // Inflated without a parent and then added, so the root's XML layout
                            // params are not applied when it is inflated.
                            final ViewGroup row = (ViewGroup) getLayoutInflater().inflate(R.layout.line_checker_parent_row, null);
                            line_checker_container.addView(row);

                            // This cell is filled completely and then placed into the row's cell_1
                            // slot further down.
                            final View cell = getLayoutInflater().inflate(R.layout.line_checker_parent_cell_with_data, null);

                            ((TextView) cell.findViewById(R.id.cell_date_value)).setText(PreflopFormatter.formatForDate(line.getCreatedOn()));

                            ((ImageView) cell.findViewById(R.id.hero_card_1)).setImageBitmap(cardRenderer.createCard(line.getHero().getCard1()));
                            ((ImageView) cell.findViewById(R.id.hero_card_2)).setImageBitmap(cardRenderer.createCard(line.getHero().getCard2()));

                            final ImageView boardCard1 = (ImageView) cell.findViewById(R.id.board_card_1);
                            final ImageView boardCard2 = (ImageView) cell.findViewById(R.id.board_card_2);
                            final ImageView boardCard3 = (ImageView) cell.findViewById(R.id.board_card_3);
                            final TextView streetLabel = (TextView) cell.findViewById(R.id.street_label_title);

                            // The flop tear drop appears only when the line has a flop and the
                            // hero's flop EV reports hasEv. Otherwise it is hidden, so a
                            // preflop-only line shows no EV.
                            final View flopEvContainer = cell.findViewById(R.id.show_line_card_finished_ev_flop_container);
                            if (line.getFlop() == null) {
                                flopEvContainer.setVisibility(View.GONE);
                            } else {
                                final TextView flopEv = (TextView) cell.findViewById(R.id.show_line_card_finished_ev_flop_value);

                                final LineEv flopEvValue = line.getHero().getFlopEv();

                                if (flopEvValue.hasEv()) {
                                    flopEvContainer.setVisibility(View.VISIBLE);

                                    flopEv.setText(flopEvValue.getLabel());

                                    styleFinishedCardEvTearDrop(flopEvContainer, flopEvValue);
                                } else {
                                    flopEvContainer.setVisibility(View.GONE);
                                }
                            }

                            // The turn and river arrows switch together with their containers, so
                            // no arrow is left pointing at a hidden value.
                            final View turnEvContainer = cell.findViewById(R.id.show_line_card_finished_ev_turn_container);
                            final View turnEvArrow = cell.findViewById(R.id.show_line_card_finished_ev_turn_arrow);
                            if (line.getTurn() == null) {
                                turnEvContainer.setVisibility(View.GONE);
                                turnEvArrow.setVisibility(View.GONE);
                            } else {
                                final TextView finished_ev_turn = (TextView) cell.findViewById(R.id.show_line_card_finished_ev_turn_value);

                                final LineEv turnEvValue = line.getHero().getTurnEv();
                                if (turnEvValue.hasEv()) {
                                    turnEvArrow.setVisibility(View.VISIBLE);

                                    turnEvContainer.setVisibility(View.VISIBLE);

                                    finished_ev_turn.setText(turnEvValue.getLabel());

                                    styleFinishedCardEvTearDrop(turnEvContainer, turnEvValue);
                                } else {
                                    turnEvArrow.setVisibility(View.GONE);
                                    turnEvContainer.setVisibility(View.GONE);
                                }
                            }

                            final View riverEvContainer = cell.findViewById(R.id.show_line_card_finished_ev_river_container);
                            final View riverEvArrow = cell.findViewById(R.id.show_line_card_finished_ev_river_arrow);
                            if (line.getRiver() == null) {
                                riverEvContainer.setVisibility(View.GONE);
                                riverEvArrow.setVisibility(View.GONE);
                            } else {
                                final TextView finished_ev_river = (TextView) cell.findViewById(R.id.show_line_card_finished_ev_river_value);

                                final LineEv riverEvValue = line.getHero().getRiverEv();
                                if (riverEvValue.hasEv()) {
                                    riverEvContainer.setVisibility(View.VISIBLE);
                                    riverEvArrow.setVisibility(View.VISIBLE);

                                    finished_ev_river.setText(riverEvValue.getLabel());

                                    styleFinishedCardEvTearDrop(riverEvContainer, riverEvValue);
                                } else {
                                    riverEvContainer.setVisibility(View.GONE);
                                    riverEvArrow.setVisibility(View.GONE);
                                }
                            }

                            // The street label is overwritten step by step in flop, turn, river
                            // order, so it ends on the latest street present. For example, a line
                            // with a flop and a turn but no river ends as "TURN", and a line with
                            // none of them ends as "PREFLOP".
                            if (line.getFlop() == null) {
                                streetLabel.setText("PREFLOP");

                                boardCard1.setVisibility(View.GONE);
                                boardCard2.setVisibility(View.GONE);
                                boardCard3.setVisibility(View.GONE);
                            } else {
                                // Bitmaps are set before the views are made visible, so a reused
                                // layout never briefly shows an empty card slot.
                                boardCard1.setImageBitmap(cardRenderer.createCard(line.getFlop().getBoardCard1()));
                                boardCard2.setImageBitmap(cardRenderer.createCard(line.getFlop().getBoardCard2()));
                                boardCard3.setImageBitmap(cardRenderer.createCard(line.getFlop().getBoardCard3()));
                                boardCard1.setVisibility(View.VISIBLE);
                                boardCard2.setVisibility(View.VISIBLE);
                                boardCard3.setVisibility(View.VISIBLE);
                                streetLabel.setText("FLOP");
                            }

                            // The fourth and fifth board cards depend only on turn and river being
                            // non-null, independently of the flop check above.
                            final ImageView boardCard4 = (ImageView) cell.findViewById(R.id.board_card_4);
                            if (line.getTurn() == null) {
                                boardCard4.setVisibility(View.GONE);
                            } else {
                                boardCard4.setImageBitmap(cardRenderer.createCard(line.getTurn().getBoardCard4()));
                                boardCard4.setVisibility(View.VISIBLE);
                                streetLabel.setText("TURN");
                            }

                            final ImageView boardCard5 = (ImageView) cell.findViewById(R.id.board_card_5);
                            if (line.getRiver() == null) {
                                boardCard5.setVisibility(View.GONE);
                            } else {
                                boardCard5.setVisibility(View.VISIBLE);
                                boardCard5.setImageBitmap(cardRenderer.createCard(line.getRiver().getBoardCard5()));
                                streetLabel.setText("RIVER");
                            }

                            // The line is captured as a final local of this iteration, so each
                            // card's listener opens its own line id.
                            cell.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent showLineCardScreen = new Intent(LineCheckerParentActivity.this, ShowLineCheckActivity.class);
                                    // The extra key is a literal string that ShowLineCheckActivity
                                    // must read with exactly the same text.
                                    showLineCardScreen.putExtra("ShowLineCheckActivity.BUNDLE_KEY_LINE_ID", line.getId());
                                    startActivity(showLineCardScreen);
                                }
                            });

                            final Toolbar toolbar = (Toolbar) cell.findViewById(R.id.card_toolbar);
                            // The menu is inflated into each freshly inflated toolbar, so every
                            // card gets its own delete action.
                            toolbar.inflateMenu(R.menu.line_checker_parent_data_cell_menu);
                            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem menuItem) {

                                    // Only the delete item is handled. The listener returns false
                                    // for every item, delete included.
                                    if (menuItem.getItemId() == R.id.action_delete) {

                                        new AlertDialog.Builder(LineCheckerParentActivity.this)
                                                .setTitle(R.string.show_line_delete_title)
                                                .setMessage(R.string.show_line_delete_blurb)
                                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // The delete call runs inside the dialog's click
                                                        // handler, not through the executor. The list is
                                                        // then reloaded asynchronously, which removes the
                                                        // card.
                                                        lineCheckerService.delete(line.getId());
                                                        refreshLineChecks();
                                                    }
                                                })
                                                .setNegativeButton(android.R.string.no, null)
                                                .show();
                                    }

                                    return false;
                                }
                            });

                            ((TextView) cell.findViewById(R.id.line_parent_card_row_seat_position_hero)).setText(line.getHero().getSeatPosition().getLabel());
                            ((TextView) cell.findViewById(R.id.line_parent_card_row_seat_position_villain)).setText(line.getVillain().getSeatPosition().getLabel());

                            // Hidden by default and shown with a rotation only for lines where
                            // isFinished is false.
                            final View inprogress_indicator = cell.findViewById(R.id.inprogress_indicator);
                            inprogress_indicator.setVisibility(View.GONE);

                            final ViewGroup linecheckerParentRowCell1 = (ViewGroup) row.findViewById(R.id.line_checker_parent_row_cell_1);
                            linecheckerParentRowCell1.addView(cell);

                            // The cell is already attached through its row when the animation
                            // starts.
                            if (!line.isFinished()) {
                                inprogress_indicator.setVisibility(View.VISIBLE);

                                final Animation rotation = AnimationUtils.loadAnimation(LineCheckerParentActivity.this, R.anim.show_line_in_progress_indicator);

                                // Clearing first avoids stacking a second rotation on an indicator
                                // that is already animating.
                                inprogress_indicator.clearAnimation();
                                inprogress_indicator.startAnimation(rotation);
                            }

                        }

                        // Appended after the loop, so it is always the last child. With no saved
                        // lines it is the only card shown.
                        final View help_card = getLayoutInflater().inflate(R.layout.line_checker_parent_card_help, null);

                        help_card.findViewById(R.id.open_the_fab_button).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                addButtonClicked();
                            }
                        });

                        line_checker_container.addView(help_card);
                    }
                }
        );
    }

    /**
     * Used for flop, turn and river values alike. A value above zero gets the normal tint, and
     * zero or below gets the negative tint, so an EV of exactly 0.0 is tinted as negative. The
     * container is also forced visible here.
     */
    private void styleFinishedCardEvTearDrop(View container, LineEv flopEv) {
        // Tint the EV tear drop depending on whether the EV is positive.
        container.setBackgroundTintList(flopEv.doubleValue() > 0 ? getResources().getColorStateList(R.color.parent_line_check_summary_chart_line_color) : getResources().getColorStateList(R.color.parent_line_check_summary_chart_line_color_negative));
        container.setVisibility(View.VISIBLE);
    }

    /**
     * Launches the add screen without extras. The list refreshes through onResume when the user
     * comes back.
     */
    private void addButtonClicked() {
        final Intent addScreen = new Intent(LineCheckerParentActivity.this, AddLineCheckActivity.class);
        startActivity(addScreen);
    }

    /**
     * The layout id, title resource and hamburger flag are hooks that AbstractPreFlopActivity
     * queries for this screen.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.line_checker_parent;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.menu_line_checker;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return true;
    }
}
