/*
 * Callback pair an implementer receives when a card becomes selected and when it becomes
 * unselected.
 */
package com.calnenia.preflopplus.ui.ranking;

public interface CardSelectedListener {
    void onSelected();

    void onUnselected();
}
