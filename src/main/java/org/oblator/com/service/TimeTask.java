/*
 * A lazily created singleton that, once started, runs a java.util.Timer ticking every second after
 * a 1 s delay. Each tick broadcasts "action.second". For each of four wait flags in Constant that
 * is set, it also increments the matching counter and broadcasts the new value under
 * "wait_for_time". This class only increments the counters and never resets them.
 */
package org.oblator.com.service;

import android.content.Context;
import android.content.Intent;

import java.util.Timer;
import java.util.TimerTask;

import org.oblator.com.util.Constant;

/**
 * 每秒计时并广播各类等待时间
 */
public class TimeTask {

	private TimeAdder timeAdder;
	private Timer timeAdderTimer;
	/**
	 * Tick period, in milliseconds.
	 */
	private int timeIncrement = 1000;
	public static TimeTask timeTask;
	private Context context;

	public TimeTask(Context context) {
		super();
		this.context = context;
	}



	/**
	 * The context passed on the first call is kept; contexts passed later are ignored.
	 */
	public static TimeTask getInstance(Context context){
		if (timeTask == null){
			timeTask = new TimeTask(context);
		}
		return timeTask;
	}


	/**
	 * Can be called repeatedly: the timer and task are created once, later calls only purge
	 * cancelled tasks, and exceptions are swallowed.
	 */
	public synchronized void startTimerIfNeed() {

		try {
			if (timeAdderTimer == null) {
				timeAdderTimer = new Timer();
			}
			timeAdderTimer.purge();
			if (timeAdder == null) {
				timeAdder = new TimeAdder();
				// Fixed-rate scheduling catches up after a delay, so the counters keep tracking
				// wall-clock seconds.
				timeAdderTimer.scheduleAtFixedRate(timeAdder, 1000, timeIncrement);
			}
		} catch (Exception e) {
		}
	}


	private class TimeAdder extends TimerTask {

		/**
		 * Runs on the Timer's background thread, so the Constant fields and broadcasts are touched
		 * off the main thread.
		 */
		public synchronized void run() {

			try {
				// The value is always 0; this broadcast serves only as a once-per-second tick.
				onBroadcastPerSecond(0);
				if (Constant.waitFor){
					Constant.waitTime ++;
					onBroadcast(Constant.waitTime);
				}

				if (Constant.waitForGG){
					Constant.waitTimeGG ++;
					onBroadcastGG(Constant.waitTimeGG);
				}
				if (Constant.waitForOrderGG){
					Constant.waitTimeOrderGG++;
					onBroadcastPerOrder(Constant.waitTimeOrderGG);
				}
				// For example, if this flag is set for five ticks starting from 0, the counter
				// reaches 5 and broadcasts 1 through 5.
				if (Constant.waitForOrderGGTime){
					Constant.waitTimeOrderTime ++;
					onBroadcasttime(Constant.waitTimeOrderTime);
				}
			} catch (Exception e) {
			}

		}
	}


	private void onBroadcast(long time){
		Intent intent = new Intent();
		intent.setAction("action.waitFor");
		intent.putExtra("wait_for_time", time);
		context.sendBroadcast(intent);
	}

	private void onBroadcastGG(long time){
		Intent intent = new Intent();
		intent.setAction("action.waitForGG");
		intent.putExtra("wait_for_time", time);
		context.sendBroadcast(intent);
	}

	private void onBroadcastPerSecond(long time){
		Intent intent = new Intent();
		intent.setAction("action.second");
		intent.putExtra("wait_for_time", time);
		context.sendBroadcast(intent);
	}

	private void onBroadcastPerOrder(long time){
		Intent intent = new Intent();
		intent.setAction("action.waitTimeOrder");
		intent.putExtra("wait_for_time", time);
		context.sendBroadcast(intent);
	}

	private void onBroadcasttime(long time){
		Intent intent = new Intent();
		intent.setAction("action.waitForOrderGGTime");
		intent.putExtra("wait_for_time", time);
		context.sendBroadcast(intent);
	}


}
