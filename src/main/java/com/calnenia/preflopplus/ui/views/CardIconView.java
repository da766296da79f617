/*
 * Draws a small card-style icon: a tinted background shape holding a tinted image, all taken from
 * resource IDs. The attribute constructor reads the three IDs, with defaults, before it calls
 * initView, because initView ends by applying them through customizeView. The setters change IDs
 * later and apply the whole look again.
 */
package com.calnenia.preflopplus.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calnenia.preflopplus.R;

public class CardIconView extends LinearLayout {

    private View type_container;

    /**
     * These fields hold resource IDs, not colours. customizeView turns the tint IDs into
     * ColorStateLists on every call.
     */
    private int backgroundTintResourceId;
    private int typeImageTintResourceId;
    private int typeImageResourceId;

    public CardIconView(Context context) {
        super(context);
        backgroundTintResourceId = R.color.card_icon_view_default_backgroundTintResourceId;
        typeImageTintResourceId = R.color.card_icon_view_default_typeImageTintResourceId;
        typeImageResourceId = R.drawable.widget_card_icon_template_ic_default;
        initView();
    }

    public CardIconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CardIconView, 0, 0);

        try {
            // Indexes follow the CardIconView styleable order: background tint is 0, image is 1
            // and image tint is 2.
            backgroundTintResourceId = array.getResourceId(0, R.color.card_icon_view_default_backgroundTintResourceId);
            typeImageTintResourceId = array.getResourceId(2, R.color.card_icon_view_default_typeImageTintResourceId);
            typeImageResourceId = array.getResourceId(1, R.drawable.widget_card_icon_template_ic_default);
        } finally {
            array.recycle();
        }
        // Must come after the attribute reads, because customizeView uses the three fields.
        initView();
    }

    /**
     * typeImageTintResourceId is left unchanged. Only the background tint and the image are
     * replaced before the view is redrawn.
     */
    public void setCustomResource(int typeResourceId, int backgroundTintResourceId) {
        this.backgroundTintResourceId = backgroundTintResourceId;
        this.typeImageResourceId = typeResourceId;
        customizeView();
    }

    public void setTypeImageResourceId(int typeImageResourceId) {
        this.typeImageResourceId = typeImageResourceId;
        customizeView();
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.widget_layout_card_icon_view, (ViewGroup) this);
        type_container = view.findViewById(R.id.type_container);
        customizeView();
    }

    private void customizeView() {
        // The background drawable is set again on every call, and the tint list is then applied to
        // it.
        type_container.setBackgroundResource(R.drawable.widget_card_type_icon_bg);
        type_container.setBackgroundTintList(getResources().getColorStateList(backgroundTintResourceId));

        ImageView type_image = type_container.findViewById(R.id.type_image);
        type_image.setImageResource(typeImageResourceId);
        type_image.setImageTintList(getResources().getColorStateList(typeImageTintResourceId));
    }

}
