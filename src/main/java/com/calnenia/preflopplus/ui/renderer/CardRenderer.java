/*
 * Draws playing cards into new ARGB bitmaps. The size of each card comes from the suit image of
 * that card. A face-up card has a rounded background with the suit image in the upper half and the
 * rank label in the lower half. Placeholders stand in when the suit or the rank is unknown.
 * createTurnedOverCard uses the same geometry with a border colour and an inset fill for a
 * face-down card. Every call decodes the suit resource again and returns a fresh bitmap.
 */
package com.calnenia.preflopplus.ui.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.card.PreflopSuit;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

public class CardRenderer {

    /**
     * The card's inner width is 1.5 times the suit image width. The padding and corner factors
     * below are fractions of the suit height or the card width.
     */
    private static final double FACTOR_WIDTH_OF_CARD_FROM_SUIT_IMAGE = 1.5;
    private static final double FACTOR_VERTICAL_PADDING = 0.1;
    private static final double FACTOR_SIDE_PADDING = 0.05;
    private static final double FACTOR_ROUNDED_CORNER = 0.1;

    private final Context context;

    public CardRenderer(Context context) {
        this.context = context;
    }

    /**
     * A null card is replaced by a default-constructed PreflopCard and rendered through the same
     * path. The render time is logged at debug level.
     */
    public Bitmap createCard(PreflopCard card) {
        if (card == null) {
            PreFlopPlusLogger.w("Card to render is null... reverting back to unknown card to render");
            card = new PreflopCard();
        }
        long start = System.currentTimeMillis();
        Bitmap result = doCreateCard(card);
        long finish = System.currentTimeMillis();
        PreFlopPlusLogger.d("Duration to render card [" + (finish - start) + "]ms");
        return result;
    }

    /**
     * Worked example with a 100x120 suit image: inner width 150, vertical padding 12, side padding
     * 7, bitmap 164x276, centre (82,138), corner radius 15. The text size is 108, the suit image
     * is drawn at (32,12), and the rank baseline sits at y 246, below the suit.
     */
    private Bitmap doCreateCard(PreflopCard card) {
        PreflopSuit suit = card.getSuit();
        boolean specifiedSuit = true;
        // With no suit, the diamond image is loaded only to size the card. None of the branches
        // that run for a missing suit ever draw it.
        if (suit == null) {
            suit = PreflopSuit.DIAMOND;
            specifiedSuit = false;
        }
        boolean specifiedDigit = true;
        if (card.getDigit() == null) {
            specifiedDigit = false;
        }

        Bitmap suitImage = loadSuitImage(suit);

        // card
        final int widthOfCard = (int) (suitImage.getWidth() * FACTOR_WIDTH_OF_CARD_FROM_SUIT_IMAGE);
        final int verticalPadding = (int) (suitImage.getHeight() * FACTOR_VERTICAL_PADDING);
        final int sidePadding = (int) (widthOfCard * FACTOR_SIDE_PADDING);

        // card width includes the border.
        final int width = (widthOfCard + sidePadding + sidePadding);
        final int xMiddle = width / 2;

        // The height is three paddings plus two suit heights: one slot for the suit image and one
        // for the rank text.
        final int height = (verticalPadding + suitImage.getHeight() + verticalPadding + suitImage.getHeight() + verticalPadding);
        final int yMiddle = height / 2;

        Bitmap renderedCard = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(renderedCard);
        final float rounding = (float) (widthOfCard * FACTOR_ROUNDED_CORNER);
        Rect rect = new Rect(0, 0, renderedCard.getWidth(), renderedCard.getHeight());
        RectF rectf = new RectF(rect);
        Paint paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.bitmap_card_background));
        canvas.drawRoundRect(rectf, rounding, rounding, paint);

        final int cardNumberTextSize = (int) (suitImage.getHeight() * 0.9);
        final int sidePaddingLeftOfSuit = (xMiddle - (suitImage.getWidth() / 2));

        Paint paintText = new Paint();
        paintText.setTextSize(cardNumberTextSize);
        paintText.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        // Both known: the rank label is drawn in the suit's colour, centred under the suit image.
        if (specifiedDigit && specifiedSuit) {
            final String text = card.getDigit().getLabel();
            final float textWidth = paintText.measureText(text);
            final float startingX = xMiddle - (textWidth / 2);
            paintText.setColor(context.getResources().getColor(suit.getColorResourceId()));
            canvas.drawText(text, startingX, yMiddle + cardNumberTextSize, paintText);

            // suit
            canvas.drawBitmap(suitImage, sidePaddingLeftOfSuit, verticalPadding, null);
        } else if (specifiedDigit) {
            final String text = card.getDigit().getLabel();
            final float textWidth = paintText.measureText(text);
            final float startingX = xMiddle;
            paintText.setColor(getUnspecifiedColor());
            canvas.drawText(text, startingX - (textWidth / 2), yMiddle + cardNumberTextSize, paintText);
            canvas.drawText("-", startingX - (paintText.measureText("-") / 2), yMiddle - (cardNumberTextSize / 3), paintText);
        } else if (specifiedSuit) {
            // suit
            canvas.drawBitmap(suitImage, sidePaddingLeftOfSuit, verticalPadding, null);

            // card number
            final float startingX = xMiddle - (paintText.measureText("-") / 2);
            paintText.setColor(getUnspecifiedColor());
            canvas.drawText("-", startingX, yMiddle + cardNumberTextSize, paintText);
        } else {
            final String text = "?";
            final float textWidth = paintText.measureText(text);
            final float startingX = xMiddle - (textWidth / 2);
            paintText.setColor(getUnspecifiedColor());
            canvas.drawText(text, startingX, yMiddle + cardNumberTextSize, paintText);
        }
        return renderedCard;
    }

    private Bitmap loadSuitImage(PreflopSuit suit) {
        return BitmapFactory.decodeResource(context.getResources(), suit.getImageResourceId());
    }

    private int getUnspecifiedColor() {
        return context.getResources().getColor(R.color.card_suit_color_unspecified);
    }

    /**
     * Takes its dimensions from the heart image, so it matches the size of face-up cards built
     * from images of the same size.
     */
    public Bitmap createTurnedOverCard() {
        Bitmap suitImage = loadSuitImage(PreflopSuit.HEART);

        // card
        final int widthOfCard = (int) (suitImage.getWidth() * FACTOR_WIDTH_OF_CARD_FROM_SUIT_IMAGE);
        final int verticalPadding = (int) (suitImage.getHeight() * FACTOR_VERTICAL_PADDING);
        final int sidePadding = (int) (widthOfCard * FACTOR_SIDE_PADDING);

        // card width includes the border.
        final int width = (widthOfCard + sidePadding + sidePadding);
        final int xMiddle = width / 2;

        final int height = (verticalPadding + suitImage.getHeight() + verticalPadding + suitImage.getHeight() + verticalPadding);
        final int yMiddle = height / 2;

        Bitmap renderedCard = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(renderedCard);
        final float rounding = (float) (widthOfCard * FACTOR_ROUNDED_CORNER);
        Rect rect = new Rect(0, 0, renderedCard.getWidth(), renderedCard.getHeight());
        RectF rectf = new RectF(rect);
        Paint paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.bitmap_unturned_card_border));
        // This first rounded rectangle fills the whole bitmap in the border colour. The fill drawn
        // next covers all of it except an outer ring.
        canvas.drawRoundRect(rectf, rounding, rounding, paint);


        // inset fill, leaving the border visible around it
        float fill = 0.05f;
        // Every inset, top and bottom included, is 5% of the width, so the ring has the same
        // thickness on all sides. For a 164x276 card the inset is 8, giving (8,8,156,268).
        Rect rect2 = new Rect((int) (renderedCard.getWidth() * fill), (int) (renderedCard.getWidth() * fill), renderedCard.getWidth() - (int) (renderedCard.getWidth() * fill), renderedCard.getHeight() - (int) (renderedCard.getWidth() * fill));
        RectF rectf2 = new RectF(rect2);

        paint.setColor(context.getResources().getColor(R.color.bitmap_unturned_card_fill));
        canvas.drawRoundRect(rectf2, rounding, rounding, paint);

        return renderedCard;
    }
}
