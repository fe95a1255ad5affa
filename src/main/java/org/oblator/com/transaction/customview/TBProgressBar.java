/*
 * Self-contained loading spinner. On construction it adds a single ImageView with the loading
 * drawable and starts the anim_loading animation on it with a linear interpolator, so the speed
 * stays constant. Both constructors run the same setup, so it behaves alike whether created in
 * code or inflated from XML.
 */
package org.oblator.com.transaction.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.oblator.com.R;

public class TBProgressBar extends RelativeLayout {

	public TBProgressBar(Context context) {
		super(context);
		initView(context);
	}

	public TBProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		ImageView view = new ImageView(context);
		view.setImageResource(R.drawable.loading);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		this.addView(view, lp);
		LinearInterpolator interpolator = new LinearInterpolator();
		Animation loadingAnimation = AnimationUtils.loadAnimation(
				context, R.anim.anim_loading);
		loadingAnimation.setInterpolator(interpolator);
		view.startAnimation(loadingAnimation);

	}
}
