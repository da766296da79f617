/*
 * Renders the bankroll report entry of the main menu in the shared main-screen card layout,
 * filling its icon, title and blurb from fixed resources. A tap does not open the reports screen
 * directly. It hands a listener to PaywallHandler, together with a reports-specific upgrade blurb
 * and the REPORTS event type, and only that listener's onPassedPaywall callback starts
 * ParentReportsActivity. The order comes from the bankroll-reports integer resource.
 */
package com.calnenia.preflopplus.ui.menu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.reports.ParentReportsActivity;
import com.calnenia.preflopplus.ui.util.DefaultOnPaywallEventListener;
import com.calnenia.preflopplus.ui.util.PaywallEventType;
import com.calnenia.preflopplus.ui.util.PaywallHandler;

class MainMenuBankrollReportCardRenderer implements MenuCardRenderer {

    private final int iconResourceId;
    private final int titleResourceId;
    private final int blurbResourceId;
    private Activity activity;
    private final PaywallHandler paywallHandler;
    private final int order;

    public MainMenuBankrollReportCardRenderer(Activity activity) {
        this.activity = activity;
        this.iconResourceId = R.drawable.ic_report;
        this.titleResourceId = R.string.menu_bankroll_report;
        this.blurbResourceId = R.string.menu_bankroll_report_blurb;
        this.paywallHandler = new PaywallHandler(activity);
        // Unlike the generic renderers, this one uses a fixed order resource rather than one
        // passed in by the caller.
        this.order = activity.getResources().getInteger(R.integer.menu_type_order_bankroll_reports);
    }

    public int getOrder() {
        return order;
    }

    @Override
    public void render(View cardView) {
        ImageView icon = cardView.findViewById(R.id.iconResourceId);
        icon.setImageResource(iconResourceId);

        TextView title = cardView.findViewById(R.id.titleResourceId);
        title.setText(titleResourceId);

        TextView blurb = cardView.findViewById(R.id.blurbResourceId);
        blurb.setText(blurbResourceId);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View cardView) {
                // The blurb string is looked up on each tap, not cached, so it follows the
                // activity's current resources.
                paywallHandler.executeWithInstallationTimePaywall(new DefaultOnPaywallEventListener() {
                    @Override
                    public void onPassedPaywall() {
                        // Starting the reports activity only from onPassedPaywall is what keeps
                        // the screen behind the paywall.
                        activity.startActivity(new Intent(activity, ParentReportsActivity.class));
                    }
                }, activity.getString(R.string.dialog_upgrade_custom_blurb_reports), PaywallEventType.REPORTS);
            }
        };
        cardView.findViewById(R.id.card_view).setOnClickListener(listener);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.menu_main_screen_card;
    }

}
