/*
 * Fills chart tooltips for a tracked series with the point's y value as currency text, and centres
 * the tooltip on that point.
 */
package com.calnenia.preflopplus.ui.bankroll;

import com.calnenia.preflopplus.util.PreflopFormatter;
import com.shinobicontrols.charts.CartesianSeries;
import com.shinobicontrols.charts.DataPoint;
import com.shinobicontrols.charts.DefaultTooltipView;
import com.shinobicontrols.charts.NumberAxis;
import com.shinobicontrols.charts.ShinobiChart;
import com.shinobicontrols.charts.Tooltip;

public class MyOnTrackingInfoChangedForTooltipListener implements ShinobiChart.OnTrackingInfoChangedForTooltipListener {

	/**
	 * Reused for every update and cleared first, so no text from an earlier point carries over.
	 */
	private final StringBuilder stringBuilder = new StringBuilder();

	@Override
	public void onTrackingInfoChanged(Tooltip tooltip, DataPoint<?, ?> previousDataPoint, DataPoint<?, ?> currentMajorDataPoint, DataPoint<?, ?> dataPoint) {
		tooltip.setCenter(dataPoint);
		// The cast is unchecked. The series must hold Double y values, or reading getY fails with
		// a ClassCastException.
		populateTooltipText(tooltip, (DataPoint<Long, Double>) dataPoint);
	}

	private void populateTooltipText(
			Tooltip tooltip,
			DataPoint<Long, Double> dataPoint) {
		DefaultTooltipView dtv = (DefaultTooltipView) tooltip.getView();

		CartesianSeries<?> s = tooltip.getTrackedSeries();
		NumberAxis timeAxis = (NumberAxis) s.getXAxis();
		NumberAxis priceAxis = (NumberAxis) s.getYAxis();
		stringBuilder.setLength(0);

		Double y = dataPoint.getY();
		// Fractions are dropped toward zero before formatting, so 1234.99 is passed on as 1234 and
		// -5.7 as -5.
		String formatForCurrency = PreflopFormatter.formatForCurrency(y.longValue());
		stringBuilder.append(formatForCurrency);
		dtv.setText(stringBuilder.toString());
	}

}
