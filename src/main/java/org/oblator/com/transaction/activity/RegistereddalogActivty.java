/*
 * A chooser screen whose layout xUtils injects. Cancel closes it, and the two buttons open either
 * the private-owner flow or the customer registration, closing the chooser in each case.
 */
package org.oblator.com.transaction.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.oblator.com.R;
import org.xutils.view.annotation.ContentView;
import org.xutils.x;

@ContentView(R.layout.public_registereddalog)
public class RegistereddalogActivty extends BaseActivity {

    @Override
    protected Context getActivity() {
        return this;
    }

    @Override
    protected void init() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the @ContentView layout; without this call the activity shows no views.
        x.view().inject(this);
    }

    @Override
    public void onAction(View view) {
        Intent in=new Intent();
         switch (view.getId()){
             case R.id.quxiaoid:
                 finish();
                 break;
             case R.id.button_left://私家车主
                 in.setClass(this,Sj_CodeActivty.class);
                 startActivity(in);
                 // The chooser finishes after starting the next screen, so pressing back skips it.
                 finish();
                 break;
             case R.id.button_right://客户
                 in.setClass(this,Customer_RegisteredActivty.class);
                 startActivity(in);
                 finish();
                 break;
        }
    }
}
