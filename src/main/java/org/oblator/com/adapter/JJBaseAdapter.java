/*
 * Base for list adapters that keeps the row data and a context for subclasses. Row count, item and
 * id all come from the list, and getView is left for subclasses to override.
 */
package org.oblator.com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：子类用 list 和 context 绑定每一行
 *
 * @param <T> 每一行的数据
 */
public abstract class JJBaseAdapter<T> extends BaseAdapter {

	protected List<T> list;

	protected Context context;

	public JJBaseAdapter(List<T> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list view asks for no items.
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 子类绑定好 convertView 后返回它
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
