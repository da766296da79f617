package com.calnenia.preflopplus.ui.util;

import android.graphics.Bitmap;

import java.io.File;

/**
 * A share image after decoration: the PNG written for sharing (null when it could not be written)
 * and the bitmap it holds.
 */
public class DecoratedImage {

    private final File file;
    private final Bitmap bitmap;

    public DecoratedImage(File file, Bitmap bitmap) {
        this.file = file;
        this.bitmap = bitmap;
    }

    public File getFile() {
        return file;
    }
}
