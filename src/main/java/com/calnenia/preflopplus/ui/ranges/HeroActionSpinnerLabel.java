/*
 * Pairs a HeroAction with display text, and toString returns that text. equals and hashCode
 * consider only the hero action, so two labels with the same action but different text are equal.
 */
package com.calnenia.preflopplus.ui.ranges;

import com.calnenia.preflopplus.ranges.HeroAction;

import java.util.Objects;

/**
 * Label for a {@link HeroAction}, displayed via {@link #toString()}.
 * Equality is based on the hero action only.
 */
public class HeroActionSpinnerLabel {

    private final HeroAction heroAction;
    private final String label;

    public HeroActionSpinnerLabel(HeroAction heroAction, String label) {
        this.heroAction = heroAction;
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }

    public HeroAction getHeroAction() {
        return heroAction;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HeroActionSpinnerLabel that = (HeroActionSpinnerLabel) o;
        // Compares the hero actions with ==; the label text is ignored.
        return heroAction == that.heroAction;
    }

    @Override
    public int hashCode() {
        // Hashes only the hero action, in line with equals.
        return Objects.hash(heroAction);
    }
}
