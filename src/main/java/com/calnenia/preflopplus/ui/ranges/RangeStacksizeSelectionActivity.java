/*
 * Shows every range stacksize from RangeStacksizeService as a row with an "N bbs" label and a
 * switch. The whole list is rebuilt on each resume and after the add dialog reports a change.
 * Toggling a switch updates the object and passes it to the service's update. When the returned
 * flag is true the label is restyled; when it is false a snackbar says one stacksize must stay
 * enabled, and the list is rebuilt from what the service returns.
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
import com.calnenia.preflopplus.ranges.RangeStacksizeService;
import com.calnenia.preflopplus.ranges.UpdatableRangeStacksize;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.util.PreflopGeneralListener;

import java.util.List;

public class RangeStacksizeSelectionActivity extends AbstractPreFlopActivity {

    private RangeStacksizeService rangeStacksizeService;
    private ViewGroup container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here so it is set before onResume, which runs after onCreate and does the first
        // refresh.
        rangeStacksizeService = new RangeStacksizeService(this);

        container = (ViewGroup) findViewById(R.id.range_stacksize_selection_container);

        final View floating = findViewById(R.id.fab);
        floating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog's callback rebuilds the list, so a newly added stacksize shows up
                // without leaving the screen.
                final AddNewRangeStacksizeDialog dialog = new AddNewRangeStacksizeDialog(RangeStacksizeSelectionActivity.this, new PreflopGeneralListener() {
                    @Override
                    public void onEvent() {
                        refreshRangeStacksizeList();
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshRangeStacksizeList();
    }

    private void refreshRangeStacksizeList() {

        final List<UpdatableRangeStacksize> allRangeStacksizes = rangeStacksizeService.getAllRangeStacksizes();

        // Clears the old rows first, so each refresh builds a fresh set of rows and listeners
        // instead of appending to them.
        container.removeAllViews();

        for (final UpdatableRangeStacksize rangeStacksize : allRangeStacksizes) {
            final View row = getLayoutInflater().inflate(R.layout.range_stacksize_selection_row, null);

            final TextView list_item_text = (TextView) row.findViewById(R.id.list_item_text);
            // A stacksize of 20 shows as "20 bbs".
            list_item_text.setText(rangeStacksize.getBbs() + " bbs");

            final Switch toggle = (Switch) row.findViewById(R.id.overlay_switch);
            toggle.setOnCheckedChangeListener(null); // Detach listener before setting the initial state
            toggle.setChecked(rangeStacksize.isEnabled());
            toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The row's object is changed before update, so the service receives the new
                    // enabled flag.
                    rangeStacksize.setEnabled(isChecked);

                    final boolean atLeastOneEnabled = rangeStacksizeService.update(rangeStacksize);

                    if (atLeastOneEnabled) {
                        configureRangeStacksizeAppearance(rangeStacksize, list_item_text);
                    }
                    else {
                        Snackbar.make(row, "At least one stacksize must be enabled.", Snackbar.LENGTH_SHORT).show();
                        // Rebuilding replaces this row, so its switch is redrawn from the
                        // service's current data rather than left where the user put it.
                        refreshRangeStacksizeList();
                    }
                }
            });

            configureRangeStacksizeAppearance(rangeStacksize, list_item_text);

            container.addView(row);
        }
    }

    /**
     * Chooses the on or off label style from the object's current enabled flag; used both when a
     * row is built and after an accepted toggle.
     */
    private void configureRangeStacksizeAppearance(UpdatableRangeStacksize rangeStacksize, TextView label) {
        if (rangeStacksize.isEnabled()) {
            label.setTextAppearance(RangeStacksizeSelectionActivity.this, R.style.my_ranges_range_stacksize_selection_row_label_on);
        } else {
            label.setTextAppearance(RangeStacksizeSelectionActivity.this, R.style.my_ranges_range_stacksize_selection_row_label_off);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.range_stacksize_selection;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.range_stacksize_selection_title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }


}
