/*
 * Keeps one shared list of activities. addActivity drops destroyed entries and skips duplicates,
 * and exit finishes every listed activity not already finishing, then empties the list.
 */
package org.oblator.com.util;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 退出管理：exit() 关闭加入的所有界面(只关闭界面，不结束进程)
 */
public class ExitManager {

	private List<Activity> activityList = new LinkedList<Activity>();

	private static ExitManager instance;

	private ExitManager() {
	}

	public static ExitManager getInstance() {
		if (instance == null) {
			instance = new ExitManager();
		}
		return instance;
	}

	/**
	 * 添加至Activity队列
	 */
	public void addActivity(Activity activity) {
		// 已销毁的界面不再保留
		for (Activity a : new LinkedList<Activity>(activityList)) {
			if (a.isDestroyed()) {
				activityList.remove(a);
			}
		}
		if (activity != null && !activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	/**
	 * 关闭队列中的所有界面
	 */
	public void exit() {
		// The loop works on a snapshot, and the shared list is empty for anything added from here
		// on.
		List<Activity> list = new LinkedList<Activity>(activityList);
		activityList.clear();
		for (Activity activity : list) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
