/*
 * Shows a confirmation screen once a range has been unlocked, and closes it when the done button
 * is tapped.
 */
package com.calnenia.preflopplus.ui.billing;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.calnenia.preflopplus.R;

public class UnlockRangeSuccessfulActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unlock_range_successful);

        // The layout reuses the upgrade_successful_done button id, so this screen and the upgrade
        // success screen share the same done-button lookup.
        findViewById(R.id.upgrade_successful_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
