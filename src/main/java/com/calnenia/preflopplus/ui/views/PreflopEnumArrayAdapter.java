/*
 * Spinner adapter for PreflopEnum values that can keep position 0 for a blank choice.
 * getWithDefaultEmpty builds such an adapter by putting a null in front of the values.
 * getCustomView draws null entries with a separate empty layout. getIndexOfWithDefaultEmpty turns
 * a value's index in the original array into its position in the shifted list.
 */
package com.calnenia.preflopplus.ui.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.util.PreflopEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PreflopEnumArrayAdapter<T extends PreflopEnum> extends ArrayAdapter<T> {

    private Context context;
    private T[] values;

    private static final int LAYOUT_ID = R.layout.custom_preflop_enum_spinner_item;
    private static final int EMPTY_LAYOUT_ID = R.layout.empty_custom_preflop_enum_spinner_item;

    /**
     * Example: values [A, B] become [null, A, B], so A sits at position 1 and B at position 2.
     */
    public static <T extends PreflopEnum> PreflopEnumArrayAdapter getWithDefaultEmpty(Context context, T[] values) {
        List<T> enums = new ArrayList(Arrays.asList(values));
        // leading null entry renders as the empty item
        enums.add(0, null);
        // The list is copied into a PreflopEnum array, so the adapter's element type is
        // PreflopEnum rather than T.
        return new PreflopEnumArrayAdapter(context, enums.toArray(new PreflopEnum[0]));
    }

    /**
     * Adds 1 to allow for the leading null. A target that is not found gives -1 + 1 = 0, the empty
     * entry. For example, B in [A, B] gives 2.
     */
    public static <T> int getIndexOfWithDefaultEmpty(T[] values, T target) {
        return Arrays.asList(values).indexOf(target)+1;
    }

    public PreflopEnumArrayAdapter(Context context, T[] values) {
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

        T value = values[position];
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The empty layout has no label to fill, so it is returned as it is. The closed view and
        // the dropdown rows both take this path.
        if (value == null) {
            return inflater.inflate(EMPTY_LAYOUT_ID, parent, false);
        } else {
            View view = inflater.inflate(LAYOUT_ID, parent, false);
            TextView menuLabel = view.findViewById(R.id.custom_simple_spinner_text);
            menuLabel.setText(value.getLabel());
            return view;
        }
    }
}
