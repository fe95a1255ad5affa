/*
 * Shows the app's usage instructions fetched from the server and asks the user to confirm they
 * have read them. init sets the fixed texts, wires the checkbox to the button and starts the
 * fetch. When the content arrives, updateViews fills the text and shows the checkbox and button.
 * The button is enabled only while the box is checked, and pressing it simply closes the screen.
 */
package org.oblator.com.transaction.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.oblator.com.R;
import org.oblator.com.entity.SoftwareInstructionsInfo;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.transaction.asyntask.AsyncUpdate;
import org.oblator.com.transaction.asyntask.BaseAsynTask;
import org.oblator.com.webservice.WebService;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * des： 软件使用说明页面
 */
public class SoftwareInstructionsActivity extends BaseActivity implements AsyncUpdate{
    @ViewInject(R.id.text_content)
    private TextView text_content;
    @ViewInject(R.id.checkBox)
    private CheckBox checkBox;
    @ViewInject(R.id.next_step)
    private Button next_step;

    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        x.view().inject(this);
        onTopNavigation();
        init();
    }

    @Override
    protected void init() {
        title.setText("软件使用说明");
        checkBox.setText("已阅读并知晓以上使用说明");
        next_step.setText("立即使用");
        // The button's enabled state and its coloured or grey background both follow the checkbox,
        // so it cannot be pressed until the box is ticked.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                next_step.setEnabled(isChecked);
                if(isChecked){
                    next_step.setBackgroundResource(R.drawable.queding_bg);
                }else{
                    next_step.setBackgroundResource(R.drawable.queding_gray);
                }
            }
        });
        onWeb();
    }
    private void onWeb(){
        // Mark 0 routes the reply to updateViews; no onPreExecute is overridden here.
        new BaseAsynTask(this,getActivity(),0,false){

            @Override
            protected Object doInBackground(Object... params) {
                try {
                    Map<String,Object> map = new HashMap<>();
                    // Sends an empty parameter map to "getzhucegg" and expects a
                    // SoftwareInstructionsInfo; any exception yields null.
                    return WebService.onGetInfo(map,"getzhucegg",SoftwareInstructionsInfo.class);
                } catch (Exception e) {
                    return null;
                }
            }
        }.execute();
    }

    @Override
    public void updateViews(int id, Object result) {
        switch (id){
            case 0:
                // The checkbox and button are made visible only in this branch, after content has
                // been set.
                if(result!=null){
                    SoftwareInstructionsInfo inst = (SoftwareInstructionsInfo) result;
                    text_content.setText(inst.getTextcontent());
                    checkBox.setVisibility(View.VISIBLE);
                    next_step.setVisibility(View.VISIBLE);
                }else{
                    // A null result shows JJApplication's message with no argument and leaves the
                    // content unchanged.
                    JJApplication.showMessage();
                }
                break;
        }

    }

    @Override
    public void onAction(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.next_step:
                // Confirming the instructions just closes the screen.
                finish();
                break;
        }
    }

    @Override
    protected Context getActivity() {
        return this;
    }
}
