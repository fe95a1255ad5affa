/*
 * Opens the shared home screen as a customer. It sets the global user type to 1 before the
 * parent's onCreate runs, then shows the default page for that type.
 */
package org.oblator.com.transaction.activity;

import android.os.Bundle;

import org.oblator.com.util.Constant;

/**
 * 作用  :客户首页(身份选择"客户"进入)
 * 与首页共用抽屉菜单、登录弹框、Socket绑定和消息转发(派单成功、取消、分单广播),
 * 内容直接显示客户下单页,不等个人信息返回
 */
public class KHActivity extends IndexActivty {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //客户身份
        Constant.utype = 1;
        super.onCreate(savedInstanceState);
        //客户下单页
        setDefaultFragment(Constant.utype);
    }
}
