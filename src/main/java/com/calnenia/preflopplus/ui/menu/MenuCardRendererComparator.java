/*
 * Orders menu card renderers ascending by getOrder. Integer.compareTo avoids subtraction overflow,
 * and equal orders compare as zero.
 */
package com.calnenia.preflopplus.ui.menu;

import java.util.Comparator;

public class MenuCardRendererComparator implements Comparator<MenuCardRenderer> {
    @Override
    public int compare(MenuCardRenderer o1, MenuCardRenderer o2) {
        return Integer.valueOf(o1.getOrder()).compareTo(Integer.valueOf(o2.getOrder()));
    }
}
