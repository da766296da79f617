/*
 * Shows a 13 by 13 chart of all hands and highlights the top share chosen on a seek bar, under the
 * model chosen by two radio buttons. onCreate builds the generator and wires both controls. Each
 * control stores its choice in a field and calls refreshChart. onResume redraws once the
 * installation-time paywall passes, and otherwise makes the chart fully transparent. refreshChart
 * passes the current handRankingModel and topRankSelection to the top generator, and
 * renderFullColorChart recolours every cell from the returned set.
 */
package com.calnenia.preflopplus.ui.preflop_hand_ranking;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.preflop_hand_ranking.HandRankingModel;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.nash.NashChartActivity;
import com.calnenia.preflopplus.ui.util.OnPaywallEventListener;
import com.calnenia.preflopplus.ui.util.PaywallEventType;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.text.MessageFormat;
import java.util.Set;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class PreflopHandRankingActivity extends AbstractPreFlopActivity {

    /**
     * Starting model; initializeHandRankingModel reads it to decide which radio button starts
     * checked.
     */
    private HandRankingModel handRankingModel = HandRankingModel.EQUITY_VS_RANDOM_NINE_HANDS;
    private TextView preflop_handranking_top_percentage_label;
    private String topPercentageLabelTemplate;
    /**
     * Current share in percent. It starts as the seek bar's raw progress, and once the user moves
     * the bar it is rounded down to a multiple of 5.
     */
    private int topRankSelection;
    /**
     * Only ever assigned the top-share generator, so this screen never shows a bottom selection.
     */
    private PreflopTopHandRankingMatchGenerator generator;

    @Override
    protected int getScreenTitleResource() {
        return R.string.menu_preflop_hand_ranking;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.preflop_hand_ranking;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        generator = new PreflopTopHandRankingMatchGenerator();
        initializeHandRankingModel();
        initializeTopPercentageSelection();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getPaywallHandler().executeWithInstallationTimePaywall(new OnPaywallEventListener() {
            @Override
            public void onPassedPaywall() {
                // Only the passing path restores full opacity, which undoes the hiding done by a
                // failed check.
                findViewById(R.id.nash_chart_chart).setAlpha(1f);
                refreshChart();
            }

            @Override
            public boolean onFailedPaywall() {
                findViewById(R.id.nash_chart_chart).setAlpha(0);
                return false;
            }
        }, getString(R.string.preflop_handranking_features_locked), PaywallEventType.PREFLOP_HAND_RANKING);
    }

    private void refreshChart() {
        renderFullColorChart(generator.generateHandsFor(handRankingModel, topRankSelection));
    }

    private void initializeHandRankingModel() {
        final RadioGroup group = (RadioGroup)findViewById(R.id.preflop_handranking_hand_ranking_model);

        // The checked button gets the on text style and the other gets the off style. Any model
        // other than EQUITY_VS_RANDOM_NINE_HANDS checks the raw equity button.
        RadioButton selected, deselected;
        switch (handRankingModel) {
            case EQUITY_VS_RANDOM_NINE_HANDS:
                group.check(R.id.radio_equity_vs_random);
                selected = (RadioButton)findViewById(R.id.radio_equity_vs_random);
                deselected = (RadioButton)findViewById(R.id.radio_raw_equity);
                break;
            default:
                group.check(R.id.radio_raw_equity);
                selected = (RadioButton)findViewById(R.id.radio_raw_equity);
                deselected = (RadioButton)findViewById(R.id.radio_equity_vs_random);
                break;
        }
        selected.setTextAppearance(this, R.style.ToggleButtonTextOn);
        deselected.setTextAppearance(this, R.style.ToggleButtonTextOff);

        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An unknown id leaves the model unchanged, but the screen still restyles and
                // redraws.
                switch (checkedId) {
                    case R.id.radio_equity_vs_random:
                        handRankingModel = HandRankingModel.EQUITY_VS_RANDOM_NINE_HANDS;
                        break;
                    case R.id.radio_raw_equity:
                        handRankingModel = HandRankingModel.RAW_EQUITY;
                        break;
                }
                PreFlopPlusLogger.i("Selected handRankingModel [" + handRankingModel + "]");

                // Called again so that the matching button is re-checked and the on/off text
                // styles follow the new choice. It also installs a fresh listener in place of this
                // one.
                initializeHandRankingModel();

                refreshChart();
            }
        });
    }

    private void initializeTopPercentageSelection() {
        DiscreteSeekBar discreteSeekBar = (DiscreteSeekBar)findViewById(R.id.preflop_handranking_top_percentage);
        preflop_handranking_top_percentage_label = (TextView)findViewById(R.id.preflop_handranking_top_percentage_label);

        // Read directly rather than through roundPercentageSelection, so an initial progress that
        // is not a multiple of 5 is used as is until the user moves the bar.
        topRankSelection = discreteSeekBar.getProgress();
        topPercentageLabelTemplate = getResources().getString(R.string.preflop_handranking_top_percentage_label);
        preflop_handranking_top_percentage_label.setText(
                MessageFormat.format(topPercentageLabelTemplate, String.valueOf(topRankSelection)));

        // This only changes what the bar's bubble shows: progress 37 is displayed through the
        // label template as 35. The stored progress stays unrounded, so both listeners round it
        // again.
        discreteSeekBar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
            @Override
            public int transform(int i) {
                return roundPercentageSelection(i);
            }

            @Override
            public String transformToString(int value) {
                int roundedValue = transform(value);
                return MessageFormat.format(topPercentageLabelTemplate, String.valueOf(roundedValue));
            }

            @Override
            public boolean useStringTransform() {
                return true;
            }
        });

        discreteSeekBar.setOnProgressChangeListener(new MyOnProgressChangeListener());
    }

    private int roundPercentageSelection(int i) {
        // Integer division truncates toward zero, so 37 gives 35, and 0 to 4 give 0, which the
        // generator turns into an empty set.
        return i/5*5;
    }

    private class MyOnProgressChangeListener implements DiscreteSeekBar.OnProgressChangeListener {

        @Override
        public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int progress, boolean fromUser) {
            // ignore changes not made by the user
            if (!fromUser) {
                return;
            }
            int currentPercentage = roundPercentageSelection(progress);
            int previousPercentage = topRankSelection;

            // Only moving into a new 5-percent step redraws. Dragging from 31 to 34 stays at 30
            // and skips regeneration.
            if (currentPercentage != previousPercentage) {
                PreFlopPlusLogger.i("currentPercentage: ["+currentPercentage+"], previousPercentage: ["+previousPercentage+"] ... updating now");
                preflop_handranking_top_percentage_label.setText(MessageFormat.format(topPercentageLabelTemplate, String.valueOf(currentPercentage)));
                topRankSelection = currentPercentage;
                refreshChart();
            }
        }

        @Override
        public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {

        }

        @Override
        public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {
            // Unlike onProgressChanged, releasing the bar always updates the label and redraws,
            // even when the step has not changed.
            int currentPercentage = roundPercentageSelection(discreteSeekBar.getProgress());

            PreFlopPlusLogger.i("Selected progress [" + currentPercentage + "]");

            preflop_handranking_top_percentage_label.setText(MessageFormat.format(topPercentageLabelTemplate, String.valueOf(currentPercentage)));
            topRankSelection = currentPercentage;

            refreshChart();
        }
    }


    /**
     * Cells are filled in NashHand.values() order, 13 per row, so index 14 lands in row 1, column
     * 1. Row and cell view ids come from NashChartActivity's ROW_IDS and ROW_CELL_IDS, indexed by
     * row and column number.
     */
    private void renderFullColorChart(Set<NashHand> includedHandList) {
        NashHand[] values = NashHand.values();

        int index = 0;
        ViewGroup row = null;
        for (NashHand nashHand : values) {
            int colNumber = index % 13;
            int rowNumber = index / 13;

            // row is only assigned at column 0. Because index starts at 0, row is set before the
            // first cell lookup and is then reused for the next 12 cells.
            if (colNumber == 0) {
                // grab the corresponding row
                row = (ViewGroup)findViewById(NashChartActivity.ROW_IDS.get(rowNumber));
            }

            ViewGroup cell = (ViewGroup)row.findViewById(NashChartActivity.ROW_CELL_IDS.get(colNumber));
            View cellBg = cell.findViewById(R.id.nash_chart_cell_background);
            TextView cellHand = (TextView)cell.findViewById(R.id.nash_chart_cell_hand);
            cellHand.setText(nashHand.toLabel());

            int cellColor;
            // Names ending in o are red, names ending in s are yellow, and anything else is blue.
            // Each colour has an on shade for selected hands and an off shade for the rest.
            if (isRed(nashHand)) {
                cellColor = includedHandList.contains(nashHand) ? getResources().getColor(R.color.preflop_hand_ranking_chart_red_on) : getResources().getColor(R.color.preflop_hand_ranking_chart_red_off);
            } else if (isYellow(nashHand)) {
                cellColor = includedHandList.contains(nashHand) ? getResources().getColor(R.color.preflop_hand_ranking_chart_yellow_on) : getResources().getColor(R.color.preflop_hand_ranking_chart_yellow_off);
            } else {
                cellColor = includedHandList.contains(nashHand) ? getResources().getColor(R.color.preflop_hand_ranking_chart_blue_on) : getResources().getColor(R.color.preflop_hand_ranking_chart_blue_off);
            }

            // text color
            if (includedHandList.contains(nashHand)) {
                cellHand.setTextAppearance(this, R.style.preflopHandRankingChartCellHandLabel_On);
            } else {
                cellHand.setTextAppearance(this, R.style.preflopHandRankingChartCellHandLabel_Off);
            }

            cellBg.setBackgroundColor(cellColor);
            cellBg.setAlpha(1f);

            index++;
        }
    }

    private boolean isRed(NashHand nashHand) {
        return nashHand.name().endsWith("o");
    }

    private boolean isYellow(NashHand nashHand) {
        return nashHand.name().endsWith("s");
    }
}
