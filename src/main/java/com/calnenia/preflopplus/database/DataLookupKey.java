/*
 * An immutable six-part key that names one slice of Nash data: mode, ante, table size, hero
 * position, villain position and effective stack size. NashRawData carries one as its label, and
 * OpenRangeDatabase reads the ante, table size, hero position and stack size from it to find a CSV
 * row. equals and hashCode cover all six fields, so the key works in hash-based collections.
 */
package com.calnenia.preflopplus.database;

import com.calnenia.preflopplus.nash.Ante;
import com.calnenia.preflopplus.nash.EffectiveStacksize;
import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.nash.ShoveOrCall;
import com.calnenia.preflopplus.nash.TableSize;
import com.calnenia.preflopplus.nash.VillainPosition;

import java.util.Objects;

public class DataLookupKey {

    private final ShoveOrCall shoveOrCall;
    private final Ante ante;
    private final TableSize tableSize;
    private final EffectiveStacksize stacksize;
    private final HeroPosition heroPosition;
    private final VillainPosition villainPosition;

    /**
     * The parameter order differs from the field order, because stacksize comes last. Callers such
     * as NashRawData.getDefaultRawData must pass the arguments in this order, not the field order.
     */
    public DataLookupKey(final ShoveOrCall shoveOrCall,
                         final Ante ante,
                         final TableSize tableSize,
                         final HeroPosition heroPosition,
                         final VillainPosition villainPosition,
                         final EffectiveStacksize stacksize) {
        this.shoveOrCall = shoveOrCall;
        this.ante = ante;
        this.tableSize = tableSize;
        this.stacksize = stacksize;
        this.heroPosition = heroPosition;
        this.villainPosition = villainPosition;
    }

    public ShoveOrCall getShoveOrCall() {
        return shoveOrCall;
    }

    public Ante getAnte() {
        return ante;
    }

    public TableSize getTableSize() {
        return tableSize;
    }

    public EffectiveStacksize getStacksize() {
        return stacksize;
    }

    public HeroPosition getHeroPosition() {
        return heroPosition;
    }

    public VillainPosition getVillainPosition() {
        return villainPosition;
    }

    @Override
    public boolean equals(final Object object) {
        if (this == object) { return true; }
        if (object == null || getClass() != object.getClass()) { return false; }
        final DataLookupKey that = (DataLookupKey) object;
        // All six fields must match by reference (==). A key that differs only in villain position
        // is a different key.
        return shoveOrCall == that.shoveOrCall && ante == that.ante && tableSize == that.tableSize && stacksize == that.stacksize && heroPosition == that.heroPosition && villainPosition == that.villainPosition;
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares.
        return Objects.hash(shoveOrCall, ante, tableSize, stacksize, heroPosition, villainPosition);
    }

    @Override
    public String toString() {
        // Used in the log messages of OpenRangeDatabase, so changing this format changes those
        // logs.
        return "DataLookupKey{" +
                "shoveOrCall=" + shoveOrCall +
                ", ante=" + ante +
                ", tableSize=" + tableSize +
                ", stacksize=" + stacksize +
                ", heroPosition=" + heroPosition +
                ", villainPosition=" + villainPosition +
                '}';
    }
}
