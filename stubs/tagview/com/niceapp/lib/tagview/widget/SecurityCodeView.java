// Stand-in for the tag-view library's SecurityCodeView: a row of boxes for a 4-digit verification code.
package com.niceapp.lib.tagview.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The digits are typed into a hidden EditText laid over the boxes; each box shows one digit.
 * The listener hears inputComplete when the last digit is typed and deleteContent(true) when a
 * digit is removed.
 */
public class SecurityCodeView extends FrameLayout {

	public static final int DIGITS = 4;

	public interface InputCompleteListener {
		void inputComplete();

		void deleteContent(boolean isDelete);
	}

	private final EditText editText;
	private final TextView[] boxes = new TextView[DIGITS];
	private InputCompleteListener inputCompleteListener;
	private int lastLength;

	public SecurityCodeView(Context context) {
		this(context, null);
	}

	public SecurityCodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		float density = getResources().getDisplayMetrics().density;
		int size = Math.round(40 * density);
		int gap = Math.round(6 * density);

		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER);
		for (int i = 0; i < DIGITS; i++) {
			TextView box = new TextView(context);
			box.setGravity(Gravity.CENTER);
			box.setTextSize(20);
			box.setTextColor(Color.BLACK);
			GradientDrawable frame = new GradientDrawable();
			frame.setStroke(Math.max(1, Math.round(density)), Color.GRAY);
			frame.setCornerRadius(3 * density);
			box.setBackground(frame);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.leftMargin = gap;
			lp.rightMargin = gap;
			row.addView(box, lp);
			boxes[i] = box;
		}
		addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));

		editText = new EditText(context);
		editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(DIGITS) });
		editText.setBackground(null);
		editText.setTextColor(Color.TRANSPARENT);
		editText.setCursorVisible(false);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				showDigits(s.toString());
			}
		});
		addView(editText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size, Gravity.CENTER));
	}

	public void setInputCompleteListener(InputCompleteListener listener) {
		inputCompleteListener = listener;
	}

	/** The digits typed so far. */
	public String getEditContent() {
		return editText.getText().toString();
	}

	/** The hidden field that takes the typing. */
	public EditText getEditText() {
		return editText;
	}

	private void showDigits(String text) {
		for (int i = 0; i < DIGITS; i++) {
			boxes[i].setText(i < text.length() ? String.valueOf(text.charAt(i)) : "");
		}
		int length = text.length();
		int before = lastLength;
		lastLength = length;
		if (inputCompleteListener == null) {
			return;
		}
		if (length < before) {
			inputCompleteListener.deleteContent(true);
		} else if (length == DIGITS && before < DIGITS) {
			inputCompleteListener.inputComplete();
		}
	}
}
