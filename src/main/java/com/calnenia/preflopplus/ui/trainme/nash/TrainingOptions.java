/*
 * Serializable filters for generating training puzzles: allowed shove-or-call modes, antes, table
 * sizes, effective stack ranges and seat positions, plus a marginal-spots flag. Each filter starts
 * as a mutable set copied from a default list kept alongside it. The getters return those live
 * sets, so callers can add and remove entries in place. ensureOptionsSetCorrectly refills any
 * filter that has been emptied from its default.
 */
package com.calnenia.preflopplus.ui.trainme.nash;

import com.calnenia.preflopplus.nash.Ante;
import com.calnenia.preflopplus.nash.SeatPosition;
import com.calnenia.preflopplus.nash.ShoveOrCall;
import com.calnenia.preflopplus.nash.TableSize;
import com.calnenia.preflopplus.ui.trainme.EffectiveStacksizeRange;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TrainingOptions implements Serializable {

    private static final long serialVersionUID = -4834665768642232798L;

    private List<ShoveOrCall> defaultShoveOrCalls;
    private List<Ante> defaultAntes;
    private List<TableSize> defaultTablesizes;
    private List<EffectiveStacksizeRange> defaultStacksizes;

    private Set<ShoveOrCall> shoveOrCalls;
    private Set<Ante> antes;
    private Set<TableSize> tableSizes;
    private Set<EffectiveStacksizeRange> stacksizes;
    private Set<SeatPosition> seatPositions;
    /**
     * Defaults to true; neither constructor changes it.
     */
    private boolean marginalSpotsOnly = true;

    public TrainingOptions(List<ShoveOrCall> shoveOrCalls, List<Ante> antes, List<TableSize> tableSizes, List<SeatPosition> seatPositions) {

        this.defaultShoveOrCalls = shoveOrCalls;
        this.defaultAntes = antes;
        this.defaultTablesizes = tableSizes;
        // Stack ranges are not a constructor argument, so every EffectiveStacksizeRange value is
        // the default.
        this.defaultStacksizes = Arrays.asList(EffectiveStacksizeRange.values());
        this.seatPositions = new HashSet<>(seatPositions);

        this.shoveOrCalls = new HashSet<>(defaultShoveOrCalls);
        this.antes = new HashSet<>(defaultAntes);
        this.tableSizes = new HashSet<>(this.defaultTablesizes);
        this.stacksizes = new HashSet<>(this.defaultStacksizes);

    }

    public TrainingOptions() {
        this(
                Arrays.asList(ShoveOrCall.values()),
                Arrays.asList(Ante.values()),
                Arrays.asList(TableSize.values()),
                Arrays.asList(SeatPosition.values())
        );
    }

    public Set<SeatPosition> getSeatPositions() {
        return seatPositions;
    }

    public void setMarginalSpotsOnly(boolean marginalSpotsOnly) {
        this.marginalSpotsOnly = marginalSpotsOnly;
    }

    public boolean isMarginalSpotsOnly() {
        return marginalSpotsOnly;
    }

    public Set<ShoveOrCall> getShoveOrCalls() {
        return shoveOrCalls;
    }

    public Set<Ante> getAntes() {
        return antes;
    }

    public Set<TableSize> getTableSizes() {
        return tableSizes;
    }

    public Set<EffectiveStacksizeRange> getStacksizeRanges() {
        return stacksizes;
    }

    public void ensureOptionsSetCorrectly() {
        // An empty filter gets a new set rather than being refilled in place, so a set taken from
        // a getter before this call is no longer the one the options use.
        if (shoveOrCalls.isEmpty()) {
            shoveOrCalls = new HashSet<>(defaultShoveOrCalls);
        }
        if (antes.isEmpty()) {
            antes = new HashSet<>(defaultAntes);
        }
        if (tableSizes.isEmpty()) {
            tableSizes = new HashSet<>(defaultTablesizes);
        }
        if (stacksizes.isEmpty()) {
            stacksizes = new HashSet<>(defaultStacksizes);
        }
        // Seat positions keep no default list, so an empty set is refilled with every SeatPosition
        // value, not the list given to the constructor.
        if (seatPositions.isEmpty()) {
            seatPositions = new HashSet<>(Arrays.asList(SeatPosition.values()));
        }
    }

}
