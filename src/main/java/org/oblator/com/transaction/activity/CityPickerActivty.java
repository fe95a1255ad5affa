/*
 * Shows a dialog with a province column and a city column that depends on it. The province names
 * are read once in onCreate. setCitys rebuilds the city column for the chosen province index, both
 * at start and on every province change. The citys field always holds the array the city column is
 * showing, so onClick can index it with the picker's current value.
 */
package org.oblator.com.transaction.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import org.oblator.com.R;
import org.oblator.com.transaction.view.NumberPicker;

/**
 * 省市选择对话框
 * <p>
 * Two columns, province and city, from res/values/city_picker.xml. "确定" calls the listener with
 * the province and city names and closes; "取消" only closes.
 */
public class CityPickerActivty extends Dialog implements View.OnClickListener {

	public interface OnCityPikerListener {
		void onCityPicker(String provincesString, String cityString);
	}

	private OnCityPikerListener listener;
	private NumberPicker provincePicker;
	private NumberPicker cityPicker;
	private String[] provinces;
	private String[] citys;

	public CityPickerActivty(Context context, OnCityPikerListener listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.city_picker);
		provincePicker = (NumberPicker) findViewById(R.id.city_picker_province);
		cityPicker = (NumberPicker) findViewById(R.id.city_picker_city);
		findViewById(R.id.city_picker_ok).setOnClickListener(this);
		findViewById(R.id.city_picker_cancel).setOnClickListener(this);

		provinces = getContext().getResources().getStringArray(R.array.city_picker_provinces);
		provincePicker.setDisplayedValues(provinces);
		provincePicker.setMinValue(0);
		provincePicker.setMaxValue(provinces.length - 1);
		provincePicker.setValue(0);
		provincePicker.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
				setCitys(newVal);
			}
		});
		setCitys(0);
	}

	/** 显示某省的城市 **/
	private void setCitys(int province) {
		Resources resources = getContext().getResources();
		TypedArray array = resources.obtainTypedArray(R.array.city_picker_cities);
		citys = resources.getStringArray(array.getResourceId(province, 0));
		array.recycle();
		cityPicker.setDisplayedValues(null);
		cityPicker.setMinValue(0);
		cityPicker.setMaxValue(citys.length - 1);
		cityPicker.setDisplayedValues(citys);
		cityPicker.setValue(0);
	}

	@Override
	public void onClick(View v) {
		// Only the OK button passes the current names to the listener. Both buttons close the
		// dialog, because they share this handler.
		if (v.getId() == R.id.city_picker_ok && listener != null) {
			listener.onCityPicker(provinces[provincePicker.getValue()], citys[cityPicker.getValue()]);
		}
		dismiss();
	}
}
