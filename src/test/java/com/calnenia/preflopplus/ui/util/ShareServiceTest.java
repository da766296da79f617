/*
 * Checks that ShareService starts nothing for a null image. Also checks that decorating a bitmap
 * writes a PNG file with the same width as the input and a height increased by the badge strip.
 */
package com.calnenia.preflopplus.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.calnenia.preflopplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareServiceTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).get();

    @Test
    public void nothingIsSharedWithoutAnImage() {
        new ShareService(activity).shareImage(null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void decoratedImageAddsTheBadgeStripBelowThePictureAndIsWrittenAsPng() {
        // Storage is reported as mounted before decorate writes its file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DecoratedImage decorated = new ShareImageDecorator(activity).decorate(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));

        // The strip is the padding above and below the badge plus the badge height. For example, 8
        // px padding and a 24 px badge turn the 200 by 100 input into 200 by 140.
        int strip = 2 * activity.getResources().getDimensionPixelSize(R.dimen.share_metadata_padding)
                + activity.getResources().getDimensionPixelSize(R.dimen.share_metadata_badge_height);
        assertTrue(decorated.getFile().getName().endsWith(".png"));
        // Reading the file back checks the saved image rather than only the bitmap in memory.
        Bitmap written = BitmapFactory.decodeFile(decorated.getFile().getPath());
        assertEquals(200, written.getWidth());
        assertEquals(100 + strip, written.getHeight());
    }
}
