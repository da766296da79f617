/*
 * Supported bankroll currencies, each with a display label and an emoji code for
 * EmojiEnabledModel; USD is the default.
 */
package com.calnenia.preflopplus.bankroll;

import com.calnenia.preflopplus.util.EmojiEnabledModel;

import java.util.ArrayList;
import java.util.List;

public enum Currency implements EmojiEnabledModel {

    AUD("AUD", "\uD83C\uDDE6\uD83C\uDDFA"),
    USD("USD", "\uD83C\uDDFA\uD83C\uDDF8");

    private final String label;
    private final String emojiCode;

    public static Currency getDefault() {
        return USD;
    }

    /**
     * Labels come out in declaration order, e.g. ["AUD", "USD"], so index i matches
     * Currency.values()[i].
     */
    public static String[] getLabelValues() {
        List<String> labels = new ArrayList<>();
        for (Currency currency : Currency.values()) {
            labels.add(currency.getLabel());
        }

        return labels.toArray(new String[0]);
    }

    Currency(String label, String emojiCode) {
        this.label = label;
        this.emojiCode = emojiCode;
    }

    @Override
    public String getEmojiCode() {
        return emojiCode;
    }

    @Override
    public String getLabel() {
        return label;
    }

}
