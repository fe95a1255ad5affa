/*
 * Lists the car photos an order needs and tracks which ones have been uploaded. It loads per-slot
 * upload status for the order ("climgtype") and rebuilds the shared Constant.carPhotoList with the
 * eight fixed views. A row is marked done when its saved key is "1". Tapping row n opens
 * InsuranceImageUpActivity with imageKey[n] and the row title; its result code carries n back and
 * ITEM_STATE sets the row's state. Extra damage rows can be added, and next step opens the driver
 * screen once the eight fixed rows are done.
 */
package org.oblator.com.transaction.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import org.oblator.com.R;
import org.oblator.com.adapter.ImageUpAdapter;
import org.oblator.com.entity.Accident;
import org.oblator.com.entity.BaseListT;
import org.oblator.com.entity.Driver;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.transaction.asyntask.AsyncUpdate;
import org.oblator.com.transaction.asyntask.BaseAsynTask;
import org.oblator.com.util.Constant;
import org.oblator.com.webservice.WebService;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class InsuranceListUpCarActivity extends BaseActivity implements AsyncUpdate {

    @ViewInject(R.id.list_view)
    private ListView list_view;
    @ViewInject(R.id.next_step)
    private Button next_step;
    @ViewInject(R.id.add_item)
    private Button add_item;

    private ImageUpAdapter adapter;
    /**
     * Titles of the fixed rows; rows past these are added as damage photos.
     */
    private String value[] = {"左前45度全车照", "右前45度全车照", "司机与车合照", "车尾后正面照", "左后45度全车照", "右后45度全车照", "右侧全车照", "左侧全车照"};
    /**
     * Upload key for each row position. The first eight match value, and the rest serve added
     * rows. add_item stops at 15 rows, so rows added on this screen use keys up to index 14.
     */
    private String imageKey[] = {"zuo45","you45","sjcar","wei","quanjing","tou","sunshi1","sunshi2","sunshi3","sunshi4",
            "sunshi5","sunshi6","sunshi7","sunshi8","sunshi9","sunshi10"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        x.view().inject(this);

        onTopNavigation();
        init();
        // The listener is set before the list loads; its rows and adapter arrive later in
        // updateViews.
        onListener();
        next_step.setText("下一步");
        onGetCarList();
    }

    @Override
    protected void init() {
        title.setText("车辆照片上传");
        add_item.setVisibility(View.VISIBLE);
    }

    /* 获取list信息列表 */
    private void onGetCarList() {
        // Tag 0 routes the status list to updateViews.
        new BaseAsynTask(this,getActivity(),0,false) {
            @Override
            protected Object doInBackground(Object... params) {
                try {
                    return WebService.onGetInsurance(Constant.SharedPreferences(getActivity(),"order_id"),"climgtype");
                } catch (Exception e) {
                    return null;
                }
            }
        }.execute();
    }

    @Override
    protected void onListener() {
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is used as POSITION, as the index into imageKey and as the index
                // into carPhotoList, so all three must stay aligned.
                Intent intent = new Intent(getActivity(),InsuranceImageUpActivity.class);
                intent.putExtra("POSITION",position);
                intent.putExtra("IMAGE_KEY",imageKey[position]);
                intent.putExtra("TITLE",Constant.carPhotoList.get(position).getDeclare());
                startActivityForResult(intent,0);
            }
        });
        super.onListener();
    }

    @Override
    public void onAction(View view) {
        switch (view.getId()) {
            case R.id.add_item:
                Accident photo = new Accident();
                // The limit is checked before adding: at 14 rows a press adds the 15th, and the
                // next press hides the button and adds nothing.
                if (Constant.carPhotoList.size() >= 15) {
                    add_item.setVisibility(View.GONE);
                    JJApplication.showMessage("图片添加过多，请筛选重要图片进行上传！");
                    return;
                }
                photo.setDeclare("损失部位照");
                Constant.carPhotoList.add(photo);
                adapter.notifyDataSetChanged();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.next_step:
                // Only the eight fixed rows must be done; added damage rows are not checked. The
                // loop returns at the first missing row, so reaching i = 7 means rows 0 to 7 all
                // passed.
                for (int i = 0; i < 8; i++) {
                    if (!Constant.carPhotoList.get(i).isState()) {
                        JJApplication.showMessage("请添加完整的车辆图片！");
                        return;
                    } else {
                        if (i == 7 && Constant.carPhotoList.get(7).isState()) {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(),InsuranceListUpDriverActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 结果码即为被点击条目的位置
        if (requestCode == 0 && data != null) {
            Accident photo = Constant.carPhotoList.get(resultCode);
            photo.setState(data.getBooleanExtra("ITEM_STATE",false));
            Constant.carPhotoList.set(resultCode,photo);
            adapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void updateViews(int state, Object result) {
        switch (state) {
            case 0:
                if (result != null) {
                    BaseListT saved = (BaseListT) result;
                    if (saved.isBack()) {
                        // Constant.carPhotoList is shared, so it is cleared before rebuilding to
                        // keep rows matched to imageKey positions.
                        Constant.carPhotoList.clear();
                        for (int i = 0; i < value.length; i++) {
                            Accident photo = new Accident();
                            photo.setDeclare(value[i]);
                            // The status list must hold at least eight items, one per fixed row;
                            // any key other than "1" leaves the row not done.
                            if (((Driver) saved.getList().get(i)).getKey().equals("1")) {
                                photo.setState(true);
                            }
                            Constant.carPhotoList.add(photo);
                        }
                    } else {
                        // Every branch rebuilds from scratch, so damage rows added earlier are
                        // dropped on each load.
                        Constant.carPhotoList.clear();
                        for (int i = 0; i < value.length; i++) {
                            Accident photo = new Accident();
                            photo.setDeclare(value[i]);
                            Constant.carPhotoList.add(photo);
                        }
                    }
                } else {
                    Constant.carPhotoList.clear();
                    for (int i = 0; i < value.length; i++) {
                        Accident photo = new Accident();
                        photo.setDeclare(value[i]);
                        Constant.carPhotoList.add(photo);
                    }
                }
                // The adapter wraps the shared list itself, so later add and set calls show after
                // notifyDataSetChanged.
                adapter = new ImageUpAdapter(Constant.carPhotoList,getActivity());
                list_view.setAdapter(adapter);
                break;
        }
    }

    @Override
    protected Context getActivity() {
        return this;
    }
}
