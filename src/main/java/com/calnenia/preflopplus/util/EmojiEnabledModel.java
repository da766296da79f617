/*
 * A model that offers a display label and an emoji code.
 */
package com.calnenia.preflopplus.util;

public interface EmojiEnabledModel {

    String getLabel();

    String getEmojiCode();
}
