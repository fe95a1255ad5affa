/*
 * Lets the driver pick a charging method and end the order. Three buttons act as a segmented
 * selector: each click restyles all three so only the chosen one is highlighted. The ok button
 * runs an AsyncTask that calls WebService.onOrderEnd with the order id taken from the intent. It
 * shows a progress dialog while running and closes the screen on success.
 */
package org.oblator.com.transaction.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.oblator.com.R;
import org.oblator.com.entity.Message;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.webservice.WebService;

/**
 * 收费
 */

public class ChargeActivty extends BaseActivity {
    private Button gongzhong;
    private Button xianshang;
    private Button xianjing;
    private String order;
    /**
     * Created in init, shown in onPreExecute and dismissed first thing in onPostExecute, so it
     * closes on both success and failure.
     */
    private ProgressDialog progressDialog = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.charge);
        init();
    }

    @Override
    protected void init() {
        progressDialog = new ProgressDialog(getActivity());
        TextView title = (TextView) findViewById(R.id.title_name);
        title.setText("收费");

        gongzhong = (Button) findViewById(R.id.gongzhonghaoid);
        xianshang = (Button) findViewById(R.id.xianshangid);
        xianjing = (Button) findViewById(R.id.xianjingid);
        // The order id comes from the "order_id" intent extra and is passed unchanged to
        // onOrderEnd.
        order = getIntent().getStringExtra("order_id");
    }

    @Override
    public void onAction(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.ok: // 确定 ；
                onOrderEnd(order);
                break;
            // The chosen button gets the cheng_ variant of its left, middle or right drawable and
            // white text. The other two get the plain drawables and juhongse text. Only appearance
            // changes; onOrderEnd receives just the order id.
            case R.id.gongzhonghaoid:
                gongzhong.setBackgroundResource(R.drawable.cheng_zuo);
                xianshang.setBackgroundResource(R.drawable.zhong);
                xianjing.setBackgroundResource(R.drawable.you);
                gongzhong.setTextColor(getResources().getColor(R.color.white));
                xianshang.setTextColor(getResources().getColor(R.color.juhongse));
                xianjing.setTextColor(getResources().getColor(R.color.juhongse));
                break;
            case R.id.xianshangid:
                gongzhong.setBackgroundResource(R.drawable.zuo);
                xianshang.setBackgroundResource(R.drawable.cheng_zhong);
                xianjing.setBackgroundResource(R.drawable.you);
                gongzhong.setTextColor(getResources().getColor(R.color.juhongse));
                xianshang.setTextColor(getResources().getColor(R.color.white));
                xianjing.setTextColor(getResources().getColor(R.color.juhongse));
                break;
            case R.id.xianjingid:
                gongzhong.setBackgroundResource(R.drawable.zuo);
                xianshang.setBackgroundResource(R.drawable.zhong);
                xianjing.setBackgroundResource(R.drawable.cheng_you);
                gongzhong.setTextColor(getResources().getColor(R.color.juhongse));
                xianshang.setTextColor(getResources().getColor(R.color.juhongse));
                xianjing.setTextColor(getResources().getColor(R.color.white));
                break;
        }

    }

    /**
     * 描述：结束订单
     * 参数：dId订单ID
     */
    private void onOrderEnd(final String dId) {
        new AsyncTask<Void, Void, Message>() {
            @Override
            protected Message doInBackground(
                    Void... params) {
                try {
                    return WebService.onOrderEnd(dId);
                } catch (Exception e) {
                    // Any exception returns null, which onPostExecute reports with the no-argument
                    // showMessage.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Message bean) {
                progressDialog.dismiss();
                if (bean != null){
                    if (bean.isBack()){
                        // On success the screen closes without a message; on failure the server
                        // message is shown and the screen stays open.
                        finish();
                    }else{
                        JJApplication.showMessage(bean.getMessage());
                    }
                }else {
                    JJApplication.showMessage();
                }

            }

            @Override
            protected void onPreExecute() {
                // The dialog cannot be closed by touching outside it, so it stays up until the
                // request finishes.
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setMessage("正在加载中...  ");
                progressDialog.show();
            }

        }.execute();
    }

    @Override
    protected Context getActivity() {
        return ChargeActivty.this;
    }
}
