/*
 * Shows the help screen for the hand EV summary. On create, it fills the layout's text view with
 * fixed HTML: a placeholder explanation and a support contact link. It also turns on link handling
 * so the contact link responds to taps.
 */
package com.calnenia.preflopplus.ui.lines;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;

public class ShowLineCheckHandEvSummaryHelpActivity extends AbstractPreFlopActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView helpText = (TextView) findViewById(R.id.webview);
        helpText.setText(Html.fromHtml("<p>Explanation coming soon!</p>\n\n\n<b>I have more questions. What should I do?</b>\n<p>Please email us at <a href=\"mailto:support@helpdesk.example\">support@helpdesk.example</a>. We will help you as much as we can.</p>\n\n<p>Good luck at the tables!</p>\n"));
        // Without LinkMovementMethod, the anchor from the HTML would be drawn as a link but would
        // not respond to taps.
        helpText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hand_ev_summary_help;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.hand_ev_summary_help_title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }
}
