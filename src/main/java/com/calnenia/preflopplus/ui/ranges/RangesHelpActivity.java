/*
 * Renders a fixed help screen that explains the hero action names, the table position
 * abbreviations and how to turn a chip stack into big blinds. The activity plugs into
 * AbstractPreFlopActivity through three hooks: the layout id, the title string resource and a flag
 * that turns the hamburger off. onCreate first lets the base class run, then builds one HTML
 * string and renders it into a single TextView through Html.fromHtml. Nothing is loaded from
 * resources or the network, so changing the help text means editing the string literal in
 * onCreate.
 */
package com.calnenia.preflopplus.ui.ranges;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;

public class RangesHelpActivity extends AbstractPreFlopActivity {

    /**
     * Hook read by the base class; returning false marks this help page as a screen without the
     * hamburger.
     */
    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class runs first, before the view lookup below.
        super.onCreate(savedInstanceState);

        // Despite the variable name, this is a plain TextView and not a WebView. The ranges_help
        // layout must hold a TextView under R.id.webview, or the cast throws ClassCastException;
        // if the id is missing, the lookup gives null and setText fails.
        TextView webview = (TextView) findViewById(R.id.webview);

        String content = "<h3>Hero Actions</h3>\n" +
                "<p>\n" +
                "<b>OPEN</b><br/>\n" +
                "To be the first to come in with a raise. The forced bets before the flop (blinds) are not included. So you can open the action by making a raise to put pressure on the blinds.\n" +
                "</p>\n" +
                "<p>\n" +
                "<b>OPEN SHOVE</b><br/>\n" +
                "Same as OPEN, except that the first player to bet moves all-in.\n" +
                "</p>\n" +
                "<p>\n" +
                "<b>CALL</b><br/>\n" +
                "Match a bet or match a raise. A betting round ends when all active players have bet an equal amount or everyone folds to a player's bet or raise.\n" +
                "</p>\n" +
                "<p>\n" +
                "<b>THREE BET</b><br/>\n" +
                "The act of putting in the second \u201craise\u201d during any given round of action.\n" +
                "</p>\n" +
                "<p>\n" +
                "<b>THREE BET SHOVE</b><br/>\n" +
                "Same as THREE BET, except that the player to 3-bet moves all-in.\n" +
                "</p>\n" +
                "<p>\n" +
                "<b>THREE BET CALL</b><br/>\n" +
                "When a player 3-bets an opener and then calls if a 4-bet occurs.\n" +
                "</p>\n" +
                "<p>\n" +
                "<b>THREE BET FOLD</b><br/>\n" +
                "When a player 3-bets an opener and then folds if a 4-bet occurs.\n" +
                "</p>\n" +
                "<p>\n" +
                "<b>CALL THREE BET </b><br/>\n" +
                "When the first player opens the pot, then another player 3-bets, and the first player calls that 3-bet.\n" +
                "</p>\n" +
                "<p>\n" +
                "<b>OVERCALL</b><br/>\n" +
                "Used to indicate a call, of any size, made by a player who has already put money in the pot that round. So if a player opens, and then calls on the next opportunity, he or she has overcalled.\n" +
                "</p>\n" +
                "<p>\n" +
                "<b>SQUEEZE</b><br/>\n" +
                "When a player sticks in a large raise pre-flop over top of an initial raiser, followed by one or more callers.\n" +
                "</p>\n" +
                "<p>\n" +
                "<b>LIMP</b><br/>\n" +
                "To bet the absolute minimum needed to stay in a hand. Limping is often used when the small blind simply calls the big blind instead of raising.\n" +
                "</p>\n" +
                "<p>\n" +
                "<b>FOUR BET</b><br/>\n" +
                " When there is a bet, raise, re-raise and yet another raise. The last raise is the 4 bet.\n" +
                "</p>\n" +
                "<p>\n" +
                "<b>FOUR BET SHOVE</b><br/>\n" +
                " When a player opens the pot and another player 3-bets and the first player goes all-in on top.\n" +
                "</p>\n" +
                "<p>\n" +
                "<b>FOUR BET FOLD</b><br/>\n" +
                "When a player opens the pot, another player 3-bets and the first player 4-bets with the intention of folding if another player (villan) 5-bets.\n" +
                "</p>\n" +
                "<p>\n" +
                "<b>LIMP SHOVE</b><br/>\n" +
                "When a player calls the bet Preflop with the intention of going all-in if someone behind them decides to isolate by raising the bet.\n" +
                "</p>\n" +
                "<p>\n" +
                "<b>LIMP RAISE</b><br/>\n" +
                "When a player calls the bet Preflop with the intention of raising if someone behind them decides to isolate by raising the bet.\n" +
                "</p>\n" +
                "<p>\n" +
                "<b>LIMP CALL </b><br/>\n" +
                "When a player calls the bet Preflop with the intention of calling if someone behind them decides to isolate by raising the bet.\n" +
                "</p>\n" +
                "<h3>Position Names </h3>\n" +
                "<p><b>UTG</b>  Under The Gun\n" +
                "</p><p><b>UTG1</b>  Under The Gun + 1\n" +
                "</p><p><b>MP1</b>  Middle Position 1\n" +
                "</p><p><b>MP2 </b> Middle Position 2 or Lojack\n" +
                "</p><p><b>MP3</b>  Middle Position 3 or Hijack\n" +
                "</p><p><b>CO </b> Cutoff\n" +
                "</p><p><b>BTN </b> Button\n" +
                "</p><p><b>SB</b>  Small Blind\n" +
                "</p><p><b>BB</b>  Big Blind\n" +
                "</p>\n" +
                "<h3> How to calculate stacks in bigblinds(bbs) </h3>\n" +
                "<p> Lets say you have stack of 100,000 chips and current level is at 500/1000/100, your stack size divided by big blind for the level, gives your stack in bbs. In this instance, it is 100 bb stack. </p>\n";
        // Html.fromHtml turns the markup into styled text, with bold terms, heading-sized titles
        // and paragraph breaks, which the TextView then shows.
        webview.setText(Html.fromHtml(content));
    }

    @Override
    protected int getScreenTitleResource() {
        // Title string the base class shows for this screen.
        return R.string.ranges_help_title;
    }

    @Override
    protected int getLayoutId() {
        // Layout the base class inflates; it must contain the TextView that onCreate looks up.
        return R.layout.ranges_help;
    }

}
