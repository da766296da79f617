/*
 * Builds the rows of report summary cards from inflated row layouts. The row builders fill label
 * and value text views and tint each value with a color resource, and getTextColorFromValue picks
 * that resource from the sign of a number. initializeColumnSummary first scans every item with data to find
 * the leaders in net, hourly net and ROI. A second pass then adds a three-column row for each item
 * that has data, marks the leaders in the positive color, and finally shows the card.
 */
package com.calnenia.preflopplus.ui.reports;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.reports.ComparisonColumnSummary;
import com.calnenia.preflopplus.util.PreflopEnum;
import com.calnenia.preflopplus.util.PreflopFormatter;

import java.text.MessageFormat;
import java.util.Map;

public class AbstractReportSummaryCardInitializer {

    /**
     * Source of the layout inflater, the strings and the color resources used by every builder
     * here.
     */
    private final Activity activity;

    AbstractReportSummaryCardInitializer(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Resolves the three label resource ids to strings and delegates to the String overload, so
     * both paths build the same layout.
     */
    protected View load3ColumnSummaryRowWithData(int label1Resource, String value1, int label2Resource, String value2, int label3Resource, String value3, int color1, int color2, int color3) {
        return load3ColumnSummaryRowWithData(activity.getString(label1Resource), value1, activity.getString(label2Resource), value2, activity.getString(label3Resource), value3, color1, color2, color3);
    }

    protected View load3ColumnSummaryRowWithData(String label1, String value1, String label2, String value2, String label3, String value3, int color1, int color2, int color3) {
        // Inflated without a parent, so the caller must add the returned view to its container.
        View row = activity.getLayoutInflater().inflate(R.layout.report_parent_card_summary_row, null);

        ((TextView) row.findViewById(R.id.label_1)).setText(label1);
        TextView value1View = ((TextView) row.findViewById(R.id.value_1));
        value1View.setText(value1);
        // color1 is a color resource id, not an ARGB value, so it is resolved here through the
        // activity's resources.
        value1View.setTextColor(activity.getResources().getColor(color1));

        ((TextView) row.findViewById(R.id.label_2)).setText(label2);
        TextView value2View = ((TextView) row.findViewById(R.id.value_2));
        value2View.setText(value2);
        value2View.setTextColor(activity.getResources().getColor(color2));

        ((TextView) row.findViewById(R.id.label_3)).setText(label3);
        TextView value3View = ((TextView) row.findViewById(R.id.value_3));
        value3View.setText(value3);
        value3View.setTextColor(activity.getResources().getColor(color3));


        return row;
    }

    protected View load2ColumnSummaryRowWithData(int label1Resource, String value1, int label2Resource, String value2, int color1, int color2) {
        // Unlike the three-column builder, this one sets labels straight from resource ids through
        // setText(int).
        View row = activity.getLayoutInflater().inflate(R.layout.report_parent_card_summary_row_column_2, null);

        ((TextView) row.findViewById(R.id.label_1)).setText(label1Resource);
        TextView value1View = ((TextView) row.findViewById(R.id.value_1));
        value1View.setText(value1);
        value1View.setTextColor(activity.getResources().getColor(color1));

        ((TextView) row.findViewById(R.id.label_2)).setText(label2Resource);
        TextView value2View = ((TextView) row.findViewById(R.id.value_2));
        value2View.setText(value2);
        value2View.setTextColor(activity.getResources().getColor(color2));

        return row;
    }

    /**
     * Truncates toward zero before the sign check, so 0.7 and -0.7 both map to the neutral color;
     * only values with a magnitude of at least 1 get the positive or negative color.
     */
    protected int getTextColorFromValue(double value) {
        return getTextColorFromValue((long) value);
    }

    protected int getTextColorFromValue(long value) {
        // Zero is tested first, so the >= branch only ever sees non-zero values: 5 gives positive,
        // -5 gives negative and 0 gives neutral.
        return (value == 0l) ? R.color.report_text_neutral : (value >= 0l) ? R.color.report_text_positive : R.color.report_text_negative;
    }

    protected void addHorizontalSeparator(ViewGroup rowsView) {
        // The separator is inflated without a parent and appended after any rows already in
        // rowsView.
        View separator = getActivity().getLayoutInflater().inflate(R.layout.report_parent_card_summary_row_seperator, null);

        rowsView.addView(separator);
    }

    public <T extends PreflopEnum> void initializeColumnSummary(CardView card, int rowsContainerId, T[] objectType, Map<T, ComparisonColumnSummary> summaries) {
        ViewGroup rowsView = (ViewGroup) card.findViewById(rowsContainerId);
        // Clears rows left by a previous call so that repeated initialization does not duplicate
        // them.
        rowsView.removeAllViews();

        // The maxima start at zero, so an item is only marked as a leader when its hourly net or
        // ROI is at least zero, or its net is above zero.
        long maxNet = 0l;
        long maxNetHourly = 0l;
        int maxRoi = 0;

        T maxNetDescription = null;
        T maxNetHourlyDescription = null;
        T maxRoiDescription = null;

        for (T objectTypeItem : objectType) {
            ComparisonColumnSummary summary = summaries.get(objectTypeItem);
            if (!summary.hasData()) {
                continue;
            }
            long netHourlyInCents = summary.getNetHourlyRateInCents();
            int roi = summary.getRoi();
            long netInCents = summary.getTotalInCents();

            // The >= comparisons let a later item win a tie: if two items both have an hourly net
            // of 1000 cents, the one later in objectType is marked.
            if (netHourlyInCents >= maxNetHourly) {
                maxNetHourly = netHourlyInCents;
                maxNetHourlyDescription = objectTypeItem;
            }
            if (roi >= maxRoi) {
                maxRoi = roi;
                maxRoiDescription = objectTypeItem;
            }
            // Net uses >, so an earlier item keeps a tied net, and a set whose nets are all zero
            // or negative leaves maxNetDescription null with no net leader.
            if (netInCents > maxNet) {
                maxNet = netInCents;
                maxNetDescription = objectTypeItem;
            }
        }

        // The second pass keeps objectType order for display and skips items whose summary has no
        // data.
        for (T objectTypeItem : objectType) {
            ComparisonColumnSummary summary = summaries.get(objectTypeItem);
            if (summary.hasData()) {

                String objectTypeLabel = objectTypeItem.getLabel();
                // Each label template is filled with the item's label through MessageFormat.
                String label1 = MessageFormat.format(getActivity().getString(R.string.report_drill_down_field_types_net), objectTypeLabel);
                String label2 = MessageFormat.format(getActivity().getString(R.string.report_drill_down_field_types_hourly_net), objectTypeLabel);
                String label3 = MessageFormat.format(getActivity().getString(R.string.report_drill_down_field_types_roi), objectTypeLabel);
                String value1 = PreflopFormatter.formatAbbreviatedCurrency(summary.getTotalInCents());
                String value2 = PreflopFormatter.formatAbbreviatedCurrency(summary.getNetHourlyRateInCents());
                // ROI is an int, formatted as an abbreviated value with a percent sign appended.
                String value3 = PreflopFormatter.formatAbbreviatedValue(summary.getRoi()) + "%";
                // Reference comparison works because the leader references come from the same
                // objectType array; a null leader matches nothing and leaves that column neutral.
                int color1 = (objectTypeItem == maxNetDescription) ? R.color.report_text_positive : R.color.report_text_neutral;
                int color2 = (objectTypeItem == maxNetHourlyDescription) ? R.color.report_text_positive : R.color.report_text_neutral;
                int color3 = (objectTypeItem == maxRoiDescription) ? R.color.report_text_positive : R.color.report_text_neutral;

                View row = load3ColumnSummaryRowWithData(label1, value1, label2, value2, label3, value3, color1, color2, color3);
                rowsView.addView(row);
            }
        }

        // The card is made visible even when no item had data, which leaves an empty rows
        // container.
        card.setVisibility(View.VISIBLE);

    }
}
