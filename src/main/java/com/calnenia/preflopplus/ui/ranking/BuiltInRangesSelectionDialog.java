/*
 * Shows a title-less dialog of 26 checkboxes for choosing built-in hand groups: pair sizes,
 * blocks, connectors, connector gaps, Ax to Tx and Sklansky groups 1 to 8. The caller passes in a
 * BuiltInRangeSelectedOptions object and a listener. The dialog never reads the options to preset
 * the checkboxes, so each new dialog starts from the layout's default check states. Only the Add
 * button writes back: it copies every checkbox into the options, fires the listener and then
 * closes. Closing any other way leaves the options untouched.
 */
package com.calnenia.preflopplus.ui.ranking;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ranking.ranges.BuiltInRangeSelectedOptions;
import com.calnenia.preflopplus.ui.views.PreFlopPlusFormMiniCheckbox;
import com.calnenia.preflopplus.util.PreflopGeneralListener;

public class BuiltInRangesSelectionDialog extends Dialog {

    /**
     * Mutable options object owned by the caller; it is written only from the Add click handler,
     * and the caller is expected to read it when onAddListener fires.
     */
    private final BuiltInRangeSelectedOptions options;
    /**
     * Called once per Add press, after all option setters have run.
     */
    private final PreflopGeneralListener onAddListener;
    /**
     * One field per checkbox, each found by the view id of the same name in
     * built_in_ranges_selection_dialog. All of them are assigned in the constructor and read only
     * when Add is pressed.
     */
    private PreFlopPlusFormMiniCheckbox built_in_ranges_any_pair;
    private PreFlopPlusFormMiniCheckbox built_in_ranges_high_pair;
    private PreFlopPlusFormMiniCheckbox built_in_ranges_medium_pair;
    private PreFlopPlusFormMiniCheckbox built_in_ranges_low_pair;
    private PreFlopPlusFormMiniCheckbox built_in_ranges_blocks_low;
    private PreFlopPlusFormMiniCheckbox built_in_ranges_blocks_medium;
    private PreFlopPlusFormMiniCheckbox built_in_ranges_blocks_broadway;
    private PreFlopPlusFormMiniCheckbox built_in_ranges_connector_offsuit;
    private PreFlopPlusFormMiniCheckbox built_in_ranges_connector_suited;
    private PreFlopPlusFormMiniCheckbox built_in_ranges_connector_all;
    private PreFlopPlusFormMiniCheckbox built_in_ranges_connector_1_gap;
    private PreFlopPlusFormMiniCheckbox built_in_ranges_connector_2_gap;
    private PreFlopPlusFormMiniCheckbox built_in_ranges_connector_3_gap;
    private PreFlopPlusFormMiniCheckbox built_in_ranges_ax;
    private PreFlopPlusFormMiniCheckbox built_in_ranges_kx;
    private PreFlopPlusFormMiniCheckbox built_in_ranges_qx;
    private PreFlopPlusFormMiniCheckbox built_in_ranges_jx;
    private PreFlopPlusFormMiniCheckbox built_in_ranges_tx;
    /**
     * Sklansky checkboxes 1 to 8 map, in the same order, to the setSklanksky1 to setSklanksky8
     * setters.
     */
    private PreFlopPlusFormMiniCheckbox built_in_ranges_sklansky_1;
    private PreFlopPlusFormMiniCheckbox built_in_ranges_sklansky_2;
    private PreFlopPlusFormMiniCheckbox built_in_ranges_sklansky_3;
    private PreFlopPlusFormMiniCheckbox built_in_ranges_sklansky_4;
    private PreFlopPlusFormMiniCheckbox built_in_ranges_sklansky_5;
    private PreFlopPlusFormMiniCheckbox built_in_ranges_sklansky_6;
    private PreFlopPlusFormMiniCheckbox built_in_ranges_sklansky_7;
    private PreFlopPlusFormMiniCheckbox built_in_ranges_sklansky_8;

    public BuiltInRangesSelectionDialog(Context context, BuiltInRangeSelectedOptions options, PreflopGeneralListener onAddListener) {
        super(context);
        this.options = options;
        this.onAddListener = onAddListener;
        // Android requires window features to be requested before any content is added, so this
        // call must stay ahead of setContentView or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Every findViewById below depends on this layout being set; a missing id gives null, and
        // the Add handler would then fail on isChecked.
        setContentView(R.layout.built_in_ranges_selection_dialog);

        built_in_ranges_any_pair = (PreFlopPlusFormMiniCheckbox) findViewById(R.id.built_in_ranges_any_pair);
        built_in_ranges_high_pair = (PreFlopPlusFormMiniCheckbox) findViewById(R.id.built_in_ranges_high_pair);
        built_in_ranges_medium_pair = (PreFlopPlusFormMiniCheckbox) findViewById(R.id.built_in_ranges_medium_pair);
        built_in_ranges_low_pair = (PreFlopPlusFormMiniCheckbox) findViewById(R.id.built_in_ranges_low_pair);
        built_in_ranges_blocks_low = (PreFlopPlusFormMiniCheckbox) findViewById(R.id.built_in_ranges_blocks_low);
        built_in_ranges_blocks_medium = (PreFlopPlusFormMiniCheckbox) findViewById(R.id.built_in_ranges_blocks_medium);
        built_in_ranges_blocks_broadway = (PreFlopPlusFormMiniCheckbox) findViewById(R.id.built_in_ranges_blocks_broadway);
        built_in_ranges_connector_offsuit = (PreFlopPlusFormMiniCheckbox) findViewById(R.id.built_in_ranges_connector_offsuit);
        built_in_ranges_connector_suited = (PreFlopPlusFormMiniCheckbox) findViewById(R.id.built_in_ranges_connector_suited);
        built_in_ranges_connector_all = (PreFlopPlusFormMiniCheckbox) findViewById(R.id.built_in_ranges_connector_all);
        built_in_ranges_connector_1_gap = (PreFlopPlusFormMiniCheckbox) findViewById(R.id.built_in_ranges_connector_1_gap);
        built_in_ranges_connector_2_gap = (PreFlopPlusFormMiniCheckbox) findViewById(R.id.built_in_ranges_connector_2_gap);
        built_in_ranges_connector_3_gap = (PreFlopPlusFormMiniCheckbox) findViewById(R.id.built_in_ranges_connector_3_gap);
        built_in_ranges_ax = (PreFlopPlusFormMiniCheckbox) findViewById(R.id.built_in_ranges_ax);
        built_in_ranges_kx = (PreFlopPlusFormMiniCheckbox) findViewById(R.id.built_in_ranges_kx);
        built_in_ranges_qx = (PreFlopPlusFormMiniCheckbox) findViewById(R.id.built_in_ranges_qx);
        built_in_ranges_jx = (PreFlopPlusFormMiniCheckbox) findViewById(R.id.built_in_ranges_jx);
        built_in_ranges_tx = (PreFlopPlusFormMiniCheckbox) findViewById(R.id.built_in_ranges_tx);
        built_in_ranges_sklansky_1 = (PreFlopPlusFormMiniCheckbox) findViewById(R.id.built_in_ranges_sklansky_1);
        built_in_ranges_sklansky_2 = (PreFlopPlusFormMiniCheckbox) findViewById(R.id.built_in_ranges_sklansky_2);
        built_in_ranges_sklansky_3 = (PreFlopPlusFormMiniCheckbox) findViewById(R.id.built_in_ranges_sklansky_3);
        built_in_ranges_sklansky_4 = (PreFlopPlusFormMiniCheckbox) findViewById(R.id.built_in_ranges_sklansky_4);
        built_in_ranges_sklansky_5 = (PreFlopPlusFormMiniCheckbox) findViewById(R.id.built_in_ranges_sklansky_5);
        built_in_ranges_sklansky_6 = (PreFlopPlusFormMiniCheckbox) findViewById(R.id.built_in_ranges_sklansky_6);
        built_in_ranges_sklansky_7 = (PreFlopPlusFormMiniCheckbox) findViewById(R.id.built_in_ranges_sklansky_7);
        built_in_ranges_sklansky_8 = (PreFlopPlusFormMiniCheckbox) findViewById(R.id.built_in_ranges_sklansky_8);
        // The button is wired only after all checkbox fields are assigned, because its handler
        // reads them.
        initializeAddButton();
    }

    /**
     * Attaches the handler that commits the checkbox states into the options; this is the only
     * path that changes them.
     */
    private void initializeAddButton() {
        View addButton = findViewById(R.id.add_button);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every setter takes the checkbox state as a plain boolean, so an unchecked box
                // clears a value that was true before instead of leaving it as it was.
                options.setAnyPairs(built_in_ranges_any_pair.isChecked());
                options.setHighPairs(built_in_ranges_high_pair.isChecked());
                options.setMediumPairs(built_in_ranges_medium_pair.isChecked());
                options.setLowPairs(built_in_ranges_low_pair.isChecked());

                // Block setters are not called in layout order: broadway comes first, then medium,
                // then low. The order has no effect, because each setter is independent.
                options.setBroadway(built_in_ranges_blocks_broadway.isChecked());
                options.setBlockMedium(built_in_ranges_blocks_medium.isChecked());
                options.setBlockLow(built_in_ranges_blocks_low.isChecked());

                // "All" is stored as its own flag next to offsuit and suited; this dialog does not
                // link the three checkboxes together.
                options.setConnectorsAll(built_in_ranges_connector_all.isChecked());
                options.setConnectorsOffsuit(built_in_ranges_connector_offsuit.isChecked());
                options.setConnectorsSuited(built_in_ranges_connector_suited.isChecked());

                options.setAx(built_in_ranges_ax.isChecked());
                options.setKx(built_in_ranges_kx.isChecked());
                options.setQx(built_in_ranges_qx.isChecked());
                options.setJx(built_in_ranges_jx.isChecked());
                options.setTx(built_in_ranges_tx.isChecked());

                // Gap connectors are saved separately from the plain connector flags above.
                options.setConnector1Gap(built_in_ranges_connector_1_gap.isChecked());
                options.setConnector2Gap(built_in_ranges_connector_2_gap.isChecked());
                options.setConnector3Gap(built_in_ranges_connector_3_gap.isChecked());

                // The setter names keep the spelling "Sklanksky" as declared on
                // BuiltInRangeSelectedOptions.
                options.setSklanksky1(built_in_ranges_sklansky_1.isChecked());
                options.setSklanksky2(built_in_ranges_sklansky_2.isChecked());
                options.setSklanksky3(built_in_ranges_sklansky_3.isChecked());
                options.setSklanksky4(built_in_ranges_sklansky_4.isChecked());
                options.setSklanksky5(built_in_ranges_sklansky_5.isChecked());
                options.setSklanksky6(built_in_ranges_sklansky_6.isChecked());
                options.setSklanksky7(built_in_ranges_sklansky_7.isChecked());
                options.setSklanksky8(built_in_ranges_sklansky_8.isChecked());


                // The listener fires only after all 26 values are written, so it always sees the
                // complete new selection.
                onAddListener.onEvent();
                // Dismissing after the callback leaves the checkbox views alive while the listener
                // runs.
                dismiss();
            }
        });
    }
}
