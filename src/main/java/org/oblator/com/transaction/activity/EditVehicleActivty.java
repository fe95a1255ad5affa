/*
 * Lets the user edit a vehicle record. The form is filled from Intent extras, each field is
 * changed through a picker shown in one shared AlertDialog, and the confirm button sends all
 * fields to WebService.getInformation on a background task. A tap goes through onAction to a
 * picker method, whose item click writes the choice into that field's TextView and dismisses the
 * dialog. Their_type holds "1" or "0" and decides both whether the isno section is visible and
 * whether the plate fields are checked before sending. The result comes back through updateViews,
 * which closes the screen only when the returned Message says so.
 */
package org.oblator.com.transaction.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.oblator.com.R;
import org.oblator.com.adapter.RechargeAdapter;
import org.oblator.com.entity.Message;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.transaction.asyntask.AsyncUpdate;
import org.oblator.com.transaction.asyntask.BaseAsynTask;
import org.oblator.com.transaction.view.DatePicker;
import org.oblator.com.util.Constant;
import org.oblator.com.util.Uppercase;
import org.oblator.com.webservice.WebService;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 类说明：完善车辆信息
 */
@ContentView(R.layout.editvehicle)
public class EditVehicleActivty extends BaseActivity implements AsyncUpdate {

    /**标题*/
    @ViewInject(R.id.title_name)
    private TextView title;
    /**是否有自用*/
    @ViewInject(R.id.theirown)
    private TextView theirown;
    /**否不显示*/
    @ViewInject(R.id.isno)
    private LinearLayout isno;
    /**车牌归属地*/
    @ViewInject(R.id.plate)
    private TextView plate;
    /**车牌号*/
    @ViewInject(R.id.chooseplate)
    private EditText chooseplate;
    /**车型*/
    @ViewInject(R.id.vehicle)
    private TextView vehicle;
    /**点火*/
    @ViewInject(R.id.ignition)
    private TextView ignition;
    /**排档*/
    @ViewInject(R.id.gear)
    private TextView gear;
    /**出登日期*/
    @ViewInject(R.id.dateof)
    private TextView dateof;
    /**日历控件*/
    private DatePicker datePicker;
    /**日、月、年*/
    private int date_day,monthValue ,yearValue;
    /**弹出框控件*/
    private AlertDialog myDialog = null;
    /**
     *  是否有自用车："1"有，"0"无*/
    String Their_type;
    /**是否有自用*/
    private String[] ziyoutype = {"有","无"};
    /**车型*/
    private String[] vehicletype = {"微型车","小型车","紧凑车","跑车","MPV","SUV","微面","微卡","轻客","皮卡"} ;
    /**归属地标牌*/
    private String[] licenseplate = {"京","津","沪","渝","冀","豫","云","辽","黑","湘","皖",
                                                                                                                        "鲁","新","苏","浙","赣","鄂","桂","甘","晋","蒙","陕","吉","闽","贵","粤","青","藏","川","宁","琼"};
    /**启动类型*/
    private String[] starttype = {"一键点火","钥匙启动"} ;
    /**变速类型*/
    private String[] geartype = {"手动型","自动型"};
    Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        init();
    }
    @Override
    protected void init() {
        title.setText("编辑车辆信息");
        // Uppercase only changes how the plate number is displayed, so the stored text can still
        // hold lower-case letters; that is why the text is upper-cased again with toUpperCase when
        // it is submitted.
        chooseplate.setTransformationMethod(new Uppercase());
        // One dialog is created here and reused by every picker, each swapping in its own content
        // view, so only one picker is open at a time and setCanceledOnTouchOutside, once set by a
        // list picker, also stays on for the date picker.
        myDialog = new AlertDialog.Builder(this).create();
        intent = getIntent();
        System.out.println("----qq"+intent.getStringExtra("ziyou"));
        // A ziyou of "1" shows the isno section and sets Their_type to "1", and any other non-null
        // value hides it and sets "0"; with no extra the layout's own visibility is kept and
        // Their_type stays null.
        if(intent.getStringExtra("ziyou")!=null) {
            if (intent.getStringExtra("ziyou").equals("1")) {
                isno.setVisibility(View.VISIBLE);
                theirown.setText("有");
                Their_type = "1";
            } else {
                isno.setVisibility(View.GONE);
                theirown.setText("无");
                Their_type = "0";
            }
        }

        if(intent.getStringExtra("paitou")!=null){
            plate.setText(intent.getStringExtra("paitou"));//车牌归属地
        }

        // These extras are copied without a null check; a missing extra leaves the field empty,
        // because TextView shows null text as empty.
        chooseplate.setText(intent.getStringExtra("paizhao"));//车牌号
        vehicle.setText(intent.getStringExtra("chexing"));//车型
        ignition.setText(intent.getStringExtra("qidong")); //启动
        gear.setText(intent.getStringExtra("paidang"));//排档
        dateof.setText(intent.getStringExtra("chudeng"));//初登
    }
    @Override
    public void onAction(View v) {
        // Dispatches taps by view id: each field view opens its picker, back closes the screen and
        // queding submits the form.
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.plate://牌照归属地
            LicensePlate();
            break;
        case R.id.theirown://是否自己挂一辆
            owncars();
            break;
        case R.id.vehicle://车型
            vehicle();
            break;
        case R.id.ignition://点火
            startType();
            break;
        case R.id.gear://排档
            gearType();
            break;
        case R.id.dateof://出登时间
            dateTime();
            break;
        case R.id.queding:

            //点击有自用车的时候必须录入车牌号
            if(Their_type=="1"){
                if(plate.getText().toString().equals("")){
                    JJApplication.showMessage("请选择牌照归属地");
                }else if(chooseplate.getText().toString().equals("")){
                    JJApplication.showMessage("车牌号不能为空");
                }else {
                    getVehicle(Constant.getUserId(getApplicationContext()), Their_type,  vehicle.getText().toString(),chooseplate.getText().toString().toUpperCase(),
                            gear.getText().toString(), dateof.getText().toString(), ignition.getText().toString(), plate.getText().toString());
                }

            }else{
                getVehicle(Constant.getUserId(getApplicationContext()), Their_type + "", vehicle.getText().toString(), chooseplate.getText().toString().toUpperCase(),
                        gear.getText().toString(), dateof.getText().toString(), ignition.getText().toString(), plate.getText().toString());

            }
            break;
        }
    }
    private void dateTime() {
        // Sets the shared Constant.date_time flag before the picker layout is inflated; nothing in
        // this class resets it.
        Constant.date_time = true ;
        // show() has to come before setContentView on the window, because the first show() of an
        // AlertDialog installs its own layout, which would replace date_mode.
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.date_mode);
        // The picker is looked up again on each opening, because the content view is replaced each
        // time and the views from earlier openings are gone.
        datePicker = (DatePicker) myDialog.getWindow().findViewById(
                R.id.datePickers);
        myDialog.findViewById(R.id.get_time_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        yearValue = datePicker.getYear();
                        monthValue = datePicker.getMonth();
                        date_day = datePicker.getDay();
                        // The month is written as getMonth() plus one and no part is zero-padded,
                        // so a month value of 8 and a day of 5 produce year-9-5.
                        dateof.setText(yearValue + "-" + (monthValue + 1)
                                + "-" +date_day);
                        myDialog.dismiss();
                    }
                });

        myDialog.findViewById(R.id.button_cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                    }
                });
    }

    /**
     * 方法说明：是否为自用车
     */
    private void owncars() {
        myDialog.show();
        myDialog.getWindow().setContentView(
                R.layout.edit_vehichle_list_view);
        // Tapping outside the list dismisses the dialog without changing the field.
        myDialog.setCanceledOnTouchOutside(true);

        // The list and adapter are rebuilt from the fixed option array on every opening, and the
        // position given to the item listener indexes that same list.
        ListView lv = (ListView) myDialog.getWindow().findViewById(R.id.list_view);
        final List<String> list = Arrays.asList(ziyoutype);
        RechargeAdapter adapter = new RechargeAdapter(getApplicationContext(), list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                theirown.setText(list.get(position).trim());
                myDialog.dismiss();
                // Choosing 无 hides isno and sets Their_type to "0", and choosing 有 shows it and
                // sets "1", which changes the checks queding runs before sending.
                if(list.get(position).trim() == "无"){
                    isno.setVisibility(View.GONE);
                    Their_type = "0";
                }else if(list.get(position).trim() == "有"){
                    isno.setVisibility(View.VISIBLE);
                    Their_type = "1";
                }
            }
        });

    }
    /**
     * 方法说明：车型
     */
    private void vehicle() {
        myDialog.show();
        myDialog.getWindow().setContentView(
                R.layout.edit_vehichle_list_view);
        myDialog.setCanceledOnTouchOutside(true);

        ListView lv = (ListView) myDialog.getWindow().findViewById(R.id.list_view);
        final List<String> list = Arrays.asList(vehicletype);
        RechargeAdapter adapter = new RechargeAdapter(getApplicationContext(), list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                vehicle.setText(list.get(position).trim());
                myDialog.dismiss();
            }
        });
    }
    /**
     * 方法说明：牌照归属地
     */
    private void LicensePlate() {
        myDialog.show();
        myDialog.getWindow().setContentView(
                R.layout.edit_vehichle_list_view);
        myDialog.setCanceledOnTouchOutside(true);

        ListView lv = (ListView) myDialog.getWindow().findViewById(R.id.list_view);
        final List<String> list = Arrays.asList(licenseplate);
        RechargeAdapter adapter = new RechargeAdapter(getApplicationContext(), list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The region is stored as its single character and sent as paitou, apart from the
                // plate number in chooseplate.
                plate.setText(list.get(position).trim());
                myDialog.dismiss();
            }
        });
    }
    /**
     * 方法说明：启动类型
     */
    private void startType() {
        myDialog.show();
        myDialog.getWindow().setContentView(
                R.layout.edit_vehichle_list_view);
        myDialog.setCanceledOnTouchOutside(true);

        ListView lv = (ListView) myDialog.getWindow().findViewById(R.id.list_view);
        final List<String> list = Arrays.asList(starttype);
        RechargeAdapter adapter = new RechargeAdapter(getApplicationContext(), list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ignition.setText(list.get(position).trim());
                myDialog.dismiss();
            }
        });
    }
    /**
     * 方法说明：排挡类型
     */
    private void gearType() {
        myDialog.show();
        myDialog.getWindow().setContentView(
                R.layout.edit_vehichle_list_view);
        myDialog.setCanceledOnTouchOutside(true);

        ListView lv = (ListView) myDialog.getWindow().findViewById(R.id.list_view);
        final List<String> list = Arrays.asList(geartype);
        RechargeAdapter adapter = new RechargeAdapter(getApplicationContext(), list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                gear.setText(list.get(position).trim());
                myDialog.dismiss();
            }
        });
    }
    /**
     * Any exception becomes a null result, which updateViews reports as a network problem, leaving
     * the form open.
     */
    private void getVehicle(final String sid, final String ziyoutype, final String chexing,final String paizhao,final String paidang,final String chudeng,final String qidong, final String paitou) {
        new BaseAsynTask(this,getActivity(),0,false){
            @Override
            protected Object doInBackground(Object... params) {
                try {
                    // Inside this method ziyoutype is the String parameter, which shadows the
                    // array field of the same name; the eight values are passed on in the order of
                    // the parameters.
                    return WebService.getInformation(sid,ziyoutype,chexing,paizhao,paidang,chudeng,qidong, paitou);
                } catch (Exception e) {
                    return null;
                }
            }
        }.execute();
    }

    @Override
    public void updateViews(int taskId, Object object) {
        // The screen closes only on a non-null Message whose isBack() is true. Otherwise the
        // failure is shown and the form stays open for another try.
        if (object != null) {
            Message message = (Message) object;
            if (message.isBack()) {
                JJApplication.showMessage(message.getMessage());
                finish();
            } else {
                JJApplication.showMessage(message.getMessage());
            }
        } else {
            JJApplication.showMessage();
        }   }

    @Override
    protected Context getActivity() {
        // Returns this activity itself; getVehicle passes it to BaseAsynTask.
        return this;
    }

}
