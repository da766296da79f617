/*
 * Names each action a seat can take and whether that action carries an amount. requiresAmount is
 * true only for BET and RAISE, which need an amount from the user. hasAmount also covers CALL and
 * ALLIN, whose amounts LineActionContext works out itself.
 */
package com.calnenia.preflopplus.lines;

public enum LinePlayerActionType {
    CHECK("Check", "Checks", false, false),
    CALL("Call", "Calls", false, true),
    FOLD("Fold","Folds", false, false),
    BET("Bet", "Bets", true, true),
    RAISE("Raise", "Raises", true, true),
    ALLIN("All In", "All In", false, true);
    private String label;
    private String actionLabel;
    private boolean requiresAmount;
    private boolean hasAmount;

    LinePlayerActionType(String label, String actionLabel, boolean requiresAmount, boolean hasAmount) {
        this.label = label;
        this.actionLabel = actionLabel;
        this.requiresAmount = requiresAmount;
        this.hasAmount = hasAmount;
    }

    public String getActionLabel() {
        return actionLabel;
    }

    public boolean isHasAmount() {
        return hasAmount;
    }

    public boolean isRequiresAmount() {
        return requiresAmount;
    }

    public String getLabel() {
        return label;
    }
}
