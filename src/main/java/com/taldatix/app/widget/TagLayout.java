/*
 * A ViewGroup that can be inflated from XML. Measuring uses ViewGroup's default, and onLayout
 * assigns no positions to the children.
 */
package com.taldatix.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class TagLayout extends ViewGroup {
	public TagLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public TagLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int count = this.getChildCount();
		for(int i = 0; i < count; ++i){

		}
	}

	@Override
	protected void onLayout(boolean isChanged, int l, int t, int r, int b){

	}
}
