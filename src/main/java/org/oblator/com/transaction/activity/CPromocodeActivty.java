/*
 * Shows the logged-in user's coupon list, with links to the usage rules, a promotion web page and
 * a screen for binding a coupon code. The list is requested again in every onResume, so coupons
 * bound on the binding screen appear on return. The result reaches updateViews, which builds a new
 * adapter only for a successful, non-null list.
 */
package org.oblator.com.transaction.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.oblator.com.R;
import org.oblator.com.adapter.CouponsListAdapter;
import org.oblator.com.entity.BaseListT;
import org.oblator.com.transaction.asyntask.AsyncUpdate;
import org.oblator.com.transaction.asyntask.BaseAsynTask;
import org.oblator.com.util.Constant;
import org.oblator.com.webservice.WebService;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 类说明：用户登录后 我的优惠券界面*/
@ContentView(R.layout.promocodelist)
public class CPromocodeActivty extends BaseActivity implements
        AsyncUpdate {
    @ViewInject(R.id.list_view)
    private ListView list_view;
    @ViewInject(R.id.none)
    private TextView none;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection sets the layout from @ContentView and fills the annotated fields, so it must
        // run before init touches none.
        x.view().inject(this);
        onTopNavigation();
        init();

    }

    @Override
    protected void init() {
        // Html.fromHtml renders the font tag, giving the second phrase its own colour inside the
        // same TextView.
        none.setText(Html.fromHtml("查看活动，说不定有券，" + "<font color=\"#FF9933\">点击查看>"));
        title.setText("抵用券");
        right.setVisibility(View.VISIBLE);
        right.setText("用券规则");
    }

    @Override
    public void onAction(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.right:// 用券规则界面；
                // TextShowActivity receives type 1, a title and the rule text loaded from the
                // string resource.
                intent.setClass(getApplicationContext(), TextShowActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("title", "用券规则");
                intent.putExtra("content", getResources().getString(R.string.rule));
                startActivity(intent);
                break;
            case R.id.none:
                // 查看活动页面；
                intent.setClass(getActivity(), WebViewActivity.class);
                // The URL is the base address from Constant plus tel and city query parameters.
                // The values are appended without encoding.
                intent.putExtra("URL", Constant.arch_url + "?tel=" + Constant.getUserName(getActivity()) + "&city=" + Constant.getLocation().getCity());
                startActivity(intent);
                break;
            case R.id.binding:
                // 点击跳到使用优惠码绑定界面；
                intent.setClass(getApplicationContext(), AddCouponActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 描述: 请求优惠券列表
     */
    private void getCoupons() {
        // Action 0 is the value updateViews checks before showing the list.
        new BaseAsynTask(this, getActivity(), 0, false) {
            @Override
            protected Object doInBackground(
                    Object... params) {
                try {
                    String sid = Constant.getUserId(getApplicationContext());
                    return WebService.getCouponsList(sid);
                } catch (Exception e) {
                }
                // Exceptions are swallowed and return null; updateViews then does nothing, so the
                // previous list stays on screen.
                return null;
            }

        }.execute();
    }

    @Override
    public void updateViews(int action, Object obj) {
        if (obj != null) {
            BaseListT couponObj = (BaseListT) obj;
            // All three conditions must hold: action 0, the success flag and a non-null list.
            // Otherwise the current adapter is kept.
            if (action == 0 && couponObj.isBack() && couponObj.getList() != null) {
                CouponsListAdapter couponsListAdapter = new CouponsListAdapter(getApplicationContext(), couponObj.getList());
                list_view.setAdapter(couponsListAdapter);
            }
        }
    }

    @Override
    protected void onResume() {
        // Runs on each resume, including the first one after onCreate, so the list reloads every
        // time the screen becomes visible again.
        getCoupons();
        super.onResume();
    }

    @Override
    protected Context getActivity() {
        return CPromocodeActivty.this;
    }
}
