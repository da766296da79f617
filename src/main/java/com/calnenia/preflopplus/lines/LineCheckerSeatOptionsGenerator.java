/*
 * Lists the seats present at each table size, from the earliest seat to act preflop through to the
 * blinds. The static block fills the map once, and getForTablesize hands out a copy of the
 * requested list.
 */
package com.calnenia.preflopplus.lines;

import com.calnenia.preflopplus.nash.SeatPosition;
import com.calnenia.preflopplus.nash.TableSize;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LineCheckerSeatOptionsGenerator {
    /**
     * The lists come from Arrays.asList, so they are fixed-size; callers only ever receive copies.
     */
    private static final Map<TableSize, List<SeatPosition>> SEAT_POSITIONS = new HashMap<>();

    static {
        SEAT_POSITIONS.put(TableSize.NINE, Arrays.asList(
                SeatPosition.UTG, SeatPosition.UTG1, SeatPosition.MP1, SeatPosition.MP2,
                SeatPosition.MP3, SeatPosition.CO, SeatPosition.BTN,SeatPosition.SB,
                SeatPosition.BB
        ));
        SEAT_POSITIONS.put(TableSize.EIGHT, Arrays.asList(
                SeatPosition.UTG, SeatPosition.UTG1, SeatPosition.MP1, SeatPosition.MP2, SeatPosition.CO,
                SeatPosition.BTN,SeatPosition.SB, SeatPosition.BB));
        SEAT_POSITIONS.put(TableSize.SEVEN, Arrays.asList(
                SeatPosition.UTG, SeatPosition.MP1, SeatPosition.MP2,
                SeatPosition.CO, SeatPosition.BTN,SeatPosition.SB, SeatPosition.BB));
        SEAT_POSITIONS.put(TableSize.SIX, Arrays.asList(
                SeatPosition.UTG, SeatPosition.MP, SeatPosition.CO,
                SeatPosition.BTN,SeatPosition.SB, SeatPosition.BB));
        SEAT_POSITIONS.put(TableSize.FIVE, Arrays.asList(
                SeatPosition.UTG, SeatPosition.CO,
                SeatPosition.BTN,SeatPosition.SB, SeatPosition.BB));
        SEAT_POSITIONS.put(TableSize.FOUR, Arrays.asList(
                SeatPosition.CO,
                SeatPosition.BTN,SeatPosition.SB, SeatPosition.BB));
        SEAT_POSITIONS.put(TableSize.THREE, Arrays.asList(
                SeatPosition.BTN,SeatPosition.SB, SeatPosition.BB));
        SEAT_POSITIONS.put(TableSize.TWO, Arrays.asList(SeatPosition.SB, SeatPosition.BB));
    }

    /**
     * Returns a new ArrayList, so callers can add or remove seats without touching the shared
     * list. For a table size with no entry the map returns null, and the ArrayList constructor
     * then throws a NullPointerException.
     */
    public List<SeatPosition> getForTablesize(TableSize tablesize) {
        return new ArrayList<>(SEAT_POSITIONS.get(tablesize));
    }
}
