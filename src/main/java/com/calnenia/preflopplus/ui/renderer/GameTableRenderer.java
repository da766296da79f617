/*
 * Draws a poker table picture for one training puzzle into a new ARGB bitmap whose height is 85%
 * of the given width. The constructor reads colours and padding from resources, derives every size
 * from the width, and pre-draws the face-down card, the folded-seat badge, the dealer button and
 * one seat-badge template per outline colour; those cached bitmaps are the shared state every
 * later draw reads. renderGame delegates to doRender, which fills a gradient background and
 * computes each seat's remaining stack in big blinds, with the pot derived from those stacks. It
 * then draws the table oval with pot and ante text, the chips, a badge for every other seat
 * starting after the hero, and finally the hero's own cards at the bottom centre. Seat order,
 * badge locations and chip locations come from three static tables keyed by player count, and
 * their list indices line up with each other.
 */
package com.calnenia.preflopplus.ui.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.graphics.Typeface;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.card.PreflopHoleCards;
import com.calnenia.preflopplus.database.DataLookupKey;
import com.calnenia.preflopplus.nash.Ante;
import com.calnenia.preflopplus.nash.EffectiveStacksize;
import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.nash.SeatPosition;
import com.calnenia.preflopplus.nash.ShoveOrCall;
import com.calnenia.preflopplus.nash.TableSize;
import com.calnenia.preflopplus.nash.VillainPosition;
import com.calnenia.preflopplus.training.TrainingPuzzle;
import com.calnenia.preflopplus.util.PreflopFormatter;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Renders the game table of a training puzzle: the hole cards, the seat positions, the chips
 * in front of each player and the size of the pot.
 */
public class GameTableRenderer {

	/**
	 * One big blind is the unit: stacks, blinds and pot amounts in this class are all measured in
	 * big blinds, so the small blind below is half of it.
	 */
	private static final float BIG_BLIND_VALUE = 1.0f;
	private static final double BB_VALUE = BIG_BLIND_VALUE;

	/**
	 * Size of the open raise in big blinds, used for the villain's raise in REJAM spots and the
	 * hero's raise in CALL_REJAM spots, both as a chip label and as a stack deduction; a
	 * small-blind raiser instead has 2 deducted plus its 0.5 blind, which is also 2.5 in total.
	 */
	private static final double REJAM_BB_VALUE = 2.5;

	private static final double SB_VALUE = BIG_BLIND_VALUE / 2;

	/**
	 * Chip stacks are widthPixels / 32 wide, doubled for villain and raise stacks; on a 1080 px
	 * table a single stack is 33 px.
	 */
	private static final float CHIPS_WIDTH_FACTOR = 32.0f;
	/**
	 * Text size of a chip label relative to the chip image width, so a 33 px chip gets text about
	 * 28.7 px high.
	 */
	private static final float CHIP_BB_LABEL_HEIGHT_FACTOR = 0.87f;
	/**
	 * The dealer button is scaled to widthPixels / 18, which is 60 px on a 1080 px table.
	 */
	private static final float DEALER_BUTTON_WIDTH_FACTOR = 18.0f;

	/**
	 * Sets the board card width to widthPixels / 14, which in turn sets the hand card width.
	 */
	private static final int COUNT_OF_CARDS_TO_FIT_ACROSS_SCREEN = 14;
	/**
	 * Table bitmap height as a fraction of its width: 1080 px wide gives 918 px high.
	 */
	private static final double FACTOR_OF_SCREEN_FOR_HEIGHT = 0.85;

	/**
	 * Alpha, out of 255, of the black shading strips drawn along the top and right edges of the
	 * hero and villain badges.
	 */
	private static final int SHADOW_ALPPHA = 15;

	private final int chipValueLabelColor = Color.WHITE;
	private final BitmapUtil bitmapUtil;
	/**
	 * Face-down card already scaled to otherHandCardTargetWidth; its width and height drive the
	 * geometry of every seat badge and of the dealer button, so it has to exist before those are
	 * drawn.
	 */
	private final Bitmap turnedOverCard;
	/**
	 * Pre-drawn translucent FOLD badge, reused as is for every folded seat.
	 */
	private final Bitmap foldedHand;
	/**
	 * Unscaled dealer button; drawButtonAt scales it again each time it is placed.
	 */
	private Bitmap dealerButton;
	private final CardRenderer cardRenderer;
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
	 * Target widths: the hero hand is width / 2.25, each other seat badge width / 3.25, and each
	 * face-down card in those badges a quarter of the badge width; at 1080 px these are 480, 332
	 * and 83.
	 */
	private final int playerHandTargetWidth;
	private final int otherHandTargetWidth;
	private final int otherHandCardTargetWidth;

	private final int widthOfBoardCard;

	private final int widthOfHandCard;
	private final int radiusOfHandCirle;
	private final Context context;
	/**
	 * Seat-badge templates keyed by outline colour, filled once in the constructor for the button,
	 * small blind, big blind and live colours. drawOtherHand copies one before adding labels, so
	 * the templates stay blank; only these four colours have an entry.
	 */
	private final Map<Integer, Bitmap> COLOR_TO_OTHER_HAND_BITMAP = new HashMap<Integer, Bitmap>();

	/**
	 * Seats in table order ending with SB and BB, keyed by player count 2 to 9. The folding, ante
	 * and stack calculations walk this order, and doRender rotates a copy so the hero drops out.
	 */
	private static final Map<Integer, List<SeatPosition>> TABLESIZE_TO_SEAT_POSITION_LOOKUP = new HashMap<>();
	static {
		TABLESIZE_TO_SEAT_POSITION_LOOKUP.put(9,
				new ArrayList<>(Arrays.asList(SeatPosition.UTG, SeatPosition.UTG1, SeatPosition.MP1, SeatPosition.MP2,
						SeatPosition.MP3, SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB)));
		TABLESIZE_TO_SEAT_POSITION_LOOKUP.put(8,
				new ArrayList<>(Arrays.asList(SeatPosition.UTG, SeatPosition.UTG1, SeatPosition.MP1, SeatPosition.MP2,
						SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB)));
		TABLESIZE_TO_SEAT_POSITION_LOOKUP.put(7,
				new ArrayList<>(Arrays.asList(SeatPosition.UTG, SeatPosition.MP1, SeatPosition.MP2, SeatPosition.CO,
						SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB)));
		TABLESIZE_TO_SEAT_POSITION_LOOKUP.put(6,
				new ArrayList<>(Arrays.asList(SeatPosition.UTG, SeatPosition.MP, SeatPosition.CO, SeatPosition.BTN,
						SeatPosition.SB, SeatPosition.BB)));
		TABLESIZE_TO_SEAT_POSITION_LOOKUP.put(5, new ArrayList<>(
				Arrays.asList(SeatPosition.UTG, SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB)));
		TABLESIZE_TO_SEAT_POSITION_LOOKUP.put(4, new ArrayList<>(
				Arrays.asList(SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB)));
		TABLESIZE_TO_SEAT_POSITION_LOOKUP.put(3,
				new ArrayList<>(Arrays.asList(SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB)));
		TABLESIZE_TO_SEAT_POSITION_LOOKUP.put(2, new ArrayList<>(Arrays.asList(SeatPosition.SB, SeatPosition.BB)));
	}

	/**
	 * Top-left corners of the badges for the other seats, one entry fewer than players because the
	 * hero is drawn separately at the bottom; entry i belongs to the i-th seat returned by
	 * orderedSeatPositionsFromHero. Values are scaled by the table's width and height through
	 * getStartXPercent and getStartYPercent.
	 */
	private static final Map<Integer, List<SeatLocationCoOrdinates>> TABLESIZE_TO_SEAT_LOCATION_LOOKUP = new HashMap<>();
	static {
		TABLESIZE_TO_SEAT_LOCATION_LOOKUP.put(9,
				new ArrayList<>(Arrays.asList(new SeatLocationCoOrdinates(5, 60), new SeatLocationCoOrdinates(1, 40),
						new SeatLocationCoOrdinates(5, 20), new SeatLocationCoOrdinates(23, 3),
						new SeatLocationCoOrdinates(55, 3), new SeatLocationCoOrdinates(68, 20),
						new SeatLocationCoOrdinates(70, 40), new SeatLocationCoOrdinates(68, 60))));
		TABLESIZE_TO_SEAT_LOCATION_LOOKUP.put(8,
				new ArrayList<>(Arrays.asList(new SeatLocationCoOrdinates(5, 60), new SeatLocationCoOrdinates(1, 37),
						new SeatLocationCoOrdinates(5, 17), new SeatLocationCoOrdinates(36, 4),
						new SeatLocationCoOrdinates(68, 17), new SeatLocationCoOrdinates(70, 37),
						new SeatLocationCoOrdinates(68, 60))));
		TABLESIZE_TO_SEAT_LOCATION_LOOKUP.put(7,
				new ArrayList<>(Arrays.asList(new SeatLocationCoOrdinates(5, 55), new SeatLocationCoOrdinates(1, 30),
						new SeatLocationCoOrdinates(18, 7), new SeatLocationCoOrdinates(54, 7),
						new SeatLocationCoOrdinates(70, 30), new SeatLocationCoOrdinates(68, 55))));
		TABLESIZE_TO_SEAT_LOCATION_LOOKUP.put(6,
				new ArrayList<>(Arrays.asList(new SeatLocationCoOrdinates(2, 50), new SeatLocationCoOrdinates(2, 22),
						new SeatLocationCoOrdinates(36, 4), new SeatLocationCoOrdinates(70, 22),
						new SeatLocationCoOrdinates(70, 50))));
		TABLESIZE_TO_SEAT_LOCATION_LOOKUP
				.put(5,
						new ArrayList<>(Arrays.asList(new SeatLocationCoOrdinates(1, 50),
								new SeatLocationCoOrdinates(6, 7), new SeatLocationCoOrdinates(59, 7),
								new SeatLocationCoOrdinates(68, 50))));
		TABLESIZE_TO_SEAT_LOCATION_LOOKUP.put(4, new ArrayList<>(Arrays.asList(new SeatLocationCoOrdinates(1, 44),
				new SeatLocationCoOrdinates(34, 4), new SeatLocationCoOrdinates(70, 44))));
		TABLESIZE_TO_SEAT_LOCATION_LOOKUP.put(3, new ArrayList<>(Arrays.asList(new SeatLocationCoOrdinates(10, 10),
				new SeatLocationCoOrdinates(64, 10))));
		TABLESIZE_TO_SEAT_LOCATION_LOOKUP.put(2,
				new ArrayList<>(Arrays.asList(new SeatLocationCoOrdinates(33, 5))));
	}

	/**
	 * Centre points for the chips in front of each other seat, indexed exactly like the badge
	 * location table, so for any player count both lists must keep the same length and order.
	 */
	private static final Map<Integer, List<SeatLocationCoOrdinates>> TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP = new HashMap<>();
	static {
		TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP.put(9,
				new ArrayList<>(Arrays.asList(new SeatLocationCoOrdinates(36, 57), new SeatLocationCoOrdinates(34, 43),
						new SeatLocationCoOrdinates(37, 28), new SeatLocationCoOrdinates(45, 22),
						new SeatLocationCoOrdinates(58, 22), new SeatLocationCoOrdinates(64, 28),
						new SeatLocationCoOrdinates(65, 43), new SeatLocationCoOrdinates(65, 57))));
		TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP.put(8,
				new ArrayList<>(Arrays.asList(new SeatLocationCoOrdinates(36, 57), new SeatLocationCoOrdinates(36, 42),
						new SeatLocationCoOrdinates(37, 27), new SeatLocationCoOrdinates(51, 25),
						new SeatLocationCoOrdinates(62, 27), new SeatLocationCoOrdinates(66, 42),
						new SeatLocationCoOrdinates(65, 57))));
		TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP.put(7,
				new ArrayList<>(Arrays.asList(new SeatLocationCoOrdinates(38, 57), new SeatLocationCoOrdinates(34, 40),
						new SeatLocationCoOrdinates(44, 28), new SeatLocationCoOrdinates(58, 28),
						new SeatLocationCoOrdinates(65, 40), new SeatLocationCoOrdinates(63, 57))));
		TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP.put(6,
				new ArrayList<>(Arrays.asList(new SeatLocationCoOrdinates(36, 55), new SeatLocationCoOrdinates(36, 31),
						new SeatLocationCoOrdinates(52, 26), new SeatLocationCoOrdinates(63, 31),
						new SeatLocationCoOrdinates(65, 55))));
		TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP.put(5,
				new ArrayList<>(Arrays.asList(new SeatLocationCoOrdinates(34, 50), new SeatLocationCoOrdinates(36, 28),
						new SeatLocationCoOrdinates(58, 28), new SeatLocationCoOrdinates(70, 42))));
		TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP.put(4,
				new ArrayList<>(Arrays.asList(new SeatLocationCoOrdinates(33, 40), new SeatLocationCoOrdinates(56, 25),
						new SeatLocationCoOrdinates(68, 40))));
		TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP.put(3,
				new ArrayList<>(Arrays.asList(new SeatLocationCoOrdinates(30, 32), new SeatLocationCoOrdinates(70, 32))));
		TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP
				.put(2, new ArrayList<>(Arrays.asList(new SeatLocationCoOrdinates(60, 27))));
	}

	/**
	 * Centre point of the hero's chip stack; the hero's dealer button is instead placed relative
	 * to the hand bitmap in doRender.
	 */
	private static final SeatLocationCoOrdinates HERO_DEALER_BUTTON_CORODINATE = new SeatLocationCoOrdinates(50, 62);

	/**
	 * widthPixels is the only size input and every other dimension is derived from it. Fields are
	 * assigned in dependency order: colours first, then sizes, then turnedOverCard, and only after
	 * that the bitmaps that measure themselves from it.
	 */
	public GameTableRenderer(Context context, int widthPixels) {
		this.context = context;
		this.cardRenderer = new CardRenderer(context);
		this.bitmapUtil = new BitmapUtil(context);
		this.dealerButtonBorder = context.getResources().getColor(
				R.color.training_nash_game_table_dealer_button_border);
		this.dealerButtonFill = context.getResources().getColor(R.color.training_nash_game_table_dealer_button_fill);
		this.dealerButtonTextColor = context.getResources().getColor(
				R.color.training_nash_game_table_dealer_button_textColor);
		this.handCircleHoleColor = context.getResources().getColor(
				R.color.training_nash_game_table_hand_circle_hole_color);
		this.handCircleHoleFillColor = context.getResources().getColor(
				R.color.training_nash_game_table_hand_circle_hole_fill_color);
		this.handCircleHoleFillForwardColor = context.getResources().getColor(
				R.color.training_nash_game_table_hand_circle_hole_fill_forward_color);
		this.handTextColor = context.getResources().getColor(R.color.training_nash_game_table_hand_text_color);
		this.handFillColor = context.getResources().getColor(R.color.training_nash_game_table_hand_fill_color);
		this.handCircleBtnColor = context.getResources()
				.getColor(R.color.training_nash_game_table_hand_circle_btn_color);
		this.handCircleAllInColor = context.getResources().getColor(
				R.color.training_nash_game_table_hand_circle_allin_color);
		this.handCircleAllInFillColor = context.getResources().getColor(
				R.color.training_nash_game_table_hand_circle_allin_fill_color);
		this.handCircleAllInFillForwardColor = context.getResources().getColor(
				R.color.training_nash_game_table_hand_circle_allin_fill_forward_color);
		this.handCircleFoldColor = context.getResources().getColor(
				R.color.training_nash_game_table_hand_circle_fold_color);
		this.handCircleBbColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_bb_color);
		this.handCircleSbColor = context.getResources().getColor(R.color.training_nash_game_table_hand_circle_sb_color);
		this.handCircleLiveColor = context.getResources().getColor(
				R.color.training_nash_game_table_hand_circle_live_color);
		this.gameTableBackgroundTop = context.getResources().getColor(
				R.color.training_nash_game_table_background_top);
		this.gameTableBackgroundBottom = context.getResources().getColor(
				R.color.training_nash_game_table_background_bottom);
		this.gameTableColorTop = context.getResources().getColor(R.color.training_nash_game_table_color_top);
		this.screenPadding = context.getResources().getDimensionPixelSize(R.dimen.training_nash_game_screen_padding);
		this.widthPixels = widthPixels;
		this.halfWidthPixels = widthPixels / 2;
		// For 1080 px: height 918, half width 540, hero hand 480, other badge 332 (from 332.3),
		// badge card 83, board card 77 and hand card 154.
		this.heightPixels = (int) (widthPixels * FACTOR_OF_SCREEN_FOR_HEIGHT);
		this.playerHandTargetWidth = (int) (widthPixels / 2.25f);
		this.otherHandTargetWidth = (int) (widthPixels / 3.25f);
		this.otherHandCardTargetWidth = otherHandTargetWidth / 4;
		this.widthOfBoardCard = widthPixels / COUNT_OF_CARDS_TO_FIT_ACROSS_SCREEN;
		this.widthOfHandCard = widthOfBoardCard * 2;
		this.radiusOfHandCirle = widthOfHandCard;
		// Scaled to 83 px wide on a 1080 px table; drawFoldedHand, drawButton and
		// drawOtherHandBaseTemplate below all read its size.
		this.turnedOverCard = bitmapUtil.resizeBitmapWithWidth(cardRenderer.createTurnedOverCard(),
				otherHandCardTargetWidth);
		this.foldedHand = drawFoldedHand();
		this.dealerButton = drawButton();
		// One template for each outline colour that doRender's switch can pick; if two colour
		// resources resolve to the same int they share one entry, which still works because a
		// template depends only on its colour.
		this.COLOR_TO_OTHER_HAND_BITMAP.put(handCircleBtnColor, this.drawOtherHandBaseTemplate(handCircleBtnColor));
		this.COLOR_TO_OTHER_HAND_BITMAP.put(handCircleSbColor, this.drawOtherHandBaseTemplate(handCircleSbColor));
		this.COLOR_TO_OTHER_HAND_BITMAP.put(handCircleBbColor, this.drawOtherHandBaseTemplate(handCircleBbColor));
		this.COLOR_TO_OTHER_HAND_BITMAP.put(handCircleLiveColor, this.drawOtherHandBaseTemplate(handCircleLiveColor));
	}

	/**
	 * Each call allocates and returns a new table bitmap, logging its size and how many
	 * milliseconds doRender took.
	 */
	public Bitmap renderGame(final TrainingPuzzle puzzle) {
		PreFlopPlusLogger.i("Generating table for width/height [" + widthPixels + "/" + heightPixels + "]");
		long timeOfStart = System.currentTimeMillis();
		Bitmap result = doRender(puzzle);
		long durationOfRender = System.currentTimeMillis() - timeOfStart;
		PreFlopPlusLogger.d("Duration to render game table [" + durationOfRender + "]ms");
		return result;
	}

	/**
	 * Builds the picture in painter's order, so later steps cover earlier ones: background, table
	 * with pot, all seat chips, other seats' badges, hero chips, hero hand, hero dealer button.
	 * Because chips come before badges, a badge that overlaps a chip stack is drawn on top of it.
	 */
	private Bitmap doRender(final TrainingPuzzle puzzle) {
		Bitmap result = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		// Vertical gradient over the full height, from the top background colour to the bottom
		// one.
		LinearGradient backgroundGradient = new LinearGradient(0, 0, 0, heightPixels, gameTableBackgroundTop,
				gameTableBackgroundBottom, TileMode.CLAMP);
		Paint backgroundPaint = new Paint();
		backgroundPaint.setShader(backgroundGradient);
		canvas.drawRect(new RectF(0, 0, widthPixels, heightPixels), backgroundPaint);

		HeroPosition heroPosition = puzzle.getKey().getHeroPosition();
		TableSize tableSize = puzzle.getKey().getTableSize();
		// Copy of this player count's seat list, rotated to start just after the hero and with the
		// hero removed; its index i selects entry i of both coordinate lists below. A player count
		// with no entry gets null from the lookup and the copy fails.
		List<SeatPosition> orderedVillains = orderedSeatPositionsFromHero(
				new ArrayList<>(TABLESIZE_TO_SEAT_POSITION_LOOKUP.get(tableSize.getPlayersCount())), heroPosition);

		List<SeatLocationCoOrdinates> playerAvatarCoordinates = TABLESIZE_TO_SEAT_LOCATION_LOOKUP.get(tableSize
				.getPlayersCount());

		List<SeatLocationCoOrdinates> chipOnTableCoordinates = TABLESIZE_TO_CHIP_ON_TABLE_LOOKUP.get(tableSize
				.getPlayersCount());
		// Seats drawn with the FOLD badge instead of cards.
		Set<SeatPosition> foldedSeatPositions = getFoldedPositions(puzzle.getKey());

		// Remaining stack of each seat in big blinds after antes, blinds and the puzzle's action;
		// the pot is derived from these values, so they are computed first.
		Map<SeatPosition, BigDecimal> bbsBySeatPosition = calculateBbsBySeatPosition(puzzle);

		// Table
		BigDecimal potSize = calculatePotSize(bbsBySeatPosition, puzzle.getKey().getStacksize());
		// The table goes down before any chips or badges so they appear over it.
		drawTable(canvas, potSize, puzzle.getKey().getAnte());

		// Villain hand / Live player hand

		VillainPosition villainPosition = puzzle.getKey().getVillainPosition();

		// Stays null when the key has no villain position; then no seat matches it in the loops
		// below.
		SeatPosition villainSeatPosition = null;

		if (villainPosition != null) {
			villainSeatPosition = villainPosition.getSeatPosition();
		}

		ShoveOrCall shoveOrCall = puzzle.getKey().getShoveOrCall();

		// first draw all the chips

		for (int i = 0; i < orderedVillains.size(); i++) {

			SeatPosition seatPosition = orderedVillains.get(i);
			SeatLocationCoOrdinates chipOnTableLocation = chipOnTableCoordinates.get(i);

			// The villain's chips are double size: a 2.5 bb raise in REJAM spots, otherwise its
			// whole effective stack as an all-in. A villain sitting in a blind gets only these
			// chips, not the blind ones.
			if (seatPosition == villainSeatPosition) {

				if (ShoveOrCall.REJAM == shoveOrCall) {
					drawDoubleSizedChipsAt(canvas, chipOnTableLocation, R.raw.chips_2_5_call_rejam, REJAM_BB_VALUE);
				} else {

					// The Integer stack widens to double for the label, so a stack of 10 prints as
					// 10.0.
					Integer stackSize = puzzle.getKey().getStacksize().getStackSize();
					drawDoubleSizedChipsAt(canvas, chipOnTableLocation, R.raw.chips_all_in, stackSize);
				}

			} else if (seatPosition == SeatPosition.SB) {
				// Other blinds show their posted blind; seats that are neither villain nor blind
				// get no chips.
				drawChipsAt(canvas, chipOnTableLocation, R.raw.chips_sb, SB_VALUE);
			} else if (seatPosition == SeatPosition.BB) {
				drawChipsAt(canvas, chipOnTableLocation, R.raw.chips_bb, BB_VALUE);
			}
		}

		for (int i = 0; i < orderedVillains.size(); i++) {
			SeatPosition seatPosition = orderedVillains.get(i);

			SeatLocationCoOrdinates seatLocation = playerAvatarCoordinates.get(i);

			Bitmap playerBitmap;

			// The villain badge is passed OPEN for REJAM and ALL IN otherwise, but drawAllIn
			// prints that word only when the remaining stack is zero. In CALL and CALL_REJAM the
			// villain's stack is set to zero, so ALL IN shows; in REJAM the stack is only reduced
			// by ante, raise and blind, so the number shows unless that leaves zero.
			if (seatPosition == villainSeatPosition) {

				BigDecimal villainBigBlinds = bbsBySeatPosition.get(seatPosition);

				playerBitmap = drawAllIn(seatPosition, ShoveOrCall.REJAM == shoveOrCall ? "OPEN" : "ALL IN",
						villainBigBlinds);

			} else if (foldedSeatPositions.contains(seatPosition)) {
				playerBitmap = foldedHand;
			} else {

				BigDecimal bigBlinds = bbsBySeatPosition.get(seatPosition);

				int outlineColor;

				// The outline colour marks the button and the blinds, and every other live seat
				// gets the live colour; these four are exactly the keys cached in
				// COLOR_TO_OTHER_HAND_BITMAP.
				switch (seatPosition) {
				case BTN:
					outlineColor = handCircleBtnColor;
					break;
				case SB:
					outlineColor = handCircleSbColor;
					break;
				case BB:
					outlineColor = handCircleBbColor;
					break;
				default:
					outlineColor = handCircleLiveColor;
					break;
				}

				playerBitmap = drawOtherHand(seatPosition, outlineColor, bigBlinds);

			}

			// All three badge kinds are scaled to the same width, so their heights follow their
			// own aspect ratios.
			playerBitmap = bitmapUtil.resizeBitmapWithWidth(playerBitmap, otherHandTargetWidth);
			// Badge top-left corner from the seat's location entry, scaled by the table's height
			// and width.
			int positionTop = (int) (heightPixels * seatLocation.getStartYPercent());
			int positionLeft = (int) (widthPixels * seatLocation.getStartXPercent());

			canvas.drawBitmap(playerBitmap, positionLeft, positionTop, null);

			// The dealer button sits 40% across the badge and 9% of the badge's height above its
			// bottom edge, so it overlaps the lower edge.
			int dealerButtonStartX = (int) (positionLeft + playerBitmap.getWidth() * 0.4);
			int dealerButtonStartY = (int) (positionTop + playerBitmap.getHeight() - (playerBitmap.getHeight() * 0.09));

			if (seatPosition.isDealer()) {
				drawButtonAt(canvas, dealerButtonStartX, dealerButtonStartY);
			}
		}

		// hero hand
		// draw chips for hero

		if (shoveOrCall == ShoveOrCall.CALL_REJAM) {
			// A CALL_REJAM hero has raised 2.5 bb, shown as a double stack; otherwise a hero in a
			// blind shows that blind. Only one branch applies, so a blind hero in CALL_REJAM shows
			// the raise alone.
			drawDoubleSizedChipsAt(canvas, HERO_DEALER_BUTTON_CORODINATE, R.raw.chips_2_5_call_rejam, REJAM_BB_VALUE);
		} else if (heroPosition.getSeatPosition() == SeatPosition.SB) {
			drawChipsAt(canvas, HERO_DEALER_BUTTON_CORODINATE, R.raw.chips_sb, SB_VALUE);
		} else if (heroPosition.getSeatPosition() == SeatPosition.BB) {
			drawChipsAt(canvas, HERO_DEALER_BUTTON_CORODINATE, R.raw.chips_bb, BB_VALUE);
		}

		// A puzzle without a target hand shows two face-down cards for the hero.
		Bitmap handBitmap = drawPlayerHand(
				puzzle.getTargetHand() == null ? null : puzzle.getTargetHand().getCard(),
				heroPosition,
				bbsBySeatPosition.get(heroPosition.getSeatPosition()),
				playerHandTargetWidth);
		// drawPlayerHand returns a bitmap 10% wider than four card widths, so it is scaled back to
		// playerHandTargetWidth here.
		handBitmap = bitmapUtil.resizeBitmapWithWidth(handBitmap, playerHandTargetWidth);

		// Centres the hand horizontally and aligns its bottom with the table bitmap's bottom: on a
		// 1080 px table a 480 px hand starts at x = 540 - 240 = 300.
		int handLeft = handBitmap.getWidth() / 2;
		int handTop = heightPixels - handBitmap.getHeight();

		int left = halfWidthPixels - handLeft;

		canvas.drawBitmap(handBitmap, left, handTop, null);

		// draw dealer button

		int heroDealerButtonStartX = (int) (left + handBitmap.getWidth() - (handBitmap.getWidth() * 0.05));
		int heroDealerButtonStartY = (int) (handTop + handBitmap.getHeight() - (handBitmap.getHeight() * 0.37));

		// The hero's dealer button goes 95% across the hand bitmap and 37% of its height above its
		// bottom, near the right end of the bar.
		if (heroPosition.getSeatPosition().isDealer()) {
			drawButtonAt(canvas, heroDealerButtonStartX, heroDealerButtonStartY);
		}

		return result;
	}

	/**
	 * Gives each seat its ante in big blinds. With a big blind ante only the BB pays, the full
	 * calculated amount, and every other seat pays zero; any other ante type charges every seat
	 * the same amount. The map covers every seat of the table size, the hero included.
	 */
	private Map<SeatPosition, BigDecimal> getAnteValuesBySeatPosition(TrainingPuzzle puzzle) {

		Ante ante = puzzle.getKey().getAnte();

		BigDecimal bigBlindsFactor = calculateAnteValueFor(ante);

		TableSize tableSize = puzzle.getKey().getTableSize();

		List<SeatPosition> orderedSeatPositions = new ArrayList<SeatPosition>(
				TABLESIZE_TO_SEAT_POSITION_LOOKUP.get(tableSize.getPlayersCount()));

		Map<SeatPosition, BigDecimal> bigBlindsBySeatPosition = new HashMap<SeatPosition, BigDecimal>();

		for (SeatPosition seatPosition : orderedSeatPositions) {

			if (Ante.BIG_BLIND_ANTE == ante) {
				if (SeatPosition.BB == seatPosition) {
					bigBlindsBySeatPosition.put(seatPosition, bigBlindsFactor);
				} else {
					bigBlindsBySeatPosition.put(seatPosition, BigDecimal.ZERO);
				}
			} else {
				bigBlindsBySeatPosition.put(seatPosition, bigBlindsFactor);
			}
		}

		return bigBlindsBySeatPosition;
	}

	/**
	 * Collects the seats to show as folded by walking the table order. SHOVE: every seat before
	 * the hero. CALL and REJAM: every seat before the hero except the villain. CALL_REJAM: every
	 * seat except hero and villain, including those after the hero. Any other action leaves the
	 * set empty. Example: 6 players, SHOVE, hero on BTN folds UTG, MP and CO and leaves SB and BB
	 * live.
	 */
	private Set<SeatPosition> getFoldedPositions(DataLookupKey nashLookup) {

		List<SeatPosition> orderedSeatPositions = new ArrayList<SeatPosition>(
				TABLESIZE_TO_SEAT_POSITION_LOOKUP.get(nashLookup.getTableSize().getPlayersCount()));

		Set<SeatPosition> result = new HashSet<SeatPosition>();

		SeatPosition heroSeatPosition = nashLookup.getHeroPosition().getSeatPosition();
		ShoveOrCall shoveOrCall = nashLookup.getShoveOrCall();

		if (ShoveOrCall.SHOVE == shoveOrCall) {

			for (SeatPosition seatPosition : orderedSeatPositions) {
				if (heroSeatPosition == seatPosition) {
					break;
				}

				result.add(seatPosition);
			}

		} else if (ShoveOrCall.CALL == shoveOrCall || ShoveOrCall.REJAM == shoveOrCall) {

			// These branches need a villain position; a null one fails here on the method call.
			SeatPosition villainSeatPosition = nashLookup.getVillainPosition().getSeatPosition();

			for (SeatPosition seatPosition : orderedSeatPositions) {
				if (heroSeatPosition == seatPosition) {
					break;
				}

				if (villainSeatPosition != seatPosition) {
					result.add(seatPosition);
				}
			}

		} else if (ShoveOrCall.CALL_REJAM == shoveOrCall) {

			SeatPosition villainSeatPosition = nashLookup.getVillainPosition().getSeatPosition();

			for (SeatPosition seatPosition : orderedSeatPositions) {

				if (heroSeatPosition != seatPosition && villainSeatPosition != seatPosition) {
					result.add(seatPosition);
				}
			}

		}

		return result;
	}

	/**
	 * Draws the villain badge with the same geometry as drawOtherHandBaseTemplate, but in the
	 * all-in colours, with shading strips and with its own text. For a face-down card of 80 x 120
	 * px: bar height 75, circle radius 56, stroke 5, corner 7 and content height 60 + 75 + 5 =
	 * 140, so the bar's top is at 60 and the cards, centred on it, start at y = 0; the bitmap is
	 * 10% larger, 352 x 154.
	 */
	private Bitmap drawAllIn(SeatPosition seatPosition, String actionText, BigDecimal bigBlindsFactor) {

		int gapBetweenCards = (int) (turnedOverCard.getWidth() * 0.05);
		int heightOfCardAboveFan = turnedOverCard.getHeight();
		int widthOfTwoCards = turnedOverCard.getWidth() * 4;

		int heightOfTriangle = (int) (heightOfCardAboveFan * 2 / 3.2f);
		int radiusOfCirle = (int) (heightOfTriangle * 0.75f);
		int lineStrokeWidth = (int) (heightOfTriangle * 0.07f);
		int cornerRadius = (int) (heightOfTriangle * 0.1f);
		int heightOfBitmap = heightOfCardAboveFan / 2 + heightOfTriangle + lineStrokeWidth;

		Bitmap result = Bitmap.createBitmap((int) (widthOfTwoCards * 1.1f), (int) (heightOfBitmap * 1.1f),
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(result);
		// The right card's left edge is at 4w - 1.5w = 2.5w and the other card sits one gap
		// further left, so with w = 80 and a gap of 4 they start at 200 and 116.
		int leftOfCardA = widthOfTwoCards - turnedOverCard.getWidth() / 2 - turnedOverCard.getWidth();

		int leftOfCardB = leftOfCardA - gapBetweenCards - turnedOverCard.getWidth();

		// The amount text is centred on the middle of the gap between the two cards: 200 - 2 = 198
		// for w = 80.
		int actionTextLeft = leftOfCardA - gapBetweenCards / 2;

		Paint strokePaint = new Paint();
		strokePaint.setStyle(Style.STROKE);
		strokePaint.setStrokeWidth(lineStrokeWidth);
		strokePaint.setColor(handCircleAllInColor);

		Paint fill = new Paint();
		fill.setAntiAlias(true);
		fill.setColor(handCircleAllInFillColor);

		// This equals heightOfCardAboveFan / 2, so the cards stick out above the bar by half their
		// height.
		int topOfTriangle = heightOfBitmap - heightOfTriangle - lineStrokeWidth;
		canvas.drawBitmap(turnedOverCard, leftOfCardA, topOfTriangle - (turnedOverCard.getHeight() / 2), null);
		canvas.drawBitmap(turnedOverCard, leftOfCardB, topOfTriangle - (turnedOverCard.getHeight() / 2), null);

		int topOfCircle = heightOfBitmap - radiusOfCirle;
		// The bar starts at the circle's centre x, runs to 4w and is drawn over the lower half of
		// both cards.
		canvas.drawRoundRect(radiusOfCirle + lineStrokeWidth, topOfTriangle, widthOfTwoCards, topOfTriangle
				+ heightOfTriangle, cornerRadius, cornerRadius, fill);

		Paint shadowPaint = new Paint();
		shadowPaint.setColor(Color.BLACK);
		shadowPaint.setAlpha(SHADOW_ALPPHA);
		// Two shading strips two strokes thick along the bar's top and right edges, drawn under
		// the outline.
		canvas.drawRoundRect(radiusOfCirle + lineStrokeWidth, topOfTriangle, widthOfTwoCards, topOfTriangle
				+ lineStrokeWidth * 2, cornerRadius, cornerRadius, shadowPaint);
		canvas.drawRoundRect(widthOfTwoCards - lineStrokeWidth * 2, topOfTriangle + lineStrokeWidth * 2,
				widthOfTwoCards, topOfTriangle + heightOfTriangle, cornerRadius, cornerRadius, shadowPaint);

		// draw outline
		canvas.drawRoundRect(radiusOfCirle + lineStrokeWidth, topOfTriangle, widthOfTwoCards, topOfTriangle
				+ heightOfTriangle, cornerRadius, cornerRadius, strokePaint);

		// draw circle

		fill.setColor(handCircleAllInFillForwardColor);
		// The circle is centred at the bar's left end with its bottom on the content's bottom
		// edge, and is drawn after the bar so it covers that end.
		canvas.drawCircle(radiusOfCirle + lineStrokeWidth, topOfCircle, radiusOfCirle, fill);
		canvas.drawCircle(radiusOfCirle + lineStrokeWidth, topOfCircle, radiusOfCirle, strokePaint);

		String labelText = seatPosition.toLabel();

		int topOfBigBlindLabel = (int) (topOfTriangle + (heightOfTriangle / 2.5f));

		String bigBlindText;
		// BigDecimal.equals also compares scale, so zero is first given the stack's scale: a 0.0
		// stack matches and shows the action word, while any other value is formatted as big
		// blinds.
		if (bigBlindsFactor.equals(new BigDecimal(0).setScale(bigBlindsFactor.scale(), BigDecimal.ROUND_HALF_UP))) {
			bigBlindText = actionText;
		} else {
			bigBlindText = PreflopFormatter.formatBigBlinds(bigBlindsFactor);
		}

		Paint paintBbLabel = new Paint();
		paintBbLabel.setAntiAlias(true);
		paintBbLabel.setColor(handTextColor);
		paintBbLabel.setTextSize(heightOfTriangle * 0.65f);
		paintBbLabel.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		// Baseline at 40% of the bar height below the bar top plus half the text size, centred
		// horizontally on the gap between the cards.
		canvas.drawText(bigBlindText,
				actionTextLeft - paintBbLabel.measureText(bigBlindText) / 2,
				topOfBigBlindLabel + (paintBbLabel.getTextSize() / 2), paintBbLabel);

		Paint paintLabel = new Paint();
		paintLabel.setAntiAlias(true);
		paintLabel.setColor(handTextColor);
		paintLabel.setTextSize(radiusOfCirle * 0.72f);
		paintLabel.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		// The seat label is centred on the circle; putting the baseline 2/5 of the text size below
		// the centre roughly centres capital letters vertically.
		canvas.drawText(labelText, radiusOfCirle + lineStrokeWidth - paintLabel.measureText(labelText) / 2,
				topOfCircle + paintLabel.getTextSize() * ((float) 2 / (float) 5), paintLabel);

		return result;
	}

	/**
	 * Scales the cached button to widthPixels / 18 on every call and draws it with its top-left
	 * corner at the given point.
	 */
	private void drawButtonAt(Canvas canvas, int positionLeft, int positionTop) {
		int widthOfButton = (int) (widthPixels / DEALER_BUTTON_WIDTH_FACTOR);

		canvas.drawBitmap(bitmapUtil.resizeBitmapWithWidth(dealerButton, widthOfButton), positionLeft,
				positionTop, null);
	}

	/**
	 * Decodes the chip image from raw resources on each call, scales it to widthPixels / 32,
	 * centres it on the given coordinate and writes the amount under it with one decimal. For 1080
	 * px the chips are 33 px wide, the text about 28.7 px, and the baseline one text height below
	 * the chip bottom.
	 */
	private void drawChipsAt(Canvas canvas, SeatLocationCoOrdinates coOrdinates, int resourceId,
			double bigBlinds) {

		Bitmap chips = BitmapFactory.decodeResource(context.getResources(), resourceId);

		int widthOfChips = (int) (widthPixels / CHIPS_WIDTH_FACTOR);

		chips = bitmapUtil.resizeBitmapWithWidth(chips, widthOfChips);
		int positionTop = (int) (heightPixels * coOrdinates.getStartYPercent());
		int positionLeft = (int) (widthPixels * coOrdinates.getStartXPercent()) - widthOfChips / 2;
		positionTop -= chips.getHeight() / 2;
		canvas.drawBitmap(chips, positionLeft, positionTop, null);

		// new BigDecimal(double) holds the double's exact binary value; rounding half-up to one
		// decimal gives the short label, so 0.5 stays 0.5 and 1 becomes 1.0.
		BigDecimal bbSize = new BigDecimal(bigBlinds).setScale(1, BigDecimal.ROUND_HALF_UP);
		String text = bbSize.toPlainString();

		Paint paintLabel = new Paint();
		paintLabel.setAntiAlias(true);
		paintLabel.setColor(chipValueLabelColor);

		float heightOfSquare = chips.getWidth() * CHIP_BB_LABEL_HEIGHT_FACTOR;
		paintLabel.setTextSize(heightOfSquare);
		paintLabel.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

		float top = positionTop + chips.getHeight() + heightOfSquare;
		float left = positionLeft + widthOfChips / 2 - paintLabel.measureText(text) / 2;

		canvas.drawText(text, left, top, paintLabel);
	}

	/**
	 * Same as drawChipsAt with a chip image twice as wide; the label uses half of 0.87 times that
	 * doubled width, so its text is the same size as a single stack's label and sits one text
	 * height below the chips.
	 */
	private void drawDoubleSizedChipsAt(Canvas canvas, SeatLocationCoOrdinates coOrdinates, int resourceId,
			double bigBlinds) {

		Bitmap chips = BitmapFactory.decodeResource(context.getResources(), resourceId);

		int widthOfChips = (int) ((widthPixels / CHIPS_WIDTH_FACTOR) * 2);

		chips = bitmapUtil.resizeBitmapWithWidth(chips, widthOfChips);
		int positionTop = (int) (heightPixels * coOrdinates.getStartYPercent());
		int positionLeft = (int) (widthPixels * coOrdinates.getStartXPercent()) - widthOfChips / 2;
		positionTop -= chips.getHeight() / 2;
		canvas.drawBitmap(chips, positionLeft, positionTop, null);

		BigDecimal bbSize = new BigDecimal(bigBlinds).setScale(1, BigDecimal.ROUND_HALF_UP);
		String text = bbSize.toPlainString();

		Paint paintLabel = new Paint();
		paintLabel.setAntiAlias(true);
		paintLabel.setColor(chipValueLabelColor);

		float heightOfSquare = chips.getWidth() * CHIP_BB_LABEL_HEIGHT_FACTOR;
		paintLabel.setTextSize(heightOfSquare / 2);
		paintLabel.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

		float top = positionTop + chips.getHeight() + heightOfSquare / 2;
		float left = positionLeft + widthOfChips / 2 - paintLabel.measureText(text) / 2;

		canvas.drawText(text, left, top, paintLabel);
	}

	/**
	 * Draws the dealer button once, unscaled, in a square as wide as a face-down card: a filled
	 * circle of 85% of half that width, a border 15% of the radius thick, and a bold D. For an 83
	 * px square: centre 41, radius 34, border 5.1.
	 */
	private Bitmap drawButton() {

		int squareSize = turnedOverCard.getWidth();

		Bitmap result = Bitmap.createBitmap(squareSize, squareSize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);

		int centerPosition = squareSize / 2;
		int radius = (int) (centerPosition * 0.85);

		Paint circle = new Paint();
		circle.setAntiAlias(true);
		circle.setStyle(Style.FILL);
		circle.setColor(dealerButtonFill);

		canvas.drawCircle(centerPosition, centerPosition, radius, circle);

		Paint circleBorder = new Paint();
		circleBorder.setAntiAlias(true);
		circleBorder.setStyle(Style.STROKE);
		circleBorder.setColor(dealerButtonBorder);
		circleBorder.setStrokeWidth((float) (radius * 0.15));

		canvas.drawCircle(centerPosition, centerPosition, radius, circleBorder);

		// paint label
		String dText = "D";

		Paint paintBbLabel = new Paint();
		paintBbLabel.setAntiAlias(true);
		paintBbLabel.setColor(dealerButtonTextColor);
		paintBbLabel.setTextSize(radius * 1.4f);
		paintBbLabel.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		// Text size is 1.4 times the radius; moving the baseline 9/25 of the text size below the
		// centre roughly centres the letter.
		canvas.drawText(dText, centerPosition - paintBbLabel.measureText(dText) / 2,
				centerPosition + paintBbLabel.getTextSize() * ((float) 9 / (float) 25), paintBbLabel);

		return result;
	}

	/**
	 * Builds the FOLD badge with the same bar and circle geometry as the other badges but without
	 * cards or a seat label, in the fold outline colour and the normal fill.
	 */
	private Bitmap drawFoldedHand() {

		int gapBetweenCards = (int) (turnedOverCard.getWidth() * 0.05);
		int heightOfCardAboveFan = turnedOverCard.getHeight();
		int widthOfTwoCards = turnedOverCard.getWidth() * 4;

		int heightOfTriangle = (int) (heightOfCardAboveFan * 2 / 3.2f);
		int radiusOfCirle = (int) (heightOfTriangle * 0.75f);
		int lineStrokeWidth = (int) (heightOfTriangle * 0.07f);
		int cornerRadius = (int) (heightOfTriangle * 0.1f);
		int heightOfBitmap = heightOfCardAboveFan / 2 + heightOfTriangle + lineStrokeWidth;

		int widthOfBitmap = (int) (widthOfTwoCards * 1.1f);
		int scaledHeightOfBitmap = (int) (heightOfBitmap * 1.1f);
		Bitmap result = Bitmap.createBitmap(widthOfBitmap, scaledHeightOfBitmap, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(result);

		// Same gap midpoint as actionTextLeft in drawAllIn; the FOLD word is centred on it.
		int labelRight = widthOfTwoCards
				- turnedOverCard.getWidth() / 2
				- turnedOverCard.getWidth()
				- gapBetweenCards
				/ 2;

		Paint strokePaint = new Paint();
		strokePaint.setStyle(Style.STROKE);
		strokePaint.setStrokeWidth(lineStrokeWidth);
		strokePaint.setColor(handCircleFoldColor);

		Paint fill = new Paint();
		fill.setAntiAlias(true);
		fill.setColor(handFillColor);

		int topOfTriangle = heightOfBitmap - heightOfTriangle - lineStrokeWidth;

		canvas.drawRoundRect(radiusOfCirle + lineStrokeWidth, topOfTriangle, widthOfTwoCards, topOfTriangle
				+ heightOfTriangle, cornerRadius, cornerRadius, fill);

		canvas.drawRoundRect(radiusOfCirle + lineStrokeWidth, topOfTriangle, widthOfTwoCards, topOfTriangle
				+ heightOfTriangle, cornerRadius, cornerRadius, strokePaint);

		// draw circle

		int topOfCircle = heightOfBitmap - radiusOfCirle;

		canvas.drawCircle(radiusOfCirle + lineStrokeWidth, topOfCircle, radiusOfCirle, fill);

		canvas.drawCircle(radiusOfCirle + lineStrokeWidth, topOfCircle, radiusOfCirle, strokePaint);

		// create translucent bitmap
		Bitmap translucent = Bitmap.createBitmap(widthOfBitmap, scaledHeightOfBitmap, Bitmap.Config.ARGB_8888);

		Canvas canvasTranlucent = new Canvas(translucent);

		Paint paintTranslucent = new Paint();
		paintTranslucent.setAntiAlias(true);
		paintTranslucent.setAlpha(100);

		// Drawing the finished badge onto a fresh bitmap with alpha 100 of 255 leaves it about 39%
		// opaque; FOLD is written afterwards onto that copy at full opacity.
		canvasTranlucent.drawBitmap(result, 0, 0, paintTranslucent);

		// paint label
		String text = "FOLD";
		int top = (int) (topOfTriangle + (heightOfTriangle / 2.5f));

		Paint paintLabel = new Paint();
		paintLabel.setAntiAlias(true);
		paintLabel.setColor(handTextColor);
		paintLabel.setTextSize(heightOfTriangle * 0.65f);
		paintLabel.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

		canvasTranlucent.drawText(text, labelRight - paintLabel.measureText(text) / 2, top
				+ (paintLabel.getTextSize() / 2), paintLabel);

		return translucent;
	}

	/**
	 * Returns the other seats in the order used to pick badge and chip locations: the seats after
	 * the hero, then those before. Example, 6 players with the hero on CO: UTG, MP, CO, BTN, SB,
	 * BB becomes BTN, SB, BB, UTG, MP. The hero's seat must be in the list; otherwise indexOf
	 * gives -1 and subList throws.
	 */
	private List<SeatPosition> orderedSeatPositionsFromHero(List<SeatPosition> validSeatPositions,
			HeroPosition heroPosition) {

		SeatPosition targetSeatPosition = heroPosition.getSeatPosition();

		int heroIndex = validSeatPositions.indexOf(targetSeatPosition);

		// afterHero holds the seats ahead of the hero in the list and beforeHero holds the hero
		// and every later seat; the hero is then removed and the later seats come first.
		List<SeatPosition> afterHero = new ArrayList<SeatPosition>(validSeatPositions.subList(0, heroIndex));
		List<SeatPosition> beforeHero = new ArrayList<SeatPosition>(validSeatPositions.subList(heroIndex,
				validSeatPositions.size()));

		beforeHero.remove(targetSeatPosition);

		List<SeatPosition> result = new ArrayList<SeatPosition>();

		result.addAll(beforeHero);
		result.addAll(afterHero);

		return result;
	}

	/**
	 * Draws the reusable part of a live seat badge: two face-down cards half hidden behind a
	 * filled bar, the bar's outline in the given colour, and the position circle. drawOtherHand
	 * adds the labels per seat. The geometry matches drawAllIn and drawFoldedHand, so a change to
	 * one formula has to be repeated in the other badge methods to keep text aligned with the
	 * shapes.
	 */
	private Bitmap drawOtherHandBaseTemplate(int outlineColor) {

		int gapBetweenCards = (int) (turnedOverCard.getWidth() * 0.05);
		int heightOfCardAboveFan = turnedOverCard.getHeight();
		int widthOfTwoCards = turnedOverCard.getWidth() * 4;

		int heightOfTriangle = (int) (heightOfCardAboveFan * 2 / 3.2f);
		int radiusOfCirle = (int) (heightOfTriangle * 0.75f);
		int lineStrokeWidth = (int) (heightOfTriangle * 0.07f);
		int cornerRadius = (int) (heightOfTriangle * 0.1f);
		int heightOfBitmap = heightOfCardAboveFan / 2 + heightOfTriangle + lineStrokeWidth;

		Bitmap result = Bitmap.createBitmap((int) (widthOfTwoCards * 1.1f), (int) (heightOfBitmap * 1.1f),
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(result);
		int leftOfCardA = widthOfTwoCards - turnedOverCard.getWidth() / 2 - turnedOverCard.getWidth();

		int leftOfCardB = leftOfCardA - gapBetweenCards - turnedOverCard.getWidth();

		Paint strokePaint = new Paint();
		strokePaint.setStyle(Style.STROKE);
		strokePaint.setStrokeWidth(lineStrokeWidth);
		strokePaint.setColor(outlineColor);

		Paint fill = new Paint();
		fill.setAntiAlias(true);
		fill.setColor(handFillColor);

		int topOfTriangle = heightOfBitmap - heightOfTriangle - lineStrokeWidth;
		canvas.drawBitmap(turnedOverCard, leftOfCardA, topOfTriangle - (turnedOverCard.getHeight() / 2), null);
		canvas.drawBitmap(turnedOverCard, leftOfCardB, topOfTriangle - (turnedOverCard.getHeight() / 2), null);

		int topOfCircle = heightOfBitmap - radiusOfCirle;
		canvas.drawRoundRect(radiusOfCirle + lineStrokeWidth, topOfTriangle, widthOfTwoCards, topOfTriangle
				+ heightOfTriangle, cornerRadius, cornerRadius, fill);

		// draw outline
		canvas.drawRoundRect(radiusOfCirle + lineStrokeWidth, topOfTriangle, widthOfTwoCards, topOfTriangle
				+ heightOfTriangle, cornerRadius, cornerRadius, strokePaint);

		canvas.drawCircle(radiusOfCirle + lineStrokeWidth, topOfCircle, radiusOfCirle, fill);
		canvas.drawCircle(radiusOfCirle + lineStrokeWidth, topOfCircle, radiusOfCirle, strokePaint);

		return result;
	}

	/**
	 * Adds the seat label and remaining stack to a mutable copy of the template for the given
	 * outline colour. It recomputes the template's geometry from turnedOverCard only to place
	 * text, so its formulas have to match drawOtherHandBaseTemplate. A colour without a template
	 * yields null here, and the copy call then fails.
	 */
	private Bitmap drawOtherHand(SeatPosition seatPosition, int justInCaseBorderColor, BigDecimal bigBlindsFactor) {

		int gapBetweenCards = (int) (turnedOverCard.getWidth() * 0.05);
		int heightOfCardAboveFan = turnedOverCard.getHeight();
		int widthOfTwoCards = turnedOverCard.getWidth() * 4;

		int heightOfTriangle = (int) (heightOfCardAboveFan * 2 / 3.2f);
		int radiusOfCirle = (int) (heightOfTriangle * 0.75f);
		int lineStrokeWidth = (int) (heightOfTriangle * 0.07f);

		int heightOfBitmap = heightOfCardAboveFan / 2 + heightOfTriangle + lineStrokeWidth;

		Bitmap base = COLOR_TO_OTHER_HAND_BITMAP.get(justInCaseBorderColor);

		Bitmap result = base.copy(base.getConfig(), true);

		Canvas canvas = new Canvas(result);

		int rightOfText = widthOfTwoCards
				- turnedOverCard.getWidth() / 2
				- turnedOverCard.getWidth()
				- gapBetweenCards
				/ 2;

		// draw circle paint labels

		String labelText = seatPosition.toLabel();
		String bigBlindsText = PreflopFormatter.formatBigBlinds(bigBlindsFactor);

		Paint paintLabel = new Paint();

		// Equal to the template's topOfTriangle, the top edge of the bar.
		int bottomOfCircle = heightOfBitmap - heightOfTriangle - lineStrokeWidth;
		float heightOfBigBlindsText = heightOfTriangle * 0.65f;
		paintLabel.setAntiAlias(true);
		paintLabel.setColor(handTextColor);
		paintLabel.setTextSize(heightOfBigBlindsText);
		paintLabel.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		// Baseline as in drawAllIn: bar top plus 40% of the bar height, then half the text size.
		float top = (int) (bottomOfCircle + (heightOfTriangle / 2.5f)) + paintLabel.getTextSize() / 2;

		canvas.drawText(bigBlindsText,
				rightOfText - paintLabel.measureText(bigBlindsText) / 2,
				top,
				paintLabel);

		Paint paintLabelTwo = new Paint();
		paintLabelTwo.setAntiAlias(true);
		paintLabelTwo.setColor(handTextColor);
		float heightOfTextBigEnough = radiusOfCirle * 0.65f;

		paintLabelTwo.setTextSize(heightOfTextBigEnough);
		paintLabelTwo.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

		int topOfCirlce = heightOfBitmap - radiusOfCirle;
		// The seat label is 0.65 of the circle radius, slightly smaller than the villain's 0.72,
		// and sits 2/5 of its size below the circle centre.
		float top2 = topOfCirlce + paintLabelTwo.getTextSize() * ((float) 2 / (float) 5);
		canvas.drawText(labelText, radiusOfCirle + lineStrokeWidth - paintLabelTwo.measureText(labelText) / 2, top2,
				paintLabelTwo);

		return result;
	}

	/**
	 * Draws the hero badge: the two cards (or two face-down cards), each a quarter of
	 * maxWidthOfHand and standing fully above the bar instead of half behind it, a thinner outline
	 * of 5% instead of 7% of the bar height, shading strips, the stack and the hero's position
	 * label. With maxWidthOfHand 480 the cards are 120 px wide and the bitmap 528 px wide before
	 * doRender scales it back.
	 */
	private Bitmap drawPlayerHand(PreflopHoleCards holeCards, HeroPosition heroPosition, BigDecimal bigBlindsFactor,
			int maxWidthOfHand) {

		int eachCardWidth = maxWidthOfHand / 4;

		Bitmap card1;
		Bitmap card2;
		if (holeCards == null) {
			card1 = cardRenderer.createTurnedOverCard();
			card2 = cardRenderer.createTurnedOverCard();
		} else {
			card1 = cardRenderer.createCard(holeCards.getCard1());
			card2 = cardRenderer.createCard(holeCards.getCard2());
		}

		card1 = bitmapUtil.resizeBitmapWithWidth(card1, eachCardWidth);
		card2 = bitmapUtil.resizeBitmapWithWidth(card2, eachCardWidth);

		int gapBetweenCards = (int) (card1.getWidth() * 0.05);
		int heightOfCardAboveFan = card1.getHeight();
		int widthOfTwoCards = card1.getWidth() * 4;
		int heightOfTriangle = (int) (heightOfCardAboveFan * 2 / 3.2f);
		int radiusOfCirle = (int) (heightOfTriangle * 0.75f);
		// Full card height plus the bar, unlike the half-card height used by the seat badges.
		int heightOfBitmap = heightOfCardAboveFan + heightOfTriangle;
		int lineStrokeWidth = (int) (heightOfTriangle * 0.05f);
		int cornerRadius = (int) (heightOfTriangle * 0.1f);

		Bitmap result = Bitmap.createBitmap((int) (widthOfTwoCards * 1.1f), (int) (heightOfBitmap * 1.1f),
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(result);

		int leftOfCardA = widthOfTwoCards - card1.getWidth() / 2 - card1.getWidth();
		int leftOfCardB = leftOfCardA - gapBetweenCards - card2.getWidth();
		canvas.drawBitmap(card1, leftOfCardA, 0, null);
		canvas.drawBitmap(card2, leftOfCardB, 0, null);

		int rightOfText = leftOfCardA - gapBetweenCards / 2;

		Paint strokePaint = new Paint();
		strokePaint.setStyle(Style.STROKE);
		strokePaint.setStrokeWidth(lineStrokeWidth);
		strokePaint.setColor(handCircleHoleColor);

		Paint fill = new Paint();
		fill.setAntiAlias(true);
		fill.setColor(handCircleHoleFillColor);

		// The bar's top is 7% of the bar height above the cards' bottom edge, so the bar overlaps
		// the cards by that much, while the circle's bottom still reaches the bitmap's content
		// bottom.
		int topOfTriangle = (int) (heightOfBitmap - heightOfTriangle - heightOfTriangle * 0.07f);
		canvas.drawRoundRect(radiusOfCirle + lineStrokeWidth, topOfTriangle, widthOfTwoCards, topOfTriangle
				+ heightOfTriangle, cornerRadius, cornerRadius, fill);

		Paint shadowPaint = new Paint();
		shadowPaint.setColor(Color.BLACK);
		shadowPaint.setAlpha(SHADOW_ALPPHA);
		canvas.drawRoundRect(radiusOfCirle + lineStrokeWidth, topOfTriangle, widthOfTwoCards, topOfTriangle
				+ lineStrokeWidth * 2, cornerRadius, cornerRadius, shadowPaint);
		canvas.drawRoundRect(widthOfTwoCards - lineStrokeWidth * 2, topOfTriangle + lineStrokeWidth * 2,
				widthOfTwoCards, topOfTriangle + heightOfTriangle, cornerRadius, cornerRadius, shadowPaint);

		// draw outline
		canvas.drawRoundRect(radiusOfCirle + lineStrokeWidth, topOfTriangle, widthOfTwoCards, topOfTriangle
				+ heightOfTriangle, cornerRadius, cornerRadius, strokePaint);

		fill.setColor(handCircleHoleFillForwardColor);

		// draw circle
		int topOfCircle = heightOfBitmap - radiusOfCirle;
		canvas.drawCircle(radiusOfCirle + lineStrokeWidth, topOfCircle, radiusOfCirle, fill);
		canvas.drawCircle(radiusOfCirle + lineStrokeWidth, topOfCircle, radiusOfCirle, strokePaint);

		String bigBlindsText = PreflopFormatter.formatBigBlinds(bigBlindsFactor);

		Paint paintBbLabel = new Paint();
		paintBbLabel.setAntiAlias(true);
		paintBbLabel.setColor(handTextColor);
		paintBbLabel.setTextSize(heightOfTriangle * 0.65f);
		paintBbLabel.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		int topOfBigBlindLabel = (int) (topOfTriangle + (heightOfTriangle / 2.5f));
		canvas.drawText(bigBlindsText,
				rightOfText - paintBbLabel.measureText(bigBlindsText) / 2,
				topOfBigBlindLabel + (paintBbLabel.getTextSize() / 2), paintBbLabel);

		Paint paintLabel = new Paint();
		paintLabel.setAntiAlias(true);
		paintLabel.setColor(handTextColor);
		paintLabel.setTextSize(radiusOfCirle * 0.65f);
		paintLabel.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		String labelText = heroPosition.toLabel();
		canvas.drawText(labelText, radiusOfCirle + lineStrokeWidth - paintLabel.measureText(labelText) / 2,
				topOfCircle + paintLabel.getTextSize() * ((float) 2 / (float) 5), paintLabel);

		return result;
	}

	/**
	 * Draws the felt oval inset 7% of the width on each side, from 15% of the height down to the
	 * height minus 1.5 times that top inset, then darkens its upper part with a gradient. The pot
	 * amount, the word POT and the ante label are stacked below the oval's centre line. For 1080 x
	 * 918: oval x 75 to 1005 and y 137 to 712, with baselines at 424, 457 and 504.
	 */
	private RenderedTableLayout drawTable(Canvas canvas, final BigDecimal potSize, Ante ante) {

		int topOfTable = (int) (heightPixels * 0.15);
		int leftOfTable = (int) (widthPixels * 0.07f);

		Paint circlePaint = new Paint();
		circlePaint.setAntiAlias(true);
		circlePaint.setColor(gameTableColorTop);

		final int rightOfOval = widthPixels - leftOfTable;
		final int bottomOfOval = (int) (heightPixels - topOfTable * 1.5);

		canvas.drawOval(leftOfTable, topOfTable, rightOfOval, bottomOfOval, circlePaint);

		// The gradient runs from black at y = 0, not at the oval's top, to transparent at the
		// oval's bottom; the paint alpha of 100 scales the whole shading down further.
		Shader gradiant = new LinearGradient(0, 0, 0, bottomOfOval, 0xff000000, 0x00000000, Shader.TileMode.CLAMP);
		Paint paintGradiant = new Paint();
		paintGradiant.setAntiAlias(true);
		paintGradiant.setShader(gradiant);
		paintGradiant.setAlpha(100);

		canvas.drawOval(leftOfTable, topOfTable, rightOfOval, bottomOfOval, paintGradiant);

		// draw POT

		int heightOfOval = bottomOfOval - topOfTable;
		int horizontalCenterOfCircle = (rightOfOval - leftOfTable) / 2;

		int centerPositionVertical = (int) (topOfTable + (heightOfOval * 0.5f));

		int horizontalCenter = leftOfTable + horizontalCenterOfCircle;

		Paint paintLabelBigBlinds3 = new Paint();

		// The pot amount is 7.5% of the oval height, POT is 70% of that and the ante label 5.5% of
		// the oval height; each baseline sits below the previous one.
		float amountSize = (heightOfOval * 0.075f);

		paintLabelBigBlinds3.setAntiAlias(true);
		paintLabelBigBlinds3.setColor(Color.WHITE);
		paintLabelBigBlinds3.setTextSize(amountSize);
		paintLabelBigBlinds3.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		int topOfPot = (int) (centerPositionVertical);

		String labelText = "POT";
		// The pot is rounded half-up to one decimal before formatting.
		String potSizeText = PreflopFormatter.formatBigBlinds(potSize.setScale(1, BigDecimal.ROUND_HALF_UP));

		float widthOfPotSize = paintLabelBigBlinds3.measureText(potSizeText);
		canvas.drawText(potSizeText,
				horizontalCenter - widthOfPotSize / 2,
				topOfPot,
				paintLabelBigBlinds3);

		Paint paintLabelBigBlinds2 = new Paint();
		float fontSize = (amountSize * 0.7f);
		paintLabelBigBlinds2.setAntiAlias(true);
		paintLabelBigBlinds2.setColor(Color.WHITE);
		paintLabelBigBlinds2.setTextSize(fontSize);
		paintLabelBigBlinds2.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

		float widthOfPotLabel = paintLabelBigBlinds2.measureText(labelText);
		int topOfPotA = (int) (topOfPot + fontSize + (fontSize * 0.1));
		canvas.drawText(labelText,
				horizontalCenter - widthOfPotLabel / 2,
				topOfPotA,
				paintLabelBigBlinds2);

		Paint paintLabelAnte = new Paint();

		float w = (heightOfOval * 0.055f);
		int topOfPotB = (int) (topOfPotA + w + (w * 0.5));

		paintLabelAnte.setAntiAlias(true);
		paintLabelAnte.setColor(Color.WHITE);
		paintLabelAnte.setTextSize(w);
		paintLabelAnte.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
		String anteLabel = ante.getFullLabel();
		canvas.drawText(anteLabel,
				horizontalCenter - paintLabelAnte.measureText(anteLabel) / 2,
				topOfPotB,
				paintLabelAnte);

		// Bounds of the drawn oval.
		RenderedTableLayout layout = new RenderedTableLayout(leftOfTable, topOfTable, rightOfOval, bottomOfOval);

		return layout;
	}

	/**
	 * Converts the ante to big blinds: the value from getAnte() is multiplied by one big blind and
	 * divided by 100, so 10 would give 0.1 bb.
	 */
	private BigDecimal calculateAnteValueFor(Ante ante) {

		int decimalPlaces = 1;

		switch (ante) {

		case BIG_BLIND_ANTE:
		case ZERO_PERCENT:
			decimalPlaces = 0;
			break;

		case TWELVE_POINT_FIVE_PERCENT:
			decimalPlaces = 3;
			break;
		}

		// MathContext counts significant digits, not decimal places: 0 means unlimited precision,
		// the default 1 keeps one digit and 3 keeps three, so a getAnte() of 12.5 would give
		// 0.125.
		MathContext mathContext = new MathContext(decimalPlaces, RoundingMode.HALF_UP);

		double doubleValue = BB_VALUE * ante.getAnte() / 100;

		BigDecimal bigBlindValue = new BigDecimal(doubleValue, mathContext);

		return bigBlindValue;

	}

	/**
	 * Each seat's contribution is the effective stack minus what it has left, so the pot is the
	 * sum of everything put in. Example: 2 players, SHOVE, stack 10, no ante: SB has 9.5 and BB
	 * 9.0 left, giving 0.5 + 1.0 = 1.5. A seat whose stack was set to zero contributes the whole
	 * effective stack.
	 */
	private BigDecimal calculatePotSize(Map<SeatPosition, BigDecimal> bigBlindsBySeatPosition, EffectiveStacksize stacksize) {

		BigDecimal effectiveStackSize = new BigDecimal(stacksize.getStackSize().intValue());
		BigDecimal potSize = new BigDecimal(0);

		for (BigDecimal bigBlinds : bigBlindsBySeatPosition.values()) {
			BigDecimal subtracted = effectiveStackSize.subtract(bigBlinds);
			potSize = potSize.add(subtracted);
		}

		return potSize;
	}

	/**
	 * Computes what every seat has left in big blinds once antes, blinds and the puzzle's action
	 * are taken out. It starts from the effective stack for each seat, subtracts that seat's ante,
	 * then applies the action: blinds only, an all-in villain set to zero, or a 2.5 bb raise by
	 * the villain or the hero. The result has scale 1 and feeds both the badge labels and
	 * calculatePotSize.
	 */
	private Map<SeatPosition, BigDecimal> calculateBbsBySeatPosition(TrainingPuzzle puzzle) {

		TableSize tableSize = puzzle.getKey().getTableSize();

		Map<SeatPosition, BigDecimal> bbsBySeatPosition = getAnteValuesBySeatPosition(puzzle);

		VillainPosition villainPosition = puzzle.getKey().getVillainPosition();

		SeatPosition heroSeatPosition = puzzle.getKey().getHeroPosition().getSeatPosition();

		Integer effectiveStackSize = puzzle.getKey().getStacksize().getStackSize();

		ShoveOrCall shoveOrCall = puzzle.getKey().getShoveOrCall();

		List<SeatPosition> orderedSeatPositions = new ArrayList<SeatPosition>(
				TABLESIZE_TO_SEAT_POSITION_LOOKUP.get(tableSize.getPlayersCount()));

		Map<SeatPosition, BigDecimal> bigBlindsBySeatPosition = new HashMap<SeatPosition, BigDecimal>();

		for (SeatPosition seatPosition : orderedSeatPositions) {

			// Every seat starts from the same effective stack and then loses its ante.
			BigDecimal stackSize = new BigDecimal(effectiveStackSize);

			BigDecimal anteValue = bbsBySeatPosition.get(seatPosition);
			stackSize = stackSize.subtract(anteValue);

			// In SHOVE nobody has acted yet, so only the posted blinds come off.
			if (shoveOrCall == ShoveOrCall.SHOVE) {

				if (seatPosition == SeatPosition.BB) {
					stackSize = stackSize.subtract(new BigDecimal(BB_VALUE));
				} else if (seatPosition == SeatPosition.SB) {
					stackSize = stackSize.subtract(new BigDecimal(SB_VALUE));
				}

			} else if (shoveOrCall == ShoveOrCall.CALL) {

				// In CALL the villain is all in and keeps nothing; its ante and any blind are not
				// deducted separately.
				if (villainPosition.getSeatPosition() == seatPosition) {
					stackSize = BigDecimal.ZERO;
				} else if (seatPosition == SeatPosition.BB) {
					stackSize = stackSize.subtract(new BigDecimal(BB_VALUE));
				} else if (seatPosition == SeatPosition.SB) {
					stackSize = stackSize.subtract(new BigDecimal(SB_VALUE));
				}

			} else if (shoveOrCall == ShoveOrCall.REJAM) {

				// Example with stack 20 and no ante: a BTN villain keeps 20 - 2.5 = 17.5 and an SB
				// villain 20 - 2 - 0.5 = 17.5, 2.5 in total either way; a BB villain would lose
				// 2.5 and then its 1.0 blind.
				if (villainPosition.getSeatPosition() == seatPosition) {

					if (seatPosition == SeatPosition.SB) {
						stackSize = stackSize.subtract(new BigDecimal(2));
					} else {
						stackSize = stackSize.subtract(new BigDecimal(REJAM_BB_VALUE));
					}
				}

				if (seatPosition == SeatPosition.BB) {
					stackSize = stackSize.subtract(new BigDecimal(BB_VALUE));
				} else if (seatPosition == SeatPosition.SB) {
					stackSize = stackSize.subtract(new BigDecimal(SB_VALUE));
				}

			} else if (shoveOrCall == ShoveOrCall.CALL_REJAM) {

				// The hero's 2.5 bb raise, again 2 plus the 0.5 blind when the hero is in the SB.
				if (seatPosition == heroSeatPosition) {

					if (seatPosition == SeatPosition.SB) {
						stackSize = stackSize.subtract(new BigDecimal(2));
					} else {
						stackSize = stackSize.subtract(new BigDecimal(REJAM_BB_VALUE));
					}

				}

				// Zero for the all-in villain replaces any earlier deduction, so a villain in a
				// blind never has its blind taken off separately.
				if (seatPosition == villainPosition.getSeatPosition()) {
					stackSize = BigDecimal.ZERO;
				} else if (seatPosition == SeatPosition.BB) {
					stackSize = stackSize.subtract(new BigDecimal(BB_VALUE));
				} else if (seatPosition == SeatPosition.SB) {
					stackSize = stackSize.subtract(new BigDecimal(SB_VALUE));
				}

			}

			// Scale 1 makes zero stacks compare equal to the zero drawAllIn builds and gives
			// labels such as 17.5 or 0.0.
			stackSize = stackSize.setScale(1, BigDecimal.ROUND_HALF_UP);
			bigBlindsBySeatPosition.put(seatPosition, stackSize);
		}

		return bigBlindsBySeatPosition;
	}
}
