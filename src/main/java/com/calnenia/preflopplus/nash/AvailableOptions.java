/*
 * Holds the villain and hero positions offered for a chart, as built by AvailableOptionsGenerator,
 * plus a multi-villain flag. The villain list and flag are fixed, while the hero list can be
 * replaced later, for example with the narrowed list from adjustHeroesForSelectedVillain.
 */
package com.calnenia.preflopplus.nash;

import java.util.List;

public class AvailableOptions {

    private final List<VillainPosition> villainPositions;
    private List<HeroPosition> heroPositions;
    private final boolean multiVillain;

    public AvailableOptions(List<VillainPosition> villainPositions, List<HeroPosition> heroPositions, boolean multiVillain) {
        this.villainPositions = villainPositions;
        this.heroPositions = heroPositions;
        this.multiVillain = multiVillain;
    }

    public boolean isMultiVillain() {
        return multiVillain;
    }

    public void setHeroPositions(List<HeroPosition> heroPositions) {
        this.heroPositions = heroPositions;
    }

    public List<VillainPosition> getVillainPositions() {
        return villainPositions;
    }

    public List<HeroPosition> getHeroPositions() {
        return heroPositions;
    }

    /**
     * A null argument counts as different; otherwise the villain lists must match in size, order
     * and constant.
     */
    public boolean isVillainSame(AvailableOptions availableOptions) {
        if (availableOptions == null) {
            return false;
        }
        return areBothListsEqual(availableOptions.villainPositions, villainPositions);
    }

    /**
     * Enum constants are singletons, so identity comparison is enough; order matters, so [BTN, SB]
     * and [SB, BTN] are not equal.
     */
    private boolean areBothListsEqual(List<? extends Enum> first, List<? extends Enum> second) {
        if (first.size() != second.size()) {
            return false;
        }
        for (int i = 0; i < second.size(); i++) {
            Enum secondEnum = second.get(i);
            Enum firstEnum = first.get(i);
            if (firstEnum != secondEnum) {
                return false;
            }
        }
        return true;
    }

}
