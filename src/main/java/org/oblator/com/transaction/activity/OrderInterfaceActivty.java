/*
 * Shows one incoming order to the driver and lets them accept or refuse it before a 30-second
 * countdown closes the screen. onCreate wakes the screen, starts the text-to-speech engine and
 * loads the waiting-order list in a background task. It fills the views from the first entry and
 * reads it aloud, registers a cancel broadcast receiver, and then starts the countdown. Accepting
 * sends a "back" message through IndexActivty's service and polls the shared Constant.socket field
 * on a worker thread for the reply. Refusing, from the right label or the Back key, sends "bujie"
 * after a confirmation dialog.
 */
package org.oblator.com.transaction.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.oblator.com.R;
import org.oblator.com.entity.PositionEntity;
import org.oblator.com.entity.WaitingInfo;
import org.oblator.com.entity.WaitingList;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.transaction.customview.ViewAlertDialog;
import org.oblator.com.util.Constant;
import org.oblator.com.util.TTSController;
import org.oblator.com.util.Vibration;
import org.oblator.com.webservice.WebService;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.orderinterface)
public class OrderInterfaceActivty extends BaseActivity {

    Vibration vibration;
    @ViewInject(R.id.title_name)
    private TextView title_name;
    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.ordertype)
    private TextView ordertype;
    @ViewInject(R.id.juli)
    private TextView juli;
    @ViewInject(R.id.address)
    private TextView startaddress;
    @ViewInject(R.id.endaddress)
    private TextView endaddress;
    @ViewInject(R.id.advertising)
    private RelativeLayout advertising;
    @ViewInject(R.id.sourceid)
    private TextView source;
    @ViewInject(R.id.right)
    private TextView right;
    @ViewInject(R.id.ok_button)
    private Button ok_button;
    String ordernumber;
    String phone;//用户电话
    PositionEntity startPosition;
    PositionEntity endPosition;
    String message;
    Intent intent = new Intent();
    /**
     * Starts at 1 and is set to 2 once getMyOrderList has loaded an order to show.
     */
    int control = 1;
    /**
     * Created while the activity object is constructed; the engine's init() call comes later in
     * init(), before any text is spoken.
     */
    TTSController controller = TTSController.getInstance(getActivity());


    /****************
     * 30秒倒计时
     ************/
    private int recLen = 30;
    /**
     * Built during construction of the activity, so it posts to the main thread and every
     * countdown tick runs there.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // The count drops before the text is set, so the first tick, one second after
            // onCreate, shows 29, and the 30th tick shows 0 and closes the screen.
            recLen--;
            ok_button.setText("接单   " + "剩下" + recLen + "秒");
            // The next tick is posted before the zero check, so the removeCallbacks below must
            // cancel that just-posted run or the count would go negative.
            handler.postDelayed(this, 1000);
            if (recLen == 0) {
                handler.removeCallbacks(runnable);
                finish();
            }
        }
    };

    /**
     * Closes the screen on an "action_cancel" broadcast. It stops the countdown first so no tick
     * runs on a finishing activity; onDestroy unregisters it through shutDown.
     */
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only "action_cancel" is added to the filter, but the check keeps other actions from
            // closing the screen.
            if (intent.getAction().equals("action_cancel")) {
                handler.removeCallbacks(runnable);
                finish();
            }
        }
    };

    /**********
     * 程序执行创建
     ********/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //允许锁屏和唤醒
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        //注册xUtils
        x.view().inject(this);
        // getMyOrderList inside init is asynchronous, so the countdown starts before the order
        // details arrive.
        init();
        //注册广播
        onIntentFilter();
        //30秒倒计时
        handler.postDelayed(runnable, 1000);
    }

    /**
     * 点击事件
     */
    @Override
    public void onAction(View v) {
        switch (v.getId()) {
            case R.id.ok_button:
                // Blocks a second accept request while the first is pending; the button is
                // clickable again once the reply is handled or the send fails.
                ok_button.setClickable(false);
                loadingDialogShow(false);
                getOrderSingle();
                stopsvoice();
                break;
            case R.id.right:
                yun();
                break;
        }
    }

    /**
     * 停止语音
     */
    private void stopsvoice() {
        controller.stopSpeaking();
    }

    /**
     * 拒单确认
     */
    private void yun() {
        // The left button refuses the order; the right button only dismisses the dialog, and the
        // countdown keeps running meanwhile.
        final ViewAlertDialog alertDialog = new ViewAlertDialog(this);
        alertDialog.setTitle("请注意");
        alertDialog.setMessage("如果拒单，系统将自动减少对你的派单");
        alertDialog.setButtonText(alertDialog.button_left, "拒单");
        alertDialog.setButtonText(alertDialog.button_right, "去接单");
        alertDialog.button_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

                try {//发送拒单消息
                    // The refusal carries the order number and user id; if the service call
                    // throws, it is only logged and the screen still closes.
                    IndexActivty.iBackService.sendMessage(Constant.getSocket(getActivity(), "bujie", ordernumber, Constant.getUserId(getApplicationContext()), null));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                if (control == 1) {
                    stopsvoice();
                    finish();
                } else {
                    stopsvoice();

                    finish();
                }
            }
        });
        alertDialog.button_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }


    /**
     * 界面初始化
     */
    @Override
    protected void init() {
        // Runs before getMyOrderList so the engine is ready when onPostExecute calls
        // startSpeaking.
        controller.init();
        // With back hidden, the screen closes only through refusal, accept, the countdown, the
        // cancel broadcast or an empty order list.
        back.setVisibility(View.GONE);
        title_name.setText("订单");

        right.setText("不接");
        right.setVisibility(View.VISIBLE);
        getMyOrderList();
    }


    /**
     * 广播注册
     */
    private void onIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_cancel");
        // Registered in onCreate and unregistered in onDestroy; a receiver that was never
        // registered makes unregisterReceiver throw IllegalArgumentException, so the two calls
        // must stay paired.
        registerReceiver(mRefreshBroadcastReceiver, filter);
    }

    /**
     * 注销广播
     */
    private void shutDown() {
        // Called from onDestroy, however the screen closes.
        unregisterReceiver(mRefreshBroadcastReceiver);
    }

    /**
     * 等待订单列表
     */
    public void getMyOrderList() {
        new AsyncTask<Void, Void, WaitingList>() {
            @Override
            protected WaitingList doInBackground(Void... params) {
                try {
                    // Longitude and latitude are sent as strings by appending "". Any exception
                    // makes this return null, and onPostExecute then closes the screen.
                    return WebService.getWaitingList(Constant.getUserId(getApplicationContext()), Constant.getLocation().getLongitude() + "", Constant.getLocation().getLatitude() + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(WaitingList result) {
                super.onPostExecute(result);
                // Closes the loading dialog that onPreExecute opened.
                onDismiss();
                //如果等待订单列表不为空
                if (result != null) {
                    //如果返回标示为true  有信息
                    if (result.isBack()) {
                        // Record that an order is now on screen.
                        control = 2;
                        //震动
                        vibration = new Vibration(getActivity()).getvibration();
                        //通知栏
                        vibration = new Vibration(getActivity()).getnotificationBar();
                        //播放声音
                        vibration = new Vibration(getActivity()).getPlayMusic();
                        //来源
                        if (result.getList().get(0).getLaiyuantype().equals("1")) {

                            ordertype.setText("APP订单");

                            advertising.setBackgroundColor(getResources().getColor(R.color.rectangular_yellow));
                        } else if (result.getList().get(0).getLaiyuantype().equals("2")) {

                            ordertype.setText("扫码订单");

                            advertising.setBackgroundColor(getResources().getColor(R.color.sm_color));
                        } else if (result.getList().get(0).getLaiyuantype().equals("3")) {

                            advertising.setBackgroundColor(getResources().getColor(R.color.wx_color));
                            ordertype.setText("微信订单");
                        } else if (result.getList().get(0).getLaiyuantype().equals("4")) {

                            ordertype.setText("司机分单");

                            advertising.setBackgroundColor(getResources().getColor(R.color.fd_color));
                        } else if (result.getList().get(0).getLaiyuantype().equals("5")) {

                            ordertype.setText("渠道订单");

                            advertising.setBackgroundColor(getResources().getColor(R.color.qd_color));
                        } else if (result.getList().get(0).getLaiyuantype().equals("6")) {

                            ordertype.setText("平台订单");

                            advertising.setBackgroundColor(getResources().getColor(R.color.pt_color));
                        }
                        //订单来源
                        source.setText(result.getList().get(0).getLaiyuan());
                        //距离
                        juli.setText(result.getList().get(0).getJuli());
                        //出发地
                        startaddress.setText(result.getList().get(0).getStartaddr());
                        //目的地
                        endaddress.setText(result.getList().get(0).getMudidi());
                        //订单号
                        ordernumber = result.getList().get(0).getBianhao();
                        phone = result.getList().get(0).getUsertel();
                        // When the destination is an empty string, the spoken sentence ends at the
                        // start address and leaves out the "到" destination part.
                        if (result.getList().get(0).getMudidi().equals("")) {
                            controller.startSpeaking("收到" + result.getList().get(0).getLaiyuan() + "下单" + result.getList().get(0).getJuli() + "从" + result.getList().get(0).getStartaddr() + "出发");
                        } else {
                            controller.startSpeaking("收到" + result.getList().get(0).getLaiyuan() + "下单" + result.getList().get(0).getJuli() + "从" + result.getList().get(0).getStartaddr() + "出发到" + result.getList().get(0).getMudidi());
                        }
                        //出发点
                        startPosition = new PositionEntity(Double.parseDouble(result.getList().get(0).getWeidu()), Double.parseDouble(result.getList().get(0).getJindu()), result.getList().get(0).getStartaddr(), result.getList().get(0).getJchufa(), "");
                        //目的地
                        endPosition = new PositionEntity(Double.parseDouble(result.getList().get(0).getWeidu1()), Double.parseDouble(result.getList().get(0).getJindu1()), result.getList().get(0).getMudidi(), result.getList().get(0).getJmudi(), "");
                    } else {
                        // A result whose isBack() is false has nothing to show, so the screen
                        // closes at once.
                        finish();
                    }
                } else {
                    finish();
                }
            }

            @Override
            protected void onPreExecute() {
                // Shown on the main thread before the request starts.
                loadingDialogShow(false);
            }
        }.execute();
    }

    /**
     * 接单
     */
    private void getOrderSingle() {
        try {
            //发送接单请求，成功后等待回写结果 (cleared first, so only the reply to it is read)
            Constant.socket = null;
            // sendMessage returns whether the request went out; on false the else branch
            // re-enables the button and shows a message without waiting for a reply.
            if (IndexActivty.iBackService.sendMessage(Constant.getSocket(getApplicationContext(), "back", ordernumber, Constant.getUserId(getApplicationContext()), null))) {
                // Polling happens on a separate thread so the main thread and the countdown keep
                // running.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Waits for the reply, or until the countdown has closed the screen.
                            while (Constant.socket == null && !isFinishing()) {
                                Thread.sleep(100);
                            }
                            // Gives this worker thread a Looper for the calls below that need one.
                            // It is quit at the end, so the thread ends.
                            Looper.prepare();
                            //是否接单（回写）
                            if (Constant.socket.equals("jiedan")) {
                                //跳转页面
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

                                // Reuses the intent field created with the activity, so the extras
                                // above go to SuccessOrderActivty.
                                intent.setClass(OrderInterfaceActivty.this, SuccessOrderActivty.class);
                                startActivity(intent);
                                // After the success screen is started, a "fendan" message with the
                                // order number goes out through the same service.
                                IndexActivty.iBackService.sendMessage(Constant.getSocket(getActivity(), "fendan", ordernumber));
                                finish();
                            } else if (Constant.socket.equals("sb001")) {
                                //没有权限
                                JJApplication.showMessage("您的订单权不足！");
                                finish();
                            } else {
                                JJApplication.showMessage("订单被其他司机抢走了");
                                // Blocks this worker thread for 2 seconds, so the screen stays up
                                // while the message is shown.
                                Thread.sleep(2000);

                                finish();
                            }
                            ok_button.setClickable(true);
                            onDismiss();
                            Looper.myLooper().quit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            } else {
                ok_button.setClickable(true);
                onDismiss();
                // The no-argument showMessage is the feedback shown when the accept request could
                // not be sent.
                JJApplication.showMessage();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }



    /*****************
     * 界面销毁
     ************/
    @Override
    protected void onDestroy() {
        // Closes any open loading dialog before the window is destroyed, then unregisters the
        // receiver.
        onDismiss();
        shutDown();
        super.onDestroy();
    }

    /**
     * 拦截返回按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the refusal dialog instead of closing the screen. super.onKeyDown is not
        // called, so the key's default close action never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            yun();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    protected Context getActivity() {
        return this;
    }

}
