/*
 * Renames an existing range, reusing the add-dialog layout with the current name prefilled and the
 * button labelled "Rename". A non-blank name is passed to rangeService.update together with the
 * range id, then the completion listener fires and the dialog closes. A blank name shows a
 * rename-specific error instead.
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
import com.calnenia.preflopplus.ranges.RangeService;
import com.calnenia.preflopplus.util.PreflopGeneralListener;

import org.apache.commons.lang3.StringUtils;

/**
 * Dialog for renaming a range.
 */
public class EditRangeDialog extends Dialog {

    private final RangeService rangeService;
    private final TextInputEditText name_field_value;
    private final TextInputLayout name_field_layout;
    /**
     * Only its id and its starting name are read.
     */
    private final DisplayableRange range;

    private PreflopGeneralListener onCompleteListener;

    public EditRangeDialog(Context context, DisplayableRange range, PreflopGeneralListener onCompleteListener) {
        super(context);
        this.range = range;
        this.onCompleteListener = onCompleteListener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_ranges_add_dialog);

        rangeService = new RangeService(context);
        name_field_layout = findViewById(R.id.name_field_layout);
        name_field_value = findViewById(R.id.name_field_value);
        // Prefilled, so pressing Rename without edits writes the same name back.
        name_field_value.setText(range.getName());
        AppCompatButton create_button = findViewById(R.id.create_button);
        create_button.setText("Rename");
        create_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createPressed();
            }
        });
    }

    /**
     * Whitespace-only input counts as blank. The update call returns before the listener fires, so
     * the listener always runs after the rename request.
     */
    private void createPressed() {
        String name = name_field_value.getText().toString();
        if (StringUtils.isBlank(name)) {
            name_field_layout.setError(getContext().getString(R.string.my_ranges_edit_name_error));
        } else {
            name_field_layout.setError(null);
            rangeService.update(range.getId(), name);
            onCompleteListener.onEvent();
            this.dismiss();
        }
    }
}
