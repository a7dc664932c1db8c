/*
 * Shows the user center in a ViewPager and lets UserCenterOperate pick the starting page from the
 * optional "load" extra.
 */
package com.dordadex.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.dordadex.ui.usercenter.UserCenterOperate;
import com.dordadex.utils.CommonUtils;

/**
 * 用户中心。extra "load" 指定打开的页面（gift_package、bind_phone、modify_phone、modify_pwd、
 * modify_identify），没有时为首页
 */
public class SdkUserCenterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CommonUtils.getLayoutRes("activity_sdk_user_center"));
        ViewPager viewPager = (ViewPager) findViewById(CommonUtils.getWidgetRes("vp_user_center_content"));
        // When no extra was given, getStringExtra returns null, and that null is passed to load as
        // it is.
        new UserCenterOperate(this, viewPager).load(getIntent().getStringExtra("load"));
    }
}
