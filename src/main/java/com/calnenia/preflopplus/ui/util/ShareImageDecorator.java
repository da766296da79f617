/*
 * Turns a screenshot into a shareable PNG. decorate first builds one watermark strip as wide as
 * the image and decodes two store badges. doDecoration then adds a footer below the image with the
 * badges and a download hint, applyWatermark tiles the strip down the whole result at low opacity,
 * and writeToFile saves it to the external cache. The file and final bitmap are returned together
 * as a DecoratedImage; the file is null when external storage is not mounted. All sizes come from
 * dimension resources read once in the constructor.
 */
package com.calnenia.preflopplus.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Environment;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.renderer.BitmapUtil;
import com.calnenia.preflopplus.util.io.CloseableUtility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class ShareImageDecorator {
    /**
     * Fraction of full opacity used for watermark tiles: 255 * 0.05 = 12.75, which truncates to
     * alpha 12.
     */
    public static final double WATERMARK_OPACITY = 0.05;
    private final int gameTableBackgroundBottom;
    private final String appName;
    private final int badgeHeight;
    private final int sidePadding;
    private final int downloadTextHeight;
    private final int watermarkHeight;
    private final int handTextColor;
    private final BitmapUtil bitmapUtil;
    private final Context context;

    public ShareImageDecorator(Context context) {
        this.context = context;
        this.handTextColor = Color.WHITE;
        this.appName = context.getString(R.string.app_name);
        this.badgeHeight = context.getResources().getDimensionPixelSize(R.dimen.share_metadata_badge_height);
        this.sidePadding = context.getResources().getDimensionPixelSize(R.dimen.share_metadata_padding);
        this.downloadTextHeight = context.getResources().getDimensionPixelSize(R.dimen.share_metadata_download_text_height);
        this.watermarkHeight = context.getResources().getDimensionPixelSize(R.dimen.share_metadata_watermark_height);
        this.gameTableBackgroundBottom = context.getResources().getColor(R.color.training_nash_game_table_background_bottom);
        this.bitmapUtil = new BitmapUtil(context);
    }

    /**
     * bitmap must be non-null; ShareService checks this before calling. The watermark uses the
     * original width, which doDecoration keeps, so each strip spans the full output.
     */
    public DecoratedImage decorate(Bitmap bitmap) {

        Bitmap watermark = this.createWatermark(bitmap.getWidth());

        Bitmap badgeBitmapGooglePlay = BitmapFactory.decodeResource(context.getResources(), R.raw.badge_google_play);
        Bitmap badgeBitmapiTunes = BitmapFactory.decodeResource(context.getResources(), R.raw.badge_itunes);
        Bitmap unwatermarkedImage = doDecoration(bitmap, badgeBitmapGooglePlay, badgeBitmapiTunes);

        Bitmap watermarkedImage = this.applyWatermark(unwatermarkedImage, watermark);

        File file = writeToFile(watermarkedImage);

        return new DecoratedImage(file, watermarkedImage);
    }

    private Bitmap applyWatermark(Bitmap unwatermarkedImage, Bitmap watermark) {
        int width = unwatermarkedImage.getWidth();
        int height = unwatermarkedImage.getHeight();

        Bitmap watermarkedImage = Bitmap.createBitmap(unwatermarkedImage);
        Canvas canvas = new Canvas(watermarkedImage);

        Paint paint = new Paint();
        paint.setAlpha((int) (255 * WATERMARK_OPACITY));

        // xStart is minus a quarter of the width, and the random part adds 0 up to width/2. Each
        // row's offset therefore lies in [-width/4, width/4): for width 800, between -200 and 199,
        // so the name shifts left or right from row to row.
        double xStart = (-1.0 * width) * (1.0 / 4.0);
        int num_tiles_along_x_axis = width / 2;
        // Rows step by the strip height, so the last row can run past the bottom edge, where the
        // canvas clips it.
        for (int y = 0; y < height; y += watermark.getHeight()) {
            int offset_x = (int) ((Math.random() * num_tiles_along_x_axis) + xStart);
            canvas.drawBitmap(watermark, offset_x, y, paint);
        }
        return watermarkedImage;
    }

    private Bitmap createWatermark(int width) {
        // The strip height is padding, text, padding; the new ARGB_8888 bitmap starts transparent,
        // so only the white name is visible when tiled.
        Bitmap aServerLogo = Bitmap.createBitmap(width, sidePadding + watermarkHeight + sidePadding, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(aServerLogo);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setTextSize(watermarkHeight);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        float textWidth = paint.measureText(appName);
        // Centres the name horizontally: width 800 and text width 200 give x = 300. A baseline at
        // the height minus the bottom padding places the text between the paddings.
        float offsetHorizontal = (aServerLogo.getWidth() / 2) - (textWidth / 2);
        canvas.drawText(appName, offsetHorizontal, aServerLogo.getHeight() - sidePadding, paint);
        return aServerLogo;
    }

    private Bitmap doDecoration(Bitmap bitmap, Bitmap badgeBitmapGooglePlay, Bitmap badgeBitmapiTunes) {
        int width = bitmap.getWidth();
        // The footer is the badge height plus one padding above and below, and the output is
        // taller than the input by exactly that amount.
        int metaHeight = sidePadding + badgeHeight + sidePadding;
        int heightOfText = metaHeight;
        int height = bitmap.getHeight() + heightOfText;
        Bitmap bitmapToShare = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapToShare);

        // Fills the whole canvas with the table background so the footer gets that colour; the
        // original image is then drawn over the top part.
        canvas.drawColor(gameTableBackgroundBottom);
        canvas.drawBitmap(bitmap, 0, 0, null);

        Bitmap playStoreBitmapChanged = bitmapUtil.resizeBitmapWithHeight(badgeBitmapGooglePlay, badgeHeight);
        Bitmap iTunesBitmapChanged = bitmapUtil.resizeBitmapWithHeight(badgeBitmapiTunes, badgeHeight);

        // Badges sit bottom-left, one padding from the bottom and left edges, and the second badge
        // starts one padding after the first.
        int offset_y_badges = height - sidePadding - playStoreBitmapChanged.getHeight();
        int offset_x_badges = sidePadding;
        canvas.drawBitmap(playStoreBitmapChanged, offset_x_badges, offset_y_badges, null);
        offset_x_badges += playStoreBitmapChanged.getWidth() + sidePadding;

        canvas.drawBitmap(iTunesBitmapChanged, offset_x_badges, offset_y_badges, null);
        // After this step x is past both badges plus a padding, which is where the hint text
        // starts.
        offset_x_badges = offset_x_badges + iTunesBitmapChanged.getWidth() + sidePadding;

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(handTextColor);
        paint.setTextSize(downloadTextHeight);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        // Division binds first, so the baseline is the footer's vertical middle plus half the text
        // height. For example, metaHeight 100, text height 30 and total height 1100 give 1100 - 50
        // + 15 = 1065.
        int offset_y_download_text = height - (metaHeight) / 2 + downloadTextHeight/2;
        canvas.drawText("Search '" + appName + "'. Free Download.", offset_x_badges, offset_y_download_text, paint);
        return bitmapToShare;
    }

    private File writeToFile(Bitmap bitmap) {

        String state = Environment.getExternalStorageState();
        // The file is written only when external storage is mounted; otherwise the method returns
        // null and nothing is saved.
        if (state.equals(Environment.MEDIA_MOUNTED)) {

            // Getting the external cache directory
            File extStore = context.getExternalCacheDir();

            // Creating a directory in the external cache directory
            File myNewFolder = new File(extStore, "/shared_images");
            myNewFolder.mkdirs();

            // Creating a file for which image will be stored
            File compressedFileForStoringImage = new File(myNewFolder, "shared_" + System.currentTimeMillis() + ".png");

            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(compressedFileForStoringImage);
                // PNG is lossless, so the quality value 100 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            } catch (FileNotFoundException e) {
                // Rethrown unchecked; the stream is still closed in finally on both paths.
                throw new RuntimeException(e);
            } finally {
                CloseableUtility.close(fileOutputStream);
            }
            return compressedFileForStoringImage;
        }

        return null;
    }
}
