/*
 * Runs a signal check screen: a spinning image plays while each "action.waitForGG" broadcast adds
 * 20 points to a score and refreshes the order-taking, GPS and network labels. The network label
 * comes from pingState, which Ping sets after a one-packet shell ping whose exit code a PingWorker
 * thread records. The check ends at 100 points, or early when the socket link or the ping is bad,
 * and then the button offers a repair. The shared Constant.waitForGG flag is raised when checking
 * starts and on each repair, and lowered with waitTimeGG on finish, failure, back or destroy.
 */
package org.oblator.com.transaction.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.oblator.com.R;
import org.oblator.com.util.Constant;
import org.oblator.com.util.ExitManager;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @ClassName DDetectionActivty
 * @Description 信号检测
 */
@ContentView(R.layout.detection)
public class DDetectionActivty extends BaseActivity {

	@ViewInject(R.id.gps)
	private TextView gps;

	@ViewInject(R.id.jiedan)
	private TextView jiedan;

	@ViewInject(R.id.wangluo)
	private TextView wangluo;

	@ViewInject(R.id.subdivision)
	private TextView subdivision;

	@ViewInject(R.id.rotation)
	private ImageView rotation;

	@ViewInject(R.id.submit)
	private Button submit;

	@ViewInject(R.id.instructions)
	private TextView instructions;

	/**
	 * Process started by Ping; PingWorker waits on this field, not on the argument passed to its
	 * constructor.
	 */
	Process pingProcess;

	// 系统定义的旋转动画
	RotateAnimation animation;
	/**
	 * Exit code of the last ping, written by the PingWorker thread and read by Ping only after
	 * join().
	 */
	int status;
	/**
	 * Grows by 20 per broadcast, so the fifth broadcast reaches 100, the only value treated as
	 * complete.
	 */
	int score;
	/**
	 * 0 before any ping, 1 for under 200 ms, 2 for 200 ms or more, 3 for a failed ping; the
	 * receiver leaves the network label alone on 0.
	 */
	int pingState = 0;

	int panduan_wl = 1;

	// 监听修复按钮按下的次数
	int xf_btn = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);
		onTopNavigation();
		init();
		rotatingAnimation();
		onIntentFilter();
		Constant.waitForGG = true;
	}

	@Override
	protected void init() {
		title.setText("信号检测");
		ExitManager.getInstance().addActivity(this);

	}

	/**
	 * Runs one ping of the host and returns "success" or "faild", or "" on IOException or an
	 * interrupted wait. It also sets pingState: 1 when the time read from the output is under 200,
	 * 2 when it is 200 or more, 3 when the exit status is non-zero. Only IOException and
	 * InterruptedException are caught here.
	 */
	public String Ping(String host) {
		String result = "";
		Process p;
		try {
			// -c1 sends a single packet and -w 100 caps the whole run at 100 seconds.
			pingProcess = p = Runtime.getRuntime().exec(
					"ping -c1 -w 100 " + host);
			Constant.waitForGG = true;
			// The worker waits for exit while this thread drains stdout, so the ping cannot stall
			// on a full output pipe.
			PingWorker ping = new PingWorker(pingProcess);
			ping.start();
			System.out.println("--------pingooo");
			InputStream in = p.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			StringBuffer buffer = new StringBuffer();
			String line = "";
			// Lines are joined without separators, so "time=23.4 ms" followed by "--- host ping
			// statistics ---" becomes "time=23.4 ms--- host...", which the markers below depend
			// on.
			while ((line = reader.readLine()) != null) {
				buffer.append(line);
			}
			ping.join();
			if (status != 0) {
				pingState = 3;
				line = "faild";
				result = line;
				return result;
			}
			line = "success";
			String backInfo = buffer.toString();
			// With "...time=23.4 ms---", this cuts "me=23.4 ", and substring(3).trim() leaves
			// "23.4".
			String waitTime = backInfo.substring(backInfo.indexOf("me="),
					backInfo.indexOf("ms-"));
			double averageTime = Double.parseDouble(waitTime.substring(3)
					.trim());
			if (averageTime < 200) {
				pingState = 1;
			} else {
				pingState = 2;
			}
			result = line;
		} catch (IOException | InterruptedException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 注册广播，监控Socket的广播消息
	 */
	private void onIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.waitForGG");
		registerReceiver(mRefreshBroadcastReceiver, intentFilter);
	}

	/**
	 * 取消广播监控
	 */
	private void shutDown() {
		// Must follow a matching registration; onAction calls it right before registering again.
		unregisterReceiver(mRefreshBroadcastReceiver);
	}

	@Override
	public void onAction(View v) {
		Intent intent = new Intent();
		int id = v.getId();
		if (id == R.id.back) {
			Constant.waitTimeGG = 0;
			Constant.waitForGG = false;
			finish();
		} else if (id == R.id.submit) {
			if (submit.getText().toString().equals("修复")) {

				// Repair restarts the animation, registers the receiver anew (unregistered first, so
				// each broadcast counts once) and sets the shared wait flag.
				rotatingAnimation();
				shutDown();
				onIntentFilter();
				Constant.waitForGG = true;
				submit.setText("修复中");
				panduan_wl = 0;
				// Moves 0 to 1, 1 to 2 and 2 back to 1; on 2 the receiver offers re-login instead
				// of another repair.
				if (xf_btn == 1) {
					xf_btn = 2;
				} else {
					xf_btn = 1;
				}
			} else if (submit.getText().toString().equals("完成")) {
				finish();
			} else if (submit.getText().toString().equals("修复失败,重新登录试试")) {
				intent.setClass(this, LoginActivty.class);
				startActivity(intent);
				// ExitManager holds this activity from init, so exit() closes it after login
				// starts.
				ExitManager.getInstance().exit();
			}
		}
	}

	/**
	 * 广播
	 */
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("action.waitForGG")) {
				score += 20;
				if (score == 100) {// 100分监测完毕
					// Four or fewer satellites counts as poor GPS; in that branch the score label
					// is not updated to 100.
					if (Constant.getLocation().getSatellites() <= 4) {
						gps.setText("差");
						submit.setText("完成");
						instructions.setVisibility(View.GONE);
					} else {
						gps.setText("好");
						subdivision.setText(score + "分");
						instructions.setVisibility(View.GONE);
						submit.setText("完成");
					}
					Constant.waitTimeGG = 0;
					Constant.waitForGG = false;
				} else {
					subdivision.setText(score + "分");
					// A dropped socket zeroes the shown score, lowers the shared flags and offers
					// repair.
					if (Constant.socket_link) {
						jiedan.setText("正常");
					} else {
						jiedan.setText("异常");
						subdivision.setText("0分");
						Constant.waitTimeGG = 0;
						Constant.waitForGG = false;
						instructions.setVisibility(View.VISIBLE);
						submit.setText("修复");
						wangluo.setText("异常");
						if (xf_btn == 2) {
							submit.setText("修复失败,重新登录试试");
						}

					}
					if (Constant.getLocation().getSatellites() <= 4) {
						gps.setText("差");
					} else {
						gps.setText("好");
					}
					if (pingState == 1) {
						wangluo.setText("正常");
					} else if (pingState == 2) {
						Constant.waitTimeGG = 0;
						Constant.waitForGG = false;
						wangluo.setText("较差");
						instructions.setVisibility(View.VISIBLE);
						submit.setText("修复");
					} else if (pingState == 3) {
						subdivision.setText("0分");
						wangluo.setText("异常");
						jiedan.setText("异常");
						Constant.waitTimeGG = 0;
						Constant.waitForGG = false;
						instructions.setVisibility(View.VISIBLE);
						submit.setText("修复");
						if (xf_btn == 2) {
							submit.setText("修复失败,重新登录试试");
						}
					}

				}
			}
		}

	};

	/**
	 * 旋转动画
	 */
	private void rotatingAnimation() {
		// Spins about the image centre; 3 seconds with one repeat plays twice, 6 seconds in all.
		animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
				0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		animation.setDuration(3 * 1000);
		// 设置旋转的重复次数
		animation.setRepeatCount(1);
		rotation.setAnimation(animation);
		animation.startNow();
	}

	@Override
	protected void onDestroy() {
		Constant.waitTimeGG = 0;
		Constant.waitForGG = false;
		shutDown();
		// animation is set in onCreate via rotatingAnimation, so it is present here.
		animation.cancel();
		super.onDestroy();
	}

	@Override
	protected Context getActivity() {
		return this;
	}

	/**
	 * 等待ping进程结束并记录其退出状态
	 */
	class PingWorker extends Thread {

		/**
		 * The argument is ignored; run() reads the outer pingProcess, so Ping must assign that
		 * field before start().
		 */
		public PingWorker(Process process) {
		}

		@Override
		public void run() {
			try {
				// An interrupt leaves status at its previous value.
				status = pingProcess.waitFor();
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * 测试网络
	 * @ClassName NetPing
	 */
	private class NetPing extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// Always pings the same fixed host and returns Ping's result string.
			return Ping("www.baidu.com");
		}

	}

}
