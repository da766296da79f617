/*
 * Supplies a menu label from a string resource, resolved once at construction and upper-cased on
 * each request.
 */
package com.calnenia.preflopplus.ui.util.layouts;

import android.content.Context;

/**
 * {@link FloatingActionButtonMenuStringSource}s that use a static string resource, upper-cased.
 */
public class FabMenuStringAllUppercasedStaticSource  implements FloatingActionButtonMenuStringSource{
	
	private Context context;
	
	private final int stringResourceId;
	
	private final String labelString;
	
	public FabMenuStringAllUppercasedStaticSource(int stringResourceId, Context context) {
		this.context = context;
		this.stringResourceId = stringResourceId;
		// The string is resolved only once, so a later change of configuration does not alter the
		// label.
		this.labelString = context.getString(stringResourceId);
	}
	
	@Override
	public String getLabel() {
		// toUpperCase() without arguments uses the device's default locale.
		return labelString.toUpperCase();
	}
	
}
