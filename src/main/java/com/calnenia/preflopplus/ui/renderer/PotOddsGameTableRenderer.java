/*
 * Draws one pot-odds training puzzle as a single square bitmap of a poker table and returns it
 * with the screen rectangle of every seat. The constructor derives all sizes from the given width
 * and pre-draws the pieces reused on every render: a face-down card, a folded-seat plate, a dealer
 * button and one empty seat template per outline colour. render passes through doRender, which
 * paints the background, calls drawTable for the oval, pot label, board cards and pot chips, then
 * draws raise chips and each other seat's plate in hero-relative order, and finally the hero's
 * cards, dealer button and optional equity text. Seat placement depends on
 * orderedSeatPositionsFromHero returning seats in the same order as the coordinate lists in the
 * static lookup tables.
 */
package com.calnenia.preflopplus.ui.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.card.PreflopHoleCards;
import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.nash.NashHandChartBitmapGenerator;
import com.calnenia.preflopplus.nash.SeatPosition;
import com.calnenia.preflopplus.nash.TableSize;
import com.calnenia.preflopplus.training.potodds.PotOddsGeneratorOptionAdditionalStats;
import com.calnenia.preflopplus.training.potodds.PotOddsLivePlayer;
import com.calnenia.preflopplus.training.potodds.PotOddsPuzzle;
import com.calnenia.preflopplus.training.potodds.PotOddsRange;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static android.graphics.Bitmap.Config.ARGB_8888;
import static com.calnenia.preflopplus.nash.TableSize.FIVE;
import static com.calnenia.preflopplus.nash.TableSize.FOUR;
import static com.calnenia.preflopplus.nash.TableSize.SIX;
import static com.calnenia.preflopplus.nash.TableSize.THREE;
import static com.calnenia.preflopplus.nash.TableSize.TWO;
import static java.math.RoundingMode.HALF_UP;
import static java.util.Arrays.asList;

/**
 * One instance is tied to one bitmap width; its cached templates and sizes are built once in the
 * constructor and reused by every render call, so a different screen width needs a new renderer.
 */
public class PotOddsGameTableRenderer {

    public static final int RANGE_BORDER_COLOR = Color.WHITE;
    /**
     * Fraction of the bitmap height given to the table oval; for a 1080 px bitmap this gives 1080
     * * 0.58 = 626.4, stored as 626 px.
     */
    private static final double FACTOR_OF_SCREEN_FOR_TABLE_HEIGHT = 0.58;
    /**
     * Chip label font size is this factor times half the scaled chip width, e.g. a 67 px chip
     * gives 0.87 * 67 / 2 = 29.1 px text.
     */
    private static final float CHIP_BB_LABEL_HEIGHT_FACTOR = 0.87f;
    private static final float CHIPS_WIDTH_FACTOR = 32f;
    private final static int COUNT_OF_CARDS_TO_FIT_ACROSS_SCREEN = 14;
    /**
     * The dealer button is rescaled to widthPixels divided by this on every draw, e.g. 1080 / 18 =
     * 60 px wide.
     */
    private static final float DEALER_BUTTON_WIDTH_FACTOR = 18f;
    /**
     * Share of a seat's chip-count text width that is placed left of the text anchor, so the text
     * starts at anchor - 0.43 * width and ends at anchor + 0.57 * width.
     */
    private final static double SEAT_MAIN_TEXT_OFFSET = .43;

    /**
     * Centre point for the hero's own raise chips, drawn through drawDoubleSizedChipsAt after all
     * other seats; the two numbers are scaled by bitmap width and height like the other lookup
     * entries.
     */
    private static final SeatLocationCoOrdinates HERO_DEALER_BUTTON_CORODINATE = new SeatLocationCoOrdinates(45, 66);

    /**
     * Alpha out of 255 for the black drop-shadow strips on seat plates, so they only slightly
     * darken the fill beneath.
     */
    private static final int SHADOW_ALPPHA = 15;

    /**
     * Fraction of the table oval's height, measured from its top, used as the pot label baseline
     * when board cards are shown; drawTable looks this up by TableSize and only TWO to SIX have
     * entries, so any other size would fail on unboxing a missing value.
     */
    private static final Map<TableSize, Float> TABLESIZE_TO_START_Y_OF_BOARD_CARDS;

    static {
        TABLESIZE_TO_START_Y_OF_BOARD_CARDS = new HashMap<>();
        TABLESIZE_TO_START_Y_OF_BOARD_CARDS.put(TWO, .42f);
        TABLESIZE_TO_START_Y_OF_BOARD_CARDS.put(THREE, .40f);
        TABLESIZE_TO_START_Y_OF_BOARD_CARDS.put(FOUR, .37f);
        TABLESIZE_TO_START_Y_OF_BOARD_CARDS.put(FIVE, .37f);
        TABLESIZE_TO_START_Y_OF_BOARD_CARDS.put(SIX, .37f);
    }

    /**
     * Top-left corner of each non-hero seat plate, keyed by player count; each list holds one
     * entry fewer than the count (6 players give 5 entries) because the hero is drawn separately
     * at the bottom. Index i is used for the i-th seat from orderedSeatPositionsFromHero, and
     * going by the numbers the first entry sits lower left with later entries moving over the top
     * and down the right side.
     */
    private static final Map<Integer, List<SeatLocationCoOrdinates>> TABLESIZE_TO_SEAT_LOCATION_LOOKUP;

    static {
        TABLESIZE_TO_SEAT_LOCATION_LOOKUP = new HashMap<>();

        TABLESIZE_TO_SEAT_LOCATION_LOOKUP.put(6, new ArrayList<>(asList(new SeatLocationCoOrdinates(2, 60), new SeatLocationCoOrdinates(2, 18), new SeatLocationCoOrdinates(36, 4), new SeatLocationCoOrdinates(70, 18), new SeatLocationCoOrdinates(70, 60))));
        TABLESIZE_TO_SEAT_LOCATION_LOOKUP.put(5, new ArrayList<>(asList(new SeatLocationCoOrdinates(1, 55), new SeatLocationCoOrdinates(1, 10), new SeatLocationCoOrdinates(68, 10), new SeatLocationCoOrdinates(68, 55))));
        TABLESIZE_TO_SEAT_LOCATION_LOOKUP.put(4, new ArrayList<>(asList(new SeatLocationCoOrdinates(1, 23), new SeatLocationCoOrdinates(34, 4), new SeatLocationCoOrdinates(70, 23))));
        TABLESIZE_TO_SEAT_LOCATION_LOOKUP.put(3, new ArrayList<>(asList(new SeatLocationCoOrdinates(1, 20), new SeatLocationCoOrdinates(60, 13))));
        TABLESIZE_TO_SEAT_LOCATION_LOOKUP.put(2, new ArrayList<>(asList(new SeatLocationCoOrdinates(30, 10))));
    }

    /**
     * Centre points for each non-hero seat's raise chips, keyed and indexed exactly like the seat
     * location table, so entry i is the chip spot in front of seat plate i; these points lie
     * nearer the table centre than the plates.
     */
    private static final Map<Integer, List<SeatLocationCoOrdinates>> TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP;

    static {
        TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP = new HashMap<>();

        TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP.put(6, new ArrayList<>(asList(new SeatLocationCoOrdinates(20, 52), new SeatLocationCoOrdinates(24, 38), new SeatLocationCoOrdinates(44, 26), new SeatLocationCoOrdinates(65, 28), new SeatLocationCoOrdinates(83, 52))));
        TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP.put(5, new ArrayList<>(asList(new SeatLocationCoOrdinates(16, 46), new SeatLocationCoOrdinates(40, 23), new SeatLocationCoOrdinates(60, 23), new SeatLocationCoOrdinates(83, 46))));
        TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP.put(4, new ArrayList<>(asList(new SeatLocationCoOrdinates(20, 48), new SeatLocationCoOrdinates(40, 25), new SeatLocationCoOrdinates(78, 48))));
        TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP.put(3, new ArrayList<>(asList(new SeatLocationCoOrdinates(38, 26), new SeatLocationCoOrdinates(84, 37))));
        TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP.put(2, new ArrayList<>(asList(new SeatLocationCoOrdinates(65, 28))));
    }

    /**
     * Keeps the rendered bitmap square: its height always equals its width.
     */
    private static final double FACTOR_OF_SCREEN_FOR_HEIGHT = 1.0;

    private final int chipValueLabelColor = Color.WHITE;
    /**
     * Dimension resource used both as the pot label text size and, halved, as the gap between that
     * label and the board cards.
     */
    private final int pot_odds_training_table_label_height;
    private final int pot_odds_range_chart_border_width;
    private final int heroEquityTextColor;
    private final int dealerButtonBorder;
    private final int dealerButtonFill;
    private final int dealerButtonTextColor;

    private final int handCircleHoleColor;
    private final int handCircleHoleFillColor;
    private final int handCircleHoleFillForwardColor;

    private final int handTextColor;
    private final int handFillColor;
    private final int handCircleBtnColor;
    private final int handCircleAllInColor;
    private final int handCircleAllInFillColor;
    private final int handCircleAllInFillForwardColor;
    private final int handCircleFoldColor;
    private final int handCircleBbColor;
    private final int handCircleSbColor;
    private final int handCircleLiveColor;

    private final int gameTableBackgroundTop;
    private final int gameTableBackgroundBottom;

    private final int gameTableColorTop;

    private final int screenPadding;
    private final int widthPixels;
    private final int halfWidthPixels;
    private final int heightPixels;
    /**
     * SHOW turns on the "total pot" label in drawTable and the hero equity text in doRender; any
     * other value leaves both out.
     */
    private PotOddsGeneratorOptionAdditionalStats additionalStats;
    private final int tableHeightPixels;
    private final int playerHandTargetWidth;
    private final int otherHandTargetWidth;
    private final int otherHandCardTargetWidth;
    private final int widthOfBoardCard;
    private final int widthOfHandCard;
    private final int radiusOfHandCirle;
    private final int heroCardTargetWidth;
    /**
     * Face-down card scaled to a quarter of a seat plate's width; every seat template, the dealer
     * button and the board cards take their sizes from this bitmap, so it must exist before any of
     * them are drawn.
     */
    private final Bitmap turnedOverCard;
    /**
     * One folded-seat bitmap shared by every folded seat; it carries no seat label or chip count,
     * so it can be reused as is.
     */
    private final Bitmap foldedHand;
    /**
     * Empty seat templates keyed by outline colour; drawOtherHand copies one of these and writes
     * text on the copy, so only the four colours filled in by the constructor can be looked up.
     */
    private final Map<Integer, Bitmap> COLOR_TO_OTHER_HAND_BITMAP = new HashMap<>();
    private final Context context;
    private final CardRenderer cardRenderer;
    private final BitmapUtil bitmapUtil;
    /**
     * Dealer button at its natural size (one face-down card wide); drawButtonAt rescales it each
     * time it is placed.
     */
    private Bitmap dealerButton;

    /**
     * Reads colours and dimensions from resources, derives every size from widthPixels, then
     * pre-draws the shared bitmaps. The steps after the size fields must stay in this order:
     * turnedOverCard is created first because drawFoldedHand, drawButton and
     * drawOtherHandBaseTemplate all read its width and height.
     */
    public PotOddsGameTableRenderer(Context context, int widthPixels, PotOddsGeneratorOptionAdditionalStats additionalStats) {
        this.context = context;
        cardRenderer = new CardRenderer(context);
        bitmapUtil = new BitmapUtil(context);
        pot_odds_training_table_label_height = context.getResources().getDimensionPixelSize(R.dimen.pot_odds_training_table_label_height);
        pot_odds_range_chart_border_width = context.getResources().getDimensionPixelSize(R.dimen.pot_odds_range_chart_border_width);
        heroEquityTextColor = context.getResources().getColor(R.color.training_nash_game_table_hand_hero_equity);
        dealerButtonBorder = context.getResources().getColor(R.color.training_nash_game_table_dealer_button_border);
        dealerButtonFill = context.getResources().getColor(R.color.training_nash_game_table_dealer_button_fill);
        dealerButtonTextColor = context.getResources().getColor(R.color.training_nash_game_table_dealer_button_textColor);
        handCircleHoleColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_hole_color);
        handCircleHoleFillColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_hole_fill_color);
        handCircleHoleFillForwardColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_hole_fill_forward_color);
        handTextColor = context.getResources().getColor(R.color.training_nash_game_table_hand_text_color);
        handFillColor = context.getResources().getColor(R.color.training_nash_game_table_hand_fill_color);
        handCircleBtnColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_btn_color);
        handCircleAllInColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_allin_color);
        handCircleAllInFillColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_allin_fill_color);
        handCircleAllInFillForwardColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_allin_fill_forward_color);
        handCircleFoldColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_fold_color);
        handCircleBbColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_bb_color);
        handCircleSbColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_sb_color);
        handCircleLiveColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_live_color);
        gameTableBackgroundTop = context.getResources().getColor(R.color.training_nash_game_table_background_top);
        gameTableBackgroundBottom = context.getResources().getColor(R.color.training_nash_game_table_background_bottom);
        gameTableColorTop = context.getResources().getColor(R.color.training_potodds_game_table_color_top);
        screenPadding = context.getResources().getDimensionPixelSize(R.dimen.training_nash_game_screen_padding);
        this.widthPixels = widthPixels;
        halfWidthPixels = widthPixels / 2;
        // With the factor at 1.0 the height equals the width, e.g. 1080 x 1080.
        heightPixels = (int) (widthPixels * FACTOR_OF_SCREEN_FOR_HEIGHT);
        this.additionalStats = additionalStats;

        // Table oval height from the bitmap height, e.g. 1080 * 0.58 = 626 px.
        tableHeightPixels = (int) (heightPixels * FACTOR_OF_SCREEN_FOR_TABLE_HEIGHT);
        playerHandTargetWidth = (int) (widthPixels / 2f);
        // Width every non-hero seat bitmap is scaled to, e.g. 1080 / 3.25 = 332 px; a quarter of
        // that (83 px) becomes the face-down card width below.
        otherHandTargetWidth = (int) (widthPixels / 3.25f);
        otherHandCardTargetWidth = otherHandTargetWidth / 4;
        widthOfBoardCard = widthPixels / COUNT_OF_CARDS_TO_FIT_ACROSS_SCREEN;
        widthOfHandCard = widthOfBoardCard * 2;
        radiusOfHandCirle = widthOfHandCard;
        // Hero cards are a quarter of the hero area, e.g. 540 / 4 = 135 px, since drawPlayerHand
        // lays its template out four cards wide.
        heroCardTargetWidth = playerHandTargetWidth / 4;

        // Created before the calls below because they size their drawings from this bitmap.
        turnedOverCard = bitmapUtil.resizeBitmapWithWidth(cardRenderer.createTurnedOverCard(), otherHandCardTargetWidth);
        foldedHand = drawFoldedHand();
        dealerButton = drawButton();
        // Pre-draws one empty template per colour that doRender can pick for a live seat (button,
        // small blind, big blind or any other live seat), so drawOtherHand always finds a cached
        // template.
        COLOR_TO_OTHER_HAND_BITMAP.put(handCircleBtnColor, drawOtherHandBaseTemplate(handCircleBtnColor));
        COLOR_TO_OTHER_HAND_BITMAP.put(handCircleSbColor, drawOtherHandBaseTemplate(handCircleSbColor));
        COLOR_TO_OTHER_HAND_BITMAP.put(handCircleBbColor, drawOtherHandBaseTemplate(handCircleBbColor));
        COLOR_TO_OTHER_HAND_BITMAP.put(handCircleLiveColor, drawOtherHandBaseTemplate(handCircleLiveColor));
    }

    /**
     * Public entry point: delegates to doRender and logs the bitmap size and the time the render
     * took in milliseconds.
     */
    public PotOddsGameTable render(PotOddsPuzzle puzzle) {
        PreFlopPlusLogger.i("Generating table for width/height [" + widthPixels + "/" + heightPixels + "]");
        long timeStart = System.currentTimeMillis();

        PotOddsGameTable gameTable = doRender(puzzle);
        long timeEnd = System.currentTimeMillis();
        long durationInMills = timeEnd - timeStart;

        PreFlopPlusLogger.d("Duration to render game table [" + durationInMills + "]ms");
        return gameTable;
    }

    /**
     * Builds the whole table on a fresh ARGB bitmap. Layer order matters because each draw covers
     * what came before: background, table with pot and board, other seats' raise chips, seat
     * plates with dealer buttons, hero raise chips, hero cards and button, then equity text.
     * Returns the bitmap together with one hit rectangle per seat.
     */
    private PotOddsGameTable doRender(PotOddsPuzzle puzzle) {
        List<GameSeatCoOrdinate> gameSeatCoOrdinates = new ArrayList<>();
        Bitmap bitmap = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // Vertical gradient from the top colour at y = 0 to the bottom colour at the bitmap
        // bottom, filling the whole bitmap behind the table.
        Shader shader = new LinearGradient(0, 0, 0, heightPixels, gameTableBackgroundTop, gameTableBackgroundBottom, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setShader(shader);
        canvas.drawRect(new RectF(0, 0, widthPixels, heightPixels), paint);

        PotOddsLivePlayer hero = puzzle.getHero();
        HeroPosition heroPosition = HeroPosition.fromSeatPosition(hero.getSeatPosition());
        TableSize tableSize = puzzle.getTableSize();
        // Rotates the puzzle's seats to start after the hero and drops the hero, so index c here
        // matches index c in both coordinate lists fetched next.
        List<SeatPosition> seatPositions = orderedSeatPositionsFromHero(new ArrayList<>(puzzle.getAllSeats()), heroPosition);
        // Both lists are picked by player count; their length is one less than that count, which
        // must match the number of seats returned above or get(c) runs past the end.
        List<SeatLocationCoOrdinates> seatCoOrdinates = TABLESIZE_TO_SEAT_LOCATION_LOOKUP.get(tableSize.getPlayersCount());
        List<SeatLocationCoOrdinates> chipCoOrdinates = TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP.get(tableSize.getPlayersCount());

        Set<SeatPosition> foldedSeats = puzzle.getFoldedSeats();
        Map<SeatPosition, BigDecimal> bbsBalances = puzzle.getBbsBySeatPosition();

        // Hero's cards or range chart above a seat plate showing the hero's stack and position;
        // the result is scaled to half the bitmap width before use.
        Bitmap playerHand = drawPlayerHand(hero.getHand(), hero.getRange(), heroPosition, bbsBalances.get(heroPosition.getSeatPosition()), puzzle.getCurrencyConverter());
        Bitmap heroCards = bitmapUtil.resizeBitmapWithWidth(playerHand, playerHandTargetWidth);
        BigDecimal potSize = puzzle.getBbsPotsize();
        // Null when there are no board cards, which tells drawTable to skip the board and keep the
        // pot label at the table centre.
        Bitmap boardCardsBitmap = puzzle.getBoardCards().isEmpty() ? null : drawBoardCards(puzzle);
        int heightOfTable = heroCards.getHeight();
        // Drawn before any seats so plates and chips appear on top of the table felt.
        drawTable(canvas, potSize, heightOfTable, boardCardsBitmap, tableSize, puzzle.getBbsBasePotsize(), puzzle.getCurrencyConverter());
        SeatPosition villainSeat = puzzle.getVillain().getSeatPosition();
        // Hero raise rounded to one decimal place; it is compared with each seat's raise below and
        // also decides whether the hero's own chips are drawn.
        final BigDecimal heroRaiseScaled = puzzle.getHeroRaise().setScale(1, HALF_UP);

        // First pass draws only raise chips, so the seat plates drawn in the second pass lie over
        // any overlapping chips.
        for (int c = 0; c < seatPositions.size(); c++) {
            SeatPosition seatPosition = seatPositions.get(c);
            puzzle.getPlayerAt(seatPosition);
            SeatLocationCoOrdinates chipCoordinate = chipCoOrdinates.get(c);
            BigDecimal raiseInBbs = puzzle.getRaiseBySeatPosition().get(seatPosition);
            // Chips are skipped for folded seats and for raises whose integer part is zero, e.g. a
            // 0.5 bb raise has intValue 0 and shows no chips.
            if ((!puzzle.getFoldedSeats().contains(seatPosition)) && raiseInBbs.intValue() > 0) {
                // BigDecimal.equals also compares scale, so a seat raise only matches when it is
                // held with one decimal place like heroRaiseScaled (2.0 equals 2.0, but 2.00 does
                // not).
                if (raiseInBbs.equals(heroRaiseScaled)) {
                    drawDoubleSizedChipsAt(canvas, chipCoordinate, R.raw.chips_pot_odds_hero_raise, raiseInBbs, puzzle.getCurrencyConverter());
                } else {
                    // Any other raise gets the villain chip image and is labelled with the
                    // puzzle's opponent raise amount rather than this seat's own value.
                    drawDoubleSizedChipsAt(canvas, chipCoordinate, R.raw.chips_pot_odds_villain_raise, puzzle.getOpponentBbsRaise(), puzzle.getCurrencyConverter());
                }
            }
        }

        // Second pass draws one plate per non-hero seat at its lookup coordinate and records its
        // screen rectangle for taps.
        for (int c = 0; c < seatPositions.size(); c++) {
            SeatPosition seatPosition = seatPositions.get(c);
            SeatLocationCoOrdinates seatCoOrdinate = seatCoOrdinates.get(c);
            Bitmap templateForPlayerIfNotFolded;
            // Checked before the folded test, so the villain's plate with cards or range is drawn
            // whatever the folded set holds.
            if (seatPosition == villainSeat) {
                BigDecimal bbs = (bbsBalances.get(seatPosition));
                PreflopHoleCards hand = puzzle.getVillain().getHand();
                templateForPlayerIfNotFolded = drawCallOrRaise(seatPosition, puzzle.getVillain().getRange(), bbs, hand, puzzle.getCurrencyConverter());
            } else if (foldedSeats.contains(seatPosition)) {
                templateForPlayerIfNotFolded = foldedHand;
            } else {
                BigDecimal bbs = (bbsBalances.get(seatPosition));
                int color = handCircleLiveColor;
                // Outline colour by seat: BTN, SB and BB get their own colours and every other
                // seat keeps the live colour; all four are keys in the template cache.
                switch (seatPosition) {
                    case BTN:
                        color = handCircleBtnColor;
                        break;
                    case SB:
                        color = handCircleSbColor;
                        break;
                    case BB:
                        color = handCircleBbColor;
                        break;
                    default:
                        break;
                }

                PotOddsLivePlayer player = puzzle.getPlayerAt(seatPosition);
                // A live seat in the raising list shows its face-up cards (an empty range forces
                // cards instead of a chart); other live seats show face-down cards with a chip
                // count.
                templateForPlayerIfNotFolded = puzzle.getRaisingPlayers().contains(player)
                        ? drawCallOrRaise(seatPosition, PotOddsRange.EMPTY, bbs, player.getHand(), puzzle.getCurrencyConverter())
                        : drawOtherHand(seatPosition, color, bbs, puzzle.getCurrencyConverter());
           }
            // Every seat bitmap, whatever its source size, is scaled to the same width so plates
            // line up with their coordinates.
            Bitmap scaledTemplate = bitmapUtil.resizeBitmapWithWidth(templateForPlayerIfNotFolded, otherHandTargetWidth);
            final int seatY = (int) (heightPixels * seatCoOrdinate.getStartYPercent());
            final int x = (int) (widthPixels * seatCoOrdinate.getStartXPercent());
            canvas.drawBitmap(scaledTemplate, x, seatY, null);

            // Hit rectangle covers the scaled plate exactly: left, right, top, bottom in bitmap
            // pixels.
            gameSeatCoOrdinates.add(new GameSeatCoOrdinate(seatPosition, x, x + scaledTemplate.getWidth(), seatY, seatY + scaledTemplate.getHeight()));

            double buttonWidthOffsetFactor = .4;
            double buttonHeightOffsetFactor = .09;
            // Button spot is 40% across the plate and 9% of its height up from the plate's bottom
            // edge, e.g. a 332 x 140 plate at (20, 650) puts it at (152, 777).
            int buttonX = (int) (x + scaledTemplate.getWidth() * buttonWidthOffsetFactor);
            int buttonY = (int) (seatY + scaledTemplate.getHeight() - scaledTemplate.getHeight() * buttonHeightOffsetFactor);
            if (seatPosition.isDealer()) {
                drawButtonAt(canvas, buttonX, buttonY);
            }

        }
        // Hero chips are drawn only when the integer part of the rounded hero raise is above zero,
        // at the fixed hero chip coordinate.
        if (heroRaiseScaled.intValue() > 0) {
            drawDoubleSizedChipsAt(canvas, HERO_DEALER_BUTTON_CORODINATE, R.raw.chips_pot_odds_hero_raise, heroRaiseScaled, puzzle.getCurrencyConverter());
        }
        int heroHalfWidth = heroCards.getWidth() / 2;
        // Hero cards are centred horizontally and touch the bottom edge, e.g. a 540 x 300 bitmap
        // on 1080 px sits at left 270, top 780.
        int heroCardsTop = heightPixels - heroCards.getHeight();
        int heroCardsLeft = halfWidthPixels - heroHalfWidth;
        canvas.drawBitmap(heroCards, heroCardsLeft, heroCardsTop, null);
        int heroCardsBottom = heroCardsTop + heroCards.getHeight();

        // The hero's rectangle is added last, after all other seats.
        gameSeatCoOrdinates.add(new GameSeatCoOrdinate(puzzle.getHero().getSeatPosition(), heroCardsLeft, heroCardsLeft + heroCards.getWidth(), heroCardsTop, heroCardsBottom));
        // Dealer button for the hero sits just inside the right edge (5% of the width back) and
        // 37% of the hero bitmap's height above its bottom.
        int buttonX = (int) (heroCards.getWidth() + heroCardsLeft - (heroCards.getWidth() * 0.05));
        int buttonY = (int) (heroCardsBottom - heroCards.getHeight() * 0.37);

        int equityTextLeft;
        // Equity text starts to the right of the button plus a gap of 20% of the button width when
        // the hero is dealer, otherwise right at the hero bitmap's right edge.
        if (heroPosition.getSeatPosition().isDealer()) {
            Bitmap dealerButtonBitmap = drawButtonAt(canvas, buttonX, buttonY);
            equityTextLeft = (int) (buttonX + dealerButtonBitmap.getWidth() + dealerButtonBitmap.getWidth() * 0.2);
        } else {
            equityTextLeft = heroCardsLeft + heroCards.getWidth();
        }

        // The equity value and its "EQUITY" caption are drawn only when additional stats are
        // shown.
        if (PotOddsGeneratorOptionAdditionalStats.SHOW == additionalStats) {
            BigDecimal equity = hero.getEquity();
            // Value text is 15% of the hero bitmap height and the caption 60% of that, e.g. 300 px
            // gives 45 px and 27 px.
            float targetTextSize = heroCards.getHeight() * 0.15f;
            String display_equity = equity.toString() + "%";
            float targetTextSizeEquitySubscript = targetTextSize * 0.6f;

            Paint equityPaint = new Paint();
            equityPaint.setAntiAlias(true);
            equityPaint.setColor(heroEquityTextColor);
            equityPaint.setTextSize(targetTextSize);
            equityPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            String chipLabel = display_equity;
            float chipLabelWidth = equityPaint.measureText(chipLabel);

            int equityPadding = heroCards.getHeight() / 2;
            int extraBuffer = (int) (heroCards.getHeight() * 0.01f);
            // Baseline is one text height plus a 1% buffer above the hero bitmap's bottom, e.g.
            // bottom 1080, size 45, buffer 3 gives 1032.
            int equity_y = (int) (heroCardsBottom - targetTextSize - extraBuffer);
            int equity_x = equityTextLeft;
            canvas.drawText(display_equity, equity_x, equity_y, equityPaint);

            Paint equitySubPaint = new Paint();
            equitySubPaint.setAntiAlias(true);
            equitySubPaint.setColor(heroEquityTextColor);
            equitySubPaint.setTextSize(targetTextSizeEquitySubscript);
            equitySubPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            String equityLabel = "EQUITY";

            // Caption baseline sits one more text height plus buffer above the value, e.g. 1032 -
            // 45 - 3 = 984.
            int equityLabelY = (int) (equity_y - targetTextSize - extraBuffer);
            int equityLabelX = equityTextLeft;
            canvas.drawText(equityLabel, equityLabelX, equityLabelY, equitySubPaint);
        }
        // The seat list holds every non-hero seat in drawing order followed by the hero.
        return new PotOddsGameTable(bitmap, gameSeatCoOrdinates);
    }

    /**
     * Lays the board cards side by side on one strip, each scaled to the face-down card width with
     * a gap of 5% of that width; doRender calls this only when the board is non-empty.
     */
    private Bitmap drawBoardCards(PotOddsPuzzle nashPuzzle) {

        int offsetBetweenCards = (int) (turnedOverCard.getWidth() * 0.05);

        int cardHeight = turnedOverCard.getHeight();
        int cardWidth = turnedOverCard.getWidth();
        List<PreflopCard> boardCardsList = nashPuzzle.getBoardCards();
        int countOfCards = boardCardsList.size();
        // One gap fewer than cards, e.g. 3 cards of 83 px with 4 px gaps give 3 * 83 + 2 * 4 = 257
        // px.
        int paddingBetweenBoardCards = (countOfCards - 1) * offsetBetweenCards;

        int cardsBitmapWidth = cardWidth * countOfCards + paddingBetweenBoardCards;
        Bitmap composition = Bitmap.createBitmap(cardsBitmapWidth, cardHeight, ARGB_8888);
        Canvas canvas = new Canvas(composition);

        float lastCardPositionX = 0;
        for (PreflopCard preflopCard : boardCardsList) {
            Bitmap initCard = cardRenderer.createCard(preflopCard);
            Bitmap scaleCard = bitmapUtil.resizeBitmapWithWidth(initCard, cardWidth);
            canvas.drawBitmap(scaleCard, lastCardPositionX, 0, null);
            // Steps by the scaled card's actual width plus the gap, so each card starts right
            // after the previous one.
            lastCardPositionX += scaleCard.getWidth() + offsetBetweenCards;
        }

        return composition;
    }

    /**
     * Draws a face-up seat: both hole cards, or the range chart when the range is non-empty, above
     * a plate in the all-in colours with a drop shadow, the chip count and the position label.
     * Cards are sized to the face-down card width so the result lines up with the other seat
     * bitmaps after scaling.
     */
    private Bitmap drawCallOrRaise(SeatPosition seatPosition, PotOddsRange range, BigDecimal bbs, PreflopHoleCards hand, PotOddsCurrencyConverter currencyConverter) {
        int offsetBetweenCards = (int) (turnedOverCard.getWidth() * 0.05);
        int cardHeight = turnedOverCard.getHeight();
        int cardTemplateWidth = turnedOverCard.getWidth() * 4;
        // Plate height is card height / 1.6, circle radius 75% of it, outline 7% and corner radius
        // 10%, e.g. a 120 px card gives 75, 56, 5 and 7 px.
        int heightOfSeatSquare = (int) (cardHeight * 2f / 3.2f);
        float heightOfSeatSquareFactor = .75f;
        int radiusOfSeatCircle = (int) (heightOfSeatSquareFactor * heightOfSeatSquare);
        int seatCircleStroke = (int) (.07f * heightOfSeatSquare);
        int edgeBorderRadius = (int) (.10f * heightOfSeatSquare);
        double seatCircleDownOffsetFactor = .97;
        // The plate starts at 97% of the card height, so the cards stay almost fully visible above
        // it, e.g. 116.4 + 75 + 5 = 196 px total.
        int totalHeight = (int) (cardHeight * seatCircleDownOffsetFactor + heightOfSeatSquare + seatCircleStroke);

        int cardTargetWidth = cardTemplateWidth / 4;

        Bitmap cardBackBitmap1 = cardRenderer.createCard(hand.getCard1());
        Bitmap cardBackBitmap2 = cardRenderer.createCard(hand.getCard2());
        Bitmap cardFrontBitmap1 = bitmapUtil.resizeBitmapWithWidth(cardBackBitmap1, cardTargetWidth);
        Bitmap cardFrontBitmap2 = bitmapUtil.resizeBitmapWithWidth(cardBackBitmap2, cardTargetWidth);

        Bitmap rangeBitmap;
        // The chart generator is given the card height so the chart fits the space the two cards
        // would take.
        if (!range.isEmpty()) {
            NashHandChartBitmapGenerator rangeBitmapGenerator = new NashHandChartBitmapGenerator(context, cardFrontBitmap1.getHeight());
            Bitmap rangeOriginalBitmap = rangeBitmapGenerator.generateChartFor(range.getRangeOfNashHands());
            rangeBitmap = generateBorderAroundRange(rangeOriginalBitmap, RANGE_BORDER_COLOR);
        } else {
            rangeBitmap = null;
        }

        // Bitmap is 10% larger than the laid-out width and height, leaving spare room on the right
        // and below.
        Bitmap composition = Bitmap.createBitmap((int) (cardTemplateWidth * 1.1f), (int) (totalHeight * 1.1f), ARGB_8888);
        Canvas canvas = new Canvas(composition);
        // Right card starts one and a half card widths in from the right edge; the left card sits
        // one card width plus the gap further left, e.g. 332 - 41 - 83 = 208 and 208 - 4 - 83 =
        // 121.
        int cardPositionX1 = cardTemplateWidth - turnedOverCard.getWidth() / 2 - turnedOverCard.getWidth();
        int cardPositionX2 = cardPositionX1 - offsetBetweenCards - turnedOverCard.getWidth();

        int textOffsetPadding = offsetBetweenCards / 2;
        int textOffsetRight = (cardPositionX1 - textOffsetPadding);

        Paint cardCircleStrokePaint = new Paint();
        cardCircleStrokePaint.setStyle(Paint.Style.STROKE);
        cardCircleStrokePaint.setStrokeWidth(seatCircleStroke);
        cardCircleStrokePaint.setColor(handCircleAllInColor);

        Paint cardCircleFillPaint = new Paint();
        cardCircleFillPaint.setAntiAlias(true);
        cardCircleFillPaint.setColor(handCircleAllInFillColor);

        // Circle centre is one radius above the bottom, so the circle touches the layout's bottom
        // edge.
        int heroCircleTop = totalHeight - radiusOfSeatCircle;

        float seatCircleHorizontalOffsetLeft = radiusOfSeatCircle + seatCircleStroke;
        float seatCircleHorizontalOffsetRight = cardTemplateWidth;
        // Plate top leaves room for the plate height and the outline above the bottom, e.g. 196 -
        // 75 - 5 = 116.
        int seatCircleVerticalOffsetTop = totalHeight - heightOfSeatSquare - seatCircleStroke;
        int seatCircleVerticalOffsetBottom = seatCircleVerticalOffsetTop + heightOfSeatSquare;

        // Cards and chart are drawn first at the top, so the plate drawn next covers their bottom
        // few pixels.
        if (rangeBitmap == null) {
            canvas.drawBitmap(cardFrontBitmap1, cardPositionX1, 0, null);
            canvas.drawBitmap(cardFrontBitmap2, cardPositionX2, 0, null);
        } else {
            // Centres the chart between the left card's start and the right edge, e.g. 332 - (332
            // - 121) / 2 = 227, minus half the chart width.
            canvas.drawBitmap(rangeBitmap, cardTemplateWidth - ((cardTemplateWidth - cardPositionX2) / 2) - rangeBitmap.getWidth() / 2, 0, null);
        }

        // Plate runs from the circle centre to the template's right edge; the circle drawn later
        // covers its left end.
        canvas.drawRoundRect(seatCircleHorizontalOffsetLeft, seatCircleVerticalOffsetTop, seatCircleHorizontalOffsetRight, seatCircleVerticalOffsetBottom, edgeBorderRadius, edgeBorderRadius, cardCircleFillPaint);

        // Dropshadow
        Paint shadowPaint = new Paint();
        shadowPaint.setColor(Color.BLACK);
        shadowPaint.setAlpha(SHADOW_ALPPHA);
        // Two translucent strips give the shadow: one two outlines tall along the top, one two
        // outlines wide down the right side below it.
        canvas.drawRoundRect(seatCircleHorizontalOffsetLeft, seatCircleVerticalOffsetTop, seatCircleHorizontalOffsetRight, (seatCircleVerticalOffsetTop + seatCircleStroke * 2), edgeBorderRadius, edgeBorderRadius, shadowPaint);
        canvas.drawRoundRect((cardTemplateWidth - seatCircleStroke * 2), (seatCircleVerticalOffsetTop + seatCircleStroke * 2), seatCircleHorizontalOffsetRight, seatCircleVerticalOffsetBottom, edgeBorderRadius, edgeBorderRadius, shadowPaint);
        // Outline is drawn after the shadow so it stays on top.
        canvas.drawRoundRect(seatCircleHorizontalOffsetLeft, seatCircleVerticalOffsetTop, seatCircleHorizontalOffsetRight, seatCircleVerticalOffsetBottom, edgeBorderRadius, edgeBorderRadius, cardCircleStrokePaint);

        // The same paint is switched to the forward colour, so the circle fill differs from the
        // plate fill.
        cardCircleFillPaint.setColor(handCircleAllInFillForwardColor);
        canvas.drawCircle(seatCircleHorizontalOffsetLeft, heroCircleTop, radiusOfSeatCircle, cardCircleFillPaint);
        canvas.drawCircle(seatCircleHorizontalOffsetLeft, heroCircleTop, radiusOfSeatCircle, cardCircleStrokePaint);
        String position = seatPosition.toLabel();
        String chips = currencyConverter.formatFromBbs(bbs);

        Paint handBodyPaint = new Paint();
        handBodyPaint.setAntiAlias(true);
        handBodyPaint.setColor(handTextColor);
        float handLabelMainTextSize = heightOfSeatSquare * .65f;
        handBodyPaint.setTextSize(handLabelMainTextSize);
        handBodyPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        String chipLabel = chips;
        float chipTextWidth = handBodyPaint.measureText(chipLabel);
        // Chip text anchor is half a gap left of the right card's start, with 43% of the text
        // width placed to its left.
        float chipTextLeft = (float) (textOffsetRight - SEAT_MAIN_TEXT_OFFSET * chipTextWidth);
        // Baseline is plate top + plate height / 2.5, truncated, plus half the text size, e.g.
        // (int)(116 + 30) + 24.4 = 170.4.
        canvas.drawText(chips, chipTextLeft, (int) (seatCircleVerticalOffsetTop + heightOfSeatSquare / 2.5f) + (handLabelMainTextSize / 2), handBodyPaint);

        Paint handCirclePaint = new Paint();
        handCirclePaint.setAntiAlias(true);
        handCirclePaint.setColor(handTextColor);
        float handLabelCircleTextSize = radiusOfSeatCircle * .72f;
        handCirclePaint.setTextSize(handLabelCircleTextSize);
        handCirclePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        String positionLabel = position;
        float labelWidth = handCirclePaint.measureText(positionLabel);
        float heightOfLabelBase = (float) (handLabelCircleTextSize * .4f);

        // Position label is centred on the circle horizontally; a baseline 40% of the text size
        // below the centre centres capitals vertically.
        canvas.drawText(position, seatCircleHorizontalOffsetLeft - (labelWidth / 2), heroCircleTop + heightOfLabelBase, handCirclePaint);

        return composition;
    }

    private Bitmap generateBorderAroundRange(Bitmap input, int color) {
        return input;
    }

    /**
     * Scales the cached button to width / 18 and draws its top-left corner at the given point;
     * returns the scaled bitmap so the caller can place text after it.
     */
    private Bitmap drawButtonAt(Canvas canvas, int left, int top) {
        int desiredButtonWidth = (int) (widthPixels / DEALER_BUTTON_WIDTH_FACTOR);
        Bitmap scaledButton = bitmapUtil.resizeBitmapWithWidth(dealerButton, desiredButtonWidth);
        canvas.drawBitmap(scaledButton, left, top, null);
        return scaledButton;
    }

    /**
     * Draws a chip image from a raw resource at one sixteenth of the bitmap width, centred on the
     * coordinate, with the amount rounded to one decimal and centred below it.
     */
    private void drawDoubleSizedChipsAt(Canvas canvas, SeatLocationCoOrdinates chipCoOrdinates, int drawableWithChipVspace, BigDecimal bbs, PotOddsCurrencyConverter currencyConverter) {
        Bitmap chipsBitmap = BitmapFactory.decodeResource(context.getResources(), drawableWithChipVspace);
        int desiredChipWidth = (int) (widthPixels / 16f);
        Bitmap scaledChipsBitmap = bitmapUtil.resizeBitmapWithWidth(chipsBitmap, desiredChipWidth);

        int chipsDownOffsetFactor = (int) (heightPixels * chipCoOrdinates.getStartYPercent());
        int chipsRightOffsetFactor = (int) (widthPixels * chipCoOrdinates.getStartXPercent());

        // Subtracts half the chip width and half the scaled height so the coordinate becomes the
        // chip centre, e.g. centre x 480 with 67 px chips starts at 447.
        int chip_x = chipsRightOffsetFactor;
        chip_x -= desiredChipWidth / 2;
        int chip_y = chipsDownOffsetFactor;
        chip_y -= scaledChipsBitmap.getHeight() / 2;
        canvas.drawBitmap(scaledChipsBitmap, chip_x, chip_y, null);

        String chipLabel = currencyConverter.formatFromBbs(bbs.setScale(1, HALF_UP));
        Paint chipLabelPaint = new Paint();
        chipLabelPaint.setAntiAlias(true);
        chipLabelPaint.setColor(chipValueLabelColor);
        // Font size from half the scaled chip width, e.g. 0.87 * 67 / 2 = 29.1 px.
        float chipLabelFontSize = CHIP_BB_LABEL_HEIGHT_FACTOR * scaledChipsBitmap.getWidth() / 2;
        chipLabelPaint.setTextSize(chipLabelFontSize);
        chipLabelPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        float chipLabelWidth = chipLabelPaint.measureText(chipLabel);
        float widthOfHalfText = (chipLabelWidth / 2);

        // Label is centred on the chip's centre line; its baseline is one font size below the
        // chip's bottom edge.
        float labelX = chip_x + desiredChipWidth / 2 - widthOfHalfText;
        float labelY = chip_y + scaledChipsBitmap.getHeight() + chipLabelFontSize;
        canvas.drawText(chipLabel, labelX, labelY, chipLabelPaint);
    }

    /**
     * Draws the pot chip image to the left of x_location and the rounded pot amount starting at
     * x_location, so chips and label sit either side of the table centre.
     */
    private void drawPotChipsAt(Canvas canvas, BigDecimal chips, int x_location, int y_location, PotOddsCurrencyConverter currencyConverter) {
        Bitmap chipsBitmap = BitmapFactory.decodeResource(context.getResources(), R.raw.chips_pot_orange);
        int desiredChipWidth = (int) (widthPixels / 16f);
        Bitmap scaledChipsBitmap = bitmapUtil.resizeBitmapWithWidth(chipsBitmap, desiredChipWidth);
        float buffer = scaledChipsBitmap.getWidth();
        // Moves the chips down by a quarter of their width to keep clear of whatever is drawn
        // above.
        y_location += buffer * .25f;
        // Right edge of the chips lands exactly on x_location.
        canvas.drawBitmap(scaledChipsBitmap, x_location - desiredChipWidth, y_location, null);
        String chipLabel;
        // Leading space keeps the label from touching the chips on its left.
        chipLabel = " " + currencyConverter.formatFromBbs(chips.setScale(1, HALF_UP));

        Paint chipLabelPaint = new Paint();
        chipLabelPaint.setAntiAlias(true);
        chipLabelPaint.setColor(chipValueLabelColor);
        float chipLabelFontSize = CHIP_BB_LABEL_HEIGHT_FACTOR * scaledChipsBitmap.getWidth() / 2;
        chipLabelPaint.setTextSize(chipLabelFontSize);
        chipLabelPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        // Label baseline is the chips' bottom edge raised by 20% of the font size, so the text
        // lines up with the lower part of the chips.
        float chipLabelOffsetRight = y_location;
        chipLabelOffsetRight += scaledChipsBitmap.getHeight();
        chipLabelOffsetRight -= chipLabelFontSize * 0.2;

        canvas.drawText(chipLabel, x_location, (int) chipLabelOffsetRight, chipLabelPaint);
    }

    /**
     * Draws a dealer button one face-down card wide: a filled circle, a border and a centred "D".
     * Must run after turnedOverCard is set.
     */
    private Bitmap drawButton() {
        int size = turnedOverCard.getWidth();
        Bitmap button = Bitmap.createBitmap(size, size, ARGB_8888);
        Canvas buttonCanvas = new Canvas(button);

        int offset = size / 2;
        // Radius is 85% of half the size, e.g. an 83 px bitmap gives offset 41 and radius 34,
        // leaving room for the border stroke of 15% of the radius.
        int radius = (int) (offset * .85);
        Paint bodyPaint = new Paint();
        bodyPaint.setAntiAlias(true);
        bodyPaint.setStyle(Paint.Style.FILL);
        bodyPaint.setColor(dealerButtonFill);
        buttonCanvas.drawCircle(offset, offset, radius, bodyPaint);

        Paint borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(dealerButtonBorder);
        borderPaint.setStrokeWidth((float) (radius * .15));
        buttonCanvas.drawCircle(offset, offset, radius, borderPaint);

        String letterD = "D";

        Paint labelTextPaint = new Paint();
        labelTextPaint.setAntiAlias(true);
        labelTextPaint.setColor(dealerButtonTextColor);
        float targetTextSize = radius * 1.4f;
        labelTextPaint.setTextSize(targetTextSize);
        labelTextPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        String buttonLabel = letterD;
        float labelWidth = labelTextPaint.measureText(buttonLabel);
        // Text size is 1.4 radii; a baseline 36% of that below the centre puts the capital D
        // roughly in the middle of the circle.
        float y_offset = (float) (targetTextSize * .36f);
        buttonCanvas.drawText(buttonLabel, offset - (labelWidth / 2), offset + y_offset, labelTextPaint);

        return button;
    }

    /**
     * Draws the plate for a folded seat: no cards, a faded plate and circle in the fold colour,
     * and "FOLD" at full opacity on top.
     */
    private Bitmap drawFoldedHand() {
        int offsetBetweenCards = (int) (turnedOverCard.getWidth() * 0.05);

        int cardHeight = turnedOverCard.getHeight();
        int templateWidth = turnedOverCard.getWidth() * 4;

        int heightOfSeatSquare = (int) (cardHeight * 2f / 3.2f);
        float heightOfSeatSquareFactor = .75f;
        int radiusOfSeatCircle = (int) (heightOfSeatSquareFactor * heightOfSeatSquare);
        int seatCircleStroke = (int) (.07f * heightOfSeatSquare);
        int edgeBorderRadius = (int) (.10f * heightOfSeatSquare);

        // Same plate geometry as the face-down template, with half a card height above the plate,
        // e.g. 60 + 75 + 5 = 140 px.
        int totalHeight = (cardHeight / 2) + heightOfSeatSquare + seatCircleStroke;

        // The seat shape is drawn first and then copied semi-transparent onto the final bitmap
        Bitmap handBitmap = Bitmap.createBitmap((int) (templateWidth * 1.1f), (int) (totalHeight * 1.1f), ARGB_8888);
        Canvas canvas = new Canvas(handBitmap);

        // Text anchor matches the chip text anchor in drawOtherHand, half a gap left of the right
        // card slot.
        int offsetRight = templateWidth - turnedOverCard.getWidth() / 2 - turnedOverCard.getWidth();
        int textOffsetPadding = offsetBetweenCards / 2;
        offsetRight -= textOffsetPadding;

        Paint holeDarkStrokePaint = new Paint();
        holeDarkStrokePaint.setStyle(Paint.Style.STROKE);
        holeDarkStrokePaint.setStrokeWidth(seatCircleStroke);
        holeDarkStrokePaint.setColor(handCircleFoldColor);

        Paint bodyPaint = new Paint();
        bodyPaint.setAntiAlias(true);
        bodyPaint.setColor(handFillColor);

        int seatCircleVerticalOffsetTop = totalHeight - heightOfSeatSquare - seatCircleStroke;
        float seatCircleHorizontalOffsetLeft = radiusOfSeatCircle + seatCircleStroke;
        float seatCircleHorizontalOffsetRight = templateWidth;
        int seatCircleVerticalOffsetBottom = seatCircleVerticalOffsetTop + heightOfSeatSquare;
        // Fill first, then outline, so the outline is not covered.
        canvas.drawRoundRect(seatCircleHorizontalOffsetLeft, seatCircleVerticalOffsetTop, seatCircleHorizontalOffsetRight, seatCircleVerticalOffsetBottom, edgeBorderRadius, edgeBorderRadius, bodyPaint);
        canvas.drawRoundRect(seatCircleHorizontalOffsetLeft, seatCircleVerticalOffsetTop, seatCircleHorizontalOffsetRight, seatCircleVerticalOffsetBottom, edgeBorderRadius, edgeBorderRadius, holeDarkStrokePaint);

        int circleOffset = totalHeight - radiusOfSeatCircle;
        // Circle is drawn after the plate so it covers the plate's left end.
        canvas.drawCircle(seatCircleHorizontalOffsetLeft, circleOffset, radiusOfSeatCircle, bodyPaint);
        canvas.drawCircle(seatCircleHorizontalOffsetLeft, circleOffset, radiusOfSeatCircle, holeDarkStrokePaint);


        Bitmap composition = Bitmap.createBitmap((int) (templateWidth * 1.1f), (int) (totalHeight * 1.1f), ARGB_8888);
        Canvas composeCanvas = new Canvas(composition);

        Paint maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        // Alpha 100 of 255 when copying makes the whole plate look faded; the text drawn next goes
        // on the final bitmap and is not faded.
        maskPaint.setAlpha(100);
        composeCanvas.drawBitmap(handBitmap, 0, 0, maskPaint);

        String position = "FOLD";

        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(handTextColor);
        float handLabelMainTextSize = heightOfSeatSquare * .65f;
        textPaint.setTextSize(handLabelMainTextSize);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        String handLabel = position;
        float textLabelWidth = textPaint.measureText(handLabel);
        float handBodyBaseLabelOffset = (float) (textLabelWidth / 2);

        // "FOLD" is centred on the anchor and uses the same baseline formula as the chip count on
        // live plates.
        composeCanvas.drawText(position, offsetRight - handBodyBaseLabelOffset, (int)  (seatCircleVerticalOffsetTop + heightOfSeatSquare / 2.5f) + (handLabelMainTextSize / 2), textPaint);

        return composition;
    }

    /**
     * Returns the seats after the hero followed by the seats before the hero, without the hero,
     * e.g. [A, B, C, D, E] with hero C becomes [D, E, A, B]. The hero's seat must be in the list:
     * indexOf would return -1 and subList(0, -1) throws.
     */
    private List<SeatPosition> orderedSeatPositionsFromHero(List<SeatPosition> seatPositions, HeroPosition heroPosition) {
        List<SeatPosition> orderedSeats = new ArrayList<>();
        SeatPosition heroSeatPosition = heroPosition.getSeatPosition();
        // The hero's index splits the list; the part from the hero onward keeps the hero at its
        // front until the removal below.
        int indexOfHero = seatPositions.indexOf(heroSeatPosition);
        List<SeatPosition> seatsBeforeIndex = new ArrayList<>(seatPositions.subList(0, indexOfHero));
        List<SeatPosition> seatsAfterIndex = new ArrayList<>(seatPositions.subList(indexOfHero, seatPositions.size()));
        // Removes the hero by value from the second part so the result holds every other seat
        // once.
        seatsAfterIndex.remove(heroSeatPosition);
        orderedSeats.addAll(seatsAfterIndex);
        orderedSeats.addAll(seatsBeforeIndex);
        return orderedSeats;
    }

    /**
     * Draws an empty live-seat template in the given outline colour: two face-down cards whose top
     * halves show above a plate and a circle, with no text. Called only from the constructor,
     * after turnedOverCard exists.
     */
    private Bitmap drawOtherHandBaseTemplate(int color) {
        int offsetBetweenCards = (int) (turnedOverCard.getWidth() * 0.05);

        int cardHeight = turnedOverCard.getHeight();
        int templateWidth = turnedOverCard.getWidth() * 4;

        int heightOfSeatSquare = (int) (cardHeight * 2f / 3.2f);
        float heightOfSeatSquareFactor = .75f;
        int radiusOfSeatCircle = (int) (heightOfSeatSquareFactor * heightOfSeatSquare);
        int seatCircleStroke = (int) (.07f * heightOfSeatSquare);
        int edgeBorderRadius = (int) (.1f * heightOfSeatSquare);

        int totalHeight = (cardHeight / 2) + heightOfSeatSquare + seatCircleStroke;

        Bitmap composition = Bitmap.createBitmap((int) (templateWidth * 1.1f), (int) (totalHeight * 1.1f), ARGB_8888);
        Canvas composeCanvas = new Canvas(composition);

        // Same card slots as drawCallOrRaise, e.g. 208 and 121 px on a 332 px template.
        int cardPositionX1 = templateWidth - turnedOverCard.getWidth() / 2 - turnedOverCard.getWidth();
        int cardPositionX2 = cardPositionX1 - offsetBetweenCards - turnedOverCard.getWidth();

        Paint holeStrokePaint = new Paint();
        holeStrokePaint.setStyle(Paint.Style.STROKE);
        holeStrokePaint.setStrokeWidth(seatCircleStroke);
        holeStrokePaint.setColor(color);

        Paint holeFillPaint = new Paint();
        holeFillPaint.setAntiAlias(true);
        holeFillPaint.setColor(handFillColor);

        int heroCircleTop = totalHeight - radiusOfSeatCircle;

        int seatCircleVerticalOffsetTop = totalHeight - heightOfSeatSquare - seatCircleStroke;
        // Cards start half a card height above the plate top, e.g. 60 - 60 = 0, so they begin at
        // the top of the bitmap.
        int cardVerticalOffset = seatCircleVerticalOffsetTop - turnedOverCard.getHeight() / 2;
        composeCanvas.drawBitmap(turnedOverCard, cardPositionX1, cardVerticalOffset, null);
        composeCanvas.drawBitmap(turnedOverCard, cardPositionX2, cardVerticalOffset, null);

        float seatCircleHorizontalOffsetLeft = radiusOfSeatCircle + seatCircleStroke;
        float seatCircleHorizontalOffsetRight = templateWidth;
        int seatCircleVerticalOffsetBottom = seatCircleVerticalOffsetTop + heightOfSeatSquare;
        // The plate is drawn after the cards so it covers their lower halves.
        composeCanvas.drawRoundRect(seatCircleHorizontalOffsetLeft, seatCircleVerticalOffsetTop, seatCircleHorizontalOffsetRight, seatCircleVerticalOffsetBottom, edgeBorderRadius, edgeBorderRadius, holeFillPaint);
        composeCanvas.drawRoundRect(seatCircleHorizontalOffsetLeft, seatCircleVerticalOffsetTop, seatCircleHorizontalOffsetRight, seatCircleVerticalOffsetBottom, edgeBorderRadius, edgeBorderRadius, holeStrokePaint);

        // Circle centre is one radius above the bottom and one radius plus the outline in from the
        // left, so the whole circle stays inside the template.
        composeCanvas.drawCircle(seatCircleHorizontalOffsetLeft, heroCircleTop, radiusOfSeatCircle, holeFillPaint);
        composeCanvas.drawCircle(seatCircleHorizontalOffsetLeft, heroCircleTop, radiusOfSeatCircle, holeStrokePaint);

        return composition;
    }

    /**
     * Copies the cached template for the colour and writes the chip count and position label on
     * the copy. The geometry is recomputed with the same formulas as drawOtherHandBaseTemplate so
     * the text lands on that template's plate and circle.
     */
    private Bitmap drawOtherHand(SeatPosition seatPosition, int color, BigDecimal bbs, PotOddsCurrencyConverter currencyConverter) {
        int offsetBetweenCards = (int) (turnedOverCard.getWidth() * 0.05);
        int cardHeight = turnedOverCard.getHeight();
        int templateWidth = turnedOverCard.getWidth() * 4;
        int heightOfSeatSquare = (int) (cardHeight * 2f / 3.2f);
        float heightOfSeatSquareFactor = .75f;
        int radiusOfSeatCircle = (int) (heightOfSeatSquareFactor * heightOfSeatSquare);
        int seatCircleStroke = (int) (.07f * heightOfSeatSquare);
        int totalHeight = (cardHeight / 2) + heightOfSeatSquare + seatCircleStroke;

        Bitmap compositionCache = COLOR_TO_OTHER_HAND_BITMAP.get(color);
        // A mutable copy is needed because drawing text on the cached bitmap would put it on every
        // later seat of that colour.
        Bitmap composition = compositionCache.copy(compositionCache.getConfig(), true);

        Canvas composeCanvas = new Canvas(composition);
        int offsetLeft = templateWidth - turnedOverCard.getWidth() / 2 - turnedOverCard.getWidth();
        int textOffsetPadding = offsetBetweenCards / 2;
        offsetLeft -= textOffsetPadding;

        int heroCircleTop = totalHeight - radiusOfSeatCircle;

        String chips = currencyConverter.formatFromBbs(bbs);

        Paint handBodyPaint = new Paint();
        handBodyPaint.setAntiAlias(true);
        handBodyPaint.setColor(handTextColor);
        float handLabelMainTextSize = heightOfSeatSquare * .65f;
        handBodyPaint.setTextSize(handLabelMainTextSize);
        handBodyPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        String chipLabel = chips;
        float chipTextWidth = handBodyPaint.measureText(chipLabel);
        // 43% of the text width goes left of the anchor, e.g. 100 px text at anchor 204 starts at
        // 161.
        float handBodyBaseLabelOffset = (float) (SEAT_MAIN_TEXT_OFFSET * chipTextWidth);

        int seatCircleVerticalOffsetTop = totalHeight - heightOfSeatSquare - seatCircleStroke;

        // Baseline is plate top + plate height / 2.5, truncated, plus half the text size, e.g.
        // (int)(60 + 30) + 24.4 = 114.4.
        composeCanvas.drawText(chipLabel, offsetLeft - handBodyBaseLabelOffset, (int) (seatCircleVerticalOffsetTop + heightOfSeatSquare / 2.5f) + (handLabelMainTextSize / 2), handBodyPaint);

        Paint handCirclePaint = new Paint();
        handCirclePaint.setAntiAlias(true);
        handCirclePaint.setColor(handTextColor);
        float handLabelCircleTextSize = radiusOfSeatCircle * .65f;
        handCirclePaint.setTextSize(handLabelCircleTextSize);
        handCirclePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        String position = seatPosition.toLabel();
        String positionLabel = position;
        float labelWidth = handCirclePaint.measureText(positionLabel);
        float labelBaseOffset = (float) (handLabelCircleTextSize * .4f);
        // Circle centre x is radius plus outline, so the label is centred on the circle drawn in
        // the template.
        composeCanvas.drawText(position, radiusOfSeatCircle + seatCircleStroke - (labelWidth / 2), heroCircleTop + labelBaseOffset, handCirclePaint);

        return composition;
    }

    /**
     * Draws the hero area: the hero's two cards, or the range chart when the range is non-empty,
     * above a plate in the hole colours with a drop shadow, the hero's stack and position label.
     * It is sized from the hero card width, so doRender scales the result to half the bitmap
     * width.
     */
    private Bitmap drawPlayerHand(PreflopHoleCards playerHand, PotOddsRange range, HeroPosition heroPosition, BigDecimal bbs, PotOddsCurrencyConverter currencyConverter) {
        Bitmap cardBackBitmap1 = cardRenderer.createCard(playerHand.getCard1());
        Bitmap cardBackBitmap2 = cardRenderer.createCard(playerHand.getCard2());
        Bitmap cardFrontBitmap1 = bitmapUtil.resizeBitmapWithWidth(cardBackBitmap1, heroCardTargetWidth);
        Bitmap cardFrontBitmap2 = bitmapUtil.resizeBitmapWithWidth(cardBackBitmap2, heroCardTargetWidth);

        Bitmap rangeBitmap;
        if (!range.isEmpty()) {
            NashHandChartBitmapGenerator rangeBitmapGenerator = new NashHandChartBitmapGenerator(context, cardFrontBitmap1.getHeight());
            Bitmap rangeOriginalBitmap = rangeBitmapGenerator.generateChartFor(range.getRangeOfNashHands());
            rangeBitmap = generateBorderAroundRange(rangeOriginalBitmap, RANGE_BORDER_COLOR);
        } else {
            rangeBitmap = null;
        }

        int offsetBetweenCards = (int) (cardFrontBitmap1.getWidth() * 0.05);
        int cardHeight = cardFrontBitmap1.getHeight();
        int templateWidth = cardFrontBitmap1.getWidth() * 4;
        int heightOfSeatSquare = (int) (cardHeight * 2f / 3.2f);
        float heightOfSeatSquareFactor = .75f;
        int radiusOfSeatCircle = (int) (heightOfSeatSquareFactor * heightOfSeatSquare);
        // Total laid-out height is one card plus one plate height, e.g. 200 + 125 = 325.
        int heroCircleOffsetTop = cardHeight + heightOfSeatSquare;

        // The outline here is 5% of the plate height, thinner than the 7% used on other seats.
        int seatCircleStroke = (int) (.05f * heightOfSeatSquare);
        int edgeBorderRadius = (int) (.1f * heightOfSeatSquare);

        // Bitmap is 10% larger than the laid-out size in both directions, e.g. 540 x 325 becomes
        // 594 x 357.
        Bitmap composition = Bitmap.createBitmap((int) (templateWidth * 1.1f), (int) (heroCircleOffsetTop * 1.1f), ARGB_8888);
        Canvas composeCanvas = new Canvas(composition);

        int offsetRight = templateWidth - cardFrontBitmap1.getWidth() / 2 - cardFrontBitmap1.getWidth();
        int offsetLeft = offsetRight - offsetBetweenCards - cardFrontBitmap2.getWidth();

        if (rangeBitmap == null) {
            composeCanvas.drawBitmap(cardFrontBitmap1, offsetRight, 0, null);
            composeCanvas.drawBitmap(cardFrontBitmap2, offsetLeft, 0, null);
        } else {
            // Centres the chart between the left card's start and the template's right edge, as in
            // drawCallOrRaise.
            composeCanvas.drawBitmap(rangeBitmap, templateWidth - ((templateWidth - offsetLeft) / 2) - rangeBitmap.getWidth() / 2, 0, null);
        }

        int textOffsetPadding = offsetBetweenCards / 2;
        // From here on offsetRight is the chip text anchor, half a gap left of the right card.
        offsetRight -= textOffsetPadding;

        Paint holeStrokePaint = new Paint();
        holeStrokePaint.setStyle(Paint.Style.STROKE);
        holeStrokePaint.setStrokeWidth(seatCircleStroke);
        holeStrokePaint.setColor(handCircleHoleColor);

        Paint holeFillPaint = new Paint();
        holeFillPaint.setAntiAlias(true);
        holeFillPaint.setColor(handCircleHoleFillColor);

        int circleOffsetLeft = radiusOfSeatCircle + seatCircleStroke;
        int circleOffset = heroCircleOffsetTop - radiusOfSeatCircle;
        // Plate top sits a plate height plus 7% of it above the bottom, e.g. (int)(325 - 125 -
        // 8.75) = 191, so the plate overlaps the cards' lower part.
        int offsetTop = (int) (heroCircleOffsetTop - heightOfSeatSquare - heightOfSeatSquare * 0.07f);
        int offsetBottom = offsetTop + heightOfSeatSquare;
        composeCanvas.drawRoundRect(circleOffsetLeft, offsetTop, templateWidth, offsetBottom, edgeBorderRadius, edgeBorderRadius, holeFillPaint);

        // Dropshadow
        Paint shadowPaint = new Paint();
        shadowPaint.setColor(Color.BLACK);
        shadowPaint.setAlpha(SHADOW_ALPPHA);
        // Shadow strips two outlines thick along the top and down the right side, drawn before the
        // outline so it stays on top.
        composeCanvas.drawRoundRect(circleOffsetLeft, offsetTop, templateWidth, (offsetTop + seatCircleStroke * 2), edgeBorderRadius, edgeBorderRadius, shadowPaint);
        composeCanvas.drawRoundRect((templateWidth - seatCircleStroke * 2), (offsetTop + seatCircleStroke * 2), templateWidth, offsetBottom, edgeBorderRadius, edgeBorderRadius, shadowPaint);
        composeCanvas.drawRoundRect(circleOffsetLeft, offsetTop, templateWidth, offsetBottom, edgeBorderRadius, edgeBorderRadius, holeStrokePaint);

        // Circle uses the forward fill colour, distinct from the plate fill.
        holeFillPaint.setColor(handCircleHoleFillForwardColor);
        composeCanvas.drawCircle(circleOffsetLeft, circleOffset, radiusOfSeatCircle, holeFillPaint);
        composeCanvas.drawCircle(circleOffsetLeft, circleOffset, radiusOfSeatCircle, holeStrokePaint);

        String chips = currencyConverter.formatFromBbs(bbs);
        Paint handBodyPaint = new Paint();
        handBodyPaint.setAntiAlias(true);
        handBodyPaint.setColor(handTextColor);
        float handLabelMainTextSize = heightOfSeatSquare * .65f;
        handBodyPaint.setTextSize(handLabelMainTextSize);
        handBodyPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        String chipLabel = chips;
        float chipTextWidth = handBodyPaint.measureText(chipLabel);
        float handBodyBaseLabelOffset = (float) (SEAT_MAIN_TEXT_OFFSET * chipTextWidth);

        composeCanvas.drawText(chips, offsetRight - handBodyBaseLabelOffset, (int) (offsetTop + heightOfSeatSquare / 2.5f) + (handLabelMainTextSize / 2), handBodyPaint);


        Paint handFourBasePaint = new Paint();
        handFourBasePaint.setAntiAlias(true);
        handFourBasePaint.setColor(handTextColor);
        float handLabelCircleTextSize = radiusOfSeatCircle * .65f;
        handFourBasePaint.setTextSize(handLabelCircleTextSize);
        handFourBasePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        String position = heroPosition.toLabel();
        String handFourPosLabel = position;
        float fourPosLabelWidth = handFourBasePaint.measureText(handFourPosLabel);
        float handFourBaseLabelOffset = (float) (handLabelCircleTextSize * .4f);
        // Position label centred on the circle, baseline 40% of the text size below its centre.
        composeCanvas.drawText(position, circleOffsetLeft - (fourPosLabelWidth / 2), circleOffset + handFourBaseLabelOffset, handFourBasePaint);

        return composition;
    }

    /**
     * Draws the table oval with a darkening overlay, then stacks down from a start line: pot
     * label, board cards, pot chips, all centred horizontally on the table.
     */
    private RenderedTableLayout drawTable(Canvas canvas, BigDecimal potSize, int heroCardsHeight, Bitmap boardCardsBitmap, TableSize tableSize, BigDecimal potBbs, PotOddsCurrencyConverter currencyConverter) {
        int tableHorizontalOffset = (int) (widthPixels * 0.07f);
        Paint tablePaint = new Paint();
        tablePaint.setAntiAlias(true);
        tablePaint.setColor(gameTableColorTop);
        int table_right = widthPixels - tableHorizontalOffset;
        // Table is centred vertically, then raised by 5% of its height, e.g. 540 - 313 - 31.3 =
        // 195 top and 195 + 626 = 821 bottom on a 1080 px bitmap.
        int table_top = (int) (heightPixels / 2 - tableHeightPixels / 2 - tableHeightPixels * 0.05);
        int table_bottom = table_top + tableHeightPixels;
        canvas.drawOval(tableHorizontalOffset, table_top, table_right, table_bottom, tablePaint);

        int height = table_bottom - table_top;
        // pot and board cards location
        int table_x_location = tableHorizontalOffset + (table_right - tableHorizontalOffset) / 2;
        int table_y_location = table_top + height / 2;

        // Second pass over the same oval with a gradient from black at y = 0 to transparent at the
        // table bottom, at alpha 100, so the felt darkens toward the top.
        Shader shader = new LinearGradient(0, 0, 0, table_bottom, Color.BLACK, 0x00000000, Shader.TileMode.CLAMP);
        tablePaint.setShader(shader);
        tablePaint.setAlpha(100);
        canvas.drawOval(tableHorizontalOffset, table_top, table_right, table_bottom, tablePaint);
        int centerOfTablePositionX = table_x_location;
        int potPaddingFactorMod = 0;
        if (boardCardsBitmap != null) {
            // With board cards the start line moves up to a fixed fraction of the table height,
            // e.g. SIX gives 195 + 626 * 0.37 = 426.
            table_y_location = (int) (table_top + height * TABLESIZE_TO_START_Y_OF_BOARD_CARDS.get(tableSize));
        }
        Paint potPaint = new Paint();
        potPaint.setAntiAlias(true);
        potPaint.setColor(chipValueLabelColor);
        potPaint.setTextSize(pot_odds_training_table_label_height);
        potPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        String potLabel;
        potSize = potSize.setScale(1, HALF_UP);
        // Pot amount is rounded to one decimal place; with stats hidden the label is empty and
        // measures zero width, but the layout below still starts from the same line.
        if (PotOddsGeneratorOptionAdditionalStats.SHOW == additionalStats) {
            potLabel = "total pot: " + currencyConverter.formatFromBbs(potSize);
        } else {
            potLabel = "";
        }
        float potWidth = potPaint.measureText(potLabel);

        // Label is centred on the table centre with its baseline on the start line.
        canvas.drawText(potLabel, centerOfTablePositionX - (potWidth / 2), table_y_location + potPaddingFactorMod, potPaint);
        int boardCardsPadding = (int) (pot_odds_training_table_label_height * 0.5);
        // Board cards start half a label height below the pot label baseline; the pot chips then
        // go below the cards, or at that point when there is no board.
        int correctYDefaultWithPadding = table_y_location + boardCardsPadding;
        if (boardCardsBitmap != null) {
            canvas.drawBitmap(boardCardsBitmap, centerOfTablePositionX - boardCardsBitmap.getWidth() / 2, correctYDefaultWithPadding, null);
            correctYDefaultWithPadding += boardCardsBitmap.getHeight();
        }
        // The chips show potBbs, a separate puzzle value from the pot size in the label above.
        drawPotChipsAt(canvas, potBbs, centerOfTablePositionX, correctYDefaultWithPadding, currencyConverter);

        return new RenderedTableLayout(tableHorizontalOffset, table_top, table_right, table_bottom);
    }

}
