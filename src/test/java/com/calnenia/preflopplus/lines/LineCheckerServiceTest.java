/*
 * Saves lines through LineCheckerService and reads them back with `get`. createLine has to run
 * first, because `create` returns the stored line whose id the later calls use. Each street is
 * attached with villain's range and an action list before its create call, and flop, turn and
 * river are created in that order. A line with actions on all three streets reads as finished.
 * Deleting the turn also removes the river but keeps the flop.
 */
package com.calnenia.preflopplus.lines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.nash.SeatPosition;
import com.calnenia.preflopplus.nash.TableSize;
import com.calnenia.preflopplus.nash.calculator.NashHand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LineCheckerServiceTest {

    private final LineCheckerService service = new LineCheckerService(RuntimeEnvironment.getApplication());

    /**
     * Hero holds AhKh on BTN against BB with a five-hand range, a pot of 3 and an effective stack
     * of 100.
     */
    private Line createLine() {
        Line line = new Line();
        line.setCreatedOn(new Date());
        line.setTablesize(TableSize.SIX);
        line.setStartingPot(new BigDecimal("3"));
        line.setEffectiveStacksize(new BigDecimal("100"));
        line.getHero().setSeatPosition(SeatPosition.BTN);
        line.getHero().setCard1(PreflopCard.from("Ah"));
        line.getHero().setCard2(PreflopCard.from("Kh"));
        line.getVillain().setSeatPosition(SeatPosition.BB);
        line.getVillain().setStartingRange(EnumSet.of(NashHand.AA, NashHand.KK, NashHand.QQ, NashHand.AKs, NashHand.AQs));
        return service.create(line);
    }

    /**
     * Builds events that alternate seats starting with BB; each event's id is its index, and a BET
     * carries 5 while every other type carries 0.
     */
    private static LineAction action(LinePlayerActionType... types) {
        List<LineActionEvent> events = new ArrayList<>();
        SeatPosition seat = SeatPosition.BB;
        for (LinePlayerActionType type : types) {
            events.add(new LineActionEvent((long) events.size(), seat, type, new BigDecimal(type == LinePlayerActionType.BET ? "5" : "0"), null, null));
            seat = seat == SeatPosition.BB ? SeatPosition.BTN : SeatPosition.BB;
        }
        return new LineAction(events);
    }

    @Test
    public void flopKeepsHeroEvOnHisBetAndTheVillainFoldFinishesTheLine() {
        Line line = createLine();
        assertTrue(line.getHero().getStartEquity() > 0);
        LineFlop flop = new LineFlop(null, null, PreflopCard.from("Qh"), PreflopCard.from("7c"), PreflopCard.from("2d"), false);
        // The events run as BB check, BTN bet 5, BB fold, so hero is the bettor and villain's fold
        // ends the line.
        flop.setAction(action(LinePlayerActionType.CHECK, LinePlayerActionType.BET, LinePlayerActionType.FOLD));
        line.setFlop(flop);
        // With Ah, Kh and the board's Qh dead, each of the five starting hands keeps 3 combos,
        // which gives 15; the kept KK, QQ and AKs give 9.
        line.getVillain().setFlopRange(new HashSet<>(Arrays.asList(NashHand.KK, NashHand.QQ, NashHand.AKs)));

        service.createFlop(line);

        Line saved = service.get(line.getId());
        assertTrue(saved.isFinished());
        // 15 live combos at the start, 9 kept: villain folds 40%.
        assertEquals(new BigDecimal("40.0"), saved.getVillain().getFlopFoldPercent());
        assertEquals(EnumSet.of(NashHand.KK, NashHand.QQ, NashHand.AKs), saved.getVillain().getFlopRange());
        List<LineActionEvent> events = saved.getFlop().getAction().getEvents();
        assertEquals("Hero", events.get(1).getPlayerLabel());
        // Villain's check at index 0 gets no EV; the EV goes on hero's bet at index 1.
        assertNull(events.get(0).getEv());
        // The EV stored on the event is the same value as hero's flop EV in its database form.
        assertEquals(saved.getHero().getFlopEv().getForDb(), events.get(1).getEv().toPlainString());
        // The flop pot is the starting 3 plus hero's bet of 5; villain folds, so nothing is added.
        assertEquals(new BigDecimal("8.00"), saved.getFlopPotSize());
    }

    @Test
    public void deletingTheTurnAlsoDropsTheRiverButKeepsTheFlop() {
        Line line = createLine();
        line.setFlop(new LineFlop(null, null, PreflopCard.from("Qh"), PreflopCard.from("7c"), PreflopCard.from("2d"), false));
        // Two checks on each street let the line run on to the river.
        line.getFlop().setAction(action(LinePlayerActionType.CHECK, LinePlayerActionType.CHECK));
        // Keeping the full starting range on every street means no hands fold.
        line.getVillain().setFlopRange(line.getVillain().getStartingRange());
        service.createFlop(line);
        line.setTurn(new LineTurn(null, null, PreflopCard.from("9s"), false));
        line.getTurn().setAction(action(LinePlayerActionType.CHECK, LinePlayerActionType.CHECK));
        line.getVillain().setTurnRange(line.getVillain().getStartingRange());
        service.createTurn(line);
        line.setRiver(new LineRiver(null, null, PreflopCard.from("3c"), false));
        line.getRiver().setAction(action(LinePlayerActionType.CHECK, LinePlayerActionType.CHECK));
        line.getVillain().setRiverRange(line.getVillain().getStartingRange());
        service.createRiver(line);
        assertTrue(service.get(line.getId()).isFinished());

        // deleteTurn removes the river along with the turn, and the line is no longer finished.
        service.deleteTurn(line.getId());

        Line saved = service.get(line.getId());
        assertNotNull(saved.getFlop());
        assertNull(saved.getTurn());
        assertNull(saved.getRiver());
        assertFalse(saved.isFinished());
    }

    @Test
    public void deleteRemovesTheLineFromTheList() {
        Line line = createLine();

        service.delete(line.getId());

        // The lines are compared by id: the deleted id must not appear among the listed lines.
        for (Line listed : service.getAll()) {
            assertFalse(line.getId().equals(listed.getId()));
        }
    }
}
