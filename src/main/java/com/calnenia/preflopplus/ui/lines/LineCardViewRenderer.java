/*
 * Builds the card view for one street of a line. Each card shows the board cards (3, 4 or 5),
 * villain's range chart for that street, the street title, and hero and villain equity badges
 * tinted by who is ahead. It also shows a delete button and the action rows with EV values. Each
 * street method inflates the same layout and returns null when that street is absent. The method
 * for a later street also reads the earlier streets' cards, so those must be present. In preview
 * mode the delete button is hidden.
 */
package com.calnenia.preflopplus.ui.lines;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.lines.Line;
import com.calnenia.preflopplus.lines.LineAction;
import com.calnenia.preflopplus.lines.LineActionEvent;
import com.calnenia.preflopplus.lines.LineEv;
import com.calnenia.preflopplus.lines.LineFlop;
import com.calnenia.preflopplus.lines.LineRiver;
import com.calnenia.preflopplus.lines.LineTurn;
import com.calnenia.preflopplus.lines.LineVillain;
import com.calnenia.preflopplus.nash.NashHandChartBitmapGenerator;
import com.calnenia.preflopplus.nash.SeatPosition;
import com.calnenia.preflopplus.ui.renderer.CardRenderer;
import com.calnenia.preflopplus.util.PreflopFormatter;

import java.math.BigDecimal;

public class LineCardViewRenderer {

    private final CardRenderer cardRenderer;
    private final NashHandChartBitmapGenerator nashHandChartBitmapGenerator;
    private final Activity activity;
    /**
     * When true, the delete button is hidden on every street card.
     */
    private boolean preview;

    public LineCardViewRenderer(Activity activity, boolean preview) {
        this.activity = activity;
        this.cardRenderer = new CardRenderer(activity);
        this.preview = preview;
        // Range charts are drawn at the pixel width of the show_line_range_width dimension.
        int width = activity.getResources().getDimensionPixelSize(R.dimen.show_line_range_width);
        this.nashHandChartBitmapGenerator = new NashHandChartBitmapGenerator(activity, width);
    }

    public View renderPotSize(BigDecimal potSize) {
        View view = activity.getLayoutInflater().inflate(R.layout.show_line_card_pot_size, null);
        TextView potSizeTextView = (TextView) view.findViewById(R.id.pot_size_value);
        // The BigDecimal pot is converted to double before abbreviation, so formatting works on
        // the double approximation.
        potSizeTextView.setText(
                PreflopFormatter.formatAbbreviatedValue(potSize.doubleValue())
        );
        return view;
    }

    /**
     * Returns null when the line has no river. Otherwise flop and turn are dereferenced without
     * checks, so they must exist.
     */
    public View initializeRiver(Line line) {
        LineVillain villain = line.getVillain();
        LineFlop flop = line.getFlop();
        LineTurn turn = line.getTurn();
        LineRiver river = line.getRiver();
        if (river == null) {
            return null;
        }

        // Inflate
        View streetView = activity.getLayoutInflater().inflate(R.layout.show_line_card_flop_turn_or_river, null);

        // Set the board cards and villain range
        ImageView boardCardView1 = (ImageView)streetView.findViewById(R.id.board_card_1);
        boardCardView1.setImageBitmap(cardRenderer.createCard(flop.getBoardCard1()));
        ImageView boardCardView2 = (ImageView)streetView.findViewById(R.id.board_card_2);
        boardCardView2.setImageBitmap(cardRenderer.createCard(flop.getBoardCard2()));
        ImageView boardCardView3 = (ImageView)streetView.findViewById(R.id.board_card_3);
        boardCardView3.setImageBitmap(cardRenderer.createCard(flop.getBoardCard3()));
        // Board card 4
        ImageView boardCardView4 = (ImageView)streetView.findViewById(R.id.board_card_4);
        // Slots 4 and 5 are made visible here; the flop card leaves these slots as the layout
        // defines them.
        boardCardView4.setVisibility(View.VISIBLE);
        boardCardView4.setImageBitmap(cardRenderer.createCard(turn.getBoardCard4()));
        // Board card 5
        ImageView boardCardView5 = (ImageView)streetView.findViewById(R.id.board_card_5);
        boardCardView5.setVisibility(View.VISIBLE);
        boardCardView5.setImageBitmap(cardRenderer.createCard(river.getBoardCard5()));
        ImageView villainRangeView = (ImageView)streetView.findViewById(R.id.villain_range_chart);
        // The chart shows villain's river range, not the flop or turn range.
        villainRangeView.setImageBitmap(nashHandChartBitmapGenerator.generateChartFor(villain.getRiverRange()));
        TextView streetTitle = (TextView)streetView.findViewById(R.id.show_line_card_label_title);
        streetTitle.setText("RIVER");

        // Equities
        setEquityValues(streetView, line.getHero().getRiverEquity(), line.getVillain().getRiverEquity());

        // Delete button
        View deleteButton = streetView.findViewById(R.id.street_delete_button);
        // The delete button's visibility depends only on the preview flag.
        if (this.preview) {
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }

        // actions
        renderActionEvents(streetView, river.getAction(), line.getHero().getSeatPosition(), line.getHero().getRiverEv());

        return streetView;
    }

    /**
     * Returns null when the line has no turn. The flop is dereferenced without a check, so it must
     * exist.
     */
    public View initializeTurn(Line line) {
        LineVillain villain = line.getVillain();
        LineFlop flop = line.getFlop();
        LineTurn turn = line.getTurn();
        if (turn == null) {
            return null;
        }

        // Inflate
        View streetView = activity.getLayoutInflater().inflate(R.layout.show_line_card_flop_turn_or_river, null);

        // Set the board cards and villain range
        ImageView boardCardView1 = (ImageView)streetView.findViewById(R.id.board_card_1);
        boardCardView1.setImageBitmap(cardRenderer.createCard(flop.getBoardCard1()));
        ImageView boardCardView2 = (ImageView)streetView.findViewById(R.id.board_card_2);
        boardCardView2.setImageBitmap(cardRenderer.createCard(flop.getBoardCard2()));
        ImageView boardCardView3 = (ImageView)streetView.findViewById(R.id.board_card_3);
        boardCardView3.setImageBitmap(cardRenderer.createCard(flop.getBoardCard3()));
        ImageView boardCardView4 = (ImageView)streetView.findViewById(R.id.board_card_4);
        boardCardView4.setVisibility(View.VISIBLE);
        // Shows the turn card in slot 4; slot 5 is left as the layout defines it.
        boardCardView4.setImageBitmap(cardRenderer.createCard(turn.getBoardCard4()));
        ImageView villainRangeView = (ImageView)streetView.findViewById(R.id.villain_range_chart);
        villainRangeView.setImageBitmap(nashHandChartBitmapGenerator.generateChartFor(villain.getTurnRange()));
        TextView streetTitle = (TextView)streetView.findViewById(R.id.show_line_card_label_title);
        streetTitle.setText("TURN");

        // Equities
        setEquityValues(streetView, line.getHero().getTurnEquity(), line.getVillain().getTurnEquity());

        // Delete button
        View deleteButton = streetView.findViewById(R.id.street_delete_button);
        if (this.preview) {
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }

        // actions
        renderActionEvents(streetView, turn.getAction(), line.getHero().getSeatPosition(), line.getHero().getTurnEv());

        return streetView;
    }

    /**
     * Writes both equities as whole-number percentages and tints the badges. For hero 55 and
     * villain 45, hero gets the win tint and villain the lose tint. On a tie, both badges get the
     * lose tint, so 50 vs 50 shows no winner.
     */
    private void setEquityValues(View streetView, int heroEquity, int villainEquity) {

        View heroEquityView = streetView.findViewById(R.id.hero_equity_value_container);
        View villainEquityView = streetView.findViewById(R.id.villain_equity_value_container);

        ((TextView)streetView.findViewById(R.id.hero_equity_value)).setText(heroEquity+"%");
        ((TextView)streetView.findViewById(R.id.villain_equity_value)).setText(villainEquity+"%");

        ColorStateList tintLose = activity.getResources().getColorStateList(R.color.show_line_card_street_equity_lose_tint);
        ColorStateList tintWin = activity.getResources().getColorStateList(R.color.show_line_card_street_equity_win_tint);

        if (heroEquity > villainEquity) {
            heroEquityView.setBackgroundTintList(tintWin);
            villainEquityView.setBackgroundTintList(tintLose);
        } else if (villainEquity > heroEquity) {
            heroEquityView.setBackgroundTintList(tintLose);
            villainEquityView.setBackgroundTintList(tintWin);
        } else {
            heroEquityView.setBackgroundTintList(tintLose);
            villainEquityView.setBackgroundTintList(tintLose);
        }


    }

    /**
     * Returns null when the line has no flop. Only the three flop cards are set; slots 4 and 5 are
     * not touched.
     */
    public View initializeFlop(Line line) {
        LineVillain villain = line.getVillain();
        LineFlop flop = line.getFlop();
        if (flop == null) {
            return null;
        }

        // Inflate
        View streetView = activity.getLayoutInflater().inflate(R.layout.show_line_card_flop_turn_or_river, null);

        // Set the board cards and villain range
        ImageView boardCardView1 = (ImageView)streetView.findViewById(R.id.board_card_1);
        boardCardView1.setImageBitmap(cardRenderer.createCard(flop.getBoardCard1()));
        ImageView boardCardView2 = (ImageView)streetView.findViewById(R.id.board_card_2);
        boardCardView2.setImageBitmap(cardRenderer.createCard(flop.getBoardCard2()));
        ImageView boardCardView3 = (ImageView)streetView.findViewById(R.id.board_card_3);
        boardCardView3.setImageBitmap(cardRenderer.createCard(flop.getBoardCard3()));
        ImageView villainRangeView = (ImageView)streetView.findViewById(R.id.villain_range_chart);
        villainRangeView.setImageBitmap(nashHandChartBitmapGenerator.generateChartFor(villain.getFlopRange()));
        TextView streetTitle = (TextView)streetView.findViewById(R.id.show_line_card_label_title);
        streetTitle.setText("FLOP");

        // Equities
        setEquityValues(streetView, line.getHero().getFlopEquity(), line.getVillain().getFlopEquity());


        // Delete button
        View deleteButton = streetView.findViewById(R.id.street_delete_button);
        if (this.preview) {
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }

        // actions
        renderActionEvents(streetView, flop.getAction(), line.getHero().getSeatPosition(), line.getHero().getFlopEv());

        return streetView;
    }

    /**
     * A null action returns before anything is touched, so the EV badge and action list keep their
     * inflated defaults. When an action is present, ev must be non-null because hasEv is called on
     * it.
     */
    private void renderActionEvents(View parentView, LineAction action, SeatPosition heroPosition, LineEv ev) {
        if (action == null) {
            return;
        }

        // EV
        View container = parentView.findViewById(R.id.show_line_card_ev_top_level_container);
        // The badge is shown only when the EV reports a value. A positive value gets the normal
        // colour; zero or negative gets the negative colour, so an EV of exactly 0 shows the
        // negative tint.
        if (ev.hasEv()) {
            TextView evValue = (TextView) parentView.findViewById(R.id.show_line_card_ev_top_level_value);
            double dValue = ev.doubleValue();
            evValue.setText(ev.getLabel());
            container.setBackgroundTintList(dValue > 0 ?  activity.getResources().getColorStateList(R.color.show_line_check_summary_chart_line_color) : activity.getResources().getColorStateList(R.color.show_line_check_summary_chart_line_color_negative));
            container.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
        }

        // Action container
        ViewGroup actionContainer = (ViewGroup) parentView.findViewById(R.id.action_container);
        // Clears the container so only this action's events are listed.
        actionContainer.removeAllViews();

        // Rows are added in the order getEvents returns them, one inflated row per event.
        for (LineActionEvent event : action.getEvents()) {
            // Create the action event view
            View actionRowView = activity.getLayoutInflater().inflate(R.layout.show_line_card_action_row, null);

            // Seat
            TextView seat = (TextView) actionRowView.findViewById(R.id.show_line_card_action_row_seat);
            seat.setText(event.getSeatPosition().getLabel());

            // Action
            TextView actionTv = (TextView) actionRowView.findViewById(R.id.show_line_card_action_row_action);
            actionTv.setText(event.getActionType().getActionLabel());

            // EV
            TextView evTv = (TextView) actionRowView.findViewById(R.id.show_line_card_action_row_ev);
            // Events without an EV hide their EV column. Otherwise a value above 0 uses the win
            // colour, and 0 or below uses the lose colour.
            if (event.getEv() == null) {
                evTv.setVisibility(View.GONE);
            } else {
                evTv.setVisibility(View.VISIBLE);
                double dValue = event.getEv().doubleValue();
                if (dValue > 0) {
                    evTv.setTextColor(activity.getResources().getColor(R.color.show_line_ev_win));
                } else {
                    evTv.setTextColor(activity.getResources().getColor(R.color.show_line_ev_lose));
                }
                evTv.setText(PreflopFormatter.formatAbbreviatedValue(dValue));
            }

            // Amount
            TextView amountView = (TextView) actionRowView.findViewById(R.id.show_line_card_action_row_amount);
            amountView.setVisibility(View.VISIBLE);
            // The amount is read only for action types that carry one; other rows show empty text.
            if (event.getActionType().isHasAmount()) {
                amountView.setText(PreflopFormatter.formatAbbreviatedValue(event.getAmount().doubleValue()));
            } else {
                amountView.setText("");
            }

            // Hero
            if (event.getSeatPosition().equals(heroPosition)) {
                actionRowView.setBackgroundTintList(activity.getResources().getColorStateList(R.color.show_line_card_action_row_hero_bg));
            }
            actionContainer.addView(actionRowView);
        }
    }
}
