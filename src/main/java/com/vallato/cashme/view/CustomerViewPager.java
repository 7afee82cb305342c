/*
 * A ViewPager subclass with only the two standard constructors, so it behaves exactly like
 * ViewPager and can be inflated from layouts.
 */
package com.vallato.cashme.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class CustomerViewPager extends ViewPager {

	public CustomerViewPager(Context context) {
		super(context);
	}

	public CustomerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
