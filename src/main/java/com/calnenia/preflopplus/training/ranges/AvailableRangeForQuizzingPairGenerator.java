/*
 * Holds a fixed table of 45 range pairs and hands out one at random. A static initializer fills
 * AVAILABLE_RANGE_PAIRS once, when the class loads, and each entry builds two
 * AvailableRangeForQuizzing objects that copy their hands from a ComplexRangeType constant under a
 * label. Entries take two shapes: an _OPEN range with a VILLAIN_GREEN flat or call range, or a
 * HERO_GREEN or HERO_RED range with a VILLAIN_RED 3-bet range, listed green then red against the
 * same villain. getRandom shuffles a copy and returns its first element, so each entry is equally
 * likely.
 */
package com.calnenia.preflopplus.training.ranges;

import com.calnenia.preflopplus.ranking.ranges.ComplexRangeType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AvailableRangeForQuizzingPairGenerator {

    /**
     * Shared by every instance and filled only by the static block; getRandom works on a copy and
     * never alters it, so the order here has no effect on selection.
     */
    private static final List<AvailableRangeForQuizzingPair> AVAILABLE_RANGE_PAIRS = new ArrayList<>();

    static {
        // Entry 1 of 45. EP_OPEN is range1 in five entries, the most of any constant, so it is
        // drawn as range1 with chance 5/45 = 1/9.
        AVAILABLE_RANGE_PAIRS.add(
                new AvailableRangeForQuizzingPair(
                        new AvailableRangeForQuizzing("EP Open", ComplexRangeType.EP_OPEN),
                        new AvailableRangeForQuizzing("EP1 Flat", ComplexRangeType.EP_OPEN_VS_EP1_FLAT_VILLAIN_GREEN)
                )
        );
        // Each entry builds its own EP_OPEN range, so the hands are copied into a separate HashSet
        // every time rather than shared between pairs.
        AVAILABLE_RANGE_PAIRS.add(
                new AvailableRangeForQuizzingPair(
                        new AvailableRangeForQuizzing("EP Open", ComplexRangeType.EP_OPEN),
                        new AvailableRangeForQuizzing("MP Flat", ComplexRangeType.EP_OPEN_VS_MP_FLAT_VILLAIN_GREEN)
                )
        );
        // Third EP_OPEN pair; like every open entry, its second range is a VILLAIN_GREEN constant.
        AVAILABLE_RANGE_PAIRS.add(
                new AvailableRangeForQuizzingPair(
                        new AvailableRangeForQuizzing("EP Open", ComplexRangeType.EP_OPEN),
                        new AvailableRangeForQuizzing("CO Flat", ComplexRangeType.EP_OPEN_VS_CO_FLAT_VILLAIN_GREEN)
                )
        );
        // First green/red couple: this entry and the next share both labels and the villain range,
        // and differ only in the hero constant.
        AVAILABLE_RANGE_PAIRS.add(
                new AvailableRangeForQuizzingPair(
                        new AvailableRangeForQuizzing("EP RC", ComplexRangeType.EP_RC_VS_EP1_3_BET_HERO_GREEN),
                        new AvailableRangeForQuizzing("EP1 3-bet", ComplexRangeType.EP_RC_VS_EP1_3_BET_VILLAIN_RED)
                )
        );
        // Both labels match the previous entry, so a caller that shows only labels cannot tell
        // these two pairs apart; only the constant behind range1 differs.
        AVAILABLE_RANGE_PAIRS.add(
                new AvailableRangeForQuizzingPair(
                        new AvailableRangeForQuizzing("EP RC", ComplexRangeType.EP_RC_VS_EP1_3_BET_HERO_RED),
                        new AvailableRangeForQuizzing("EP1 3-bet", ComplexRangeType.EP_RC_VS_EP1_3_BET_VILLAIN_RED)
                )
        );
        // Green half of the couple against MP; each half is a separate entry with its own 1/45
        // chance.
        AVAILABLE_RANGE_PAIRS.add(
                new AvailableRangeForQuizzingPair(
                        new AvailableRangeForQuizzing("EP RC", ComplexRangeType.EP_RC_VS_MP_3_BET_HERO_GREEN),
                        new AvailableRangeForQuizzing("MP 3-bet", ComplexRangeType.EP_RC_VS_MP_3_BET_VILLAIN_RED)
                )
        );
        // Its range2 is a fresh copy of the same VILLAIN_RED constant used one entry earlier.
        AVAILABLE_RANGE_PAIRS.add(
                new AvailableRangeForQuizzingPair(
                        new AvailableRangeForQuizzing("EP RC", ComplexRangeType.EP_RC_VS_MP_3_BET_HERO_RED),
                        new AvailableRangeForQuizzing("MP 3-bet", ComplexRangeType.EP_RC_VS_MP_3_BET_VILLAIN_RED)
                )
        );
        // Fourth EP_OPEN pair, placed after the 3-bet couples; placement does not matter, because
        // getRandom shuffles before choosing.
        AVAILABLE_RANGE_PAIRS.add(
                new AvailableRangeForQuizzingPair(
                        new AvailableRangeForQuizzing("EP Open", ComplexRangeType.EP_OPEN),
                        new AvailableRangeForQuizzing("BB Flat", ComplexRangeType.EP_OPEN_VS_BB_FLAT_VILLAIN_GREEN)
                )
        );
        // Fifth and last EP_OPEN pair.
        AVAILABLE_RANGE_PAIRS.add(
                new AvailableRangeForQuizzingPair(
                        new AvailableRangeForQuizzing("EP Open", ComplexRangeType.EP_OPEN),
                        new AvailableRangeForQuizzing("BTN Flat", ComplexRangeType.EP_OPEN_VS_BTN_FLAT_VILLAIN_GREEN)
                )
        );
        // EP RC couple against CO, again green first and then red.
        AVAILABLE_RANGE_PAIRS.add(
                new AvailableRangeForQuizzingPair(
                        new AvailableRangeForQuizzing("EP RC", ComplexRangeType.EP_RC_VS_CO_3_BET_HERO_GREEN),
                        new AvailableRangeForQuizzing("CO 3-bet", ComplexRangeType.EP_RC_VS_CO_3_BET_VILLAIN_RED)
                )
        );
        // Six of the twelve EP RC entries are now in place; all twelve give that range1 label a
        // 12/45 chance per draw.
        AVAILABLE_RANGE_PAIRS.add(
                new AvailableRangeForQuizzingPair(
                        new AvailableRangeForQuizzing("EP RC", ComplexRangeType.EP_RC_VS_CO_3_BET_HERO_RED),
                        new AvailableRangeForQuizzing("CO 3-bet", ComplexRangeType.EP_RC_VS_CO_3_BET_VILLAIN_RED)
                )
        );
        // Green half against BTN; a couple as a whole is drawn with chance 2/45.
        AVAILABLE_RANGE_PAIRS.add(
                new AvailableRangeForQuizzingPair(
                        new AvailableRangeForQuizzing("EP RC", ComplexRangeType.EP_RC_VS_BTN_3_BET_HERO_GREEN),
                        new AvailableRangeForQuizzing("BTN 3-bet", ComplexRangeType.EP_RC_VS_BTN_3_BET_VILLAIN_RED)
                )
        );
        // The range2 label BTN 3-bet is also used by the MP RC and CO RC couples over different
        // villain constants, so labels do not identify a range uniquely.
        AVAILABLE_RANGE_PAIRS.add(
                new AvailableRangeForQuizzingPair(
                        new AvailableRangeForQuizzing("EP RC", ComplexRangeType.EP_RC_VS_BTN_3_BET_HERO_RED),
                        new AvailableRangeForQuizzing("BTN 3-bet", ComplexRangeType.EP_RC_VS_BTN_3_BET_VILLAIN_RED)
                )
        );
        // EP RC couple against SB, green half.
        AVAILABLE_RANGE_PAIRS.add(
                new AvailableRangeForQuizzingPair(
                        new AvailableRangeForQuizzing("EP RC", ComplexRangeType.EP_RC_VS_SB_3_BET_HERO_GREEN),
                        new AvailableRangeForQuizzing("SB 3-bet", ComplexRangeType.EP_RC_VS_SB_3_BET_VILLAIN_RED)
                )
        );
        // With the SB couple, ten of the twelve EP RC entries are in place.
        AVAILABLE_RANGE_PAIRS.add(
                new AvailableRangeForQuizzingPair(
                        new AvailableRangeForQuizzing("EP RC", ComplexRangeType.EP_RC_VS_SB_3_BET_HERO_RED),
                        new AvailableRangeForQuizzing("SB 3-bet", ComplexRangeType.EP_RC_VS_SB_3_BET_VILLAIN_RED)
                )
        );
        // Last of the six EP RC couples, against BB.
        AVAILABLE_RANGE_PAIRS.add(
                new AvailableRangeForQuizzingPair(
                        new AvailableRangeForQuizzing("EP RC", ComplexRangeType.EP_RC_VS_BB_3_BET_HERO_GREEN),
                        new AvailableRangeForQuizzing("BB 3-bet", ComplexRangeType.EP_RC_VS_BB_3_BET_VILLAIN_RED)
                )
        );
        // Twelfth EP RC entry; the EP block ends here with 17 entries (5 open, 12 RC).
        AVAILABLE_RANGE_PAIRS.add(
                new AvailableRangeForQuizzingPair(
                        new AvailableRangeForQuizzing("EP RC", ComplexRangeType.EP_RC_VS_BB_3_BET_HERO_RED),
                        new AvailableRangeForQuizzing("BB 3-bet", ComplexRangeType.EP_RC_VS_BB_3_BET_VILLAIN_RED)
                )
        );
        // The MP block starts with three MP_OPEN pairs, so MP_OPEN is range1 with chance 3/45 =
        // 1/15.
        AVAILABLE_RANGE_PAIRS.add(
                new AvailableRangeForQuizzingPair(
                        new AvailableRangeForQuizzing("MP Open", ComplexRangeType.MP_OPEN),
                        new AvailableRangeForQuizzing("CO Flat", ComplexRangeType.MP_OPEN_VS_CO_FLAT_VILLAIN_GREEN)
                )
        );
        // A new MP_OPEN copy is built for this entry, as for every other.
        AVAILABLE_RANGE_PAIRS.add(
                new AvailableRangeForQuizzingPair(
                        new AvailableRangeForQuizzing("MP Open", ComplexRangeType.MP_OPEN),
                        new AvailableRangeForQuizzing("BTN Flat", ComplexRangeType.MP_OPEN_VS_BTN_FLAT_VILLAIN_GREEN)
                )
        );
        // The label BB Flat recurs in the EP, CO and BTN open entries over different villain
        // constants.
        AVAILABLE_RANGE_PAIRS.add(
                new AvailableRangeForQuizzingPair(
                        new AvailableRangeForQuizzing("MP Open", ComplexRangeType.MP_OPEN),
                        new AvailableRangeForQuizzing("BB Flat", ComplexRangeType.MP_OPEN_VS_BB_FLAT_VILLAIN_GREEN)
                )
        );
        // The MP RC couples face four villains (CO, BTN, SB, BB), with a green and a red entry
        // each, eight in all; there are none against EP1 or MP.
        AVAILABLE_RANGE_PAIRS.add(
                new AvailableRangeForQuizzingPair(
                        new AvailableRangeForQuizzing("MP RC", ComplexRangeType.MP_RC_VS_CO_3_BET_HERO_GREEN),
                        new AvailableRangeForQuizzing("CO 3-bet", ComplexRangeType.MP_RC_VS_CO_3_BET_VILLAIN_RED)
                )
        );
        // Shares its range2 constant with the entry above.
        AVAILABLE_RANGE_PAIRS.add(
                new AvailableRangeForQuizzingPair(
                        new AvailableRangeForQuizzing("MP RC", ComplexRangeType.MP_RC_VS_CO_3_BET_HERO_RED),
                        new AvailableRangeForQuizzing("CO 3-bet", ComplexRangeType.MP_RC_VS_CO_3_BET_VILLAIN_RED)
                )
        );
        // Green half against BTN.
        AVAILABLE_RANGE_PAIRS.add(
                new AvailableRangeForQuizzingPair(
                        new AvailableRangeForQuizzing("MP RC", ComplexRangeType.MP_RC_VS_BTN_3_BET_HERO_GREEN),
                        new AvailableRangeForQuizzing("BTN 3-bet", ComplexRangeType.MP_RC_VS_BTN_3_BET_VILLAIN_RED)
                )
        );
        // Only the HERO_RED constant differs from the previous entry.
        AVAILABLE_RANGE_PAIRS.add(
                new AvailableRangeForQuizzingPair(
                        new AvailableRangeForQuizzing("MP RC", ComplexRangeType.MP_RC_VS_BTN_3_BET_HERO_RED),
                        new AvailableRangeForQuizzing("BTN 3-bet", ComplexRangeType.MP_RC_VS_BTN_3_BET_VILLAIN_RED)
                )
        );
        // The range2 label SB 3-bet recurs in the EP, CO and BTN RC couples over different villain
        // constants.
        AVAILABLE_RANGE_PAIRS.add(
                new AvailableRangeForQuizzingPair(
                        new AvailableRangeForQuizzing("MP RC", ComplexRangeType.MP_RC_VS_SB_3_BET_HERO_GREEN),
                        new AvailableRangeForQuizzing("SB 3-bet", ComplexRangeType.MP_RC_VS_SB_3_BET_VILLAIN_RED)
                )
        );
        // Red half against SB.
        AVAILABLE_RANGE_PAIRS.add(
                new AvailableRangeForQuizzingPair(
                        new AvailableRangeForQuizzing("MP RC", ComplexRangeType.MP_RC_VS_SB_3_BET_HERO_RED),
                        new AvailableRangeForQuizzing("SB 3-bet", ComplexRangeType.MP_RC_VS_SB_3_BET_VILLAIN_RED)
                )
        );
        // Green half against BB, the last MP couple.
        AVAILABLE_RANGE_PAIRS.add(
                new AvailableRangeForQuizzingPair(
                        new AvailableRangeForQuizzing("MP RC", ComplexRangeType.MP_RC_VS_BB_3_BET_HERO_GREEN),
                        new AvailableRangeForQuizzing("BB 3-bet", ComplexRangeType.MP_RC_VS_BB_3_BET_VILLAIN_RED)
                )
        );
        // The MP block closes with 11 entries (3 open, 8 RC).
        AVAILABLE_RANGE_PAIRS.add(
                new AvailableRangeForQuizzingPair(
                        new AvailableRangeForQuizzing("MP RC", ComplexRangeType.MP_RC_VS_BB_3_BET_HERO_RED),
                        new AvailableRangeForQuizzing("BB 3-bet", ComplexRangeType.MP_RC_VS_BB_3_BET_VILLAIN_RED)
                )
        );
        // The CO block starts with two CO_OPEN pairs, so CO_OPEN is range1 in 2 of 45 entries.
        AVAILABLE_RANGE_PAIRS.add(
                new AvailableRangeForQuizzingPair(
                        new AvailableRangeForQuizzing("CO Open", ComplexRangeType.CO_OPEN),
                        new AvailableRangeForQuizzing("BTN Flat", ComplexRangeType.CO_OPEN_VS_BTN_FLAT_VILLAIN_GREEN)
                )
        );
        // CO_OPEN gets a fresh hand-set copy here as well.
        AVAILABLE_RANGE_PAIRS.add(
                new AvailableRangeForQuizzingPair(
                        new AvailableRangeForQuizzing("CO Open", ComplexRangeType.CO_OPEN),
                        new AvailableRangeForQuizzing("BB Flat", ComplexRangeType.CO_OPEN_VS_BB_FLAT_VILLAIN_GREEN)
                )
        );
        // The CO RC couples against BTN, SB and BB follow, six entries in all.
        AVAILABLE_RANGE_PAIRS.add(
                new AvailableRangeForQuizzingPair(
                        new AvailableRangeForQuizzing("CO RC", ComplexRangeType.CO_RC_VS_BTN_3_BET_HERO_GREEN),
                        new AvailableRangeForQuizzing("BTN 3-bet", ComplexRangeType.CO_RC_VS_BTN_3_BET_VILLAIN_RED)
                )
        );
        // Red half against BTN.
        AVAILABLE_RANGE_PAIRS.add(
                new AvailableRangeForQuizzingPair(
                        new AvailableRangeForQuizzing("CO RC", ComplexRangeType.CO_RC_VS_BTN_3_BET_HERO_RED),
                        new AvailableRangeForQuizzing("BTN 3-bet", ComplexRangeType.CO_RC_VS_BTN_3_BET_VILLAIN_RED)
                )
        );
        // Green half against SB.
        AVAILABLE_RANGE_PAIRS.add(
                new AvailableRangeForQuizzingPair(
                        new AvailableRangeForQuizzing("CO RC", ComplexRangeType.CO_RC_VS_SB_3_BET_HERO_GREEN),
                        new AvailableRangeForQuizzing("SB 3-bet", ComplexRangeType.CO_RC_VS_SB_3_BET_VILLAIN_RED)
                )
        );
        // Red half against SB.
        AVAILABLE_RANGE_PAIRS.add(
                new AvailableRangeForQuizzingPair(
                        new AvailableRangeForQuizzing("CO RC", ComplexRangeType.CO_RC_VS_SB_3_BET_HERO_RED),
                        new AvailableRangeForQuizzing("SB 3-bet", ComplexRangeType.CO_RC_VS_SB_3_BET_VILLAIN_RED)
                )
        );
        // Green half against BB.
        AVAILABLE_RANGE_PAIRS.add(
                new AvailableRangeForQuizzingPair(
                        new AvailableRangeForQuizzing("CO RC", ComplexRangeType.CO_RC_VS_BB_3_BET_HERO_GREEN),
                        new AvailableRangeForQuizzing("BB 3-bet", ComplexRangeType.CO_RC_VS_BB_3_BET_VILLAIN_RED)
                )
        );
        // The CO block ends with 8 entries (2 open, 6 RC).
        AVAILABLE_RANGE_PAIRS.add(
                new AvailableRangeForQuizzingPair(
                        new AvailableRangeForQuizzing("CO RC", ComplexRangeType.CO_RC_VS_BB_3_BET_HERO_RED),
                        new AvailableRangeForQuizzing("BB 3-bet", ComplexRangeType.CO_RC_VS_BB_3_BET_VILLAIN_RED)
                )
        );
        // The BTN block starts with two BTN_OPEN pairs, against the SB and BB flats.
        AVAILABLE_RANGE_PAIRS.add(
                new AvailableRangeForQuizzingPair(
                        new AvailableRangeForQuizzing("BTN Open", ComplexRangeType.BTN_OPEN),
                        new AvailableRangeForQuizzing("SB Flat", ComplexRangeType.BTN_OPEN_VS_SB_FLAT_VILLAIN_GREEN)
                )
        );
        // The range2 label BB Flat is the same one used by the EP, MP and CO open pairs.
        AVAILABLE_RANGE_PAIRS.add(
                new AvailableRangeForQuizzingPair(
                        new AvailableRangeForQuizzing("BTN Open", ComplexRangeType.BTN_OPEN),
                        new AvailableRangeForQuizzing("BB Flat", ComplexRangeType.BTN_OPEN_VS_BB_FLAT_VILLAIN_GREEN)
                )
        );
        // The BTN RC couples against SB and BB follow, four entries in all.
        AVAILABLE_RANGE_PAIRS.add(
                new AvailableRangeForQuizzingPair(
                        new AvailableRangeForQuizzing("BTN RC", ComplexRangeType.BTN_RC_VS_SB_3_BET_HERO_GREEN),
                        new AvailableRangeForQuizzing("SB 3-bet", ComplexRangeType.BTN_RC_VS_SB_3_BET_VILLAIN_RED)
                )
        );
        // Red half against SB.
        AVAILABLE_RANGE_PAIRS.add(
                new AvailableRangeForQuizzingPair(
                        new AvailableRangeForQuizzing("BTN RC", ComplexRangeType.BTN_RC_VS_SB_3_BET_HERO_RED),
                        new AvailableRangeForQuizzing("SB 3-bet", ComplexRangeType.BTN_RC_VS_SB_3_BET_VILLAIN_RED)
                )
        );
        // Green half against BB.
        AVAILABLE_RANGE_PAIRS.add(
                new AvailableRangeForQuizzingPair(
                        new AvailableRangeForQuizzing("BTN RC", ComplexRangeType.BTN_RC_VS_BB_3_BET_HERO_GREEN),
                        new AvailableRangeForQuizzing("BB 3-bet", ComplexRangeType.BTN_RC_VS_BB_3_BET_VILLAIN_RED)
                )
        );
        // The BTN block ends with 6 entries (2 open, 4 RC).
        AVAILABLE_RANGE_PAIRS.add(
                new AvailableRangeForQuizzingPair(
                        new AvailableRangeForQuizzing("BTN RC", ComplexRangeType.BTN_RC_VS_BB_3_BET_HERO_RED),
                        new AvailableRangeForQuizzing("BB 3-bet", ComplexRangeType.BTN_RC_VS_BB_3_BET_VILLAIN_RED)
                )
        );
        // The only SB_OPEN entry, and the only one whose second label is BB Call; SB_OPEN is
        // range1 with chance 1/45.
        AVAILABLE_RANGE_PAIRS.add(
                new AvailableRangeForQuizzingPair(
                        new AvailableRangeForQuizzing("SB Open", ComplexRangeType.SB_OPEN),
                        new AvailableRangeForQuizzing("BB Call", ComplexRangeType.SB_OPEN_VS_BB_CALL_VILLAIN_GREEN)
                )
        );
        // The single SB RC couple, against BB only.
        AVAILABLE_RANGE_PAIRS.add(
                new AvailableRangeForQuizzingPair(
                        new AvailableRangeForQuizzing("SB RC", ComplexRangeType.SB_RC_VS_BB_3_BET_HERO_GREEN),
                        new AvailableRangeForQuizzing("BB 3-bet", ComplexRangeType.SB_RC_VS_BB_3_BET_VILLAIN_RED)
                )
        );
        // The last of 45 entries; a table this size means the shuffled copy in getRandom always
        // has an element at index 0.
        AVAILABLE_RANGE_PAIRS.add(
                new AvailableRangeForQuizzingPair(
                        new AvailableRangeForQuizzing("SB RC", ComplexRangeType.SB_RC_VS_BB_3_BET_HERO_RED),
                        new AvailableRangeForQuizzing("BB 3-bet", ComplexRangeType.SB_RC_VS_BB_3_BET_VILLAIN_RED)
                )
        );
    }

    /**
     * Returns one of the static pair objects itself, not a copy, so repeated calls can return the
     * same instance.
     */
    public AvailableRangeForQuizzingPair getRandom() {
        // Shuffling a copy leaves the shared static list in its declared order, at the cost of one
        // new 45-element list per call.
        List<AvailableRangeForQuizzingPair> availableRangeForQuizzingPairs = new ArrayList<>(AVAILABLE_RANGE_PAIRS);
        // Collections.shuffle without a Random argument uses its own default source, and taking
        // index 0 after a full shuffle gives each entry a 1/45 chance.
        Collections.shuffle(availableRangeForQuizzingPairs);
        return availableRangeForQuizzingPairs.get(0);
    }
}
