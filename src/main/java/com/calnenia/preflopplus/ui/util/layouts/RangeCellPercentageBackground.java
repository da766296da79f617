/*
 * Draws colored bars side by side along the bottom of a view, one per added item, with each bar's
 * width set by the item's fraction and its height by the item's height fraction. Items are kept
 * sorted with opaque ones first, and each add or clear triggers a redraw. With
 * guarantee100PercentFill the widths are scaled so the bars together span the full width.
 */
package com.calnenia.preflopplus.ui.util.layouts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RangeCellPercentageBackground extends View {


    private final List<RangeCellPercentageItem> percentageItems;
    /**
     * When false, fractions map directly to width, so a total under 1 leaves the right side empty.
     */
    private boolean guarantee100PercentFill = false;

    public RangeCellPercentageBackground(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        percentageItems = new ArrayList<>();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawLineIndicator(canvas);
    }

    public void setGuarantee100PercentFill(boolean guarantee100PercentFill) {
        this.guarantee100PercentFill = guarantee100PercentFill;
    }

    public void clearAllItems() {
        percentageItems.clear();
        invalidate();
    }

    public void addPercentage(RangeCellPercentageItem percentageItem) {
        percentageItems.add(percentageItem);
        // Opaque items are drawn before transparent ones
        Collections.sort(percentageItems, new Comparator<RangeCellPercentageItem>() {
            @Override
            public int compare(RangeCellPercentageItem b, RangeCellPercentageItem a) {
                if(a.isTransparent() && b.isTransparent()){
                    return 0;
                } else if(!a.isTransparent() && !b.isTransparent()){
                    return 0;
                } else if(a.isTransparent()){
                    return -1;
                } else {
                    return 1;
                }
            }
        });
        invalidate();
    }

    private void drawLineIndicator(Canvas canvas) {
        float divideBy;
        if (guarantee100PercentFill) {
            float totalPercentage = 0f;
            for (RangeCellPercentageItem percentageItem : percentageItems) {
                totalPercentage += percentageItem.getPercentageFrom0To1();
            }
            // Example: items of 0.2 and 0.3 give a total of 0.5, so they take 40% and 60% of the
            // width, and on a 100 px view they span 0 to 40 and 40 to 100.
            divideBy = totalPercentage;
        } else {
            divideBy = 1.0f;
        }
        float startPosition = 0f;
        for (RangeCellPercentageItem percentageItem : percentageItems) {
            // Zero-width items are skipped before dividing and do not move the start position.
            if (percentageItem.getPercentageFrom0To1() == 0) {
                continue;
            }
            float leftEdgeX1 = startPosition * getWidth();
            startPosition += (percentageItem.getPercentageFrom0To1() / divideBy);
            float endX1 = startPosition * getWidth();
            Paint paint = new Paint();
            paint.setColor(percentageItem.getColor());

            int height = getHeight();
            float left = leftEdgeX1;
            // Bars grow up from the bottom edge: a height of 50 with a height fraction of 0.5
            // gives top 25 and bottom 50.
            int top = height - (int) (height * percentageItem.getPercentageHeightFrom0To1());
            float right = endX1;
            int bottom = height;

            canvas.drawRect(left, top, right, bottom, paint);
        }
    }
}
