/*
 * Supplies a drawable resource id for a menu icon.
 */
package com.calnenia.preflopplus.ui.util.layouts;

public interface FloatingActionButtonMenuIconSource {

	public int getDrawableResourceId();

}
