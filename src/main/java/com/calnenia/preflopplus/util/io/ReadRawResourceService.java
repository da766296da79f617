/*
 * Reads a raw resource fully into a string, one line at a time.
 */
package com.calnenia.preflopplus.util.io;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ReadRawResourceService {

    public static String readRawTextFile(Context context, int rawTextFileId) {

        final InputStream inputStream = context.getResources().openRawResource(rawTextFileId);

        InputStreamReader isr = new InputStreamReader(inputStream);
        BufferedReader reader = new BufferedReader(isr);
        StringBuilder sb = new StringBuilder();

        try {
            String line;

            while (true) {
                line = reader.readLine();
                if(line == null) { break; }
                // readLine strips line endings, so each line gets '\n' back; a non-empty resource
                // therefore always ends with a newline, and an empty one gives an empty string.
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            // A read failure yields null instead of partial text; the finally block still closes
            // the reader.
            return null;
        } finally {
            try {
                reader.close();
            } catch (IOException ignored) {
            }
        }

        return sb.toString();

    }
}
