/*
 * Builds and switches between the pages of a user-center dialog shown in a view pager: home,
 * password change, phone binding, post-binding gift code, phone rebinding, logout prompt, gift
 * list and real-name certification. Each load method creates its page only when the adapter's list
 * does not yet hold it, appends it to that list, wires its listeners, and then moves the pager to
 * that page's index in the list. The click listeners read text from the EditText fields cached at
 * creation and hand it to the UserCenterOperate, which performs the requests and closes the
 * dialog. Success callbacks and back buttons lead back into the load methods, so the flow always
 * passes through this class. A page's view and widget fields stay null until its load method has
 * run once.
 */
package com.dordadex.ui.usercenter;

import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dordadex.engine.DordaDexEngine;
import com.dordadex.user.UserUtils;
import com.dordadex.utils.CommonUtils;
import com.dordadex.view.GetYzmButtonView;
import com.dordadex.view.viewpager.CommonViewPagerAdapter;

import java.util.List;

class UserCenterUiOperate {
    /**
     * Used to inflate every page, with no parent, so the pager adapter attaches the views itself.
     */
    private LayoutInflater mInflater;
    /**
     * Its list of views is the single record of which pages exist; each load method reads it,
     * mutates it and writes it back.
     */
    private CommonViewPagerAdapter commonViewPagerAdapter;
    /**
     * Pages are selected by their position in the adapter's list, so a page's position depends on
     * the order in which pages were first loaded, not on a fixed table.
     */
    private ViewPager noScrollViewPager;

    /**
     * Home page, created once; the texts of its phone and real-name entries are refreshed on every
     * call to loadCenterFirstSteps.
     */
    private View layout_dialog_viewpager_usercenter;// 用户中心布局
    /**
     * Looked up once, when the home page is created, and reused on later visits, so they must keep
     * pointing into that same inflated view.
     */
    private TextView tv_dialog_user_account_bind_or_modify_phone, tv_dialog_user_account_bind_or_modify_phone_state,
            tv_dialog_user_account_obtain_reward, tv_dialog_user_account_modify_password, tv_dialog_user_account_real_name;    // 修改密码、获取奖励 文本框

    /**
     * Password page, created on the first call to loadModifPwdSteps; its three inputs are read
     * only when the confirm button is clicked.
     */
    private View layout_dialog_viewpager_modifpwd;// 修改密码布局
    private EditText et_dialog_modifpwdlayout_input_oldpwd,
            et_dialog_modifpwdlayout_input_newpwd,
            et_dialog_resetpwdlayout_input_newpwdagin;

    /**
     * Page for binding a phone when none is bound yet.
     */
    private View layout_dialog_viewpager_bindphone;// 绑定手机布局
    private EditText et_dialog_bindphonelayout_input_phone,
            et_dialog_bindphonelayout_input_smscode;
    /**
     * Its click handler sends the phone number typed into the field above to the SMS request.
     */
    private GetYzmButtonView gbv_dialog_bindphonelayout_getsmscode;

    /**
     * Success page holding the gift code; its request is issued only when the page is first
     * created.
     */
    private View layout_dialog_viewpager_bindphone_success;// 绑定手机成功布局

    /**
     * Gift list page; the list is filled by a request that is likewise issued only once.
     */
    private View layout_dialog_viewpager_gift_package;// 礼包

    private View layout_dialog_viewpager_louout_tips;// 退出登录提示层

    /**
     * Rebinding page, which needs a code for the currently stored phone and a code for the new
     * one.
     */
    private View layout_dialog_viewpager_bind_new_phone;// 换绑新手机
    private EditText et_dialog_bind_phone_layout_input_old_phone_smscode,
            et_dialog_bind_new_phone_layout_input_phone,
            et_dialog_bind_phone_layout_input_new_phone_smscode;
    /**
     * Each button sends a different phone: the stored one for the old code, the typed one for the
     * new code.
     */
    private GetYzmButtonView gbv_dialog_bind_phone_layout_get_old_phone_smscode,
            gbv_dialog_bind_phone_layout_get_new_phone_smscode;

    /**
     * Real-name page, built from a separate layout with its close button hidden and its back
     * button shown.
     */
    private View layout_dialog_viewpager_real_name_certify;// 实名认证布局
    private EditText et_dialog_certify_input_real_name, et_dialog_certify_input_id_num;// 真实姓名、身份证号

    /**
     * Receives every request and every close action; this class only builds views and routes
     * clicks.
     */
    private UserCenterOperate userCenterOperate;

    /**
     * No page is created here; loadCenterFirstSteps must run before any widget field of the home
     * page is used.
     */
    UserCenterUiOperate(LayoutInflater mInflater, CommonViewPagerAdapter commonViewPagerAdapter, ViewPager noScrollViewPager, UserCenterOperate userCenterOperate) {
        this.mInflater = mInflater;
        this.commonViewPagerAdapter = commonViewPagerAdapter;
        this.noScrollViewPager = noScrollViewPager;
        this.userCenterOperate = userCenterOperate;
    }

    /**
     * 点击返回按钮的回调方法
     */
    void backLast() {
        // Both the back action and a successful certification come here, so the home page texts
        // are refreshed after the verify state may have changed.
        loadCenterFirstSteps();
    }

    /**
     * 加载用户中心首页布局
     */
    void loadCenterFirstSteps() {
        // The same list object is changed in place and then handed back to the adapter.
        List<View> datas = commonViewPagerAdapter.getDatas();
        // A page counts as loaded once its view is in the list; the page is then shown again with
        // its old input values.
        if (!datas.contains(layout_dialog_viewpager_usercenter)) {
            layout_dialog_viewpager_usercenter = mInflater.inflate(CommonUtils.getLayoutRes("layout_dialog_viewpager_usercenter"), null);
            // The new page goes at the end; for example, if home is loaded first it sits at
            // position 0, and a password page opened next sits at position 1.
            datas.add(layout_dialog_viewpager_usercenter);
            // Passing the list back lets the adapter pick up the added page before the pager moves
            // to it.
            commonViewPagerAdapter.setDatas(datas);
            // The same listener serves all home page buttons and tells them apart by view id.
            layout_dialog_viewpager_usercenter.findViewById(CommonUtils.getWidgetRes("iv_dialog_usercenterlayout_close")).setOnClickListener(onUserCenterViewClick);
            tv_dialog_user_account_bind_or_modify_phone = (TextView) layout_dialog_viewpager_usercenter.findViewById(CommonUtils.getWidgetRes("tv_dialog_user_account_bind_or_modify_phone"));
            tv_dialog_user_account_bind_or_modify_phone.setOnClickListener(onUserCenterViewClick);

            tv_dialog_user_account_bind_or_modify_phone_state = (TextView) layout_dialog_viewpager_usercenter.findViewById(CommonUtils.getWidgetRes("tv_dialog_user_account_bind_or_modify_phone_state"));
            tv_dialog_user_account_obtain_reward = (TextView) layout_dialog_viewpager_usercenter.findViewById(CommonUtils.getWidgetRes("tv_dialog_user_account_obtain_reward"));

            tv_dialog_user_account_modify_password = (TextView) layout_dialog_viewpager_usercenter.findViewById(CommonUtils.getWidgetRes("tv_dialog_user_account_modify_password"));
            tv_dialog_user_account_modify_password.setOnClickListener(onUserCenterViewClick);

            tv_dialog_user_account_real_name = (TextView) layout_dialog_viewpager_usercenter.findViewById(CommonUtils.getWidgetRes("tv_dialog_user_account_real_name"));
            tv_dialog_user_account_real_name.setOnClickListener(onUserCenterViewClick);
        }
        // Recomputed on every visit, so after a phone is bound the entry reads as modify instead
        // of bind.
        tv_dialog_user_account_bind_or_modify_phone.setText(TextUtils.isEmpty(UserUtils.getUserPhone()) ? "立即绑定" : "立即修改");
        tv_dialog_user_account_bind_or_modify_phone_state.setText(TextUtils.isEmpty(UserUtils.getUserPhone()) ? "手机绑定" : "修改手机号");
        // Once certified, the entry shows the certified label and is disabled, so
        // onUserCenterViewClick no longer gets real-name clicks from it.
        tv_dialog_user_account_real_name.setText(UserUtils.getVerifyState() ? "已实名" : "立即实名");
        tv_dialog_user_account_real_name.setEnabled(!UserUtils.getVerifyState());
        // The index comes from the list, so this works wherever the page ended up in the list.
        noScrollViewPager.setCurrentItem(datas.indexOf(layout_dialog_viewpager_usercenter));
    }

    /**
     * 加载修改密码布局
     */
    void loadModifPwdSteps() {
        // Same create-once pattern as the home page.
        List<View> datas = commonViewPagerAdapter.getDatas();
        if (!datas.contains(layout_dialog_viewpager_modifpwd)) {
            layout_dialog_viewpager_modifpwd = mInflater.inflate(CommonUtils.getLayoutRes("layout_dialog_viewpager_modifpwd"), null);
            datas.add(layout_dialog_viewpager_modifpwd);
            commonViewPagerAdapter.setDatas(datas);
            et_dialog_modifpwdlayout_input_oldpwd = (EditText) layout_dialog_viewpager_modifpwd.findViewById(CommonUtils.getWidgetRes("et_dialog_modifpwdlayout_input_oldpwd"));
            et_dialog_modifpwdlayout_input_newpwd = (EditText) layout_dialog_viewpager_modifpwd.findViewById(CommonUtils.getWidgetRes("et_dialog_modifpwdlayout_input_newpwd"));
            et_dialog_resetpwdlayout_input_newpwdagin = (EditText) layout_dialog_viewpager_modifpwd.findViewById(CommonUtils.getWidgetRes("et_dialog_resetpwdlayout_input_newpwdagin"));

            layout_dialog_viewpager_modifpwd.findViewById(CommonUtils.getWidgetRes("iv_dialog_modifpwd_layout_back")).setOnClickListener(onModifPwdViewClick);
            layout_dialog_viewpager_modifpwd.findViewById(CommonUtils.getWidgetRes("iv_dialog_modifpwd_layout_close")).setOnClickListener(onModifPwdViewClick);
            // Back, close and update all go through onModifPwdViewClick, which branches on the
            // view id.
            layout_dialog_viewpager_modifpwd.findViewById(CommonUtils.getWidgetRes("btn_dialog_modifpwdlayout_update")).setOnClickListener(onModifPwdViewClick);
        }
        // Old inputs are not cleared, so reopening the page shows what was typed before.
        noScrollViewPager.setCurrentItem(datas.indexOf(layout_dialog_viewpager_modifpwd));
    }

    /**
     * 加载绑定手机布局
     */
    void loadBindUserPhoneSteps() {
        // Create-once pattern for the bind page.
        List<View> datas = commonViewPagerAdapter.getDatas();
        if (!datas.contains(layout_dialog_viewpager_bindphone)) {
            layout_dialog_viewpager_bindphone = mInflater.inflate(CommonUtils.getLayoutRes("layout_dialog_viewpager_bindphone"), null);
            datas.add(layout_dialog_viewpager_bindphone);
            commonViewPagerAdapter.setDatas(datas);
            et_dialog_bindphonelayout_input_phone = (EditText) layout_dialog_viewpager_bindphone.findViewById(CommonUtils.getWidgetRes("et_dialog_bindphonelayout_input_phone"));
            et_dialog_bindphonelayout_input_smscode = (EditText) layout_dialog_viewpager_bindphone.findViewById(CommonUtils.getWidgetRes("et_dialog_bindphonelayout_input_smscode"));

            gbv_dialog_bindphonelayout_getsmscode = (GetYzmButtonView) layout_dialog_viewpager_bindphone.findViewById(CommonUtils.getWidgetRes("gbv_dialog_bindphonelayout_getsmscode"));
            // The captcha button gets its own listener; the other buttons on this page share
            // onBindPhoneViewClick.
            gbv_dialog_bindphonelayout_getsmscode.setGetYZMClickListener(onbindPhoneGetSmsClick);

            layout_dialog_viewpager_bindphone.findViewById(CommonUtils.getWidgetRes("iv_dialog_bindphone_layout_back")).setOnClickListener(onBindPhoneViewClick);
            layout_dialog_viewpager_bindphone.findViewById(CommonUtils.getWidgetRes("iv_dialog_bindphone_layout_close")).setOnClickListener(onBindPhoneViewClick);
            layout_dialog_viewpager_bindphone.findViewById(CommonUtils.getWidgetRes("btn_dialog_bindphonelayout_bindphone")).setOnClickListener(onBindPhoneViewClick);
        }
        noScrollViewPager.setCurrentItem(datas.indexOf(layout_dialog_viewpager_bindphone));
    }

    /**
     * 加载绑定手机成功以后领取礼包
     */
    void loadBindPhoneSuccessGetGiftPackageCodeSteps() {
        // Reached from the bind success callback in onBindPhoneViewClick.
        List<View> datas = commonViewPagerAdapter.getDatas();
        // The gift code request below sits inside this block, so it is sent only the first time
        // the page is created; later visits show whatever that request produced.
        if (!datas.contains(layout_dialog_viewpager_bindphone_success)) {
            layout_dialog_viewpager_bindphone_success = mInflater.inflate(CommonUtils.getLayoutRes("layout_dialog_viewpager_bindphone_success"), null);
            datas.add(layout_dialog_viewpager_bindphone_success);
            commonViewPagerAdapter.setDatas(datas);

            TextView tv_dialog_bindphone_success_layout_gift_package_code = (TextView) layout_dialog_viewpager_bindphone_success.findViewById(CommonUtils.getWidgetRes("tv_dialog_bindphone_success_layout_gift_package_code"));
            // This page has a close button but no back button; closing ends the whole dialog.
            layout_dialog_viewpager_bindphone_success.findViewById(CommonUtils.getWidgetRes("iv_dialog_bindphone_success_layout_close")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    userCenterOperate.closeDialog();
                }
            });
            Button btn_dialog_bindphone_success_layout_get_gift_package = (Button) layout_dialog_viewpager_bindphone_success.findViewById(CommonUtils.getWidgetRes("btn_dialog_bindphone_success_layout_get_gift_package"));
            // Both the code text view and the button are passed on, so filling and wiring them is
            // left to UserCenterOperate.
            userCenterOperate.bindPhoneObtainGiftPackageRequest(tv_dialog_bindphone_success_layout_gift_package_code, btn_dialog_bindphone_success_layout_get_gift_package);
        }
        noScrollViewPager.setCurrentItem(datas.indexOf(layout_dialog_viewpager_bindphone_success));
    }

    /**
     * 加载解绑手机号，绑定新手机号布局
     */
    void loadBindNewPhoneSteps() {
        // Rebinding page, opened from the home page when a phone is already stored.
        List<View> datas = commonViewPagerAdapter.getDatas();
        if (!datas.contains(layout_dialog_viewpager_bind_new_phone)) {
            layout_dialog_viewpager_bind_new_phone = mInflater.inflate(CommonUtils.getLayoutRes("layout_dialog_viewpager_bind_new_phone"), null);
            datas.add(layout_dialog_viewpager_bind_new_phone);
            commonViewPagerAdapter.setDatas(datas);

            et_dialog_bind_phone_layout_input_old_phone_smscode = (EditText) layout_dialog_viewpager_bind_new_phone.findViewById(CommonUtils.getWidgetRes("et_dialog_bind_phone_layout_input_old_phone_smscode"));
            et_dialog_bind_new_phone_layout_input_phone = (EditText) layout_dialog_viewpager_bind_new_phone.findViewById(CommonUtils.getWidgetRes("et_dialog_bind_new_phone_layout_input_phone"));
            et_dialog_bind_phone_layout_input_new_phone_smscode = (EditText) layout_dialog_viewpager_bind_new_phone.findViewById(CommonUtils.getWidgetRes("et_dialog_bind_phone_layout_input_new_phone_smscode"));

            gbv_dialog_bind_phone_layout_get_old_phone_smscode = (GetYzmButtonView) layout_dialog_viewpager_bind_new_phone.findViewById(CommonUtils.getWidgetRes("gbv_dialog_bind_phone_layout_get_old_phone_smscode"));
            gbv_dialog_bind_phone_layout_get_old_phone_smscode.setGetYZMClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The phone read at click time is the stored one, not anything typed, because
                    // this code goes to the current number.
                    userCenterOperate.oldPhoneGetSmsCodeRequest(UserUtils.getUserPhone(), gbv_dialog_bind_phone_layout_get_old_phone_smscode);
                }
            });

            gbv_dialog_bind_phone_layout_get_new_phone_smscode = (GetYzmButtonView) layout_dialog_viewpager_bind_new_phone.findViewById(CommonUtils.getWidgetRes("gbv_dialog_bind_phone_layout_get_new_phone_smscode"));
            gbv_dialog_bind_phone_layout_get_new_phone_smscode.setGetYZMClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time, so the phone typed last is used.
                    userCenterOperate.newPhoneGetSmsCodeRequest(CommonUtils.getEditText(et_dialog_bind_new_phone_layout_input_phone), gbv_dialog_bind_phone_layout_get_new_phone_smscode);
                }
            });

            // This page wires only back and confirm; there is no close button.
            layout_dialog_viewpager_bind_new_phone.findViewById(CommonUtils.getWidgetRes("iv_dialog_bind_new_phone_layout_back")).setOnClickListener(onBindNewPhoneViewClick);
            layout_dialog_viewpager_bind_new_phone.findViewById(CommonUtils.getWidgetRes("btn_dialog_bind_new_phone_layout_confirm")).setOnClickListener(onBindNewPhoneViewClick);
        }
        noScrollViewPager.setCurrentItem(datas.indexOf(layout_dialog_viewpager_bind_new_phone));
    }

    /**
     * 加载退出登录布局
     */
    void loadLogoutSteps() {
        // Logout prompt, made on first use like the other pages.
        List<View> datas = commonViewPagerAdapter.getDatas();
        if (!datas.contains(layout_dialog_viewpager_louout_tips)) {
            layout_dialog_viewpager_louout_tips = mInflater.inflate(CommonUtils.getLayoutRes("layout_dialog_viewpager_louout_tips"), null);
            datas.add(layout_dialog_viewpager_louout_tips);
            commonViewPagerAdapter.setDatas(datas);

            layout_dialog_viewpager_louout_tips.findViewById(CommonUtils.getWidgetRes("iv_dialog_logout_layout_back")).setOnClickListener(onLogoutViewClick);
            layout_dialog_viewpager_louout_tips.findViewById(CommonUtils.getWidgetRes("iv_dialog_logout_layout_close")).setOnClickListener(onLogoutViewClick);
            layout_dialog_viewpager_louout_tips.findViewById(CommonUtils.getWidgetRes("btn_dialog_logout_layout_confim")).setOnClickListener(onLogoutViewClick);
            // Cancel is handled the same way as back and leads to the home page.
            layout_dialog_viewpager_louout_tips.findViewById(CommonUtils.getWidgetRes("btn_dialog_logout_layout_cancle")).setOnClickListener(onLogoutViewClick);
        }
        noScrollViewPager.setCurrentItem(datas.indexOf(layout_dialog_viewpager_louout_tips));
    }

    /**
     * 加载礼包中心
     */
    void loadGiftPackageSteps() {
        // Gift list page; only its close button is wired here.
        List<View> datas = commonViewPagerAdapter.getDatas();
        if (!datas.contains(layout_dialog_viewpager_gift_package)) {
            layout_dialog_viewpager_gift_package = mInflater.inflate(CommonUtils.getLayoutRes("layout_dialog_viewpager_gift_package"), null);
            datas.add(layout_dialog_viewpager_gift_package);
            commonViewPagerAdapter.setDatas(datas);
            layout_dialog_viewpager_gift_package.findViewById(CommonUtils.getWidgetRes("iv_dialog_gift_package_close")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    userCenterOperate.closeDialog();
                }
            });
            ListView lv_dialog_gift_package_list = (ListView) layout_dialog_viewpager_gift_package.findViewById(CommonUtils.getWidgetRes("lv_dialog_gift_package_list"));

            // The list request is sent only when the page is first created; showing the page again
            // does not reload it.
            userCenterOperate.giftPackageRequest(lv_dialog_gift_package_list);
        }
        noScrollViewPager.setCurrentItem(datas.indexOf(layout_dialog_viewpager_gift_package));
    }

    /**
     * 加载实名认证布局
     */
    public void loadRealNameCertify() {
        // Public, unlike the other load methods.
        List<View> datas = commonViewPagerAdapter.getDatas();
        if (!datas.contains(layout_dialog_viewpager_real_name_certify)) {
            // The layout name differs from this class's naming scheme, and this page adjusts its
            // buttons after inflating.
            layout_dialog_viewpager_real_name_certify = mInflater.inflate(CommonUtils.getLayoutRes("dialog_identify"), null);
            datas.add(layout_dialog_viewpager_real_name_certify);
            commonViewPagerAdapter.setDatas(datas);
            et_dialog_certify_input_real_name = (EditText) layout_dialog_viewpager_real_name_certify.findViewById(CommonUtils.getWidgetRes("et_dialog_certify_input_real_name"));
            et_dialog_certify_input_id_num = (EditText) layout_dialog_viewpager_real_name_certify.findViewById(CommonUtils.getWidgetRes("et_dialog_certify_input_id_num"));
            View iv_dialog_certify_back = layout_dialog_viewpager_real_name_certify.findViewById(CommonUtils.getWidgetRes("iv_dialog_certify_back"));
            // Shown here, with close hidden below, so the user can only go back to the home page.
            iv_dialog_certify_back.setVisibility(View.VISIBLE);
            iv_dialog_certify_back.setOnClickListener(onRealNameViewClick);
            layout_dialog_viewpager_real_name_certify.findViewById(CommonUtils.getWidgetRes("iv_dialog_close")).setVisibility(View.GONE);
            layout_dialog_viewpager_real_name_certify.findViewById(CommonUtils.getWidgetRes("btn_dialog_certify_confirm")).setOnClickListener(onRealNameViewClick);
        }
        noScrollViewPager.setCurrentItem(datas.indexOf(layout_dialog_viewpager_real_name_certify));

    }

    //用户中心首页控件事件
    private View.OnClickListener onUserCenterViewClick = new View.OnClickListener() {
        // Ids are resolved by name on each click and compared with the clicked view's id.
        @Override
        public void onClick(View v) {
            int vId = v.getId();
            if (vId == CommonUtils.getWidgetRes("iv_dialog_usercenterlayout_close")) {// 关闭
                userCenterOperate.closeDialog();
            } else if (vId == CommonUtils.getWidgetRes("tv_dialog_user_account_modify_password")) {// 修改密码
                // A password change requires a stored phone; without one only a toast is shown.
                if (TextUtils.isEmpty(UserUtils.getUserPhone())) {
                    CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), "请您先绑定手机后修改");
                } else {
                    userCenterOperate.startModifPwd();
                }
            } else if (vId == CommonUtils.getWidgetRes("tv_dialog_user_account_bind_or_modify_phone")) {// 绑定、换绑手机号
                // Whether a phone is stored chooses between first binding and rebinding.
                if (TextUtils.isEmpty(UserUtils.getUserPhone())) {
                    userCenterOperate.startbindUserPhone();
                } else {
                    userCenterOperate.startbindNewPhone();
                }
            } else if (vId == CommonUtils.getWidgetRes("tv_dialog_user_account_real_name")) {// 实名
                // The flow from here is left to UserCenterOperate.
                userCenterOperate.startRealName();
            }
        }
    };

    //修改密码页面按钮点击事件
    private View.OnClickListener onModifPwdViewClick = new View.OnClickListener() {
        // Listener shared by the back, close and update buttons of the password page.
        @Override
        public void onClick(View v) {
            int vId = v.getId();
            if (vId == CommonUtils.getWidgetRes("iv_dialog_modifpwd_layout_close")) {// 关闭
                userCenterOperate.closeDialog();
            } else if (vId == CommonUtils.getWidgetRes("iv_dialog_modifpwd_layout_back")) {// 返回
                loadCenterFirstSteps();
            } else if (vId == CommonUtils.getWidgetRes("btn_dialog_modifpwdlayout_update")) {// 确认
                // The three raw inputs are passed as they are; checking them, including that both
                // new passwords match, is left to modifPwdRequest.
                userCenterOperate.modifPwdRequest(CommonUtils.getEditText(et_dialog_modifpwdlayout_input_oldpwd),
                        CommonUtils.getEditText(et_dialog_modifpwdlayout_input_newpwd),
                        CommonUtils.getEditText(et_dialog_resetpwdlayout_input_newpwdagin));
            }
        }
    };

    // 绑定手机 获取验证码
    private View.OnClickListener onbindPhoneGetSmsClick = new View.OnClickListener() {
        // The request gets the typed phone number and the button, so the button's state can be
        // driven by the request.
        @Override
        public void onClick(View v) {
            // 获取验证码
            userCenterOperate.bindPhoneGetSmsRequest(CommonUtils.getEditText(et_dialog_bindphonelayout_input_phone), gbv_dialog_bindphonelayout_getsmscode);
        }
    };

    //绑定手机页面按钮点击事件
    private View.OnClickListener onBindPhoneViewClick = new View.OnClickListener() {
        // Listener shared by the back, close and bind buttons of the bind page.
        @Override
        public void onClick(View v) {
            int vId = v.getId();
            if (vId == CommonUtils.getWidgetRes("iv_dialog_bindphone_layout_close")) {// 关闭
                userCenterOperate.closeDialog();
            } else if (vId == CommonUtils.getWidgetRes("iv_dialog_bindphone_layout_back")) {// 返回
                // Going back reloads the home page, which refreshes its texts in case binding has
                // already happened.
                loadCenterFirstSteps();
            } else if (vId == CommonUtils.getWidgetRes("btn_dialog_bindphonelayout_bindphone")) {// 绑定
                // 绑定
                userCenterOperate.bindPhoneRequest(CommonUtils.getEditText(et_dialog_bindphonelayout_input_phone),
                        CommonUtils.getEditText(et_dialog_bindphonelayout_input_smscode),
                        new UserCenterOperate.BindPhoneSuccessCallback() {
                            @Override
                            public void bindPhoneSuccess() {
                                // Only on success does the flow move on to the gift code page,
                                // which issues its request when it is first created.
                                loadBindPhoneSuccessGetGiftPackageCodeSteps();
                            }
                        });
            }
        }
    };

    //换绑手机号页面按钮点击事件
    private View.OnClickListener onBindNewPhoneViewClick = new View.OnClickListener() {
        // Has no close branch, matching the two buttons wired on the rebinding page.
        @Override
        public void onClick(View v) {
            int vId = v.getId();
            if (vId == CommonUtils.getWidgetRes("iv_dialog_bind_new_phone_layout_back")) {// 返回
                loadCenterFirstSteps();
            } else if (vId == CommonUtils.getWidgetRes("btn_dialog_bind_new_phone_layout_confirm")) {// 确认
                // Sends the stored phone, the old phone's code, the new phone and the new phone's
                // code, all read at click time.
                userCenterOperate.bindNewPhoneRequest(UserUtils.getUserPhone(), CommonUtils.getEditText(et_dialog_bind_phone_layout_input_old_phone_smscode), CommonUtils.getEditText(et_dialog_bind_new_phone_layout_input_phone), CommonUtils.getEditText(et_dialog_bind_phone_layout_input_new_phone_smscode));
            }
        }
    };

    //退出登录提示页面按钮点击事件
    private View.OnClickListener onLogoutViewClick = new View.OnClickListener() {
        // Four buttons share this listener: close, back, cancel and confirm.
        @Override
        public void onClick(View v) {
            int vId = v.getId();
            if (vId == CommonUtils.getWidgetRes("iv_dialog_logout_layout_close")) {// 关闭
                userCenterOperate.closeDialog();
            } else if (vId == CommonUtils.getWidgetRes("iv_dialog_logout_layout_back") || vId == CommonUtils.getWidgetRes("btn_dialog_logout_layout_cancle")) {// 返回
                loadCenterFirstSteps();
            } else if (vId == CommonUtils.getWidgetRes("btn_dialog_logout_layout_confim")) {// 退出
                // The dialog does not change pages here; what follows logout is left to the
                // request.
                userCenterOperate.lougoutRequest();
            }
        }
    };

    //实名认证页面按钮点击事件
    private View.OnClickListener onRealNameViewClick = new View.OnClickListener() {
        // Listener for the back and confirm buttons of the real-name page.
        @Override
        public void onClick(View v) {
            int vId = v.getId();
            if (vId == CommonUtils.getWidgetRes("iv_dialog_certify_back")) {// 返回
                // Goes through backLast, which reloads the home page.
                backLast();
            } else if (vId == CommonUtils.getWidgetRes("btn_dialog_certify_confirm")) {// 确认
                // The text fields are read directly rather than through CommonUtils.getEditText as
                // elsewhere; the callback runs only on success.
                userCenterOperate.realNameCertifyRequest(et_dialog_certify_input_real_name.getText().toString(), et_dialog_certify_input_id_num.getText().toString(), new UserCenterOperate.RealNameCertifySuccessCallback() {
                    @Override
                    public void success() {
                        // The flag is set before going back, so the reloaded home page shows
                        // certified and disables the entry.
                        UserUtils.setVerifyState(true);
                        backLast();
                    }
                });
            }
        }
    };
}
