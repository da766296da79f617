/*
 * Drag-reorderable list for editing tally items: each row shows an item's label, an on/off switch
 * and its counter with add and remove buttons. Each row holds a Pair of stable id and
 * TallyItemPosition. The switch writes the enabled flag through TallyItemPositionService. The
 * buttons change counters on the shared TallyPosition and save it with TallySessionService. Only
 * items in unlockedTallyItems get working counter buttons.
 */
package com.calnenia.preflopplus.ui.tally;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.tally.TallyItem;
import com.calnenia.preflopplus.tally.TallyItemPosition;
import com.calnenia.preflopplus.tally.TallyItemPositionService;
import com.calnenia.preflopplus.tally.TallyPosition;
import com.calnenia.preflopplus.tally.TallySessionService;
import com.woxthebox.draglistview.DragItemAdapter;

import java.util.ArrayList;
import java.util.Set;

public class TallyItemListAdapter extends DragItemAdapter<Pair<Long, TallyItemPosition>, TallyItemListAdapter.ViewHolder> {

    /**
     * The caller's list is handed to setItemList, so reordering done by the drag library happens
     * in the list the caller holds.
     */
    private final ArrayList<Pair<Long, TallyItemPosition>> list;
    private final int mLayoutId;
    private final int mGrabHandleId;
    private final boolean mDragOnLongPress;
    private final TallyItemPositionService tallyItemPositionService;
    private Context context;
    private TallyPosition tallyPosition;
    private TallySessionService tallySessionService;
    /**
     * Items whose counter buttons get click handlers; all others show hidden, inert buttons.
     */
    private Set<TallyItem> unlockedTallyItems;

    public TallyItemListAdapter(ArrayList<Pair<Long, TallyItemPosition>> list, int grabHandleId, boolean dragOnLongPress, final TallyItemPositionService tallyItemPositionService, Context context,
                                TallyPosition tallyPosition, TallySessionService tallySessionService, Set<TallyItem> unlockedTallyItems) {
        this.list = list;
        this.tallyPosition = tallyPosition;
        this.tallySessionService = tallySessionService;
        this.unlockedTallyItems = unlockedTallyItems;
        this.mLayoutId = R.layout.tally_position_list_item;
        this.mGrabHandleId = grabHandleId;
        this.mDragOnLongPress = dragOnLongPress;
        this.tallyItemPositionService = tallyItemPositionService;
        this.context = context;
        setItemList(list);
    }

    @Override
    public long getUniqueItemId(int position) {
        // The Pair's first value is the stable id the drag library needs to track rows while they
        // move, so ids must be unique within the list.
        return mItemList.get(position).first;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final TallyItemPosition tallyItemPosition = mItemList.get(position).second;
        holder.labelView.setText(tallyItemPosition.getTallyItem().getLabel());
        // The whole Pair is tagged on the row view so code that only has the view can recover
        // which item it shows.
        holder.itemView.setTag(mItemList.get(position));
        // Styling is reapplied on every bind because holders are recycled and may still carry
        // another item's on or off style.
        if (tallyItemPosition.isEnabled()) {
            holder.labelView.setTextAppearance(context, R.style.tally_session_edit_selection_row_label_on);
            holder.rowCounter.setTextAppearance(context, R.style.tally_edit_position_row_counter_on);
        } else {
            holder.labelView.setTextAppearance(context, R.style.tally_session_edit_selection_row_label_off);
            holder.rowCounter.setTextAppearance(context, R.style.tally_edit_position_row_counter_off);
        }
        holder.addButton.setEnabled(tallyItemPosition.isEnabled());
        holder.removeButton.setEnabled(tallyItemPosition.isEnabled());

        // The listener is cleared first because setChecked fires any attached listener; on a
        // recycled holder that would write this row's state into the previous item's
        // TallyItemPosition.
        holder.overlay_switch.setOnCheckedChangeListener(null);
        holder.overlay_switch.setChecked(tallyItemPosition.isEnabled());
        holder.overlay_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is saved at once, so toggling needs no separate save step.
                tallyItemPosition.setEnabled(isChecked);
                tallyItemPositionService.update(tallyItemPosition);
                if (isChecked) {
                    holder.labelView.setTextAppearance(context, R.style.tally_session_edit_selection_row_label_on);
                    holder.rowCounter.setTextAppearance(context, R.style.tally_edit_position_row_counter_on);
                    // The buttons' enabled state follows the switch here and is also set on bind.
                    holder.addButton.setEnabled(true);
                    holder.removeButton.setEnabled(true);
                } else {
                    holder.labelView.setTextAppearance(context, R.style.tally_session_edit_selection_row_label_off);
                    holder.rowCounter.setTextAppearance(context, R.style.tally_edit_position_row_counter_off);
                    holder.addButton.setEnabled(false);
                    holder.removeButton.setEnabled(false);
                }
            }
        });

        // The counter is read fresh on each bind, so changes made elsewhere in the same
        // TallyPosition show up when the row is redrawn.
        long counterValue = tallyPosition.get(tallyItemPosition.getTallyItem());
        holder.rowCounter.setText(String.valueOf(counterValue));

        // Counter buttons are only usable for unlocked tally items
        if (unlockedTallyItems.contains(tallyItemPosition.getTallyItem())) {
            holder.removeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    long counterValue = tallyPosition.get(tallyItemPosition.getTallyItem());
                    // Keeps counters non-negative: at 0 a tap skips decrement and save and shows 0
                    // again, while at 3 it decrements to 2, saves and shows 2.
                    if (counterValue > 0) {
                        // The displayed value is the one decrement returns, not the one read just
                        // before.
                        counterValue = tallyPosition.decrement(tallyItemPosition.getTallyItem());
                        tallySessionService.update(tallyPosition);
                    }
                    holder.rowCounter.setText(String.valueOf(counterValue));
                }
            });
            holder.addButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Increment has no upper guard; the new value is saved before it is displayed.
                    long counterValue = tallyPosition.increment(tallyItemPosition.getTallyItem());
                    tallySessionService.update(tallyPosition);
                    holder.rowCounter.setText(String.valueOf(counterValue));
                }
            });
            // Alpha is set in both branches because a recycled holder may have been hidden by a
            // locked item.
            holder.addButton.setAlpha(1f);
            holder.removeButton.setAlpha(1f);

        } else {
            // Listeners are cleared, not just hidden, so a recycled holder cannot change a locked
            // item through a handler left from an unlocked one.
            holder.addButton.setOnClickListener(null);
            holder.removeButton.setOnClickListener(null);
            // Alpha 0 hides the buttons but keeps their layout space, so rows stay aligned.
            holder.addButton.setAlpha(0f);
            holder.removeButton.setAlpha(0f);
        }

    }

    public class ViewHolder extends DragItemAdapter.ViewHolder {

        public TextView labelView;
        public Switch overlay_switch;
        public View item_layout;
        public TextView rowCounter;
        public View removeButton;
        public View addButton;

        public ViewHolder(final View itemView) {
            // The grab handle id and long-press flag tell the drag library which view starts a
            // drag and how.
            super(itemView, mGrabHandleId, mDragOnLongPress);

            labelView = (TextView) itemView.findViewById(R.id.list_item_text);
            item_layout = itemView.findViewById(R.id.item_layout);
            overlay_switch = (Switch) itemView.findViewById(R.id.overlay_switch);
            rowCounter = (TextView) itemView.findViewById(R.id.tally_edit_position_row_counter);
            removeButton = itemView.findViewById(R.id.ic_edit_tally_remove_button);
            addButton = itemView.findViewById(R.id.ic_edit_tally_add_button);
        }

        /**
         * Row clicks do nothing; only the switch and buttons act.
         */
        @Override
        public void onItemClicked(View view) {

        }

        @Override
        public boolean onItemLongClicked(View view) {
            // Returning true consumes the long click.
            return true;
        }
    }


}
