/*
 * Builds a call state with a 10% ante at six players, hero MP and villain UTG. It first looks that
 * state up with the default stack, which finds a row giving AA an EV of 7. With only the stack
 * changed to twenty, the same lookup returns the empty chart.
 */
package com.calnenia.preflopplus.nash.calculator;

import static org.junit.Assert.assertEquals;

import com.calnenia.preflopplus.nash.Ante;
import com.calnenia.preflopplus.nash.EffectiveStacksize;
import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.nash.NashChartState;
import com.calnenia.preflopplus.nash.ShoveOrCall;
import com.calnenia.preflopplus.nash.TableSize;
import com.calnenia.preflopplus.nash.VillainPosition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

/** A state is looked up in its data file; a state the file has no row for gives the empty chart. */
@RunWith(RobolectricTestRunner.class)
public class NashShoveCallCalculatorTest {

    @Test
    public void stateWithoutARowGivesAChartOfZeroes() {
        // Robolectric's application context lets the calculator read its data files on the JVM.
        NashShoveCallCalculator calculator = new NashShoveCallCalculator(RuntimeEnvironment.getApplication());
        NashChartState state = new NashChartState();
        state.setShoveOrCall(ShoveOrCall.CALL);
        state.setAnte(Ante.TEN_PERCENT);
        state.setTableSize(TableSize.SIX);
        state.setHeroPosition(HeroPosition.MP);
        state.setVillainPosition(VillainPosition.UTG);
        assertEquals(new BigDecimal("7"), calculator.calculate(state).getEvFor(NashHand.AA));

        // the 6-player call file holds 10 bb rows only
        state.setEffectiveStacksize(EffectiveStacksize.TWENTY);
        NashResult empty = calculator.calculate(state);
        // The empty chart still holds one cell per hand, in enum order.
        assertEquals(NashHand.values().length, empty.getResults().size());
        for (int i = 0; i < NashHand.values().length; i++) {
            assertEquals(NashHand.values()[i], empty.getResults().get(i).getNashHand());
            // signum checks the value is zero whatever its scale.
            assertEquals(0, empty.getResults().get(i).getProbability().signum());
        }
    }
}
