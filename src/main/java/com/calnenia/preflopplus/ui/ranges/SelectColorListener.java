/*
 * Opens a colour picker when the attached view is clicked, starting from the overlay's current
 * colour. Pressing OK turns the chosen int colour into a "#RRGGBB" string, saves it for the
 * overlay's hero action through RangeOverlayService, and passes the same string to the
 * ColorSelectedListener. Pressing Cancel only dismisses the dialog, so nothing is saved and no
 * listener is called.
 */
package com.calnenia.preflopplus.ui.ranges;

import android.content.Context;
import android.view.View;

import com.calnenia.preflopplus.ranges.HeroAction;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import yuku.ambilwarna.AmbilWarnaDialog;

class SelectColorListener implements View.OnClickListener {

    private final Context context;
    private final RangeOverlayService rangeOverlayService;
    private RangeOverlay rangeOverlay;
    private ColorSelectedListener colorSelectedListener;

    SelectColorListener(Context context, RangeOverlay rangeOverlay, ColorSelectedListener colorSelectedListener) {
        // Each listener builds its own RangeOverlayService from the context it was given.
        rangeOverlayService = new RangeOverlayService(context);
        this.context = context;
        this.rangeOverlay = rangeOverlay;
        this.colorSelectedListener = colorSelectedListener;
    }

    @Override
    public void onClick(View view) {
        // initialColor is the initially-selected color to be shown in the rectangle on the left of the arrow.
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(context, rangeOverlay.getColor(), new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
                // cancel was selected by the user
                dialog.getDialog().dismiss();
            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                // The mask drops the alpha byte, and %06X pads to six upper-case hex digits. For
                // example, 0xFF3366CC becomes "#3366CC" and 0xFF0000FF becomes "#0000FF".
                String hexColor = String.format("#%06X", (0xFFFFFF & color));
                HeroAction heroAction = rangeOverlay.getHeroAction();
                PreFlopPlusLogger.i("New color selected for hero action [" + heroAction + "] is [" + hexColor + "]");
                // The colour is saved before the callback runs, and the callback receives the same
                // hex string that was stored.
                rangeOverlayService.saveColorFor(heroAction, hexColor);
                colorSelectedListener.onColorSelected(hexColor);
                dialog.getDialog().dismiss();
            }
        });
        dialog.show();
    }
}
