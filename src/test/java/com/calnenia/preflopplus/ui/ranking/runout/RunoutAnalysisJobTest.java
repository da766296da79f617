/*
 * Runs a runout analysis of AsKh against QdQc on a 2d 7c Jh flop and checks the result screen's
 * heatmap and its best and worst turn strips. The hands and flop are typed into the equity
 * calculator, the ranking details button opens RunoutAnalysisActivity, and the test waits for the
 * analysis to finish before reading any figure. The cell helper reads one heatmap equity, and the
 * image helper reads the bitmap on a strip card so it can be compared with freshly rendered cards.
 */
package com.calnenia.preflopplus.ui.ranking.runout;

import static com.calnenia.preflopplus.ui.bankroll.LiveScreens.next;
import static com.calnenia.preflopplus.ui.bankroll.LiveScreens.text;
import static com.calnenia.preflopplus.ui.ranking.EquityCalculatorScreens.calculate;
import static com.calnenia.preflopplus.ui.ranking.EquityCalculatorScreens.pause;
import static com.calnenia.preflopplus.ui.ranking.EquityCalculatorScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calnenia.preflopplus.AppStarter;
import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.ui.ranking.EquityCalculatorActivity;
import com.calnenia.preflopplus.ui.ranking.EquityCalculatorScreens;
import com.calnenia.preflopplus.ui.renderer.CardRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runout analysis of AsKh against QdQc on a 2d 7c Jh flop, opened from the equity calculator.
 */
@RunWith(RobolectricTestRunner.class)
public class RunoutAnalysisJobTest {

    @Test
    public void heatmapShowsHeroEquityForEveryTurnCard() {
        EquityCalculatorActivity calculator = EquityCalculatorScreens.open().get();
        type(calculator, "As", "Kh", "Qd", "Qc", "2d", "7c", "Jh");
        calculate(calculator);
        pause();
        calculator.findViewById(R.id.hand_ev_ranking_details_button).performClick();
        RunoutAnalysisActivity runout = (RunoutAnalysisActivity) next(calculator).get();
        // The progress container stays visible while the turn cards are being evaluated, so every
        // assertion below would read unfinished or empty figures without this wait.
        AppStarter.idleUntil(() -> !runout.findViewById(R.id.next_card_progress_container).isShown(), "the runout analysis");

        assertEquals("Best turn cards for hero", text(runout, R.id.best_cards_title));
        // an ace or king on the turn leaves villain two queens (2 of 44), a queen leaves hero four tens
        assertEquals("95", cell(runout, R.id.next_card_a, R.id.next_card_row_diamonds));
        assertEquals("9", cell(runout, R.id.next_card_q, R.id.next_card_row_spades));
        assertEquals("13", cell(runout, R.id.next_card_3, R.id.next_card_row_hearts));
        // The ace of spades is hero's hole card and the two of diamonds is on the flop, so these
        // cards cannot come on the turn and their cells stay empty.
        assertEquals("", cell(runout, R.id.next_card_a, R.id.next_card_row_spades));
        assertEquals("", cell(runout, R.id.next_card_2, R.id.next_card_row_diamonds));

        ViewGroup best = runout.findViewById(R.id.best_cards_card_horizontal_scroller);
        ViewGroup worst = runout.findViewById(R.id.worst_cards_card_horizontal_scroller);
        // Seven cards are known (four hole cards and three on the flop), which leaves 52 - 7 = 45
        // possible turns, one strip card each.
        assertEquals(45, best.getChildCount());
        assertEquals("95%", text(best.getChildAt(0), R.id.next_card_on_card_display_equity_value));
        // the two worst turns are the queens of spades and hearts, each strip card shows its own card
        assertEquals("9%", text(worst.getChildAt(0), R.id.next_card_on_card_display_equity_value));
        assertEquals("9%", text(worst.getChildAt(1), R.id.next_card_on_card_display_equity_value));
        // The expected pictures are drawn with the same renderer and the same activity, so
        // Bitmap.sameAs compares like with like.
        CardRenderer renderer = new CardRenderer(runout);
        Bitmap queenOfSpades = renderer.createCard(PreflopCard.from("Qs"));
        Bitmap queenOfHearts = renderer.createCard(PreflopCard.from("Qh"));
        Bitmap first = image(worst.getChildAt(0));
        Bitmap second = image(worst.getChildAt(1));
        // The two queens tie at 9%, so the strip may list them in either order, and both orders
        // are accepted.
        assertTrue((first.sameAs(queenOfSpades) && second.sameAs(queenOfHearts)) || (first.sameAs(queenOfHearts) && second.sameAs(queenOfSpades)));
    }

    private static Bitmap image(View stripCard) {
        // The image view's drawable has to be a BitmapDrawable; any other drawable fails this cast
        // with a ClassCastException.
        return ((BitmapDrawable) ((ImageView) stripCard.findViewById(R.id.next_card_on_card_display_image)).getDrawable()).getBitmap();
    }

    /**
     * Looks up the first id in the activity, then the second id inside that view, and returns the
     * equity text of the cell found there.
     */
    private static String cell(RunoutAnalysisActivity runout, int row, int column) {
        View cell = runout.findViewById(row).findViewById(column);
        return text(cell, R.id.next_card_cell_equity);
    }
}
