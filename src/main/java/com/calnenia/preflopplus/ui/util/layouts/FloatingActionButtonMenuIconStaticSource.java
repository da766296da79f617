/*
 * Holds one drawable resource id given at construction and returns it unchanged on every call,
 * without any lookup or validation.
 */
package com.calnenia.preflopplus.ui.util.layouts;

/**
 * {@link FloatingActionButtonMenuIconSource}s that use a static drawable resource.
 */
public class FloatingActionButtonMenuIconStaticSource  implements FloatingActionButtonMenuIconSource{
	
	private final int drawableResourceId;
	
	public FloatingActionButtonMenuIconStaticSource(int drawableResourceId) {
		this.drawableResourceId = drawableResourceId;
	}
	
	@Override
	public int getDrawableResourceId() {
		return drawableResourceId;
	}
	
}
