/*
 * Plays actions into LineActionContext one at a time and checks whose turn comes next, which
 * action types are offered, what amounts are recorded and when the street is complete. Each
 * scenario builds a fresh context with a 100 stack. The order of recordAction calls matters,
 * because the context alternates seats and derives the offered actions and call amounts from the
 * previous bet. deleteAction rewinds the history to before a given event.
 */
package com.calnenia.preflopplus.lines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calnenia.preflopplus.nash.SeatPosition;
import com.calnenia.preflopplus.nash.TableSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LineActionContextTest {

    /**
     * The 100 passed here is the stack that all-in amounts and bet limits are measured against.
     */
    private static LineActionContext context(SeatPosition hero, SeatPosition villain, TableSize tablesize) {
        return new LineActionContext(RuntimeEnvironment.getApplication(), hero, villain, new BigDecimal("100"), tablesize);
    }

    @Test
    public void blindActsFirstAfterTheFlopAndTheStreetEndsWhenBothCheck() {
        LineActionContext actions = context(SeatPosition.BTN, SeatPosition.BB, TableSize.SIX);

        // BTN has position on BB, so BB opens the post-flop action.
        NextLineActionEvent first = actions.getNextLineActionEvent();
        assertEquals(SeatPosition.BB, first.getSeatPosition());
        assertEquals("Villain", first.getPlayerLabel());
        // With no bet to face, only check, bet or all-in are offered; fold and call are not.
        assertEquals(Arrays.asList(LinePlayerActionType.CHECK, LinePlayerActionType.BET, LinePlayerActionType.ALLIN), first.getAvailableActionTypes());
        actions.recordAction(LinePlayerActionType.CHECK, BigDecimal.ZERO);
        assertEquals(SeatPosition.BTN, actions.getNextLineActionEvent().getSeatPosition());
        assertFalse(actions.isActionCompleted());
        // The second check closes the street; after only one check it stays open.
        actions.recordAction(LinePlayerActionType.CHECK, BigDecimal.ZERO);

        assertTrue(actions.isActionCompleted());
    }

    @Test
    public void headsUpTheBigBlindActsFirst() {
        // Heads-up with SB against BB, BB still acts first after the flop.
        assertEquals(SeatPosition.BB, context(SeatPosition.SB, SeatPosition.BB, TableSize.TWO).getNextLineActionEvent().getSeatPosition());
    }

    @Test
    public void callPaysTheDifferenceAndAllInPutsInTheWholeStack() {
        LineActionContext actions = context(SeatPosition.CO, SeatPosition.BB, TableSize.NINE);
        // At nine-handed CO is in position, so BB acts first and bets 10, then CO raises to 30.
        actions.recordAction(LinePlayerActionType.BET, new BigDecimal("10"));
        actions.recordAction(LinePlayerActionType.RAISE, new BigDecimal("30"));
        // Facing a raise, BB may call, reraise, fold or go all-in, but not check.
        assertEquals(Arrays.asList(LinePlayerActionType.CALL, LinePlayerActionType.RAISE, LinePlayerActionType.FOLD, LinePlayerActionType.ALLIN),
                actions.getNextLineActionEvent().getAvailableActionTypes());

        // Given a null amount, the call is worked out as 30 minus the 10 BB already put in, which
        // is 20, and the call ends the street.
        assertEquals(new BigDecimal("20"), actions.recordAction(LinePlayerActionType.CALL, null).getAmount());
        assertTrue(actions.isActionCompleted());

        LineActionContext shove = context(SeatPosition.CO, SeatPosition.BB, TableSize.NINE);
        // All-in ignores the amount passed (1) and records the whole stack of 100; facing it,
        // villain may only call or fold.
        assertEquals(new BigDecimal("100"), shove.recordAction(LinePlayerActionType.ALLIN, BigDecimal.ONE).getAmount());
        assertEquals(Arrays.asList(LinePlayerActionType.CALL, LinePlayerActionType.FOLD), shove.getNextLineActionEvent().getAvailableActionTypes());
    }

    @Test
    public void betAndRaiseAmountsAreCheckedAgainstTheStackAndTheLastBet() {
        LineActionContext actions = context(SeatPosition.CO, SeatPosition.BB, TableSize.NINE);
        // Validators are looked up per action type in a map.
        LineActionBetAmountValidator bet = actions.getNextLineActionEvent().getAmountValidators().get(LinePlayerActionType.BET);
        // getErrorMessage gives the message for the check that last failed in isValid.
        assertFalse(bet.isValid(BigDecimal.ZERO));
        assertEquals("Please enter a bet bigger than zero", bet.getErrorMessage());
        assertFalse(bet.isValid(new BigDecimal("101")));
        assertEquals("The amount cannot be more than the remaining stack of 100", bet.getErrorMessage());
        // A bet of exactly the whole stack is allowed.
        assertTrue(bet.isValid(new BigDecimal("100")));

        actions.recordAction(LinePlayerActionType.BET, new BigDecimal("10"));
        LineActionBetAmountValidator raise = actions.getNextLineActionEvent().getAmountValidators().get(LinePlayerActionType.RAISE);
        // A raise equal to the last bet of 10 fails, so a raise must be strictly larger; 25
        // passes.
        assertFalse(raise.isValid(new BigDecimal("10")));
        assertEquals("A raise must be bigger than 10", raise.getErrorMessage());
        assertTrue(raise.isValid(new BigDecimal("25")));
    }

    @Test
    public void deletingAnActionDropsEveryLaterOneAndGivesTheTurnBack() {
        // BB checks, BTN bets 5, BB folds.
        LineActionContext actions = context(SeatPosition.BTN, SeatPosition.BB, TableSize.SIX);
        actions.recordAction(LinePlayerActionType.CHECK, BigDecimal.ZERO);
        LineActionEvent bet = actions.recordAction(LinePlayerActionType.BET, new BigDecimal("5"));
        actions.recordAction(LinePlayerActionType.FOLD, BigDecimal.ZERO);

        // Deleting the bet also removes the fold that followed it, leaving only BB's check.
        actions.deleteAction(bet.getId());

        assertEquals(1, actions.getActions().size());
        // The turn goes back to BTN with the no-bet choices, as if the bet had never been made.
        assertEquals(SeatPosition.BTN, actions.getNextLineActionEvent().getSeatPosition());
        assertEquals(Arrays.asList(LinePlayerActionType.CHECK, LinePlayerActionType.BET, LinePlayerActionType.ALLIN),
                actions.getNextLineActionEvent().getAvailableActionTypes());
    }
}
