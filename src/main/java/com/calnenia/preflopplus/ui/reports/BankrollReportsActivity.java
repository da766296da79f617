/*
 * Shows the bankroll chart screen. A bankroll passed in the launching intent is kept in a field.
 * Otherwise onResume loads it through BankrollService in a background command and caches it in the
 * same field, so later resumes skip the fetch. The foreground command then hands the bankroll's
 * events to BankrollChartCardInitializer, which draws into the chart view of this activity's
 * layout.
 */
package com.calnenia.preflopplus.ui.reports;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.Bankroll;
import com.calnenia.preflopplus.bankroll.BankrollEvent;
import com.calnenia.preflopplus.bankroll.BankrollService;
import com.calnenia.preflopplus.util.BackgroundCommand;
import com.calnenia.preflopplus.util.ForegroundCommand;
import com.calnenia.preflopplus.util.PreflopAsyncExecutor;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.List;

public class BankrollReportsActivity extends AppCompatActivity {

    /**
     * Extras key under which a Bankroll may be passed in; when it is absent or null, the bankroll
     * is fetched in onResume.
     */
    public static final String BUNDLE_KEY_BANKROLL = "BankrollReportsActivity.BUNDLE_KEY_BANKROLL";

    /**
     * The initializer finds the chart through this activity, so it can only draw after
     * setContentView has run in onCreate.
     */
    private final BankrollChartCardInitializer bankrollChartCardInitializer = new BankrollChartCardInitializer(this);
    public Bankroll bankroll;
    private PreflopAsyncExecutor asyncExecutor = new PreflopAsyncExecutor(this);
    private BankrollService bankrollService = new BankrollService(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bankroll_reports);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Bankroll tempBankroll = (Bankroll) extras.get(BUNDLE_KEY_BANKROLL);
            if (tempBankroll == null) {
                PreFlopPlusLogger.w("No bankroll found in bundle... will need to load");
            } else {
                bankroll = tempBankroll;
                PreFlopPlusLogger.i("Bankroll with id [" + bankroll.getId() + "] found in bundle");

            }

        }

    }


    @Override
    protected void onResume() {
        super.onResume();


        asyncExecutor.execute(new BackgroundCommand<Bankroll>() {
            @Override
            public Bankroll execute() {
                // Fetches only when nothing came in the intent and no earlier resume has loaded a
                // bankroll; the result stays cached in the field.
                if (bankroll == null) {
                    PreFlopPlusLogger.i("No bankroll found yet ... loading now");
                    bankroll = bankrollService.fetch();
                } else {
                    PreFlopPlusLogger.i("Cached Bankroll found ... going straight to rendering!");
                }

                return bankroll;
            }
        }, new ForegroundCommand<Bankroll>() {
            @Override
            public void execute(Bankroll bankroll) {
                // The reverse order does no harm, because the initializer sorts its own copy by
                // timestamp.
                List<BankrollEvent> eventsInReverseChronologicalOrder = bankroll.getEventsInReverseChronologicalOrder();

                bankrollChartCardInitializer.initializeBankrollChart(eventsInReverseChronologicalOrder, R.id.bankroll_reports_chart);
            }
        });

    }
}
