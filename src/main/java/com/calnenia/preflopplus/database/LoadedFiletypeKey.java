/*
 * Names one Nash data file by its ante, table size and shove-or-call mode, and builds the resource
 * filename from those three values. equals and hashCode cover the same three fields, so a key can
 * record which files have been loaded.
 */
package com.calnenia.preflopplus.database;

import com.calnenia.preflopplus.nash.Ante;
import com.calnenia.preflopplus.nash.ShoveOrCall;
import com.calnenia.preflopplus.nash.TableSize;

import java.text.MessageFormat;
import java.util.Objects;

public class LoadedFiletypeKey {
    
    /**
     * {0} takes the ante key, {1} the player count and {2} the shove-or-call key, joined with no
     * separators.
     */
    private static final String FILENAME_TEMPLATE = "ante{0}tablesize{1}{2}";

    private final Ante ante;
    private final TableSize tableSize;
    private final ShoveOrCall shoveOrCall;

    public LoadedFiletypeKey(final Ante ante, final TableSize tableSize, final ShoveOrCall shoveOrCall) {
        this.ante = ante;
        this.tableSize = tableSize;
        this.shoveOrCall = shoveOrCall;
    }

    public String getFilename() {
        final String anteString = ante.getFilenameKey();
        // Passed as an int, so MessageFormat formats it as a number; a count such as 9 becomes "9"
        // in the name.
        final int tableSizeString = tableSize.getPlayersCount();
        final String shoveCallString = shoveOrCall.getFilenameKey();
        return MessageFormat.format(FILENAME_TEMPLATE, anteString, tableSizeString, shoveCallString);
    }

    @Override
    public boolean equals(final Object object) {
        if (this == object) { return true; }
        if (object == null || getClass() != object.getClass()) { return false; }
        final LoadedFiletypeKey that = (LoadedFiletypeKey) object;
        // Reference comparison of all three fields, the same fields that hashCode uses.
        return ante == that.ante && tableSize == that.tableSize && shoveOrCall == that.shoveOrCall;
    }

    @Override
    public int hashCode() {
        return Objects.hash(ante, tableSize, shoveOrCall);
    }
}
