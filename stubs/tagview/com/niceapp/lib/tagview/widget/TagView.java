// Stand-in for the tag-view library's TagView: the checkable text view that shows one Tag.
package com.niceapp.lib.tagview.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.CompoundButton;

public class TagView extends CompoundButton {

	public TagView(Context context) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		int h = Math.round(10 * density);
		int v = Math.round(5 * density);
		setPadding(h, v, h, v);
		setGravity(Gravity.CENTER);
		setButtonDrawable(null);
		StateListDrawable background = new StateListDrawable();
		background.addState(new int[] { android.R.attr.state_checked }, frame(density, Color.rgb(0xee, 0x55, 0x33)));
		background.addState(new int[0], frame(density, Color.GRAY));
		setBackground(background);
	}

	private static GradientDrawable frame(float density, int color) {
		GradientDrawable d = new GradientDrawable();
		d.setCornerRadius(4 * density);
		d.setStroke(Math.max(1, Math.round(density)), color);
		d.setColor(Color.TRANSPARENT);
		return d;
	}
}
