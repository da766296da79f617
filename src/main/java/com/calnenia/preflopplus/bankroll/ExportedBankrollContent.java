/*
 * Pairs an export file with a map from each exported bankroll to its sync GUID. Bankroll does not
 * override equals or hashCode, so lookups in the map match by object identity.
 */
package com.calnenia.preflopplus.bankroll;

import java.io.File;
import java.util.Map;

public class ExportedBankrollContent {

    private final File exportFile;

    private final Map<Bankroll, String> bankrollToSyncGuid;

    ExportedBankrollContent(File exportFile, Map<Bankroll, String> bankrollToSyncGuid) {
        this.exportFile = exportFile;
        this.bankrollToSyncGuid = bankrollToSyncGuid;
    }

    public Map<Bankroll, String> getBankrollToSyncGuid() {
        return bankrollToSyncGuid;
    }

    public File getExportFile() {
        return exportFile;
    }
}
