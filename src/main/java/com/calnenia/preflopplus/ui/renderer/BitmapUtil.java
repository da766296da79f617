package com.calnenia.preflopplus.ui.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * Scales and crops bitmaps for the renderers and promo screens. Every method returns a new bitmap
 * and leaves its input untouched.
 */
public class BitmapUtil {

    private final Context context;

    public BitmapUtil(Context context) {
        this.context = context;
    }

    /**
     * Scales to the given width, keeping the aspect ratio; the height is at least one pixel.
     */
    public Bitmap resizeBitmapWithWidth(Bitmap bitmap, int width) {
        int targetWidth = Math.max(1, width);
        int targetHeight = Math.max(1, Math.round(bitmap.getHeight() * (targetWidth / (float) bitmap.getWidth())));
        return Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
    }

    /**
     * Scales to the given height, keeping the aspect ratio; the width is at least one pixel.
     */
    public Bitmap resizeBitmapWithHeight(Bitmap bitmap, int height) {
        int targetHeight = Math.max(1, height);
        int targetWidth = Math.max(1, Math.round(bitmap.getWidth() * (targetHeight / (float) bitmap.getHeight())));
        return Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
    }

    /**
     * Fills width by height: scales until both sides are covered, then cuts the overflow equally
     * from both ends (a centre crop).
     */
    public Bitmap cropBitmap(Bitmap bitmap, int width, int height) {
        int targetWidth = Math.max(1, width);
        int targetHeight = Math.max(1, height);
        float scale = Math.max(targetWidth / (float) bitmap.getWidth(), targetHeight / (float) bitmap.getHeight());
        int scaledWidth = Math.max(targetWidth, Math.round(bitmap.getWidth() * scale));
        int scaledHeight = Math.max(targetHeight, Math.round(bitmap.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
        return Bitmap.createBitmap(scaled, (scaledWidth - targetWidth) / 2, (scaledHeight - targetHeight) / 2, targetWidth, targetHeight);
    }

    /**
     * Keeps the largest centred circle; outside it the result is transparent.
     */
    public Bitmap cropToCircle(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return output;
    }
}
