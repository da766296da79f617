/*
 * Defines four chart size presets. Each preset pairs text styles and text-size dimensions for the
 * hand and probability labels with a chart height in dp. Callers can step through the presets in a
 * fixed cycle with getNext, or get them as a list ordered by height, largest first.
 */
package com.calnenia.preflopplus.ui.nash;

import com.calnenia.preflopplus.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public enum NashChartStyleAdjustment {

	/**
	 * Heights rise in declaration order: 360, 380, 410 and 440 dp.
	 * valuesFromLargestChartToSmallest sorts on these numbers, not on this order.
	 */
	SMALL(R.style.nashChartCellHandLabel_small, R.style.nashChartCellProbabilityLabel_small, R.dimen.nash_chart_label_small_size, R.dimen.nash_chart_probability_small_size, 360),
	DEFAULT(R.style.nashChartCellHandLabel, R.style.nashChartCellProbabilityLabel, R.dimen.nash_chart_label_size, R.dimen.nash_chart_probability_size, 380),
	MEDIUM(R.style.nashChartCellHandLabel_medium, R.style.nashChartCellProbabilityLabel_medium, R.dimen.nash_chart_label_medium_size, R.dimen.nash_chart_probability_medium_size, 410),
	LARGE(R.style.nashChartCellHandLabel_large, R.style.nashChartCellProbabilityLabel_large, R.dimen.nash_chart_label_large_size, R.dimen.nash_chart_probability_large_size, 440)

	;

	private final int labelResourceId;
	private final int probabilityResourceId;
	private final int textSizeLabelDimensionResourceId;
	private final int textSizeProbabilityDimensionResourceId;
	private int chartHeightDp;

	private NashChartStyleAdjustment(int labelResourceId, int probabilityResourceId, int nashChartLabelTextSizeDimensionResourceId, int nashChartProbabilityTextSizeDimensionResourceId, int chartHeightDp) {
		this.labelResourceId = labelResourceId;
		this.probabilityResourceId = probabilityResourceId;
		this.textSizeLabelDimensionResourceId = nashChartLabelTextSizeDimensionResourceId;
		this.textSizeProbabilityDimensionResourceId = nashChartProbabilityTextSizeDimensionResourceId;
		this.chartHeightDp = chartHeightDp;
	}

	public int getChartHeightDp() {
		return chartHeightDp;
	}

	public int getTextSizeLabelDimensionResourceId() {
		return textSizeLabelDimensionResourceId;
	}

	public int getTextSizeProbabilityDimensionResourceId() {
		return textSizeProbabilityDimensionResourceId;
	}

	public int getLabelResourceId() {
		return labelResourceId;
	}

	public int getProbabilityResourceId() {
		return probabilityResourceId;
	}

	/**
	 * Cycles SMALL, DEFAULT, MEDIUM, LARGE and back to SMALL, so four calls return to the starting
	 * size. The default branch is reached only by a constant that has no case here, and that
	 * constant then goes to DEFAULT.
	 */
	public NashChartStyleAdjustment getNext() {
		switch (this) {
		case SMALL:
			return DEFAULT;

		case DEFAULT:
			return MEDIUM;

		case MEDIUM:
			return LARGE;

		case LARGE:
			return SMALL;

		default:
			return DEFAULT;
		}
	}

	public static List<NashChartStyleAdjustment> valuesFromLargestChartToSmallest() {
		// values() is copied into a modifiable ArrayList, so the sort and any caller changes leave
		// the enum's own order untouched.
		List<NashChartStyleAdjustment> values = new ArrayList<NashChartStyleAdjustment>(Arrays.asList(values()));
		Collections.sort(values, new Comparator<NashChartStyleAdjustment>() {

			@Override
			public int compare(NashChartStyleAdjustment lhs, NashChartStyleAdjustment rhs) {
				// The arguments are swapped so the sort runs descending: LARGE (440), MEDIUM
				// (410), DEFAULT (380), SMALL (360). Equal heights would keep their declaration
				// order, because Collections.sort is stable.
				return Integer.compare(rhs.chartHeightDp, lhs.chartHeightDp);
			}
		});

		return values;
	}
}
