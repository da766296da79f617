/*
 * Lists every range table size from RangeTablesizeService as a row showing the player count and a
 * switch, rebuilt on each resume. Toggling sets the object's enabled flag and sends it to the
 * service's update. A true result restyles the label; a false one shows a snackbar that one table
 * size must stay enabled and rebuilds the list from the service. It reuses the stacksize label
 * styles for its on and off states.
 */
package com.calnenia.preflopplus.ui.ranges;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ranges.RangeTablesizeService;
import com.calnenia.preflopplus.ranges.UpdatableRangeTablesize;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;

import java.util.List;

public class RangeTablesizeSelectionActivity extends AbstractPreFlopActivity {

    private RangeTablesizeService rangeStacksizeService;
    private ViewGroup container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rangeStacksizeService = new RangeTablesizeService(this);

        container = (ViewGroup) findViewById(R.id.range_tablesize_selection_container);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshList();
    }

    private void refreshList() {

        final List<UpdatableRangeTablesize> allRangeTablesizes = rangeStacksizeService.getAllRangeTablesizes();

        // Rows are removed before rebuilding, so each refresh replaces them rather than
        // duplicating them.
        container.removeAllViews();

        for (final UpdatableRangeTablesize rangeTablesize : allRangeTablesizes) {
            final View row = getLayoutInflater().inflate(R.layout.range_tablesize_selection_row, null);

            final TextView list_item_text = (TextView) row.findViewById(R.id.list_item_text);
            // The label is the bare player count, so 6 shows as "6".
            list_item_text.setText(String.valueOf(rangeTablesize.getPlayers()));

            final Switch toggle = (Switch) row.findViewById(R.id.overlay_switch);
            toggle.setOnCheckedChangeListener(null); // Detach listener before setting the initial state
            toggle.setChecked(rangeTablesize.isEnabled());
            toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Set before update, so the service sees the new flag on the object it
                    // receives.
                    rangeTablesize.setEnabled(isChecked);

                    final boolean atLeastOneEnabled = rangeStacksizeService.update(rangeTablesize);

                    if (atLeastOneEnabled) {
                        configureRangeTablesizeAppearance(rangeTablesize, list_item_text);
                    }
                    else {
                        Snackbar.make(row, "At least one tablesize must be enabled.", Snackbar.LENGTH_SHORT).show();
                        // The rebuilt row takes its switch state from the service's current data,
                        // replacing the state the user just chose.
                        refreshList();
                    }
                }
            });

            configureRangeTablesizeAppearance(rangeTablesize, list_item_text);

            container.addView(row);
        }
    }

    /**
     * Picks the on or off style from the current enabled flag, both when a row is created and
     * after an accepted toggle.
     */
    private void configureRangeTablesizeAppearance(UpdatableRangeTablesize rangeTablesize, TextView label) {
        if (rangeTablesize.isEnabled()) {
            label.setTextAppearance(RangeTablesizeSelectionActivity.this, R.style.my_ranges_range_stacksize_selection_row_label_on);
        } else {
            label.setTextAppearance(RangeTablesizeSelectionActivity.this, R.style.my_ranges_range_stacksize_selection_row_label_off);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.range_tablesize_selection;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.range_tablesize_selection_title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }
}
