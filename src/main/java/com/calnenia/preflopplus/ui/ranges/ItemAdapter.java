/*
 * Backs a drag-reorderable list of range overlays, each item a pair of a Long id and a
 * RangeOverlay. Binding shows the overlay's label, a tinted circle icon and an on/off switch.
 * Flipping the switch writes the new state to both the overlay and RangeOverlayService, then
 * restyles the row in place. Tapping an enabled overlay's icon hands a color choice back through
 * OnColorSelectedListener into the same overlay and icon.
 */
package com.calnenia.preflopplus.ui.ranges;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.NonNull;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.woxthebox.draglistview.DragItemAdapter;

import java.util.ArrayList;

public class ItemAdapter extends DragItemAdapter<Pair<Long, RangeOverlay>, ItemAdapter.ViewHolder> {

    private final int mLayoutId;
    private final int mGrabHandleId;
    private final boolean mDragOnLongPress;

    private final RangeOverlayService rangeOverlayService;

    private final ArrayList<Pair<Long, RangeOverlay>> list;

    private Context context;

    public ItemAdapter(ArrayList<Pair<Long, RangeOverlay>> list, int layoutId, int grabHandleId, boolean dragOnLongPress, RangeOverlayService rangeOverlayService, int disabledColor, Context context) {
        this.list = list;
        this.mLayoutId = layoutId;
        this.mGrabHandleId = grabHandleId;
        this.mDragOnLongPress = dragOnLongPress;
        this.rangeOverlayService = rangeOverlayService;
        this.disabledColor = disabledColor;
        this.context = context;

        // After this call, items are read back through the library's mItemList, so positions in
        // getUniqueItemId and binding refer to that list.
        setItemList(list);
    }

    @Override
    public long getUniqueItemId(int position) {
        return mItemList.get(position).first;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(mLayoutId, parent, false);
        return new ViewHolder(view);
    }

    private int disabledColor;

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final RangeOverlay rangeOverlay = mItemList.get(position).second;
        holder.labelView.setText(rangeOverlay.getHeroAction().getLabel());
        // The whole pair is stored as the row's tag, so code holding only the row view can recover
        // both the id and the overlay.
        holder.itemView.setTag(mItemList.get(position));

        // One color listener is built per bind, tied to this overlay and this holder's icon; the
        // bind-time click handler and the one installed when the switch turns on share it.
        final OnColorSelectedListener onColorSelectedListener = new OnColorSelectedListener(rangeOverlay, holder.list_item_circle_icon);

        // Enabled rows show the overlay's own color and accept icon taps. Disabled rows get
        // disabledColor, the off text style and a null click listener, so the icon does nothing.
        if (rangeOverlay.isEnabled()) {
            holder.list_item_circle_icon.setImageTintList(ColorStateList.valueOf(rangeOverlay.getColor()));
            holder.list_item_circle_icon.setOnClickListener(new SelectColorListener(context, rangeOverlay, onColorSelectedListener));
            holder.labelView.setTextAppearance(context, R.style.my_ranges_range_overlay_selection_row_label_on);
        } else {
            holder.labelView.setTextAppearance(context,R.style.my_ranges_range_overlay_selection_row_label_off);
            holder.list_item_circle_icon.setImageTintList(ColorStateList.valueOf(disabledColor));
            holder.list_item_circle_icon.setOnClickListener(null);
        }

        // Holders are recycled, so the old listener is removed before setChecked; otherwise
        // setChecked would fire the previous binding's listener and toggle a different overlay.
        holder.overlay_switch.setOnCheckedChangeListener(null);
        holder.overlay_switch.setChecked(rangeOverlay.isEnabled());
        holder.overlay_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Repeats the bind-time styling so the row updates without being rebound.
                rangeOverlay.setEnabled(isChecked);
                if (isChecked) {
                    rangeOverlayService.enableAction(rangeOverlay.getHeroAction());
                    holder.list_item_circle_icon.setImageTintList(ColorStateList.valueOf(rangeOverlay.getColor()));
                    holder.list_item_circle_icon.setOnClickListener(new SelectColorListener(context, rangeOverlay, onColorSelectedListener));
                    holder.labelView.setTextAppearance(context, R.style.my_ranges_range_overlay_selection_row_label_on);
                } else {
                    rangeOverlayService.disableAction(rangeOverlay.getHeroAction());
                    holder.list_item_circle_icon.setImageTintList(ColorStateList.valueOf(disabledColor));
                    holder.labelView.setTextAppearance(context, R.style.my_ranges_range_overlay_selection_row_label_off);
                    holder.list_item_circle_icon.setOnClickListener(null);
                }
            }
        });
    }

    /**
     * Non-static so its constructor can pass the adapter's grab handle id and long-press flag to
     * the library holder.
     */
    public class ViewHolder extends DragItemAdapter.ViewHolder {
        public TextView labelView;
        public Switch overlay_switch;
        public ImageView list_item_circle_icon;
        public View item_layout;

        public ViewHolder(final View itemView) {
            super(itemView, mGrabHandleId, mDragOnLongPress);
            labelView = itemView.findViewById(R.id.list_item_text);
            item_layout = itemView.findViewById(R.id.item_layout);
            overlay_switch = itemView.findViewById(R.id.overlay_switch);
            list_item_circle_icon = itemView.findViewById(R.id.list_item_circle_icon);
        }

        /**
         * Taps on the row itself do nothing; only the switch and the icon respond.
         */
        @Override
        public void onItemClicked(View view) {

        }

        @Override
        public boolean onItemLongClicked(View view) {
            return true;
        }

    }
}
