/*
 * Builds three equal-width NumberPicker columns (year, month, day), each starting at today's date,
 * and keeps the day column's range in step with the chosen year and month. Changing the year or
 * month calls updateDays, which re-bounds the day column. The getters read the columns as they
 * currently stand.
 */
package org.oblator.com.transaction.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import java.util.Calendar;

import org.oblator.com.util.Constant;

/**
 * 日期选择器：年、月、日三列，初始为今天
 * <p>
 * The day column is shown only when Constant.date_time is true when the picker is created
 * (callers set it before inflating the dialog); otherwise the picker chooses a year and month.
 * getMonth() is zero-based, as callers add one when they print it.
 */
public class DatePicker extends LinearLayout {

	private static final int YEAR_BEFORE = 60;
	private static final int YEAR_AFTER = 30;

	private NumberPicker yearPicker;
	private NumberPicker monthPicker;
	private NumberPicker dayPicker;

	public DatePicker(Context context) {
		super(context);
		init(context);
	}

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);

		// A current year Y gives the range Y-60 to Y+30.
		yearPicker = addColumn(context, year - YEAR_BEFORE, year + YEAR_AFTER, year);
		monthPicker = addColumn(context, 1, 12, calendar.get(Calendar.MONTH) + 1);
		// The first day range is the current month's length, for example 1 to 30 in a 30-day
		// month.
		dayPicker = addColumn(context, 1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		// Read once here, so changing Constant.date_time later does not show or hide the column.
		dayPicker.setVisibility(Constant.date_time ? VISIBLE : GONE);

		android.widget.NumberPicker.OnValueChangeListener listener =
				new android.widget.NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
				updateDays();
			}
		};
		// The day column gets no listener, since its range depends only on the year and month.
		yearPicker.setOnValueChangedListener(listener);
		monthPicker.setOnValueChangedListener(listener);
	}

	private NumberPicker addColumn(Context context, int min, int max, int value) {
		NumberPicker picker = new NumberPicker(context);
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setValue(value);
		// Keeps the inner text field from taking focus, so values are changed by scrolling rather
		// than typed.
		picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		// Width 0 with weight 1 splits the row evenly among the columns.
		LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		addView(picker, params);
		return picker;
	}

	/** 按所选年月调整当月天数 **/
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		// clear() drops today's time fields, so only the given year, month and day count. Calendar
		// months are zero-based, hence the minus one.
		calendar.clear();
		calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
		int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// The value is lowered before the maximum shrinks. For example, day 31 becomes 29 on
		// switching to February of a leap year.
		if (dayPicker.getValue() > max) {
			dayPicker.setValue(max);
		}
		dayPicker.setMaxValue(max);
	}

	public int getYear() {
		return yearPicker.getValue();
	}

	/** 月份，从0开始 **/
	public int getMonth() {
		return monthPicker.getValue() - 1;
	}

	public int getDay() {
		return dayPicker.getValue();
	}
}
