/*
 * Fills a ShinobiChart tooltip with the y value of the tracked point as a whole number and centres
 * the tooltip on that point. onTrackingInfoChanged passes the point under tracking to
 * populateTooltipText, which formats it.
 */
package com.calnenia.preflopplus.ui.trainme;

import com.shinobicontrols.charts.DataPoint;
import com.shinobicontrols.charts.DefaultTooltipView;
import com.shinobicontrols.charts.ShinobiChart;
import com.shinobicontrols.charts.Tooltip;

public class StartTrainMeTrackingInfoChangedForTooltipListener implements ShinobiChart.OnTrackingInfoChangedForTooltipListener {

    /**
     * One builder is reused for every tracking update; setLength(0) clears it before each use.
     */
    private final StringBuilder stringBuilder = new StringBuilder();


    @Override
    public void onTrackingInfoChanged(final Tooltip tooltip,
                                      final DataPoint<?, ?> leftDataPoint,
                                      final DataPoint<?, ?> rightDataPoint,
                                      final DataPoint<?, ?> dataPointAt) {
        tooltip.setCenter(dataPointAt);

        // Unchecked cast that assumes the chart's points have Long x and Double y. A point with a
        // different y type fails with ClassCastException when getY is read below.
        populateTooltipText(tooltip, (DataPoint<Long, Double>) dataPointAt);

    }

    private void populateTooltipText(final Tooltip tooltip,
                                     final DataPoint<Long, Double> dataPointAt) {
        final DefaultTooltipView tooltipView = (DefaultTooltipView) tooltip.getView();
        stringBuilder.setLength(0);
        Double y = dataPointAt.getY();
        // longValue truncates toward zero: 1523.8 shows as "1523" and -2.5 shows as "-2".
        final long yAsLong = y.longValue();
        stringBuilder.append(String.valueOf(yAsLong));
        tooltipView.setText(stringBuilder.toString());
    }

}
