/*
 * Edits the date of an existing line. performFirstInit reads the line id and the creation time in
 * milliseconds from the intent extras. onCreate shows that time in the date-time button. The
 * floating button sends the chosen date to the checker service for that line id and closes the
 * screen.
 */
package com.calnenia.preflopplus.ui.lines;

import android.os.Bundle;
import android.view.View;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.lines.LineCheckerService;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.views.PreFlopPlusFormViewDateTimeButton;

import java.util.Date;

import org.joda.time.DateTime;

public class EditLineMetadataActivity extends AbstractPreFlopActivity {

    private final LineCheckerService lineCheckerService = new LineCheckerService(this);

    /**
     * Extra key for the id of the line to edit.
     */
    public static final String BUNDLE_KEY_LINE_ID = "EditLineMetadataActivity.BUNDLE_KEY_LINE_ID";
    /**
     * Extra key for the line's current creation time in epoch milliseconds.
     */
    public static final String BUNDLE_KEY_CREATED_ON_MILLISECONDS = "EditLineMetadataActivity.BUNDLE_KEY_CREATED_ON_MILLISECONDS";

    private long createdOnMilliseconds;
    private long lineId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize the date time spinner
        final PreFlopPlusFormViewDateTimeButton dateTimeButton = (PreFlopPlusFormViewDateTimeButton) findViewById(R.id.new_line_check_date_time_spinner);
        // createdOnMilliseconds is read here, so it must already be filled from the extras by
        // performFirstInit.
        dateTimeButton.setDateTime(new DateTime(new Date(createdOnMilliseconds)));


        View createButton = findViewById(R.id.extended_fab);
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Joda DateTime from the button is converted to a java.util.Date for the
                // service call.
                Date date = dateTimeButton.getDate().toDate();
                lineCheckerService.update(lineId, date);
                EditLineMetadataActivity.this.finish();
            }
        });
    }

    @Override
    protected boolean performFirstInit() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            // -1 is the "missing" default for both extras. A stored value of -1 is therefore
            // indistinguishable from an absent one; for example, a creation time of -1 ms also
            // makes this return false.
            this.lineId = bundle.getLong(BUNDLE_KEY_LINE_ID, -1);
            this.createdOnMilliseconds = bundle.getLong(BUNDLE_KEY_CREATED_ON_MILLISECONDS, -1);
            return this.lineId != -1 && this.createdOnMilliseconds != -1;
        } else {
            return false;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.edit_line_check;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.edit_line_title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }


}
