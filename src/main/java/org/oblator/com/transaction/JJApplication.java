/*
 * Sets up process-wide services at start: an optional backend override, xUtils, the image loader
 * and the crash handler. It also offers toast helpers that any thread can call, and it runs the
 * trip's track correction. startTrace stores the order and schedules traceRunnable on the main
 * handler every TRACE_INTERVAL. Each run reads the order's stored points and sends them to the
 * AMap trace service; when that returns, onRectification rewrites the corrected points and
 * broadcasts the distance. stopTrace clears the order, which ends the loop, then corrects one last
 * time.
 */
package org.oblator.com.transaction;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.trace.LBSTraceClient;
import com.amap.api.trace.TraceListener;
import com.amap.api.trace.TraceLocation;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.oblator.com.db.xDaoDb;
import org.oblator.com.entity.DBTraceLocationTable;
import org.oblator.com.entity.Rectification;
import org.oblator.com.util.Constant;
import org.oblator.com.util.CrashHandler;
import org.xutils.x;

/**
 * Application：初始化 xUtils、图片加载、崩溃日志；提示信息；代驾轨迹纠偏
 */
public class JJApplication extends Application {

	/**
	 * Set in onCreate and null before then, which is why showMessage checks it.
	 */
	private static JJApplication instance;

	/** 主线程 Handler，子线程的提示也在主线程显示 **/
	private static Handler handler;

	/** 轨迹纠偏 **/
	private LBSTraceClient lbsTraceClient;
	/** 正在记录轨迹的订单，null 为没有 **/
	private String traceOrderId;
	/** 1 计程 0 一口价 **/
	private int traceTag;
	/** 纠偏请求的编号 **/
	private int lineId = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Created before anything that might post a toast from a worker thread.
		handler = new Handler(Looper.getMainLooper());
		// 后台地址可由系统属性 oblator.backend 指定，socket 也连到同一台机器
		if (System.getProperty("oblator.backend") != null) {
			Constant.WebServiceURL = System.getProperty("oblator.backend");
			// Only the host is taken from the URL, so the socket keeps its own port from
			// Constant.socket_dk.
			Constant.socket_url = Uri.parse(Constant.WebServiceURL).getHost();
		}
		x.Ext.init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		CrashHandler.getInstance().init(this);
		// 上传以前的崩溃日志
		CrashHandler.getInstance().readTxt();
	}

	public static JJApplication getInstance() {
		return instance;
	}

	/**
	 * 提示信息，任何线程都可调用
	 */
	public static void showMessage(final String msg) {
		// Does nothing if onCreate has not run yet.
		if (instance == null)
			return;
		// On the main thread the toast is shown at once. From any other thread it is posted to the
		// main looper, because a Toast needs a Looper thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(instance, msg, Toast.LENGTH_SHORT).show();
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(instance, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * 请求失败(没有返回数据)时的提示
	 */
	public static void showMessage() {
		showMessage("请检查网络");
	}

	/**
	 * 轨迹纠偏客户端
	 */
	public LBSTraceClient getLBSInstance() {
		// Created on first use and reused after that.
		if (lbsTraceClient == null)
			lbsTraceClient = LBSTraceClient.getInstance(this);
		return lbsTraceClient;
	}

	/**
	 * 代驾出发：记下订单，定位点由 MapLocation 存入 DBTraceLocationTable，
	 * 行驶中每 TRACE_INTERVAL 毫秒纠偏一次(见 stopTrace)
	 * @param tag 1 计程 0 一口价
	 * @param orderId 订单ID
	 */
	public void startTrace(int tag, String orderId) {
		traceTag = tag;
		traceOrderId = orderId;
		// Removing any pending run first means a second startTrace call does not start a second
		// loop. The first correction comes one interval later, not at once.
		handler.removeCallbacks(traceRunnable);
		handler.postDelayed(traceRunnable, TRACE_INTERVAL);
	}

	/** 行驶中纠偏的间隔 **/
	public static final long TRACE_INTERVAL = 10 * 1000;

	private final Runnable traceRunnable = new Runnable() {
		@Override
		public void run() {
			// Reschedules itself only while an order is set, so once stopTrace sets traceOrderId
			// to null the loop ends at its next run.
			if (traceOrderId != null) {
				onTrace(JJApplication.this, traceOrderId, traceTag);
				handler.postDelayed(this, TRACE_INTERVAL);
			}
		}
	};

	/**
	 * 结束代驾：最后纠偏一次并停止。没有开始或已经结束时不做任何事
	 */
	public void stopTrace(Context ctx) {
		if (traceOrderId == null)
			return;
		// Takes copies before clearing the fields, so this final correction uses the order that
		// was being traced.
		final String orderId = traceOrderId;
		final int tag = traceTag;
		traceOrderId = null;
		handler.removeCallbacks(traceRunnable);
		onTrace(ctx, orderId, tag);
	}

	/**
	 * 把本订单记录的定位点纠偏，纠偏后的点存为 Rectification，
	 * 并广播 "action.refreshFriend" 纠偏后的总里程(米)
	 */
	private void onTrace(Context ctx, final String orderId, final int tag) {
		// Uses the application context, so the broadcast sent later from the callback does not
		// keep the calling screen alive.
		final Context context = ctx.getApplicationContext();

		List<DBTraceLocationTable> rows = xDaoDb.getInstance().query("orderId", orderId, DBTraceLocationTable.class);
		// With fewer than two stored points there is no track to correct, and nothing is
		// broadcast.
		if (rows == null || rows.size() < 2)
			return;
		// 第一条记录的里程是从出发点(未存记录)到它的一段
		final float lead = rows.get(0).getSum_distance();
		List<TraceLocation> traceList = new ArrayList<TraceLocation>();
		for (DBTraceLocationTable t : rows) {
			TraceLocation location = new TraceLocation();
			location.setBearing(t.getBearing());
			location.setLatitude(t.getLat());
			location.setLongitude(t.getLng());
			location.setSpeed(t.getSpeed());
			location.setTime(t.getTime());
			traceList.add(location);
		}
		// Failures and progress reports are ignored; only onFinished with points writes anything,
		// so a failed request leaves the last stored result and distance in place.
		getLBSInstance().queryProcessedTrace(++lineId, traceList, LBSTraceClient.TYPE_AMAP, new TraceListener() {

			@Override
			public void onRequestFailed(int lineID, String errorInfo) {
			}

			@Override
			public void onTraceProcessing(int lineID, int index, List<LatLng> segments) {
			}

			@Override
			public void onFinished(int lineID, List<LatLng> linepoints, int distance, int waitingtime) {
				if (linepoints == null || linepoints.isEmpty())
					return;
				onRectification(context, orderId, tag, lead, linepoints);
			}
		});
	}

	/**
	 * 存纠偏后的点并广播总里程
	 */
	private void onRectification(Context context, String orderId, int tag, float lead, List<LatLng> linepoints) {
		// 重新纠偏时替换本订单以前的结果
		xDaoDb.getInstance().delete(Rectification.class, orderId, tag);
		// Starts from lead and adds the straight-line distance between each pair of consecutive
		// corrected points. For example, with lead 120 m, 300 m from point 0 to 1 and 250 m from 1
		// to 2, the stored sums are 120, 420 and 670.
		float sumDistance = lead;
		for (int i = 0; i < linepoints.size(); i++) {
			LatLng l = linepoints.get(i);
			if (i != 0) {
				sumDistance += AMapUtils.calculateLineDistance(linepoints.get(i - 1), l);
			}
			Rectification rectification = new Rectification();
			rectification.setOrderId(orderId);
			rectification.setTag(tag);
			rectification.setLat(l.latitude);
			rectification.setLng(l.longitude);
			rectification.setSumDistance(sumDistance);
			xDaoDb.getInstance().baseInsert(rectification);
		}
		// 纠偏后的里程代替原始点的直线距离，原始点只留最后一个
		Constant.newSumDistance = sumDistance;
		// With zero or one point, the list is left as it is.
		if (Constant.orderTracelist.size() > 1) {
			LatLng last = Constant.orderTracelist.get(Constant.orderTracelist.size() - 1);
			Constant.orderTracelist.clear();
			Constant.orderTracelist.add(last);
		}
		Intent intent = new Intent();
		intent.setAction("action.refreshFriend");
		// The extra is a float in metres.
		intent.putExtra("distance", sumDistance);
		context.sendBroadcast(intent);
	}
}
