/*
 * Builds seven sample poker lines and hands each to a LineCheckerService. Every builder sets the
 * table size, starting pot, effective stack, the hero's hole cards and seat, and a villain whose
 * starting range is the first range of a random pair from AvailableRangeForQuizzingPairGenerator,
 * then calls create. On the line that create returns, the builder attaches streets one at a time.
 * For each street it sets the board card(s), narrows the villain's range, fills the action events
 * and then calls createFlop, createTurn or createRiver. Cards come either from a freshly shuffled
 * Deck or are given fixed values. addLineChecks runs all seven builders in a fixed order.
 */
package com.calnenia.preflopplus.ui.settings;

import android.content.Context;

import com.calnenia.preflopplus.card.Deck;
import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.card.PreflopDigit;
import com.calnenia.preflopplus.card.PreflopSuit;
import com.calnenia.preflopplus.lines.Line;
import com.calnenia.preflopplus.lines.LineAction;
import com.calnenia.preflopplus.lines.LineActionEvent;
import com.calnenia.preflopplus.lines.LineCheckerService;
import com.calnenia.preflopplus.lines.LineFlop;
import com.calnenia.preflopplus.lines.LineHero;
import com.calnenia.preflopplus.lines.LinePlayerActionType;
import com.calnenia.preflopplus.lines.LineRiver;
import com.calnenia.preflopplus.lines.LineTurn;
import com.calnenia.preflopplus.lines.LineVillain;
import com.calnenia.preflopplus.nash.SeatPosition;
import com.calnenia.preflopplus.nash.TableSize;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.training.ranges.AvailableRangeForQuizzingPairGenerator;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

import org.joda.time.DateTime;

public class EasterEggLineCheckAdder {

    /**
     * Handed to each new LineCheckerService and held for the life of this object.
     */
    private final Context context;

    public EasterEggLineCheckAdder(Context context) {
        this.context = context;
    }

    /**
     * Each builder makes its own deck, range generator and service, so the builders don't depend
     * on each other. Their order here is the order in which the lines reach the service. An
     * exception in one builder stops every builder after it.
     */
    void addLineChecks() {
        addMpVsUtg_River();
        addCoVsUTG1_Preflop_INPROGRESS();
        addBBvsSb_Turn_SbFold();
        addMP3VsBTn_Flop_Mp3Folds();
        addSBvsBB_Flop_BtnFolds();
        addBtnVsSb_Flop_INPROGRESS();
        addBBvsSb_Turn_INPROGRESS();
    }

    private void addBtnVsSb_Flop_INPROGRESS() {
        // Dealing uses the Deck returned by shuffle, so the hero and flop cards come from one
        // shuffled deck.
        Deck deck = new Deck().shuffle();
        AvailableRangeForQuizzingPairGenerator quizRangeGenerator = new AvailableRangeForQuizzingPairGenerator();
        LineCheckerService lineCheckerService = new LineCheckerService(context);

        Line line = new Line();
        // Each builder backdates createdOn by a different amount (1 day here; 2 days, 2 days 3
        // hours, 6, 11, 20 and 9 days in the others), so the samples carry spread-out creation
        // times.
        line.setCreatedOn(new DateTime().minusDays(1).toDate());
        line.setTablesize(TableSize.THREE);
        // Built from strings, so pot and stack are exact decimals; nothing checks that the stack
        // is sensible against the pot.
        line.setStartingPot(new BigDecimal("8230"));
        line.setEffectiveStacksize(new BigDecimal("9238276276"));

        LineHero lineHero = new LineHero(deck.deal(), deck.deal(), SeatPosition.BTN);
        line.setHero(lineHero);

        LineVillain lineVillain = new LineVillain();
        line.setVillain(lineVillain);
        // Starting range is the NashHand set of the first range in a randomly picked pair, so it
        // differs from run to run.
        lineVillain.setStartingRange(quizRangeGenerator.getRandom().getRange1().getNashHands());
        lineVillain.setSeatPosition(SeatPosition.SB);

        // Every later street is set on the returned line, not on the local one. The range
        // narrowing still reads from the local lineVillain, while the result is stored on
        // createdLine's villain.
        Line createdLine = lineCheckerService.create(line);

        LineFlop flop = new LineFlop();
        flop.setBoardCard1(deck.deal());
        flop.setBoardCard2(deck.deal());
        flop.setBoardCard3(deck.deal());
        createdLine.setFlop(flop);
        // The flop range keeps a random two thirds of the starting range (see narrowRange), e.g.
        // 30 hands become 20.
        createdLine.getVillain().setFlopRange(narrowRange(lineVillain.getStartingRange()));
        // SB checks

        // BTN bets

        // SB raises

        // BTN re-raises

        // SB raises again

        // BTN calls

        flop.setAction(new LineAction());

        // Event ids start at 1 on each street and follow the acting order; here there are six
        // events, with the check carrying a zero amount.
        flop.getAction().setEvents(Arrays.asList(
                new LineActionEvent(1l, SeatPosition.SB,  LinePlayerActionType.CHECK, new BigDecimal(0),    "", null),
                new LineActionEvent(2l, SeatPosition.BTN, LinePlayerActionType.BET,   new BigDecimal(1000), "", null),
                new LineActionEvent(3l, SeatPosition.SB,  LinePlayerActionType.RAISE, new BigDecimal(1500), "", null),
                new LineActionEvent(4l, SeatPosition.BTN, LinePlayerActionType.RAISE, new BigDecimal(3000), "", null),
                new LineActionEvent(5l, SeatPosition.SB,  LinePlayerActionType.RAISE, new BigDecimal(9000), "", null),
                new LineActionEvent(6l, SeatPosition.BTN, LinePlayerActionType.CALL,  new BigDecimal(6000), "", null)
        ));

        // Called only after the flop cards, the villain's flop range and the events are all on
        // createdLine, so the service receives the complete street.
        lineCheckerService.createFlop(createdLine);
    }

    /**
     * Seven-handed line, hero MP3 against villain BTN. It ends with the hero folding on the flop,
     * so no turn is added.
     */
    private void addMP3VsBTn_Flop_Mp3Folds() {
        Deck deck = new Deck().shuffle();
        AvailableRangeForQuizzingPairGenerator quizRangeGenerator = new AvailableRangeForQuizzingPairGenerator();
        LineCheckerService lineCheckerService = new LineCheckerService(context);

        Line line = new Line();
        line.setCreatedOn(new DateTime().minusDays(2).toDate());
        line.setTablesize(TableSize.SEVEN);
        line.setStartingPot(new BigDecimal("4"));
        line.setEffectiveStacksize(new BigDecimal("100"));

        LineHero lineHero = new LineHero(deck.deal(), deck.deal(), SeatPosition.MP3);
        line.setHero(lineHero);

        LineVillain lineVillain = new LineVillain();
        line.setVillain(lineVillain);
        lineVillain.setStartingRange(quizRangeGenerator.getRandom().getRange1().getNashHands());
        lineVillain.setSeatPosition(SeatPosition.BTN);

        Line createdLine = lineCheckerService.create(line);

        LineFlop flop = new LineFlop();
        flop.setBoardCard1(deck.deal());
        flop.setBoardCard2(deck.deal());
        flop.setBoardCard3(deck.deal());
        createdLine.setFlop(flop);
        createdLine.getVillain().setFlopRange(narrowRange(lineVillain.getStartingRange()));
        // Hero c-bets

        // Villain bets

        // Hero folds

        flop.setAction(new LineAction());

        // Three flop events, ids 1 to 3; the fold carries a zero amount.
        flop.getAction().setEvents(Arrays.asList(
                new LineActionEvent(1l, SeatPosition.MP3, LinePlayerActionType.BET,   new BigDecimal(15), "", null),
                new LineActionEvent(2l, SeatPosition.BTN, LinePlayerActionType.BET,   new BigDecimal(35), "", null),
                new LineActionEvent(3l, SeatPosition.MP3, LinePlayerActionType.FOLD,  new BigDecimal(0),  "", null)
        ));

        lineCheckerService.createFlop(createdLine);
    }

    /**
     * Five-handed line, hero SB against villain BB. It ends with a fold from the BB seat on the
     * flop, so no turn is added.
     */
    private void addSBvsBB_Flop_BtnFolds() {
        Deck deck = new Deck().shuffle();
        AvailableRangeForQuizzingPairGenerator quizRangeGenerator = new AvailableRangeForQuizzingPairGenerator();
        LineCheckerService lineCheckerService = new LineCheckerService(context);

        Line line = new Line();
        line.setCreatedOn(new DateTime().minusDays(2).minusHours(3).toDate());
        line.setTablesize(TableSize.FIVE);
        line.setStartingPot(new BigDecimal("9"));
        line.setEffectiveStacksize(new BigDecimal("230"));

        LineHero lineHero = new LineHero(deck.deal(), deck.deal(), SeatPosition.SB);
        line.setHero(lineHero);

        LineVillain lineVillain = new LineVillain();
        line.setVillain(lineVillain);
        lineVillain.setStartingRange(quizRangeGenerator.getRandom().getRange1().getNashHands());
        lineVillain.setSeatPosition(SeatPosition.BB);

        Line createdLine = lineCheckerService.create(line);

        LineFlop flop = new LineFlop();
        flop.setBoardCard1(deck.deal());
        flop.setBoardCard2(deck.deal());
        flop.setBoardCard3(deck.deal());
        createdLine.setFlop(flop);
        createdLine.getVillain().setFlopRange(narrowRange(lineVillain.getStartingRange()));
        // Hero c-bets

        // Villain raises

        // Hero re-raises

        // Villain folds

        flop.setAction(new LineAction());

        // Four flop events: a bet and two raises alternate between SB and BB, and the BB fold
        // closes the street with a zero amount.
        flop.getAction().setEvents(Arrays.asList(
                new LineActionEvent(1l, SeatPosition.SB, LinePlayerActionType.BET,   new BigDecimal(15), "", null),
                new LineActionEvent(2l, SeatPosition.BB, LinePlayerActionType.RAISE, new BigDecimal(35), "", null),
                new LineActionEvent(3l, SeatPosition.SB, LinePlayerActionType.RAISE,  new BigDecimal(99), "", null),
                new LineActionEvent(4l, SeatPosition.BB, LinePlayerActionType.FOLD,  new BigDecimal(0),  "", null)
        ));

        lineCheckerService.createFlop(createdLine);
    }

    /**
     * Every card is fixed (hero K♦ 3♥, flop 8♠ 6♣ Q♥, turn K♠), so no deck is needed and this line
     * comes out the same on every run apart from the villain's random ranges.
     */
    private void addBBvsSb_Turn_SbFold() {
        AvailableRangeForQuizzingPairGenerator quizRangeGenerator = new AvailableRangeForQuizzingPairGenerator();
        LineCheckerService lineCheckerService = new LineCheckerService(context);

        Line line = new Line();
        line.setCreatedOn(new DateTime().minusDays(6).toDate());
        line.setTablesize(TableSize.TWO);
        line.setStartingPot(new BigDecimal("4823"));
        line.setEffectiveStacksize(new BigDecimal("728362649"));

        LineHero lineHero = new LineHero(new PreflopCard(PreflopDigit.KING, PreflopSuit.DIAMOND), new PreflopCard(PreflopDigit.THREE, PreflopSuit.HEART), SeatPosition.BB);
        line.setHero(lineHero);

        LineVillain lineVillain = new LineVillain();
        line.setVillain(lineVillain);
        lineVillain.setStartingRange(quizRangeGenerator.getRandom().getRange1().getNashHands());
        lineVillain.setSeatPosition(SeatPosition.SB);

        Line createdLine = lineCheckerService.create(line);

        LineFlop flop = new LineFlop();
        flop.setBoardCard1(new PreflopCard(PreflopDigit.EIGHT,  PreflopSuit.SPADE));
        flop.setBoardCard2(new PreflopCard(PreflopDigit.SIX,    PreflopSuit.CLUB));
        flop.setBoardCard3(new PreflopCard(PreflopDigit.QUEEN,  PreflopSuit.HEART));
        createdLine.setFlop(flop);
        createdLine.getVillain().setFlopRange(narrowRange(lineVillain.getStartingRange()));

        // SB c-bets

        // BB calls

        flop.setAction(new LineAction());

        // Both flop amounts are 10000, so the call matches the bet exactly.
        flop.getAction().setEvents(Arrays.asList(
                new LineActionEvent(1l, SeatPosition.SB, LinePlayerActionType.BET,   new BigDecimal(10000), "", null),
                new LineActionEvent(2l, SeatPosition.BB, LinePlayerActionType.CALL,  new BigDecimal(10000),  "", null)
        ));

        // The flop has to be created before the turn is attached, because createTurn below works
        // on the same createdLine.
        lineCheckerService.createFlop(createdLine);


        LineTurn turn = new LineTurn();
        turn.setBoardCard4(new PreflopCard(PreflopDigit.KING, PreflopSuit.SPADE));
        createdLine.setTurn(turn);
        // The turn range narrows the flop range again, so about four ninths of the starting range
        // survive, e.g. 90 hands become 60 and then 40.
        createdLine.getVillain().setTurnRange(narrowRange(lineVillain.getFlopRange()));

        // SB continues with a turn bet

        // BB raises

        // SB folds

        turn.setAction(new LineAction());

        // The line ends with the SB folding on the turn, so no river follows.
        turn.getAction().setEvents(Arrays.asList(
                new LineActionEvent(1l, SeatPosition.SB, LinePlayerActionType.BET,   new BigDecimal(50323), "", null),
                new LineActionEvent(2l, SeatPosition.BB, LinePlayerActionType.RAISE, new BigDecimal(100000), "", null),
                new LineActionEvent(3l, SeatPosition.SB, LinePlayerActionType.FOLD, new BigDecimal(0), "", null)
        ));

        lineCheckerService.createTurn(createdLine);
    }


    /**
     * Four-handed line, hero BTN against villain SB. It stops after the turn with a call, so there
     * is no river.
     */
    private void addBBvsSb_Turn_INPROGRESS() {
        Deck deck = new Deck();
        // Shuffled once; the hero's hole cards, the three flop cards and the turn card are all
        // dealt from this deck in that order.
        deck.shuffle();
        AvailableRangeForQuizzingPairGenerator quizRangeGenerator = new AvailableRangeForQuizzingPairGenerator();
        LineCheckerService lineCheckerService = new LineCheckerService(context);

        Line line = new Line();
        line.setCreatedOn(new DateTime().minusDays(11).toDate());
        line.setTablesize(TableSize.FOUR);
        line.setStartingPot(new BigDecimal("938"));
        line.setEffectiveStacksize(new BigDecimal("46235623"));

        LineHero lineHero = new LineHero(deck.deal(), deck.deal(), SeatPosition.BTN);
        line.setHero(lineHero);

        LineVillain lineVillain = new LineVillain();
        line.setVillain(lineVillain);
        lineVillain.setStartingRange(quizRangeGenerator.getRandom().getRange1().getNashHands());
        lineVillain.setSeatPosition(SeatPosition.SB);

        Line createdLine = lineCheckerService.create(line);

        LineFlop flop = new LineFlop();
        flop.setBoardCard1(deck.deal());
        flop.setBoardCard2(deck.deal());
        flop.setBoardCard3(deck.deal());
        createdLine.setFlop(flop);
        createdLine.getVillain().setFlopRange(narrowRange(lineVillain.getStartingRange()));

        // SB c-bets

        // BTN calls

        flop.setAction(new LineAction());

        flop.getAction().setEvents(Arrays.asList(
                new LineActionEvent(1l, SeatPosition.SB, LinePlayerActionType.BET,   new BigDecimal(952), "", null),
                new LineActionEvent(2l, SeatPosition.BTN, LinePlayerActionType.CALL,  new BigDecimal(952),  "", null)
        ));

        lineCheckerService.createFlop(createdLine);


        LineTurn turn = new LineTurn();
        // The turn card is dealt after the three flop cards from the same deck.
        turn.setBoardCard4(deck.deal());
        createdLine.setTurn(turn);
        createdLine.getVillain().setTurnRange(narrowRange(lineVillain.getFlopRange()));

        // SB continues with a turn bet

        // BTN raises

        // SB calls

        turn.setAction(new LineAction());

        // The call amount is the gap left to match the raise: 100000 − 50323 = 49677.
        turn.getAction().setEvents(Arrays.asList(
                new LineActionEvent(1l, SeatPosition.SB, LinePlayerActionType.BET,   new BigDecimal(50323), "", null),
                new LineActionEvent(2l, SeatPosition.BTN, LinePlayerActionType.RAISE, new BigDecimal(100000), "", null),
                new LineActionEvent(3l, SeatPosition.SB, LinePlayerActionType.CALL, new BigDecimal(49677), "", null)
        ));

        lineCheckerService.createTurn(createdLine);
    }



    /**
     * Only create is called. No street or createFlop follows, so this line stays at its preflop
     * state, and the deck supplies just the hero's two cards.
     */
    private void addCoVsUTG1_Preflop_INPROGRESS() {
        // This is just at the preflop stage
        Deck deck = new Deck();
        deck.shuffle();
        AvailableRangeForQuizzingPairGenerator quizRangeGenerator = new AvailableRangeForQuizzingPairGenerator();
        LineCheckerService lineCheckerService = new LineCheckerService(context);

        Line line = new Line();
        line.setCreatedOn(new DateTime().minusDays(20).toDate());
        line.setTablesize(TableSize.NINE);
        line.setStartingPot(new BigDecimal("992"));
        line.setEffectiveStacksize(new BigDecimal("9329372"));

        LineHero lineHero = new LineHero(deck.deal(), deck.deal(), SeatPosition.CO);
        line.setHero(lineHero);

        LineVillain lineVillain = new LineVillain();
        line.setVillain(lineVillain);
        lineVillain.setStartingRange(quizRangeGenerator.getRandom().getRange1().getNashHands());
        lineVillain.setSeatPosition(SeatPosition.UTG1);

        // The returned line is ignored because no streets are attached to it.
        lineCheckerService.create(line);
    }

    /**
     * Six-handed line with fixed cards: hero MP holding A♠ Q♣ against villain UTG, board 9♦ 5♥ A♣
     * then 2♥ then T♠. It is the only builder that goes through all three streets and calls
     * createRiver.
     */
    private void addMpVsUtg_River() {
        AvailableRangeForQuizzingPairGenerator quizRangeGenerator = new AvailableRangeForQuizzingPairGenerator();
        LineCheckerService lineCheckerService = new LineCheckerService(context);

        Line line = new Line();
        line.setCreatedOn(new DateTime().minusDays(9).toDate());
        line.setTablesize(TableSize.SIX);
        line.setStartingPot(new BigDecimal("14"));
        line.setEffectiveStacksize(new BigDecimal("902"));

        LineHero lineHero = new LineHero(new PreflopCard(PreflopDigit.ACE, PreflopSuit.SPADE), new PreflopCard(PreflopDigit.QUEEN, PreflopSuit.CLUB), SeatPosition.MP);
        line.setHero(lineHero);

        LineVillain lineVillain = new LineVillain();
        line.setVillain(lineVillain);
        lineVillain.setStartingRange(quizRangeGenerator.getRandom().getRange1().getNashHands());
        lineVillain.setSeatPosition(SeatPosition.UTG);

        Line createdLine = lineCheckerService.create(line);

        LineFlop flop = new LineFlop();
        flop.setBoardCard1(new PreflopCard(PreflopDigit.NINE,   PreflopSuit.DIAMOND));
        flop.setBoardCard2(new PreflopCard(PreflopDigit.FIVE,   PreflopSuit.HEART));
        flop.setBoardCard3(new PreflopCard(PreflopDigit.ACE,    PreflopSuit.CLUB));
        createdLine.setFlop(flop);
        createdLine.getVillain().setFlopRange(narrowRange(lineVillain.getStartingRange()));

        // UTG checks

        // MP bets

        // UTG raises

        // MP calls

        flop.setAction(new LineAction());

        // The call amount again closes the gap: UTG raises to 20 over a bet of 14, so MP adds 20 −
        // 14 = 6.
        flop.getAction().setEvents(Arrays.asList(
                new LineActionEvent(1l, SeatPosition.UTG, LinePlayerActionType.CHECK, BigDecimal.ZERO, "Hero", null),
                new LineActionEvent(2l, SeatPosition.MP, LinePlayerActionType.BET, new BigDecimal(14), "Villain", null),
                new LineActionEvent(3l, SeatPosition.UTG, LinePlayerActionType.RAISE, new BigDecimal(20), "Hero", null),
                new LineActionEvent(4l, SeatPosition.MP, LinePlayerActionType.CALL, new BigDecimal(6), "Villain", null)
        ));

        lineCheckerService.createFlop(createdLine);



        LineTurn turn = new LineTurn();
        turn.setBoardCard4(new PreflopCard(PreflopDigit.DEUCE, PreflopSuit.HEART));
        createdLine.setTurn(turn);
        createdLine.getVillain().setTurnRange(narrowRange(lineVillain.getFlopRange()));

        // Two checks in a row

        turn.setAction(new LineAction());

        // Two checks with zero amounts end the turn without any chips going in.
        turn.getAction().setEvents(Arrays.asList(
                new LineActionEvent(1l, SeatPosition.UTG, LinePlayerActionType.CHECK, BigDecimal.ZERO, "Hero", null),
                new LineActionEvent(2l, SeatPosition.MP, LinePlayerActionType.CHECK, BigDecimal.ZERO, "Villain", null)
        ));

        // The turn is created before the river is set, matching the street-by-street order of the
        // other builders.
        lineCheckerService.createTurn(createdLine);

        // Then we advance to the river

        LineRiver river = new LineRiver();
        river.setBoardCard5(new PreflopCard(PreflopDigit.TEN, PreflopSuit.SPADE));
        createdLine.setRiver(river);
        // Third narrowing in a row: 90 starting hands become 60, then 40, then 27 (40 − 40/3 = 40
        // − 13).
        createdLine.getVillain().setRiverRange(narrowRange(lineVillain.getTurnRange()));

        // UTG bets

        // MP raises

        // UTG calls

        river.setAction(new LineAction());

        // River amounts follow the same rule: the raise to 96 over a bet of 40 leaves UTG 96 − 40
        // = 56 to call.
        river.getAction().setEvents(Arrays.asList(
                new LineActionEvent(1l, SeatPosition.UTG, LinePlayerActionType.BET, new BigDecimal(40), "Hero", null),
                new LineActionEvent(2l, SeatPosition.MP, LinePlayerActionType.RAISE, new BigDecimal(96), "Villain", null),
                new LineActionEvent(3l, SeatPosition.UTG, LinePlayerActionType.CALL, new BigDecimal(56), "Hero", null)
        ));

        lineCheckerService.createRiver(createdLine);
    }

    /**
     * Copies the range into a list, shuffles it and drops the first size/3 entries, then returns
     * the rest as a new HashSet; the input set is left as it was. Integer division decides the
     * count: 10 hands drop 3 and keep 7, 2 hands drop 0 and keep both, and an empty set stays
     * empty. A null input fails in the LinkedList constructor.
     */
    private Set<NashHand> narrowRange(Set<NashHand> inputRange) {
        LinkedList<NashHand> nashHandList = new LinkedList<NashHand>(inputRange);
        // Shuffling first makes the dropped third a random choice rather than whatever comes first
        // in the set's iteration order.
        Collections.shuffle(nashHandList);
        int take = nashHandList.size() / 3;
        for (int i = 0; i < take; i++) {
            nashHandList.removeFirst();
        }
        return new HashSet<NashHand>(nashHandList);
    }
}
