/*
 * Settings screen where a user can toggle automatic order taking, go on or off duty, open web
 * pages and other screens, pick a customer-service number to dial, and log out. Most actions read
 * and write shared static fields on Constant, above all workstatus and listen_status, so the new
 * state is held outside this screen. Duty changes go through StopListening, which sends the
 * current location with type "1" when workstatus is false and "0" when it is true, then flips
 * workstatus and the duty button on success. The phone lookup runs in a BaseAsynTask, and
 * updateViews takes a BaseListT<JMTel> under code 0 and builds the dial dialog from it.
 */
package org.oblator.com.transaction.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.oblator.com.R;
import org.oblator.com.entity.BaseListT;
import org.oblator.com.entity.JMTel;
import org.oblator.com.entity.Message;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.transaction.asyntask.AsyncUpdate;
import org.oblator.com.transaction.asyntask.BaseAsynTask;
import org.oblator.com.transaction.customview.ViewAlertDialog;
import org.oblator.com.util.Constant;
import org.oblator.com.util.ExitManager;
import org.oblator.com.util.TTSController;
import org.oblator.com.util.Vibration;
import org.oblator.com.webservice.WebService;

/**
 * 界面名称 ：DistanceSettingActivty 功能： 设置Activity
 */

public class DistanceSettingActivty extends BaseActivity implements OfflineMapManager.OfflineMapDownloadListener, AsyncUpdate {

    RelativeLayout jiance, mp, tuijian, shiping, boda;
    TextView cityview, sjhome;
    ToggleButton swit_ch;
    int mileage;
    RelativeLayout listens;
    /**
     * Created when the activity object is constructed, with getActivity() returning this activity;
     * init then calls its init method.
     */
    TTSController controller = TTSController.getInstance(getActivity());
    private boolean isProvince = false;
    ImageView qrcode, img_xh;
    TextView exit;
    /**
     * Last toggle value sent for automatic orders, "1" on and "0" off; zidong's callback reads it
     * when the reply arrives.
     */
    String state;
    Button stopwork;// 开始听单
    Vibration vibration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setdistance);
        onTopNavigation();
        // init must follow setContentView and onTopNavigation, because it looks up views in this
        // layout and uses the title, right and line fields.
        init();
    }

    @Override
    protected void init() {
        ExitManager.getInstance().addActivity(this);// 添加至Activity队列
        controller.init();
        title.setText("设置");
        right.setVisibility(View.GONE);
        line.setVisibility(View.VISIBLE);
        stopwork = (Button) findViewById(R.id.queding);// 停止工作
        cityview = (TextView) findViewById(R.id.cityid);
        sjhome = (TextView) findViewById(R.id.sjhome);
        jiance = (RelativeLayout) findViewById(R.id.jiance);

        img_xh = (ImageView) findViewById(R.id.img_xh);
        boda = (RelativeLayout) findViewById(R.id.boda);
        shiping = (RelativeLayout) findViewById(R.id.sp);
        mp = (RelativeLayout) findViewById(R.id.mp);
        swit_ch = (ToggleButton) findViewById(R.id.swit_ch);

        listens = (RelativeLayout) findViewById(R.id.listens);
        exit = (TextView) findViewById(R.id.text_exit);

        // The toggle is restored from the cached listen_status before the listener below is
        // attached, so this restore sends no request; a null or empty status leaves the toggle and
        // button as the layout sets them.
        if (Constant.listen_status != null && !Constant.listen_status.equals("")) {
            if (Constant.listen_status.equals("1")) {
                swit_ch.setChecked(true);
                stopwork.setVisibility(View.GONE);
            } else {
                stopwork.setVisibility(View.VISIBLE);
                swit_ch.setChecked(false);
            }
        }

        swit_ch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the toggle on hides the duty button and asks the server to turn
                // automatic orders on with state "1".
                if (isChecked) {
                    stopwork.setVisibility(View.GONE);
                    state = "1";
                    zidong(Constant.getUserId(getApplicationContext()), state);
                    // workstatus is set to false just before the check, so the first branch runs
                    // and StopListening sends type "1"; its callback then flips workstatus to true
                    // on success.
                    Constant.workstatus = false;
                    if (Constant.workstatus == false) {
                        StopListening(Constant.getUserId(getApplicationContext()),
                                "" + Constant.getLocation().getLongitude(),
                                "" + Constant.getLocation().getLatitude(), Constant.getLocation().getAddress(), "1");// 1
                    } else if (Constant.workstatus == true) {// 0
                        StopListening(Constant.getUserId(getApplicationContext()),
                                "" + Constant.getLocation().getLongitude(),
                                "" + Constant.getLocation().getLatitude(), Constant.getLocation().getAddress(), "0");

                    }
                } else {
                    // Turning the toggle off sends state "0" for automatic orders.
                    state = "0";
                    zidong(Constant.getUserId(getApplicationContext()), state);
                    // Here workstatus is set to true first, so StopListening sends type "0" and a
                    // successful reply flips workstatus to false.
                    Constant.workstatus = true;
                    if (Constant.workstatus == false) {// 1
                        StopListening(Constant.getUserId(getApplicationContext()),
                                "" + Constant.getLocation().getLongitude(),
                                "" + Constant.getLocation().getLatitude(), Constant.getLocation().getAddress(), "1");
                    } else if (Constant.workstatus == true) {// 0
                        StopListening(Constant.getUserId(getApplicationContext()),
                                "" + Constant.getLocation().getLongitude(),
                                "" + Constant.getLocation().getLatitude(), Constant.getLocation().getAddress(), "0");
                    }
                  // The button is reset to its start-listening look and shown at once, before any
                  // reply arrives.
                  stopwork.setText("开始听单");
                  stopwork.setBackgroundResource(R.drawable.ks);
                  stopwork.setVisibility(View.VISIBLE);
                }
            }
        });

        // The renzheng extra only matters when present: "已认证" makes the button mirror workstatus,
        // any other value forces workstatus to false, and a missing extra changes nothing.
        Intent intent = getIntent();
        String renzheng = intent.getStringExtra("renzheng");
        if (renzheng != null) {
            if (renzheng.equals("已认证")) {
                if (Constant.workstatus == false) {
                    stopwork.setBackgroundResource(R.drawable.ks);
                    stopwork.setText("开始听单");
                } else if (Constant.workstatus == true) {
                    stopwork.setText("正在听单,点击停止听单");
                    stopwork.setBackgroundResource(R.drawable.dai_queren);
                }
            } else {
                Constant.workstatus = false;
            }
        }


        // Constant.city is judged by its string form: "[]" means nothing is downloaded and the
        // label stays clickable; otherwise the brackets are stripped, so "[Hangzhou, Suzhou]"
        // shows "Hangzhou, Suzhou已下载" and the label is disabled.
        if (Constant.city.toString().equals("[]")) {
            cityview.setText("未下载 ,点击下载");
            cityview.setEnabled(true);
        } else {
            String name = Constant.city.toString().replace("[", "").replace("]", "");
            cityview.setText(name + "已下载");
            cityview.setEnabled(false);
        }
        tuijian = (RelativeLayout) findViewById(R.id.tuijian);

        // 判断用户类型
        if (Constant.utype == 1) {
            // This runs after the listen_status and renzheng steps, so for utype 1 it hides the
            // duty button even if those steps made it visible.
            stopwork.setVisibility(View.GONE);
            jiance.setVisibility(View.GONE);
            sjhome.setVisibility(View.GONE);
            shiping.setVisibility(View.GONE);
            listens.setVisibility(View.GONE);
            mp.setVisibility(View.GONE);
        }

        // 退出登录按钮
        if (Constant.getUserId(getActivity()) == null) {
            // With no stored user ID the logout label is hidden, so the text_exit branch that
            // opens onCancel cannot be clicked.
            exit.setVisibility(View.GONE);
        }
        vibration = new Vibration(getActivity()).getMedia();
    }

    @Override
    public void onAction(View v) {
        // One Intent serves all branches; only the branch that runs sets its target class and
        // extras.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.cityid:// 下载离线地图
                // showOfflineMaps names the location's city, so it is skipped while there is no
                // location.
                if (Constant.getLocation() != null) {
                    showOfflineMaps();
                }
                break;
            case R.id.boda:// 选择拨号
                if (Constant.getLocation() != null) {
                    getJMHone();
                }
                break;


            case R.id.jiance:// 系统检测
                intent.setClass(this, DDetectionActivty.class);
                startActivity(intent);
                break;
            case R.id.fuwuid:// 软件服务
                intent.setClass(this, RuanjianfuwuActivty.class);
                startActivity(intent);
                break;
            case R.id.sp:// 视频教学
                intent.setClass(this, WebViewActivity.class);
                intent.putExtra("URL", Constant.url + "/video.aspx");
                startActivity(intent);
                break;
            case R.id.tuijian:// 推荐拉新
                // Without a stored user ID the login screen opens instead of the recommend screen.
                if (Constant.getUserId(getApplicationContext()) == null) {
                    intent.setClass(this, LoginActivty.class);
                    startActivity(intent);
                } else {
                    intent.setClass(this, RecommendMakeActivty.class);
                    startActivity(intent);
                }
                break;
            case R.id.mp:// 电子名片
                intent.setClass(this, WebViewActivity.class);
                intent.putExtra("URL", Constant.url + "/card.aspx?sid=" + Constant.getUserId(getActivity()));
                intent.putExtra("web_right", 0);
                startActivity(intent);
                break;
            case R.id.sjhome://司机之家
                // With no location yet or an empty city, the page opens without a city parameter.
                if (Constant.getLocation() == null || Constant.getLocation().getCity().equals("")) {
                    intent.setClass(this, WebViewActivity.class);
                    intent.putExtra("URL", Constant.url + "/SiJiHome.aspx");
                } else {
                    intent.setClass(this, WebViewActivity.class);
                    intent.putExtra("URL", Constant.url + "/SiJiHome.aspx?city=" + Constant.getLocation().getCity());
                }
                startActivity(intent);
                break;
            case R.id.text_exit://退出登录
                onCancel();
                break;
            case R.id.queding:
                // Going on or off duty sends the location, so it is skipped while there is none.
                if (Constant.getLocation() == null) {
                    break;
                }
                // The loading dialog shown here is closed by onDismiss in StopListening's
                // callback, whatever the reply.
                loadingDialogShow(false);
                // Type "1" is sent while off duty (workstatus false) and "0" while on duty.
                if (Constant.workstatus == false) {
                    StopListening(Constant.getUserId(getApplicationContext()),
                            "" + Constant.getLocation().getLongitude(),
                            "" + Constant.getLocation().getLatitude(), Constant.getLocation().getAddress(), "1");
                } else if (Constant.workstatus == true) {
                    StopListening(Constant.getUserId(getApplicationContext()),
                            "" + Constant.getLocation().getLongitude(),
                            "" + Constant.getLocation().getLatitude(), Constant.getLocation().getAddress(), "0");
                }
                break;
            default:
                break;
        }
    }

    // 获取客服电话号码
    private void getJMHone() {
        // The code 0 passed here is the one updateViews handles as a list of JMTel entries; any
        // exception in the request yields null, which updateViews reports with a default message.
        new BaseAsynTask(this, getActivity(), 0, false) {

            @Override
            protected Object doInBackground(Object... params) {
                try {
                    Map<String, Object> map = new HashMap<>();
                    map.put("sid", Constant.getUserId(getApplicationContext()));
                    // Reached only with a location present, since onAction checks for one before
                    // calling.
                    map.put("city", Constant.getLocation().getCity());
                    return WebService.onGetLists(map, "getjmphone", new TypeToken<BaseListT<JMTel>>() {
                    }.getType());
                } catch (Exception e) {
                    return null;
                }
            }
        }.execute();
    }

    private void showOfflineMaps() {
        // Builds a two-button dialog naming the current city; the caller has already checked that
        // a location exists.
        final ViewAlertDialog dialog = new ViewAlertDialog(this);
        dialog.setTitle("离线地图下载");
        dialog.setMessage("你可以下载" + Constant.getLocation().getCity() + "离线地图");
        dialog.setButtonText(dialog.button_left, "立即下载");
        dialog.setButtonText(dialog.button_right, "以后再说");
        dialog.button_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming dismisses the dialog and shows a message that the download runs in
                // the background.
                dialog.dismiss();
                JJApplication.showMessage("离线地图正在后台下载");
            }
        });
        dialog.button_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Logout asks for confirmation first; the cancel button only dismisses the dialog.
     */
    private void onCancel() {
        final ViewAlertDialog dialog = new ViewAlertDialog(this);
        dialog.setTitle("退出登录");
        dialog.setMessage("你确定退出登录吗?");
        dialog.setButtonText(dialog.button_left, "确认");
        dialog.setButtonText(dialog.button_right, "取消");
        dialog.button_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Constant.SharedPreferences returns an editor, so the logout flag and the removal
                // of user_id take effect only at commit.
                SharedPreferences.Editor sp = Constant.SharedPreferences(getActivity());
                dialog.dismiss();

                loadingDialogShow(false);
                // When on duty, the server is told to go off duty with type "0" and
                // StopBackListening's callback calls ExitManager's exit only after a successful
                // reply; when off duty, exit is called at once.
                if (Constant.workstatus) { // 司机点击退出登录(关闭推单服务)
                    StopBackListening(Constant.getUserId(getApplicationContext()),
                            "" + Constant.getLocation().getLongitude(),
                            "" + Constant.getLocation().getLatitude(), Constant.getLocation().getAddress(), "0");
                    sp.putString("logG_out", "logout");
                    sp.remove("user_id");
                    sp.commit();
                } else {// 司机点击退出
                    sp.putString("logG_out", "logout");
                    sp.remove("user_id");
                    sp.commit();
                    ExitManager.getInstance().exit();
                }
                Constant.userid = null;// 缓存的用户ID随退出登录清除
            }
        });
        dialog.button_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    // 下班接口
    private void StopListening(final String sid, final String jingdu, final String weidu, final String dizhi,
                               final String type) {
        // Runs the on/off-duty request off the UI thread; any exception is printed and leaves
        // message null.
        new AsyncTask<Void, Void, Message>() {
            Message message = null;

            @Override
            protected Message doInBackground(Void... params) {
                try {
                    message = WebService.startListenSingle(sid, jingdu, weidu, dizhi, type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return message;
            }

            protected void onPostExecute(Message message) {
                super.onPostExecute(message);
                onDismiss();
                // A null reply means the request failed and shows a network message; a reply with
                // isBack false shows the server's message and leaves workstatus unchanged.
                if (message != null) {
                    if (message.isBack()) {
                        // On success workstatus flips: false becomes true with the listening label
                        // and dai_queren background, true becomes false with the start label and
                        // ks background.
                        if (Constant.workstatus == false) {
                            stopwork.setBackgroundResource(R.drawable.dai_queren);
                            Constant.workstatus = true;
                            stopwork.setText("正在听单,点击停止听单");
                        } else if (Constant.workstatus == true) {
                            stopwork.setBackgroundResource(R.drawable.ks);
                            Constant.workstatus = false;
                            stopwork.setText("开始听单");
                        }
                    } else {
                        JJApplication.showMessage(message.getMessage());
                    }
                } else {
                    JJApplication.showMessage("请检查网络!");
                }
            }
        }.execute();
    }

    // 自动接单
    private void zidong(final String sid, final String type) {
        // Sends the automatic-order setting; onPreExecute shows the loading dialog and
        // onPostExecute closes it.
        new AsyncTask<Void, Void, Message>() {
            Message message = null;

            @Override
            protected Message doInBackground(Void... params) {
                try {
                    message = WebService.getAutomatic(sid, type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return message;
            }

            protected void onPreExecute() {
                loadingDialogShow(false);
            }

            protected void onPostExecute(Message message) {
                super.onPostExecute(message);
                onDismiss();
                if (message != null) {
                    if (message.isBack()) {
                        // The activity's state field is read when the reply arrives, not when the
                        // request starts, and sets the cached listen_status that init uses to
                        // restore the toggle next time.
                        if (DistanceSettingActivty.this.state == "1") {
                            Constant.listen_status = "1";
                        } else {
                            Constant.listen_status = "0";
                        }
                    }
                } else {
                    // Only a null reply shows a message; a reply with isBack false changes nothing
                    // and shows nothing.
                    JJApplication.showMessage("请检查网络!");
                }
            }
        }.execute();
    }

    /**
     * Sends the same request as StopListening and is called only from logout: success calls
     * ExitManager's exit, while failure shows a message and leaves the app open.
     */
    private void StopBackListening(final String sid, final String jingdu, final String weidu, final String dizhi,
                                   final String type) {
        new AsyncTask<Void, Void, Message>() {
            Message message = null;

            @Override
            protected Message doInBackground(Void... params) {
                try {
                    message = WebService.startListenSingle(sid, jingdu, weidu, dizhi, type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return message;
            }

            protected void onPostExecute(Message message) {
                super.onPostExecute(message);
                onDismiss();
                if (message != null) {
                    if (message.isBack()) {
                        ExitManager.getInstance().exit();
                    } else {
                        JJApplication.showMessage(message.getMessage());
                    }
                } else {
                    JJApplication.showMessage("请检查网络!");
                }
            }
        }.execute();
    }

    @Override
    protected void onResume() {
        // The img_xh indicator is shown only while Constant.socket_link is false, and is refreshed
        // each time the screen resumes.
        if (Constant.socket_link) {
            img_xh.setVisibility(View.GONE);
        } else {
            img_xh.setVisibility(View.VISIBLE);
        }
        super.onResume();
    }

    @Override
    public void updateViews(int what, Object obj) {
        // Only code 0, the customer-phone lookup, is handled; a null result shows JJApplication's
        // default message.
        switch (what) {
            case 0:
                if (obj != null) {
                    BaseListT<JMTel> baseListT = (BaseListT<JMTel>) obj;
                    if (baseListT.isBack()) {
                        dialTheDialog(baseListT.getList());
                    } else {
                        JJApplication.showMessage(baseListT.getMessage());
                    }
                } else {
                    JJApplication.showMessage();
                }
                break;
        }
    }

    /**
     * Each row shows the name, two tabs and a space, then the phone; rows are built in list order,
     * so a clicked position indexes the same JMTel entry.
     */
    private void dialTheDialog(final List<JMTel> list) {
        final ViewAlertDialog aDialog = new ViewAlertDialog(this);
        aDialog.setTitle("客服电话");
        List<String> lists = new ArrayList<String>();
        for (JMTel tel : list) {
            lists.add(tel.getName() + "\t\t " + tel.getPhone());
        }
        aDialog.setAdapter(lists);
        aDialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ACTION_DIAL opens the dialer with the number filled in rather than placing the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + list.get(position).getPhone()));
                startActivity(intent);
                aDialog.dismiss();
            }
        });
    }

    @Override
    public void onDownload(int state, int rate, String city) {
        switch (state) {
            default:
                break;
        }
    }

    @Override
    public void onCheckUpdate(boolean hasNew, String name) {

    }

    @Override
    public void onRemove(boolean success, String name, String statusCode) {

    }

    /**
     * Calls in this class that pass getActivity(), including the controller field initializer,
     * receive this activity itself as the Context.
     */
    @Override
    protected Context getActivity() {
        return this;
    }
}
