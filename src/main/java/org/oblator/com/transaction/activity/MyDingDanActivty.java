/*
 * Loads the signed-in user's order list once on creation and shows it in a ListView. getMyOrder
 * calls WebService.myorder for the stored user id in the background, then dismisses the loading
 * dialog. If the reply reports success, it sets a new MyOrderListAdapter, which is also kept in
 * the static adapter field.
 */
package org.oblator.com.transaction.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import org.oblator.com.R;
import org.oblator.com.adapter.MyOrderListAdapter;
import org.oblator.com.entity.MyOrderList;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.util.Constant;
import org.oblator.com.webservice.WebService;

/**
 * 我的订单列表
 */
public class MyDingDanActivty extends BaseActivity {
    /**
     * Static, so the latest adapter can be reached from outside the activity and lives on until it
     * is replaced.
     */
    public static MyOrderListAdapter adapter;
    private ListView listview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.public_list);
        onTopNavigation();
        init();
        // The dialog is shown after init starts the task, but onPostExecute runs later on the same
        // main thread, so the dismiss cannot come before this show.
        loadingDialogShow(false);
    }

    @SuppressLint("NewApi")
    @Override
    protected void init() {
        title.setText("我的订单");
        listview = (ListView) findViewById(R.id.list_view);
        listview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        getMyOrder();
    }

    @Override
    public void onAction(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Public, so it can be called again to reload; each call builds a fresh adapter.
     */
    public void getMyOrder() {
        new AsyncTask<Void, Void, MyOrderList>() {
            @Override
            protected MyOrderList doInBackground(Void... params) {
                try {
                    return WebService.myorder(Constant.getUserId(getApplicationContext()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(MyOrderList t) {
                super.onPostExecute(t);
                if (t != null) {
                    onDismiss();
                    // If isBack is false, nothing is shown and the list keeps any adapter it had
                    // before.
                    if (t.isBack()) {
                        adapter = new MyOrderListAdapter(getApplicationContext(), t.getList());
                        adapter.notifyDataSetInvalidated();
                        listview.setAdapter(adapter);
                    }
                } else {
                    onDismiss();
                    JJApplication.showMessage("请检查网络！");
                }
            }
        }.execute();
    }

    @Override
    protected Context getActivity() {
        return MyDingDanActivty.this;
    }
}
