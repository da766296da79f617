/*
 * A LinearLayout that inflates a single Button and configures it from XML attributes: text colour,
 * theme, text appearance, alignment and text. The theme value 1 selects dark enabled and disabled
 * backgrounds; any other value selects light ones. setEnabled and the click setters act on the
 * inner button only. initView must run before themeView and the attribute handling, since both use
 * the button field.
 */
package com.calnenia.preflopplus.ui.util.layouts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calnenia.preflopplus.R;

import org.apache.commons.lang3.StringUtils;

public class FlattenedButton extends LinearLayout {

	private Button button;

	/**
	 * 1 means dark; the code-only constructor leaves it at 0, and the XML default is -1, both
	 * giving the light backgrounds.
	 */
	private int theme;

	private int enabledBackgroundResource;

	private int disabledBackgroundResource;

	public FlattenedButton(Context context) {
		super(context);
		initView();
		themeView();
	}

	public FlattenedButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.FlattenedButton, 0, 0);
		try {
			// An ok button gets black text. Otherwise text_color is used, with a translucent black
			// default, before the theme colour below takes over.
			if (a.getBoolean(R.styleable.FlattenedButton_is_ok_button, false)) {
				button.setTextColor(Color.parseColor("#000000"));
			} else {
				int value = a.getColor(
						R.styleable.FlattenedButton_text_color,
						Color.parseColor("#BB000000"));
				button.setTextColor(value);
			}
			this.theme = a.getInt(R.styleable.FlattenedButton_theme, -1);

			themeView();

			// The bold attribute is read as a colour with default 1. Only the value 0 selects the
			// appearance that setBold also uses; anything else selects the normal appearance.
			if (a.getColor(R.styleable.FlattenedButton_bold,1) == 0) {
				button.setTextAppearance(context,
						R.style.flattened_button_text_appearance);

			}else{
				button.setTextAppearance(context,
						R.style.flattened_button_text_appearance_normal);
			}
			
			// 1 is the dark theme
			if (theme == 1) {
				button.setTextColor(getResources().getColor(
						R.color.text_darkmode));
				
			}else{
				button.setTextColor(getResources().getColor(
						R.color.text_normal));
			}
			// Final precedence: an explicit text_color wins unless the button is an ok button;
			// otherwise the theme colour stays.
			if (!a.getBoolean(R.styleable.FlattenedButton_is_ok_button, false)
					&& a.hasValue(R.styleable.FlattenedButton_text_color)) {
				button.setTextColor(a.getColor(
						R.styleable.FlattenedButton_text_color, 0));
			}


			// The left_aligned value 1 aligns the text left and vertically centred, with the row
			// padding on the left; any other value centres it.
			if(a.getColor(R.styleable.FlattenedButton_left_aligned, 0) == 1){
				button.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				button.setPadding(getResources().getDimensionPixelSize(R.dimen.flattened_row_padding), button.getPaddingTop(), button.getPaddingRight(), button.getPaddingBottom());
			}else{
				button.setGravity(Gravity.CENTER);
			}

			String buttonText = a.getString(R.styleable.FlattenedButton_button_text);
			// A blank or missing text keeps whatever the inflated layout defines.
			if (StringUtils.isNotBlank(buttonText)) {
				button.setText(buttonText);
			}
		} finally {
			a.recycle();
		}
	}

	/**
	 * Only the inner button's state and background change; the container's own enabled state is
	 * left untouched.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		setButtonEnabled(enabled);
	}

	public void setBold() {
		button.setTextAppearance(getContext(),
				R.style.flattened_button_text_appearance);
	}

	public void setText(String text) {
		button.setText(text);
	}

	public void setTextColor(int color) {
		button.setTextColor(color);
	}

	public void setButtonClickedListener(OnClickListener onClickListener) {
		button.setOnClickListener(onClickListener);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		button.setOnClickListener(l);
	}

	/**
	 * The background is swapped to match the state before the inner button itself is enabled or
	 * disabled.
	 */
	public void setButtonEnabled(boolean enabled) {
		if (enabled) {
			button.setBackgroundResource(enabledBackgroundResource);
		} else {
			button.setBackgroundResource(disabledBackgroundResource);
		}
		button.setEnabled(enabled);
	}

	private void initView() {
		// inflate attaches the layout to this view, so the lookup searches the container just
		// added.
		View buttonContainerView = inflate(getContext(),
				R.layout.widget_layout_flattened_button, this);
		button = (Button) buttonContainerView
				.findViewById(R.id.flattened_button);
	}

	private void themeView() {
		if (theme == 1) {
			enabledBackgroundResource = R.drawable.widget_layout_flattened_dialog_three_buttons_dark_background;
			disabledBackgroundResource = R.drawable.borderless_button_dark_row_clicked;
		} else {
			enabledBackgroundResource = R.drawable.widget_layout_flattened_dialog_three_buttons_light_background;
			disabledBackgroundResource = R.drawable.borderless_button_light_row_clicked;
		}
		// Always applies the enabled background, whatever the button's current enabled state.
		button.setBackgroundResource(enabledBackgroundResource);
	}

}
