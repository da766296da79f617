/*
 * A section header that inflates a styled TextView and sets it up from XML attributes. The title
 * is upper-cased, the top padding is chosen by is_compressed, and the gravity attribute either
 * centres the text with no side padding or left-aligns it with row padding. setTitleText replaces
 * the title later and parses it as HTML. The code-only constructor keeps the layout's defaults.
 */
package com.calnenia.preflopplus.ui.util.layouts;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnenia.preflopplus.R;

import org.apache.commons.lang3.StringUtils;

public class FlattenedRowSectionHeaderView extends LinearLayout {

	private TextView title_text;

	public FlattenedRowSectionHeaderView(Context context) {
		super(context);
		initView();
	}

	public FlattenedRowSectionHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.FlattenedRowSectionHeaderView, 0, 0);
		initView();
		try {
			String titleText = a
					.getString(R.styleable.FlattenedRowSectionHeaderView_title_text);
			// A blank or missing title keeps the layout's text.
			if (StringUtils.isNotBlank(titleText)) {
				title_text.setText(titleText.toUpperCase());
			}

			boolean isCompressed = a.getBoolean(
					R.styleable.FlattenedRowSectionHeaderView_is_compressed,
					false);

			// We modify the padding so we have to re-apply the old values
			int paddingBottom = title_text.getPaddingBottom();
			int paddingLeft = title_text.getPaddingLeft();
			int paddingRight = title_text.getPaddingRight();
			int paddingTop = title_text.getPaddingTop();

			// Only the top padding comes from the compressed flag; the bottom padding keeps its
			// inflated value.
			if (isCompressed) {
				paddingTop = getResources().getDimensionPixelSize(
						R.dimen.flattened_header_padding_top_compressed);
			} else {
				paddingTop = getResources().getDimensionPixelSize(
						R.dimen.flattened_header_padding_top);
			}

			int gravity = a
					.getInt(R.styleable.FlattenedRowSectionHeaderView_gravity,
							0);
			// The gravity value 1 centres the text with no horizontal padding. Any other value
			// left-aligns it with the row padding on the left and keeps the inflated right
			// padding.
			if (gravity == 1) {
				title_text.setGravity(Gravity.CENTER);
				paddingLeft = 0;
				paddingRight = 0;
			} else {
				paddingLeft = getResources().getDimensionPixelSize(
						R.dimen.flattened_row_padding);
				title_text.setGravity(Gravity.LEFT);
			}

			title_text
					.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

			// Centres the header text view within this container.
			setGravity(Gravity.CENTER);
		} finally {
			a.recycle();
		}
	}

	public void setTitleText(String titleText) {
		// The argument must be non-null. Unlike the XML title it is parsed as HTML, after being
		// upper-cased.
		title_text.setText(Html.fromHtml(titleText.toUpperCase()));
	}

	private void initView() {
		View headerContainer = inflate(getContext(),
				R.layout.widget_layout_flattened_row_section_header, this);
		this.title_text = (TextView) headerContainer
				.findViewById(R.id.widget_layout_flattened_row_section_header_text);
		// The header style is applied at inflation, before any attribute-driven changes.
		title_text.setTextAppearance(getContext(),
				R.style.flattenedRowSectionHeader);
	}
}
