/*
 * A value object grouping ante, shove-or-call mode and table size. Its equals and hashCode cover
 * exactly those three fields, so instances can serve as HashMap or HashSet keys.
 */
package com.calnenia.preflopplus.database;

import com.calnenia.preflopplus.nash.Ante;
import com.calnenia.preflopplus.nash.ShoveOrCall;
import com.calnenia.preflopplus.nash.TableSize;

import java.util.Objects;

public class CommonOptionType {

    private final Ante ante;
    private final ShoveOrCall shoveOrCall;
    private final TableSize tableSize;

    public CommonOptionType(final Ante ante, final ShoveOrCall shoveOrCall, final TableSize tableSize) {
        this.ante = ante;
        this.shoveOrCall = shoveOrCall;
        this.tableSize = tableSize;
    }

    @Override
    public boolean equals(final Object object) {
        if (this == object) { return true; }
        if (object == null || getClass() != object.getClass()) { return false; }
        final CommonOptionType that = (CommonOptionType) object;
        // Fields are compared with ==, so equality depends on each field being the identical
        // instance.
        return ante == that.ante && shoveOrCall == that.shoveOrCall && tableSize == that.tableSize;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, which keeps equal objects in the same
        // hash bucket.
        return Objects.hash(ante, shoveOrCall, tableSize);
    }
}
