/*
 * Lists the user's current orders or dispatches and reloads them each time an "action_single"
 * broadcast arrives. init picks the title and history-button label from Constant.utype, starts
 * getSendSingle and registers the receiver; onDestroy unregisters it, which pairs the registration
 * with this activity's life. getSendSingle shows a loading dialog in onPreExecute and calls
 * WebService.sendSingle for the stored user id. It then either installs a new MySendsingleAdapter,
 * kept in the static field, or hides the list.
 */
package org.oblator.com.transaction.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import org.oblator.com.R;
import org.oblator.com.adapter.MySendsingleAdapter;
import org.oblator.com.entity.MyOrderList;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.util.Constant;
import org.oblator.com.webservice.WebService;

/**
 * 当前下单/派单列表
 */
public class MySendSingleActivty extends BaseActivity {
    /**
     * Static, so the latest adapter can be reached from outside this activity until a reload
     * replaces it.
     */
    public static MySendsingleAdapter adapter;
    private ListView listview;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.public_list);
        onTopNavigation();
        init();
    }

    @SuppressLint("NewApi")
    @Override
    protected void init() {
        // utype 1 selects the order-placing labels; any other value selects the dispatch labels.
        if (Constant.utype == 1) {
            title.setText("当前下单");
            right.setText("历史下单");
        } else {
            title.setText("当前派单");
            right.setText("历史派单");
        }
        listview = (ListView) findViewById(R.id.list_view);
        listview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        right.setVisibility(View.VISIBLE);
        getSendSingle();
        onIntentFilter();
    }

    @Override
    public void onAction(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            // Both label variants open SendListActivty; only the button text depends on utype.
            case R.id.right:
                // 历史下单
                intent.setClass(this, SendListActivty.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    /**
     * Public, and also called from the receiver; each successful call replaces the adapter. The
     * dialog shown in onPreExecute is dismissed on both result paths.
     */
    public void getSendSingle() {
        new AsyncTask<Void, Void, MyOrderList>() {
            @Override
            protected MyOrderList doInBackground(Void... params) {
                try {
                    return WebService.sendSingle(Constant.getUserId(getApplicationContext()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(MyOrderList result) {
                super.onPostExecute(result);
                if (result != null) {
                    onDismiss();
                    if (result.isBack()) {
                        adapter = new MySendsingleAdapter(getApplicationContext(), result
                                .getList());
                        adapter.notifyDataSetInvalidated();
                        listview.setAdapter(adapter);
                    } else {
                        // A non-success reply hides the list instead of showing a message.
                        listview.setVisibility(View.GONE);
                    }
                } else {
                    onDismiss();
                    JJApplication.showMessage("请检查网络！");
                }
            }

            @Override
            protected void onPreExecute() {
                loadingDialogShow(false);
            }
        }.execute();
    }

    /**
     * A receiver registered on the activity context runs onReceive on the main thread, so it may
     * start the AsyncTask directly.
     */
    private void onIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_single");
        registerReceiver(mRefreshBroadcastReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This call pairs with the registration in init; unregistering a receiver that was never
        // registered throws IllegalArgumentException, so init must have run.
        unregisterReceiver(mRefreshBroadcastReceiver);
    }

    /**
     * Field initializers run before onCreate, so the receiver already exists when onIntentFilter
     * registers it.
     */
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter lets only this action through, so the check is an extra guard before
            // reloading.
            if (intent.getAction().equals("action_single")) {
                getSendSingle();
            }
        }
    };

    @Override
    protected Context getActivity() {
        return this;
    }
}
