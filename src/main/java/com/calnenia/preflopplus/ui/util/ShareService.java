/*
 * Starts Android share flows. shareApp sends a plain-text invitation with store links for both
 * mobile platforms. shareImage decorates a bitmap through ShareImageDecorator, exposes the saved
 * file as a FileProvider content URI, and offers it to other apps. Both go through a system
 * chooser so the user picks the receiving app.
 */
package com.calnenia.preflopplus.ui.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

public class ShareService {

    private final String appName;
    private final Activity activity;
    private final ShareImageDecorator shareImageDecorator;

    public ShareService(Activity activity) {
        this.activity = activity;
        this.appName = activity.getString(R.string.app_name);
        // One decorator per service, reused by every shareImage call.
        this.shareImageDecorator = new ShareImageDecorator(activity);
    }

    public void shareApp() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("plain/text");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, appName + " for your mobile device");
        String packageName = activity.getPackageName();
        shareIntent.putExtra(Intent.EXTRA_TEXT,
                "Hi! \n" +
                        "\n" +
                        "Checkout " + appName + " App on the App Store. You might find it super handy for your next poker session. \n" +
                        "\n" +
                        "If you have an Android device then download it here from the Google Play store: https://play.google.com/store/apps/details?id=" + packageName + "\n" +
                        "\n" +
                        "If you have an iOS device then download it here from the Apple App store: https://itunes.apple.com/app/id0000000000?mt=8 \n\n\n"
        );
        activity.startActivity(Intent.createChooser(shareIntent, "Choose your Email client"));
    }

    public void shareImage(Bitmap bitmap){
        // A null bitmap is logged and dropped before any decoration or file work.
        if (bitmap == null) {
            PreFlopPlusLogger.w("Image is empty ... not sharing.");
            return;
        }

        DecoratedImage decoratedImage = shareImageDecorator.decorate(bitmap);

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("image/*");

        // The authority comes from a string resource and must match a FileProvider registered for
        // the app, or getUriForFile throws IllegalArgumentException.
        Uri shareableImagePath = FileProvider.getUriForFile(activity, activity.getString(R.string.fileprovider_authority), decoratedImage.getFile());
        sendIntent.putExtra(Intent.EXTRA_STREAM, shareableImagePath);
        // Lets the receiving app read the content URI without needing its own storage permission.
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(sendIntent, "Share..."));
    }
}
