/*
 * Keeps a process-wide list of open screens in one eagerly created singleton. Callers add and
 * remove screens, and finishAllActivity closes every screen still listed.
 */
package org.oblator.com.transaction;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 当前打开的界面
 */
public class AtyContainer {

	private static AtyContainer instance = new AtyContainer();

	private static List<Activity> activityStack = new LinkedList<Activity>();

	private AtyContainer() {
	}

	public static AtyContainer getInstance() {
		return instance;
	}

	public void addActivity(Activity aty) {
		// 已销毁的界面不再保留
		for (Activity a : new LinkedList<Activity>(activityStack)) {
			if (a.isDestroyed()) {
				activityStack.remove(a);
			}
		}
		// Adding the same screen twice keeps a single entry.
		if (!activityStack.contains(aty)) {
			activityStack.add(aty);
		}
	}

	public void removeActivity(Activity aty) {
		activityStack.remove(aty);
	}

	/**
	 * 结束所有界面
	 */
	public void finishAllActivity() {
		List<Activity> list = new LinkedList<Activity>(activityStack);
		// Clears the list first and finishes screens from a copy, so a removeActivity call made
		// while a screen finishes cannot disturb the loop.
		activityStack.clear();
		for (Activity activity : list) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
