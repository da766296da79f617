/*
 * Supplies a display label for an implementing type.
 */
package com.calnenia.preflopplus.util;

public interface PreflopEnum {

	String getLabel();
}
