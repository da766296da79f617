/*
 * Job test of the equity drills on Hard with hero ranges, driven through controllers so the start
 * screen can be stopped and restarted as the system does. It answers one band right and one wrong,
 * uses up today's free drills so Next shows the paywall, then finishes the session and checks the
 * summary. Back on the start screen it checks the stored results and meets the paywall again.
 */
package com.calnenia.preflopplus.ui.trainme.equity;

import static com.calnenia.preflopplus.ui.trainme.TrainerSteps.visible;
import static com.calnenia.preflopplus.ui.trainme.TrainerSteps.text;
import static com.calnenia.preflopplus.ui.trainme.TrainerSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.calnenia.preflopplus.AppStarter;
import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.training.EquityDrillsTrackingRegistry;
import com.calnenia.preflopplus.ui.trainme.TrainerSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Train Me -> Equity Drills, hero ranges on Hard: a right and a wrong band, the daily free limit, the summary. */
@RunWith(RobolectricTestRunner.class)
public class EquityDrillsJobTest {

    /**
     * On Hard each of the six buttons is expected to hold a "low - high" percentage band.
     */
    private static final int[] OPTIONS = {R.id.option_button_1, R.id.option_button_2, R.id.option_button_3,
            R.id.option_button_4, R.id.option_button_5, R.id.option_button_6};

    @Test
    public void guessesTheEquityOfRangesOnHardUntilTheFreeDrillsAreUsedThenSeesTheSummary() {
        ActivityController<Activity> start = TrainerSteps.openStartScreen(R.string.equity_calculator_training_equity_title);
        assertEquals("1000 ELO", text(start.get(), R.id.start_trainMe_elo_primary));
        assertEquals("10", text(start.get(), R.id.start_trainMe_remaining_today_value));
        TrainerSteps.choose(start.get(), R.id.equity_calculator_training_equity_options_difficulty, "Hard");
        TrainerSteps.choose(start.get(), R.id.equity_calculator_training_equity_options_hero, "Ranges only");
        // choose climbs from each street's label to its clickable parent, so each street's option
        // is tapped once.
        for (String street : new String[]{"Preflop", "Flop", "Turn"}) { // no board at all: the drills take every board
            TrainerSteps.choose(start.get(), android.R.id.content, street);
        }
        start.get().findViewById(R.id.extended_fab).performClick();
        ActivityController<EquityCalculatorTrainingActivity> drills = AppStarter.nextController(start.get());
        // The start screen is paused and stopped while the drills run, so it must refresh its
        // numbers when it is restarted.
        start.pause().stop();
        Activity train = drills.get();

        // Waits until the last button shows a percent sign, that is, until the bands are filled
        // in.
        waitFor(train, R.id.option_button_6, () -> text(train, R.id.option_button_6).contains("%"));
        assertEquals(train.getString(R.string.equity_calculator_training_range_hero_title), text(train, R.id.equity_calculator_training_hand_hero_title));
        assertTrue("the hero range chart", visible(train, R.id.hero_range_container));
        // Alpha 0 hides the equity label while its text is already set; answer() reads that text.
        assertEquals("the answer stays hidden", 0f, train.findViewById(R.id.hero_equity_label_container).getAlpha(), 0f);
        answer(train, true);
        // A right band gives +10 and a wrong one −5, so the summary later shows 1000 + 10 − 5 =
        // 1005 and a change of 5.
        assertEquals("10", text(train, R.id.trainMe_result_elo_change));
        assertEquals(1f, train.findViewById(R.id.hero_equity_label_container).getAlpha(), 0f);

        train.findViewById(R.id.train_me_button_next).performClick();
        waitFor(train, R.id.train_me_result_container, () -> !visible(train, R.id.train_me_result_container));
        answer(train, false);
        assertEquals("-5", text(train, R.id.trainMe_result_elo_change));

        EquityDrillsTrackingRegistry today = new EquityDrillsTrackingRegistry(train);
        // Raises today's count until no free drill is left, so the next Next meets the paywall.
        while (today.getRemainingToday() > 0) {
            today.incrementForToday();
        }
        train.findViewById(R.id.train_me_button_next).performClick();
        assertTrue(TrainerSteps.dismissPaywall().contains("10 free"));
        // Dismissing the paywall leaves the answered puzzle's result on screen.
        assertTrue("the answered puzzle stays", visible(train, R.id.train_me_result_container));

        train.findViewById(R.id.train_me_button_finished).performClick();
        TrainerSteps.confirm();
        // Confirming finishes the drills; the summary is rebuilt from the intent they started.
        Activity summary = AppStarter.nextController(train).get();
        assertEquals("2", text(summary, R.id.finished_train_me_attempts));
        assertEquals("1", text(summary, R.id.finished_train_me_pass));
        assertEquals("1", text(summary, R.id.finished_train_me_fail));
        assertEquals("5", text(summary, R.id.finished_trainMe_elo_change));
        assertEquals("1005", text(summary, R.id.finished_trainMe_elo_primary));

        summary.findViewById(R.id.finished_train_me_button_continue).performClick();
        // Restart and resume rerun the start screen's lifecycle so it reloads attempts, ELO and
        // the remaining count.
        start.restart().resume();
        Activity again = start.get();
        waitFor(again, R.id.start_train_me_attempts, () -> "2".equals(text(again, R.id.start_train_me_attempts)));
        assertEquals("1005 ELO", text(again, R.id.start_trainMe_elo_primary));
        assertEquals("0", text(again, R.id.start_trainMe_remaining_today_value));
        assertEquals(2, ((ViewGroup) again.findViewById(R.id.start_trainMe_past_results_checkboxes)).getChildCount());
        again.findViewById(R.id.extended_fab).performClick();
        TrainerSteps.dismissPaywall();
    }

    /** Taps the band that holds the hero's equity (written on the screen, still hidden), or another one. */
    private static void answer(Activity train, boolean right) {
        // Reads the hidden equity, for example "42%" as 42.
        int equity = Integer.parseInt(text(train, R.id.hero_equity_label).replace("%", ""));
        View pick = null;
        int bands = 0;
        for (int id : OPTIONS) {
            // A band "30% - 45%" becomes ["30", "45"]; a text without the separator gives one part
            // and is not counted. With equity 42 that band holds it.
            String[] bounds = text(train, id).replace("%", "").split(" - ");
            if (bounds.length == 2) {
                bands++;
                boolean holds = Integer.parseInt(bounds[0]) <= equity && equity <= Integer.parseInt(bounds[1]);
                // Keeps the first band whose holding matches right, so a wrong answer picks the
                // first band that misses the equity.
                pick = holds == right && pick == null ? train.findViewById(id) : pick;
            }
        }
        // Fails here if Hard shows fewer than six bands, before pick is used.
        assertEquals("Hard offers six bands", 6, bands);
        pick.performClick();
        waitFor(train, R.id.train_me_result_container, () -> visible(train, R.id.train_me_result_container));
    }
}
