/*
 * Reads the text of the primary clip on the system clipboard. It returns null when the clipboard
 * service, the primary clip or that item's text is absent.
 */
package com.calnenia.preflopplus.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

public class ClipboardUtil {

	public static String getFromClipboard(Context context) {
		String returnValue = null;
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		if (clipboard != null) {
			if (!clipboard.hasPrimaryClip()) {
				PreFlopPlusLogger.w("No primary clip. Ignoring clipboard data.");
			} else {
				ClipData clip = clipboard.getPrimaryClip();
				if (clip != null) {
					// Only item 0 is read, so later items of a multi-item clip are ignored, and a
					// non-text item leaves the result null.
					ClipData.Item item = clip.getItemAt(0);
					if (item != null && item.getText() != null) {
						returnValue = item.getText().toString();
						PreFlopPlusLogger.i("Clipboard has text data. Using this now.");
					}
				}
			}
		}
		
		return returnValue;
	}
}
