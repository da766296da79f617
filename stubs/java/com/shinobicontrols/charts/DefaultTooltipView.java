/*
 * Stand-in for the ShinobiCharts library (com.shinobicontrols.charts), used because the library is not served
 * by Maven Central. Only the members the app calls are here.
 */
package com.shinobicontrols.charts;

import android.content.Context;
import android.widget.TextView;

/**
 * The view holding the text of a chart tooltip.
 */
public class DefaultTooltipView extends TextView {

    public DefaultTooltipView(Context context) {
        super(context);
    }
}
