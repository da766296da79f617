/*
 * Spinner adapter in which the closed view and the dropdown rows share one layout, each showing an
 * item's label beside its emoji code. getView and getDropDownView both hand off to getCustomView,
 * which reads straight from the array given to the constructor.
 */
package com.calnenia.preflopplus.ui.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.util.EmojiEnabledModel;

public class EmojiArrayAdapter<T extends EmojiEnabledModel> extends ArrayAdapter<T> {

    private Context context;
    /**
     * Kept so getCustomView can index by position. The same array is also passed to the superclass
     * constructor.
     */
    private T[] values;

    private static final int LAYOUT_ID = R.layout.custom_emoji_spinner_item;

    public EmojiArrayAdapter(Context context, T[] values) {
        super(context, LAYOUT_ID, values);
        this.values = values;
        this.context = context;
    }

    @Override
    public View getDropDownView(int position,
                                View convertView,
                                ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position,
                        View convertView,
                        ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position,
                              View convertView,
                              ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new view is inflated on every call and convertView is not reused. parent only supplies
        // layout params, since attachToRoot is false.
        View view = inflater.inflate(LAYOUT_ID, parent, false);
        // position must lie within values, because nothing here checks the bounds.
        T value = values[position];

        TextView menuLabel = view.findViewById(R.id.custom_simple_spinner_text);
        menuLabel.setText(value.getLabel());

        TextView emojiText = view.findViewById(R.id.custom_simple_spinner_icon);
        emojiText.setText(value.getEmojiCode());

        return view;
    }
}
