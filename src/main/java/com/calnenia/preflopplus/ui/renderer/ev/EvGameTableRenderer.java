/*
 * Draws an EV training puzzle as one square bitmap of a poker table seen from the hero's seat, and
 * returns that image with the screen rectangle of every seat. The constructor derives every size
 * from a single pixel width and pre-draws pieces that later calls reuse: a face-down card, a
 * dimmed folded seat, a dealer button and one seat template per colour. render hands off to
 * doRender, which paints in a fixed order: background, the table oval with board and pot, villain
 * chips, the other seats, hero chips, the hero's face-up hand, the dealer button and optional
 * equity text. Seats are rotated to start just after the hero, and the i-th seat in that order
 * takes entry i of the per-table-size coordinate lists.
 */
package com.calnenia.preflopplus.ui.renderer.ev;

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
import com.calnenia.preflopplus.training.ev.EvHero;
import com.calnenia.preflopplus.training.ev.EvLiveVillain;
import com.calnenia.preflopplus.training.ev.EvPuzzle;
import com.calnenia.preflopplus.training.ev.EvPuzzleGenerationOption;
import com.calnenia.preflopplus.training.ev.EvPuzzleRange;
import com.calnenia.preflopplus.ui.renderer.BigBlindsPotOddsCurrencyConverter;
import com.calnenia.preflopplus.ui.renderer.BitmapUtil;
import com.calnenia.preflopplus.ui.renderer.CardRenderer;
import com.calnenia.preflopplus.ui.renderer.GameSeatCoOrdinate;
import com.calnenia.preflopplus.ui.renderer.PotOddsCurrencyConverter;
import com.calnenia.preflopplus.ui.renderer.RenderedTableLayout;
import com.calnenia.preflopplus.ui.renderer.SeatLocationCoOrdinates;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every size and cached bitmap is fixed by the width passed to the constructor, so rendering at a
 * different width needs a new instance.
 */
public class EvGameTableRenderer {
    public static final int RANGE_BORDER_COLOR = Color.WHITE;
    /**
     * Turns a whole number of big blinds into the label text used for stacks, committed chips and
     * the pot.
     */
    private static final PotOddsCurrencyConverter CURRENCY_CONVERTER = new BigBlindsPotOddsCurrencyConverter();
    /**
     * Board card width is the image width divided by this value; for a width of 1080 that gives 77
     * px.
     */
    private static final int COUNT_OF_CARDS_TO_FIT_ACROSS_SCREEN = 14;
    private static final float CHIPS_WIDTH_FACTOR = 16f * 2;
    /**
     * drawButtonAt divides the image width by this value to get the button size, so 1080 px gives
     * a 60 px button.
     */
    private static final float DEALER_BUTTON_WIDTH_FACTOR = 18f;
    /**
     * Fixed spot for the hero's committed chips. It is read through the same percentage getters as
     * the seat tables and does not depend on table size.
     */
    private static final SeatLocationCoOrdinates HERO_DEALER_BUTTON_CORODINATE = new SeatLocationCoOrdinates(45, 66);
    /**
     * The height equals the width, so the rendered image is always square.
     */
    private static final double FACTOR_OF_SCREEN_FOR_HEIGHT = 1;

    /**
     * The table oval is 58% of the image height; at 1080 px that is (int) 626.4 = 626 px.
     */
    private static final double FACTOR_OF_SCREEN_FOR_TABLE_HEIGHT = 0.58;

    /**
     * A chip label's font size is the icon width × 0.87 / 2; a 67 px icon gives 29.1 px text.
     */
    private static final float CHIP_BB_LABEL_HEIGHT_FACTOR = 0.87f;
    /**
     * Alpha of 15 out of 255 for the thin black shadow strips drawn along the top and right edges
     * of the stack bars.
     */
    private static final int SHADOW_ALPPHA = 15;
    /**
     * Keyed by table size 2 to 6: the fraction of the oval's height where the board starts.
     * drawTable reads it only when there are board cards, and a size with no entry cannot be
     * unboxed there.
     */
    private static final Map<Integer, Float> TABLESIZE_TO_START_Y_OF_BOARD_CARDS = new HashMap<>();
    /**
     * Stack text starts at its anchor minus 0.43 × its measured width, so it sits almost centred
     * on the anchor, shifted slightly right.
     */
    private static final double SEAT_MAIN_TEXT_OFFSET = 0.43;
    /**
     * For each table size the list holds tablesize − 1 positions, one per seat other than the
     * hero. doRender reads entry i for the i-th seat returned by orderedSeatPositionsFromHero, so
     * the seat count must not exceed the list size.
     */
    private static final Map<Integer, List<SeatLocationCoOrdinates>> TABLESIZE_TO_SEAT_LOCATION_LOOKUP;
    /**
     * Indexed the same way as the seat lookup; entry i is where the villain's committed chips go
     * when the villain is the i-th seat.
     */
    private static final Map<Integer, List<SeatLocationCoOrdinates>> TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP;

    static {
        // The board starts a little lower on smaller tables: 42% of the oval's height heads-up and
        // 37% from four seats up.
        TABLESIZE_TO_START_Y_OF_BOARD_CARDS.put(2, 0.42f);
        TABLESIZE_TO_START_Y_OF_BOARD_CARDS.put(3, 0.40f);
        TABLESIZE_TO_START_Y_OF_BOARD_CARDS.put(4, 0.37f);
        TABLESIZE_TO_START_Y_OF_BOARD_CARDS.put(5, 0.37f);
        TABLESIZE_TO_START_Y_OF_BOARD_CARDS.put(6, 0.37f);

        TABLESIZE_TO_SEAT_LOCATION_LOOKUP = new HashMap<>();
        TABLESIZE_TO_SEAT_LOCATION_LOOKUP.put(6, new ArrayList<>(Arrays.asList(new SeatLocationCoOrdinates(2, 60),
                new SeatLocationCoOrdinates(2, 18),
                new SeatLocationCoOrdinates(36, 4),
                new SeatLocationCoOrdinates(70, 18),
                new SeatLocationCoOrdinates(70, 60))));
        TABLESIZE_TO_SEAT_LOCATION_LOOKUP.put(5, new ArrayList<>(Arrays.asList(new SeatLocationCoOrdinates(1, 55),
                new SeatLocationCoOrdinates(1, 10),
                new SeatLocationCoOrdinates(68, 10),
                new SeatLocationCoOrdinates(68, 55))));
        TABLESIZE_TO_SEAT_LOCATION_LOOKUP.put(4, new ArrayList<>(Arrays.asList(new SeatLocationCoOrdinates(1, 23),
                new SeatLocationCoOrdinates(34, 4),
                new SeatLocationCoOrdinates(70, 23))));
        TABLESIZE_TO_SEAT_LOCATION_LOOKUP.put(3, new ArrayList<>(Arrays.asList(new SeatLocationCoOrdinates(1, 20),
                new SeatLocationCoOrdinates(60, 13))));
        // Heads-up leaves a single opponent, so this list has one entry.
        TABLESIZE_TO_SEAT_LOCATION_LOOKUP.put(2, new ArrayList<>(Arrays.asList(new SeatLocationCoOrdinates(30, 10))));

        TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP = new HashMap<>();
        TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP.put(6, new ArrayList<>(Arrays.asList(new SeatLocationCoOrdinates(20, 52),
                new SeatLocationCoOrdinates(24, 38),
                new SeatLocationCoOrdinates(44, 26),
                new SeatLocationCoOrdinates(65, 28),
                new SeatLocationCoOrdinates(83, 52))));
        TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP.put(5, new ArrayList<>(Arrays.asList(new SeatLocationCoOrdinates(16, 46),
                new SeatLocationCoOrdinates(40, 23),
                new SeatLocationCoOrdinates(60, 23),
                new SeatLocationCoOrdinates(83, 46))));
        TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP.put(4, new ArrayList<>(Arrays.asList(new SeatLocationCoOrdinates(20, 48),
                new SeatLocationCoOrdinates(40, 25),
                new SeatLocationCoOrdinates(78, 48))));
        TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP.put(3, new ArrayList<>(Arrays.asList(new SeatLocationCoOrdinates(38, 26),
                new SeatLocationCoOrdinates(84, 37))));
        TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP.put(2, new ArrayList<>(Arrays.asList(new SeatLocationCoOrdinates(65, 28))));
    }

    /**
     * drawTable pushes the pot, or the board and the pot below it, down by half of this height.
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

    /**
     * End colours of the vertical gradient that fills the whole image before anything else is
     * drawn.
     */
    private final int gameTableBackgroundTop, gameTableBackgroundBottom;
    /**
     * Fill colour of the table oval; drawTable darkens its upper part with a translucent overlay.
     */
    private final int gameTableColorTop;
    private final int chipValueLabelColor = Color.WHITE;
    private final int screenPadding;
    private final int widthPixels, halfWidthPixels, heightPixels, tableHeightPixels;
    private final int playerHandTargetWidth, otherHandTargetWidth, otherHandCardTargetWidth, widthOfBoardCard, widthOfHandCard, radiusOfHandCirle, heroCardTargetWidth;
    /**
     * A face-down card scaled to otherHandCardTargetWidth. Its width and height are the unit of
     * measure for the board cards, the dealer button, the folded seat and every seat template.
     */
    private final Bitmap turnedOverCard;
    /**
     * A single dimmed FOLD bitmap drawn for every seat that is not the villain.
     */
    private final Bitmap foldedHand;
    private final Context context;
    private final CardRenderer cardRenderer;
    private final BitmapUtil bitmapUtil;
    /**
     * Seat templates keyed by their outline colour int. If two of the four resource colours are
     * the same int, the later put replaces the earlier entry.
     */
    private final Map<Integer, Bitmap> COLOR_TO_OTHER_HAND_BITMAP = new HashMap<>();
    /**
     * Kept at its drawn size; drawButtonAt scales a copy to the size it draws.
     */
    private Bitmap dealerButton;

    /**
     * Reads every colour and dimension from resources once, then works out the layout sizes from
     * width. The order matters: turnedOverCard must be set before drawFoldedHand, drawButton and
     * drawOtherHandBaseTemplate run, because all three measure it.
     */
    public EvGameTableRenderer(Context context, int width) {
        this.context = context;
        this.cardRenderer = new CardRenderer(context);
        this.bitmapUtil = new BitmapUtil(context);
        this.pot_odds_training_table_label_height = context.getResources().getDimensionPixelSize(R.dimen.pot_odds_training_table_label_height);
        this.pot_odds_range_chart_border_width = context.getResources().getDimensionPixelSize(R.dimen.pot_odds_range_chart_border_width);

        this.heroEquityTextColor = context.getResources().getColor(R.color.training_nash_game_table_hand_hero_equity);
        this.dealerButtonBorder = context.getResources().getColor(R.color.training_nash_game_table_dealer_button_border);
        this.dealerButtonFill = context.getResources().getColor(R.color.training_nash_game_table_dealer_button_fill);
        this.dealerButtonTextColor = context.getResources().getColor(R.color.training_nash_game_table_dealer_button_textColor);
        this.handCircleHoleColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_hole_color);
        this.handCircleHoleFillColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_hole_fill_color);
        this.handCircleHoleFillForwardColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_hole_fill_forward_color);
        this.handTextColor = context.getResources().getColor(R.color.training_nash_game_table_hand_text_color);
        this.handFillColor = context.getResources().getColor(R.color.training_nash_game_table_hand_fill_color);
        this.handCircleBtnColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_btn_color);
        this.handCircleAllInColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_allin_alternate_color);
        this.handCircleAllInFillColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_allin_alternate_fill_color);
        this.handCircleAllInFillForwardColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_allin_alternate_fill_forward_color);
        this.handCircleFoldColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_fold_color);
        this.handCircleBbColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_bb_color);
        this.handCircleSbColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_sb_color);
        this.handCircleLiveColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_live_color);
        this.gameTableBackgroundTop = context.getResources().getColor(R.color.training_nash_game_table_background_top);
        this.gameTableBackgroundBottom = context.getResources().getColor(R.color.training_nash_game_table_background_bottom);
        this.gameTableColorTop = context.getResources().getColor(R.color.training_ev_game_table_color_top);
        this.screenPadding = context.getResources().getDimensionPixelSize(R.dimen.training_nash_game_screen_padding);

        this.widthPixels = width;
        this.halfWidthPixels = widthPixels / 2;
        // Worked example at width 1080: height 1080, table 626, hero hand 540, other seat 332
        // (1080 / 3.25 = 332.3), face-down card 83, board card 77 and hero card 135.
        this.heightPixels = (int) (widthPixels * FACTOR_OF_SCREEN_FOR_HEIGHT);
        this.tableHeightPixels = (int) (heightPixels * FACTOR_OF_SCREEN_FOR_TABLE_HEIGHT);
        this.playerHandTargetWidth = (int) (widthPixels / 2f);
        this.otherHandTargetWidth = (int) (widthPixels / 3.25f);
        this.otherHandCardTargetWidth = otherHandTargetWidth / 4;
        this.widthOfBoardCard = widthPixels / COUNT_OF_CARDS_TO_FIT_ACROSS_SCREEN;
        this.widthOfHandCard = widthOfBoardCard * 2;
        this.radiusOfHandCirle = widthOfHandCard;
        this.heroCardTargetWidth = playerHandTargetWidth / 4;
        // The face-down card is scaled here, ahead of the bitmaps below that take their geometry
        // from it.
        this.turnedOverCard = bitmapUtil.resizeBitmapWithWidth(cardRenderer.createTurnedOverCard(), otherHandCardTargetWidth);
        this.foldedHand = drawFoldedHand();
        this.dealerButton = drawButton();
        // One template per seat colour. Each shows two face-down cards over an outlined bar and a
        // badge, with no text, so drawOtherHand only has to copy it and add labels.
        this.COLOR_TO_OTHER_HAND_BITMAP.put(handCircleBtnColor, drawOtherHandBaseTemplate(handCircleBtnColor));
        this.COLOR_TO_OTHER_HAND_BITMAP.put(handCircleSbColor, drawOtherHandBaseTemplate(handCircleSbColor));
        this.COLOR_TO_OTHER_HAND_BITMAP.put(handCircleBbColor, drawOtherHandBaseTemplate(handCircleBbColor));
        this.COLOR_TO_OTHER_HAND_BITMAP.put(handCircleLiveColor, drawOtherHandBaseTemplate(handCircleLiveColor));
    }

    /**
     * Logs the pixel size, then how long doRender took, and returns its result unchanged.
     */
    public EvGameTable render(EvPuzzle puzzle, EvPuzzleGenerationOption option) {
        PreFlopPlusLogger.i("Generating table for width/height [" + widthPixels + "/" + heightPixels + "]");
        long startTime = System.currentTimeMillis();
        EvGameTable gameTable = doRender(puzzle, option);
        PreFlopPlusLogger.d("Duration to render game table [" + (System.currentTimeMillis() - startTime) + "]ms");
        return gameTable;
    }

    /**
     * Paints the whole table onto a fresh ARGB bitmap. Later draws cover earlier ones, so seats
     * sit on top of chips, and the hero's button and equity text go on last.
     */
    private EvGameTable doRender(EvPuzzle puzzle, EvPuzzleGenerationOption option) {
        List<GameSeatCoOrdinate> gameSeatCoOrdinates = new ArrayList<>();
        Bitmap result = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The gradient runs vertically from y 0 to the image height, from the top colour to the
        // bottom colour.
        LinearGradient gradient = new LinearGradient(0, 0, 0, heightPixels, gameTableBackgroundTop, gameTableBackgroundBottom, Shader.TileMode.CLAMP);
        Paint backgroundGradient = new Paint();
        backgroundGradient.setShader(gradient);
        canvas.drawRect(new RectF(0, 0, widthPixels, heightPixels), backgroundGradient);
        EvHero hero = puzzle.getHero();
        HeroPosition heroPosition = HeroPosition.fromSeatPosition(hero.getSeatPosition());
        int tablesize = puzzle.getTablesize();
        // A copy is passed so the rotation never changes the puzzle's own seat list. The hero's
        // seat must be in that list.
        List<SeatPosition> theOrderOfSeatPositionsForDisplay = orderedSeatPositionsFromHero(new ArrayList<>(puzzle.getAllSeats()), heroPosition);
        // Both lookups return null for a table size outside 2 to 6.
        List<SeatLocationCoOrdinates> theSeatLocations = TABLESIZE_TO_SEAT_LOCATION_LOOKUP.get(tablesize);
        List<SeatLocationCoOrdinates> theChipsOnTable = TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP.get(tablesize);
        puzzle.getFoldedSeats();
        // The hero hand is drawn at its own card size first, then scaled to half the image width.
        Bitmap heroBitmap = drawPlayerHand(hero.getCards(), heroPosition, hero.getStacksize());
        heroBitmap = bitmapUtil.resizeBitmapWithWidth(heroBitmap, playerHandTargetWidth);
        Bitmap tableBoardCards = null;
        // An empty board leaves tableBoardCards null. drawBoardCards could not size a bitmap for
        // zero cards, and drawTable then centres the pot on the table.
        if (!(puzzle.getBoardCards().isEmpty())) {
            tableBoardCards = drawBoardCards(puzzle);
        }
        // The table is painted before any seat or chips so that they appear on top of it.
        drawTable(canvas, puzzle.getBasePotsize(), tableBoardCards, tablesize);
        EvLiveVillain villain = puzzle.getVillain();
        SeatPosition villainSeatPosition = villain.getSeatPosition();
        // Chips go in a separate pass before the seat bitmaps, so a seat that overlaps a chip
        // stack is drawn over it.
        for (int i = 0; i < theOrderOfSeatPositionsForDisplay.size(); i++) {
            SeatPosition seatPosition = theOrderOfSeatPositionsForDisplay.get(i);
            SeatLocationCoOrdinates seatLocations = theChipsOnTable.get(i);
            // Only the villain's chips are shown, and only when the villain has committed more
            // than zero big blinds.
            if (seatPosition == villainSeatPosition && villain.getBbsIntoPot() > 0) {
                drawDoubleSizedChipsAt(canvas, seatLocations, R.raw.chips_pot_odds_villain_raise, villain.getBbsIntoPot());
            }
        }
        for (int i = 0; i < theOrderOfSeatPositionsForDisplay.size(); i++) {
            Bitmap otherBitmap;
            SeatPosition seatPosition = theOrderOfSeatPositionsForDisplay.get(i);
            SeatLocationCoOrdinates seatLocations = theSeatLocations.get(i);
            if (seatPosition == villainSeatPosition) {
                // The villain gets a bitmap with its range chart, stack and position. Every other
                // non-hero seat reuses the shared folded bitmap.
                otherBitmap = drawCallOrRaise(seatPosition, villain.getRange(), villain.getStacksize());
            } else {
                otherBitmap = foldedHand;
            }
            // Each seat bitmap is scaled to otherHandTargetWidth (332 px at width 1080) before it
            // is placed.
            otherBitmap = bitmapUtil.resizeBitmapWithWidth(otherBitmap, this.otherHandTargetWidth);
            int startY = (int) (heightPixels * seatLocations.getStartYPercent());
            int startX = (int) (widthPixels * seatLocations.getStartXPercent());

            canvas.drawBitmap(otherBitmap, startX, startY, null);

            // Records the seat's drawn rectangle as left, right, top and bottom edges in image
            // pixels.
            gameSeatCoOrdinates.add(new GameSeatCoOrdinate(seatPosition, startX, startX + otherBitmap.getWidth(), startY, startY + otherBitmap.getHeight()));

            // The button sits 40% across the seat bitmap, with its top 9% of the bitmap's height
            // above the bottom edge. It is drawn only when the seat reports itself as dealer.
            int dealerButtonX = (int) (startX + otherBitmap.getWidth() * 0.4);
            int dealerButtonY = (int) (startY + otherBitmap.getHeight() - otherBitmap.getHeight() * 0.09);
            if (seatPosition.isDealer()) {
                drawButtonAt(canvas, dealerButtonX, dealerButtonY);
            }
        }

        // The hero's committed chips always go at the fixed HERO_DEALER_BUTTON_CORODINATE,
        // whatever the table size.
        int heroPotBbs = puzzle.getHero().getBbsIntoPot();
        if (heroPotBbs > 0) {
            drawDoubleSizedChipsAt(canvas, HERO_DEALER_BUTTON_CORODINATE, R.raw.chips_pot_odds_hero_raise, heroPotBbs);
        }

        // The hero bitmap is centred horizontally and touches the bottom edge of the image.
        int heroStartX = (int) (halfWidthPixels - heroBitmap.getWidth() / 2);
        int heroStartY = (int) (heightPixels - heroBitmap.getHeight());
        canvas.drawBitmap(heroBitmap, heroStartX, heroStartY, null);
        // The hero's rectangle is added last, after every other seat's.
        gameSeatCoOrdinates.add(new GameSeatCoOrdinate(puzzle.getHero().getSeatPosition(), heroStartX, heroStartX + heroBitmap.getWidth(), heroStartY, heroStartY + heroBitmap.getHeight()));

        // The hero's button sits at 95% of the hand's width and 63% of its height down from the
        // top.
        int dealerButtonX = (int) (heroBitmap.getWidth() + heroStartX - heroBitmap.getWidth() * 0.05);
        int dealerButtonY = (int) (heroStartY + heroBitmap.getHeight() - heroBitmap.getHeight() * 0.37);
        int equityStartX;
        // When the hero has the button, the equity text starts past the button plus a gap of 20%
        // of the button width; otherwise it starts at the hand's right edge.
        if (heroPosition.getSeatPosition().isDealer()) {
            Bitmap dealerButton = drawButtonAt(canvas, dealerButtonX, dealerButtonY);
            equityStartX = (int) (dealerButtonX + dealerButton.getWidth() + dealerButton.getWidth() * 0.2);
        } else {
            equityStartX = heroStartX + heroBitmap.getWidth();
        }
        if (option.isShowEquity()) {
            float factor = 0.15f;
            // Worked example: a 300 px high hero bitmap gives a 45 px equity font, a 27 px caption
            // and 3 px padding. The value baseline is then heroStartY + 252, and the EQUITY
            // caption baseline is heroStartY + 204.
            float equityFontSize = heroBitmap.getHeight() * factor;
            // The equity value is turned into text by string concatenation, and a percent sign is
            // added.
            String equityString = (puzzle.getHero().getEquity()) + "%";

            float equitySFontSize = equityFontSize * 0.6f;
            Paint equityPaint = new Paint();
            equityPaint.setAntiAlias(true);
            equityPaint.setColor(heroEquityTextColor);
            equityPaint.setTextSize(equityFontSize);
            equityPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            int padding = (int) (heroBitmap.getHeight() * 0.01f);

            int equityY = (int) (heroStartY + heroBitmap.getHeight() - equityFontSize - padding);
            canvas.drawText(equityString, equityStartX, equityY, equityPaint);

            Paint equitySPaint = new Paint();
            equitySPaint.setAntiAlias(true);
            equitySPaint.setColor(heroEquityTextColor);
            equitySPaint.setTextSize(equitySFontSize);
            equitySPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            int equitySY = (int) (equityY - equityFontSize - padding);
            canvas.drawText("EQUITY", equityStartX, equitySY, equitySPaint);
        }

        return new EvGameTable(result, gameSeatCoOrdinates);
    }

    /**
     * Lays the board cards in one row at the face-down card's size, separated by 5% of a card
     * width. The list must be non-empty.
     */
    private Bitmap drawBoardCards(EvPuzzle puzzle) {
        int margin = (int) (turnedOverCard.getWidth() * 0.05);
        int height = turnedOverCard.getHeight();
        int width = turnedOverCard.getWidth();
        List<PreflopCard> boardCards = puzzle.getBoardCards();
        int size = boardCards.size();
        // Worked example with 83 px cards: margin (int) 4.15 = 4, so three cards need 83 × 3 + 2 ×
        // 4 = 257 px.
        int targetWidth = (width * size) + ((size - 1) * margin);
        Bitmap result = Bitmap.createBitmap(targetWidth, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        int left = 0;
        for (PreflopCard card : boardCards) {
            Bitmap cardBitmap = cardRenderer.createCard(card);
            cardBitmap = bitmapUtil.resizeBitmapWithWidth(cardBitmap, width);
            canvas.drawBitmap(cardBitmap, left, 0, null);
            left += cardBitmap.getWidth() + margin;
        }
        return result;
    }

    /**
     * Builds the villain seat: a range chart above an all-in coloured bar that shows the stack,
     * with a round badge at the left holding the seat label. The geometry follows the templates,
     * with extra height at the top for the chart.
     */
    private Bitmap drawCallOrRaise(SeatPosition position, EvPuzzleRange range, int stackSize) {
        int margin = (int) (turnedOverCard.getWidth() * 0.05);
        int height = turnedOverCard.getHeight();
        int width = turnedOverCard.getWidth() * 4;
        // The bar height is 0.625 of a card height; the badge radius (spacing) is 75% of that, the
        // stroke 7% and the corner radius 10%.
        int circleRadius = (int) ((height * 2f) / 3.2f);
        int spacing = (int) (circleRadius * 0.75f);
        int padding = (int) (circleRadius * 0.07f);
        int cornerRadius = (int) (circleRadius * 0.1f);
        // Bottom of the shape: about one card height, plus the bar, plus the stroke.
        int bottomPadding = (int) ((height * 0.97) + circleRadius + padding);

        //Setup the range
        int rangeWidth = width / 4;
        // A blank card is created only to learn how tall a card is at this width; the chart is
        // then generated at that height.
        Bitmap rangeCard = cardRenderer.createCard(null);
        rangeCard = bitmapUtil.resizeBitmapWithWidth(rangeCard, rangeWidth);
        int rangeHeight = rangeCard.getHeight();
        Bitmap otherRangeOverlay = new NashHandChartBitmapGenerator(context, rangeHeight).generateChartFor(range.getRangeOfNashHands());
        // The 10% extra width and height leave room for the half of each stroke that falls outside
        // the shape at the right and bottom edges.
        Bitmap result = Bitmap.createBitmap((int) (width * 1.1f), (int) (bottomPadding * 1.1f), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(result);
        // With 83 px cards: width 332, turnedCardsStartX = 332 − 41 − 83 = 208, rangeStartX = 208
        // − 4 − 83 = 121, and the chip text anchor is 208 − 2 = 206.
        int turnedCardsStartX = width - (turnedOverCard.getWidth() / 2) - turnedOverCard.getWidth();
        int rangeStartX = turnedCardsStartX - margin - turnedOverCard.getWidth();
        int chipsCenterXValue = (int) (turnedCardsStartX - margin / 2);
        Paint cardsPaint = new Paint();
        cardsPaint.setStyle(Paint.Style.STROKE);
        cardsPaint.setStrokeWidth(padding);
        cardsPaint.setColor(handCircleAllInColor);

        Paint mainPaint = new Paint();
        mainPaint.setAntiAlias(true);
        mainPaint.setColor(handCircleAllInFillColor);
        int circleStartY = (int) (bottomPadding - spacing);
        int rectangleStartY = (int) (bottomPadding - (circleRadius) - (padding));
        // The chart is placed at the top, centred on the midpoint between rangeStartX and the
        // right edge; with the numbers above that is x 227.
        canvas.drawBitmap(otherRangeOverlay, (int) (width - ((width - rangeStartX) / 2) - otherRangeOverlay.getWidth() / 2), 0, null);
        // The bar is painted in layers: fill, then a top shadow strip, a right shadow strip and
        // the outline, so the outline is drawn over the shadows.
        canvas.drawRoundRect(
                padding + spacing,
                rectangleStartY,
                width,
                rectangleStartY + circleRadius,
                cornerRadius,
                cornerRadius,
                mainPaint);

        // The top shadow strip is twice the stroke width tall and runs the full length of the bar.
        Paint topLinePaint = new Paint();
        topLinePaint.setColor(Color.BLACK);
        topLinePaint.setAlpha(SHADOW_ALPPHA);
        canvas.drawRoundRect(
                padding + spacing,
                rectangleStartY,
                width,
                rectangleStartY + (padding * 2),
                cornerRadius,
                cornerRadius,
                topLinePaint);


        // The right shadow strip is two stroke widths wide and covers the bar below the top strip.
        Paint rightLinePaint = new Paint();
        rightLinePaint.setColor(Color.BLACK);
        rightLinePaint.setAlpha(SHADOW_ALPPHA);
        canvas.drawRoundRect(
                width - (padding * 2),
                rectangleStartY + (padding * 2),
                width,
                rectangleStartY + circleRadius,
                cornerRadius,
                cornerRadius,
                rightLinePaint);

        canvas.drawRoundRect(
                padding + spacing,
                rectangleStartY,
                width,
                rectangleStartY + circleRadius,
                cornerRadius,
                cornerRadius,
                cardsPaint);


        // The badge fill uses the forward colour and is drawn after the bar, so it covers the
        // bar's left end; its outline is stroked over it.
        mainPaint.setColor(handCircleAllInFillForwardColor);
        canvas.drawCircle(padding + spacing, circleStartY, spacing, mainPaint);
        canvas.drawCircle(padding + spacing, circleStartY, spacing, cardsPaint);

        String mainText = position.toLabel();

        int textStartY = (int) (rectangleStartY + (circleRadius / 2.5f));
        String amount;
        // A stack of zero or less is shown as ALL IN instead of a big-blind amount.
        if (stackSize <= 0) {
            amount = "ALL IN";
        } else {
            amount = CURRENCY_CONVERTER.formatFromBbs(stackSize);
        }
        Paint chipsPaint = new Paint();
        chipsPaint.setAntiAlias(true);
        chipsPaint.setColor(handTextColor);
        float chipsTextSize = circleRadius * 0.65f;
        chipsPaint.setTextSize(chipsTextSize);
        chipsPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        float position2 = (float) (chipsCenterXValue - chipsPaint.measureText(amount) * SEAT_MAIN_TEXT_OFFSET);
        // The baseline is 40% of the bar height below its top, plus half the text size.
        float position4 = textStartY + (chipsTextSize / 2f);
        canvas.drawText(amount, position2, position4, chipsPaint);

        Paint positionPaint = new Paint();
        positionPaint.setAntiAlias(true);
        positionPaint.setColor(handTextColor);
        float positionTextSize = spacing * 0.72f;
        positionPaint.setTextSize(positionTextSize);
        positionPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        // The seat label is centred horizontally on the badge. Its baseline sits 0.4 × text size
        // below the badge centre, which roughly centres it vertically.
        float positionX = padding + spacing - (positionPaint.measureText(mainText) / 2f);
        float position1 = circleStartY + (positionTextSize * 0.4f);
        canvas.drawText(mainText, positionX, position1, positionPaint);

        return result;
    }

    /**
     * Scales the cached button to the image width / 18 on every call and draws it with its
     * top-left corner at x, y. The scaled bitmap is returned so callers can place things beside
     * it.
     */
    private Bitmap drawButtonAt(Canvas canvas, int x, int y) {
        int chipDiameter = (int) (widthPixels / DEALER_BUTTON_WIDTH_FACTOR);
        Bitmap scaled = bitmapUtil.resizeBitmapWithWidth(dealerButton, chipDiameter);
        canvas.drawBitmap(scaled, x, y, null);
        return scaled;
    }

    /**
     * Draws a chip icon centred on a percentage coordinate, with a big-blind label centred under
     * it. The icon is the image width / 16 wide, which is 67 px at 1080.
     */
    private void drawDoubleSizedChipsAt(Canvas canvas, SeatLocationCoOrdinates position, int resourceId, int amountInBigBlinds) {
        // The icon is decoded from resources on every call; nothing is cached.
        Bitmap chipsOnTableIcon = BitmapFactory.decodeResource(context.getResources(), resourceId);
        int finalTargetSize = (int) (widthPixels / 16f);
        chipsOnTableIcon = bitmapUtil.resizeBitmapWithWidth(chipsOnTableIcon, finalTargetSize);

        int drawStartY = (int) (heightPixels * position.getStartYPercent());
        int drawStartX = (int) (widthPixels * position.getStartXPercent());

        int startX = drawStartX - (finalTargetSize / 2);
        int startY = drawStartY - (chipsOnTableIcon.getHeight() / 2);

        canvas.drawBitmap(chipsOnTableIcon, startX, startY, null);
        String chipsStringValue = CURRENCY_CONVERTER.formatFromBbs(amountInBigBlinds);
        float chipsFontSize = chipsOnTableIcon.getWidth() * CHIP_BB_LABEL_HEIGHT_FACTOR / 2;
        Paint chipsPaint = new Paint();
        chipsPaint.setAntiAlias(true);
        chipsPaint.setColor(chipValueLabelColor);
        chipsPaint.setTextSize(chipsFontSize);
        chipsPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        float chipStartX = startX + (finalTargetSize / 2) - (chipsPaint.measureText(chipsStringValue) / 2);
        // The label baseline is one font size below the icon's bottom edge, so the text hangs just
        // under the chips.
        float chipStartY = startY + chipsOnTableIcon.getHeight() + chipsFontSize;

        canvas.drawText(chipsStringValue, chipStartX, chipStartY, chipsPaint);
    }

    /**
     * Draws the pot icon so its right edge meets startX, and the pot text starting at startX, so
     * the pair straddles the x passed in.
     */
    private void drawPotChipsAt(Canvas canvas, int pot, int startX, int startY) {
        Bitmap chipsOnTableIcon = BitmapFactory.decodeResource(context.getResources(), R.raw.chips_pot_orange);
        int finalTargetSize = (int) (widthPixels / 16f);
        chipsOnTableIcon = bitmapUtil.resizeBitmapWithWidth(chipsOnTableIcon, finalTargetSize);

        // The icon is moved down by a quarter of its width below the y passed in.
        startY = (int) (startY + (chipsOnTableIcon.getWidth() * 0.25f));

        canvas.drawBitmap(chipsOnTableIcon, startX - finalTargetSize, startY, null);

        // The leading space keeps the text from touching the icon, since both meet at startX.
        String chipsStringValue = " " + CURRENCY_CONVERTER.formatFromBbs(pot);
        float chipsFontSize = chipsOnTableIcon.getWidth() * CHIP_BB_LABEL_HEIGHT_FACTOR / 2;
        Paint chipsPaint = new Paint();
        chipsPaint.setAntiAlias(true);
        chipsPaint.setColor(chipValueLabelColor);
        chipsPaint.setTextSize(chipsFontSize);
        chipsPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        // The text baseline is 0.2 × font size above the icon's bottom, so the text lines up with
        // the lower part of the chips.
        int chipStartY = (int) (startY + chipsOnTableIcon.getHeight() - chipsFontSize * 0.2);

        canvas.drawText(chipsStringValue, startX, chipStartY, chipsPaint);
    }

    /**
     * Paints a square dealer button one card wide: a filled circle, a border ring and a centred
     * bold D.
     */
    private Bitmap drawButton() {
        int width = turnedOverCard.getWidth();
        int height = width;
        Bitmap button = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(button);
        int radius = width / 2;
        // The circle is 85% of half the width, so the border still fits. With an 83 px card:
        // radius 41, circle 34, stroke 5.1, and the outer edge at 34 + 2.55 = 36.55 stays inside
        // 41.
        int circleRadius = (int) (radius * 0.85);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(dealerButtonFill);
        canvas.drawCircle(radius, radius, circleRadius, paint);

        Paint paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setColor(dealerButtonBorder);
        paint2.setStrokeWidth((float) (circleRadius * 0.15));
        canvas.drawCircle(radius, radius, circleRadius, paint2);

        Paint paint3 = new Paint();
        paint3.setAntiAlias(true);
        paint3.setColor(dealerButtonTextColor);
        float fontSize = circleRadius * 1.4f;
        paint3.setTextSize(fontSize);
        paint3.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        float startX = (float) (radius - (paint3.measureText("D") / 2));
        // The D's baseline sits 0.36 × font size below the centre, which roughly centres its
        // capital height.
        float startY = (float) (radius + (fontSize * 0.36f));
        canvas.drawText("D", startX, startY, paint3);
        return button;
    }

    /**
     * Draws the folded seat with the template geometry but no cards. The shape is painted on a
     * temporary bitmap and then copied in translucent, and FOLD is written over the copy at full
     * opacity.
     */
    private Bitmap drawFoldedHand() {
        int lineStroke = (int) (turnedOverCard.getWidth() * 0.05);
        int height = turnedOverCard.getHeight();
        int width = turnedOverCard.getWidth() * 4;
        int inner_circle = (int) ((height * 2f) / 3.2f);
        int middleRadius = (int) (inner_circle * 0.75f);
        int circleRadius = (int) ((height * 2f) / 3.2f);
        int padding = (int) (circleRadius * 0.07f);
        int cornerRadius = (int) (circleRadius * 0.1f);
        // circleStartY is the bottom of the whole shape, and the bar's top works out to exactly
        // half a card height.
        int circleStartY = height / 2 + circleRadius + padding;
        Bitmap tempResult = Bitmap.createBitmap((int) (width * 1.1f), (int) (circleStartY * 1.1f), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tempResult);
        int textStartX = width - (turnedOverCard.getWidth() / 2) - turnedOverCard.getWidth() - lineStroke / 2;
        Paint cardsPaint = new Paint();
        cardsPaint.setStyle(Paint.Style.STROKE);
        cardsPaint.setStrokeWidth(padding);
        cardsPaint.setColor(handCircleFoldColor);

        Paint mainPaint = new Paint();
        mainPaint.setAntiAlias(true);
        mainPaint.setColor(handFillColor);

        int rectangleStartY = circleStartY - circleRadius - padding;
        canvas.drawRoundRect(padding + middleRadius,
                rectangleStartY,
                width,
                rectangleStartY + circleRadius,
                cornerRadius,
                cornerRadius,
                mainPaint);

        canvas.drawRoundRect(padding + middleRadius,
                rectangleStartY,
                width,
                rectangleStartY + circleRadius,
                cornerRadius,
                cornerRadius,
                cardsPaint);

        // The circle's centre sits one radius above the bottom, so it touches the bottom edge and
        // rises above the bar at its left end.
        canvas.drawCircle(padding + middleRadius, circleStartY - middleRadius, middleRadius, mainPaint);
        canvas.drawCircle(padding + middleRadius, circleStartY - middleRadius, middleRadius, cardsPaint);

        // The folded seat is drawn dimmed, with the label on top at full opacity
        Bitmap result = Bitmap.createBitmap((int) (width * 1.1f), (int) (circleStartY * 1.1f), Bitmap.Config.ARGB_8888);
        Canvas dimCanvas = new Canvas(result);
        Paint opacityPaint = new Paint();
        opacityPaint.setAntiAlias(true);
        // Alpha 100 out of 255 draws the shape at about 39% opacity.
        opacityPaint.setAlpha(100);
        dimCanvas.drawBitmap(tempResult, 0, 0, opacityPaint);

        Paint chipsPaint = new Paint();
        chipsPaint.setAntiAlias(true);
        chipsPaint.setColor(handTextColor);
        float chipsTextSize = circleRadius * 0.65f;
        chipsPaint.setTextSize(chipsTextSize);
        chipsPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        // FOLD is centred on textStartX. Its baseline is 40% of the bar height below the bar's
        // top, plus half the text size.
        float position2 = textStartX - (chipsPaint.measureText("FOLD") / 2f);
        int position4 = (int) (rectangleStartY + (circleRadius / 2.5f));
        dimCanvas.drawText("FOLD", position2, position4 + (chipsTextSize / 2f), chipsPaint);
        return result;
    }

    /**
     * Rotates the seats so the seat after the hero comes first, wraps round, and drops the hero.
     * For example [A, B, C, D, E] with the hero at C becomes [D, E, A, B]. Only the first entry
     * equal to the hero is removed.
     */
    private List<SeatPosition> orderedSeatPositionsFromHero(List<SeatPosition> all, HeroPosition heroPosition) {
        SeatPosition heroActualPos = heroPosition.getSeatPosition();
        int heroPosIndex = all.indexOf(heroActualPos);
        List<SeatPosition> firstHalf = new ArrayList<>(all.subList(0, heroPosIndex));
        List<SeatPosition> lastHalf = new ArrayList<>(all.subList(heroPosIndex, all.size()));
        lastHalf.remove(heroActualPos);

        List all2 = new ArrayList();
        all2.addAll(lastHalf);
        all2.addAll(firstHalf);

        return all2;
    }

    /**
     * Paints a blank seat: two face-down cards with their tops at y 0, a filled bar outlined in
     * the given colour, and a badge at its left end. drawOtherHand adds the text.
     */
    private Bitmap drawOtherHandBaseTemplate(int color) {
        int lineStroke = (int) (turnedOverCard.getWidth() * 0.05);
        int height = turnedOverCard.getHeight();
        int width = turnedOverCard.getWidth() * 4;
        int circleRadius = (int) ((height * 2f) / 3.2f);
        int spacing = (int) (circleRadius * 0.75f);
        int padding = (int) (circleRadius * 0.07f);
        int cornerRadius = (int) (circleRadius * 0.1f);
        // The bottom of the shape sits half a card, plus a bar height, plus one stroke width below
        // the top, so the bar starts at half a card height.
        int circleStartY = height / 2 + circleRadius + padding;
        Bitmap result = Bitmap.createBitmap((int) (width * 1.1f), (int) (circleStartY * 1.1f), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        int turnedCardsStartX = width - (turnedOverCard.getWidth() / 2) - turnedOverCard.getWidth();
        int turnedCardsStartX2 = turnedCardsStartX - lineStroke - turnedOverCard.getWidth();
        Paint cardsPaint = new Paint();
        cardsPaint.setStyle(Paint.Style.STROKE);
        cardsPaint.setStrokeWidth(padding);
        cardsPaint.setColor(color);

        Paint mainPaint = new Paint();
        mainPaint.setAntiAlias(true);
        mainPaint.setColor(handFillColor);

        int rectangleStartY = circleStartY - circleRadius - padding;
        // Because the bar starts at half a card height, cardsStartY comes to 0. The cards sit at
        // the top, and their lower half is covered by the bar drawn next.
        int cardsStartY = rectangleStartY - turnedOverCard.getHeight() / 2;
        canvas.drawBitmap(turnedOverCard, turnedCardsStartX, cardsStartY, null);
        canvas.drawBitmap(turnedOverCard, turnedCardsStartX2, cardsStartY, null);

        canvas.drawRoundRect(padding + spacing,
                rectangleStartY,
                width,
                rectangleStartY + circleRadius,
                cornerRadius,
                cornerRadius,
                mainPaint);
        canvas.drawRoundRect(padding + spacing,
                rectangleStartY,
                width,
                rectangleStartY + circleRadius,
                cornerRadius,
                cornerRadius,
                cardsPaint);

        canvas.drawCircle(padding + spacing, circleStartY - spacing, spacing, mainPaint);
        canvas.drawCircle(padding + spacing, circleStartY - spacing, spacing, cardsPaint);

        return result;
    }

    /**
     * Copies the cached template for this colour and writes the stack and seat label on the copy.
     * The colour must be one of the four keys put in by the constructor.
     */
    private Bitmap drawOtherHand(SeatPosition seatPosition, int color, BigDecimal stackSize) {
        int lineStroke = (int) (turnedOverCard.getWidth() * 0.05);
        int height = turnedOverCard.getHeight();
        int width = turnedOverCard.getWidth() * 4;
        int circleRadius = (int) ((height * 2f) / 3.2f);
        int spacing = (int) (circleRadius * 0.75f);
        int padding = (int) (circleRadius * 0.07f);
        // This formula is the template's circleStartY, the bottom of the shape, not the top of its
        // bar.
        int rectangleStartY = height / 2 + circleRadius + padding;
        Bitmap baseImage = COLOR_TO_OTHER_HAND_BITMAP.get(color);
        // The template is copied as a mutable bitmap so drawing text never changes the cached one.
        Bitmap result = baseImage.copy(baseImage.getConfig(), true);
        Canvas canvas = new Canvas(result);

        int textStartX = width - (turnedOverCard.getWidth() / 2) - turnedOverCard.getWidth() - lineStroke / 2;
        int textStartY = rectangleStartY - spacing;
        //Define main text
        String chips = CURRENCY_CONVERTER.formatFromBbs(stackSize);
        String text = seatPosition.toLabel();

        Paint chipsPaint = new Paint();
        chipsPaint.setAntiAlias(true);
        chipsPaint.setColor(handTextColor);
        float chipsTextSize = circleRadius * 0.65f;
        chipsPaint.setTextSize(chipsTextSize);
        chipsPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        float position2 = (float) (textStartX - chipsPaint.measureText(chips) * SEAT_MAIN_TEXT_OFFSET);
        // Subtracting a bar height and one stroke gives back the bar's top; the text then drops by
        // 40% of the bar height.
        int position4 = (int) ((rectangleStartY - circleRadius - padding) + (circleRadius / 2.5f));
        canvas.drawText(chips, position2, position4 + (chipsTextSize / 2f), chipsPaint);

        Paint positionPaint = new Paint();
        positionPaint.setAntiAlias(true);
        positionPaint.setColor(handTextColor);
        float positionTextSize = spacing * 0.65f;
        positionPaint.setTextSize(positionTextSize);
        positionPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        float position21 = spacing + padding - (positionPaint.measureText(text) / 2f);
        float position41 = textStartY + (positionTextSize * 0.4f);
        canvas.drawText(text, position21, position41, positionPaint);
        return result;
    }

    /**
     * Draws the hero's hand: two face-up cards at the top, and a bar under them showing the stack
     * or ALL IN, with a badge holding the hero's position label. doRender then scales the result.
     */
    private Bitmap drawPlayerHand(PreflopHoleCards holeCards, HeroPosition seatPosition, int stackSize) {
        Bitmap turnedOverCard1 = cardRenderer.createCard(holeCards.getCard1());
        Bitmap turnedOverCard2 = cardRenderer.createCard(holeCards.getCard2());

        turnedOverCard1 = bitmapUtil.resizeBitmapWithWidth(turnedOverCard1, this.heroCardTargetWidth);
        turnedOverCard2 = bitmapUtil.resizeBitmapWithWidth(turnedOverCard2, this.heroCardTargetWidth);
        int lineStroke = (int) (turnedOverCard1.getWidth() * 0.05);
        int height = turnedOverCard1.getHeight();
        int width = turnedOverCard1.getWidth() * 4;
        int circleRadius = (int) ((height * 2f) / 3.2f);
        int spacing = (int) (circleRadius * 0.75f);
        // Here the bottom of the shape is the card height plus one bar height, with no stroke
        // added.
        int circleStartY = height + circleRadius;
        // The stroke is 5% of the bar height here, while the bar position below still steps back
        // 7% of it.
        int padding = (int) (circleRadius * 0.05f);
        int cornerRadius = (int) (circleRadius * 0.1f);
        Bitmap result = Bitmap.createBitmap((int) (width * 1.1f), (int) (circleStartY * 1.1f), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        int turnedCardsStartX = width - (turnedOverCard1.getWidth() / 2) - turnedOverCard1.getWidth();
        int turnedCardsStartX2 = turnedCardsStartX - lineStroke - turnedOverCard2.getWidth();
        canvas.drawBitmap(turnedOverCard1, turnedCardsStartX, 0, null);
        canvas.drawBitmap(turnedOverCard2, turnedCardsStartX2, 0, null);

        int textStartX = turnedCardsStartX - lineStroke / 2;
        Paint cardsPaint = new Paint();
        cardsPaint.setStyle(Paint.Style.STROKE);
        cardsPaint.setStrokeWidth(padding);
        cardsPaint.setColor(handCircleHoleColor);

        Paint mainPaint = new Paint();
        mainPaint.setAntiAlias(true);
        mainPaint.setColor(handCircleHoleFillColor);

        // The bar starts 7% of a bar height above the cards' bottom edge, so the cards rest on it.
        int rectangleStartY = (int) ((circleStartY - circleRadius) - (circleRadius * 0.07f));

        canvas.drawRoundRect(padding + spacing,
                rectangleStartY,
                width,
                rectangleStartY + circleRadius,
                cornerRadius,
                cornerRadius,
                mainPaint);

        Paint topLinePaint = new Paint();
        topLinePaint.setColor(Color.BLACK);
        topLinePaint.setAlpha(SHADOW_ALPPHA);
        canvas.drawRoundRect(
                padding + spacing,
                rectangleStartY,
                width,
                rectangleStartY + (padding * 2),
                cornerRadius,
                cornerRadius,
                topLinePaint);


        Paint bottomLinePaint = new Paint();
        bottomLinePaint.setColor(Color.BLACK);
        bottomLinePaint.setAlpha(SHADOW_ALPPHA);
        canvas.drawRoundRect(
                width - (padding * 2),
                rectangleStartY + (padding * 2),
                width,
                rectangleStartY + circleRadius,
                cornerRadius,
                cornerRadius,
                bottomLinePaint);

        canvas.drawRoundRect(padding + spacing,
                rectangleStartY,
                width,
                rectangleStartY + circleRadius,
                cornerRadius,
                cornerRadius,
                cardsPaint);

        mainPaint.setColor(handCircleHoleFillForwardColor);
        canvas.drawCircle(padding + spacing, circleStartY - spacing, spacing, mainPaint);
        canvas.drawCircle(padding + spacing, circleStartY - spacing, spacing, cardsPaint);

        // As in drawCallOrRaise, a stack of zero or less is shown as ALL IN.
        String chips = stackSize <= 0 ? "ALL IN" : CURRENCY_CONVERTER.formatFromBbs(stackSize);

        int textStartY = rectangleStartY;
        int position3 = (int) (textStartY + (circleRadius / 2.5f));
        Paint chipsPaint = new Paint();
        chipsPaint.setAntiAlias(true);
        chipsPaint.setColor(handTextColor);
        float chipsTextSize = circleRadius * 0.65f;
        chipsPaint.setTextSize(chipsTextSize);
        chipsPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        float position2 = (float) (textStartX - chipsPaint.measureText(chips) * SEAT_MAIN_TEXT_OFFSET);
        float position4 = position3 + (chipsTextSize / 2f);
        canvas.drawText(chips, position2, position4, chipsPaint);

        String text = seatPosition.toLabel();
        Paint positionPaint = new Paint();
        positionPaint.setAntiAlias(true);
        positionPaint.setColor(handTextColor);
        float positionTextSize = spacing * 0.65f;
        positionPaint.setTextSize(positionTextSize);
        positionPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        // The position label is centred on the badge, whose centre sits one radius above the
        // bottom.
        float position = spacing + padding - (positionPaint.measureText(text) / 2f);
        float position1 = circleStartY - spacing + (positionTextSize * 0.4f);
        canvas.drawText(text, position, position1, positionPaint);


        return result;
    }

    /**
     * Paints the table oval and a darkening overlay, then centres the board on the table and draws
     * the pot below it, or the pot alone at the centre when there is no board.
     */
    private RenderedTableLayout drawTable(Canvas canvas, int pot, Bitmap boardBitmap, int tableSize) {
        // This local 7% padding hides the field of the same name from resources.
        int screenPadding = (int) (widthPixels * 0.07f);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(gameTableColorTop);
        int width = widthPixels - screenPadding;
        // At 1080 px: padding 75, right edge 1005, top = 540 − 313 − 31.3 = 195.7, truncated to
        // 195, and bottom 821, so the oval sits 5% of its height above true centre.
        int originalTop = (int) (heightPixels / 2 - tableHeightPixels / 2 - (tableHeightPixels * 0.05));
        int height = originalTop + tableHeightPixels;

        float top = originalTop;
        float bottom = height;
        float start = screenPadding;
        float endX = width;
        canvas.drawOval(start, top, endX, bottom, paint);
        int tableHeight = height - originalTop;
        // The horizontal centre is 75 + 930 / 2 = 540, and the vertical centre is 195 + 313 = 508.
        int tableCenter = screenPadding + (width - screenPadding) / 2;
        int tableStartY = originalTop + (tableHeight) / 2;
        Paint overlayPaint = new Paint();
        overlayPaint.setAntiAlias(true);
        // The gradient runs from black at y 0 to transparent at the oval's bottom; at alpha 100 it
        // shades the upper part of the table.
        Shader shader = new LinearGradient(0, 0, 0, bottom, Color.BLACK, Color.TRANSPARENT, Shader.TileMode.CLAMP);
        overlayPaint.setShader(shader);
        overlayPaint.setAlpha(100);
        canvas.drawOval(start, top, endX, bottom, overlayPaint);
        int pot_start_x = tableCenter;
        // With a board on a six-seat table the board top is 195 + 626 × 0.37 = 426.6, truncated to
        // 426, before the half-label shift below.
        int pot_start_y = boardBitmap == null ? tableStartY : (int) (top + (tableHeight * TABLESIZE_TO_START_Y_OF_BOARD_CARDS.get(tableSize)));
        int board_start_x = tableCenter;
        pot_start_y = (int) (pot_start_y + pot_odds_training_table_label_height * 0.5);

        if (boardBitmap != null) {
            board_start_x = tableCenter - (boardBitmap.getWidth() / 2);
            canvas.drawBitmap(boardBitmap, board_start_x, pot_start_y, null);
            // The pot is moved down by the board's height so it is drawn directly under the cards.
            pot_start_y += boardBitmap.getHeight();
        }
        drawPotChipsAt(canvas, pot, pot_start_x, pot_start_y);
        return new RenderedTableLayout(screenPadding, originalTop, width, height);
    }
}
