/*
 * Shows the team-member list and filters it on the server as the user types. Each change to the
 * search box reruns onGetList, which sends the user ID and the box's current text as tiaojian.
 * updateViews then puts the returned D_Member_Info list into a fresh D_MemberAdapter or shows the
 * server's message.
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

@ContentView(R.layout.public_list)
public class DmemberListActivty extends BaseActivity implements AsyncUpdate {

    @ViewInject(value = R.id.list_view)
    private ListView list_view;

    @ViewInject(value = R.id.search)
    private EditText search;

    @ViewInject(value = R.id.headsearch)
    private RelativeLayout headsearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection fills the annotated fields and the content view, so it must run before init
        // touches search and headsearch.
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
        // The right label gets its text but stays hidden, so its branch in onAction runs only once
        // the view is made visible.
        right.setVisibility(View.GONE);
        headsearch.setVisibility(View.VISIBLE);
        // The first load runs with whatever the search box holds at start.
        onGetList();
        fuzzySearch();

    }

    @Override
    public void onAction(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.right://队员位置
                intent.setClass(getApplicationContext(), PlayersMapActivty.class);
                startActivity(intent);
                break;
        }
    }

    private void fuzzySearch() {
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit starts a new request with the box's full current text.
                onGetList();
            }
        });

    }


    private void onGetList() {
        new BaseAsynTask(this, getActivity(), 0, false) {

            @Override
            protected Object doInBackground(Object... params) {
                try {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("sid", Constant.getUserId(getActivity()));
                    map.put("tiaojian", search.getText().toString());
                    return WebService.onGetLists(map, "duiyuanlist", new TypeToken<BaseListT<D_Member_Info>>() {
                    }.getType());
                } catch (Exception e) {
                    // Any failure yields null, which updateViews reports with a default message.
                    return null;
                }
            }
        }.execute();
    }

    @Override
    public void updateViews(int what, Object obj) {
        switch (what) {
            case 0:
                if(obj!=null){
                    BaseListT<D_Member_Info> baseListT=(BaseListT<D_Member_Info>) obj;
                    if(baseListT.isBack()){
                        // Each successful reply replaces the adapter outright instead of updating
                        // the old one.
                        list_view.setAdapter(new D_MemberAdapter(baseListT.getList(),getActivity()));
                    }else{
                        JJApplication.showMessage(baseListT.getMessage());
                    }
                }else{
                    JJApplication.showMessage();
                }
                break;
        }
    }

    @Override
    protected Context getActivity() {
        return this;
    }
}
