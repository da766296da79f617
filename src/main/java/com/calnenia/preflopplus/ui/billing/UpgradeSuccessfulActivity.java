/*
 * Shows a screen confirming a successful upgrade and closes it when the done button is tapped.
 * FreeTrialActivity starts it after a purchase, or when the item is already owned.
 */
package com.calnenia.preflopplus.ui.billing;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.calnenia.preflopplus.R;

public class UpgradeSuccessfulActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upgrade_successful);

        findViewById(R.id.upgrade_successful_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
