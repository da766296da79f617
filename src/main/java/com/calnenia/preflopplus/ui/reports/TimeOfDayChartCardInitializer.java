/*
 * Draws a day-of-week column chart on a ShinobiChart view and sets the card title to match the
 * chosen report type: net total, net hourly or ROI. initializeChart sets the title first and then
 * renders. Rendering removes the chart's current axes and series before adding new ones, so
 * calling it again for another report type replaces the chart instead of stacking on it. Each
 * day's index in DayOfTheWeek.values() is both its column's x position and the key for its x-axis
 * label. The y-axis padding comes from the lowest and highest plotted values.
 */
package com.calnenia.preflopplus.ui.reports;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.reports.DayOfTheWeek;
import com.calnenia.preflopplus.bankroll.reports.DayOfTheWeekSummary;
import com.calnenia.preflopplus.ui.bankroll.MyOnTrackingInfoChangedForTooltipListener;
import com.calnenia.preflopplus.util.PreflopFormatter;
import com.shinobicontrols.charts.Axis;
import com.shinobicontrols.charts.ColumnSeries;
import com.shinobicontrols.charts.ColumnSeriesStyle;
import com.shinobicontrols.charts.DataPoint;
import com.shinobicontrols.charts.NumberAxis;
import com.shinobicontrols.charts.NumberRange;
import com.shinobicontrols.charts.Series;
import com.shinobicontrols.charts.SeriesStyle;
import com.shinobicontrols.charts.ShinobiChart;
import com.shinobicontrols.charts.SimpleDataAdapter;
import com.shinobicontrols.charts.TickMark;
import com.shinobicontrols.charts.Title;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class TimeOfDayChartCardInitializer {

    private static final int LABEL_TEXT_SIZE = 12;
    /**
     * Fraction of the plotted span added as padding above and below the y data; for values from
     * -2000 to 8000 the span is 10000, giving 500 of padding on each side.
     */
    private static final double BUFFER_AMOUNT = 0.05;
    private final Activity activity;

    public TimeOfDayChartCardInitializer(Activity activity) {
        this.activity = activity;
    }

    /**
     * The map needs an entry for every DayOfTheWeek value, because each entry is read directly.
     * chartId must name a ShinobiChart in the activity's layout, and parentView must contain the
     * title TextView.
     */
    public void initializeChart(final int chartId, final Map<DayOfTheWeek, DayOfTheWeekSummary> dayOfTheWeekSummaryMap, View parentView, final DayOfTheWeekReportType dayOfTheWeekReportType) {
        changeCardTitle(parentView, dayOfTheWeekReportType);
        renderChart(chartId, dayOfTheWeekSummaryMap, dayOfTheWeekReportType);
    }

    private void renderChart(int chartId, final Map<DayOfTheWeek, DayOfTheWeekSummary> dayOfTheWeekSummaryMap, final DayOfTheWeekReportType dayOfTheWeekReportType) {
        final int axisLineColor = activity.getResources().getColor(R.color.report_axis_line_color);
        final int gridlinesLineColor = activity.getResources().getColor(R.color.report_gridlines_line_color);
        ShinobiChart chart = (ShinobiChart) activity.findViewById(chartId);
        chart.setLicenseKey(activity.getString(R.string.shinobi_license_key));

        // Existing axes are removed first so that repeated calls, such as menu switches, leave
        // exactly one x and one y axis on the chart.
        Axis yAxis = chart.getYAxis();
        if (yAxis != null) {
            chart.removeYAxis(yAxis);
        }
        Axis xAxis = chart.getXAxis();
        if (xAxis != null) {
            chart.removeXAxis(xAxis);
        }

        // Columns sit at x = 0 through 6; the 0.6 margin on each side gives the first and last
        // columns room inside the visible range. Labels cut the tick value to an int and use it as
        // an index into DayOfTheWeek.values(), matching the x positions given to the data points.
        final NumberAxis xAxis2 = new NumberAxis(new NumberRange(-0.6, 6.6)) {
            @Override
            public String getFormattedString(Double d) {
                int value = d.intValue();
                return DayOfTheWeek.values()[value].getLabel();
            }
        };
        // One explicit major tick per column position, so each day gets its own label rather than
        // labels at tick spacing the axis picks itself.
        xAxis2.setMajorTickMarkValues(Arrays.asList(0.0d, 1.0d, 2.0d, 3.0d, 4.0d, 5.0d, 6.0d));
        chart.setXAxis(xAxis2);
        final NumberAxis yAxis2 = new NumberAxis() {
            @Override
            public String getFormattedString(Double d) {
                // NET and NET_HOURLY values are in cents and are passed as a long to the currency
                // formatter; ROI gets a percent sign; any other type gives an empty label.
                switch (dayOfTheWeekReportType) {
                    case NET:
                    case NET_HOURLY:
                        return PreflopFormatter.formatAbbreviatedCurrency(d.longValue());
                    case ROI:
                        return PreflopFormatter.formatAbbreviatedValue(d) + "%";
                }
                return "";
            }
        };
        chart.setYAxis(yAxis2);

        xAxis2.getStyle().getTickStyle().setLabelsShown(true);
        xAxis2.getStyle().getTickStyle().setMajorTicksShown(false);
        xAxis2.getStyle().getTickStyle().setMinorTicksShown(false);
        xAxis2.getStyle().getTickStyle().setTickGap(1);
        xAxis2.getStyle().setInterSeriesSetPadding(0.05f);
        xAxis2.getStyle().setInterSeriesPadding(0.05f);
        xAxis2.getStyle().getTickStyle().setLabelOrientation(TickMark.Orientation.VERTICAL);
        xAxis2.getStyle().getTickStyle().setLabelTextSize(10);
        xAxis2.getStyle().getGridlineStyle().setGridlinesShown(false);

        yAxis2.getStyle().getTickStyle().setLabelsShown(true);
        yAxis2.getStyle().getTickStyle().setLabelTextSize(LABEL_TEXT_SIZE);
        yAxis2.getStyle().getTickStyle().setLabelOrientation(TickMark.Orientation.HORIZONTAL);

        yAxis2.getStyle().getTickStyle().setLabelColor(activity.getResources().getColor(R.color.report_gridlines_label_color));
        yAxis2.getStyle().getTickStyle().setMajorTicksShown(false);
        yAxis2.getStyle().getTickStyle().setMinorTicksShown(false);
        yAxis2.getStyle().setLineColor(axisLineColor);
        yAxis2.getStyle().getGridlineStyle().setGridlinesShown(true);
        yAxis2.getStyle().getGridlineStyle().setLineColor(gridlinesLineColor);
        yAxis2.getStyle().getTitleStyle().setPosition(Title.Position.TOP_OR_RIGHT);
        // Reserves label width as if the longest y label were this abbreviated currency string.
        yAxis2.setExpectedLongestLabel("$100k");

        final int backgroundColor = activity.getResources().getColor(R.color.bankroll_card_chart_background);
        chart.getStyle().setBackgroundColor(backgroundColor);
        chart.getStyle().setCanvasBackgroundColor(backgroundColor);
        chart.getStyle().setPlotAreaBackgroundColor(backgroundColor);

        SimpleDataAdapter<Number, Double> adapter = new SimpleDataAdapter<Number, Double>();
        DayOfTheWeek[] days = DayOfTheWeek.values();

        // Both extremes start at 0, so the padded range is worked out from a span that always
        // includes zero; values of 100..500 give bottom 0, top 500 and a buffer of 25.
        Double top = 0d;
        Double bottom = 0d;
        for (int i = 0; i < days.length; i++) {
            // Stays 0 for a report type the switch below does not handle.
            Double yValue = 0d;
            DayOfTheWeekSummary dayOfTheWeekSummary = dayOfTheWeekSummaryMap.get(days[i]);
            switch (dayOfTheWeekReportType) {
                case NET:
                    yValue = (double) dayOfTheWeekSummary.getNetTotalInCents();
                    break;
                case NET_HOURLY:
                    yValue = (double) dayOfTheWeekSummary.getNetHourlyInCents();
                    break;
                case ROI:
                    yValue = (double) dayOfTheWeekSummary.getRoi();
                    break;
            }
            // The x value is the day's index i, the same index the x-axis formatter turns back
            // into a day label.
            adapter.add(new DataPoint<Number, Double>(i, yValue));
            if (yValue < bottom) {
                bottom = yValue;
            }
            if (yValue > top) {
                top = yValue;
            }
        }
        // When every value is 0, top and bottom are both 0, so the buffer is 0.
        double buffer = (top - bottom) * BUFFER_AMOUNT;
        yAxis2.setRangePaddingHigh(buffer);
        yAxis2.setRangePaddingLow(buffer);

        int areaColor = activity.getResources().getColor(R.color.bankroll_card_chart_line_color);
        // Columns with negative values use the below-baseline colours, which makes losing days
        // stand out from winning ones.
        int belowLineColor = activity.getResources().getColor(R.color.bankroll_card_chart_below_baseline_line_color);
        ColumnSeries lineSeries = new ColumnSeries();
        lineSeries.setDataAdapter(adapter);
        ColumnSeriesStyle style = (ColumnSeriesStyle) lineSeries.getStyle();
        style.setAreaColor(areaColor);
        style.setAreaColorBelowBaseline(belowLineColor);
        style.setLineColor(areaColor);
        style.setLineColorBelowBaseline(belowLineColor);

        style.setFillStyle(SeriesStyle.FillStyle.FLAT);
        style.setLineShown(false);
        // The removal loop runs over a copied list, so it does not walk the chart's own series
        // list while that list is changing.
        List<Series> chartSeries = new ArrayList<Series>(chart.getSeries());
        for (Series series : chartSeries) {
            chart.removeSeries(series);
        }
        chart.addSeries(lineSeries);
        chart.setOnTrackingInfoChangedForTooltipListener(new MyOnTrackingInfoChangedForTooltipListener());
        // Redraw so that the replaced axes, series and styles take effect.
        chart.redrawChart();
    }

    /**
     * Only the three known report types set text; any other type leaves the title as it was.
     */
    private void changeCardTitle(View parentView, DayOfTheWeekReportType dayOfTheWeekReportType) {
        TextView cardTitle = (TextView) parentView.findViewById(R.id.report_parent_day_of_week_title);
        switch (dayOfTheWeekReportType) {
            case NET:
                cardTitle.setText(R.string.report_parent_day_of_week_totals_title);
                break;
            case NET_HOURLY:
                cardTitle.setText(R.string.report_parent_day_of_week_hour_totals_title);
                break;
            case ROI:
                cardTitle.setText(R.string.report_parent_day_of_week_roi_title);
                break;
        }
    }

}
