/*
 * Drives the hand tally screen, which has a grid of clickable counter cards for the selected hero
 * seat and a two-page pager of summary cards: one page for session stats and one for per-seat RFI.
 * Every redraw goes through reloadAndRenderAllTallyCards. It reloads the latest session from
 * TallySessionService, creating one if none exists, then asks TallyCardRendererFactory for the
 * current seat's renderers, rebuilds the grid four cards per row and refreshes both summary pages.
 * The seat selectors, the options menu and the card toolbars all change the shared fields latest,
 * currentSeatPosition and summaryFormatType, and then trigger that same redraw. The summary cards
 * are inflated once in onCreate and afterwards only have their text rewritten, so onCreate must
 * run before any render.
 */
package com.calnenia.preflopplus.ui.tally;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.tally.TallyItem;
import com.calnenia.preflopplus.tally.TallyPosition;
import com.calnenia.preflopplus.tally.TallySeatPosition;
import com.calnenia.preflopplus.tally.TallySession;
import com.calnenia.preflopplus.tally.TallySessionService;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.util.DefaultOnPaywallEventListener;
import com.calnenia.preflopplus.ui.util.PaywallEventType;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;
import com.viewpagerindicator.CirclePageIndicator;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Main Activity for PFP's "Hand Tally" feature.
 */
public class TallyMainActivity extends AbstractPreFlopActivity {

    /**
     * Parent of the grid rows. It is emptied and refilled on every render, and it also anchors the
     * snackbars shown when the format changes.
     */
    private ViewGroup cardContainerView;

    /**
     * Page 0 of the summary pager, inflated once. updateTallyPositionSummaryCard writes the
     * session-wide stats and the blind fold values into it.
     */
    private View summaryCard;

    /**
     * Page 1 of the summary pager. showRfiTotalForSeat fills one value/label pair per seat in it.
     */
    private View rfiSummaryCard;

    /**
     * Session loaded by reloadRenderers. It is null until the first render, so the summary updates
     * and the edit menu action rely on a render having already run, which onResume provides.
     */
    private TallySession latest;

    /**
     * Hero seat whose counters the grid shows. The left and right selectors move it one step at a
     * time.
     */
    private TallySeatPosition currentSeatPosition = TallySeatPosition.getDefault();

    /**
     * Single switch for how every summary value is shown, percentages or raw counts. Both the
     * options menu and the toolbar on each summary card change it.
     */
    private TallySummaryFormatType summaryFormatType = TallySummaryFormatType.getDefault();

    private TextView ic_tally_hero_selection_label;

    private final TallySessionService tallySessionService = new TallySessionService(this);

    private final TallyCardRendererFactory tallyCardRendererFactory = new TallyCardRendererFactory(this);

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tally_session_toolbar_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reset opens a confirmation dialog. Only the positive button replaces the session and
        // redraws; the negative button has no listener, so it just dismisses the dialog.
        switch (item.getItemId()) {
            case R.id.action_tally_reset:
                new AlertDialog.Builder(this)
                        .setTitle(R.string.tally_session_reset_confirmation_title)
                        .setMessage(R.string.tally_session_reset_confirmation_blurb)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The return value is ignored; the redraw that follows reloads the
                                // session through getLatest in reloadRenderers.
                                tallySessionService.createNew();
                                reloadAndRenderAllTallyCards();
                            }
                        })
                        .setNegativeButton(android.R.string.no, null)
                        .show();
                return true;
            case R.id.action_tally_help:
                startActivity(new Intent(this, TallyHelpActivity.class));
                return true;
            case R.id.action_tally_edit:
                Intent editIntent = new Intent(this, TallySessionEditActivity.class);
                // Sends the TallyPosition of currentSeatPosition from the loaded session.
                // TallySessionEditActivity reads it back under this key in performFirstInit.
                editIntent.putExtra(TallySessionEditActivity.BUNDLE_KEY_TALLY_POSITION, latest.getTallyPosition(currentSeatPosition));
                startActivity(editIntent);
                return true;
            case R.id.action_tally_toggle_format:
                // Same toggle as the card toolbars. It flips the format, announces the new label,
                // then redraws so every summary value is reformatted.
                summaryFormatType = summaryFormatType.getNext();
                Snackbar.make(cardContainerView, "Switched summary values to " + summaryFormatType.getLabel(), Snackbar.LENGTH_SHORT).show();
                reloadAndRenderAllTallyCards();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate only wires up views; content is drawn in onResume. onResume also runs when the
        // user comes back from the edit or help screen, so changes made there appear without extra
        // code.
        cardContainerView = (ViewGroup) findViewById(R.id.tally_session_clickable_cards);

        initializeSummaryViewPager();
        initializeSeatPositionGroup();
    }

    @Override
    protected void onResume() {
        super.onResume();
        reloadAndRenderAllTallyCards();
    }

    private void initializeSummaryViewPager() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.tally_seat_position_view_pager);
        // Pages are keyed by positions 0 and 1. The adapter uses the map size as its count and
        // looks pages up by position, so the keys must stay contiguous from 0.
        Map<Integer, View> pageViews = new HashMap<>();
        summaryCard = getLayoutInflater().inflate(R.layout.tally_main_seat_position_summary_card, null);
        pageViews.put(0, summaryCard);
        initializeToolbarMenu(summaryCard);
        rfiSummaryCard = getLayoutInflater().inflate(R.layout.tally_main_rfi_summary_card, null);
        pageViews.put(1, rfiSummaryCard);
        initializeToolbarMenu(rfiSummaryCard);
        TallySeatPositionViewPagerAdapter adapter = new TallySeatPositionViewPagerAdapter(pageViews);
        viewPager.setAdapter(adapter);
        // A limit of 10 is more than the two pages, so the pager keeps both attached. That is why
        // the summaryCard and rfiSummaryCard references can be written to at any time.
        viewPager.setOffscreenPageLimit(10);

        CirclePageIndicator titleIndicator = (CirclePageIndicator)findViewById(R.id.circle_indicator);
        float radius = getResources().getDimension(R.dimen.tally_session_seat_summary_selection_circle_indicator_radius);
        titleIndicator.setRadius(radius);
        titleIndicator.setFillColor(getResources().getColor(R.color.secondary));
        // One parsed colour is shared by the stroke and the unselected dots, and the stroke width
        // is zero.
        int parseColor = Color.parseColor("#444444");
        titleIndicator.setStrokeColor(parseColor);
        titleIndicator.setStrokeWidth(0f);
        titleIndicator.setPageColor(parseColor);

        // The adapter is set before the indicator is bound, so the indicator can read the page
        // count from it.
        titleIndicator.setViewPager(viewPager);

        adapter.notifyDataSetChanged();
    }

    /**
     * Each summary card gets its own toolbar menu. Only the format toggle is handled; any other
     * item returns false and is left for other handlers.
     */
    private void initializeToolbarMenu(View card) {
        Toolbar toolbar = (Toolbar)card.findViewById(R.id.card_toolbar);
        toolbar.inflateMenu(R.menu.card_tally_summary_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                boolean handled = false;
                switch (item.getItemId()) {
                    case R.id.action_tally_toggle_format:
                        summaryFormatType = summaryFormatType.getNext();
                        Snackbar.make(cardContainerView, "Switched summary values to " + summaryFormatType.getLabel(), Snackbar.LENGTH_SHORT).show();
                        reloadAndRenderAllTallyCards();
                        handled = true;
                        break;
                }

                return handled;
            }
        });
    }

    private void initializeSeatPositionGroup() {

        // The label shows currentSeatPosition's toLabel text from the start, and every selector
        // tap rewrites it before redrawing so the label and grid always show the same seat.
        ic_tally_hero_selection_label = (TextView) findViewById(R.id.ic_tally_hero_selection_label);
        ic_tally_hero_selection_label.setText(currentSeatPosition.toLabel());

        // Left steps to the previous seat. The right arrow and a tap on the label share one
        // listener that steps to the next seat, with wrap-around or limits left to
        // TallySeatPosition.
        View leftGroup = findViewById(R.id.ic_tally_hero_selection_left);
        leftGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TallySeatPosition previous = currentSeatPosition.previous();
                PreFlopPlusLogger.i("current TallySeatPosition [" + currentSeatPosition + "], and previous will be [" + previous + "]");
                currentSeatPosition = previous;
                ic_tally_hero_selection_label.setText(currentSeatPosition.toLabel());
                reloadAndRenderAllTallyCards();
            }
        });

        View rightGroup = findViewById(R.id.ic_tally_hero_selection_right);
        View.OnClickListener rightClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TallySeatPosition next = currentSeatPosition.next();
                PreFlopPlusLogger.i("current TallySeatPosition [" + currentSeatPosition + "], and next will be [" + next + "]");
                currentSeatPosition = next;
                ic_tally_hero_selection_label.setText(currentSeatPosition.toLabel());
                reloadAndRenderAllTallyCards();

            }
        };
        rightGroup.setOnClickListener(rightClickListener);
        ic_tally_hero_selection_label.setOnClickListener(rightClickListener);
    }

    /**
     * Order matters here: reloadRenderers assigns latest, which renderAllTallyCards and the
     * summary update then read.
     */
    private void reloadAndRenderAllTallyCards() {
        final List<ClickableTallyCardRenderer> tallyCardRenderers = reloadRenderers();
        renderAllTallyCards(tallyCardRenderers);
    }

    private void renderAllTallyCards(final List<ClickableTallyCardRenderer> tallyCardRenderers) {
        // All old rows are dropped, so cards and their click listeners never carry over from a
        // previous seat or session.
        cardContainerView.removeAllViews();

        // Read once per render. A card is usable when this is true or when its TallyItem is in
        // ALWAYS_UNLOCKED_TALLY_ITEMS.
        boolean unlockedInstallationTime = getLicenseRegistry().isInstallationTimeBasedUnlocked();
        View row = null;
        for (int i = 0; i < tallyCardRenderers.size(); i++) {
            final ClickableTallyCardRenderer cardRenderer = tallyCardRenderers.get(i);
            ViewGroup cell;
            // Cards fill four cells per row: renderer i goes to row i/4, cell (i%4)+1. With 6
            // renderers, indices 0 to 3 fill the first row, and 4 and 5 take cell_1 and cell_2 of
            // a second row whose other cells stay empty. A new row is inflated only at column 0,
            // so row is already set when the other branches run.
            final int columnIndex = i % 4;
            if (columnIndex == 0) {
                row = getLayoutInflater().inflate(R.layout.tally_session_row, null);
                cardContainerView.addView(row);
                cell = (ViewGroup) row.findViewById(R.id.cell_1);
            } else if (columnIndex == 1) {
                cell = (ViewGroup) row.findViewById(R.id.cell_2);
            } else if (columnIndex == 2) {
                cell = (ViewGroup) row.findViewById(R.id.cell_3);
            } else {
                cell = (ViewGroup) row.findViewById(R.id.cell_4);
            }
            final CardView card = (CardView) getLayoutInflater().inflate(R.layout.tally_session_clickable_card, null);
            final TextView title = (TextView) card.findViewById(R.id.tally_session_title);
            title.setText(cardRenderer.getLabel());
            final TextView countView = (TextView) card.findViewById(R.id.tally_session_count);
            final View imageView = card.findViewById(R.id.tally_session_lock);
            // Label and background colour come straight from the renderer; each card is inflated
            // fresh on every render.
            card.setCardBackgroundColor(cardRenderer.getColor());

            // Locked cards are dimmed, show the lock image instead of the count, and route each
            // tap through the installation-time paywall. The count is incremented only when
            // onPassedPaywall fires.
            if (!unlockedInstallationTime && !TallyItem.ALWAYS_UNLOCKED_TALLY_ITEMS.contains(cardRenderer.getTallyItem())) {
                card.setAlpha(0.35f);
                imageView.setVisibility(View.VISIBLE);
                countView.setVisibility(View.GONE);
                card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPaywallHandler().executeWithInstallationTimePaywall(new DefaultOnPaywallEventListener() {
                            @Override
                            public void onPassedPaywall() {
                                incrementItem(cardRenderer, countView);
                            }
                        }, getString(R.string.dialog_upgrade_custom_blurb_tally), PaywallEventType.TALLY);
                    }
                });
            } else {
                card.setAlpha(1f);
                imageView.setVisibility(View.GONE);
                countView.setVisibility(View.VISIBLE);
                // Unlocked cards show the listener's current count, and each tap adds one through
                // incrementItem.
                countView.setText(String.valueOf(cardRenderer.getListener().getCurrent()));

                card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        incrementItem(cardRenderer, countView);
                    }
                });
            }
            cell.addView(card);
        }

        // refresh the summary cards to match the rendered tallies
        updateTallyPositionSummaryCard();
    }

    /**
     * Only this card's text and the summaries are refreshed, not the whole grid. The value shown
     * is whatever increment returns.
     */
    private void incrementItem(ClickableTallyCardRenderer cardRenderer, TextView countView) {
        countView.setText(String.valueOf(cardRenderer.getListener().increment()));
        updateTallyPositionSummaryCard();
    }

    /**
     * Session-wide stats divide by latest.getHands(). The BB and SB fold values instead divide by
     * that seat's own hand count, and the per-seat RFI values go to the second page.
     */
    private void updateTallyPositionSummaryCard() {
        long handCount = latest.getHands();

        ((TextView) summaryCard.findViewById(R.id.tally_session_hands_value)).setText(String.valueOf(handCount));

        ((TextView) summaryCard.findViewById(R.id.tally_session_vpip_value)).setText(formatTotal(handCount, latest.getVpipTotal()));
        ((TextView) summaryCard.findViewById(R.id.tally_session_pfr_value)).setText(formatTotal(handCount, latest.getPfrTotal()));
        ((TextView) summaryCard.findViewById(R.id.tally_session_three_bet_value)).setText(formatTotal(handCount, latest.getThreeBetTotal()));
        ((TextView) summaryCard.findViewById(R.id.tally_session_call_three_bet_value)).setText(formatTotal(handCount, latest.getCallThreeBetTotal()));
        ((TextView) summaryCard.findViewById(R.id.tally_session_fold_to_three_bet_value)).setText(formatTotal(handCount, latest.getFoldToThreeBetTotal()));
        ((TextView) summaryCard.findViewById(R.id.tally_session_four_bet_value)).setText(formatTotal(handCount, latest.getFourBetTotal()));

        TextView tallySessionBbFoldValue = (TextView) summaryCard.findViewById(R.id.tally_session_bb_fold_value);
        TallyPosition bbTallyPosition = latest.getTallyPosition(TallySeatPosition.BB);
        tallySessionBbFoldValue.setText(formatTotal(bbTallyPosition.getHands(), bbTallyPosition.getFold()));

        TextView tallySessionSbFoldValue = (TextView) summaryCard.findViewById(R.id.tally_session_sb_fold_value);
        TallyPosition sbTallyPosition = latest.getTallyPosition(TallySeatPosition.SB);
        tallySessionSbFoldValue.setText(formatTotal(sbTallyPosition.getHands(), sbTallyPosition.getFold()));


        showRfiTotalForSeat(R.id.tally_session_seat_position_utg_value, R.id.tally_session_seat_position_utg_label, TallySeatPosition.UTG);
        showRfiTotalForSeat(R.id.tally_session_seat_position_utg1_value, R.id.tally_session_seat_position_utg1_label, TallySeatPosition.UTG1);
        showRfiTotalForSeat(R.id.tally_session_seat_position_mp1_value, R.id.tally_session_seat_position_mp1_label, TallySeatPosition.MP1);
        showRfiTotalForSeat(R.id.tally_session_seat_position_mp2_value, R.id.tally_session_seat_position_mp2_label, TallySeatPosition.MP2);
        showRfiTotalForSeat(R.id.tally_session_seat_position_mp3_value, R.id.tally_session_seat_position_mp3_label, TallySeatPosition.MP3);
        showRfiTotalForSeat(R.id.tally_session_seat_position_co_value, R.id.tally_session_seat_position_co_label, TallySeatPosition.CO);
        showRfiTotalForSeat(R.id.tally_session_seat_position_btn_value, R.id.tally_session_seat_position_btn_label, TallySeatPosition.BTN);
        showRfiTotalForSeat(R.id.tally_session_seat_position_sb_value, R.id.tally_session_seat_position_sb_label, TallySeatPosition.SB);
    }

    private String formatTotal(long handCount, long total) {
        if (summaryFormatType == TallySummaryFormatType.PERCENTAGE) {
            // In percentage mode the ratio is computed as a float, multiplied by 100 and rounded
            // half-up to a whole number. For example, 3 of 8 hands gives 37.5, shown as "38%". A
            // zero total gives "0%" without dividing.
            String bigDecValue = total == 0 || handCount == 0 ? "0" : new BigDecimal((((float) total / handCount) * 100)).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
            return bigDecValue + "%";
        } else {
            // Raw mode ignores handCount and shows the stored total.
            return String.valueOf(total);
        }
    }

    /**
     * Takes the view ids of one seat's value and label on rfiSummaryCard. The value is that seat's
     * RFI total formatted against that seat's hand count, so 2 RFIs in 10 hands shows "20%" in
     * percentage mode.
     */
    private void showRfiTotalForSeat(int rfiView, int seatLabelView, TallySeatPosition seatPosition) {
        TextView rfiSeatPositionValue = (TextView) rfiSummaryCard.findViewById(rfiView);
        TextView rfiSeatPositionLabel = (TextView) rfiSummaryCard.findViewById(seatLabelView);
        TallyPosition tallyPosition = latest.getTallyPosition(seatPosition);
        long rfiTotal = tallyPosition.getRfiTotal();
        rfiSeatPositionValue.setText(String.valueOf(rfiTotal));
        rfiSeatPositionValue.setText(formatTotal(tallyPosition.getHands(), rfiTotal));

        rfiSeatPositionLabel.setText("RFI " + seatPosition.toLabel());
    }


    /**
     * If getLatest returns null, latest falls back to the result of createNew. Only the current
     * seat's TallyPosition is passed to the factory, so the grid holds that seat's counters alone.
     */
    private List<ClickableTallyCardRenderer> reloadRenderers() {
        latest = tallySessionService.getLatest();
        if (latest == null) {
            latest = tallySessionService.createNew();
        }
        final TallyPosition tallyPosition = latest.getTallyPosition(currentSeatPosition);
        return tallyCardRendererFactory.create(tallyPosition, currentSeatPosition);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tally_main;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.menu_tally;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return true;
    }
}
