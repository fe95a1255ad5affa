/*
 * Lets the user type a passenger's name and phone number, or pick one from past contacts, and
 * returns the choice to the caller. init builds the list and starts a background task that fetches
 * the history. The fetched result arrives in updateViews under id 0, the same id the task is built
 * with. Both the typed path and the list path end in onBack, which sets result code 1 with "name"
 * and "tel" extras and finishes.
 */
package org.oblator.com.transaction.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.oblator.com.R;
import org.oblator.com.adapter.HistoricalContactsAdapter;
import org.oblator.com.entity.HistoricalContactsInfo;
import org.oblator.com.entity.HistoricalContactsList;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.transaction.asyntask.AsyncUpdate;
import org.oblator.com.transaction.asyntask.BaseAsynTask;
import org.oblator.com.util.Constant;
import org.oblator.com.webservice.WebService;

/**
 * 联系人(乘车人)
 * 填写或从历史联系人中选择,返回码1,带回 name 和 tel
 */
public class ContactActivty extends BaseActivity implements AsyncUpdate {
    /**
     * This is the result code the caller checks. Every successful return uses it through onBack.
     */
    private static final int RESULT_CONTACT = 1;
    private EditText name, tel;
    private ListView list_view;
    private TextView none;//暂无历史联系人
    /**
     * The adapter holds this same list object, so it is changed in place with clear and addAll
     * rather than replaced. Otherwise notifyDataSetChanged would refresh a stale list.
     */
    private List<HistoricalContactsInfo> list = new ArrayList<HistoricalContactsInfo>();
    private HistoricalContactsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact);
        onTopNavigation();
        init();
    }

    @Override
    protected void init() {
        title.setText("联系人");
        right.setVisibility(View.GONE);
        name = (EditText) findViewById(R.id.contact_name);
        tel = (EditText) findViewById(R.id.contact_tel);
        none = (TextView) findViewById(R.id.none);
        list_view = (ListView) findViewById(R.id.list_view);
        adapter = new HistoricalContactsAdapter(getActivity(), list);
        list_view.setAdapter(adapter);
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes the list directly, because the adapter shows exactly
                // this list. A tapped contact is returned at once, with no further check.
                HistoricalContactsInfo info = list.get(position);
                onBack(info.getUsername(), info.getUsertel());
            }
        });
        getContacts();
    }

    /**
     * 历史联系人
     */
    private void getContacts() {
        new BaseAsynTask(this, getActivity(), 0, false) {
            @Override
            protected Object doInBackground(Object... params) {
                try {
                    // Any failure of the request becomes null. updateViews treats null the same
                    // way as a response it cannot use.
                    return WebService.getHistoricalContacts(Constant.getUserId(getActivity()));
                } catch (Exception e) {
                    return null;
                }
            }
        }.execute();
    }

    @Override
    public void updateViews(int id, Object obj) {
        switch (id) {
            case 0:
                HistoricalContactsList result = (HistoricalContactsList) obj;
                // The list is replaced only for a non-null result that reports success and carries
                // a list. In every other case the earlier entries stay.
                if (result != null && result.isBack() && result.getList() != null) {
                    list.clear();
                    list.addAll(result.getList());
                    adapter.notifyDataSetChanged();
                }
                // This runs even after a failed load, so the "no history" text shows whenever the
                // list ends up empty.
                none.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAction(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.queding:
                // Only the phone number is required. The name may be left empty. Trimming means
                // input made only of spaces counts as empty.
                String telStr = tel.getText().toString().trim();
                if (telStr.equals("")) {
                    JJApplication.showMessage("手机号不能为空");
                } else {
                    onBack(name.getText().toString().trim(), telStr);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 带回联系人
     */
    private void onBack(String nameStr, String telStr) {
        Intent data = new Intent();
        data.putExtra("name", nameStr);
        data.putExtra("tel", telStr);
        // setResult must come before finish for the caller to receive the extras.
        setResult(RESULT_CONTACT, data);
        finish();
    }

    @Override
    protected Context getActivity() {
        return this;
    }
}
