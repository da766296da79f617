/*
 * Lets the user reorder hero action overlays by dragging, set the overlay transparency percentage,
 * and reset all colors. Overlays are loaded once in onCreate; a finished drag rearranges that list
 * and saves the resulting hero action order through RangeOverlayService. The seek bar snaps values
 * to steps of five and writes the transparency to the service both while dragging and on release,
 * re-reading the stored value for the label each time.
 */
package com.calnenia.preflopplus.ui.ranges;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ranges.HeroAction;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;
import com.woxthebox.draglistview.DragListView;

import java.util.ArrayList;
import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class RangeOverlaySelectionActivity extends AbstractPreFlopActivity {


    /**
     * Created with the activity instance at construction time, before onCreate runs.
     */
    private final RangeOverlayService rangeOverlayService = new RangeOverlayService(this);
    private DragListView dragListView;
    private List<RangeOverlay> overlays;
    /**
     * Adapter items, each pairing an overlay with its starting index as a long id.
     */
    private ArrayList<Pair<Long, RangeOverlay>> itemArray;
    private DiscreteSeekBar seekBar;
    /**
     * Last transparency percentage read from or written to the service; it is used to skip writes
     * when the rounded value has not changed.
     */
    private int overlayOpacitySelection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overlays = rangeOverlayService.fetchRangeOverlays();

        dragListView = findViewById(R.id.drag_list_view);
        dragListView.setDragListListener(new DragListView.DragListListener() {
            @Override
            public void onItemDragStarted(int position) {}

            @Override
            public void onItemDragging(int itemPosition, float x, float y) {}

            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {
                // Dropping an item where it started changes nothing and saves nothing.
                if (fromPosition != toPosition) {
                    PreFlopPlusLogger.i("Moved hero action from position [" + fromPosition + "] to position [" + toPosition + "]");
                    // Removing and then inserting moves one element: going from 0 to 2 in [A, B,
                    // C] gives [B, C] and then [B, C, A].
                    RangeOverlay movedRangeOverlay = overlays.remove(fromPosition);
                    overlays.add(toPosition, movedRangeOverlay);

                    List<HeroAction> heroActions = new ArrayList<>();
                    for (RangeOverlay rangeOverlay : overlays) {
                        heroActions.add(rangeOverlay.getHeroAction());
                    }

                    // Only the hero action order is saved here; colors and enabled flags are not
                    // part of this call.
                    rangeOverlayService.saveHeroActions(heroActions);
                }
            }
        });

        itemArray = new ArrayList<>();
        for (int i = 0; i < overlays.size(); i++) {
            RangeOverlay rangeOverlay = overlays.get(i);
            // The id is fixed here at load time, so it does not follow later moves.
            itemArray.add(new Pair<>((long) i, rangeOverlay));
        }

        dragListView.setLayoutManager(new LinearLayoutManager(this));
        ItemAdapter listAdapter = new ItemAdapter(itemArray, R.layout.list_item, R.id.image, false, rangeOverlayService, getResources().getColor(R.color.background_primary), this);
        dragListView.setAdapter(listAdapter, true);
        // Dragging is limited to vertical movement in the single-column list.
        dragListView.setCanDragHorizontally(false);

        initializeOverlayOpacityPercentageSelector();

        initializeResetColorsButton();
    }

    private void initializeResetColorsButton() {
        findViewById(R.id.reset_default_colors_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(RangeOverlaySelectionActivity.this)
                        .setTitle("Reset all Hero Action colors back to default?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // After a confirmed reset the screen closes rather than refreshing
                                // its list.
                                rangeOverlayService.resetAllColorsToDefault();

                                finish();
                            }
                        })
                        .setNegativeButton(android.R.string.no, null).show();
            }
        });
    }

    private void initializeOverlayOpacityPercentageSelector() {
        // Runs before setProgress below, so overlayOpacitySelection already holds the stored value
        // the seek bar starts at.
        reRenderPercentageSelectionLabel();

        seekBar = findViewById(R.id.overlay_opacity_percentage_selector);

        seekBar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
            @Override
            public int transform(int value) {
                // The bubble shows the value snapped down to a multiple of five.
                return roundPercentageSelection(value);
            }

            @Override
            public boolean useStringTransform() {
                return true;
            }

            @Override
            public String transformToString(int i) {
                return String.valueOf(transform(i)) + "%";
            }
        });
        seekBar.setProgress(overlayOpacitySelection);
        seekBar.setOnProgressChangeListener(new MyOnProgressChangeListener());
    }

    private void reRenderPercentageSelectionLabel() {
        // The label always shows the value read back from the service, not the seek bar's raw
        // position.
        overlayOpacitySelection = rangeOverlayService.getOverlayAlpha();

        TextView overlayOpacityPercentage = findViewById(R.id.overlay_opacity_percentage_selector_label);
        overlayOpacityPercentage.setText(overlayOpacitySelection + "% OVERLAY TRANSPARENCY");
    }

    private int roundPercentageSelection(int displayedSelection) {
        // Integer division floors to a step of five: 37 gives 35, 40 stays 40, and 4 gives 0.
        return (displayedSelection / 5) * 5;
    }

    private class MyOnProgressChangeListener implements DiscreteSeekBar.OnProgressChangeListener {

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            // Ignores changes made in code, such as setProgress during setup, so only user drags
            // write a value.
            if (!fromUser) {
                return;
            }

            int currentPercentage = roundPercentageSelection(value);

            // Moving from 36 to 38 rounds to 35 both times and writes nothing; crossing to 40
            // writes once.
            if (currentPercentage != overlayOpacitySelection) {
                PreFlopPlusLogger.i("currentPercentage: [" + currentPercentage + "], previousPercentage: [" + overlayOpacitySelection + "] ... updating now");

                rangeOverlayService.setOverlayAlpha(currentPercentage);
                overlayOpacitySelection = currentPercentage;

                reRenderPercentageSelectionLabel();
            }
        }

        @Override
        public void onStartTrackingTouch(DiscreteSeekBar seekBar) {}

        @Override
        public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            // On release the rounded value is written even if it is unchanged, so the final
            // position is stored.
            int currentPercentage = roundPercentageSelection(seekBar.getProgress());
            PreFlopPlusLogger.i("Selected progress [" + currentPercentage + "]");

            rangeOverlayService.setOverlayAlpha(currentPercentage);
            overlayOpacitySelection = currentPercentage;

            reRenderPercentageSelectionLabel();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.range_overlay_selection_toolbar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the help item is handled here; other items go to the base class.
        if (id == R.id.help) {
            new AlertDialog.Builder(this)
                    .setTitle("What is this screen for?")
                    .setMessage("Enable/disable hero actions here. Once an action is enabled then you can add hand ranges for it. In addition you will be able to see these actions overlaid on other ranges to make comparing and updating ranges easier. The order of actions determine which one is on top when two ranges share the same cards.")
                    .show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.range_overlay_selection;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.range_overlay_selection_title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }
}
