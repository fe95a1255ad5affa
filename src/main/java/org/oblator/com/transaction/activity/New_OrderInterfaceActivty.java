/*
 * Presents one order offer fetched from the web service, counts it down, and lets the driver claim
 * it through the background socket service. onCreate asks for the offer named by the intent's
 * "did" extra. updateViews fills the screen, starts the per-second countdown, fires the alerts and
 * reads the offer aloud. Pressing ok_button clears Constant.socket, sends a "back" message and
 * polls for the reply on a worker thread; "jiedan" opens SuccessOrderActivty, and any other reply
 * shows a reason and closes. An "action_cancel" broadcast or the countdown reaching zero also
 * closes the screen.
 */
package org.oblator.com.transaction.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.oblator.com.R;
import org.oblator.com.entity.PositionEntity;
import org.oblator.com.entity.WaitingInfo;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.transaction.asyntask.AsyncUpdate;
import org.oblator.com.transaction.asyntask.BaseAsynTask;
import org.oblator.com.util.Constant;
import org.oblator.com.util.TTSController;
import org.oblator.com.util.Vibration;
import org.oblator.com.webservice.WebService;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Shows one incoming order offer with a countdown. Pressing accept sends a "back" socket message
 * and then waits for the reply in Constant.socket.
 */
@ContentView(R.layout.new_orderinterface)
public class New_OrderInterfaceActivty extends BaseActivity implements AsyncUpdate {
	@ViewInject(R.id.address) private TextView address;// 发出地址
	@ViewInject(R.id.endaddress) private TextView endaddress;// 目的地址
	@ViewInject(R.id.chaoshi) private TextView chaoshi;// 时间
	@ViewInject(R.id.juli) private TextView juli;// 距离
	@ViewInject(R.id.ok_button) private Button ok_button;
	@ViewInject(R.id.ordertype) private TextView ordertype; //类型
	/**
	 * Seconds left on the offer, set from getOuttime() in updateViews and lowered by one on each
	 * runnable tick.
	 */
	private int recLen;
	/**
	 * ordernumber and phone are filled in updateViews, then sent in the claim messages and handed
	 * to SuccessOrderActivty.
	 */
	String ordernumber, phone, message;
	/**
	 * Built in updateViews from the offer's coordinate strings and passed as extras to
	 * SuccessOrderActivty on success.
	 */
	PositionEntity startPosition, endPosition; // 起点终点经纬度
	/**
	 * Obtained while the activity is being constructed, through getActivity(), which returns this
	 * activity; init() prepares it before any speech starts.
	 */
	TTSController controller = TTSController.getInstance(getActivity());
	Vibration vibration;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);
		onTopNavigation();
		init();
		onIntentFilter();
		// Without a "did" extra an empty string is sent as the did parameter.
		Intent intent = getIntent();
		if(intent.getStringExtra("did") !=null){
			getOrder(intent.getStringExtra("did"));
		}else{
			getOrder("");
		}
	}	

	@Override
	protected void init() {
		controller.init();
	}

	@Override
	protected Context getActivity() {
		return this;
	}

	@Override
	public void onAction(View view) {
		switch (view.getId()) {

		case R.id.ok_button:
			// The dialog stays up until the reply thread or the failed-send branch calls
			// onDismiss.
			loadingDialogShow(false);
			getOrderSingle();
			stopsvoice();
			break;
		}
	}

	private void stopsvoice() {
		controller.stopSpeaking();
	}

	private void onIntentFilter() {
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("action_cancel");
		// Paired with the unregisterReceiver in shutDown, which onDestroy calls, so each
		// registration made in onCreate is removed once.
		registerReceiver(mRefreshBroadcastReceiver, mIntentFilter);
	}

	// 抢单倒计
	Handler handler = new Handler();
	/**
	 * Each run lowers recLen, relabels the button and posts itself again one second later. At zero
	 * it cancels that post and closes the screen. Example: with outtime 3 the button reads 2, 1
	 * and 0, and the screen closes after about three seconds.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// handler自带方法实现定时器
			recLen--;
			ok_button.setText("接单   " + "剩下" + recLen + "秒");
			// The next tick is posted before the zero check; removeCallbacks below cancels that
			// tick, so nothing runs after the close.
			handler.postDelayed(this, 1000);
			if (recLen == 0) {
				handler.removeCallbacks(runnable);
				New_OrderInterfaceActivty.this.finish();
			}
		}
	};

	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("action_cancel".equals(intent.getAction())) {
				// 取消单，返回
				handler.removeCallbacks(runnable);
				New_OrderInterfaceActivty.this.finish();
			}
		}
	};

	@Override
	protected void onDestroy() {
		// The loading dialog is dismissed before the superclass teardown runs.
		onDismiss();
		super.onDestroy();
		shutDown();
	}

	private void shutDown() {
		unregisterReceiver(mRefreshBroadcastReceiver);
	}

	/** 获取抢单信息 */
	private void getOrder(final String did) {
		new BaseAsynTask(New_OrderInterfaceActivty.this, getActivity(),
				0, false) {
			@Override
			protected Object doInBackground(Object... params) {
				try {
					
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("sid",Constant.getUserId(getApplicationContext()));
					map.put("did", did);
					// Coordinates are sent as strings by appending "" to the doubles.
					map.put("lng1", Constant.getLocation().getLongitude() + "");
					map.put("lat1", Constant.getLocation().getLatitude() + "");
					return WebService.onGetInfo(map, "newnotTakeOrder",
							WaitingInfo.class);

				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPreExecute() {
				New_OrderInterfaceActivty.this.loadingDialogShow(false);
			}
		}.execute();
	};

	@Override
	public void updateViews(int taskId, Object object) {
		switch (taskId) {
		case 0:
			onDismiss();
			WaitingInfo waitingInfo = (WaitingInfo) object;
			if (null != waitingInfo) {
				if (waitingInfo.isBack()) {
					// The countdown starts only once a valid offer has arrived, and its first tick
					// comes one second later.
					recLen = waitingInfo.getOuttime();
					handler.postDelayed(runnable, 1000);// 每秒执行一次runnable.
					ordernumber = waitingInfo.getBianhao();// 得到订单号
					phone = waitingInfo.getUsertel();
					// A laiyuantype of "2" hides the time field; any other value leaves it as laid
					// out.
					if (waitingInfo.getLaiyuantype().equals("2")) {
						chaoshi.setVisibility(View.GONE);
					} 
					 // Three Vibration objects are created in turn, and the field keeps only the
					 // one from the last call.
					 vibration = new Vibration(New_OrderInterfaceActivty.this).getvibration();
					 vibration = new Vibration(New_OrderInterfaceActivty.this)
					 .getnotificationBar();
					 vibration = new Vibration(New_OrderInterfaceActivty.this)
					 .getPlayMusic();

					ordertype.setText(waitingInfo.getLaiyuan()); //类型
					juli.setText(waitingInfo.getJuli());// 距离
					address.setText(waitingInfo.getStartaddr());// 发出地址
					endaddress.setText(waitingInfo.getMudidi());// 目的地址
					// When the destination is empty, the spoken text leaves out the destination
					// phrase.
					if(waitingInfo.getMudidi().equals("")){
						controller.startSpeaking("收到"+waitingInfo.getLaiyuan()+"下单"+waitingInfo.getJuli()+"从"+waitingInfo.getStartaddr()+"出发");
					}else{
						controller.startSpeaking("收到"+waitingInfo.getLaiyuan()+"下单"+waitingInfo.getJuli()+"从"+ waitingInfo.getStartaddr() + "出发到"+ waitingInfo.getMudidi());
					}
					
					// Double.parseDouble throws NumberFormatException on non-numeric coordinate
					// strings.
					startPosition = new PositionEntity(
							Double.parseDouble(waitingInfo.getWeidu()),
							Double.parseDouble(waitingInfo.getJindu()),
							waitingInfo.getStartaddr(), waitingInfo.getJchufa(), "");
					endPosition = new PositionEntity(
							Double.parseDouble(waitingInfo.getWeidu1()),
							Double.parseDouble(waitingInfo.getJindu1()),
							waitingInfo.getMudidi(), waitingInfo.getJmudi(), "");
				
				} else {
					// A reply with isBack false shows the server's message and closes the offer.
					JJApplication.showMessage(waitingInfo.getMessage());
					finish();
				}
			} else {
				JJApplication.showMessage();
				finish();
			}
			break;

		}

	}

	/**
	 * A single Intent is kept as a field so the reply thread can fill it and start the success
	 * screen with it.
	 */
	Intent intent = new Intent();

	/** 接单操作 */
	private void getOrderSingle() {
		try {
			// sendMessage reports whether the message was handed off. Constant.socket is cleared
			// first, so only the reply to this message is read from it.
			Constant.socket = null;
			// The "back" message carries the order number and the user id. A false return means it
			// was not handed off, which leads to the else branch.
			if (IndexActivty.iBackService.sendMessage(Constant.getSocket(getApplicationContext(),
					"back", ordernumber, Constant.getUserId(getApplicationContext()), null))) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// Waits for the reply, or until the countdown has closed the offer.
							while (Constant.socket == null && !isFinishing()) {
								Thread.sleep(100);
							}
							// Gives this worker thread a Looper, so calls below that need one on
							// the current thread can run off the main thread.
							Looper.prepare();
							// Reply codes: "jiedan" means the claim succeeded, "sb001" means the
							// driver lacks order rights, "khqx" means the customer cancelled, and
							// anything else means another driver took the order.
							if (Constant.socket.equals("jiedan")) {
								intent.putExtra("TEL", phone);
								intent.putExtra("ORDER", ordernumber);
								intent.putExtra("NAME", "系统标准计价");
								intent.putExtra("TYPE", 0);
								intent.putExtra("charge_type", 4);
								intent.putExtra("START_ADDRESS", startPosition);
								intent.putExtra("END_ADDRESS", endPosition);
								intent.putExtra("order_state", 0);
								intent.putExtra("order_type", 2);
								intent.putExtra("PRICE", "0");

								intent.setClass(New_OrderInterfaceActivty.this,
										SuccessOrderActivty.class);
								startActivity(intent);

								// After the success screen is started, a "fendan" message with the
								// same order number is sent.
								IndexActivty.iBackService.sendMessage(Constant.getSocket(
										getActivity(), "fendan", ordernumber));
								
								finish();
							} else if (Constant.socket.equals("sb001")) {
								JJApplication.showMessage("您的订单权不足！");
								finish();
							} else if (Constant.socket.equals("khqx")) {
								JJApplication.showMessage("客户已取消了订单");
								finish();
							} else {
								JJApplication.showMessage("订单被其他司机抢走了");
								// Waits two seconds after showing the message before closing the
								// screen.
								Thread.sleep(2000);
								finish();
							}
							ok_button.setClickable(true);
							onDismiss();
							// Nothing runs on this looper: quitting it lets the thread end.
							Looper.myLooper().quit();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();

			} else{
				// The message was not handed off, so the button is re-enabled, the dialog closed
				// and a generic message shown.
				ok_button.setClickable(true);
				onDismiss();
				JJApplication.showMessage();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {

	 // Back does not close the offer: returning false without calling super skips the default back
	 // handling. The screen closes only through accept, cancel or timeout.
	 if (keyCode == KeyEvent.KEYCODE_BACK) {
	 return false;
	 } else {
	 return super.onKeyDown(keyCode, event);
	 }
	 }


}
