/*
 * Spinner adapter that marks some options as locked. Dropdown rows show the item's toString text,
 * plus a lock icon when the item is in the locked set. The closed spinner shows plain text in a
 * colour chosen by the caller. A tinyLayout flag, fixed at construction, switches both layouts to
 * smaller versions. The locked list becomes a HashSet, so membership uses the items' equals and
 * hashCode, and duplicates collapse.
 */
package com.calnenia.preflopplus.ui.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calnenia.preflopplus.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LockedOptionArrayAdapter<T> extends ArrayAdapter<T> {

    private Context context;
    private T[] values;
    private Set<T> lockedValues;
    private boolean tinyLayout;
    /**
     * A colour value passed to setTextColor, not a resource ID.
     */
    private int textColorOfClosedView;

    private static final int DROPDOWN_LAYOUT_ID = R.layout.locked_item_spinner_item_dropdownview;
    private static final int DROPDOWN_TINY_LAYOUT_ID = R.layout.locked_item_spinner_item_dropdownview_tiny;

    private static final int LAYOUT_ID = R.layout.locked_item_spinner_item;
    private static final int LAYOUT_TINY_ID = R.layout.locked_item_spinner_item_tiny;

    public LockedOptionArrayAdapter(Context context, T[] values, List<T> lockedValues, int textColorOfClosedView) {
        // This shorter constructor always uses the normal-size layouts.
        super(context, DROPDOWN_LAYOUT_ID, values);
        this.values = values;
        this.tinyLayout = false;
        this.context = context;
        // Copied into a set so getDropDownView can check membership in constant time.
        this.lockedValues = new HashSet<>(lockedValues);
        this.textColorOfClosedView = textColorOfClosedView;
    }

    public LockedOptionArrayAdapter(Context context, T[] values, List<T> lockedValues, int textColorOfClosedView, boolean tinyLayout) {
        // The layout passed to the superclass matters only to ArrayAdapter's own inflation. Both
        // overridden methods inflate their layouts themselves.
        super(context, (tinyLayout) ? DROPDOWN_TINY_LAYOUT_ID : DROPDOWN_LAYOUT_ID, values);
        this.values = values;
        this.tinyLayout = tinyLayout;
        this.context = context;
        this.lockedValues = new HashSet<>(lockedValues);
        this.textColorOfClosedView = textColorOfClosedView;
    }

    @Override
    public View getDropDownView(int position,
                                View convertView,
                                ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;
        if (tinyLayout) {
            view = inflater.inflate(DROPDOWN_TINY_LAYOUT_ID, parent, false);
        } else {
            view = inflater.inflate(DROPDOWN_LAYOUT_ID, parent, false);
        }
        T value = values[position];

        TextView menuLabel = view.findViewById(R.id.locked_item_text);
        menuLabel.setText(value.toString());

        View lockIcon = view.findViewById(R.id.lock_icon);

        // Example: with lockedValues {B}, row B shows the lock. Rows A and C hide it with GONE, so
        // the icon takes up no space.
        if (lockedValues.contains(value)) {
            lockIcon.setVisibility(View.VISIBLE);
        } else {
            lockIcon.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public View getView(int position,
                        View convertView,
                        ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * Unlike the dropdown rows, the inflated root itself is cast to TextView, so LAYOUT_ID and
     * LAYOUT_TINY_ID must have a TextView as their root.
     */
    public View getCustomView(int position,
                              View convertView,
                              ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TextView view;
        if (tinyLayout) {
            view = (TextView) inflater.inflate(LAYOUT_TINY_ID, parent, false);
        } else {
            view = (TextView) inflater.inflate(LAYOUT_ID, parent, false);
        }

        // Applied on every inflate, because a new view carries only the colour set in its layout.
        view.setTextColor(textColorOfClosedView);

        T value = values[position];
        view.setText(value.toString());
        return view;
    }
}
