/*
 * Opens the live reports with no sessions and checks the no-data card, whose button leads to the
 * bankroll screen. Two cash games and a tournament are then stored directly through
 * PokerSessionService, and the reports are reopened from the navigation drawer so they load them.
 * The test checks the summary, cash and tournament figures, the day-of-week totals toggle, and the
 * bankroll, cash and tournament drill-down screens, each started in turn from the same reports
 * screen. valueAfter finds a figure by flattening a card's texts and taking the one after the
 * label.
 */
package com.calnenia.preflopplus.ui.reports;

import static com.calnenia.preflopplus.ui.bankroll.LiveScreens.clickCard;
import static com.calnenia.preflopplus.ui.bankroll.LiveScreens.next;
import static com.calnenia.preflopplus.ui.bankroll.LiveScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnenia.preflopplus.AppStarter;
import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.BankrollService;
import com.calnenia.preflopplus.bankroll.session.GameType;
import com.calnenia.preflopplus.bankroll.session.PokerSession;
import com.calnenia.preflopplus.bankroll.session.PokerSessionService;
import com.calnenia.preflopplus.bankroll.session.TablesizeType;
import com.calnenia.preflopplus.bankroll.session.TournamentSpeed;
import com.calnenia.preflopplus.bankroll.session.TournamentTag;
import com.calnenia.preflopplus.ui.bankroll.BankrollActivity;
import com.shinobicontrols.charts.ShinobiChart;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The reports, empty and then with two cash games and a tournament, with their drill-down screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsJobTest {

    @Test
    public void reportsSumTheSessionsAndDrillDownIntoCashAndTournaments() {
        Activity menu = AppStarter.start();
        clickCard(menu, menu.getString(R.string.menu_poker_live));
        Activity live = AppStarter.next(menu);
        clickCard(live, live.getString(R.string.menu_bankroll_report));
        ActivityController<ParentReportsActivity> empty = next(live);
        // With nothing recorded, only the no-data card is shown, and its button is the way out to
        // the bankroll screen.
        AppStarter.idleUntil(() -> empty.get().findViewById(R.id.report_parent_no_data_card).isShown(), "the no-data card");
        empty.get().findViewById(R.id.report_parent_no_data_card_open_session_screen).performClick();
        ActivityController<BankrollActivity> bankroll = next(empty.get());

        // Sessions are written through the services, not the forms, so the report figures rest on
        // known amounts and times.
        PokerSessionService sessions = new PokerSessionService(live);
        long bankrollId = new BankrollService(live).fetch().getId();
        PokerSession win = sessions.createCashGame(bankrollId, at(1, 20), "Crown", new BigDecimal("200"), GameType.NLH,
                TablesizeType.values()[1], new BigDecimal("1"), new BigDecimal("2"));
        // A cash game completes with 350 in winnings and a null position; the tournament below
        // passes its finishing place, 3, instead.
        sessions.markCompleted(win.getId(), new BigDecimal("350"), null, at(1, 23));
        PokerSession loss = sessions.createCashGame(bankrollId, at(3, 14), "Star", new BigDecimal("100"), GameType.NLH,
                TablesizeType.values()[1], new BigDecimal("1"), new BigDecimal("2"));
        sessions.markCompleted(loss.getId(), new BigDecimal("40"), null, at(3, 16));
        PokerSession tournament = sessions.createTournamentGame(bankrollId, at(6, 12), "Online", new BigDecimal("55"), GameType.NLH,
                TablesizeType.values()[1], TournamentSpeed.TURBO, Collections.singletonList(TournamentTag.BOUNTY));
        sessions.markCompleted(tournament.getId(), new BigDecimal("300"), 3, at(6, 18));

        ((NavigationView) bankroll.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menu_reports, 0);
        ActivityController<ParentReportsActivity> reportsScreen = next(bankroll.get());
        ParentReportsActivity reports = reportsScreen.get();
        AppStarter.idleUntil(() -> reports.findViewById(R.id.report_parent_chart_day_of_week).isShown(), "the filled reports");
        View summary = reports.findViewById(R.id.report_parent_summary_card);
        // Net is (350 - 200) + (40 - 100) + (300 - 55) = 150 - 60 + 245 = 335.
        assertEquals("$335", valueAfter(summary, live.getString(R.string.report_parent_summary_label_net_result)));
        // The sessions last 3 hours (20 to 23), 2 hours (14 to 16) and 6 hours (12 to 18), 11:00
        // in all.
        assertEquals("11:00", valueAfter(summary, live.getString(R.string.report_parent_summary_label_net_total_duration)));
        // ROI is the net of 335 over total buy-ins of 200 + 100 + 55 = 355, which is 94.4%, shown
        // as 94%.
        assertEquals("94%", valueAfter(summary, live.getString(R.string.report_parent_summary_label_roi)));
        // The cash card only counts the two cash games, 150 - 60 = 90; the tournament card has 300
        // - 55 = 245.
        assertEquals("$90", valueAfter(reports.findViewById(R.id.report_parent_cash_card), live.getString(R.string.report_parent_summary_label_net_result)));
        assertEquals("$245", valueAfter(reports.findViewById(R.id.report_parent_tournament_card), live.getString(R.string.report_parent_summary_label_net_result)));
        assertEquals(2, ((ShinobiChart) reports.findViewById(R.id.bankroll_chart)).getSeries().size());

        View dayCard = reports.findViewById(R.id.report_parent_chart_day_of_week);
        ((Toolbar) dayCard.findViewById(R.id.card_toolbar)).getMenu().performIdentifierAction(R.id.report_parent_day_of_week_totals, 0);
        assertEquals(live.getString(R.string.report_parent_day_of_week_totals_title), text(dayCard, R.id.report_parent_day_of_week_title));

        // Each "more" button starts another activity from the same reports screen, and
        // next(reports) picks up whichever was started last.
        reports.findViewById(R.id.bankroll_button_more).performClick();
        ActivityController<BankrollReportsActivity> chart = next(reports);
        AppStarter.idleUntil(() -> ((ShinobiChart) chart.get().findViewById(R.id.bankroll_reports_chart)).getSeries().size() == 2, "bankroll chart");

        reports.findViewById(R.id.cash_button_more).performClick();
        ActivityController<CashGamesReportsActivity> cash = next(reports);
        AppStarter.idleUntil(() -> cash.get().findViewById(R.id.report_cash_bb_card).isShown(), "cash reports");
        // 90 in cash net over the big blind of 2 gives 45 BB.
        assertEquals("45 BB", valueAfter(cash.get().findViewById(R.id.report_cash_bb_card), live.getString(R.string.report_drill_down_cash_bb_net_result)));
        // NLH ROI for cash is 90 over the 300 bought in, 30%.
        assertEquals("30%", valueAfter(cash.get().findViewById(R.id.report_cash_gametype_card), "NLH ROI"));

        reports.findViewById(R.id.tournament_button_more).performClick();
        ActivityController<TournamentGamesReportsActivity> tournaments = next(reports);
        AppStarter.idleUntil(() -> tournaments.get().findViewById(R.id.report_cash_speed_card).isShown(), "tournament reports");
        assertEquals("$245", valueAfter(tournaments.get().findViewById(R.id.report_cash_speed_card),
                TournamentSpeed.TURBO.getLabel() + " net"));
    }

    /**
     * Builds a time at minute zero of the given January 2024 day and hour, in the default time
     * zone, as a java.util.Date for the services.
     */
    private static java.util.Date at(int dayOfJanuary, int hour) {
        return new DateTime(2024, 1, dayOfJanuary, hour, 0).toDate();
    }

    /** The text shown right after {@code label} in the card (each figure sits below its label). */
    private static String valueAfter(View card, String label) {
        // The texts come out in depth-first child order, so a label is found before the figure
        // laid out after it; when a label appears twice, the first copy is used.
        List<String> texts = new ArrayList<>();
        collect(card, texts);
        int index = texts.indexOf(label);
        // Fails with every text collected when the label is missing or is the last text, since
        // then there is no figure after it.
        assertTrue(label + " in " + texts, index >= 0 && index + 1 < texts.size());
        return texts.get(index + 1);
    }

    /**
     * Walks the tree depth first, visiting a view before its children, and adds the text of every
     * TextView whether it is visible or not.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
