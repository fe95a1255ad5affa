package org.oblator.com.transaction.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 数字选择器：系统NumberPicker，滚动监听回调本类
 * <p>
 * The nested OnScrollListener hides the platform one, so listeners written against this class
 * receive it as the view; setOnScrollListener(OnScrollListener) forwards the platform's scroll
 * state changes to such a listener.
 */
public class NumberPicker extends android.widget.NumberPicker {

	public interface OnScrollListener {
		/** 停止滚动 */
		int SCROLL_STATE_IDLE = android.widget.NumberPicker.OnScrollListener.SCROLL_STATE_IDLE;
		/** 手指拖动 */
		int SCROLL_STATE_TOUCH_SCROLL = android.widget.NumberPicker.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
		/** 惯性滑动 */
		int SCROLL_STATE_FLING = android.widget.NumberPicker.OnScrollListener.SCROLL_STATE_FLING;

		void onScrollStateChange(NumberPicker view, int scrollState);
	}

	public NumberPicker(Context context) {
		super(context);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setOnScrollListener(final OnScrollListener onScrollListener) {
		if (onScrollListener == null) {
			super.setOnScrollListener(null);
			return;
		}
		super.setOnScrollListener(new android.widget.NumberPicker.OnScrollListener() {
			@Override
			public void onScrollStateChange(android.widget.NumberPicker view, int scrollState) {
				onScrollListener.onScrollStateChange(NumberPicker.this, scrollState);
			}
		});
	}
}
