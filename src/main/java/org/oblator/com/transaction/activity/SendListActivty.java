/*
 * Shows the current user's order history, with one title when Constant.utype is 1 and another
 * otherwise. getMyOrder loads the rows from WebService.mysend on a background task and shows a
 * loading dialog while it runs. On success the rows go into a new MySendListAdapter kept in a
 * public static field; onDestroy clears both the list view and that field.
 */
package org.oblator.com.transaction.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import org.oblator.com.R;
import org.oblator.com.adapter.MySendListAdapter;
import org.oblator.com.entity.MyOrderList;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.util.Constant;
import org.oblator.com.webservice.WebService;

/**
 * 页面名称： 代驾人--派单历史  雇主---我的历史下单
 */
public class SendListActivty extends BaseActivity {
    private ListView listview;
    /**
     * Static, so it can be reached without this instance; onDestroy sets it to null again.
     */
    public static  MySendListAdapter adapter;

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
        if (Constant.utype == 1) {
            title.setText("历史下单");
        } else {
            title.setText("历史派单");
        }
        listview = (ListView) findViewById(R.id.list_view);
        // Turns off the overscroll effect at the list ends.
        listview.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        right.setVisibility(View.GONE);
        getMyOrder();
    }

    @Override
    public void onAction(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                return;

        }
    }

    public void getMyOrder() {
        new AsyncTask<Void, Void, MyOrderList>() {
            @Override
            protected MyOrderList doInBackground(Void... params) {
                try {
                    return WebService.mysend(Constant.getUserId(getApplicationContext()));
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(MyOrderList result) {
                super.onPostExecute(result);
                // listview is null only after onDestroy, so a result that arrives late is dropped
                // without touching views or the dialog.
                if (listview == null) {
                    return;
                }
                if (result != null) {
                    // The loading dialog is closed before either outcome is handled.
                    onDismiss();
                    if (result.isBack()) {
                        // Built with the application context rather than this page.
                        adapter = new MySendListAdapter(getApplicationContext(), result.getList());
                        adapter.notifyDataSetInvalidated();
                        listview.setAdapter(adapter);
                    } else {
                        // A failed reply hides the list without showing a message.
                        listview.setVisibility(View.GONE);
                    }
                } else {
                    // A null result comes from an exception in doInBackground.
                    onDismiss();
                    JJApplication.showMessage("请检查网络！");
                }
            }

            @Override
            protected void onPreExecute() {
                // Runs on the UI thread before the background request starts.
                loadingDialogShow(false);
            }
        }.execute();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing listview makes any later onPostExecute return early.
        listview = null;
        adapter = null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            event.getAction();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected Context getActivity() {
        return this;
    }
}
