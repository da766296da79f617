package com.calnenia.preflopplus.ui.util.screenshot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.calnenia.preflopplus.util.io.CloseableUtility;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Captures the activity's window content as a PNG in the app's cache, where the file provider can
 * share it.
 */
public class ScreenshotService {

    private final Activity activity;

    public ScreenshotService(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns null when the window has not been laid out yet or the file cannot be written.
     */
    public File takeScreenshot() {
        View rootView = activity.getWindow().getDecorView().getRootView();
        if (rootView.getWidth() <= 0 || rootView.getHeight() <= 0) {
            PreFlopPlusLogger.w("Screen has no size yet... no screenshot taken");
            return null;
        }

        Bitmap bitmap = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.ARGB_8888);
        rootView.draw(new Canvas(bitmap));

        File folder = new File(activity.getCacheDir(), "screenshots");
        folder.mkdirs();
        File file = new File(folder, "screenshot_" + System.currentTimeMillis() + ".png");

        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            return file;
        } catch (IOException e) {
            PreFlopPlusLogger.w("Failed to write screenshot [" + file + "]", e);
            return null;
        } finally {
            CloseableUtility.close(outputStream);
            bitmap.recycle();
        }
    }
}
