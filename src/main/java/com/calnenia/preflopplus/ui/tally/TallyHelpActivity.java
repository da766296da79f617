/*
 * Tally help screen: shows a short HTML note with a mail link and makes that link tappable. The
 * base activity supplies the layout id, title resource and no hamburger menu through the overrides
 * below.
 */
package com.calnenia.preflopplus.ui.tally;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;

public class TallyHelpActivity extends AbstractPreFlopActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The view is a TextView despite its id, so the HTML is rendered as styled text, not
        // loaded as a page.
        TextView webview = (TextView) findViewById(R.id.webview);

        webview.setText(Html.fromHtml("<b>I have more questions. What should i do?</b>\n" +
                "<p>Please email us at <a href=\"mailto:info@helpdesk.example\">info@helpdesk.example</a>. We will help you as much as we can.</p>\n" +
                "<p>Good luck at the tables!</p>\n"));
        // Without LinkMovementMethod the anchor renders but ignores taps.
        webview.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tally_help;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.tally_help_title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        // Returning false keeps the hamburger menu off this screen.
        return false;
    }

}
