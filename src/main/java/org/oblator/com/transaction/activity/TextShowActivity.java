/*
 * Shows an explanatory text whose source depends on the "type" extra. Type 0 fetches insurance
 * text for the current city from the server, and type 1 shows the "content" extra directly. The
 * title always comes from the "title" extra. For fetched text, the reply's own type decides
 * whether the user can tick the checkbox and continue to InsuranceAccidentActivity or only sees a
 * "未开通" button.
 */
package org.oblator.com.transaction.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.oblator.com.R;
import org.oblator.com.entity.InsuranceText;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.transaction.asyntask.AsyncUpdate;
import org.oblator.com.transaction.asyntask.BaseAsynTask;
import org.oblator.com.util.Constant;
import org.oblator.com.webservice.WebService;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * des： 文字说明页面
 */
public class TextShowActivity extends BaseActivity implements AsyncUpdate{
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
        Intent intent =getIntent();
        // A missing extra defaults to 0, which means a server fetch.
        type = intent.getIntExtra("type",0);
        switch (type){
            case 0:
                onWeb();
                break;
            case 1:
                // Type 1 needs no network call; any other value leaves the text empty.
                text_content.setText(intent.getStringExtra("content"));
                break;
        }
        // The title is set from the extra for every type and may be null if the extra is absent.
        title.setText(intent.getStringExtra("title"));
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
    }
    private void onWeb(){
        new BaseAsynTask(this,getActivity(),0,false){

            @Override
            protected Object doInBackground(Object... params) {
                try {
                    // The city comes from Constant.getLocation(); any exception during the call
                    // becomes a null result.
                    return WebService.insuranceText(Constant.getLocation().getCity());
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
                if(result!=null){
                    InsuranceText inst = (InsuranceText) result;
                    if(inst.isBack()){
                        // The server text contains literal backslash-n and backslash-r pairs,
                        // which are turned into real line breaks. For example, "a\\nb" becomes two
                        // lines.
                        text_content.setText(inst.getTxt().replace("\\n","\n").replace("\\r","\r"));
                        // A reply type of 0 hides the checkbox and relabels the button "未开通"; any
                        // other type shows both, so continuing depends on ticking the box.
                        if(inst.getType()==0){
                            next_step.setVisibility(View.VISIBLE);
                            checkBox.setVisibility(View.GONE);
                            next_step.setText("未开通");
                        }else{
                            checkBox.setVisibility(View.VISIBLE);
                            next_step.setVisibility(View.VISIBLE);
                        }
                    }else{
                        JJApplication.showMessage(inst.getMessage());
                    }
                }else{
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
                // Moves on to InsuranceAccidentActivity and finishes, so back from there does not
                // return to this text.
                Intent next = new Intent();
                next.setClass(getActivity(), InsuranceAccidentActivity.class);
                startActivity(next);
                finish();
                break;
        }
    }

    @Override
    protected Context getActivity() {
        return this;
    }
}
