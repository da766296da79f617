/*
 * Builds the hero and villain seat choices for a chart state from fixed seat tables keyed by table
 * size. generateOptionsFor chooses tables by ShoveOrCall: shove offers hero seats only, call and
 * rejam pair shove seats as villains with call seats as heroes, call-rejam uses the reversed
 * tables, and any other value offers every position. After a villain is chosen,
 * adjustHeroesForSelectedVillain narrows the hero list to the seats listed after that villain.
 */
package com.calnenia.preflopplus.nash;

import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AvailableOptionsGenerator {

    /**
     * Shove seats for each table size are every seat from the first listed through SB, without BB,
     * in table order.
     */
    private static final Map<TableSize, List<SeatPosition>> SHOVE_SEAT_POSITIONS = new HashMap<>();
    /**
     * Each call list is the shove list for the same size with its first seat dropped and BB
     * appended: for SIX, UTG, MP, CO, BTN, SB becomes MP, CO, BTN, SB, BB.
     */
    private static final Map<TableSize, List<SeatPosition>> CALL_SEAT_POSITIONS = new HashMap<>();
    /**
     * Rejam villain lists are the call lists in reverse, starting from BB: for SIX, BB, SB, BTN,
     * CO, MP.
     */
    private static final Map<TableSize, List<SeatPosition>> CALL_REJAM_SEAT_POSITIONS_VILLAINS = new HashMap<>();
    /**
     * Rejam hero lists are the shove lists in reverse, starting from SB: for SIX, SB, BTN, CO, MP,
     * UTG.
     */
    private static final Map<TableSize, List<SeatPosition>> CALL_REJAM_SEAT_POSITIONS_HEROES = new HashMap<>();

    static {
        // Every table size from TWO to NINE gets an entry in all four maps; the lists come from
        // Arrays.asList or singletonList and are fixed-size, and each call only reads them,
        // copying their seats into new position lists.
        SHOVE_SEAT_POSITIONS.put(TableSize.NINE, Arrays.asList(SeatPosition.UTG, SeatPosition.UTG1, SeatPosition.MP1,
                SeatPosition.MP2, SeatPosition.MP3, SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB));
        SHOVE_SEAT_POSITIONS.put(TableSize.EIGHT, Arrays.asList(SeatPosition.UTG, SeatPosition.UTG1, SeatPosition.MP1,
                SeatPosition.MP2, SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB));
        SHOVE_SEAT_POSITIONS.put(TableSize.SEVEN, Arrays.asList(SeatPosition.UTG, SeatPosition.MP1,
                SeatPosition.MP2, SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB));
        SHOVE_SEAT_POSITIONS.put(TableSize.SIX, Arrays.asList(SeatPosition.UTG, SeatPosition.MP,
                SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB));
        SHOVE_SEAT_POSITIONS.put(TableSize.FIVE, Arrays.asList(SeatPosition.UTG, SeatPosition.CO,
                SeatPosition.BTN, SeatPosition.SB));
        SHOVE_SEAT_POSITIONS.put(TableSize.FOUR, Arrays.asList(SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB));
        SHOVE_SEAT_POSITIONS.put(TableSize.THREE, Arrays.asList(SeatPosition.BTN, SeatPosition.SB));
        SHOVE_SEAT_POSITIONS.put(TableSize.TWO, Collections.singletonList(SeatPosition.SB));

        CALL_SEAT_POSITIONS.put(TableSize.NINE, Arrays.asList(SeatPosition.UTG1, SeatPosition.MP1, SeatPosition.MP2,
                SeatPosition.MP3, SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB));
        CALL_SEAT_POSITIONS.put(TableSize.EIGHT, Arrays.asList(SeatPosition.UTG1, SeatPosition.MP1,
                SeatPosition.MP2, SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB));
        CALL_SEAT_POSITIONS.put(TableSize.SEVEN, Arrays.asList(SeatPosition.MP1,
                SeatPosition.MP2, SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB));
        CALL_SEAT_POSITIONS.put(TableSize.SIX, Arrays.asList(SeatPosition.MP, SeatPosition.CO,
                SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB));
        CALL_SEAT_POSITIONS.put(TableSize.FIVE, Arrays.asList(SeatPosition.CO,
                SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB));
        CALL_SEAT_POSITIONS.put(TableSize.FOUR, Arrays.asList(SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB));
        CALL_SEAT_POSITIONS.put(TableSize.THREE, Arrays.asList(SeatPosition.SB, SeatPosition.BB));
        CALL_SEAT_POSITIONS.put(TableSize.TWO, Collections.singletonList(SeatPosition.BB));

        CALL_REJAM_SEAT_POSITIONS_VILLAINS.put(TableSize.NINE, Arrays.asList(SeatPosition.BB, SeatPosition.SB,
                SeatPosition.BTN, SeatPosition.CO, SeatPosition.MP3, SeatPosition.MP2,
                SeatPosition.MP1, SeatPosition.UTG1));
        CALL_REJAM_SEAT_POSITIONS_VILLAINS.put(TableSize.EIGHT, Arrays.asList(SeatPosition.BB, SeatPosition.SB,
                SeatPosition.BTN, SeatPosition.CO, SeatPosition.MP2, SeatPosition.MP1, SeatPosition.UTG1));
        CALL_REJAM_SEAT_POSITIONS_VILLAINS.put(TableSize.SEVEN, Arrays.asList(SeatPosition.BB, SeatPosition.SB,
                SeatPosition.BTN, SeatPosition.CO, SeatPosition.MP2, SeatPosition.MP1));
        CALL_REJAM_SEAT_POSITIONS_VILLAINS.put(TableSize.SIX, Arrays.asList(SeatPosition.BB, SeatPosition.SB,
                SeatPosition.BTN, SeatPosition.CO, SeatPosition.MP));
        CALL_REJAM_SEAT_POSITIONS_VILLAINS.put(TableSize.FIVE, Arrays.asList(SeatPosition.BB, SeatPosition.SB,
                SeatPosition.BTN, SeatPosition.CO));
        CALL_REJAM_SEAT_POSITIONS_VILLAINS.put(TableSize.FOUR, Arrays.asList(SeatPosition.BB, SeatPosition.SB, SeatPosition.BTN));
        CALL_REJAM_SEAT_POSITIONS_VILLAINS.put(TableSize.THREE, Arrays.asList(SeatPosition.BB, SeatPosition.SB));
        CALL_REJAM_SEAT_POSITIONS_VILLAINS.put(TableSize.TWO, Collections.singletonList(SeatPosition.BB));

        CALL_REJAM_SEAT_POSITIONS_HEROES.put(TableSize.NINE, Arrays.asList(SeatPosition.SB,
                SeatPosition.BTN, SeatPosition.CO, SeatPosition.MP3, SeatPosition.MP2,
                SeatPosition.MP1, SeatPosition.UTG1, SeatPosition.UTG));
        CALL_REJAM_SEAT_POSITIONS_HEROES.put(TableSize.EIGHT, Arrays.asList(SeatPosition.SB,
                SeatPosition.BTN, SeatPosition.CO, SeatPosition.MP2, SeatPosition.MP1, SeatPosition.UTG1,
                SeatPosition.UTG));
        CALL_REJAM_SEAT_POSITIONS_HEROES.put(TableSize.SEVEN, Arrays.asList(SeatPosition.SB,
                SeatPosition.BTN, SeatPosition.CO, SeatPosition.MP2, SeatPosition.MP1, SeatPosition.UTG));
        CALL_REJAM_SEAT_POSITIONS_HEROES.put(TableSize.SIX, Arrays.asList(SeatPosition.SB,
                SeatPosition.BTN, SeatPosition.CO, SeatPosition.MP, SeatPosition.UTG));
        CALL_REJAM_SEAT_POSITIONS_HEROES.put(TableSize.FIVE, Arrays.asList(SeatPosition.SB,
                SeatPosition.BTN, SeatPosition.CO, SeatPosition.UTG));
        CALL_REJAM_SEAT_POSITIONS_HEROES.put(TableSize.FOUR, Arrays.asList(SeatPosition.SB, SeatPosition.BTN, SeatPosition.CO));
        CALL_REJAM_SEAT_POSITIONS_HEROES.put(TableSize.THREE, Arrays.asList(SeatPosition.SB, SeatPosition.BTN));
        CALL_REJAM_SEAT_POSITIONS_HEROES.put(TableSize.TWO, Collections.singletonList(SeatPosition.SB));
    }


    /**
     * Each call returns freshly built lists with multiVillain set to false.
     */
    public AvailableOptions generateOptionsFor(NashChartState recommenderState) {
        List<VillainPosition> villainPositions = Collections.emptyList();
        List<HeroPosition> heroPositions = Collections.emptyList();

        TableSize tableSize = recommenderState.getTableSize();
        PreFlopPlusLogger.i("Configuring options for [" + recommenderState.getShoveOrCall() + "] and players [" + tableSize.getPlayersCount() + "]");

        // Shove offers hero seats only; villainPositions stays the immutable empty list.
        if (ShoveOrCall.SHOVE == recommenderState.getShoveOrCall()) {
            heroPositions = new ArrayList<>();
            List<SeatPosition> seatPositions = SHOVE_SEAT_POSITIONS.get(tableSize);
            for (SeatPosition seatPosition : seatPositions) {
                heroPositions.add(HeroPosition.fromSeatPosition(seatPosition));
            }
        } else if ((ShoveOrCall.CALL == recommenderState.getShoveOrCall()) || (ShoveOrCall.REJAM == recommenderState.getShoveOrCall())) {
            // Call and rejam share one setup: villains come from the seats that can shove and
            // heroes from the seats that can call, so for SIX the villains are UTG, MP, CO, BTN,
            // SB and the heroes MP, CO, BTN, SB, BB.
            villainPositions = new ArrayList<>();
            heroPositions = new ArrayList<>();
            List<SeatPosition> villainSeatPositions = SHOVE_SEAT_POSITIONS.get(tableSize);
            for (SeatPosition villainSeatPosition : villainSeatPositions) {
                villainPositions.add(VillainPosition.fromSeatPosition(villainSeatPosition));
            }
            List<SeatPosition> heroSeatPositions = CALL_SEAT_POSITIONS.get(tableSize);
            for (SeatPosition seatPosition : heroSeatPositions) {
                heroPositions.add(HeroPosition.fromSeatPosition(seatPosition));
            }
        } else if (ShoveOrCall.CALL_REJAM == recommenderState.getShoveOrCall()) {
            // Call-rejam lists run from the blinds backwards, so when
            // adjustHeroesForSelectedVillain keeps the heroes listed after the villain, those are
            // the earlier seats in table order.
            heroPositions = new ArrayList<>();
            villainPositions = new ArrayList<>();
            List<SeatPosition> heroSeatPositions = CALL_REJAM_SEAT_POSITIONS_HEROES.get(tableSize);
            for (SeatPosition seatPosition : heroSeatPositions) {
                heroPositions.add(HeroPosition.fromSeatPosition(seatPosition));
            }
            List<SeatPosition> villainSeatPositions = CALL_REJAM_SEAT_POSITIONS_VILLAINS.get(tableSize);
            for (SeatPosition seatPosition : villainSeatPositions) {
                villainPositions.add(VillainPosition.fromSeatPosition(seatPosition));
            }
        } else {
            // Any other ShoveOrCall value, including null, falls back to every hero and every
            // villain constant.
            villainPositions = new ArrayList<>(Arrays.asList(VillainPosition.values()));
            heroPositions = new ArrayList<>(Arrays.asList(HeroPosition.values()));
        }

        PreFlopPlusLogger.i("Found [" + villainPositions.size() + "] villain options and [" + heroPositions.size() + "] hero options");
        return new AvailableOptions(villainPositions, heroPositions, false);
    }


    /**
     * Finds the villain's seat in the hero list and returns a new list of only the heroes after
     * it; if the seat is not listed, the same list instance comes back unchanged. Example for SIX
     * call: heroes MP, CO, BTN, SB, BB with villain CO gives BTN, SB, BB, while villain UTG is
     * absent and leaves the list as is. For SIX call-rejam, heroes SB, BTN, CO, MP, UTG with
     * villain BTN gives CO, MP, UTG.
     */
    public List<HeroPosition> adjustHeroesForSelectedVillain(VillainPosition villainPosition, List<HeroPosition> heroPositions) {
        int villainPos = heroPositions.indexOf(HeroPosition.fromSeatPosition(villainPosition.getSeatPosition()));
        if (villainPos >= 0) {
            List<HeroPosition> adjustedHeroPositions = new ArrayList<>();
            for (int i = 0; i < heroPositions.size(); i++) {
                HeroPosition heroPosition = heroPositions.get(i);
                // Strictly greater drops the villain's own seat along with every seat before it.
                if (i > villainPos) {
                    adjustedHeroPositions.add(heroPosition);
                }
            }
            heroPositions = adjustedHeroPositions;
        }
        return heroPositions;
    }

}
