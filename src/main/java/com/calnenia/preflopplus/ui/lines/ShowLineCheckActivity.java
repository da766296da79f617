/*
 * Displays one saved line check. On each resume it loads the line by id on a background thread,
 * then on the UI thread fills the header and rebuilds the vertical list of street cards. The list
 * runs in a fixed order: preflop, flop, turn and river, each followed by its pot size. After the
 * streets comes either an add-next-street card, whose action is shared with the floating button,
 * or, for a finished line, a summary card with an EV progression chart and per-street EV badges.
 * The loaded Line sits in a field that every rendering method reads without a null check, so
 * rendering must only run after a load has finished. Deleting a street reloads the line in the
 * background and rebuilds the cards, while deleting the whole line closes the screen.
 */
package com.calnenia.preflopplus.ui.lines;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.lines.Line;
import com.calnenia.preflopplus.lines.LineActionEvent;
import com.calnenia.preflopplus.lines.LineCheckerService;
import com.calnenia.preflopplus.lines.LineEv;
import com.calnenia.preflopplus.lines.LineVillain;
import com.calnenia.preflopplus.nash.NashHandChartBitmapGenerator;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.renderer.CardRenderer;
import com.calnenia.preflopplus.util.BackgroundCommand;
import com.calnenia.preflopplus.util.ForegroundCommand;
import com.calnenia.preflopplus.util.PreflopAsyncExecutor;
import com.calnenia.preflopplus.util.PreflopFormatter;
import com.calnenia.preflopplus.util.PreflopGeneralListener;
import com.shinobicontrols.charts.Axis;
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

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class ShowLineCheckActivity extends AbstractPreFlopActivity {
    /**
     * Intent extra key for the line id. performFirstInit reads it, and loadAddCard puts it on the
     * intents that open the add-street screens, so both sides depend on this same constant.
     */
    public static final String BUNDLE_KEY_LINE_ID = "ShowLineCheckActivity.BUNDLE_KEY_LINE_ID";
    /**
     * Fraction of the data span added as padding around the EV chart. For example, 5% of an x span
     * of 20 events adds 1 unit on each side.
     */
    public static final double BUFFER_AMOUNT = 0.05;

    private final LineCheckerService lineCheckerService = new LineCheckerService(this);
    private final PreflopAsyncExecutor preflopAsyncExecutor = new PreflopAsyncExecutor(this);

    /**
     * Loaded line, null until the first background load completes. The edit action checks for null
     * before using it.
     */
    private Line line;
    /**
     * Id taken from the intent extras. It is -1 when the extra is absent, and performFirstInit
     * reports failure in that case.
     */
    private long lineId;
    private CardRenderer cardRenderer;
    private ViewGroup show_line_action_cards;

    private LineCardViewRenderer lineCardViewRenderer;

    private NashHandChartBitmapGenerator nashHandChartBitmapGenerator;
    /**
     * Summary card for finished lines. It is inflated once and kept across rebuilds, so each
     * rebuild reconfigures the same view instead of creating a new one.
     */
    private View finishedCard;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lineCardViewRenderer = new LineCardViewRenderer(this, false);

        cardRenderer = new CardRenderer(this);
        // Villain range charts are rendered as bitmaps at the pixel width given by the
        // show_line_range_width dimension.
        nashHandChartBitmapGenerator = new NashHandChartBitmapGenerator(
                this,
                getResources().getDimensionPixelSize(R.dimen.show_line_range_width)
        );

        show_line_action_cards = (ViewGroup) findViewById(R.id.show_line_action_cards);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The floating button stays hidden until initializeAddCard decides a street can be added.
        // This keeps it unusable before the line has loaded.
        findViewById(R.id.fab).setVisibility(View.GONE);

        // The repository read runs off the UI thread. The foreground step then renders from the
        // line field that the background step assigned.
        preflopAsyncExecutor.execute(new BackgroundCommand<Line>() {
            @Override
            public Line execute() {
                line = lineCheckerService.get(lineId);
                return line;
            }
        }, new ForegroundCommand<Line>() {
            @Override
            public void execute(Line line) {
                // The title, header and cards all read the line field, so they are called only
                // here, after the load has finished.
                refreshTitle();
                initializeHeaderDetails();
                initializeCards();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.show_line_check_toolbar_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_edit: {
                // Edit does nothing until the line has loaded. The edit screen receives the line
                // id and its creation time in milliseconds.
                if (line != null) {
                    final Intent intent = new Intent(this, EditLineMetadataActivity.class);
                    intent.putExtra("EditLineMetadataActivity.BUNDLE_KEY_LINE_ID", line.getId());
                    intent.putExtra("EditLineMetadataActivity.BUNDLE_KEY_CREATED_ON_MILLISECONDS", line.getCreatedOn().getTime());
                    startActivity(intent);
                }

                return true;
            }
            case R.id.action_bug_report: {
                getBugReporter().initiateBugReport(line);

                return true;
            }
            case R.id.action_delete: {
                // Asks for confirmation before acting. On yes, the line is deleted by lineId
                // inside the click handler and the activity finishes.
                new AlertDialog.Builder(this)
                        .setTitle(R.string.show_line_delete_title)
                        .setMessage(R.string.show_line_delete_blurb)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                lineCheckerService.delete(lineId);
                                finish();
                            }
                        })
                        .setNegativeButton(android.R.string.no, null).show();

                return true;
            }

            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    /**
     * Called after every load and after a street deletion. Clearing all views first prevents cards
     * from piling up; the calls that follow add cards in display order.
     */
    private void initializeCards() {
        show_line_action_cards.removeAllViews();

        initializePreflop();
        initializeFlop();
        initializeTurn();
        initializeRiver();
        initializeAddCard();
        initializeFinishedCard();
    }

    /**
     * The summary card is appended only for finished lines, always as the last card.
     */
    private void initializeFinishedCard() {
        View finishedCard = null;

        if (line.isFinished()) {
            finishedCard = loadFinishedCard();
        }

        if (finishedCard != null) {
            show_line_action_cards.addView(finishedCard);
        }
    }

    /**
     * Because finishedCard survives rebuilds, the code below removes the chart's earlier axes and
     * series before adding new ones.
     */
    private View loadFinishedCard() {
        if (finishedCard == null) {
            finishedCard = this.getLayoutInflater().inflate(R.layout.show_line_card_finished, null);
        }

        // Card toolbar menu.
        Toolbar toolbar = (Toolbar) finishedCard.findViewById(R.id.card_toolbar);
        // The card's own toolbar has a single help action, which opens the EV summary help screen.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.show_line_card_finished_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {

                    case R.id.action_help: {
                        startActivity(new Intent(ShowLineCheckActivity.this, ShowLineCheckHandEvSummaryHelpActivity.class));
                        return true;
                    }

                }

                return false;
            }
        });

        // EV PROGRESSION CHART.
        // Look up the chart view.
        ShinobiChart chart = (ShinobiChart) finishedCard.findViewById(R.id.ev_progression_chart);
        // The chart library needs a license key, which is read here from a string resource.
        chart.setLicenseKey(getString(R.string.shinobi_license_key));

        // Any axes left from an earlier rebuild of the reused card are removed, so only the fresh
        // pair below is attached.
        Axis previousYAxis = chart.getYAxis();
        if (null != previousYAxis) {
            chart.removeYAxis(previousYAxis);
        }

        Axis previousXAxis = chart.getXAxis();
        if (null != previousXAxis) {
            chart.removeXAxis(previousXAxis);
        }

        // Instanciate x and y-axis.
        NumberAxis xAxis = new NumberAxis();
        chart.setXAxis(xAxis);
        NumberAxis yAxis = new NumberAxis();
        chart.setYAxis(yAxis);

        // Both axes are drawn bare, with no labels, ticks or gridlines. Only the shape of the EV
        // curve relative to the zero line is shown.
        xAxis.getStyle().getTickStyle().setLabelsShown(false);
        xAxis.getStyle().getTickStyle().setMajorTicksShown(false);
        xAxis.getStyle().getTickStyle().setMinorTicksShown(false);
        xAxis.getStyle().getGridlineStyle().setGridlinesShown(false);
        yAxis.getStyle().getTickStyle().setLabelsShown(false);
        yAxis.getStyle().getTickStyle().setMajorTicksShown(false);
        yAxis.getStyle().getTickStyle().setMinorTicksShown(false);
        yAxis.getStyle().getGridlineStyle().setGridlinesShown(false);

        // Set the background colour of the chart.
        int chartBackgroundColor = getResources().getColor(R.color.bankroll_card_chart_background);
        chart.getStyle().setBackgroundColor(chartBackgroundColor);
        chart.getStyle().setCanvasBackgroundColor(chartBackgroundColor);
        chart.getStyle().setPlotAreaBackgroundColor(chartBackgroundColor);

        // Build the data points from the EV of every flop, turn and river action event.
        SimpleDataAdapter<Long, Long> evDataAdapter = new SimpleDataAdapter<>();
        // EV values are collected in street order: flop, turn, then river. Events without an EV
        // are skipped, so the x position counts only events that have one.
        List<Double> evDataPoints = new ArrayList<>();

        if (null != line.getFlop()) {
            for (LineActionEvent event : line.getFlop().getAction().getEvents()) {
                BigDecimal ev = event.getEv();
                if (null != ev) {
                    evDataPoints.add(ev.doubleValue());
                }
            }
        }

        if (null != line.getTurn()) {
            for (LineActionEvent event : line.getTurn().getAction().getEvents()) {
                BigDecimal ev = event.getEv();
                if (null != ev) {
                    evDataPoints.add(ev.doubleValue());
                }
            }
        }

        if (null != line.getRiver()) {
            for (LineActionEvent event : line.getRiver().getAction().getEvents()) {
                BigDecimal ev = event.getEv();
                if (null != ev) {
                    evDataPoints.add(ev.doubleValue());
                }
            }
        }

        // Both bounds start at 0, so the y span always includes zero. For example, EVs of 5 and 12
        // give a min of 0 and a max of 12.
        long maxEv = 0;
        long minEv = 0;
        long lastIndex = 0;

        for (int index = 0; index < evDataPoints.size(); index++) {
            Double ev = evDataPoints.get(index);
            lastIndex = index;
            // The x value is the event's position in the list. The y value is cut to a whole
            // number by longValue, so 12.7 plots as 12 and -3.4 plots as -3.
            evDataAdapter.add(new DataPoint<>(lastIndex, ev.longValue()));

            // The comparison uses the double, but the stored bound is truncated. For example, an
            // EV of -3.4 sets minEv to -3.
            if (ev < minEv) {
                minEv = ev.longValue();
            }

            if (ev > maxEv) {
                maxEv = ev.longValue();
            }
        }

        // Vertical padding is 5% of the span on each side. For example, min -3 and max 12 give a
        // span of 15 and padding of 0.75.
        double yAxisBuffer = (maxEv - minEv) * BUFFER_AMOUNT;
        double xBuffer = lastIndex * BUFFER_AMOUNT;

        // With zero or one point, lastIndex is 0 and the 5% buffer is also 0, which would give an
        // empty range. A fixed window from -0.5 to 0.5 is used instead. Otherwise, for example,
        // lastIndex 10 gives a range from -0.5 to 10.5.
        if (0 == lastIndex) {
            xAxis.setDefaultRange(new NumberRange(-0.5, 0.5));
        } else {
            xAxis.setDefaultRange(new NumberRange(-xBuffer, lastIndex + xBuffer));
        }

        yAxis.setRangePaddingHigh(yAxisBuffer);
        yAxis.setRangePaddingLow(yAxisBuffer);

        // Add a horizontal zero line series so we can easily see if we're up or down.
        LineSeries zeroLineSeries = new LineSeries();
        // The zero line runs from x 0 to the last EV index, so it spans exactly the plotted
        // points. With no points, both ends sit at x 0.
        SimpleDataAdapter<Long, Long> zeroDataAdapter = new SimpleDataAdapter<>();
        zeroDataAdapter.add(new DataPoint<>(0L, 0L));
        zeroDataAdapter.add(new DataPoint<>(lastIndex, 0L));
        zeroLineSeries.setDataAdapter(zeroDataAdapter);
        zeroLineSeries.setTitle("$0");
        zeroLineSeries.setShownInLegend(true);
        ((LineSeriesStyle) zeroLineSeries.getStyle()).setLineWidth(1);
        ((LineSeriesStyle) zeroLineSeries.getStyle()).setLineColor(getResources().getColor(R.color.bankroll_card_chart_zero_series_line_color));

        // Instanciate and initialise the 'line' series to be rendered.
        LineSeries chartAreaSeries = new LineSeries();
        // A baseline of 0 is what makes the below-baseline colours set further down apply to
        // stretches where EV is negative.
        chartAreaSeries.setBaseline(0);
        chartAreaSeries.setDataAdapter(evDataAdapter);
        chartAreaSeries.setShownInLegend(false);

        LineSeriesStyle chartAreaStyle = (LineSeriesStyle) chartAreaSeries.getStyle();
        chartAreaStyle.setFillStyle(SeriesStyle.FillStyle.GRADIENT);

        int summaryLineColor = getResources().getColor(R.color.show_line_check_summary_chart_line_color);
        chartAreaStyle.setLineColor(summaryLineColor);
        chartAreaStyle.setAreaLineColor(summaryLineColor);
        chartAreaStyle.setLineColor(Color.WHITE);
        chartAreaStyle.setAreaColor(summaryLineColor);
        chartAreaStyle.setAreaColorGradient(getResources().getColor(R.color.show_line_check_summary_chart_line_color_gradient));

        float seriesLineWidth = 3;
        chartAreaStyle.setLineWidth(seriesLineWidth);
        chartAreaStyle.setAreaLineWidth(seriesLineWidth);

        // The parts of the curve and its filled area that lie below zero use the negative colour
        // and the negative gradient.
        int negativeColor = getResources().getColor(R.color.show_line_check_summary_chart_line_color_negative);
        chartAreaStyle.setLineColorBelowBaseline(negativeColor);
        chartAreaStyle.setAreaLineColorBelowBaseline(negativeColor);
        chartAreaStyle.setAreaColorBelowBaseline(negativeColor);
        chartAreaStyle.setAreaColorGradientBelowBaseline(getResources().getColor(R.color.show_line_check_summary_chart_line_color_negative_gradient));

        // Replace any existing series with the new ones.
        List<Series> chartSeries = new ArrayList<>(chart.getSeries());
        for (Series aSeries : chartSeries) {
            chart.removeSeries(aSeries);
        }

        chart.addSeries(zeroLineSeries);
        chart.addSeries(chartAreaSeries);

        // Set up the legend.
        chart.getLegend().setPosition(Legend.Position.TOP_LEFT);
        chart.getLegend().setPlacement(Legend.Placement.INSIDE_PLOT_AREA);
        // The legend is placed inside the plot area but hidden, so the zero series title is not
        // displayed.
        chart.getLegend().setVisibility(View.GONE);

        // The chart is redrawn once, after the axes, styles and series have all been replaced.
        chart.redrawChart();

        // Set to visible.
        finishedCard.findViewById(R.id.ev_progression_chart_container).setVisibility(View.VISIBLE);


        // EV tear drops.
        View flopEvCard = finishedCard.findViewById(R.id.show_line_card_finished_ev_flop_container);

        // The flop badge is hidden both when there is no flop and when the hero has no flop EV.
        if (null == line.getFlop()) {
            // No flop to show.
            flopEvCard.setVisibility(View.GONE);
        } else {
            TextView flop_value_ev_textview = (TextView) finishedCard.findViewById(R.id.show_line_card_finished_ev_flop_value);
            LineEv flopEv = line.getHero().getFlopEv();

            if (flopEv.hasEv()) {
                flopEvCard.setVisibility(View.VISIBLE);
                flop_value_ev_textview.setText(flopEv.getLabel());
                styleFinishedCardEvTearDrop(flopEvCard, flopEv);
            } else {
                //no flop EV was found
                flopEvCard.setVisibility(View.GONE);
            }
        }

        // The turn and river badges each have an arrow leading into them. The arrow is shown and
        // hidden together with its badge.
        View turnEvCard = finishedCard.findViewById(R.id.show_line_card_finished_ev_turn_container);
        View turnArrow = finishedCard.findViewById(R.id.show_line_card_finished_ev_turn_arrow);

        if (null == line.getTurn()) {
            // No turn to show.
            turnEvCard.setVisibility(View.GONE);
            turnArrow.setVisibility(View.GONE);
        } else {
            TextView turn_value_ev_textview = (TextView) finishedCard.findViewById(R.id.show_line_card_finished_ev_turn_value);
            LineEv turnEv = line.getHero().getTurnEv();

            if (turnEv.hasEv()) {
                turnArrow.setVisibility(View.VISIBLE);
                turnEvCard.setVisibility(View.VISIBLE);
                turn_value_ev_textview.setText(turnEv.getLabel());
                styleFinishedCardEvTearDrop(turnEvCard, turnEv);
            } else {
                //no turn EV was found
                turnArrow.setVisibility(View.GONE);
                turnEvCard.setVisibility(View.GONE);
            }
        }


        View riverEvCard = finishedCard.findViewById(R.id.show_line_card_finished_ev_river_container);
        View riverArrow = finishedCard.findViewById(R.id.show_line_card_finished_ev_river_arrow);

        if (null == line.getRiver()) {
            // no river to show.
            riverEvCard.setVisibility(View.GONE);
            riverArrow.setVisibility(View.GONE);
        } else {
            TextView river_value_ev_textview = (TextView) finishedCard.findViewById(R.id.show_line_card_finished_ev_river_value);
            LineEv riverEv = line.getHero().getRiverEv();

            if (riverEv.hasEv()) {
                riverEvCard.setVisibility(View.VISIBLE);
                riverArrow.setVisibility(View.VISIBLE);
                river_value_ev_textview.setText(riverEv.getLabel());
                styleFinishedCardEvTearDrop(riverEvCard, riverEv);
            } else {
                //no river EV was found
                riverEvCard.setVisibility(View.GONE);
                riverArrow.setVisibility(View.GONE);
            }
        }

        return finishedCard;
    }

    /**
     * Badge tint depends on the EV sign. Only a value above zero gets the positive chart colour;
     * zero and negative EV both get the negative colour.
     */
    private void styleFinishedCardEvTearDrop(View evCard, LineEv lineEv) {
        int colorId;
        if (lineEv.doubleValue() > 0) {
            colorId = R.color.show_line_check_summary_chart_line_color;
        } else {
            colorId = R.color.show_line_check_summary_chart_line_color_negative;
        }

        evCard.setBackgroundTintList(getResources().getColorStateList(colorId));
        evCard.setVisibility(View.VISIBLE);
    }

    /**
     * Only unfinished lines get an add card, and it offers the first missing street in the order
     * flop, turn, river. If the line is finished, or all three streets exist, no card is added and
     * the floating button is hidden.
     */
    private void initializeAddCard() {
        View addCard = null;

        if (!line.isFinished()) {
            if (line.getFlop() == null) {
                addCard = loadAddCard("FLOP", AddLineFlopActivity.class);
            } else {
                // Flop is OK so...
                if (line.getTurn() == null) {
                    addCard = loadAddCard("TURN", AddLineTurnActivity.class);
                } else {
                    // Turn is OK so...
                    if (line.getRiver() == null) {
                        // River is not there so...
                        addCard = loadAddCard("RIVER", AddLineRiverActivity.class);
                    }
                }
            }
        }

        final View fabView = findViewById(R.id.fab);

        if (addCard != null) {
            show_line_action_cards.addView(addCard);
            fabView.setVisibility(View.VISIBLE);
        } else {
            fabView.setVisibility(View.GONE);
        }
    }

    /**
     * The card and the floating button share one listener, so both open the same add screen with
     * the line id. The button's listener is replaced on each call, and at most one add card is
     * built per rebuild.
     */
    private View loadAddCard(String streetName, final Class<? extends AbstractPreFlopActivity> addClazz) {
        View inflated = getLayoutInflater().inflate(R.layout.show_line_card_add_street, null);
        TextView add_street_label = (TextView) inflated.findViewById(R.id.show_line_card_add_street_label);
        add_street_label.setText("ADD " + streetName);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Intent intent = new Intent(ShowLineCheckActivity.this, addClazz);
                intent.putExtra(BUNDLE_KEY_LINE_ID, line.getId());
                startActivity(intent);
            }
        };

        inflated.findViewById(R.id.add_card).setOnClickListener(clickListener);
        findViewById(R.id.fab).setOnClickListener(clickListener);

        return inflated;
    }

    /**
     * The renderer returns null when the line has no flop, in which case neither the street card
     * nor its pot size is added. The card's delete button removes the flop by lineId.
     */
    private void initializeFlop() {
        View flopView = lineCardViewRenderer.initializeFlop(line);
        if (flopView != null) {
            initializeDeleteStreetButton(flopView, "Flop", new PreflopGeneralListener() {
                @Override
                public void onEvent() {
                    lineCheckerService.deleteFlop(lineId);
                }
            });
            show_line_action_cards.addView(flopView);

            View flopPot = lineCardViewRenderer.renderPotSize(line.getFlopPotSize());
            show_line_action_cards.addView(flopPot);
        }
    }

    /**
     * Works the same way as the flop: the card and the turn pot size are added only when a turn
     * view exists, and its delete action removes the turn.
     */
    private void initializeTurn() {
        View turnView = lineCardViewRenderer.initializeTurn(line);
        if (turnView != null) {
            initializeDeleteStreetButton(turnView, "Turn", new PreflopGeneralListener() {
                @Override
                public void onEvent() {
                    lineCheckerService.deleteTurn(lineId);
                }
            });
            show_line_action_cards.addView(turnView);

            View turnPot = lineCardViewRenderer.renderPotSize(line.getTurnPotSize());
            show_line_action_cards.addView(turnPot);
        }
    }

    /**
     * Works the same way as the flop: the card and the river pot size are added only when a river
     * view exists, and its delete action removes the river.
     */
    private void initializeRiver() {
        View riverView = lineCardViewRenderer.initializeRiver(line);
        if (riverView != null) {
            initializeDeleteStreetButton(riverView, "River", new PreflopGeneralListener() {
                @Override
                public void onEvent() {
                    lineCheckerService.deleteRiver(lineId);
                }
            });
            show_line_action_cards.addView(riverView);

            View riverPot = lineCardViewRenderer.renderPotSize(line.getRiverPotSize());
            show_line_action_cards.addView(riverPot);
        }
    }

    /**
     * The street name is substituted into the title and message format strings. On yes, the
     * deletion and reload run in the background, then the cards are rebuilt on the UI thread.
     */
    private void initializeDeleteStreetButton(final View view, final String streetName, final PreflopGeneralListener onConfirmListener) {
        final View deleteButton = view.findViewById(R.id.street_delete_button);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                new AlertDialog.Builder(ShowLineCheckActivity.this)
                        .setTitle(MessageFormat.format(getString(R.string.show_line_delete_street_title), streetName))
                        .setMessage(MessageFormat.format(getString(R.string.show_line_delete_street_blurb), streetName))
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                preflopAsyncExecutor.execute(new BackgroundCommand<Void>() {
                                    @Override
                                    public Void execute() {
                                        onConfirmListener.onEvent();
                                        // The line is reloaded after deletion so that
                                        // initializeCards renders the line as it is now stored,
                                        // not the stale copy.
                                        line = lineCheckerService.get(lineId);
                                        return null;
                                    }
                                }, new ForegroundCommand<Void>() {
                                    @Override
                                    public void execute(Void result) {
                                        initializeCards();
                                    }
                                });

                            }
                        })
                        .setNegativeButton(android.R.string.no, null).show();
            }
        });
    }

    /**
     * The preflop card is always added first. It shows both starting equities with win or lose
     * tints and a bitmap of the villain's starting range, followed by the starting pot size.
     */
    private void initializePreflop() {
        LineVillain villain = line.getVillain();
        View preflopView = getLayoutInflater().inflate(R.layout.show_line_card_preflop, null);

        styleEquityCircle(preflopView, R.id.hero_equity_value_container, line.getHero().getStartEquity());
        styleEquityCircle(preflopView, R.id.villain_equity_value_container, line.getVillain().getStartEquity());

        ImageView imageView = (ImageView) preflopView.findViewById(R.id.villain_range_chart);
        Bitmap rangeChartBitmap = nashHandChartBitmapGenerator.generateChartFor(villain.getStartingRange());
        imageView.setImageBitmap(rangeChartBitmap);

        TextView hero_equity_value = (TextView) preflopView.findViewById(R.id.hero_equity_value);
        hero_equity_value.setText(line.getHero().getStartEquity() + "%");

        TextView villain_equity_value = (TextView) preflopView.findViewById(R.id.villain_equity_value);
        villain_equity_value.setText(line.getVillain().getStartEquity() + "%");

        show_line_action_cards.addView(preflopView);

        View startPot = lineCardViewRenderer.renderPotSize(line.getStartingPot());
        show_line_action_cards.addView(startPot);
    }

    /**
     * An equity of exactly 50 counts as winning. For example, 50 gets the win tint and 49 gets the
     * lose tint.
     */
    private void styleEquityCircle(View rootView, int elementId, int equity) {
        View view = rootView.findViewById(elementId);

        if (equity >= 50) {
            view.setBackgroundTintList(getResources().getColorStateList(R.color.show_line_card_street_equity_win_tint));
        } else {
            view.setBackgroundTintList(getResources().getColorStateList(R.color.show_line_card_street_equity_lose_tint));
        }
    }

    /**
     * Stack size and pot are shown in abbreviated form, table size as the player count, the hero
     * seat label in parentheses, and both hole cards as rendered bitmaps. The container's alpha is
     * then set to fully opaque.
     */
    private void initializeHeaderDetails() {
        TextView show_line_stacksize = (TextView) findViewById(R.id.show_line_stacksize);
        show_line_stacksize.setText(PreflopFormatter.formatAbbreviatedValue(line.getEffectiveStacksize().doubleValue()));

        TextView show_line_pot = (TextView) findViewById(R.id.show_line_pot);
        show_line_pot.setText(PreflopFormatter.formatAbbreviatedValue(line.getStartingPot().doubleValue()));

        TextView show_line_tablesize = (TextView) findViewById(R.id.show_line_tablesize);
        show_line_tablesize.setText(String.valueOf(line.getTablesize().getPlayersCount()));

        TextView show_line_hero_seat_position = (TextView) findViewById(R.id.show_line_hero_seat_position);
        show_line_hero_seat_position.setText("(" + line.getHero().getSeatPosition().getLabel() + ")");

        ImageView hero_card_1 = (ImageView) findViewById(R.id.hero_card_1);
        hero_card_1.setImageBitmap(cardRenderer.createCard(line.getHero().getCard1()));
        ImageView hero_card_2 = (ImageView) findViewById(R.id.hero_card_2);
        hero_card_2.setImageBitmap(cardRenderer.createCard(line.getHero().getCard2()));

        View hero_card_container_container = findViewById(R.id.hero_card_container_container);
        hero_card_container_container.setAlpha(1f);
    }

    /**
     * Reads the line id from the launching intent. It returns false when there are no extras, or
     * when the id extra is missing and the default of -1 is returned.
     */
    @Override
    protected boolean performFirstInit() {
        final Bundle extras = getIntent().getExtras();

        if (extras != null) {
            lineId = extras.getLong(BUNDLE_KEY_LINE_ID, -1);

            return lineId != -1;
        } else {
            return false;
        }
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

    /**
     * Returns an empty title until the line loads. After that, the title is the hero and villain
     * seat labels joined by "vs".
     */
    @Override
    protected String getScreenTitle() {
        if (line == null) {
            return "";
        }

        return line.getHero().getSeatPosition().getLabel() + "  vs  " + line.getVillain().getSeatPosition().getLabel();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.show_line;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.show_line_title;
    }
}
