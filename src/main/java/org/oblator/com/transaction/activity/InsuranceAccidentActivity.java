/*
 * Walks the user through the accident questions for the current insurance order and submits the
 * answers. On start it asks the web service for the order's saved "accident" answers. In
 * updateViews it builds one Accident row per label in value, holding the label, the shown answer
 * and the code to send. A row click edits that row through a choice dialog or, for the last row, a
 * text dialog, then refreshes the adapter. Next step checks every row, sends the five codes and,
 * on success, opens the car photo list and closes this screen; both background tasks report to
 * updateViews, tagged 1 for the load and 0 for the submit.
 */
package org.oblator.com.transaction.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.oblator.com.R;
import org.oblator.com.adapter.ImageUpAdapter;
import org.oblator.com.entity.Accident;
import org.oblator.com.entity.BaseListT;
import org.oblator.com.entity.Driver;
import org.oblator.com.entity.Message;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.transaction.asyntask.AsyncUpdate;
import org.oblator.com.transaction.asyntask.BaseAsynTask;
import org.oblator.com.transaction.customview.ViewAlertDialog;
import org.oblator.com.util.Constant;
import org.oblator.com.webservice.WebService;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class InsuranceAccidentActivity extends BaseActivity implements AsyncUpdate {

    @ViewInject(R.id.list_view)
    private ListView list_view;
    @ViewInject(R.id.add_item)
    private Button add_item;
    @ViewInject(R.id.next_step)
    private Button next_step;

    private ImageUpAdapter adapter;
    /**
     * Rows shown by the adapter, filled only in updateViews state 1. Index i matches value[i] and,
     * for i below 4, options[i]. Each Accident keeps the shown text in selected and the code sent
     * to the server in type.
     */
    private List<Accident> listValue = new ArrayList<Accident>();
    /**
     * Question labels, one per row; their count of 5 sets how many rows are built and how many
     * saved answers are read.
     */
    private String value[] = {"事故类型","是否有人员伤亡","是否报警处理","是否向车辆保险公司报案","事故说明及情况"};
    /** The options of rows 0 to 3, as a click on the row lists them; a loaded label's index is its type. */
    private String options[][] = {{"单车事故","双车事故","多车事故"},{"无人员伤亡","有人受伤","有人死亡"},
            {"未报警","已报警"},{"未报客户车险","已报客户车险"}};
    /**
     * Choices of the row last clicked, rebuilt on each click before onDialog reads this field.
     */
    private List<String> listDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        x.view().inject(this);

        onTopNavigation();
        init();
        onListener();
    }

    @Override
    protected void init() {
        title.setText("事故说明");
        next_step.setText("下一步");
        // The rows and their adapter come only from this load's result, so the list stays empty
        // until it returns.
        onGetAccident();
    }

    /* 获取 事故说明信息 */
    private void onGetAccident() {
        // Tag 1 sends the result to the load branch of updateViews; the order is the order_id kept
        // in shared preferences.
        new BaseAsynTask(this,getActivity(),1,false) {
            @Override
            protected Object doInBackground(Object... params) {
                try {
                    return WebService.onGetInsurance(Constant.SharedPreferences(getActivity(),"order_id"),"accident");
                } catch (Exception e) {
                    // A failed call yields null, which updateViews handles by building placeholder
                    // rows.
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

                // A fresh list per click, so choices of an earlier row never carry over.
                listDialog = new ArrayList<String>();
                // options covers rows 0 to 3 only, so row 4 gets an empty list and this guard
                // keeps the index in range.
                if (position < options.length) {
                    listDialog.addAll(Arrays.asList(options[position]));
                }
                // Rows 0 to 3 pick from fixed choices; the only later row, row 4, takes free text.
                if (position <= 3) {
                    onDialog(position,listValue.get(position).getDeclare(),listDialog);
                }else {
                    final ViewAlertDialog alertDialog = new ViewAlertDialog(getActivity());
                    alertDialog.setTitle("情况及原因");
                    alertDialog.setVisibility();
                    // Starts the editor with the current text, which is null for a row built
                    // without saved answers.
                    alertDialog.editText.setText(listValue.get(4).getSelected());
                    alertDialog.setButtonText(alertDialog.button_left,"确定");
                    alertDialog.setButtonText(alertDialog.button_right,"取消");
                    alertDialog.button_left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Accident accident = listValue.get(4);
                            // The free text is both shown and sent as is, unlike the choice rows,
                            // whose type is an index.
                            accident.setSelected(alertDialog.editText.getText().toString());
                            accident.setType(alertDialog.editText.getText().toString());
                            listValue.set(4,accident);
                            adapter.notifyDataSetChanged();
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.button_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();

                        }
                    });
                }
            }
        });
        super.onListener();
    }

    /**
     * Shows listDialog under the row's label; picking item p stores its text as the shown answer
     * and p as the code. For example, choosing 有人受伤 on row 1 sets type to "1".
     */
    private void onDialog(final int row,String listTitle,List<String> listMessage) {
        final ViewAlertDialog alertDialog = new ViewAlertDialog(getActivity());
        alertDialog.setTitle(listTitle);
        alertDialog.setAdapter(listDialog);
        alertDialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                Accident accident = listValue.get(row);
                accident.setSelected(listDialog.get(position));
                accident.setType(String.valueOf(position));
                listValue.set(row,accident);
                adapter.notifyDataSetChanged();
                alertDialog.dismiss();
            }
        });
    }

    @Override
    public void onAction(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.next_step:
                // A row that is still null or still shows the 请选择 placeholder blocks the submit.
                // Row 4 starts null when nothing was loaded, so it must first be filled in the
                // text dialog.
                for (int i = 0; i < listValue.size(); i++) {
                    if (listValue.get(i).getSelected() == null || listValue.get(i).getSelected().equals("请选择")) {
                        JJApplication.showMessage("请正确选择事故说明");
                        return;
                    }
                }
                // Tag 0 routes the reply to the submit branch of updateViews; the five type codes
                // are sent in row order.
                new BaseAsynTask(this,getActivity(),0,false) {
                    @Override
                    protected Object doInBackground(Object... params) {
                        try {
                            return WebService.insuranceAccident(Constant.SharedPreferences(getActivity(),"order_id")
                                                                ,listValue.get(0).getType(),listValue.get(1).getType()
                                                                ,listValue.get(2).getType(),listValue.get(3).getType()
                                                                ,listValue.get(4).getType());
                        } catch (Exception e) {
                            // Null here makes updateViews show the generic failure message.
                            return null;
                        }
                    }
                }.execute();
                break;
        }
    }

    @Override
    public void updateViews(int state, Object result) {
        // state is the tag given to the task: 0 for the submit reply, 1 for the loaded answers.
        switch (state) {
            case 0:
                if (result != null) {
                    Message message = (Message) result;
                    // Only a positive reply moves on; the car photo screen replaces this one, so
                    // pressing back does not return here.
                    if (message.isBack()) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(),InsuranceListUpCarActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        JJApplication.showMessage(message.getMessage());
                    }
                } else {
                    JJApplication.showMessage();
                }
                break;
            case 1:
                if (result != null) {
                    BaseListT saved = (BaseListT) result;
                    // Item i of the server list is read as a Driver whose key is the answer to row
                    // i, so the list must hold at least five items.
                    if (saved.isBack()) {
                        for (int i = 0; i < value.length; i++) {
                            Accident accident = new Accident();
                            accident.setDeclare(value[i]);
                            accident.setSelected(((Driver) saved.getList().get(i)).getKey());
                            // For choice rows the code is recovered from the label's position, so
                            // 已报警 on row 2 gives "1". A label not in options[i] gives "-1", and
                            // row 4 reuses its text.
                            accident.setType(i < 4 ? String.valueOf(Arrays.asList(options[i]).indexOf(accident.getSelected()))
                                    : accident.getSelected());
                            listValue.add(accident);
                        }
                    } else {
                        // With no saved answers, choice rows show the 请选择 placeholder and row 4
                        // stays null; the failed-call branch below builds the same rows.
                        for (int i = 0; i < value.length; i++) {
                            Accident accident = new Accident();
                            accident.setDeclare(value[i]);
                            if (i != 4) {
                                accident.setSelected("请选择");
                            }
                            listValue.add(accident);
                        }
                    }
                } else {
                    for (int i = 0; i < value.length; i++) {
                        Accident accident = new Accident();
                        accident.setDeclare(value[i]);
                        if (i != 4) {
                            accident.setSelected("请选择");
                        }
                        listValue.add(accident);
                    }
                }
                // A new adapter is made on each load, after listValue is complete.
                adapter = new ImageUpAdapter(listValue,getActivity());
                list_view.setAdapter(adapter);
                break;
        }
    }

    @Override
    protected Context getActivity() {
        return this;
    }

}
