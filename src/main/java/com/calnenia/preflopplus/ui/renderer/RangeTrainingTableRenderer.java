/*
 * Draws a preflop range-training poker table into one ARGB bitmap whose height is 0.85 of the
 * width given to the constructor. The constructor resolves colours and pre-renders bitmaps that
 * every later render reuses: a face-down card, a faded folded-seat widget, an unscaled dealer
 * button and one unlabelled seat template per circle colour. renderGame looks up the
 * action-ordered seats for the puzzle's table size and rotates them to start just after the hero.
 * It then pairs each seat by index with fixed percentage positions for its widget and its chips,
 * and draws it as all-in, folded or live. Stacks, bets and the pot are BigDecimal big-blind
 * amounts taken from the puzzle.
 */
package com.calnenia.preflopplus.ui.renderer;

import android.content.Context;
import android.content.res.Resources;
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
import com.calnenia.preflopplus.card.PreflopHoleCards;
import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.nash.SeatPosition;
import com.calnenia.preflopplus.nash.VillainPosition;
import com.calnenia.preflopplus.ranges.HeroAction;
import com.calnenia.preflopplus.training.ranges.RangeTrainingPuzzle;
import com.calnenia.preflopplus.util.PreflopFormatter;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An instance is bound to the width passed to its constructor. Every seat, chip, button and text
 * size scales from that width, so a different output size needs a new renderer.
 */
public class RangeTrainingTableRenderer {

    private static final float BIG_BLIND_VALUE = 1;
    private static final double SB_VALUE = 0.5;
    private static final double BB_VALUE = 1;
    /**
     * Alpha out of 255 for the black shading bands on the all-in and hero boxes. 15 is about 6%
     * opacity, which darkens the box fill only slightly.
     */
    private static final int SHADOW_ALPPHA = 15;
    /**
     * Chip label text size as a fraction of the drawn chip image width. At width 1000 the chip
     * image is 31 px wide, so the label is about 27 px tall.
     */
    private static final float CHIP_BB_LABEL_HEIGHT_FACTOR = 0.87f;
    /**
     * Screen width divided by this gives the single chip image width: 1000 / 32 = 31 px.
     * drawDoubleSizedChipsAt divides by half of it, giving 1000 / 16 = 62 px.
     */
    private static final float CHIPS_WIDTH_FACTOR = 32;
    /**
     * Screen width divided by this gives the drawn dealer button width: 1000 / 18 = 55 px.
     */
    private static final float DEALER_BUTTON_WIDTH_FACTOR = 18;
    /**
     * Output height as a fraction of output width. A 1000 px wide table gives an 850 px tall
     * bitmap.
     */
    private static final double FACTOR_OF_SCREEN_FOR_HEIGHT = 0.85;
    private static final int COUNT_OF_CARDS_TO_FIT_ACROSS_SCREEN = 14;
    /**
     * Share of the stack label's measured width that is placed left of the gap between the two
     * cards. Because 0.45 is below 0.5, the text sits slightly right of centre on that gap.
     */
    public static final double FACTOR_TO_MOVE_HAND_LABEL_TO_LEFT = 0.45;
    /**
     * Fixed spot for the hero's chips, given as x and y percentages of the bitmap. It is centred
     * horizontally and 62% down, which puts it just above the hero widget anchored at the bottom
     * edge.
     */
    private static final SeatLocationCoOrdinates HERO_DEALER_BUTTON_CORODINATE = new SeatLocationCoOrdinates(50, 62);

    /**
     * Preflop action order for each table size from 2 to 9, with the first seat to act first and
     * BB last. Other sizes have no entry, so get returns null and the ArrayList copies made from
     * it in doRender, getFoldedPositions and calculateBbsBySeatPosition throw
     * NullPointerException.
     */
    private static final Map<Integer, List<SeatPosition>> TABLESIZE_TO_SEAT_POSITION_LOOKUP = new HashMap<>();

    static {
        TABLESIZE_TO_SEAT_POSITION_LOOKUP.put(9, new ArrayList<>(Arrays.asList(
                SeatPosition.UTG, SeatPosition.UTG1, SeatPosition.MP1, SeatPosition.MP2, SeatPosition.MP3, SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB)));
        TABLESIZE_TO_SEAT_POSITION_LOOKUP.put(8, new ArrayList<>(Arrays.asList(
                SeatPosition.UTG, SeatPosition.UTG1, SeatPosition.MP1, SeatPosition.MP2, SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB)));
        TABLESIZE_TO_SEAT_POSITION_LOOKUP.put(7, new ArrayList<>(Arrays.asList(
                SeatPosition.UTG, SeatPosition.MP1, SeatPosition.MP2, SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB)));
        TABLESIZE_TO_SEAT_POSITION_LOOKUP.put(6, new ArrayList<>(Arrays.asList(
                SeatPosition.UTG, SeatPosition.MP, SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB)));
        TABLESIZE_TO_SEAT_POSITION_LOOKUP.put(5, new ArrayList<>(Arrays.asList(
                SeatPosition.UTG, SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB)));
        TABLESIZE_TO_SEAT_POSITION_LOOKUP.put(4, new ArrayList<>(Arrays.asList(
                SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB)));
        TABLESIZE_TO_SEAT_POSITION_LOOKUP.put(3, new ArrayList<>(Arrays.asList(
                SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB)));
        TABLESIZE_TO_SEAT_POSITION_LOOKUP.put(2, new ArrayList<>(Arrays.asList(
                SeatPosition.SB, SeatPosition.BB)));
    }

    /**
     * One screen spot per non-hero seat, so each list holds tableSize - 1 entries. Entry i is the
     * top-left corner, as x and y percentages, of the widget for seat i in the order returned by
     * orderedSeatPositionsFromHero. The spots run from lower left, over the top and down to lower
     * right.
     */
    private static final Map<Integer, List<SeatLocationCoOrdinates>> TABLESIZE_TO_SEAT_LOCATION_LOOKUP = new HashMap<>();

    static {
        TABLESIZE_TO_SEAT_LOCATION_LOOKUP.put(9, new ArrayList<>(Arrays.asList(
                new SeatLocationCoOrdinates(5, 60),
                new SeatLocationCoOrdinates(1, 40),
                new SeatLocationCoOrdinates(5, 20),
                new SeatLocationCoOrdinates(23, 3),
                new SeatLocationCoOrdinates(55, 3),
                new SeatLocationCoOrdinates(68, 20),
                new SeatLocationCoOrdinates(70, 40),
                new SeatLocationCoOrdinates(68, 60))));
        TABLESIZE_TO_SEAT_LOCATION_LOOKUP.put(8, new ArrayList<>(Arrays.asList(
                new SeatLocationCoOrdinates(5, 60),
                new SeatLocationCoOrdinates(1, 37),
                new SeatLocationCoOrdinates(5, 17),
                new SeatLocationCoOrdinates(36, 4),
                new SeatLocationCoOrdinates(68, 17),
                new SeatLocationCoOrdinates(70, 37),
                new SeatLocationCoOrdinates(68, 60))));
        TABLESIZE_TO_SEAT_LOCATION_LOOKUP.put(7, new ArrayList<>(Arrays.asList(
                new SeatLocationCoOrdinates(5, 55),
                new SeatLocationCoOrdinates(1, 30),
                new SeatLocationCoOrdinates(18, 7),
                new SeatLocationCoOrdinates(54, 7),
                new SeatLocationCoOrdinates(70, 30),
                new SeatLocationCoOrdinates(68, 55))));
        TABLESIZE_TO_SEAT_LOCATION_LOOKUP.put(6, new ArrayList<>(Arrays.asList(
                new SeatLocationCoOrdinates(2, 50),
                new SeatLocationCoOrdinates(2, 22),
                new SeatLocationCoOrdinates(36, 4),
                new SeatLocationCoOrdinates(70, 22),
                new SeatLocationCoOrdinates(70, 50))));
        TABLESIZE_TO_SEAT_LOCATION_LOOKUP.put(5, new ArrayList<>(Arrays.asList(
                new SeatLocationCoOrdinates(1, 50),
                new SeatLocationCoOrdinates(6, 7),
                new SeatLocationCoOrdinates(59, 7),
                new SeatLocationCoOrdinates(68, 50))));
        TABLESIZE_TO_SEAT_LOCATION_LOOKUP.put(4, new ArrayList<>(Arrays.asList(
                new SeatLocationCoOrdinates(1, 44),
                new SeatLocationCoOrdinates(34, 4),
                new SeatLocationCoOrdinates(70, 44))));
        TABLESIZE_TO_SEAT_LOCATION_LOOKUP.put(3, new ArrayList<>(Arrays.asList(
                new SeatLocationCoOrdinates(10, 10),
                new SeatLocationCoOrdinates(64, 10))));
        TABLESIZE_TO_SEAT_LOCATION_LOOKUP.put(2, new ArrayList<>(Arrays.asList(
                new SeatLocationCoOrdinates(33, 5))));
    }

    /**
     * Chip spots in the same index order as the seat location lists, and with the same count per
     * size. Each spot lies inside the table oval between its seat and the centre. Here the
     * percentages mark the centre of the chip image, because the chip drawing methods subtract
     * half the image size.
     */
    private static final Map<Integer, List<SeatLocationCoOrdinates>> TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP = new HashMap<>();

    static {
        TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP.put(9, new ArrayList<>(Arrays.asList(
                new SeatLocationCoOrdinates(36, 57),
                new SeatLocationCoOrdinates(34, 43),
                new SeatLocationCoOrdinates(37, 28),
                new SeatLocationCoOrdinates(45, 22),
                new SeatLocationCoOrdinates(58, 22),
                new SeatLocationCoOrdinates(64, 28),
                new SeatLocationCoOrdinates(65, 43),
                new SeatLocationCoOrdinates(65, 57))));
        TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP.put(8, new ArrayList<>(Arrays.asList(
                new SeatLocationCoOrdinates(36, 57),
                new SeatLocationCoOrdinates(36, 42),
                new SeatLocationCoOrdinates(37, 27),
                new SeatLocationCoOrdinates(51, 25),
                new SeatLocationCoOrdinates(62, 27),
                new SeatLocationCoOrdinates(66, 42),
                new SeatLocationCoOrdinates(65, 57))));
        TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP.put(7, new ArrayList<>(Arrays.asList(
                new SeatLocationCoOrdinates(38, 57),
                new SeatLocationCoOrdinates(34, 40),
                new SeatLocationCoOrdinates(44, 28),
                new SeatLocationCoOrdinates(58, 28),
                new SeatLocationCoOrdinates(65, 40),
                new SeatLocationCoOrdinates(63, 57))));
        TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP.put(6, new ArrayList<>(Arrays.asList(
                new SeatLocationCoOrdinates(36, 55),
                new SeatLocationCoOrdinates(36, 31),
                new SeatLocationCoOrdinates(52, 26),
                new SeatLocationCoOrdinates(63, 31),
                new SeatLocationCoOrdinates(65, 55))));
        TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP.put(5, new ArrayList<>(Arrays.asList(
                new SeatLocationCoOrdinates(34, 50),
                new SeatLocationCoOrdinates(36, 28),
                new SeatLocationCoOrdinates(58, 28),
                new SeatLocationCoOrdinates(70, 42))));
        TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP.put(4, new ArrayList<>(Arrays.asList(
                new SeatLocationCoOrdinates(33, 40),
                new SeatLocationCoOrdinates(56, 25),
                new SeatLocationCoOrdinates(68, 40))));
        TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP.put(3, new ArrayList<>(Arrays.asList(
                new SeatLocationCoOrdinates(30, 32),
                new SeatLocationCoOrdinates(70, 32))));
        TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP.put(2, new ArrayList<>(Arrays.asList(
                new SeatLocationCoOrdinates(60, 27))));
    }

    //colors
    private final int dealerButtonBorder;
    private final int dealerButtonFill;
    private final int dealerButtonTextColor;
    private final int gameTableColorTop;
    private final int chipValueLabelColor = Color.WHITE;
    private final int gameTableBackgroundTop;
    private final int gameTableBackgroundBottom;
    private final int handTextColor;
    private final int handFillColor;
    /**
     * Colours for the hero widget drawn by drawPlayerHand. The plain fill colour is used for the
     * box, and the forward fill colour is used for the circle drawn over it.
     */
    private final int handCircleHoleColor;
    private final int handCircleHoleFillColor;
    private final int handCircleHoleFillForwardColor;
    /**
     * Colours for drawAllIn. The border uses the all-in colour, the box uses the fill colour and
     * the position circle uses the forward colour.
     */
    private final int handCircleAllInColor;
    private final int handCircleAllInFillColor;
    private final int handCircleAllInFillForwardColor;
    private final int handCircleFoldColor;
    /**
     * The BTN, SB, BB and live circle colours also serve as keys of COLOR_TO_OTHER_HAND_BITMAP.
     * For this reason, doRender must only pass one of these four colours to drawOtherHand.
     */
    private final int handCircleBtnColor;
    private final int handCircleBbColor;
    private final int handCircleSbColor;
    private final int handCircleLiveColor;

    //dimens
    private final Context context;
    /**
     * Supplies both the face-down card and the hero's face-up cards, which every seat widget is
     * sized from.
     */
    private final CardRenderer cardRenderer;
    private final BitmapUtil bitmapUtil;
    private final int screenPadding;
    private final int widthPixels;
    private final int halfWidthPixels;
    /**
     * Derived from the width as width * 0.85, so the table keeps one aspect ratio on every device.
     */
    private final int heightPixels;
    /**
     * Drawn width of the hero widget: width / 2.25, which is 444 px at width 1000.
     */
    private final int playerHandTargetWidth;
    /**
     * Drawn width of every villain widget: width / 3.25, which is 307 px at width 1000. A quarter
     * of it, 76 px, becomes the face-down card width, because a seat widget is four card widths
     * wide before its 1.1 margin.
     */
    private final int otherHandTargetWidth;
    private final int otherHandCardTargetWidth;
    private final int widthOfBoardCard;
    private final int widthOfHandCard;
    private final int radiusOfHandCirle;

    //bitmaps
    private final Bitmap turnedOverCard;
    /**
     * Built once and shared by every folded seat in every render. It is only read after
     * construction and is drawn scaled through resizeBitmapWithWidth.
     */
    private final Bitmap foldedHand;
    /**
     * Unlabelled seat widgets holding the face-down cards, box and circle in one circle colour.
     * They are shared across renders, so drawOtherHand draws its labels on a mutable copy and
     * leaves the template unchanged.
     */
    private final Map<Integer, Bitmap> COLOR_TO_OTHER_HAND_BITMAP = new HashMap<>();

    /**
     * Unscaled button whose side equals the face-down card width. drawButtonAt rescales it to
     * width / 18 each time it is drawn.
     */
    private Bitmap dealerButton;

    /**
     * Resolves every colour from resources and derives all sizes from widthPixels. At width 1000
     * this gives a height of 850, a hero widget of 444, villain widgets of 307 and face-down cards
     * of 76 px.
     */
    public RangeTrainingTableRenderer(Context context, int widthPixels) {
        this.context = context;
        this.cardRenderer = new CardRenderer(context);
        this.bitmapUtil = new BitmapUtil(context);

        this.dealerButtonBorder = context.getResources().getColor(R.color.training_nash_game_table_dealer_button_border);
        this.dealerButtonFill = context.getResources().getColor(R.color.training_nash_game_table_dealer_button_fill);
        this.dealerButtonTextColor = context.getResources().getColor(R.color.training_nash_game_table_dealer_button_textColor);
        this.handCircleHoleColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_hole_color);
        this.handCircleHoleFillColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_hole_fill_color);
        this.handCircleHoleFillForwardColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_hole_fill_forward_color);
        this.handTextColor = context.getResources().getColor(R.color.training_nash_game_table_hand_text_color);
        this.handFillColor = context.getResources().getColor(R.color.training_nash_game_table_hand_fill_color);
        this.handCircleBtnColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_btn_color);
        this.handCircleAllInColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_allin_color);
        this.handCircleAllInFillColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_allin_fill_color);
        this.handCircleAllInFillForwardColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_allin_fill_forward_color);
        this.handCircleFoldColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_fold_color);
        this.handCircleBbColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_bb_color);
        this.handCircleSbColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_sb_color);
        this.handCircleLiveColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_live_color);
        this.gameTableBackgroundTop = context.getResources().getColor(R.color.training_nash_game_table_background_top);
        this.gameTableBackgroundBottom = context.getResources().getColor(R.color.training_nash_game_table_background_bottom);
        this.gameTableColorTop = context.getResources().getColor(R.color.ranges_training_game_table_color_top);
        this.screenPadding = context.getResources().getDimensionPixelSize(R.dimen.training_nash_game_screen_padding);
        this.widthPixels = widthPixels;
        this.halfWidthPixels = widthPixels / 2;
        this.heightPixels = (int) (widthPixels * FACTOR_OF_SCREEN_FOR_HEIGHT);
        this.playerHandTargetWidth = (int) (((float) widthPixels) / 2.25f);
        this.otherHandTargetWidth = (int) (((float) widthPixels) / 3.25f);
        this.otherHandCardTargetWidth = otherHandTargetWidth / 4;
        this.widthOfBoardCard = widthPixels / COUNT_OF_CARDS_TO_FIT_ACROSS_SCREEN;
        this.widthOfHandCard = widthOfBoardCard * 2;
        this.radiusOfHandCirle = widthOfHandCard;

        //create bitmaps
        this.turnedOverCard = bitmapUtil.resizeBitmapWithWidth(cardRenderer.createTurnedOverCard(), otherHandCardTargetWidth);
        // These pre-renders read turnedOverCard for their geometry, so they must run after it is
        // assigned on the line above. Otherwise they would dereference a null field.
        this.foldedHand = drawFoldedHand();
        this.dealerButton = drawButton();
        //pre-render a base hand template for each hand circle color
        this.COLOR_TO_OTHER_HAND_BITMAP.put(handCircleBtnColor, drawOtherHandBaseTemplate(handCircleBtnColor));
        // One template is built for each colour that doRender can choose for a live seat. If two
        // of the resource colours share the same int value, they share a single map entry, and the
        // templates are identical because only the colour differs.
        this.COLOR_TO_OTHER_HAND_BITMAP.put(handCircleSbColor, drawOtherHandBaseTemplate(handCircleSbColor));
        this.COLOR_TO_OTHER_HAND_BITMAP.put(handCircleBbColor, drawOtherHandBaseTemplate(handCircleBbColor));
        this.COLOR_TO_OTHER_HAND_BITMAP.put(handCircleLiveColor, drawOtherHandBaseTemplate(handCircleLiveColor));
    }

    /**
     * Wraps doRender with a log of the output size and of the elapsed render time in milliseconds.
     * The returned bitmap is newly created on each call.
     */
    public Bitmap renderGame(RangeTrainingPuzzle puzzle) {
        PreFlopPlusLogger.i("Generating table for width/height [" + widthPixels + "/" + heightPixels + "]");

        long startTime = System.currentTimeMillis();
        Bitmap bitmap = doRender(puzzle);
        long stopTime = System.currentTimeMillis();
        PreFlopPlusLogger.d("Duration to render game table [" + (stopTime - startTime) + "]ms");
        return bitmap;
    }

    /**
     * Paints in a fixed back-to-front order: gradient background, table oval and pot, villain
     * chips, villain widgets, hero chips, then the hero widget. Because of this order the hero
     * widget overlaps anything drawn beneath it.
     */
    private Bitmap doRender(RangeTrainingPuzzle puzzle) {
        // Output size is fixed by the constructor, so only the puzzle's content changes from one
        // call to the next.
        Bitmap resultBitmap = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);

        //draw background
        Shader shader = new LinearGradient(0, 0, 0, heightPixels,
                gameTableBackgroundTop, gameTableBackgroundBottom, Shader.TileMode.CLAMP);
        // Vertical gradient from the top colour at y = 0 to the bottom colour at the bitmap's last
        // row. CLAMP holds the end colours beyond that range.
        Paint bacgroundPaint = new Paint();
        bacgroundPaint.setShader(shader);
        canvas.drawRect(new RectF(0, 0, widthPixels, heightPixels), bacgroundPaint);

        //draw all live hands cards on the table with chip sizes
        HeroPosition heroPosition = puzzle.getHeroPosition();
        int tableSize = puzzle.getTableSize();
        // Seats come in action order, rotated to start just after the hero, with the hero removed.
        // The result has tableSize - 1 entries, matching the seat and chip location lists index
        // for index.
        List<SeatPosition> seatPositions = orderedSeatPositionsFromHero(new ArrayList<>(TABLESIZE_TO_SEAT_POSITION_LOOKUP.get(tableSize)), heroPosition);
        List<SeatLocationCoOrdinates> seatLocations = TABLESIZE_TO_SEAT_LOCATION_LOOKUP.get(tableSize);
        List<SeatLocationCoOrdinates> chipsOnTableLocations = TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP.get(tableSize);
        // Uses the unrotated action order, so which seats fold depends only on the hero action and
        // on seat order, not on drawing position.
        Set<SeatPosition> foldedPositions = getFoldedPositions(puzzle.getHeroAction(), puzzle.getHeroPosition(), puzzle.getVillainPositions(), puzzle.getTableSize());
        // Remaining stack of every seat at the table after its bet, rounded to one decimal. Both
        // the pot and the seat labels are read from this map, so they always agree.
        Map<SeatPosition, BigDecimal> bbsBySeatPosition = calculateBbsBySeatPosition(puzzle);

        //draw the table
        drawTable(canvas, calculatePotSize(bbsBySeatPosition, puzzle.getBaseStacksize(), puzzle.getHeroStacksize(), puzzle.getHeroPosition()));

        //villian seats that are drawn as all in hands
        List<SeatPosition> villianAllInPositions = new ArrayList<>(puzzle.getVillainSeats());

        //draw chips onto table
        Map<SeatPosition, BigDecimal> bets = puzzle.getBets();
        // The hero is absent from seatPositions, so the hero's own bet is skipped here and drawn
        // separately after the villain widgets.
        for (int i = 0; i < seatPositions.size(); i++) {
            SeatPosition seatPosition = seatPositions.get(i);
            SeatLocationCoOrdinates coOrdinate = chipsOnTableLocations.get(i);
            // A seat without an entry in bets has posted nothing and gets no chips.
            BigDecimal betSize = bets.get(seatPosition);
            if (betSize != null) {
                // BigDecimal.equals also compares scale, so a bet matches a blind constant only if
                // it has the same value and the same scale. Any bet that matches neither constant
                // is drawn with the double-sized chip image.
                if (betSize.equals(RangeTrainingPuzzle.BET_SIZES_SMALL_BLIND)) {
                    drawChipsAt(canvas, coOrdinate, R.raw.chips_sb, betSize.doubleValue());
                } else if (betSize.equals(RangeTrainingPuzzle.BET_SIZES_BIG_BLIND)) {
                    drawChipsAt(canvas, coOrdinate, R.raw.chips_bb, betSize.doubleValue());
                } else {
                    // Covers raises and jams. drawDoubleSizedChipsAt chooses between its two chip
                    // images by comparing against the rejam size.
                    drawDoubleSizedChipsAt(canvas, coOrdinate, betSize.doubleValue());
                }
            }
        }

        //draw villian hands
        for (int i = 0; i < seatPositions.size(); i++) {
            // Index i pairs the seat with the widget spot at the same index. The chip loop above
            // uses the same pairing.
            SeatPosition seatPosition = seatPositions.get(i);
            SeatLocationCoOrdinates coOrdinate = seatLocations.get(i);

            Bitmap handBitmap;
            // Checking all-in before folded means a villain seat also found in the folded set is
            // still drawn all-in.
            if (villianAllInPositions.contains(seatPosition)) {
                //draw villian all in hand
                BigDecimal bb = bbsBySeatPosition.get(seatPosition);
                handBitmap = drawAllIn(seatPosition, bb);
            } else if (foldedPositions.contains(seatPosition)) {
                //draw folded hand
                handBitmap = foldedHand;
            } else {
                //draw live players
                BigDecimal bb = bbsBySeatPosition.get(seatPosition);
                // Seats other than BTN, SB and BB keep the live colour, because the switch has no
                // default branch.
                int handCircleColor = handCircleLiveColor;
                switch (seatPosition) {
                    case BTN:
                        handCircleColor = handCircleBtnColor;
                        break;
                    case SB:
                        handCircleColor = handCircleSbColor;
                        break;
                    case BB:
                        handCircleColor = handCircleBbColor;
                        break;
                }
                handBitmap = drawOtherHand(seatPosition, handCircleColor, bb);
            }
            int width = otherHandTargetWidth;
            // All three widget kinds come from bitmaps of the same source size, handWidth * 1.1 by
            // height * 1.1. Resizing them to one width therefore gives every seat the same scale.
            Bitmap targetBitmap = bitmapUtil.resizeBitmapWithWidth(handBitmap, width);
            // The seat spot gives the widget's top-left corner, as percentages multiplied by the
            // output size.
            int top = (int) (heightPixels * coOrdinate.getStartYPercent());
            int left = (int) (widthPixels * coOrdinate.getStartXPercent());
            canvas.drawBitmap(targetBitmap, left, top, null);

            //draw dealer button if required
            int dealerButtonOffSetX = (int) (left + (targetBitmap.getWidth() * 0.4));
            // Places the button's top-left corner 40% across the widget and 91% down it, so the
            // button sits on the lower edge of the seat's box.
            int dealerButtonOffSetY = (int) (top + targetBitmap.getHeight() - (targetBitmap.getHeight() * 0.09));
            // At most one seat is the dealer, so at most one button is drawn either here or for
            // the hero below.
            if (seatPosition.isDealer()) {
                drawButtonAt(canvas, dealerButtonOffSetX, dealerButtonOffSetY);
            }
        }

        //if hero has actioned, draw chips next to his position dealer button
        BigDecimal heroBetSize = bets.get(heroPosition.getSeatPosition());
        // The hero's chips use the same blind-or-double choice as the villain chips, but at the
        // fixed HERO_DEALER_BUTTON_CORODINATE spot.
        if (heroBetSize != null) {
            if (heroBetSize.equals(RangeTrainingPuzzle.BET_SIZES_SMALL_BLIND)) {
                drawChipsAt(canvas, HERO_DEALER_BUTTON_CORODINATE, R.raw.chips_sb, heroBetSize.doubleValue());
            } else if (heroBetSize.equals(RangeTrainingPuzzle.BET_SIZES_BIG_BLIND)) {
                drawChipsAt(canvas, HERO_DEALER_BUTTON_CORODINATE, R.raw.chips_bb, heroBetSize.doubleValue());
            } else {
                drawDoubleSizedChipsAt(canvas, HERO_DEALER_BUTTON_CORODINATE, heroBetSize.doubleValue());
            }
        }

        //draw player hand at the located position at the bottom of the table, over and above the table
        PreflopHoleCards cards = puzzle.getTargetHand() == null ? null : puzzle.getTargetHand().getCard();
        // A puzzle without a target hand yields null cards, which drawPlayerHand replaces with two
        // face-down cards.
        Bitmap playerHand = drawPlayerHand(cards, heroPosition, bbsBySeatPosition.get(heroPosition.getSeatPosition()), playerHandTargetWidth);

        // drawPlayerHand adds a 1.1 margin, so its bitmap is wider than playerHandTargetWidth.
        // Resizing brings it back to the target width.
        Bitmap targetBitmap = bitmapUtil.resizeBitmapWithWidth(playerHand, playerHandTargetWidth);
        int halfWidth = targetBitmap.getWidth() / 2;
        // Aligns the widget's bottom with the bitmap's bottom edge.
        int top = heightPixels - targetBitmap.getHeight();
        // Despite its name, right holds the left x that centres the widget: half the output width
        // minus half the widget width.
        int right = halfWidthPixels - halfWidth;
        canvas.drawBitmap(targetBitmap, right, top, null);
        // The hero's button goes 95% across the widget and 63% down it, so it overlaps the right
        // end of the hero box.
        int dealerButtonOffSetX = (int) (right + targetBitmap.getWidth() - (targetBitmap.getWidth() * 0.05));
        int dealerButtonOffSetY = (int) (top + targetBitmap.getHeight() - (targetBitmap.getHeight() * 0.370));

        //draw hero dealer button if required
        if (heroPosition.getSeatPosition().isDealer()) {
            drawButtonAt(canvas, dealerButtonOffSetX, dealerButtonOffSetY);
        }

        return resultBitmap;
    }

    /**
     * Walks seats in action order and collects those shown as folded. The first branch whose hero
     * action check passes decides the result; if none passes, the set is empty. Every branch
     * except the first reads villaingPositions.get(0), so those branches need at least one
     * villain, or the call throws IndexOutOfBoundsException.
     */
    private Set<SeatPosition> getFoldedPositions(HeroAction heroAction, HeroPosition heroPosition, List<VillainPosition> villaingPositions, int tableSize) {
        List<SeatPosition> seatPositions = new ArrayList<>(TABLESIZE_TO_SEAT_POSITION_LOOKUP.get(tableSize));
        Set<SeatPosition> foldedSeats = new HashSet<>();
        SeatPosition heroSeatPosition = heroPosition.getSeatPosition();
        // Every seat before the hero folds. For six-handed with the hero on CO this gives UTG and
        // MP.
        if (heroAction.isHeroFirstToMove()) {
            for (SeatPosition seatPosition : seatPositions) {
                if (heroSeatPosition == seatPosition) {
                    break;
                }
                foldedSeats.add(seatPosition);
            }
        } else if (heroAction.isHeroToCall()) {
            // Seats before the hero fold, except the first villain, who stays live. Seats after
            // the hero are left unfolded.
            SeatPosition seatPosition = villaingPositions.get(0).getSeatPosition();
            for (SeatPosition position : seatPositions) {
                if (heroSeatPosition == position) {
                    break;
                } else if (seatPosition == position) {
                    continue;
                }
                foldedSeats.add(position);
            }
        } else if (heroAction.isHeroToCallSecondRound()) {
            // All seats other than the hero and the first villain fold, including seats that act
            // after the hero.
            SeatPosition seatPosition = villaingPositions.get(0).getSeatPosition();
            for (SeatPosition position : seatPositions) {
                if (position == heroSeatPosition || position == seatPosition) {
                    continue;
                }
                foldedSeats.add(position);
            }
        } else if (heroAction.isHeroDecidingWithBetAlreadyIn() || heroAction.isHeroLimpActioning()) {
            // Same result as the second-round branch: only the hero and the first villain stay
            // unfolded.
            SeatPosition seatPosition = villaingPositions.get(0).getSeatPosition();
            for (SeatPosition position : seatPositions) {
                if (heroSeatPosition == position || seatPosition == position) {
                    continue;
                }
                foldedSeats.add(position);
            }
        } else if (heroAction.isMultiVillains()) {
            // Seats before the hero fold unless they are one of the villains. Seats after the hero
            // stay live.
            List<SeatPosition> villianSeatPositions = new ArrayList<>();
            for (VillainPosition villianPosition : villaingPositions) {
                villianSeatPositions.add(villianPosition.getSeatPosition());
            }

            //add any live players before hero, in heroes turn, as fold
            for (SeatPosition position : seatPositions) {
                if (heroSeatPosition == position) {
                    break;
                }
                if (villianSeatPositions.contains(position)) {
                    continue;
                }
                foldedSeats.add(position);
            }
        }
        // The set holds seats and not indexes, so doRender can test it against the rotated seat
        // order.
        return foldedSeats;
    }

    /**
     * Builds an all-in seat widget and returns a new bitmap on each call, because the label
     * depends on the seat and its stack. Its geometry matches the template and folded widget, so
     * all seat widgets scale alike in doRender.
     */
    private Bitmap drawAllIn(SeatPosition seatPosition, BigDecimal bb) {
        int spaceBetweenCards = (int) (turnedOverCard.getWidth() * 0.05);
        int handHeight = turnedOverCard.getHeight();
        // The widget is four card widths wide. The two cards span from 1.45 to 3.5 card widths,
        // and the position circle fills the left end.
        int handWidth = turnedOverCard.getWidth() * 4;
        // Box height is 62.5% of a card's height. With a 100 px card this gives 62, then a circle
        // radius of 46 (0.75), a stroke of 4 (0.07) and a corner radius of 6.
        int boxHeight = (int) (handHeight * 2f / 3.2f);
        float boxHeightFloat = boxHeight;
        int circleHeight = (int) (0.750f * boxHeightFloat);
        int strokeWidth = (int) (0.070f * boxHeightFloat);
        int radius = (int) (0.100f * boxHeightFloat);
        // The drawn height is half a card plus the box plus one stroke. With the numbers above
        // this is 50 + 62 + 4 = 116, so the bitmap is 127 px tall after the 1.1 margin.
        int height = handHeight / 2 + boxHeight + strokeWidth;

        //set the drawing bitmap at 1.1f times the width/height to prevent a hard edge cutoff of the canvas base on strokeWidth
        Bitmap handBitmap = Bitmap.createBitmap((int) (handWidth * 1.1f), (int) (height * 1.1f), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(handBitmap);

        //figure out position of two cards
        int left = handWidth - turnedOverCard.getWidth() / 2 - turnedOverCard.getWidth();
        // The second card sits one card width plus a 5% gap to the left of the first. For a 76 px
        // card, left is 190 and right is 110.
        int right = left - spaceBetweenCards - turnedOverCard.getWidth();
        // The midpoint of the gap between the two cards, where the stack label is anchored.
        int labelStartPos = left - spaceBetweenCards / 2;

        Paint rectanglePaint = new Paint();
        rectanglePaint.setStyle(Paint.Style.STROKE);
        rectanglePaint.setStrokeWidth(strokeWidth);
        rectanglePaint.setColor(handCircleAllInColor);

        Paint bgFillRectanglePaint = new Paint();
        bgFillRectanglePaint.setAntiAlias(true);
        bgFillRectanglePaint.setColor(handCircleAllInFillColor);
        //draw villain cards
        int circleTopPos = height - circleHeight;
        // With 116 px height this puts the box top at 116 - 62 - 4 = 50.
        int boxTopPos = height - boxHeight - strokeWidth;
        // This always works out to 0, since it subtracts the same half card that was added to
        // height. The cards therefore start at the top edge, and the box painted next covers their
        // lower half.
        int cardsTopPos = boxTopPos - (turnedOverCard.getHeight() / 2);
        canvas.drawBitmap(turnedOverCard, left, cardsTopPos, null);
        canvas.drawBitmap(turnedOverCard, right, cardsTopPos, null);
        //draw box fill, then the shadows over it
        canvas.drawRoundRect(circleHeight + strokeWidth, boxTopPos, handWidth, boxTopPos + boxHeight, radius, radius, bgFillRectanglePaint);

        // Two translucent bands are drawn over the fill before the border: one across the top, 2
        // strokes tall, and one down the right side below it. Together they shade the box.
        Paint shaddowRectanglePaint = new Paint();
        shaddowRectanglePaint.setColor(Color.BLACK);
        shaddowRectanglePaint.setAlpha(SHADOW_ALPPHA);
        //cancel out the BOTTOM shadow using 2 times the strokeWidth instead of strokeWidth
        canvas.drawRoundRect(circleHeight + strokeWidth, boxTopPos, handWidth, boxTopPos + (strokeWidth * 2), radius, radius, shaddowRectanglePaint);
        //draw shadow RHS
        canvas.drawRoundRect(handWidth - (strokeWidth * 2), boxTopPos + (strokeWidth * 2), handWidth, boxTopPos + boxHeight, radius, radius, shaddowRectanglePaint);

        //draw border
        canvas.drawRoundRect(circleHeight + strokeWidth, boxTopPos, handWidth, boxTopPos + boxHeight, radius, radius, rectanglePaint);
        //draw circle fill
        bgFillRectanglePaint.setColor(handCircleAllInFillForwardColor);
        // Drawn after the box, so the circle covers the box's left rounded end. Its lowest point
        // lands exactly on height.
        canvas.drawCircle(circleHeight + strokeWidth, circleTopPos, circleHeight, bgFillRectanglePaint);
        //draw circle border
        canvas.drawCircle(circleHeight + strokeWidth, circleTopPos, circleHeight, rectanglePaint);
        //draw labels
        String bigBlindText = seatPosition.toLabel();
        // The stack in big blinds, taken from bbsBySeatPosition. The position label goes in the
        // circle.
        String posnText = PreflopFormatter.formatBigBlinds(bb);
        Paint bbLabelPaint = new Paint();
        bbLabelPaint.setAntiAlias(true);
        bbLabelPaint.setColor(handTextColor);
        float heightOfText = 0.65f * boxHeightFloat;
        bbLabelPaint.setTextSize(heightOfText);
        bbLabelPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        // Only 45% of the text width goes left of the card gap, so the label sits slightly right
        // of centre on it.
        double textWidth = bbLabelPaint.measureText(posnText) * FACTOR_TO_MOVE_HAND_LABEL_TO_LEFT;
        float heightIncreaseBias = 2.5f;
        float textLeft = (float) (labelStartPos - textWidth);
        // The baseline lands at boxTop + 0.4 * box + 0.325 * box, about 72.5% down the box. With a
        // 50 px box top and 62 px box this is 74 + 20.15.
        int textTop = (int) (boxTopPos + boxHeightFloat / heightIncreaseBias);
        canvas.drawText(posnText, textLeft, textTop + (heightOfText / 2f), bbLabelPaint);
        //Finalize text
        Paint handLabelPaint = new Paint();
        handLabelPaint.setAntiAlias(true);
        handLabelPaint.setColor(handTextColor);
        // Position text is 72% of the circle radius here, while live and hero widgets use 65%.
        float circleTextHeight = circleHeight * 0.72f;
        handLabelPaint.setTextSize(circleTextHeight);
        handLabelPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        float circleTextWidth = handLabelPaint.measureText(bigBlindText);
        // Centred horizontally on the circle centre. The baseline is 0.4 text heights below the
        // centre, which visually centres the letters.
        canvas.drawText(bigBlindText, circleHeight + strokeWidth - circleTextWidth / 2f, circleTopPos + (circleTextHeight * 0.4f), handLabelPaint);

        return handBitmap;
    }

    /**
     * Rescales the shared button to width / 18 on every call and draws it with its top-left corner
     * at the given point.
     */
    private void drawButtonAt(Canvas mainCanvas, int setWidth, int ofHeight) {
        int buttonWidth = (int) (((float) widthPixels) / DEALER_BUTTON_WIDTH_FACTOR);
        Bitmap btnBitmap = bitmapUtil.resizeBitmapWithWidth(dealerButton, buttonWidth);
        mainCanvas.drawBitmap(btnBitmap, setWidth, ofHeight, null);
    }

    /**
     * Decodes the chip resource on every call, scales it to width / 32 and centres it on the spot.
     * It then writes the amount beneath it.
     */
    private void drawChipsAt(Canvas mainCanvas, SeatLocationCoOrdinates coOrdinate, int resourceId, double value) {
        Resources resources = context.getResources();
        Bitmap chips = BitmapFactory.decodeResource(resources, resourceId);
        int chipsWidth = (int) (((float) widthPixels) / CHIPS_WIDTH_FACTOR);
        Bitmap targetChipsBitmap = bitmapUtil.resizeBitmapWithWidth(chips, chipsWidth);
        int top = (int) (heightPixels * coOrdinate.getStartYPercent());
        int left = (int) (widthPixels * coOrdinate.getStartXPercent());
        // Centering subtracts half the target width and half the resized height, so the spot marks
        // the chip's centre.
        int centeredLeft = left - chipsWidth / 2;
        int centeredTop = top - targetChipsBitmap.getHeight() / 2;
        mainCanvas.drawBitmap(targetChipsBitmap, centeredLeft, centeredTop, null);

        // new BigDecimal(double) holds the exact binary value, and rounding half-up to one decimal
        // then gives labels such as 0.5 or 1.0.
        String bbText = new BigDecimal(value).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString();
        Paint chipValuePaint = new Paint();
        chipValuePaint.setAntiAlias(true);
        chipValuePaint.setColor(chipValueLabelColor);
        float heightOfText = targetChipsBitmap.getWidth() * CHIP_BB_LABEL_HEIGHT_FACTOR;
        chipValuePaint.setTextSize(heightOfText);
        chipValuePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        //center the label below the chips
        float textWidth = chipValuePaint.measureText(bbText);
        // The baseline is one text height below the chip bottom, so the label starts just under
        // the image.
        mainCanvas.drawText(bbText, centeredLeft + (chipsWidth / 2) - (textWidth / 2f), centeredTop + targetChipsBitmap.getHeight() + heightOfText, chipValuePaint);
    }

    /**
     * Same layout as drawChipsAt, but with a chip image twice as wide and a label that is not
     * doubled.
     */
    private void drawDoubleSizedChipsAt(Canvas mainCanvas, SeatLocationCoOrdinates coOrdinate, double value) {
        // Amounts at or above the rejam size use the larger stack image, and all smaller amounts
        // use the other one.
        int reSize = value >= RangeTrainingPuzzle.BET_SIZES_REJAM.doubleValue() ? R.raw.range_chips_7_5 : R.raw.range_chips_2_5;
        Resources resources = context.getResources();
        Bitmap chips = BitmapFactory.decodeResource(resources, reSize);
        // Dividing by half the factor doubles the width: 1000 / 16 = 62 px, compared with 31 px
        // for blind chips.
        int chipsWidth = (int) (((float) widthPixels) / (CHIPS_WIDTH_FACTOR / 2));
        Bitmap targetChipsBitmap = bitmapUtil.resizeBitmapWithWidth(chips, chipsWidth);
        int top = (int) (heightPixels * coOrdinate.getStartYPercent());
        int left = (int) (widthPixels * coOrdinate.getStartXPercent());
        int centeredLeft = left - chipsWidth / 2;
        int centeredTop = top - targetChipsBitmap.getHeight() / 2;
        int leftOffset = centeredLeft;
        mainCanvas.drawBitmap(targetChipsBitmap, leftOffset, centeredTop, null);

        String bbText = new BigDecimal(value).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString();
        Paint chipValuePaint = new Paint();
        chipValuePaint.setAntiAlias(true);
        chipValuePaint.setColor(chipValueLabelColor);
        // Halving the factor cancels the doubled image width, so the label matches the blind chip
        // labels. For example, 62 * 0.87 / 2 = 27 px.
        float heightOfText = (targetChipsBitmap.getWidth() * CHIP_BB_LABEL_HEIGHT_FACTOR) / 2;
        chipValuePaint.setTextSize(heightOfText);
        chipValuePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        //center the label below the chips
        float textWidth = chipValuePaint.measureText(bbText);
        float leftTextOffset = leftOffset + (chipsWidth / 2) - (textWidth / 2f);
        mainCanvas.drawText(bbText, leftTextOffset, centeredTop + targetChipsBitmap.getHeight() + heightOfText, chipValuePaint);
    }

    /**
     * Builds the unscaled dealer button once, in the constructor, on a square bitmap whose side
     * equals the face-down card width.
     */
    private Bitmap drawButton() {
        Bitmap unResizeBitmap = turnedOverCard;
        // Both sides use the card width, which keeps the bitmap square and centres the circle at
        // the radius.
        Bitmap dealerButton = Bitmap.createBitmap(unResizeBitmap.getWidth(), unResizeBitmap.getWidth(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dealerButton);

        int radius = dealerButton.getWidth() / 2;
        // The circle takes 85% of the half-width, leaving room for the stroke. A 76 px square
        // gives radius 38 and a circle of 32.
        int circleRadius = (int) (radius * .85);
        Paint bgFillPaint = new Paint();
        bgFillPaint.setAntiAlias(true);
        bgFillPaint.setStyle(Paint.Style.FILL);
        bgFillPaint.setColor(dealerButtonFill);
        canvas.drawCircle(radius, radius, circleRadius, bgFillPaint);

        //draw circle border
        Paint rectanglePaint = new Paint();
        rectanglePaint.setAntiAlias(true);
        rectanglePaint.setStyle(Paint.Style.STROKE);
        rectanglePaint.setColor(dealerButtonBorder);
        // Stroke width is 15% of the circle radius, so about 4.8 px for a radius of 32.
        rectanglePaint.setStrokeWidth((float) (circleRadius * .15));
        canvas.drawCircle(radius, radius, circleRadius, rectanglePaint);

        String dealerText = "D";
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(dealerButtonTextColor);
        // Text height is 1.4 times the circle radius. The baseline below is offset by 0.36 of that
        // height to centre the letter vertically.
        float heightOfText = circleRadius * 1.4f;
        textPaint.setTextSize(heightOfText);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        float textWidth = textPaint.measureText(dealerText);
        //center by calculating radius - 1/2 of width of text
        //align vertically by finding radius - the BASE of the text, plus air defined by height
        canvas.drawText(dealerText, radius - (textWidth / 2f), radius + (heightOfText * 0.36f), textPaint);
        // drawButtonAt resizes this bitmap each time it is drawn.
        return dealerButton;
    }

    /**
     * Builds the shared folded-seat widget with the same geometry as the other seats but without
     * cards. It is faded by redrawing at partial alpha, and the label is then added at full
     * opacity.
     */
    private Bitmap drawFoldedHand() {
        int spaceBetweenCards = (int) (turnedOverCard.getWidth() * 0.05);
        int handHeight = turnedOverCard.getHeight();
        int handWidth = turnedOverCard.getWidth() * 4;
        int boxHeight = (int) (handHeight * 2f / 3.2f);
        float boxHeightFloat = boxHeight;
        int circleHeight = (int) (0.750f * boxHeightFloat);
        int strokeWidth = (int) (0.070f * boxHeightFloat);
        int radius = (int) (0.100f * boxHeightFloat);
        int height = handHeight / 2 + boxHeight + strokeWidth;

        //set the drawing bitmap at 1.1f times the width/height to prevent a hard edge cutoff of the canvas base on strokeWidth
        Bitmap handBitmap = Bitmap.createBitmap((int) (handWidth * 1.1f), (int) (height * 1.1f), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(handBitmap);

        // Same card-gap midpoint as the other widgets, computed directly because no cards are
        // drawn here.
        int labelStartPos = handWidth - turnedOverCard.getWidth() / 2 - turnedOverCard.getWidth() - spaceBetweenCards / 2;

        Paint rectanglePaint = new Paint();
        rectanglePaint.setStyle(Paint.Style.STROKE);
        rectanglePaint.setStrokeWidth((int) (strokeWidth));
        rectanglePaint.setColor(handCircleFoldColor);

        Paint circleFillPaint = new Paint();
        circleFillPaint.setAntiAlias(true);
        circleFillPaint.setColor(handFillColor);

        //draw rectangle
        int circleTopPos = height - circleHeight;
        int boxTopPos = height - boxHeight - strokeWidth;
        // Fill first and stroke second, so the border stays visible over the box and the circle.
        canvas.drawRoundRect(circleHeight + strokeWidth, boxTopPos, handWidth, boxTopPos + boxHeight, radius, radius, circleFillPaint);
        canvas.drawRoundRect(circleHeight + strokeWidth, boxTopPos, handWidth, boxTopPos + boxHeight, radius, radius, rectanglePaint);
        //draw circle
        canvas.drawCircle(circleHeight + strokeWidth, circleTopPos, circleHeight, circleFillPaint);
        canvas.drawCircle(circleHeight + strokeWidth, circleTopPos, circleHeight, rectanglePaint);
        int width = handWidth;
        // A second canvas of the same size lets the finished shapes be drawn once more through a
        // translucent paint.
        Bitmap finalizedBitmap = Bitmap.createBitmap((int) (width * 1.1f), (int) (height * 1.1f), Bitmap.Config.ARGB_8888);
        Canvas finalizedCanvas = new Canvas(finalizedBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        int fadedOutAlpha = 100;
        // Alpha 100 of 255 shows the folded shapes at about 39% opacity.
        paint.setAlpha(fadedOutAlpha);
        finalizedCanvas.drawBitmap(handBitmap, 0, 0, paint);

        //draw "FOLD" labels
        String posnText = "FOLD";
        Paint bbLabelPaint = new Paint();
        bbLabelPaint.setAntiAlias(true);
        bbLabelPaint.setColor(handTextColor);
        float heightOfText = 0.65f * boxHeightFloat;
        bbLabelPaint.setTextSize(heightOfText);
        bbLabelPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        float textWidth = bbLabelPaint.measureText(posnText);
        float heightIncreaseBias = 2.5f;
        // The label is fully centred on the card gap here, unlike the 0.45 shift used for stack
        // labels.
        float textLeft = labelStartPos - textWidth / 2f;
        int textTop = (int) (boxTopPos + boxHeightFloat / heightIncreaseBias);
        finalizedCanvas.drawText(posnText, textLeft, textTop + (heightOfText / 2f), bbLabelPaint);

        return finalizedBitmap;
    }

    /**
     * Rotates seats to begin with the seat right after the hero and drops the hero. For six-handed
     * with the hero on CO, [UTG, MP, CO, BTN, SB, BB] becomes [BTN, SB, BB, UTG, MP]. The hero
     * seat must be in the list: indexOf then returns -1 and subList(0, -1) throws.
     */
    private List<SeatPosition> orderedSeatPositionsFromHero(List<SeatPosition> seatPositions, HeroPosition heroPosition) {
        //order the seat positions from hero position
        SeatPosition heroSeatPosition = heroPosition.getSeatPosition();

        // Everything before this index moves to the end of the result. Everything after it moves
        // to the front.
        int indexOfHeroSeatLocation = seatPositions.indexOf(heroSeatPosition);
        ArrayList<SeatPosition> finalledSeatPositions = new ArrayList<>(seatPositions.subList(0, indexOfHeroSeatLocation));
        List<SeatPosition> seatPositionsBeforeIncHero = new ArrayList<>(seatPositions.subList(indexOfHeroSeatLocation, seatPositions.size()));
        // Removes the hero from the tail part only. The head part never contains the hero, because
        // it ends before the hero's index.
        seatPositionsBeforeIncHero.remove(heroSeatPosition);
        List<SeatPosition> orderedSeatPositions = new ArrayList<>();
        orderedSeatPositions.addAll(seatPositionsBeforeIncHero);
        orderedSeatPositions.addAll(finalledSeatPositions);
        // The result has one fewer entry than the input, matching the size of each location list.
        return orderedSeatPositions;
    }

    /**
     * Paints the unlabelled live-seat widget: two face-down cards with a box and circle bordered
     * in the given colour. Labels are added later by drawOtherHand on a copy.
     */
    private Bitmap drawOtherHandBaseTemplate(int handCircleColor) {
        int spaceBetweenCards = (int) (turnedOverCard.getWidth() * 0.05);
        int handHeight = turnedOverCard.getHeight();
        int handWidth = turnedOverCard.getWidth() * 4;
        int boxHeight = (int) (handHeight * 2f / 3.2f);
        float boxHeightFloat = boxHeight;
        int circleHeight = (int) (0.750f * boxHeightFloat);
        int strokeWidth = (int) (0.070f * boxHeightFloat);
        int radius = (int) (0.100f * boxHeightFloat);
        int height = handHeight / 2 + boxHeight + strokeWidth;

        //set the drawing bitmap at 1.1f times the width/height to prevent a hard edge cutoff of the canvas base on strokeWidth
        Bitmap handBitmap = Bitmap.createBitmap((int) (handWidth * 1.1f), (int) (height * 1.1f), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(handBitmap);

        //figure out position of two cards
        int left = handWidth - turnedOverCard.getWidth() / 2 - turnedOverCard.getWidth();
        // The two card positions match drawAllIn, so live and all-in seats line up at the same
        // spot.
        int right = left - spaceBetweenCards - turnedOverCard.getWidth();

        Paint rectanglePaint = new Paint();
        rectanglePaint.setStyle(Paint.Style.STROKE);
        rectanglePaint.setStrokeWidth((int) (strokeWidth));
        rectanglePaint.setColor(handCircleColor);

        Paint circleFillPaint = new Paint();
        circleFillPaint.setAntiAlias(true);
        circleFillPaint.setColor(handFillColor);
        //draw face down cards
        int circleTopPos = height - circleHeight;
        // The box top and card top match drawAllIn, so the cards again start at y = 0.
        int boxTopPos = height - boxHeight - strokeWidth;
        int cardsTopPos = boxTopPos - (turnedOverCard.getHeight() / 2);
        canvas.drawBitmap(turnedOverCard, left, cardsTopPos, null);
        canvas.drawBitmap(turnedOverCard, right, cardsTopPos, null);
        //draw rectangle
        canvas.drawRoundRect(circleHeight + strokeWidth, boxTopPos, handWidth, boxTopPos + boxHeight, radius, radius, circleFillPaint);
        // Stroke over fill gives a coloured border, and this border colour is the only part that
        // changes between templates.
        canvas.drawRoundRect(circleHeight + strokeWidth, boxTopPos, handWidth, boxTopPos + boxHeight, radius, radius, rectanglePaint);
        //draw circle
        canvas.drawCircle(circleHeight + strokeWidth, circleTopPos, circleHeight, circleFillPaint);
        canvas.drawCircle(circleHeight + strokeWidth, circleTopPos, circleHeight, rectanglePaint);

        return handBitmap;
    }

    /**
     * Copies the template for the given colour and writes the stack and position labels onto it.
     * The copy keeps those labels out of the shared template and so out of later renders.
     */
    private Bitmap drawOtherHand(SeatPosition seatPosition, int handCircleColor, BigDecimal bb) {
        int spaceBetweenCards = (int) (turnedOverCard.getWidth() * 0.05);
        int handHeight = turnedOverCard.getHeight();
        int handWidth = turnedOverCard.getWidth() * 4;
        int boxHeight = (int) (handHeight * 2f / 3.2f);
        float boxHeightFloat = boxHeight;
        int circleHeight = (int) (0.750f * boxHeightFloat);
        int strokeWidth = (int) (0.070f * boxHeightFloat);
        int height = handHeight / 2 + boxHeight + strokeWidth;

        //labels are drawn on a mutable copy of the pre-rendered template
        Bitmap baseBitmap = COLOR_TO_OTHER_HAND_BITMAP.get(handCircleColor);
        // A mutable copy is needed because the map holds the template used by every seat of that
        // colour.
        Bitmap handBitmap = baseBitmap.copy(baseBitmap.getConfig(), true);
        Canvas mainCanvas = new Canvas(handBitmap);
        // The geometry above repeats the template's own calculations, so labels land in the
        // template's box and circle. Changing a size in one method needs the same change in the
        // other.
        int labelStartPos = handWidth - turnedOverCard.getWidth() / 2 - turnedOverCard.getWidth() - spaceBetweenCards / 2;

        int circleTopPos = height - circleHeight;
        int boxTopPos = height - boxHeight - strokeWidth;

        //draw labels
        String bigBlindText = seatPosition.toLabel();
        String posnText = PreflopFormatter.formatBigBlinds(bb);
        Paint bbLabelPaint = new Paint();
        bbLabelPaint.setAntiAlias(true);
        bbLabelPaint.setColor(handTextColor);
        float heightOfText = 0.65f * boxHeightFloat;
        bbLabelPaint.setTextSize(heightOfText);
        bbLabelPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        double textWidth = bbLabelPaint.measureText(posnText) * FACTOR_TO_MOVE_HAND_LABEL_TO_LEFT;
        float heightIncreaseBias = 2.5f;
        float textLeft = (float) (labelStartPos - textWidth);
        int textTop = (int) (boxTopPos + boxHeightFloat / heightIncreaseBias);
        mainCanvas.drawText(posnText, textLeft, textTop + (heightOfText / 2f), bbLabelPaint);
        //Finalize text
        Paint handLabelPaint = new Paint();
        handLabelPaint.setAntiAlias(true);
        handLabelPaint.setColor(handTextColor);
        float circleTextHeight = circleHeight * 0.65f;
        handLabelPaint.setTextSize(circleTextHeight);
        handLabelPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        float circleTextWidth = handLabelPaint.measureText(bigBlindText);
        mainCanvas.drawText(bigBlindText, circleHeight + strokeWidth - circleTextWidth / 2f, circleTopPos + (circleTextHeight * 0.4f), handLabelPaint);

        return handBitmap;
    }

    /**
     * Builds the hero widget: face-up cards, or face-down cards when there are none, over a shaded
     * box showing the stack, plus a circle holding the hero's position label.
     */
    private Bitmap drawPlayerHand(PreflopHoleCards pocketedCards, HeroPosition heroPosition, BigDecimal bb, int totalHandWidth) {
        // The variable named height is actually the card width: a quarter of the total width, so
        // 111 px when the total width is 444.
        int height = (int) totalHandWidth / 4;
        Bitmap card1Bitmap;
        Bitmap card2Bitmap;
        // A null hand still shows two cards, so the widget keeps the same size and layout.
        if (pocketedCards == null) {
            card1Bitmap = cardRenderer.createTurnedOverCard();
            card2Bitmap = cardRenderer.createTurnedOverCard();
        } else {
            card1Bitmap = cardRenderer.createCard(pocketedCards.getCard1());
            card2Bitmap = cardRenderer.createCard(pocketedCards.getCard2());
        }

        // Both cards are scaled to the same width, and the layout below reads its sizes from card
        // 1 only.
        Bitmap resizedCard1Bitmap = bitmapUtil.resizeBitmapWithWidth(card1Bitmap, height);
        Bitmap resizedCard2Bitmap = bitmapUtil.resizeBitmapWithWidth(card2Bitmap, height);

        int spaceBetweenCards = (int) (resizedCard1Bitmap.getWidth() * 0.05);
        int handHeight = resizedCard1Bitmap.getHeight();
        int handWidth = resizedCard1Bitmap.getWidth() * 4;
        int boxHeight = (int) (handHeight * 2f / 3.2f);
        float boxHeightFloat = boxHeight;
        int circleHeight = (int) (0.750f * boxHeightFloat);
        // Unlike the seat widgets, the whole card height is included here. The cards therefore
        // show in full above the box, which overlaps only their bottom edge.
        int height2 = handHeight + boxHeight;
        // The stroke is thinner than on the seat widgets, at 5% of the box height instead of 7%.
        int strokeWidth = (int) (0.050f * boxHeightFloat);
        int radius = (int) (0.100f * boxHeightFloat);

        //set the drawing bitmap at 1.1f times the width/height to prevent a hard edge cutoff of the canvas base on strokeWidth
        Bitmap handBitmap = Bitmap.createBitmap((int) (handWidth * 1.1f), (int) (height2 * 1.1f), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(handBitmap);

        //figure out position of two cards
        int cardsTopPos = 0;
        int left = handWidth - resizedCard1Bitmap.getWidth() / 2 - resizedCard1Bitmap.getWidth();
        int right = left - spaceBetweenCards - resizedCard2Bitmap.getWidth();
        int labelStartPos = left - spaceBetweenCards / 2;

        Paint rectanglePaint = new Paint();
        rectanglePaint.setStyle(Paint.Style.STROKE);
        rectanglePaint.setStrokeWidth((int) (strokeWidth));
        rectanglePaint.setColor(handCircleHoleColor);

        Paint circleFillPaint = new Paint();
        circleFillPaint.setAntiAlias(true);
        circleFillPaint.setColor(handCircleHoleFillColor);
        //draw hero cards
        canvas.drawBitmap(resizedCard1Bitmap, left, cardsTopPos, null);
        canvas.drawBitmap(resizedCard2Bitmap, right, cardsTopPos, null);

        //draw rectangle
        int circleTopPos = (int) (height2 - boxHeight - 0.07f * boxHeightFloat);

        // The box top sits 7% of a box height above height2 - box. The box therefore overlaps the
        // cards' bottom edge by that amount.
        canvas.drawRoundRect(circleHeight + strokeWidth, circleTopPos, handWidth, circleTopPos + boxHeight, radius, radius, circleFillPaint);
        Paint shaddowRectanglePaint = new Paint();
        shaddowRectanglePaint.setColor(Color.BLACK);
        shaddowRectanglePaint.setAlpha(SHADOW_ALPPHA);
        //cancel out the BOTTOM shadow using 2 times the strokeWidth instead of strokeWidth
        canvas.drawRoundRect(circleHeight + strokeWidth, circleTopPos, handWidth, circleTopPos + (strokeWidth * 2), radius, radius, shaddowRectanglePaint);
        //draw shadow RHS
        canvas.drawRoundRect(handWidth - (strokeWidth * 2), circleTopPos + (strokeWidth * 2), handWidth, circleTopPos + boxHeight, radius, radius, shaddowRectanglePaint);

        canvas.drawRoundRect(circleHeight + strokeWidth, circleTopPos, handWidth, circleTopPos + boxHeight, radius, radius, rectanglePaint);
        //draw circle fill
        circleFillPaint.setColor(handCircleHoleFillForwardColor);
        // The circle centre is one radius above height2, so its lowest point meets the drawn
        // bottom edge.
        float circleTopPosY = height2 - circleHeight;
        canvas.drawCircle(circleHeight + strokeWidth, circleTopPosY, circleHeight, circleFillPaint);
        //draw circle border
        canvas.drawCircle(circleHeight + strokeWidth, circleTopPosY, circleHeight, rectanglePaint);

        //draw labels
        String posnText = PreflopFormatter.formatBigBlinds(bb);
        Paint bbLabelPaint = new Paint();
        bbLabelPaint.setAntiAlias(true);
        bbLabelPaint.setColor(handTextColor);
        float heightOfText = 0.65f * boxHeightFloat;
        bbLabelPaint.setTextSize(heightOfText);
        bbLabelPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        double textWidth = bbLabelPaint.measureText(posnText) * FACTOR_TO_MOVE_HAND_LABEL_TO_LEFT;
        float heightIncreaseBias = 2.5f;
        float textLeft = (float) (labelStartPos - textWidth);
        int textTop = (int) (circleTopPos + boxHeightFloat / heightIncreaseBias);
        canvas.drawText(posnText, textLeft, textTop + (heightOfText / 2f), bbLabelPaint);
        //Finalize text
        Paint handLabelPaint = new Paint();
        handLabelPaint.setAntiAlias(true);
        handLabelPaint.setColor(handTextColor);
        float circleTextHeight = circleHeight * 0.65f;
        handLabelPaint.setTextSize(circleTextHeight);
        handLabelPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        String text = heroPosition.toLabel();
        float circleTextWidth = handLabelPaint.measureText(text);
        canvas.drawText(text, circleHeight + strokeWidth - circleTextWidth / 2f, circleTopPosY + (circleTextHeight * 0.4f), handLabelPaint);
        return handBitmap;
    }

    /**
     * Paints the oval, darkens it with a gradient, and writes the pot amount and a POT caption in
     * its centre. Returns the oval's bounds.
     */
    private RenderedTableLayout drawTable(Canvas canvas, BigDecimal bets) {
        //draw table oval
        int topHeightOffSet = (int) (heightPixels * 0.15);
        // At width 1000 and height 850 the oval spans x 70 to 930. Its top is int(127.5) = 127,
        // and its bottom is int(850 - 190.5) = 659.
        int leftOffSet = (int) (widthPixels * 0.07f);
        int rightWidth = widthPixels - leftOffSet;
        // The bottom gap is 1.5 times the top gap, which leaves more space under the oval for the
        // hero widget.
        int bottomHeight = (int) (heightPixels - topHeightOffSet * 1.5f);
        Paint tableBackgroundTopPaint = new Paint();
        tableBackgroundTopPaint.setAntiAlias(true);
        tableBackgroundTopPaint.setColor(gameTableColorTop);
        canvas.drawOval(leftOffSet, topHeightOffSet, rightWidth, bottomHeight, tableBackgroundTopPaint);
        // A 532 px tall oval puts the pot baseline at 127 + 266 = 393, with text about 40 px tall.
        int tableHeight = bottomHeight - topHeightOffSet;
        int tableWidth = rightWidth - leftOffSet;
        int middleTableWidth = leftOffSet + (tableWidth / 2);
        int tableMiddleVertical = tableHeight / 2;
        //darken the table with a vertical gradient
        tableBackgroundTopPaint.setShader(new LinearGradient(0, 0, 0, bottomHeight, Color.BLACK, Color.TRANSPARENT, Shader.TileMode.CLAMP));
        // The gradient runs from black to transparent down to the oval's bottom, and alpha 100
        // softens it. The top of the oval is therefore darkest.
        tableBackgroundTopPaint.setAlpha(100);
        canvas.drawOval(leftOffSet, topHeightOffSet, rightWidth, bottomHeight, tableBackgroundTopPaint);

        // The pot amount's baseline is at the oval's vertical middle. The smaller POT caption goes
        // just below it.
        int middleTableHeight = topHeightOffSet + (int) (tableHeight * 0.5f);
        //draw pot size
        Paint potPaint = new Paint();
        potPaint.setAntiAlias(true);
        potPaint.setColor(Color.WHITE);
        float heightOfText = tableHeight * 0.075f;
        potPaint.setTextSize(heightOfText);
        potPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        int roundingPlaces = 1;
        // Rounds half-up to one decimal and passes the value through its plain string, so the
        // formatter gets, for example, 1.5 rather than a long scale.
        String potSize = bets.setScale(roundingPlaces, BigDecimal.ROUND_HALF_UP).toPlainString();
        String potTypedSize = PreflopFormatter.formatBigBlinds(new BigDecimal(potSize));
        float textWidth = potPaint.measureText(potTypedSize);
        // Horizontally centred on the oval's middle.
        canvas.drawText(potTypedSize, middleTableWidth - (textWidth / 2f), (int) (middleTableHeight), potPaint);
        //draw the "POT" text
        Paint potTextPaint = new Paint();
        potTextPaint.setAntiAlias(true);
        potTextPaint.setColor(Color.WHITE);
        float potHeightOfText = heightOfText * 0.70f;
        potTextPaint.setTextSize(potHeightOfText);
        potTextPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        String PotText = "POT";
        float potTextWidth = potTextPaint.measureText(PotText);
        canvas.drawText(PotText, middleTableWidth - (potTextWidth / 2f), (int) (middleTableHeight + potHeightOfText + potHeightOfText * 0.1), potTextPaint);

        // The bounds are left, top, right and bottom of the oval in pixels.
        return new RenderedTableLayout(leftOffSet, topHeightOffSet, rightWidth, bottomHeight);
    }

    /**
     * Sums, over every seat, the starting stack minus the remaining stack, which equals that
     * seat's bet. The hero uses the hero stack and all others use the base stack. Example: base
     * 20, SB remaining 19.5, BB remaining 19.0 and the rest 20 gives a pot of 1.5.
     */
    private BigDecimal calculatePotSize(Map<SeatPosition, BigDecimal> bbsBySeatPosition, Integer baseStack, int stackSize, HeroPosition heroPosition) {
        BigDecimal base = new BigDecimal(baseStack);
        BigDecimal hero = new BigDecimal(stackSize);
        BigDecimal potSize = new BigDecimal(0);
        Set<Map.Entry<SeatPosition, BigDecimal>> entrys = bbsBySeatPosition.entrySet();
        for (Map.Entry<SeatPosition, BigDecimal> entry : entrys) {
            BigDecimal bbs = entry.getValue();
            BigDecimal moneyInPot;
            // Compares against the hero's seat so that the hero's different starting stack is
            // subtracted from.
            if (entry.getKey().equals(heroPosition.getSeatPosition())) {
                moneyInPot = hero.subtract(bbs);
            } else {
                moneyInPot = base.subtract(bbs);
            }
            // Seats with no bet have remaining equal to starting stack and add zero.
            potSize = potSize.add(moneyInPot);
        }
        return potSize;
    }

    /**
     * Gives every seat at the table its stack minus its bet, so lookups for any seat of this table
     * size find a value. The base stack is an Integer, and unboxing it throws NullPointerException
     * if it is null.
     */
    private Map<SeatPosition, BigDecimal> calculateBbsBySeatPosition(RangeTrainingPuzzle puzzle) {
        Integer baseStack = puzzle.getBaseStacksize();
        int heroStack = puzzle.getHeroStacksize();
        SeatPosition heroSeat = puzzle.getHeroPosition().getSeatPosition();
        List<SeatPosition> seatPositions = new ArrayList<>(TABLESIZE_TO_SEAT_POSITION_LOOKUP.get(puzzle.getTableSize()));
        Map<SeatPosition, BigDecimal> betSizes = puzzle.getBets();

        Map<SeatPosition, BigDecimal> bbs = new HashMap<>();
        for (SeatPosition seatPosition : seatPositions) {
            // The hero starts from its own stack, and every other seat starts from the shared base
            // stack.
            BigDecimal mod = seatPosition.equals(heroSeat) ? new BigDecimal(heroStack) : new BigDecimal(baseStack);
            BigDecimal bet = betSizes.get(seatPosition);
            if (bet != null) {
                mod = mod.subtract(bet);
            }
            // Rounds half-up to one decimal, so a 20 stack with a 2.5 bet stores 17.5 and an unbet
            // 20 stores 20.0.
            bbs.put(seatPosition, mod.setScale(1, BigDecimal.ROUND_HALF_UP));
        }
        return bbs;
    }
}
