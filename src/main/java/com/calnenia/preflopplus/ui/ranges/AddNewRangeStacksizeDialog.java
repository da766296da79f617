/*
 * Adds a new stack size, in big blinds, through RangeStacksizeService. Existing sizes are read
 * once at construction and used to reject duplicates. A valid new value is created, the success
 * listener is notified and the dialog closes; otherwise an error stays on the input layout.
 */
package com.calnenia.preflopplus.ui.ranges;

import android.app.Dialog;
import android.content.Context;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.view.Window;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ranges.RangeStacksizeService;
import com.calnenia.preflopplus.util.PreflopGeneralListener;

import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

public class AddNewRangeStacksizeDialog extends Dialog {

    private final RangeStacksizeService rangeStacksizeService;
    private final TextInputEditText bbs_value;
    private final TextInputLayout bbs_value_layout;
    /**
     * Loaded only once in the constructor, so sizes created elsewhere while the dialog is open are
     * not checked.
     */
    private final List<Integer> allBbs;

    /**
     * Called only after a successful create.
     */
    private PreflopGeneralListener onSuccessListener;

    public AddNewRangeStacksizeDialog(Context context, PreflopGeneralListener onSuccessListener) {
        super(context);
        this.onSuccessListener = onSuccessListener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_ranges_add_stacksize_dialog);

        rangeStacksizeService = new RangeStacksizeService(context);
        allBbs = rangeStacksizeService.getAllRangeStacksizeBbs();
        bbs_value_layout = findViewById(R.id.bbs_value_layout);
        bbs_value = findViewById(R.id.bbs_value);
        AppCompatButton create_button = findViewById(R.id.create_button);
        create_button.setText("CREATE");
        create_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createPressed();
            }
        });
    }

    private void createPressed() {
        String bbsString = bbs_value.getText().toString();
        // Cleared first so each press shows only the error for the current input.
        bbs_value_layout.setError(null);
        // toInt returns the default of -1 for empty or non-numeric text, so "abc" gives -1 and
        // "25" gives 25.
        int bbs = NumberUtils.toInt(bbsString, -1);
        // Zero and negative values fall through to the general error together with unparsable
        // text.
        if (bbs > 0) {
            // contains compares boxed Integers by value, so entering 20 when 20 already exists
            // shows the duplicate error.
            if (allBbs.contains(bbs)) {
                bbs_value_layout.setError(getContext().getString(R.string.my_ranges_add_stacksize_duplicate_error));
            } else {
                rangeStacksizeService.create(bbs);
                onSuccessListener.onEvent();
                this.dismiss();
            }
        } else {
            bbs_value_layout.setError(getContext().getString(R.string.my_ranges_add_stacksize_error));
        }
    }
}
