/*
 * Builds the training menu screen. onCreate collects one card for each training mode whose feature
 * toggle is on and lays the cards out in rows of three cells. Tapping a card starts that mode's
 * activity. A learn-more button and a remaining-today card share one listener, which reports an
 * analytics event and then opens the upgrade offer. onResume shows the remaining-today container
 * only while the license is not upgraded. The base activity takes the layout and title from
 * getLayoutId and getScreenTitleResource.
 */
package com.calnenia.preflopplus.ui.trainme;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.training.EquityDrillsTrackingRegistry;
import com.calnenia.preflopplus.training.PotOddsTrackingRegistry;
import com.calnenia.preflopplus.training.TrainMeTrackingRegistry;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.billing.UpgradePropositionActivity;
import com.calnenia.preflopplus.ui.trainme.combinatorics.StartCombinatoricsTrainingActivity;
import com.calnenia.preflopplus.ui.trainme.equity.StartEquityCalculatorTrainingActivity;
import com.calnenia.preflopplus.ui.trainme.ev.StartEvTrainingActivity;
import com.calnenia.preflopplus.ui.trainme.nash.StartTrainMeActivity;
import com.calnenia.preflopplus.ui.trainme.potodds.StartPotOddsTrainingActivity;
import com.calnenia.preflopplus.ui.trainme.ranges.StartRangesTrainingActivity;
import com.calnenia.preflopplus.ui.trainme.runout.StartRunoutTrainingActivity;
import com.calnenia.preflopplus.ui.util.PaywallEventType;
import com.calnenia.preflopplus.util.analytics.PreflopPlusFirebaseAnalyticsReporter;

import java.util.ArrayList;
import java.util.List;

public class ParentTrainingActivity extends AbstractPreFlopActivity {

    /**
     * Number of cells in each row layout (cell_1 to cell_3). The loop in onCreate uses a literal 3
     * with the same meaning, so the two must change together.
     */
    public static final int CARDS_PER_ROW = 3;

    private final PotOddsTrackingRegistry potOddsTrackingRegistry = new PotOddsTrackingRegistry(this);
    private final TrainMeTrackingRegistry trainMeTrackingRegistry = new TrainMeTrackingRegistry(this);
    private final EquityDrillsTrackingRegistry equityDrillsTrackingRegistry = new EquityDrillsTrackingRegistry(this);
    /**
     * Used only by the learn-more listener, to log the paywall event before the upgrade screen
     * opens.
     */
    private final PreflopPlusFirebaseAnalyticsReporter analyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(this);

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order of the adds below sets the grid order: cards fill cells left to right, then
        // top to bottom.
        final List<ParentTrainingCard> parentTrainingCards = new ArrayList<>();

        // Each mode is added only when its toggle is on, so the list holds between zero and seven
        // cards and the last row can be partly empty.
        if (getFeatureToggleLookup().isTraining_Nash_Enabled()) {
            parentTrainingCards.add(new ParentTrainingCard(StartTrainMeActivity.class, R.color.parent_train_me_type_nash, R.drawable.ic_shove_and_call, R.string.equity_calculator_training_nash_title));
        }
        if (getFeatureToggleLookup().isTraining_EquityDrills_Enabled()) {
            parentTrainingCards.add(new ParentTrainingCard(StartEquityCalculatorTrainingActivity.class, R.color.parent_train_me_type_equity, R.drawable.ic_hand_ev_ranking, R.string.equity_calculator_training_equity_title));
        }
        if (getFeatureToggleLookup().isTraining_PotOdds_Enabled()) {
            parentTrainingCards.add(new ParentTrainingCard(StartPotOddsTrainingActivity.class, R.color.parent_train_me_type_pot_odds, R.drawable.ic_pot_odds, R.string.pot_odds_training_title));
        }
        if (getFeatureToggleLookup().isTraining_Ranges_Enabled()) {
            parentTrainingCards.add(new ParentTrainingCard(StartRangesTrainingActivity.class, R.color.parent_train_me_type_ranges, R.drawable.ic_my_ranges, R.string.ranges_training_title));
        }
        if (getFeatureToggleLookup().isTraining_Runout_Enabled()) {
            parentTrainingCards.add(new ParentTrainingCard(StartRunoutTrainingActivity.class, R.color.parent_train_me_type_runout_trainer, R.drawable.ic_runout_trainer, R.string.runout_training_title));
        }
        if (getFeatureToggleLookup().isTraining_Combinatorics_Enabled()) {
            parentTrainingCards.add(new ParentTrainingCard(StartCombinatoricsTrainingActivity.class, R.color.parent_train_me_type_combinatorics, R.drawable.ic_combinatorics, R.string.combinatorics_training_title));
        }
        if (getFeatureToggleLookup().isTraining_Ev_Enabled()) {
            parentTrainingCards.add(new ParentTrainingCard(StartEvTrainingActivity.class, R.color.parent_train_me_type_ev_trainer, R.drawable.ic_ev_trainer, R.string.ev_training_title));
        }

        final ViewGroup parentTrainingContainerLayout = (ViewGroup) findViewById(R.id.parent_train_me_container);
        // Clears the container first so that only the rows built here are shown.
        parentTrainingContainerLayout.removeAllViews();

        // This first row is never attached. Card 0 always has column 0 and inflates the real first
        // row. The assignment only gives the variable a value before the loop, which the compiler
        // requires for the cell_2 and cell_3 branches.
        ViewGroup rowViewGroup = (ViewGroup) getLayoutInflater().inflate(R.layout.parent_train_me_row, null);
        for (int cardNumber = 0; cardNumber < parentTrainingCards.size(); cardNumber++) {

            final ParentTrainingCard parentTrainingCard = parentTrainingCards.get(cardNumber);
            final ViewGroup cellViewGroup;
            // Example: five cards have indices 0 to 4, which give columns 0, 1, 2, 0, 1. That
            // makes two rows, and cell_3 of the second row stays empty.
            int column = cardNumber % 3;
            if (column == 0) {
                // Each new row is added to the container right away. The next one or two cards
                // then fill its remaining cells through rowViewGroup.
                rowViewGroup = (ViewGroup) getLayoutInflater().inflate(R.layout.parent_train_me_row, null);
                parentTrainingContainerLayout.addView(rowViewGroup);
                cellViewGroup = (ViewGroup) rowViewGroup.findViewById(R.id.cell_1);
            } else if (column == 1) {
                cellViewGroup = (ViewGroup) rowViewGroup.findViewById(R.id.cell_2);
            } else {
                cellViewGroup = (ViewGroup) rowViewGroup.findViewById(R.id.cell_3);
            }
            final View layout = getLayoutInflater()
                    .inflate(R.layout.parent_train_me_card, null);

            final ImageView parentTrainingMeCardImage = (ImageView) layout.findViewById(R.id.parent_training_me_card_image);
            parentTrainingMeCardImage.setImageResource(parentTrainingCard.getIconResourceId());

            final TextView parentTrainingMeCardTitle = (TextView) layout.findViewById(R.id.parent_training_me_card_title);
            parentTrainingMeCardTitle.setText(parentTrainingCard.getTitleResourceId());

            final CardView parentTrainCard = (CardView) layout.findViewById(R.id.parent_train_me_card_start);
            // The card stores a color resource id, not a color value, so it is resolved through
            // getResources().getColor before it is applied.
            parentTrainCard.setCardBackgroundColor(getResources().getColor(parentTrainingCard.getCardBackgroundColor()));
            // The listener captures this iteration's final parentTrainingCard, so each card starts
            // its own activity class.
            parentTrainCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    startActivity(new Intent(ParentTrainingActivity.this, parentTrainingCard.getActivityClazz()));
                }
            });
            cellViewGroup.addView(layout);
        }

        // One listener serves both the learn-more button and the remaining-today card. It logs the
        // PARENT_TRAINING paywall id and then opens the upgrade screen with a fixed source string.
        final View.OnClickListener learnMoreButtonClicked = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                analyticsReporter.directLearnMoreButtonClicked(PaywallEventType.PARENT_TRAINING.getId());
                UpgradePropositionActivity.startUpgradePropositionActivity(ParentTrainingActivity.this, "PARENT_TRAINING_LEARN_MORE");
            }
        };
        findViewById(R.id.learn_more_button).setOnClickListener(learnMoreButtonClicked);
        findViewById(R.id.start_trainMe_remaining_today_card).setOnClickListener(learnMoreButtonClicked);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs in onResume rather than onCreate, so a license change made on another screen
        // shows as soon as the user comes back here.
        final View remainingTodayContainer = findViewById(R.id.start_trainMe_remaining_today_container);
        if (getLicenseRegistry().isUpgraded()) {
            remainingTodayContainer.setVisibility(View.GONE);
        } else {
            remainingTodayContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.parent_train_me;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.menu_train_me;
    }

}
