/*
 * Builds a three-level driver rating form and submits it for the current order. initData turns the
 * parallel arrays into groups, rows and answer options in the static list, which the expandable
 * list adapter displays. On submit, a background task sends that same list with the order id
 * stored in shared preferences through WebService.onAppraise. updateViews then shows the server
 * message and closes the screen on success.
 */
package org.oblator.com.transaction.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

import org.oblator.com.R;
import org.oblator.com.adapter.CExpandableAdapter;
import org.oblator.com.entity.ExpandableData;
import org.oblator.com.entity.Message;
import org.oblator.com.entity.TwoItem;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.transaction.asyntask.AsyncUpdate;
import org.oblator.com.transaction.asyntask.BaseAsynTask;
import org.oblator.com.util.Constant;
import org.oblator.com.webservice.WebService;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CExpandableActivity extends BaseActivity  implements
        AsyncUpdate  {
    /**
     * Static, so every instance shares one list. initData clears it before refilling, so
     * re-opening the screen does not duplicate groups. The adapter and the submit task both read
     * this same list instance.
     */
    public static List<ExpandableData> list = new ArrayList<ExpandableData>();
    @ViewInject(R.id.elv_appraises)
    private ExpandableListView elv_appraise;
    private CExpandableAdapter adapter;
    //标题
    private String oneValue[] = {"服务方面", "诚信方面", "驾驶方面"};
    /**
     * Row labels per group, indexed the same as oneValue: group 0 has 3 rows, group 1 has 2 and
     * group 2 has 8. twoKey and threeValue must keep exactly this shape, or initData throws an
     * ArrayIndexOutOfBoundsException.
     */
    private String twoValue[][] = {{"到达效率", "服务态度", "服务规范"}, {"是否有故意绕路", "是否无理由多收费"}, {"对车辆熟悉程度如何", "驾驶技术如何", "是否有无故意刹车", "是否有无故意加油", "是否有违章跨实线行驶", "是否有闯红灯", "是否有超速行驶", "是否有随意变换车道行驶"}};
    /**
     * The key set on each row with setValueKey, paired by position with twoValue: twoKey[1][0]
     * belongs to twoValue[1][0].
     */
    private String twoKey[][] = {{"daodaxiaolv", "fuwutaidu", "fuwuguifan"}, {"raolu", "duoshoufei"}, {"cheliangshuxi", "jiashijishu", "shache", "jiayou", "shixian", "hongdeng", "chaosu", "biandao"}};

    /**
     * Answer options for each row: threeValue[i][j] lists the choices for twoValue[i][j]. For
     * example, threeValue[1][1] holds two options for the second row of group 1.
     */
    private String threeValue[][][] = {{{"很快", "一般", "慢"}, {"好", "一般", "差"}, {"好", "一般", "差"}}, {{"没有", "有"}, {"没有", "有"}}, {{"熟悉", "一般", "不熟悉"}, {"好", "一般", "差"}, {"没有","有"}, {"没有","有"}, {"没有","有"}, {"没有","有"}, {"没有","有"}, {"没有","有"}}};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_appraise);
        // Injection must run before init, because init uses elv_appraise.
        x.view().inject(this);
        onTopNavigation();
        init();
        onListener();
    }

    @Override
    protected void init() {
        title.setText("评价司机");
        initData();
        // The adapter is created after initData, so it sees the filled list from the start.
        adapter = new CExpandableAdapter(getActivity(), list);
        elv_appraise.setAdapter(adapter);
    }

    private void initData() {
        // Without this clear, the static list would keep the groups from a previous instance and
        // show them twice.
        list.clear();
        for (int i = 0; i < oneValue.length; i++) {
            ExpandableData data = new ExpandableData();
            List<TwoItem> two = new ArrayList<>();
            for (int j = 0; j < twoValue[i].length; j++) {
                TwoItem item = new TwoItem();
                item.setName(twoValue[i][j]);
                item.setValueKey(twoKey[i][j]);
                List<String> three = new ArrayList<>();
                // Copies the option strings into a fresh list for each row.
                for (int k = 0; k < threeValue[i][j].length; k++) {
                    three.add(threeValue[i][j][k]);
                }
                item.setTwo(three);
                two.add(item);
            }
            data.setList(two);
            data.setName(oneValue[i]);
            list.add(data);
        }
    }


    @Override
    public void onAction(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // No action is bound to this button.
            case R.id.next_step:
                //点击下一步;
                break;
            case R.id.sumbit:
                //点击提交事件;
                new BaseAsynTask(this, getActivity(), 0, false) {
                    @Override
                    protected Object doInBackground(
                            Object... params) {
                        try {
                            // The order id comes from shared preferences under "order_id", not
                            // from the intent.
                            String sid = Constant.SharedPreferences(getActivity(), "order_id");
                            return WebService.onAppraise(sid, list);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Any exception yields null, which updateViews reports with the
                        // no-argument showMessage.
                        return null;
                    }
                }.execute();
                break;
                default:
        }
    }

    @Override
    public void updateViews(int action, Object obj) {
        switch (action) {
            // Action 0 is the value passed to BaseAsynTask in the submit case.
            case 0:
                // 评价返回结果;
                if (obj != null) {
                    Message message = (Message) obj;
                    // The screen closes only on success; on failure it stays open so the user can
                    // submit again.
                    if (message.isBack()) {
                        JJApplication.showMessage(message.getMessage());
                        finish();
                    } else {
                        JJApplication.showMessage(message.getMessage());
                    }
                } else {
                    JJApplication.showMessage();
                }
                break;
        }
    }

    @Override
    protected Context getActivity() {
        return CExpandableActivity.this;
    }
}
