/*
 * Builds option objects with some groups ticked and compares what generateFor returns against
 * fixed hand sets or against other generateFor results. One generator serves every case, while
 * each case gets its own BuiltInRangeSelectedOptions.
 */
package com.calnenia.preflopplus.ranking.ranges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calnenia.preflopplus.nash.calculator.NashHand;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/** The built-in ranges dialog of the range screen: each ticked group adds its hands once. */
public class BuiltInRangeGeneratorTest {

    private final BuiltInRangeGenerator generator = new BuiltInRangeGenerator();

    @Test
    public void tickedGroupsAreUnited() {
        // With no group ticked the result is an empty set.
        assertTrue(generator.generateFor(new BuiltInRangeSelectedOptions()).isEmpty());

        BuiltInRangeSelectedOptions pairs = new BuiltInRangeSelectedOptions();
        pairs.setHighPairs(true);
        pairs.setSklanksky1(true);
        // Set equality ignores order, and a hand that both ticked groups contain counts once in
        // the result.
        assertEquals(EnumSet.of(NashHand.AA, NashHand.KK, NashHand.QQ, NashHand.JJ, NashHand.AKs), generator.generateFor(pairs));

        BuiltInRangeSelectedOptions all = new BuiltInRangeSelectedOptions();
        all.setConnectorsAll(true);
        BuiltInRangeSelectedOptions suited = new BuiltInRangeSelectedOptions();
        suited.setConnectorsSuited(true);
        BuiltInRangeSelectedOptions offsuit = new BuiltInRangeSelectedOptions();
        offsuit.setConnectorsOffsuit(true);
        // Suited and offsuit connectors are generated apart and merged. The union must hold 24
        // distinct hands and equal what connectorsAll gives, so the all option is exactly the
        // union of the other two.
        Set<NashHand> both = new HashSet<>(generator.generateFor(suited));
        both.addAll(generator.generateFor(offsuit));
        assertEquals(24, both.size());
        assertEquals(both, generator.generateFor(all));
    }
}
