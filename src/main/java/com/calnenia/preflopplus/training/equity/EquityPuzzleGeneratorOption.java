/*
 * Holds the user's choices for puzzle generation: each side's spot, the allowed board stages, the
 * hero card type and the difficulty. Defaults are a CARD_ONLY hero, an ALL_SPOT villain, REALISTIC
 * hero cards, NORMAL difficulty and every board option. getBoardOptions refills an emptied board
 * set from the default list before returning it, so callers get at least one option whenever that
 * list is non-empty.
 */
package com.calnenia.preflopplus.training.equity;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The equity drills option object specifies how to generate the puzzle.
 * <p>
 * The Spot fields decide whether Hero/Villain is given a range or specific
 * cards only.
 * <p>
 * "ALL_SPOT" randomly selects whether to include a range.
 * <p>
 * "RANGE_ONLY" will always include a range.
 * <p>
 * "CARD_ONLY" will always generate cards without a range.
 */
public class EquityPuzzleGeneratorOption implements Serializable {

    private static final long serialVersionUID = 7470250991334703734L;

    /**
     * Kept so an emptied boardOptions can be rebuilt; it is the list passed to the constructor,
     * not a copy.
     */
    private List<EquityPuzzleGeneratorOptionBoard> defaultBoardOptions;
    private Set<EquityPuzzleGeneratorOptionBoard> boardOptions;
    private EquityPuzzleGeneratorOptionHeroCardType heroCardType;
    private EquityPuzzleGeneratorOptionSpot hero;
    private EquityPuzzleGeneratorOptionSpot villain;
    private EquityPuzzleGeneratorOptionDifficulty difficulty = EquityPuzzleGeneratorOptionDifficulty.NORMAL;

    public EquityPuzzleGeneratorOption() {
        this(Arrays.asList(EquityPuzzleGeneratorOptionBoard.values()));
    }

    public EquityPuzzleGeneratorOption(List<EquityPuzzleGeneratorOptionBoard> defaultBoardOptions) {
        this.hero = EquityPuzzleGeneratorOptionSpot.CARD_ONLY;
        this.villain = EquityPuzzleGeneratorOptionSpot.ALL_SPOT;
        this.defaultBoardOptions = defaultBoardOptions;
        // A separate set, so adding or removing board options leaves the default list unchanged.
        this.boardOptions = new HashSet<>(this.defaultBoardOptions);
        this.heroCardType = EquityPuzzleGeneratorOptionHeroCardType.REALISTIC;
    }

    public EquityPuzzleGeneratorOptionHeroCardType getHeroCardType() {
        return heroCardType;
    }

    public void setHeroCardType(EquityPuzzleGeneratorOptionHeroCardType heroCardType) {
        this.heroCardType = heroCardType;
    }

    /**
     * Returns the live set, not a copy; it is swapped for a fresh default copy only when empty.
     */
    public Set<EquityPuzzleGeneratorOptionBoard> getBoardOptions() {
        ensureAllOptionsSet();
        return boardOptions;
    }

    public EquityPuzzleGeneratorOptionSpot getHero() {
        return hero;
    }

    public void setHero(EquityPuzzleGeneratorOptionSpot hero) {
        this.hero = hero;
    }

    public EquityPuzzleGeneratorOptionSpot getVillain() {
        return villain;
    }

    public void setVillain(EquityPuzzleGeneratorOptionSpot villain) {
        this.villain = villain;
    }

    public void setDifficulty(EquityPuzzleGeneratorOptionDifficulty difficulty) {
        this.difficulty = difficulty;
    }

    public EquityPuzzleGeneratorOptionDifficulty getDifficulty() {
        return difficulty;
    }

    public synchronized void addBoardOption(EquityPuzzleGeneratorOptionBoard boardOption) {
        boardOptions.add(boardOption);
    }

    public synchronized void removeBoardOption(EquityPuzzleGeneratorOptionBoard boardOption) {
        boardOptions.remove(boardOption);
    }

    /**
     * Replaces the set rather than refilling it, so a reference to the old empty set taken earlier
     * stays empty.
     */
    public void ensureAllOptionsSet() {
        if (boardOptions.isEmpty()) {
            boardOptions = new HashSet<>(defaultBoardOptions);
        }
    }
}
