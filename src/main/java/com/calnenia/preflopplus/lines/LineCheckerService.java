/*
 * Stores, loads and deletes poker hand lines in SQLite, and computes the equity and EV figures
 * saved with each street. A line is written in stages: create stores the line and villain rows
 * with preflop equities; then createFlop, createTurn and createRiver each compute that street's
 * equities, villain fold percentage and hero EV on the in-memory Line before inserting the street,
 * its action and its events, and updating the villain and line rows. Reads share one joined query
 * whose aliased columns createLineFromCursor maps back onto a Line; get also loads the action
 * events, getAll does not. Money amounts are stored as whole thousandths and ranges as
 * comma-joined hand keys. Deleting a street first deletes every later street.
 */
package com.calnenia.preflopplus.lines;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.card.PreflopHoleCards;
import com.calnenia.preflopplus.nash.SeatPosition;
import com.calnenia.preflopplus.nash.TableSize;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.ranking.NativePokerEvalCard;
import com.calnenia.preflopplus.ranking.NativePokerEvalHand;
import com.calnenia.preflopplus.ranking.NativePokerEvalRange;
import com.calnenia.preflopplus.ranking.NativePokerEvalResult;
import com.calnenia.preflopplus.ranking.NativePokerHandEvaluator;
import com.calnenia.preflopplus.sqlite.DatabaseCommand;
import com.calnenia.preflopplus.sqlite.DatabaseCommandExecutor;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Each public database method builds its own DatabaseCommandExecutor and runs one or more
 * DatabaseCommand callbacks on it, so no database state is held between calls.
 */
public class LineCheckerService
{
    /**
     * The same separator writes ranges in rangeToStringRepresentation and splits them in
     * convertToRange, so changing it would make ranges already stored unreadable.
     */
    private static final String RANGE_HAND_SEPERATOR = ",";

    /**
     * Kept only to construct a new DatabaseCommandExecutor for each operation.
     */
    private Context context;
    /**
     * One evaluator is created per service and reused by all four equity methods.
     */
    private final NativePokerHandEvaluator nativePokerHandEvaluator;

    public LineCheckerService(Context context)
    {
        this.context = context;
        this.nativePokerHandEvaluator = new NativePokerHandEvaluator();
    }

    /**
     * Returns null when no line has this id; otherwise runs a second set of commands to load each
     * street's action events, which getAll skips.
     */
    public Line get(final long lineId)
    {
        DatabaseCommandExecutor databaseCommandExecutor = new DatabaseCommandExecutor(context);

        Line foundLine = databaseCommandExecutor.execute(new DatabaseCommand<Line>()
        {
            @Override
            public Line execute()
            {
                // The shared query ends with a space, so the WHERE clause can be appended
                // directly; the id is bound as a string argument.
                Cursor cursor = rawQuery(createSqlForQueringLineWithAllJoins() + "WHERE l.id = ? ", new String[]{String.valueOf(lineId)});
                // On an empty result moveToFirst leaves the cursor after the last row, which the
                // isAfterLast check below turns into a null result.
                cursor.moveToFirst();

                if (!cursor.isAfterLast())
                {
                    // Only the first joined row is read; because flop, turn and river are
                    // outer-joined, more than one street row for the same line would give several
                    // rows here.
                    Line line = createLineFromCursor(cursor);
                    return line;
                }

                return null;
            }

        });

        if (foundLine != null)
        {
            // Events are filled in after the line is built, because createLineFromCursor creates
            // each LineAction with just its id and an empty event list.
            injectStreets(databaseCommandExecutor, foundLine);
        }

        return foundLine;
    }

    /**
     * Loads events for whichever streets exist, one query per street, labelling each event with
     * "Hero" or "Villain" by seat, and logs the elapsed time.
     */
    private void injectStreets(DatabaseCommandExecutor databaseCommandExecutor, Line lineToFill)
    {
        long startTime = System.currentTimeMillis();

        // An event whose seat belongs to neither player gets a null label from this map.
        Map<SeatPosition, String> seatPositionToPlayerLabelMap = new HashMap<SeatPosition, String>();
        seatPositionToPlayerLabelMap.put(lineToFill.getHero().getSeatPosition(), "Hero");
        seatPositionToPlayerLabelMap.put(lineToFill.getVillain().getSeatPosition(), "Villain");

        if (lineToFill.getFlop() != null)
        {
            injectAction(databaseCommandExecutor, seatPositionToPlayerLabelMap, lineToFill.getFlop().getAction());
        }

        if (lineToFill.getTurn() != null)
        {
            injectAction(databaseCommandExecutor, seatPositionToPlayerLabelMap, lineToFill.getTurn().getAction());
        }

        if (lineToFill.getRiver() != null)
        {
            injectAction(databaseCommandExecutor, seatPositionToPlayerLabelMap, lineToFill.getRiver().getAction());
        }

        long duration = System.currentTimeMillis() - startTime;

        PreFlopPlusLogger.d("#injectStreets : [" + duration + "]ms");
    }

    /**
     * Appends to the action's existing event list rather than replacing it, so running this twice
     * on the same Line would add the events twice.
     */
    private void injectAction(DatabaseCommandExecutor databaseCommandExecutor, final Map<SeatPosition, String> seatPositionToPlayerLabel, final LineAction action)
    {
        databaseCommandExecutor.execute(new DatabaseCommand<Void>()
        {
            @Override
            public Void execute()
            {
                // Ascending id matches the order saveAction inserted the events in, which the
                // backward scan in filterForEventsEndingInHeroSeat relies on.
                Cursor cursor = rawQuery("SELECT id, line_action_id, seat_position, player_action, ev, amount_in_thousandths FROM line_action_event WHERE line_action_id = ? ORDER BY id ASC", new String[]{String.valueOf(action.getId())});
                cursor.moveToFirst();

                while (!cursor.isAfterLast())
                {
                    long id = cursor.getLong(cursor.getColumnIndex("id"));
                    String seatPositionString = cursor.getString(cursor.getColumnIndex("seat_position"));
                    String lineActionTypeString = cursor.getString(cursor.getColumnIndex("player_action"));
                    // The ev column stays NULL unless an EV was stored for the event, so ev is
                    // null for most events.
                    BigDecimal ev = getBigDecimalSafely(cursor, "ev", null);
                    String amountInThousandthString = cursor.getString(cursor.getColumnIndex("amount_in_thousandths"));
                    SeatPosition seatPosition = SeatPosition.valueOfSafely(seatPositionString);
                    // LinePlayerActionType.valueOf throws IllegalArgumentException for a name that
                    // is not a constant of that enum; the amount is scaled down from thousandths,
                    // e.g. "2500" becomes 2.50.
                    action.getEvents().add(new LineActionEvent(id, seatPosition, LinePlayerActionType.valueOf(lineActionTypeString), convertFromThousandthsIntoRealValue(amountInThousandthString), seatPositionToPlayerLabel.get(seatPosition), ev));
                    cursor.moveToNext();
                }

                return null;
            }
        });
    }

    /**
     * Returns every line, newest created_on first, with stored equities, EVs and ranges but with
     * empty action event lists.
     */
    public List<Line> getAll()
    {
        long startTime = System.currentTimeMillis();

        DatabaseCommandExecutor databaseCommandExecutor = new DatabaseCommandExecutor(context);

        List<Line> lines = databaseCommandExecutor.execute(new DatabaseCommand<List<Line>>()
        {
            @Override
            public List<Line> execute()
            {
                List<Line> lines = new ArrayList<Line>();

                // No WHERE clause is added, so the empty argument array matches the query's zero
                // placeholders.
                Cursor cursor = rawQuery(createSqlForQueringLineWithAllJoins() + "ORDER BY created_on DESC", new String[]{});
                cursor.moveToFirst();

                while (!cursor.isAfterLast())
                {
                    lines.add(createLineFromCursor(cursor));
                    cursor.moveToNext();
                }

                return lines;
            }
        });

        long duration = System.currentTimeMillis() - startTime;

        PreFlopPlusLogger.d("LineCheckerService#getAll duration: [" + duration + "]ms");

        return lines;
    }

    /**
     * Runs only for streets present on the line; each street gets its villain fold percentage and
     * hero EV, using that street's equities and the pot as it stood before the street.
     */
    private void injectEvs(Line line)
    {
        SeatPosition heroSeatPosition = line.getHero().getSeatPosition();

        LineVillain lineVillain = line.getVillain();
        SeatPosition villainSeatPosition = lineVillain.getSeatPosition();

        LineFlop flop = line.getFlop();
        if (flop != null)
        {
            // The fold calculator starts from the range the villain held before the street and is
            // given the range he holds after it, together with the board so far.
            LineVillainFoldCalculator lineVillainFoldCalculator = new LineVillainFoldCalculator(lineVillain.getStartingRange());
            BigDecimal villainFoldPercent = lineVillainFoldCalculator.calculateVillainFoldPercent(line, lineVillain.getFlopRange(), line.getFlop(), null, null);
            line.getVillain().setFlopFoldPercent(villainFoldPercent);

            // For the flop the pot before the street is the starting pot; the turn and river below
            // use the flop and turn pot sizes.
            BigDecimal ev = calculateEvForLastHeroAction(heroSeatPosition, villainSeatPosition, flop.getAction(), line.getHero().getFlopEquity(), lineVillain.getFlopEquity(), line.getStartingPot(), villainFoldPercent);
            LineHero hero = line.getHero();
            hero.setFlopEv(new LineEv(ev));
        }

        LineTurn turn = line.getTurn();
        if (turn != null)
        {
            // The turn's starting range is the flop range, and the board passed in now includes
            // the turn card.
            LineVillainFoldCalculator lineVillainFoldCalculator = new LineVillainFoldCalculator(lineVillain.getFlopRange());
            BigDecimal villainFoldPercent = lineVillainFoldCalculator.calculateVillainFoldPercent(line, lineVillain.getTurnRange(), line.getFlop(), line.getTurn(), null);
            line.getVillain().setTurnFoldPercent(villainFoldPercent);

            BigDecimal ev = calculateEvForLastHeroAction(heroSeatPosition, villainSeatPosition, turn.getAction(), line.getHero().getTurnEquity(), lineVillain.getTurnEquity(), line.getFlopPotSize(), villainFoldPercent);
            LineHero hero = line.getHero();
            hero.setTurnEv(new LineEv(ev));
        }

        LineRiver river = line.getRiver();
        if (river != null)
        {

            // The river starts from the turn range and is given all three board streets.
            LineVillainFoldCalculator lineVillainFoldCalculator = new LineVillainFoldCalculator(lineVillain.getTurnRange());
            BigDecimal villainFoldPercent = lineVillainFoldCalculator.calculateVillainFoldPercent(line, lineVillain.getRiverRange(), line.getFlop(), line.getTurn(), line.getRiver());
            line.getVillain().setRiverFoldPercent(villainFoldPercent);

            BigDecimal ev = calculateEvForLastHeroAction(heroSeatPosition, villainSeatPosition, river.getAction(), line.getHero().getRiverEquity(), lineVillain.getRiverEquity(), line.getTurnPotSize(), villainFoldPercent);
            LineHero hero = line.getHero();
            hero.setRiverEv(new LineEv(ev));
        }
    }

    /**
     * Computes the EV of the hero's last action on one street and also stores it on that event
     * object, so saveAction persists it in the event's ev column.
     */
    private BigDecimal calculateEvForLastHeroAction(SeatPosition heroSeatPosition, SeatPosition villainSeatPosition, LineAction action, int heroEquity, int villainEquity, BigDecimal potSize, BigDecimal villainFoldPercent)
    {
        EvCalculator evCalculator = new EvCalculator();

        // Events after the hero's last action are dropped so EvCalculator sees the action sequence
        // ending in the hero's decision.
        List<LineActionEvent> events = filterForEventsEndingInHeroSeat(heroSeatPosition, action);

        if (!events.isEmpty())
        {
            BigDecimal ev = evCalculator.calculateEv(events, potSize, heroEquity, villainEquity, heroSeatPosition, villainSeatPosition, villainFoldPercent);
            // The filtered list is a shallow copy, so this sets the EV on the same event object
            // the street's action holds; the last kept event is the hero's final action.
            events.get(events.size() - 1).setEv(ev);
            return ev;
        }

        // Null when the hero has no event on this street; the caller still wraps it in a LineEv.
        return null;
    }

    // Drops the trailing events that come after the hero's last action
    private List<LineActionEvent> filterForEventsEndingInHeroSeat(SeatPosition heroSeatPosition, LineAction action)
    {
        // Two copies are kept so the loop can walk events by index while removing from
        // filteredEvents without shifting the indices it reads.
        List<LineActionEvent> events = new ArrayList<LineActionEvent>(action.getEvents());
        List<LineActionEvent> filteredEvents = new ArrayList<LineActionEvent>(action.getEvents());
        if (events.isEmpty())
        {
            // An action with no events gives an empty list, which makes
            // calculateEvForLastHeroAction return null.
            return new ArrayList<LineActionEvent>();
        }

        // Example: events [hero bet, villain raise, hero call, villain fold] scanned from the end
        // remove the villain fold and stop at the hero call, leaving [hero bet, villain raise,
        // hero call]; with no hero event every event is removed.
        boolean reachedHeroSeatBackwards = false;
        // The break after the for loop means this body runs once, whether or not a hero seat was
        // found.
        while (reachedHeroSeatBackwards == false)
        {
            for (int i = events.size() - 1; i >= 0; i--)
            {
                LineActionEvent lineActionEvent = events.get(i);
                if (lineActionEvent.getSeatPosition().equals(heroSeatPosition))
                {
                    reachedHeroSeatBackwards = true;
                    break;
                }

                filteredEvents.remove(lineActionEvent);
            }
            break;
        }
        return filteredEvents;
    }

    /**
     * Leaves the equities untouched until the line reports its river complete.
     */
    public void injectRiverEquities(Line line)
    {
        if (!line.isRiverComplete())
        {
            return;
        }

        LineHero hero = line.getHero();
        LineVillain lineVillain = line.getVillain();
        LineFlop flop = line.getFlop();
        LineTurn turn = line.getTurn();
        LineRiver river = line.getRiver();

        List<NativePokerEvalCard> boardCards = null;

        // With no hands left in the villain's range there is nothing to evaluate against, so the
        // hero is given 100 and the villain 0 without calling the evaluator.
        if (lineVillain.getRiverRange().isEmpty())
        {
            line.getVillain().setRiverEquity(0);
            line.getHero().setRiverEquity(100);
            return;
        }

        // The hero's two cards become the single hand evaluated against every hand in the
        // villain's river range.
        NativePokerEvalHand nativePokerEvalHand = new NativePokerEvalHand(new PreflopHoleCards(hero.getCard1(), hero.getCard2()));

        NativePokerEvalRange range = new NativePokerEvalRange(lineVillain.getRiverRange());

        // The board is passed in dealing order: three flop cards, then turn, then river.
        boardCards = Arrays.asList(new NativePokerEvalCard(flop.getBoardCard1()), new NativePokerEvalCard(flop.getBoardCard2()), new NativePokerEvalCard(flop.getBoardCard3()),
                new NativePokerEvalCard(turn.getBoardCard4()), new NativePokerEvalCard(river.getBoardCard5()));

        NativePokerEvalResult result = nativePokerHandEvaluator.evaluateRange(nativePokerEvalHand, range, boardCards);
        // The int casts keep only the whole part of each equity, which is how it is stored in the
        // integer equity fields.
        line.getVillain().setRiverEquity((int) result.getVillainEquity());
        line.getHero().setRiverEquity((int) result.getHeroEquity());
    }

    /**
     * Same steps as injectRiverEquities with a four-card board and the villain's turn range.
     */
    public void injectTurnEquities(Line line)
    {
        if (!line.isTurnComplete())
        {
            return;
        }

        LineHero hero = line.getHero();
        LineVillain lineVillain = line.getVillain();
        LineFlop flop = line.getFlop();
        LineTurn turn = line.getTurn();

        List<NativePokerEvalCard> boardCards = null;

        // An empty turn range short-circuits to 100 for the hero and 0 for the villain.
        if (lineVillain.getTurnRange().isEmpty())
        {
            line.getHero().setTurnEquity(100);
            line.getVillain().setTurnEquity(0);
            return;
        }

        NativePokerEvalHand nativePokerEvalHand = new NativePokerEvalHand(new PreflopHoleCards(hero.getCard1(), hero.getCard2()));

        NativePokerEvalRange range = new NativePokerEvalRange(lineVillain.getTurnRange());

        boardCards = Arrays.asList(new NativePokerEvalCard(flop.getBoardCard1()), new NativePokerEvalCard(flop.getBoardCard2()), new NativePokerEvalCard(flop.getBoardCard3()),
                new NativePokerEvalCard(turn.getBoardCard4()));

        NativePokerEvalResult result = nativePokerHandEvaluator.evaluateRange(nativePokerEvalHand, range, boardCards);
        line.getVillain().setTurnEquity((int) result.getVillainEquity());
        line.getHero().setTurnEquity((int) result.getHeroEquity());
    }

    /**
     * Same steps as the river version with the three flop cards and the villain's flop range.
     */
    public void injectFlopEquities(Line line)
    {
        if (!line.isFlopComplete())
        {
            return;
        }

        LineHero hero = line.getHero();
        LineVillain lineVillain = line.getVillain();
        LineFlop flop = line.getFlop();

        List<NativePokerEvalCard> boardCards = null;

        // An empty flop range short-circuits to 100 for the hero and 0 for the villain.
        if (lineVillain.getFlopRange().isEmpty())
        {
            line.getHero().setFlopEquity(100);
            line.getVillain().setFlopEquity(0);
            return;
        }

        NativePokerEvalHand nativePokerEvalHand = new NativePokerEvalHand(new PreflopHoleCards(hero.getCard1(), hero.getCard2()));

        NativePokerEvalRange range = new NativePokerEvalRange(lineVillain.getFlopRange());

        boardCards = Arrays.asList(new NativePokerEvalCard(flop.getBoardCard1()), new NativePokerEvalCard(flop.getBoardCard2()), new NativePokerEvalCard(flop.getBoardCard3()));

        NativePokerEvalResult result = nativePokerHandEvaluator.evaluateRange(nativePokerEvalHand, range, boardCards);
        line.getVillain().setFlopEquity((int) result.getVillainEquity());
        line.getHero().setFlopEquity((int) result.getHeroEquity());
    }

    /**
     * Evaluates the hero hand against the villain's starting range with an empty board; there is
     * no completeness check and no empty-range shortcut here.
     */
    private void injectPreflopEquities(Line line)
    {
        LineHero hero = line.getHero();
        LineVillain lineVillain = line.getVillain();

        NativePokerEvalHand nativePokerEvalHand = new NativePokerEvalHand(new PreflopHoleCards(hero.getCard1(), hero.getCard2()));
        NativePokerEvalRange range = new NativePokerEvalRange(lineVillain.getStartingRange());

        // An empty card list means no board cards are known yet.
        NativePokerEvalResult result = nativePokerHandEvaluator.evaluateRange(nativePokerEvalHand, range, new ArrayList<NativePokerEvalCard>());

        line.getHero().setStartEquity((int) result.getHeroEquity());
        line.getVillain().setStartEquity((int) result.getVillainEquity());
    }

    /**
     * Maps one row of the joined query onto a new Line, reading every column by the aliases
     * defined in createSqlForQueringLineWithAllJoins.
     */
    private Line createLineFromCursor(Cursor cursor)
    {
        long lineId = cursor.getLong(cursor.getColumnIndex("l_id"));
        // created_on holds epoch milliseconds, as written from Date.getTime in create and update.
        Date createdOn = new Date(cursor.getLong(cursor.getColumnIndex("l_created_on")));
        Line line = new Line(lineId, createdOn);

        line.setTablesize(TableSize.fromInteger(cursor.getInt(cursor.getColumnIndex("l_tablesize"))));
        String heroSeatPosition = cursor.getString(cursor.getColumnIndex("l_hero_seat_position"));
        SeatPosition heroSeatPositionValue = SeatPosition.valueOfSafely(heroSeatPosition);
        line.getHero().setSeatPosition(heroSeatPositionValue);
        line.getHero().setCard1(PreflopCard.from(cursor.getString(cursor.getColumnIndex("l_hero_card_1"))));
        line.getHero().setCard2(PreflopCard.from(cursor.getString(cursor.getColumnIndex("l_hero_card_2"))));
        // Equities missing from the row default to 0, while missing EVs become a LineEv wrapping
        // null.
        line.getHero().setStartEquity(getIntSafely(cursor, "l_hero_start_equity", 0));
        line.getHero().setFlopEquity(getIntSafely(cursor, "l_hero_flop_equity", 0));
        line.getHero().setTurnEquity(getIntSafely(cursor, "l_hero_turn_equity", 0));
        line.getHero().setRiverEquity(getIntSafely(cursor, "l_hero_river_equity", 0));
        line.getHero().setFlopEv(new LineEv(getBigDecimalSafely(cursor, "l_hero_flop_ev", null)));
        line.getHero().setTurnEv(new LineEv(getBigDecimalSafely(cursor, "l_hero_turn_ev", null)));
        line.getHero().setRiverEv(new LineEv(getBigDecimalSafely(cursor, "l_hero_river_ev", null)));

        String startingPotString = cursor.getString(cursor.getColumnIndex("l_starting_pot_in_thousandths"));
        // Stored thousandths are scaled to two decimals, e.g. a stored 1500 becomes a pot of 1.50.
        BigDecimal startingPot = convertFromThousandthsIntoRealValue(startingPotString);

        String effectiveStacksizeString = cursor.getString(cursor.getColumnIndex("l_effective_stacksize_in_thousandths"));
        BigDecimal effectiveStacksize = convertFromThousandthsIntoRealValue(effectiveStacksizeString);

        line.setStartingPot(startingPot);
        line.setEffectiveStacksize(effectiveStacksize);

        // The villain is joined with an inner join, so a line without a villain row never reaches
        // this method and these columns are present.
        long villainId = cursor.getLong(cursor.getColumnIndex("lv_id"));

        line.getVillain().setLineId(lineId);
        line.getVillain().setId(villainId);
        line.getVillain().setStartEquity(getIntSafely(cursor, "lv_start_equity", 0));

        String villainSeatPosition = cursor.getString(cursor.getColumnIndex("lv_seat_position"));
        SeatPosition villainSeatPositionValue = SeatPosition.valueOfSafely(villainSeatPosition);
        line.getVillain().setSeatPosition(villainSeatPositionValue);

        String startRangeString = cursor.getString(cursor.getColumnIndex("lv_start_range"));
        Set<NashHand> startRange = convertToRange(startRangeString);
        line.getVillain().setStartingRange(startRange);

        // Flop, turn and river come from outer joins, so a NULL street id means that street was
        // never saved and the block is skipped.
        int lineFlopIdColumnIndex = cursor.getColumnIndex("lf_id");

        if (!cursor.isNull(lineFlopIdColumnIndex))
        {
            long lineFlopId = cursor.getLong(lineFlopIdColumnIndex);
            // The finished column holds 1 or 0 as written by booleanToInt.
            LineFlop flop = new LineFlop(lineFlopId, lineId, PreflopCard.from(cursor.getString(cursor.getColumnIndex("lf_board_card_1"))),
                    PreflopCard.from(cursor.getString(cursor.getColumnIndex("lf_board_card_2"))),
                    PreflopCard.from(cursor.getString(cursor.getColumnIndex("lf_board_card_3"))),
                    intToBoolean(cursor.getInt(cursor.getColumnIndex("lf_finished"))));
            line.setFlop(flop);
            long flopActionId = cursor.getLong(cursor.getColumnIndex("lf_line_action_id"));
            // The action gets only its id here; its events are added later by injectAction when
            // the line comes from get.
            flop.setAction(new LineAction(flopActionId));

            String villainFlopRangeString = cursor.getString(cursor.getColumnIndex("lv_flop_range"));
            int villainFlopEquity = getIntSafely(cursor, "lv_flop_equity", 0);
            // The fold percentage is read as stored; it is only recomputed by injectEvs when a
            // street is created.
            BigDecimal villainFlopFoldPercent = getBigDecimalSafely(cursor, "lv_flop_fold_percent", null);

            Set<NashHand> villainFlopRange = convertToRange(villainFlopRangeString);

            line.getVillain().setFlopFoldPercent(villainFlopFoldPercent);
            line.getVillain().setFlopRange(villainFlopRange);
            line.getVillain().setFlopEquity(villainFlopEquity);
        }

        int lineTurnIdColumnIndex = cursor.getColumnIndex("lt_id");
        if (!cursor.isNull(lineTurnIdColumnIndex))
        {
            long lineTurnId = cursor.getLong(lineTurnIdColumnIndex);
            LineTurn turn = new LineTurn(lineTurnId, lineId, PreflopCard.from(cursor.getString(cursor.getColumnIndex("lt_board_card_4"))), intToBoolean(cursor.getInt(cursor.getColumnIndex("lt_finished"))));
            line.setTurn(turn);
            long turnActionId = cursor.getLong(cursor.getColumnIndex("lt_line_action_id"));
            turn.setAction(new LineAction(turnActionId));

            String villainTurnRangeString = cursor.getString(cursor.getColumnIndex("lv_turn_range"));
            int villainTurnEquity = getIntSafely(cursor, "lv_turn_equity", 0);

            Set<NashHand> villainTurnRange = convertToRange(villainTurnRangeString);
            line.getVillain().setTurnRange(villainTurnRange);
            line.getVillain().setTurnEquity(villainTurnEquity);

            BigDecimal villainTurnFoldPercent = getBigDecimalSafely(cursor, "lv_turn_fold_percent", null);
            line.getVillain().setTurnFoldPercent(villainTurnFoldPercent);
        }

        int lineRiverIdColumnIndex = cursor.getColumnIndex("lr_id");
        if (!cursor.isNull(lineRiverIdColumnIndex))
        {
            long lineRiverId = cursor.getLong(lineRiverIdColumnIndex);
            LineRiver river = new LineRiver(lineRiverId, lineId, PreflopCard.from(cursor.getString(cursor.getColumnIndex("lr_board_card_5"))), intToBoolean(cursor.getInt(cursor.getColumnIndex("lr_finished"))));
            line.setRiver(river);
            long riverActionId = cursor.getLong(cursor.getColumnIndex("lr_line_action_id"));
            river.setAction(new LineAction(riverActionId));

            String villainRiverRangeString = cursor.getString(cursor.getColumnIndex("lv_river_range"));
            int villainRiverEquity = getIntSafely(cursor, "lv_river_equity", 0);

            Set<NashHand> villainRiverRange = convertToRange(villainRiverRangeString);
            line.getVillain().setRiverRange(villainRiverRange);
            line.getVillain().setRiverEquity(villainRiverEquity);

            BigDecimal villainRiverFoldPercent = getBigDecimalSafely(cursor, "lv_river_fold_percent", null);
            line.getVillain().setRiverFoldPercent(villainRiverFoldPercent);
        }

        return line;
    }

    /**
     * Returns the fallback when the column value is SQL NULL, since Cursor.getInt on a NULL would
     * not distinguish it from 0.
     */
    private int getIntSafely(Cursor cursor, String columnName, int ifNull)
    {
        int index = cursor.getColumnIndex(columnName);
        if (cursor.isNull(index))
        {
            return ifNull;
        }

        return cursor.getInt(index);
    }

    /**
     * Reads the value as text so a decimal written with toPlainString comes back with the same
     * digits and scale.
     */
    private BigDecimal getBigDecimalSafely(Cursor cursor, String columnName, BigDecimal ifNull)
    {
        int index = cursor.getColumnIndex(columnName);
        if (cursor.isNull(index))
        {
            return ifNull;
        }

        return new BigDecimal(cursor.getString(index));
    }

    /**
     * Changes only the creation time, which is also the sort key of getAll.
     */
    public void update(final long lineId, final Date createdOn)
    {
        DatabaseCommandExecutor databaseCommandExecutor = new DatabaseCommandExecutor(context);
        databaseCommandExecutor.execute(new DatabaseCommand<Void>()
        {
            @Override
            public Void execute()
            {
                // The time is stored as epoch milliseconds to match what createLineFromCursor
                // reads.
                getDatabase().execSQL("update line set created_on = ? where id = ?", new Object[]{createdOn.getTime(), lineId});
                return null;
            }
        });

    }

    /**
     * Precondition: the line has a creation date, table size, hero seat and cards, starting pot,
     * stack size, and a villain with seat and starting range; the same Line object is returned
     * with its id and villain ids filled in.
     */
    public Line create(final Line line)
    {
        // Preflop equities are computed before the insert because both hero and villain start
        // equities are written below.
        injectPreflopEquities(line);

        DatabaseCommandExecutor databaseCommandExecutor = new DatabaseCommandExecutor(context);

        final Line newLine = databaseCommandExecutor.execute(new DatabaseCommand<Line>()
        {
            @Override
            public Line execute()
            {
                ContentValues lineContentValues = new ContentValues();
                lineContentValues.put("created_on", line.getCreatedOn().getTime());
                lineContentValues.put("tablesize", line.getTablesize().getPlayersCount());
                lineContentValues.put("hero_seat_position", line.getHero().getSeatPosition().name());
                lineContentValues.put("hero_card_1", line.getHero().getCard1().toKey());
                lineContentValues.put("hero_card_2", line.getHero().getCard2().toKey());
                lineContentValues.put("hero_start_equity", line.getHero().getStartEquity());
                // Amounts are written as whole thousandths, e.g. 1.5 is stored as 1500.
                lineContentValues.put("starting_pot_in_thousandths", convertToThousandthLong(line.getStartingPot()));
                lineContentValues.put("effective_stacksize_in_thousandths", convertToThousandthLong(line.getEffectiveStacksize()));

                // The generated line id is set on the line before the villain insert, which needs
                // it as its foreign key.
                long lineId = getDatabase().insert("line", null, lineContentValues);
                line.setId(lineId);

                ContentValues villainContentValues = new ContentValues();
                villainContentValues.put("line_id", lineId);
                villainContentValues.put("seat_position", line.getVillain().getSeatPosition().name());
                villainContentValues.put("start_range", rangeToStringRepresentation(line.getVillain().getStartingRange()));
                villainContentValues.put("start_equity", line.getVillain().getStartEquity());

                long villainId = getDatabase().insert("line_villain", null, villainContentValues);
                line.getVillain().setId(villainId);
                line.getVillain().setLineId(lineId);

                return line;
            }
        });

        return newLine;
    }

    /**
     * Requires a line already saved by create, whose flop carries its action and events; equities
     * are computed before injectEvs because the EV uses them, and both run before the write
     * because the write stores their results.
     */
    public Line createFlop(final Line line)
    {
        injectFlopEquities(line);
        injectEvs(line);

        DatabaseCommandExecutor databaseCommandExecutor = new DatabaseCommandExecutor(context);

        final Line newLine = databaseCommandExecutor.execute(new DatabaseCommand<Line>()
        {
            @Override
            public Line execute()
            {
                // The action is inserted first so its generated id can be stored on the flop row.
                long flopActionId = saveAction(getDatabase(), line.getFlop().getAction(), line.getId());

                ContentValues flopContentValues = new ContentValues();
                flopContentValues.put("line_id", line.getId());
                flopContentValues.put("board_card_1", line.getFlop().getBoardCard1().toKey());
                flopContentValues.put("board_card_2", line.getFlop().getBoardCard2().toKey());
                flopContentValues.put("board_card_3", line.getFlop().getBoardCard3().toKey());
                // The street's finished flag is taken from its action.
                flopContentValues.put("finished", booleanToInt(line.getFlop().getAction().isFinished()));
                flopContentValues.put("line_action_id", flopActionId);

                long flopId = getDatabase().insert("line_flop", null, flopContentValues);
                line.getFlop().setId(flopId);

                String villainFlopRangeStringRepresentation = rangeToStringRepresentation(line.getVillain().getFlopRange());

                // toPlainString relies on injectEvs having set the flop fold percentage just
                // before; the update targets the villain row by the id assigned in create.
                getDatabase().execSQL("update line_villain set flop_range = ?, flop_equity = ?, flop_fold_percent = ? where id = ?", new Object[]{villainFlopRangeStringRepresentation,
                        line.getVillain().getFlopEquity(),
                        line.getVillain().getFlopFoldPercent().toPlainString(),
                        line.getVillain().getId()});

                // The hero's flop EV may wrap null when the hero had no flop event; getForDb turns
                // the LineEv into the stored value.
                getDatabase().execSQL("update line set hero_flop_equity = ?, hero_flop_ev = ? where id = ?",
                        new Object[]{line.getHero().getFlopEquity(), line.getHero().getFlopEv().getForDb(), line.getId()});

                return line;
            }
        });

        return newLine;
    }

    /**
     * Same sequence as createFlop for the turn: equities, then EVs, then the action, the turn row
     * and the villain and line updates.
     */
    public Line createTurn(final Line line)
    {
        injectTurnEquities(line);
        injectEvs(line);

        DatabaseCommandExecutor databaseCommandExecutor = new DatabaseCommandExecutor(context);

        final Line newLine = databaseCommandExecutor.execute(new DatabaseCommand<Line>()
        {
            @Override
            public Line execute()
            {
                // The turn action is saved first to obtain the id written on the turn row.
                long turnActionId = saveAction(getDatabase(), line.getTurn().getAction(), line.getId());

                ContentValues turnContentValues = new ContentValues();
                turnContentValues.put("line_id", line.getId());
                turnContentValues.put("board_card_4", line.getTurn().getBoardCard4().toKey());
                turnContentValues.put("line_action_id", turnActionId);
                turnContentValues.put("finished", booleanToInt(line.getTurn().getAction().isFinished()));

                long turnId = getDatabase().insert("line_turn", null, turnContentValues);
                line.getTurn().setId(turnId);

                String villainTurnRangeStringRepresentation = rangeToStringRepresentation(line.getVillain().getTurnRange());

                // The turn fold percentage comes from the injectEvs call above.
                getDatabase().execSQL("update line_villain set turn_range = ?, turn_equity = ?, turn_fold_percent = ? where id = ?", new Object[]{villainTurnRangeStringRepresentation,
                        line.getVillain().getTurnEquity(),
                        line.getVillain().getTurnFoldPercent().toPlainString(),
                        line.getVillain().getId()});

                getDatabase().execSQL("update line set hero_turn_equity = ?, hero_turn_ev = ? where id = ?",
                        new Object[]{line.getHero().getTurnEquity(), line.getHero().getTurnEv().getForDb(), line.getId()});

                return line;
            }
        });

        return newLine;
    }

    /**
     * Same sequence as createTurn for the river.
     */
    public Line createRiver(final Line line)
    {
        injectRiverEquities(line);
        injectEvs(line);

        DatabaseCommandExecutor databaseCommandExecutor = new DatabaseCommandExecutor(context);

        final Line newLine = databaseCommandExecutor.execute(new DatabaseCommand<Line>()
        {
            @Override
            public Line execute()
            {
                long riverActionId = saveAction(getDatabase(), line.getRiver().getAction(), line.getId());

                ContentValues riverContentValues = new ContentValues();
                riverContentValues.put("line_id", line.getId());
                riverContentValues.put("board_card_5", line.getRiver().getBoardCard5().toKey());
                riverContentValues.put("line_action_id", riverActionId);
                // Unlike flop and turn, the river row is marked finished in every case instead of
                // reading the action's flag.
                riverContentValues.put("finished", booleanToInt(true));

                long riverId = getDatabase().insert("line_river", null, riverContentValues);
                line.getRiver().setId(riverId);

                String villainRiverRangeStringRepresentation = rangeToStringRepresentation(line.getVillain().getRiverRange());

                // The river fold percentage comes from the injectEvs call above.
                getDatabase().execSQL("update line_villain set river_range = ?, river_equity = ?, river_fold_percent = ? where id = ?", new Object[]{villainRiverRangeStringRepresentation,
                        line.getVillain().getRiverEquity(),
                        line.getVillain().getRiverFoldPercent().toPlainString(),
                        line.getVillain().getId()});

                getDatabase().execSQL("update line set hero_river_equity = ?, hero_river_ev = ? where id = ?",
                        new Object[]{line.getHero().getRiverEquity(), line.getHero().getRiverEv().getForDb(), line.getId()});

                return line;
            }
        });

        return newLine;
    }

    /**
     * Inserts one line_action row and then one line_action_event row per event in list order,
     * returning the action id; despite the parameter names it is used for every street.
     */
    private long saveAction(SQLiteDatabase sqLiteDatabase, LineAction flopAction, long lineId)
    {
        ContentValues flopActionContentValues = new ContentValues();
        flopActionContentValues.put("line_id", lineId);
        long flopActionId = sqLiteDatabase.insert("line_action", null, flopActionContentValues);

        for (LineActionEvent event : flopAction.getEvents())
        {
            ContentValues flopActionEventContentValues = new ContentValues();
            flopActionEventContentValues.put("line_action_id", flopActionId);
            flopActionEventContentValues.put("seat_position", event.getSeatPosition().name());
            flopActionEventContentValues.put("player_action", event.getActionType().name());
            // longValue drops anything below a thousandth, e.g. 1.2345 becomes 1234.
            flopActionEventContentValues.put("amount_in_thousandths", convertToThousandthLong(event.getAmount()));
            BigDecimal ev = event.getEv();
            // The ev column is left out when there is no EV, so it stays NULL and reads back as
            // null through getBigDecimalSafely.
            if (ev != null)
            {
                flopActionEventContentValues.put("ev", ev.toPlainString());
            }

            sqLiteDatabase.insert("line_action_event", null, flopActionEventContentValues);
        }
        return flopActionId;
    }

    /**
     * Removes the whole line and every row that belongs to it in a single command.
     */
    public void delete(final Long id)
    {
        DatabaseCommandExecutor databaseCommandExecutor = new DatabaseCommandExecutor(context);

        databaseCommandExecutor.execute(new DatabaseCommand<Void>()
        {
            @Override
            public Void execute()
            {
                // Events are deleted first because their subquery finds them through line_action
                // rows that the next statement removes.
                getDatabase().execSQL("delete from line_action_event where line_action_id in (select id from line_action where line_id = ?)", new Object[]{id});
                getDatabase().execSQL("delete from line_action where line_id = ?", new Object[]{id});
                getDatabase().execSQL("delete from line_river where line_id = ?", new Object[]{id});
                getDatabase().execSQL("delete from line_turn where line_id = ?", new Object[]{id});
                getDatabase().execSQL("delete from line_flop where line_id = ?", new Object[]{id});
                getDatabase().execSQL("delete from line_villain where line_id = ?", new Object[]{id});
                // The line row goes last, after every table that refers to it by line_id.
                getDatabase().execSQL("delete from line where id = ?", new Object[]{id});

                return null;
            }
        });

    }

    /**
     * Keys that NashHand.valueFromKey does not resolve are skipped, and repeated keys collapse
     * into one set entry.
     */
    private Set<NashHand> convertToRange(String rangeString)
    {
        String[] nashHands = rangeString.split(RANGE_HAND_SEPERATOR);

        Set<NashHand> range = new HashSet<NashHand>();
        for (String handKey : nashHands)
        {
            NashHand nashHand = NashHand.valueFromKey(handKey);
            if (nashHand != null)
            {
                range.add(nashHand);
            }
        }

        return range;
    }

    /**
     * The key order follows the set's iteration order; that does not matter because convertToRange
     * reads the keys back into a set.
     */
    private String rangeToStringRepresentation(Set<NashHand> range)
    {
        return StringUtils.join(range, RANGE_HAND_SEPERATOR);
    }

    /**
     * Divides by 1000 and rounds half up to two decimals, e.g. "1234" gives 1.23 and "1235" gives
     * 1.24.
     */
    private BigDecimal convertFromThousandthsIntoRealValue(String thousandths)
    {
        return new BigDecimal(thousandths).divide(new BigDecimal(1000), 2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Multiplies by 1000 and keeps the whole part, e.g. 0.75 gives 750.
     */
    private long convertToThousandthLong(BigDecimal decimal)
    {
        return decimal.multiply(new BigDecimal(1000)).longValue();
    }

    /**
     * The turn and river cannot exist without the flop, so they are deleted first; deleteTurn runs
     * deleteRiver once more, which then finds no river rows.
     */
    public void deleteFlop(long lineId)
    {
        deleteRiver(lineId);
        deleteTurn(lineId);

        DatabaseCommandExecutor databaseCommandExecutor = new DatabaseCommandExecutor(context);

        databaseCommandExecutor.execute(new DatabaseCommand<Void>()
        {
            @Override
            public Void execute()
            {
                // Events are found by joining the flop to its action, so this must run before the
                // flop and action rows are deleted.
                getDatabase().execSQL("delete from line_action_event where id in (select line_action_event.id from line_flop, line_action, line_action_event where line_flop.line_id = ? and line_flop.line_action_id = line_action.id and line_action_event.line_action_id = line_action.id)", new Object[]{lineId});
                // The action delete also joins through line_flop, so it must precede the flop
                // delete below.
                getDatabase().execSQL("delete from line_action where id in (select line_flop.line_action_id from line_flop, line_action where line_flop.line_id = ? and line_flop.line_action_id = line_action.id)", new Object[]{lineId});

                getDatabase().execSQL("delete from line_flop where line_id = ?", new Object[]{lineId});
                // Clearing the villain's flop fields and the hero's flop equity and EV leaves the
                // line as it was before createFlop.
                getDatabase().execSQL("update line_villain set flop_range = NULL where line_id = ?", new Object[]{lineId});
                getDatabase().execSQL("update line_villain set flop_equity = NULL where line_id = ?", new Object[]{lineId});
                getDatabase().execSQL("update line_villain set flop_fold_percent = NULL where line_id = ?", new Object[]{lineId});
                getDatabase().execSQL("update line set hero_flop_equity = NULL where id = ?", new Object[]{lineId});
                getDatabase().execSQL("update line set hero_flop_ev = NULL where id = ?", new Object[]{lineId});

                return null;
            }
        });
    }

    /**
     * The river depends on the turn, so it is deleted first.
     */
    public void deleteTurn(long lineId)
    {
        deleteRiver(lineId);

        DatabaseCommandExecutor databaseCommandExecutor = new DatabaseCommandExecutor(context);

        databaseCommandExecutor.execute(new DatabaseCommand<Void>()
        {
            @Override
            public Void execute()
            {
                // Events are located through the turn row and its action, so this runs before
                // either is deleted.
                getDatabase().execSQL("delete from line_action_event where id in (select line_action_event.id from line_turn, line_action, line_action_event where line_turn.line_id = ? and line_turn.line_action_id = line_action.id and line_action_event.line_action_id = line_action.id)", new Object[]{lineId});
                getDatabase().execSQL("delete from line_action where id in (select line_turn.line_action_id from line_turn, line_action where line_turn.line_id = ? and line_turn.line_action_id = line_action.id)", new Object[]{lineId});

                getDatabase().execSQL("delete from line_turn where line_id = ?", new Object[]{lineId});
                // Resetting the turn columns to NULL makes createLineFromCursor fall back to 0
                // equity and a null EV.
                getDatabase().execSQL("update line_villain set turn_range = NULL where line_id = ?", new Object[]{lineId});
                getDatabase().execSQL("update line_villain set turn_equity = NULL where line_id = ?", new Object[]{lineId});
                getDatabase().execSQL("update line_villain set turn_fold_percent = NULL where line_id = ?", new Object[]{lineId});
                getDatabase().execSQL("update line set hero_turn_equity = NULL where id = ?", new Object[]{lineId});
                getDatabase().execSQL("update line set hero_turn_ev = NULL where id = ?", new Object[]{lineId});

                return null;
            }
        });
    }

    /**
     * Removes the river, its action and events, and clears the river columns on the villain and
     * line rows.
     */
    public void deleteRiver(long lineId)
    {

        DatabaseCommandExecutor databaseCommandExecutor = new DatabaseCommandExecutor(context);

        databaseCommandExecutor.execute(new DatabaseCommand<Void>()
        {
            @Override
            public Void execute()
            {
                // Events are located through the river row and its action, so this runs before
                // either is deleted.
                getDatabase().execSQL("delete from line_action_event where id in (select line_action_event.id from line_river, line_action, line_action_event where line_river.line_id = ? and line_river.line_action_id = line_action.id and line_action_event.line_action_id = line_action.id)", new Object[]{lineId});
                getDatabase().execSQL("delete from line_action where id in (select line_river.line_action_id from line_river, line_action where line_river.line_id = ? and line_river.line_action_id = line_action.id)", new Object[]{lineId});

                // After this delete the outer join returns NULL for lr_id, which
                // createLineFromCursor treats as no river.
                getDatabase().execSQL("delete from line_river where line_id = ?", new Object[]{lineId});
                getDatabase().execSQL("update line_villain set river_range = NULL where line_id = ?", new Object[]{lineId});
                getDatabase().execSQL("update line_villain set river_equity = NULL where line_id = ?", new Object[]{lineId});
                getDatabase().execSQL("update line_villain set river_fold_percent = NULL where line_id = ?", new Object[]{lineId});
                getDatabase().execSQL("update line set hero_river_equity = NULL where id = ?", new Object[]{lineId});
                getDatabase().execSQL("update line set hero_river_ev = NULL where id = ?", new Object[]{lineId});

                return null;
            }
        });
    }

    /**
     * Writes 1 for true and 0 for false, matching intToBoolean.
     */
    private int booleanToInt(boolean isFinished)
    {
        if (isFinished)
        {
            return 1;
        }

        return 0;
    }

    /**
     * Every column is aliased with its table prefix (l_, lv_, lf_, lt_, lr_), and
     * createLineFromCursor reads those aliases; the trailing space lets callers append WHERE or
     * ORDER BY directly.
     */
    private String createSqlForQueringLineWithAllJoins()
    {
        return "SELECT "
                + "l.id as l_id, "
                + "l.created_on as l_created_on, "
                + "l.tablesize as l_tablesize, "
                + "l.hero_seat_position as l_hero_seat_position, "
                + "l.hero_card_1 as l_hero_card_1, "
                + "l.hero_card_2 as l_hero_card_2, "
                + "l.starting_pot_in_thousandths as l_starting_pot_in_thousandths, "
                + "l.effective_stacksize_in_thousandths as l_effective_stacksize_in_thousandths, "
                + "l.hero_start_equity as l_hero_start_equity, "
                + "l.hero_flop_equity as l_hero_flop_equity, "
                + "l.hero_flop_ev as l_hero_flop_ev, "
                + "l.hero_turn_equity as l_hero_turn_equity, "
                + "l.hero_turn_ev as l_hero_turn_ev, "
                + "l.hero_river_equity as l_hero_river_equity, "
                + "l.hero_river_ev as l_hero_river_ev, "
                + "lv.id as lv_id, "
                + "lv.seat_position as lv_seat_position, "
                + "lv.start_range as lv_start_range, "
                + "lv.start_equity as lv_start_equity, "
                + "lv.flop_range as lv_flop_range, "
                + "lv.flop_equity as lv_flop_equity, "
                + "lv.flop_fold_percent as lv_flop_fold_percent, "
                + "lv.turn_range as lv_turn_range, "
                + "lv.turn_equity as lv_turn_equity, "
                + "lv.turn_fold_percent as lv_turn_fold_percent, "
                + "lv.river_range as lv_river_range, "
                + "lv.river_equity as lv_river_equity, "
                + "lv.river_fold_percent as lv_river_fold_percent, "
                + "lf.id as lf_id, "
                + "lf.board_card_1 as lf_board_card_1, "
                + "lf.board_card_2 as lf_board_card_2, "
                + "lf.board_card_3 as lf_board_card_3, "
                + "lf.finished as lf_finished, "
                + "lf.line_action_id as lf_line_action_id, "
                + "lt.id as lt_id, "
                + "lt.board_card_4 as lt_board_card_4, "
                + "lt.finished as lt_finished, "
                + "lt.line_action_id as lt_line_action_id, "
                + "lr.id as lr_id, "
                + "lr.board_card_5 as lr_board_card_5, "
                + "lr.finished as lr_finished, "
                + "lr.line_action_id as lr_line_action_id "
                + "FROM line l "
                + "INNER JOIN line_villain lv on l.id = lv.line_id "
                + "LEFT OUTER JOIN line_flop lf on l.id = lf.line_id "
                + "LEFT OUTER JOIN line_turn lt on l.id = lt.line_id "
                + "LEFT OUTER JOIN line_river lr on l.id = lr.line_id ";
    }

    /**
     * Only 1 counts as true; 0 or any other stored value reads as false.
     */
    private boolean intToBoolean(int value)
    {
        return value == 1;
    }
}
