/*
 * A list with one string per row, like its parent, whose constructor takes the context before the
 * list.
 */
package org.oblator.com.adapter;

import android.content.Context;

import java.util.List;

/**
 * 选择列表，每行一个字符串(同 ViewAlertListAdapter)
 */
public class RechargeAdapter extends ViewAlertListAdapter {

	public RechargeAdapter(Context context, List<String> list) {
		super(list, context);
	}
}
