/*
 * Supplies the label text for a floating action button menu row.
 */
package com.calnenia.preflopplus.ui.util.layouts;

public interface FloatingActionButtonMenuStringSource {

    String getLabel();
}
