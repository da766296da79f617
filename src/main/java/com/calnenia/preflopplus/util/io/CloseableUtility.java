package com.calnenia.preflopplus.util.io;

import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.io.Closeable;
import java.io.IOException;

public class CloseableUtility {

    /**
     * Closes quietly for use in finally blocks: null is ignored and a failure to close is only
     * logged.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            PreFlopPlusLogger.w("Failed to close [" + closeable + "]", e);
        }
    }
}
