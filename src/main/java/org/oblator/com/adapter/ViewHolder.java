/*
 * Caches a row's child views by id in a SparseArray stored as the row's tag, so findViewById runs
 * at most once per id per row. Later calls return the cached view, cast to the type the caller
 * expects.
 */
package org.oblator.com.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * 适配器holder
 *
 */
public class ViewHolder {
	
	
	/**
	 * 获取View集合
	 * 
	 * @param holder
	 *            Holder标记
	 * @param id
	 *            View的ID
	 * @return View
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View holder, int id) {
		// The row's tag must be empty or already this SparseArray; any other tag object makes this
		// cast fail.
		SparseArray<View> viewHolder = (SparseArray<View>) holder.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			holder.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = holder.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}

}
