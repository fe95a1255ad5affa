/*
 * Shows the driver's team member list with a search box. init shows the search header and loads
 * the list once, and every later change in the search field loads it again with the current text
 * as the filter. Each load runs a BaseAsynTask with id 0. Its result comes back through the
 * AsyncUpdate callback updateViews, where a successful reply gets a new ListView adapter.
 */
package org.oblator.com.transaction.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.oblator.com.R;
import org.oblator.com.adapter.D_MemberAdapter;
import org.oblator.com.entity.BaseListT;
import org.oblator.com.entity.D_Member_Info;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.transaction.asyntask.AsyncUpdate;
import org.oblator.com.transaction.asyntask.BaseAsynTask;
import org.oblator.com.util.Constant;
import org.oblator.com.webservice.WebService;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 司机端 成员列表
 */
@ContentView(R.layout.public_list)
public class MemberListActivty extends BaseActivity implements AsyncUpdate {
    @ViewInject(R.id.list_view)
    private ListView list_view;
    @ViewInject(R.id.headsearch)
    private RelativeLayout headsearch;
    @ViewInject(R.id.search)
    private EditText search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come before init, because init uses the injected headsearch and search
        // views.
        x.view().inject(this);
        onTopNavigation();
        init();
    }

    @SuppressLint("NewApi")
    @Override
    protected void init() {
        title.setText("队员列表");
        line.setVisibility(View.VISIBLE);
        right.setText("队员位置");
        // The label is set but the button stays hidden, so the PlayersMapActivty branch in
        // onAction cannot be reached from the screen's starting state.
        right.setVisibility(View.GONE);
        headsearch.setVisibility(View.VISIBLE);
        onGetList();
        fuzzySearch();
    }

    @Override
    public void onAction(View v) {
        Intent in = new Intent();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.right:
                in.setClass(getApplicationContext(), PlayersMapActivty.class);
                startActivity(in);
                break;
            default:
                break;
        }
    }

    /**
     * afterTextChanged fires once per edit, so typing three letters starts three separate
     * requests. Their replies can arrive in any order, and the last one to arrive sets the list.
     */
    private void fuzzySearch() {
        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onGetList();
            }
        });
    }

    private void onGetList() {
        // Arguments are the callback (this), the context, task id 0 and false; id 0 is the value
        // updateViews tests.
        new BaseAsynTask(this, getActivity(), 0, false) {
            @Override
            protected Object doInBackground(Object... params) {
                try {
                    // The request map carries the stored user id as sid and the current search
                    // text as tiaojian.
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("sid", Constant.getUserId(getActivity()));
                    map.put("tiaojian", search.getText().toString());
                    // Gson's TypeToken keeps the generic type BaseListT<D_Member_Info> at runtime,
                    // so the reply can be parsed into a typed list.
                    Type type = new TypeToken<BaseListT<D_Member_Info>>() {
                    }.getType();
                    return WebService.onGetLists(map, "duiyuanlist", type);
                } catch (Exception e) {
                }
                return null;
            }

        }.execute();
    }

    /**
     * Only task id 0 is handled. A non-null result is cast to BaseListT<D_Member_Info>, and each
     * successful load builds a new D_MemberAdapter instead of updating the old one.
     */
    @Override
    public void updateViews(int id, Object object) {
        if (id == 0) {
            if (object != null) {
                BaseListT<D_Member_Info> members = (BaseListT<D_Member_Info>) object;
                if (members.isBack()) {
                    list_view.setAdapter(new D_MemberAdapter(members.getList(), getActivity()));
                } else {
                    JJApplication.showMessage(members.getMessage());
                }
            } else {
                JJApplication.showMessage();
            }
        }
    }

    @Override
    protected Context getActivity() {
        return this;
    }
}
