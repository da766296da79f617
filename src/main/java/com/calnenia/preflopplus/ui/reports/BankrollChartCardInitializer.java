/*
 * Draws a cumulative bankroll line chart on a ShinobiChart found in the activity. The events are
 * copied and sorted by timestamp. Each event's total in cents is then added to a running sum,
 * which is plotted against the event's index, and the running minimum and maximum set the axis
 * padding. Every call replaces the chart's existing axes and series, adds a flat zero line and the
 * styled bankroll series, wires the tooltip listener and finally redraws.
 */
package com.calnenia.preflopplus.ui.reports;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.BankrollEvent;
import com.calnenia.preflopplus.ui.bankroll.MyOnTrackingInfoChangedForTooltipListener;
import com.calnenia.preflopplus.util.PreflopFormatter;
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
import com.shinobicontrols.charts.TickMark;
import com.shinobicontrols.charts.Title;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BankrollChartCardInitializer {

    /**
     * Text size for the y-axis tick labels.
     */
    private static final int LABEL_TEXT_SIZE = 12;
    /**
     * Fraction of the data span that is added as padding on each side of both axes.
     */
    private static final double BUFFER_AMOUNT = 0.05;
    private final Activity activity;

    public BankrollChartCardInitializer(Activity activity) {
        this.activity = activity;
    }

    public void initializeBankrollChart(List<BankrollEvent> bankrollEvents, int shinobiChartId) {

        int axisLineColor = activity.getResources().getColor(R.color.report_axis_line_color);
        int gridlinesColor = activity.getResources().getColor(R.color.report_gridlines_line_color);

        // Sorting a copy leaves the caller's list in its original order.
        List<BankrollEvent> sortedBankrollEvents = new ArrayList<>(bankrollEvents);

        Collections.sort(sortedBankrollEvents, new Comparator<BankrollEvent>() {
            @Override
            public int compare(BankrollEvent item1, BankrollEvent item2) {

                // Sorts ascending by timestamp, so the running total builds up from the oldest
                // event and the input order does not matter.
                return item1.getTimestamp().compareTo(item2.getTimestamp());
            }
        });

        ShinobiChart shinobiChart = (ShinobiChart) activity.findViewById(shinobiChartId);
        shinobiChart.setLicenseKey(activity.getString(R.string.shinobi_license_key));

        // Existing axes are removed so that a chart reused across calls keeps only the fresh axes
        // built below.
        Axis yAxis = shinobiChart.getYAxis();
        if (yAxis != null) {
            shinobiChart.removeYAxis(yAxis);
        }
        Axis xAxis = shinobiChart.getXAxis();
        if (xAxis != null) {
            shinobiChart.removeXAxis(xAxis);
        }


        // Create a number axis for the x-axis
        NumberAxis xAxisNumeric = new NumberAxis();
        shinobiChart.setXAxis(xAxisNumeric);

        // Create a number axis for the y-axis
        NumberAxis yAxisNumeric = new NumberAxis() {
            @Override
            public String getFormattedString(Double value) {
                return PreflopFormatter.formatAbbreviatedCurrency(value.longValue());
            }
        };
        shinobiChart.setYAxis(yAxisNumeric);

        // The x-axis is only the event index, so its labels, ticks and gridlines are all hidden.
        xAxisNumeric.getStyle().getTickStyle().setLabelsShown(false);
        xAxisNumeric.getStyle().getTickStyle().setMajorTicksShown(false);
        xAxisNumeric.getStyle().getTickStyle().setMinorTicksShown(false);
        xAxisNumeric.getStyle().getGridlineStyle().setGridlinesShown(false);

        yAxisNumeric.getStyle().getTickStyle().setLabelsShown(true);
        yAxisNumeric.getStyle().getTickStyle().setLabelTextSize(LABEL_TEXT_SIZE);
        yAxisNumeric.getStyle().getTickStyle().setLabelOrientation(TickMark.Orientation.HORIZONTAL);
        yAxisNumeric.getStyle().getTickStyle().setLabelColor(activity.getResources().getColor(R.color.report_gridlines_label_color));
        yAxisNumeric.getStyle().getTickStyle().setMajorTicksShown(false);
        yAxisNumeric.getStyle().getTickStyle().setMinorTicksShown(false);
        yAxisNumeric.getStyle().setLineColor(axisLineColor);
        yAxisNumeric.getStyle().getGridlineStyle().setGridlinesShown(true);
        yAxisNumeric.getStyle().getGridlineStyle().setLineColor(gridlinesColor);
        yAxisNumeric.getStyle().getTitleStyle().setPosition(Title.Position.TOP_OR_RIGHT);
        // Reserves label space sized to this sample text.
        yAxisNumeric.setExpectedLongestLabel("$100k");

        int defaultChartBackgroundColor = activity.getResources().getColor(R.color.bankroll_card_chart_background);
        shinobiChart.getStyle().setBackgroundColor(defaultChartBackgroundColor);
        shinobiChart.getStyle().setCanvasBackgroundColor(defaultChartBackgroundColor);
        shinobiChart.getStyle().setPlotAreaBackgroundColor(defaultChartBackgroundColor);


        // Create a data adapter for the series


        SimpleDataAdapter<Long, Long> dataAdapter = new SimpleDataAdapter<>();
        // x ends as the last index and tot as the final cumulative total in cents; min and max
        // start at zero, so zero always lies within the range from min to max.
        long x = 0;
        long tot = 0;
        long min = 0;
        long max = 0;
        for (int i = 0; i < sortedBankrollEvents.size(); i++) {
            BankrollEvent bankrollEvent = sortedBankrollEvents.get(i);
            // Example: event totals of 500, -200 and 300 cents give the points (0,500), (1,300)
            // and (2,600).
            tot += bankrollEvent.getTotalInCents();
            x = i;
            dataAdapter.add(new DataPoint<>(x, tot));
            if (tot < min) {
                min = tot;
            }
            if (tot > max) {
                max = tot;
            }
        }

        // Continuing the example, min is 0 and max is 600, so yBuffer is 30 cents; x is 2 and
        // xBuffer is 0.1, which gives an x range of -0.1 to 2.1.
        double yBuffer = (max - min) * BUFFER_AMOUNT;
        double xBuffer = x * BUFFER_AMOUNT;
        // With one event or none, x stays 0 and the 5% buffer would be zero, so a fixed range one
        // unit wide, centered on 0, is used instead.
        if (x == 0) {
            xAxisNumeric.setDefaultRange(new NumberRange(-0.5, +0.5));
        } else {
            xAxisNumeric.setDefaultRange(new NumberRange(-xBuffer, x + xBuffer));
        }
        yAxisNumeric.setRangePaddingHigh(yBuffer);
        yAxisNumeric.setRangePaddingLow(yBuffer);


        LineSeries breakEvenSeries = new LineSeries();
        SimpleDataAdapter<Long, Long> breakEvenDataAdapter = new SimpleDataAdapter<>();
        // The break-even line runs along y = 0 from the first index to the last.
        breakEvenDataAdapter.add(new DataPoint<>(0l, 0l));
        breakEvenDataAdapter.add(new DataPoint<>(x, 0l));
        breakEvenSeries.setDataAdapter(breakEvenDataAdapter);
        breakEvenSeries.setTitle("$0");
        // The series is listed in the legend under the title $0, although the legend itself is set
        // to GONE below.
        breakEvenSeries.setShownInLegend(true);
        ((LineSeriesStyle) breakEvenSeries.getStyle()).setLineWidth(1f);
        ((LineSeriesStyle) breakEvenSeries.getStyle()).setLineColor(axisLineColor);

        LineSeries series = new LineSeries();

        // Baseline 0 is what splits the styles: points below zero use the below-baseline colors
        // set further down.
        series.setBaseline(0);
        series.setDataAdapter(dataAdapter);
        series.setShownInLegend(false);
        series.setCrosshairEnabled(true);

        // Uses a floating crosshair with a tooltip, and the tooltip is driven by the listener set
        // at the end of the method.
        shinobiChart.getCrosshair().enableTooltip(true);
        shinobiChart.getCrosshair().setMode(Crosshair.Mode.FLOATING);
        shinobiChart.getCrosshair().getStyle().setLineColor(activity.getResources().getColor(R.color.bankroll_card_chart_tooltip_line_color));
        shinobiChart.getCrosshair().getStyle().setTooltipTextColor(activity.getResources().getColor(R.color.bankroll_card_chart_tooltip_text_color));
        shinobiChart.getCrosshair().getStyle().setLineWidth(1f);
        shinobiChart.getCrosshair().getStyle().setTooltipBorderColor(activity.getResources().getColor(R.color.bankroll_card_chart_tooltip_line_color));
        shinobiChart.getCrosshair().getStyle().setTooltipBackgroundColor(activity.getResources().getColor(R.color.bankroll_card_chart_tooltip_background_color));
        shinobiChart.getCrosshair().getStyle().setTooltipTextSize(18f);
        LineSeriesStyle style = (LineSeriesStyle) series.getStyle();
        style.setFillStyle(SeriesStyle.FillStyle.GRADIENT);

        int lineColor = activity.getResources().getColor(R.color.bankroll_card_chart_line_color);
        style.setLineColor(lineColor);
        style.setAreaLineColor(lineColor);
        // This second setLineColor call replaces the first, so the line stroke is white while the
        // area keeps lineColor.
        style.setLineColor(Color.WHITE);
        style.setAreaColor(lineColor);

        int abovelineGradientColor = activity.getResources().getColor(R.color.bankroll_card_chart_line_color_gradient);
        style.setAreaColorGradient(abovelineGradientColor);

        float lineWidth = 3;
        style.setLineWidth(lineWidth);
        style.setAreaLineWidth(lineWidth);

        int belowBaselineLineColor = activity.getResources().getColor(R.color.bankroll_card_chart_below_baseline_line_color);
        style.setLineColorBelowBaseline(belowBaselineLineColor);
        style.setAreaLineColorBelowBaseline(belowBaselineLineColor);
        style.setAreaColorBelowBaseline(belowBaselineLineColor);

        int belowbaseLineGradientColor = activity.getResources().getColor(R.color.bankroll_card_chart_below_baseline_line_color_gradient);
        style.setAreaColorGradientBelowBaseline(belowbaseLineGradientColor);

        // Iterates over a copy so that removing series does not change the list being walked; this
        // clears any series left by an earlier call.
        List<Series> allSeries = new ArrayList<Series>(shinobiChart.getSeries());
        for (Series existingSeries : allSeries) {
            shinobiChart.removeSeries(existingSeries);
        }

        // The break-even series is added before the bankroll series.
        shinobiChart.addSeries(breakEvenSeries);
        shinobiChart.addSeries(series);

        shinobiChart.getLegend().setPosition(Legend.Position.TOP_LEFT);
        shinobiChart.getLegend().setPlacement(Legend.Placement.INSIDE_PLOT_AREA);
        shinobiChart.getLegend().setVisibility(View.GONE);

        series.setSelectionMode(Series.SelectionMode.POINT_SINGLE);
        shinobiChart.setOnTrackingInfoChangedForTooltipListener(new MyOnTrackingInfoChangedForTooltipListener());

        // Redraws once all the axes, styles and series are in place.
        shinobiChart.redrawChart();
    }


}
