/*
 * Shows the user's bankroll as a column of cards. Each onResume fetches the bankroll in the
 * background. On the main thread it then rebuilds the cards: a total card with a running-total
 * chart, one card per adjustment or poker session, and help cards. The fetched bankroll is stored
 * in a field that the floating button menu and the adjustment handlers read to pass the bankroll
 * id to the screens they start. Deleting an adjustment calls the adjustment service and re-runs
 * the same render path. Toolbar items lead to export, import and currency screens, and all the
 * helpers used by these paths are created once in onCreate.
 */
package com.calnenia.preflopplus.ui.bankroll;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.Bankroll;
import com.calnenia.preflopplus.bankroll.BankrollAdjustmentType;
import com.calnenia.preflopplus.bankroll.BankrollEvent;
import com.calnenia.preflopplus.bankroll.BankrollService;
import com.calnenia.preflopplus.bankroll.adjustments.BankrollAdjustment;
import com.calnenia.preflopplus.bankroll.adjustments.BankrollAdjustmentService;
import com.calnenia.preflopplus.bankroll.session.PokerSession;
import com.calnenia.preflopplus.bankroll.session.PokerSessionType;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.reports.ParentReportsActivity;
import com.calnenia.preflopplus.ui.session.NewPokerSessionActivity;
import com.calnenia.preflopplus.ui.session.PokerSessionActivity;
import com.calnenia.preflopplus.ui.settings.SettingsCurrencyActivity;
import com.calnenia.preflopplus.ui.util.DefaultOnPaywallEventListener;
import com.calnenia.preflopplus.ui.util.PaywallEventType;
import com.calnenia.preflopplus.ui.util.layouts.FabMenuStringAllUppercasedStaticSource;
import com.calnenia.preflopplus.ui.util.layouts.FloatingActionButtonMenuIconStaticSource;
import com.calnenia.preflopplus.ui.util.layouts.FloatingActionButtonMenuManager;
import com.calnenia.preflopplus.ui.views.CardIconView;
import com.calnenia.preflopplus.util.BackgroundCommand;
import com.calnenia.preflopplus.util.ForegroundCommand;
import com.calnenia.preflopplus.util.PreflopAsyncExecutor;
import com.calnenia.preflopplus.util.PreflopFormatter;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;
import com.shinobicontrols.charts.Axis;
import com.shinobicontrols.charts.Crosshair;
import com.shinobicontrols.charts.DataPoint;
import com.shinobicontrols.charts.Legend;
import com.shinobicontrols.charts.LineSeries;
import com.shinobicontrols.charts.LineSeriesStyle;
import com.shinobicontrols.charts.NumberAxis;
import com.shinobicontrols.charts.NumberRange;
import com.shinobicontrols.charts.Series;
import com.shinobicontrols.charts.SeriesStyle;
import com.shinobicontrols.charts.ShinobiChart;
import com.shinobicontrols.charts.SimpleDataAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Activity for showing bankroll transactions and adjustments, including import and export
 */
public class BankrollActivity extends AbstractPreFlopActivity {

    /**
     * Fraction of the data span added as padding on both chart axes; with a running total ranging
     * from 0 to 8000 cents the y padding is 8000 * 0.05 = 400 cents above and below, and with a
     * last point index of 20 the x padding is 1 on each side.
     */
    public static final double BUFFER_AMOUNT = 0.05;
    /**
     * Built once in initializeFab; the help card's button also uses it to open the menu.
     */
    private FloatingActionButtonMenuManager fabManager;
    /**
     * Null until the first background fetch delivers a result, then replaced on every render; read
     * by the floating button and adjustment handlers for the bankroll id.
     */
    private Bankroll bankroll;
    /**
     * Runs the background fetch and hands its result to the foreground command used in
     * reRenderCards.
     */
    private PreflopAsyncExecutor asyncExecutor;
    private BankrollService bankrollService;
    private BankrollAdjustmentService bankrollAdjustmentService;
    /**
     * Runs the export chosen from the toolbar; its progress dialog is finalized in onPause.
     */
    private BankrollExportManager exportManager;

    /**
     * Layout resource for this screen; it must contain the events container, the total card, the
     * reports button container and the chart ids looked up below.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.bankroll;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.menu_bankroll;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return true;
    }

    /**
     * Helpers are created here, after the base setup and before any render. The floating button
     * menu is built only once, while card content waits for onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        asyncExecutor = new PreflopAsyncExecutor(this);
        bankrollService = new BankrollService(this);
        bankrollAdjustmentService = new BankrollAdjustmentService(this);
        exportManager = new BankrollExportManager(this);
        initializeFab();
    }

    /**
     * Rendering from onResume means the cards are rebuilt whenever the user returns from the
     * session, adjustment, import or currency screens this activity starts.
     */
    @Override
    protected void onResume() {
        super.onResume();
        reRenderCards();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The export manager gets to finish its progress dialog whenever the screen is left, since
        // an export started from the toolbar may still be showing one.
        exportManager.finalizeProgressDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bankroll_toolbar_menu, menu);
        // Returning true lets the inflated toolbar menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Export asks for confirmation first, while import and currency open their screens
        // directly. Any other item id is passed to the base class.
        switch (menuItem.getItemId()) {
            case R.id.action_export:
                // The export only starts from the yes button; the no button has a null listener,
                // so it just closes the dialog.
                new AlertDialog.Builder(this)
                        .setTitle(R.string.bankroll_export_title)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                exportManager.doExport();
                            }
                        })
                        .setNegativeButton(android.R.string.no, null)
                        .show();
                return true;
            case R.id.action_create_with_import:
                startActivity(new Intent(BankrollActivity.this, ImportBankrollActivity.class));
                return true;
            case R.id.action_currency:
                startActivity(new Intent(BankrollActivity.this, SettingsCurrencyActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * Rebuilds every card from current data. It is called from onResume and again right after an
     * adjustment is deleted.
     */
    private void reRenderCards() {
        // The fetch runs off the main thread. The result is stored in the bankroll field on the
        // main thread, which the floating button and adjustment handlers read for the bankroll id.
        // Those handlers therefore do nothing until a fetch has completed.
        asyncExecutor.execute(new BackgroundCommand<Bankroll>() {
            @Override
            public Bankroll execute() {
                return bankrollService.fetch();
            }
        }, new ForegroundCommand<Bankroll>() {
            @Override
            public void execute(Bankroll bankroll) {
                BankrollActivity.this.bankroll = bankroll;
                final ViewGroup bankrollEventContainer = ((ViewGroup) findViewById(R.id.bankroll_events_container));
                // Clearing first stops each re-render from stacking a second copy of every card.
                // The total card is found by its own id and updated in place, not re-added here.
                bankrollEventContainer.removeAllViews();

                // Newest first, so the latest event's card is at the top. The chart sorts its own
                // copy oldest first.
                List<BankrollEvent> bankrollEvents = bankroll.getEventsInReverseChronologicalOrder();

                // adds the bankroll card total, containing reports, and a bankroll chart
                addCardTotal(bankroll, bankrollEvents);

                // Each event becomes one card by its runtime type. An event that is neither an
                // adjustment nor a poker session leaves mainCard null and gets no card.
                for (BankrollEvent event : bankrollEvents) {
                    ViewGroup mainCard = null;
                    if (event instanceof BankrollAdjustment) {
                        final BankrollAdjustment adjustment = (BankrollAdjustment) event;
                        mainCard = createBankrollAdjustmentCard(adjustment);
                    } else if (event instanceof PokerSession) {
                        final PokerSession session = (PokerSession) event;
                        mainCard = createPokerSessionCard(session);
                    }
                    if (mainCard != null) {
                        bankrollEventContainer.addView(mainCard);
                    }
                }

                // With 0, 1 or 2 events a help card is appended after the event cards. Its button
                // opens the floating button menu built in onCreate.
                if (bankrollEvents.size() < 3) {
                    ViewGroup rightOfPathGraphic = (ViewGroup) getLayoutInflater().inflate(R.layout.bankroll_card_help, null);

                    View revealFabButton = rightOfPathGraphic.findViewById(R.id.bankroll_card_help_open_the_fab_button);
                    revealFabButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fabManager.open();
                        }
                    });

                    bankrollEventContainer.addView(rightOfPathGraphic);
                }

                // The import help card is appended last on every render, however many events there
                // are.
                ViewGroup importHelpCard = (ViewGroup) getLayoutInflater().inflate(R.layout.bankroll_card_import_help, null);
                TextView importHelpLink = (TextView) importHelpCard.findViewById(R.id.bankroll_help_link_import);
                importHelpLink.setText(Html.fromHtml("<a href=\"https://youtu.be/KQiEzRJ9E4w\">https://youtu.be/KQiEzRJ9E4w</a>"));
                // LinkMovementMethod makes the anchor produced by Html.fromHtml respond to taps.
                // Without it the text would look like a link but not open.
                importHelpLink.setMovementMethod(LinkMovementMethod.getInstance());
                bankrollEventContainer.addView(importHelpCard);
            }
        });
    }

    /**
     * Inflates one session card with no parent, so the caller must add it to the container. It
     * fills in the type icon, the win or lose result icon, total, date, duration, location and a
     * live or break indicator.
     */
    @NonNull
    private ViewGroup createPokerSessionCard(final PokerSession session) {
        ViewGroup card = (ViewGroup) getLayoutInflater().inflate(R.layout.bankroll_card_poker_session, null);

        // on the card click, open the session
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(BankrollActivity.this, PokerSessionActivity.class);
                // The session id travels under this string key, which must match the key the
                // session screen reads.
                i.putExtra("PokerSessionActivity.BUNDLE_KEY_SESSION_ID", session.getId());
                startActivity(i);
            }
        });

        CardIconView cardIconView = (CardIconView) card.findViewById(R.id.type_icon);
        // A session type other than cash or tournament leaves the icon view as inflated.
        if (PokerSessionType.CASH == session.getPokerSessionType()) {
            cardIconView.setCustomResource(R.drawable.ic_poker_session_cash, R.color.bankroll_card_pokersession_type_cash);
        } else if (PokerSessionType.TOURNAMENT == session.getPokerSessionType()) {
            cardIconView.setCustomResource(R.drawable.ic_poker_session_tournament, R.color.bankroll_card_pokersession_type_tournament);
        }

        long totalInCents = session.getTotalInCents();
        ImageView resultIcon = (ImageView) card.findViewById(R.id.bankroll_card_poker_session_result_icon);
        // An in-progress session shows no result icon; the live or break indicator further down
        // marks it instead.
        if (session.isInProgress()) {
            resultIcon.setVisibility(View.GONE);
        } else {
            // The win icon is the default, and only a negative total swaps in the lose icon and
            // tint. For example, +1500 cents and exactly 0 cents both get the win pair, while
            // -1500 gets the lose pair.
            int iconId = R.drawable.ic_card_session_ic_win;
            ColorStateList tint = null;
            if (totalInCents > 0) {
                tint = getResources().getColorStateList(R.color.bankroll_card_pokersession_icon_win);
            } else {
                if (totalInCents < 0) {
                    iconId = R.drawable.ic_card_session_ic_lose;
                    tint = getResources().getColorStateList(R.color.bankroll_card_pokersession_icon_lose);
                } else {
                    tint = getResources().getColorStateList(R.color.bankroll_card_pokersession_icon_win);
                }
            }
            resultIcon.setImageResource(iconId);
            resultIcon.setImageTintList(tint);
        }

        TextView sessionValue = (TextView) card.findViewById(R.id.bankroll_card_poker_session_result_value);
        // Totals are kept in cents, so the formatter turns, for example, -1500 into the currency
        // text for minus fifteen.
        String formattedSessionTotal = PreflopFormatter.formatForCurrency(session.getTotalInCents());
        sessionValue.setText(formattedSessionTotal);

        TextView sessionDate = (TextView) card.findViewById(R.id.bankroll_card_poker_session_date);
        String formattedDate = PreflopFormatter.formatForDate(session.getTimestamp());
        sessionDate.setText(formattedDate);

        View sessionDurationContainer = card.findViewById(R.id.bankroll_card_poker_session_duration_container);
        // Duration is shown only when isFinished is true. Because this check and the isInProgress
        // checks are separate, a session that is neither finished nor in progress shows neither a
        // duration nor an indicator.
        if (session.isFinished()) {
            TextView sessionDuration = (TextView) card.findViewById(R.id.bankroll_card_poker_session_duration);
            String formattedDuration = PreflopFormatter.formatReportTimer(session.getDurationInMilliseconds());
            sessionDuration.setText(formattedDuration);
            sessionDurationContainer.setVisibility(View.VISIBLE);
        } else {
            sessionDurationContainer.setVisibility(View.GONE);
        }

        TextView sessionLocation = (TextView) card.findViewById(R.id.bankroll_card_poker_session_location);
        sessionLocation.setText(session.getLocation());

        View inProgressIndicatorContainer = card.findViewById(R.id.bankroll_card_poker_session_inprogress_indicator_container);
        ImageView inProgressIndicator = (ImageView) card.findViewById(R.id.bankroll_card_poker_session_inprogress_indicator);
        TextView inProgressLabel = (TextView) card.findViewById(R.id.bankroll_card_poker_session_inprogress_label);
        // Break is checked first, so a session that is in progress and on break shows the break
        // image and label, never the live ones.
        if (session.isInProgress()) {
            if (session.isOnBreak()) {
                inProgressIndicator.setImageResource(R.drawable.poker_session_break_indicator);
                inProgressLabel.setText(R.string.bankroll_card_poker_session_break);
            } else {
                inProgressIndicator.setImageResource(R.drawable.poker_session_in_progress_indicator);
                inProgressLabel.setText(R.string.bankroll_card_poker_session_live);
            }

            inProgressIndicatorContainer.setVisibility(View.VISIBLE);
            Animation sessionInProgressAnimation = AnimationUtils.loadAnimation(BankrollActivity.this, R.anim.bankroll_poker_session_in_progress_indicator);
            // Clearing any running animation first restarts the indicator animation from its
            // start.
            inProgressIndicator.clearAnimation();
            inProgressIndicator.startAnimation(sessionInProgressAnimation);
        } else {
            inProgressIndicatorContainer.setVisibility(View.GONE);
        }

        return card;
    }

    /**
     * Builds one adjustment card. Tapping the card or its edit button opens the same edit screen,
     * and the delete button asks for confirmation before removing the adjustment.
     */
    @NonNull
    private ViewGroup createBankrollAdjustmentCard(final BankrollAdjustment event) {
        final ViewGroup card = (ViewGroup) getLayoutInflater().inflate(R.layout.bankroll_card_adjustment, null);

        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustmentEditClicked(event);
            }
        });

        TextView adjustmentNote = (TextView) card.findViewById(R.id.bankroll_card_adjustment_note);
        // Without a note the note view is GONE, so the card takes no space for empty text.
        if (event.hasNote()) {
            adjustmentNote.setVisibility(View.VISIBLE);
            adjustmentNote.setText(event.getNote());
        } else {
            adjustmentNote.setVisibility(View.GONE);
        }

        TextView adjustmentDate = (TextView) card.findViewById(R.id.bankroll_card_adjustment_date);
        String formattedDate = PreflopFormatter.formatForDate(event.getTimestamp());
        adjustmentDate.setText(formattedDate);

        TextView adjustmentValue = (TextView) card.findViewById(R.id.bankroll_card_adjustment_value);
        String formattedAdjustmentTotal = PreflopFormatter.formatForCurrency(event.getTotalInCents());
        adjustmentValue.setText(formattedAdjustmentTotal);

        View deleteButton = card.findViewById(R.id.bankroll_card_adjustment_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(BankrollActivity.this)
                        .setTitle(R.string.bankroll_card_adjustment_delete_title)
                        .setMessage(R.string.bankroll_card_adjustment_delete_message)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Delete is called before reRenderCards starts its background
                                // fetch, so the re-render is ordered after the removal request.
                                // The snackbar is anchored to this card's view.
                                bankrollAdjustmentService.delete(event.getId());
                                reRenderCards();
                                Snackbar snackbar = Snackbar.make(card, R.string.bankroll_card_adjustment_delete_confirmed, Snackbar.LENGTH_SHORT);
                                snackbar.show();
                            }
                        })
                        .setNegativeButton(android.R.string.no, null)
                        .show();
            }
        });

        View editButton = card.findViewById(R.id.bankroll_card_adjustment_edit);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustmentEditClicked(event);
            }
        });
        return card;
    }

    /**
     * Fills the fixed total card: the reports button (only when the bankroll has at least one
     * session), the formatted bankroll total, and the chart. It returns the list it was given,
     * unchanged.
     */
    private List<BankrollEvent> addCardTotal(Bankroll bankroll, List<BankrollEvent> bankrollEvents) {
        ViewGroup cardTotal = ((ViewGroup) findViewById(R.id.bankroll_card_total));
        final View reportsButtonContainer = findViewById(R.id.button_reports_container);
        // With no sessions the whole reports button container is hidden, so no click listener is
        // set.
        if (bankroll.isHasAtLeastOneSession()) {
            reportsButtonContainer.setVisibility(View.VISIBLE);
            final View reportsButton = cardTotal.findViewById(R.id.button_reports);
            reportsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports sit behind the installation-time paywall; ParentReportsActivity
                    // starts only from onPassedPaywall.
                    getPaywallHandler().executeWithInstallationTimePaywall(new DefaultOnPaywallEventListener() {
                        @Override
                        public void onPassedPaywall() {
                            Intent intent = new Intent(BankrollActivity.this, ParentReportsActivity.class);
                            startActivity(intent);
                        }
                    }, getString(R.string.dialog_upgrade_custom_blurb_reports), PaywallEventType.REPORTS);
                }
            });
        } else {
            reportsButtonContainer.setVisibility(View.GONE);
        }

        final TextView bankrollHero = (TextView) cardTotal.findViewById(R.id.bankroll_your_bankroll_hero);
        String formattedBankrollTotal = PreflopFormatter.formatForCurrency(bankroll.getTotalInCents());
        bankrollHero.setText(formattedBankrollTotal);

        // The chart receives the newest-first list and sorts its own copy, so the event cards keep
        // their order.
        initializeBankrollChart(cardTotal, bankrollEvents);
        cardTotal.setVisibility(View.VISIBLE);
        return bankrollEvents;
    }

    /**
     * Draws the running bankroll total as a line: one point per event in time order at x = 0, 1, 2
     * and so on, with y as the cumulative sum of event totals in cents. A flat reference line is
     * drawn at zero. The same chart view is reused on every render, so its axes and series are
     * replaced each call.
     */
    private void initializeBankrollChart(ViewGroup cardTotal, List<BankrollEvent> bankrollEvents) {
        final View bankrollChartContainer = cardTotal.findViewById(R.id.bankroll_chart_container);
        // With no events the chart container is hidden, and the chart itself is left untouched.
        if (bankrollEvents.isEmpty()) {
            PreFlopPlusLogger.i("No bankroll events ... hiding bankroll chart");
            bankrollChartContainer.setVisibility(View.GONE);
            return;
        } else {
            PreFlopPlusLogger.i("bankroll events found... showing bankroll chart");
            bankrollChartContainer.setVisibility(View.VISIBLE);
        }

        // sort the events chronologically for the chart
        List<BankrollEvent> bankrollEventsForChart = new ArrayList<>(bankrollEvents);
        // Ascending timestamp order makes the running total build from the oldest event. Sorting a
        // copy leaves the caller's newest-first list as it was.
        Collections.sort(bankrollEventsForChart, new Comparator<BankrollEvent>() {
            @Override
            public int compare(BankrollEvent o1, BankrollEvent o2) {
                return o1.getTimestamp().compareTo(o2.getTimestamp());
            }
        });

        final ShinobiChart chart = (ShinobiChart) bankrollChartContainer.findViewById(R.id.bankroll_chart);

        // Setting the license key
        chart.setLicenseKey(getString(R.string.shinobi_license_key));

        // Since we're setting our own axis, remove any existing ones
        Axis defaultYAxis = chart.getYAxis();
        if (defaultYAxis != null) {
            chart.removeYAxis(defaultYAxis);
        }
        Axis defaultXAxis = chart.getXAxis();
        if (defaultXAxis != null) {
            chart.removeXAxis(defaultXAxis);
        }

        // Both axes are numeric: x is the event's position in time order, and y is the running
        // total in cents.
        NumberAxis xAxis = new NumberAxis();
        chart.setXAxis(xAxis);
        NumberAxis yAxis = new NumberAxis();
        chart.setYAxis(yAxis);

        // Hiding the axes
        xAxis.getStyle().getTickStyle().setLabelsShown(false);
        xAxis.getStyle().getTickStyle().setMajorTicksShown(false);
        xAxis.getStyle().getTickStyle().setMinorTicksShown(false);
        xAxis.getStyle().getGridlineStyle().setGridlinesShown(false);
        yAxis.getStyle().getTickStyle().setLabelsShown(false);
        yAxis.getStyle().getTickStyle().setMajorTicksShown(false);
        yAxis.getStyle().getTickStyle().setMinorTicksShown(false);
        yAxis.getStyle().getGridlineStyle().setGridlinesShown(false);

        // Setting the chart background color
        int chartBackground = getResources().getColor(R.color.bankroll_card_chart_background);
        chart.getStyle().setBackgroundColor(chartBackground);
        chart.getStyle().setCanvasBackgroundColor(chartBackground);
        chart.getStyle().setPlotAreaBackgroundColor(chartBackground);

        // Each point is (event index, running total in cents), both as Long.
        SimpleDataAdapter<Long, Long> dataAdapter = new SimpleDataAdapter<>();

        // Min and max start at 0, so the y span always includes zero. Totals of 1000 and 3000
        // cents give min 0 and max 3000, not 1000 and 3000.
        long chartXAxisCount = 0;
        long bankrollRunningTotal = 0;
        long bankrollYAxisMin = 0;
        long bankrollYAxisMax = 0;
        // Each iteration adds one event to the running total. Events of +5000, -2000 and +1000
        // cents give the points (0,5000), (1,3000) and (2,4000), with min 0 and max 5000.
        for (int i = 0; i < bankrollEventsForChart.size(); i++) {
            BankrollEvent event = bankrollEventsForChart.get(i);
            bankrollRunningTotal += event.getTotalInCents();
            // After the loop this holds the last index, one less than the size: four events leave
            // it at 3, and a single event leaves it at 0.
            chartXAxisCount = i;
            dataAdapter.add(new DataPoint<Long, Long>(chartXAxisCount, bankrollRunningTotal));
            if (bankrollRunningTotal < bankrollYAxisMin) {
                bankrollYAxisMin = bankrollRunningTotal;
            }
            if (bankrollRunningTotal > bankrollYAxisMax) {
                bankrollYAxisMax = bankrollRunningTotal;
            }
        }
        // Padding is 5% of the span: min 0 and max 5000 give 250 cents on each side. If every
        // running total is 0 the padding is 0.
        double yValueBuffer = (bankrollYAxisMax - bankrollYAxisMin) * BUFFER_AMOUNT;

        double xBuffer = chartXAxisCount * BUFFER_AMOUNT;
        // With a single event the x span and its buffer are both 0, which would give a zero-width
        // range. A fixed window from -0.5 to 0.5 is used instead, so the lone point sits in the
        // middle. With a last index of 20 the range is -1 to 21.
        if (chartXAxisCount == 0) {
            xAxis.setDefaultRange(new NumberRange(-0.5, 0.5));
        } else {
            xAxis.setDefaultRange(new NumberRange(-xBuffer, chartXAxisCount + xBuffer));
        }
        yAxis.setRangePaddingHigh(yValueBuffer);
        yAxis.setRangePaddingLow(yValueBuffer);

        // Setup a zero reference line
        LineSeries zeroLineSeries = new LineSeries();
        // The reference line runs from x = 0 to the last index at y = 0, so it spans exactly the
        // data's x range. It is titled and marked for the legend, but the legend is hidden further
        // down.
        SimpleDataAdapter<Long, Long> zeroLineAdapter = new SimpleDataAdapter<>();
        zeroLineAdapter.add(new DataPoint<Long, Long>(0l, 0l));
        zeroLineAdapter.add(new DataPoint<Long, Long>(chartXAxisCount, 0l));
        zeroLineSeries.setDataAdapter(zeroLineAdapter);
        zeroLineSeries.setTitle("$0");
        zeroLineSeries.setShownInLegend(true);
        ((LineSeriesStyle) zeroLineSeries.getStyle()).setLineWidth(1f);
        ((LineSeriesStyle) zeroLineSeries.getStyle()).setLineColor(getResources().getColor(R.color.bankroll_card_chart_zero_series_line_color));

        LineSeries lineSeries = new LineSeries();
        // A baseline of 0 splits the series styling, so the parts of the line below zero use the
        // below-baseline colors set further down.
        lineSeries.setBaseline(0);
        lineSeries.setDataAdapter(dataAdapter);
        lineSeries.setShownInLegend(false);
        // The data series is the one that answers the crosshair; the crosshair floats and shows a
        // tooltip styled with the colors and sizes below.
        lineSeries.setCrosshairEnabled(true);
        chart.getCrosshair().enableTooltip(true);
        chart.getCrosshair().setMode(Crosshair.Mode.FLOATING);
        chart.getCrosshair().getStyle().setLineColor(getResources().getColor(R.color.bankroll_card_chart_tooltip_line_color));
        chart.getCrosshair().getStyle().setTooltipTextColor(getResources().getColor(R.color.bankroll_card_chart_tooltip_text_color));
        chart.getCrosshair().getStyle().setLineWidth(1f);
        chart.getCrosshair().getStyle().setTooltipBorderColor(getResources().getColor(R.color.bankroll_card_chart_tooltip_line_color));
        chart.getCrosshair().getStyle().setTooltipBackgroundColor(getResources().getColor(R.color.bankroll_card_chart_tooltip_background_color));
        chart.getCrosshair().getStyle().setTooltipTextSize(18f);

        // Style the line series
        LineSeriesStyle lineSeriesStyle = (LineSeriesStyle) lineSeries.getStyle();
        // Gradient fill shades the area between the line and the baseline, running from the area
        // color to the gradient color.
        lineSeriesStyle.setFillStyle(SeriesStyle.FillStyle.GRADIENT);
        int lineColor = getResources().getColor(R.color.bankroll_card_chart_line_color);
        lineSeriesStyle.setLineColor(lineColor);
        lineSeriesStyle.setAreaLineColor(lineColor);

        lineSeriesStyle.setLineColor(Color.WHITE);

        lineSeriesStyle.setAreaColor(lineColor);
        lineSeriesStyle.setAreaColorGradient(getResources().getColor(R.color.bankroll_card_chart_line_color_gradient));
        float lineWidth = 3;
        lineSeriesStyle.setLineWidth(lineWidth);
        lineSeriesStyle.setAreaLineWidth(lineWidth);
        // Below zero the line, the area line and the area share one color, and the area fades into
        // a separate gradient color.
        int lineColorBelowBaseline = getResources().getColor(R.color.bankroll_card_chart_below_baseline_line_color);
        lineSeriesStyle.setLineColorBelowBaseline(lineColorBelowBaseline);
        lineSeriesStyle.setAreaLineColorBelowBaseline(lineColorBelowBaseline);
        lineSeriesStyle.setAreaColorBelowBaseline(lineColorBelowBaseline);
        lineSeriesStyle.setAreaColorGradientBelowBaseline(getResources().getColor(R.color.bankroll_card_chart_below_baseline_line_color_gradient));

        // Remove any already added series so they are not duplicated when the cards are re-rendered
        List<com.shinobicontrols.charts.Series> seriesCopy = new ArrayList<>(chart.getSeries());
        // Removing from a copy keeps the loop from walking a list that the chart changes on each
        // removal.
        for (int i = 0; i < seriesCopy.size(); i++) {
            chart.removeSeries(seriesCopy.get(i));
        }

        // Add the series onto the chart
        chart.addSeries(zeroLineSeries);
        chart.addSeries(lineSeries);

        // Setting the legend
        chart.getLegend().setPosition(Legend.Position.TOP_LEFT);
        chart.getLegend().setPlacement(Legend.Placement.INSIDE_PLOT_AREA);
        chart.getLegend().setVisibility(View.GONE);

        // allow the user to select a Point in the series
        lineSeries.setSelectionMode(com.shinobicontrols.charts.Series.SelectionMode.POINT_SINGLE);
        // Tracking updates for the tooltip go to a MyOnTrackingInfoChangedForTooltipListener.
        // redrawChart then draws the chart with the new axes, series and styles.
        chart.setOnTrackingInfoChangedForTooltipListener(new MyOnTrackingInfoChangedForTooltipListener());
        chart.redrawChart();
    }

    /**
     * Builds the menu once, with two primary buttons that start a new cash or tournament session
     * behind the poker-session paywall, and two secondary buttons that start an add or deduct
     * adjustment. When poker sessions are not unlocked in the license registry, both session
     * buttons get a lock icon from one shared icon source. Otherwise that source stays null.
     */
    private void initializeFab() {
        fabManager = new FloatingActionButtonMenuManager(this);

        FloatingActionButtonMenuIconStaticSource imageProLockSource = null;
        if (!this.getLicenseRegistry().isPokerSessionUnlocked()) {
            imageProLockSource = new FloatingActionButtonMenuIconStaticSource(R.drawable.ic_lock_black_24dp);
        }

        fabManager.addRevealedButton(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             if (bankroll == null) {
                                                 return;
                                             }
                                             // After the bankroll check, the paywall handler
                                             // decides whether onPassedPaywall runs. If it does,
                                             // the new-session screen gets the bankroll id and the
                                             // CASH type.
                                             getPaywallHandler().executeWithPokerSessionPaywall(new DefaultOnPaywallEventListener() {
                                                 @Override
                                                 public void onPassedPaywall() {
                                                     Intent intent = new Intent(BankrollActivity.this, NewPokerSessionActivity.class);
                                                     intent.putExtra("NewPokerSessionActivity.BUNDLE_KEY_BANKROLL_ID", bankroll.getId());
                                                     intent.putExtra("NewPokerSessionActivity.BUNDLE_KEY_TYPE", PokerSessionType.CASH);
                                                     startActivity(intent);
                                                 }
                                             }, PaywallEventType.POKER_SESSION);
                                         }
                                     }
                , new FabMenuStringAllUppercasedStaticSource(R.string.bankroll_fab_new_session_cash, this)
                , new FloatingActionButtonMenuIconStaticSource(R.drawable.ic_poker_session_cash)
                , imageProLockSource);

        fabManager.addRevealedButton(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             if (bankroll == null) {
                                                 return;
                                             }
                                             // Same flow as the cash button, except that it passes
                                             // TOURNAMENT and uses the tournament label and icon.
                                             getPaywallHandler().executeWithPokerSessionPaywall(new DefaultOnPaywallEventListener() {
                                                 @Override
                                                 public void onPassedPaywall() {
                                                     Intent intent = new Intent(BankrollActivity.this, NewPokerSessionActivity.class);
                                                     intent.putExtra("NewPokerSessionActivity.BUNDLE_KEY_BANKROLL_ID", bankroll.getId());
                                                     intent.putExtra("NewPokerSessionActivity.BUNDLE_KEY_TYPE", PokerSessionType.TOURNAMENT);
                                                     startActivity(intent);
                                                 }
                                             }, PaywallEventType.POKER_SESSION);
                                         }
                                     }
                , new FabMenuStringAllUppercasedStaticSource(R.string.bankroll_fab_new_session_tournament, this)
                , new FloatingActionButtonMenuIconStaticSource(R.drawable.ic_poker_session_tournament)
                , imageProLockSource);

        fabManager.addSecondaryRevealedButton(new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View v) {
                                                      adjustmentAddClicked();
                                                  }
                                              }
                , new FabMenuStringAllUppercasedStaticSource(R.string.bankroll_fab_add, this)
                , new FloatingActionButtonMenuIconStaticSource(R.drawable.ic_bankroll_add));

        fabManager.addSecondaryRevealedButton(new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View v) {
                                                      adjustmentRemoveClicked();
                                                  }
                                              }
                , new FabMenuStringAllUppercasedStaticSource(R.string.bankroll_fab_remove, this)
                , new FloatingActionButtonMenuIconStaticSource(R.drawable.ic_bankroll_remove_less_x2));

    }

    /**
     * Opens the adjustment screen in DEDUCT mode for the current bankroll. adjustmentAddClicked is
     * identical except that it passes ADD.
     */
    private void adjustmentRemoveClicked() {
        if (bankroll == null) {
            return;
        }
        Intent intent = new Intent(this, NewBankrollAdjustmentActivity.class);
        intent.putExtra("NewAdjustmentActivity.BUNDLE_KEY_ADJUSTMENT_TYPE", BankrollAdjustmentType.DEDUCT);
        intent.putExtra("NewAdjustmentActivity.BUNDLE_KEY_BANKROLL_ID", bankroll.getId());
        startActivity(intent);
    }

    private void adjustmentAddClicked() {
        if (bankroll == null) {
            return;
        }
        Intent intent = new Intent(this, NewBankrollAdjustmentActivity.class);
        intent.putExtra("NewAdjustmentActivity.BUNDLE_KEY_ADJUSTMENT_TYPE", BankrollAdjustmentType.ADD);
        intent.putExtra("NewAdjustmentActivity.BUNDLE_KEY_BANKROLL_ID", bankroll.getId());
        startActivity(intent);
    }

    /**
     * Reached only from an adjustment card, and cards are built in the foreground command right
     * after it sets the bankroll field, so bankroll is already set here.
     */
    private void adjustmentEditClicked(BankrollAdjustment bankrollAdjustment) {
        Intent intent = new Intent(this, UpdateBankrollAdjustmentActivity.class);
        intent.putExtra("UpdateBankrollAdjustmentActivity.BUNDLE_KEY_BANKROLL_ADJUSTMENT_ID", bankrollAdjustment.getId());
        intent.putExtra("NewAdjustmentActivity.BUNDLE_KEY_BANKROLL_ID", bankroll.getId());
        startActivity(intent);
    }
}
