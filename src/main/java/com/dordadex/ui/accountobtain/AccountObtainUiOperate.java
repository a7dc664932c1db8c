/*
 * Builds and runs the pages of the account dialog: account and phone login, phone and guest
 * registration, password help, phone binding, the terms pages, a web-based behaviour check, a
 * hidden environment panel, and the flow that verifies, upgrades or removes accounts tied to a
 * login. Every page is a view in the CommonViewPagerAdapter's list. A load method inflates its
 * page and wires its listeners the first time, appends the page to that list, and then shows it by
 * moving the NoScrollViewPager to the page's index. Clicks become calls on AccountObtainOperate,
 * which sends the requests and closes or steps back in the dialog. Methods such as YKRegiestSteps,
 * selectSubAccount and accountUpgrade take server results and show the matching page. Fields carry
 * the state pages share, such as the protocol-agreement flags checked before each login or
 * registration and the sub-account list with its verify button.
 */
package com.dordadex.ui.accountobtain;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cybefen.clustersdk.R;
import com.cybefen.clustersdk.utils.IdentifyConfigUtils;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.dordadex.engine.DordaDexEngine;
import com.dordadex.http.constant.HttpConstantsBase;
import com.dordadex.http.update.JsonCallback;
import com.dordadex.http.update.LzyResponse;
import com.dordadex.http.update.bean.IntroductionText;
import com.dordadex.http.update.bean.UserNameCatchBean;
import com.dordadex.http.update.bean.VerifyingLoginResult;
import com.dordadex.http.update.bean.YKRegiestResult;
import com.dordadex.ui.protocol.SPDialog;
import com.dordadex.ui.subaccount.RemoveAccountConfirmDialog;
import com.dordadex.ui.subaccount.SubAccountAdapter;
import com.dordadex.user.UserUtils;
import com.dordadex.utils.CommonUtils;
import com.dordadex.utils.SPUtils;
import com.dordadex.utils.ScreenShot;
import com.dordadex.verification.JsBridge;
import com.dordadex.view.BackImageView;
import com.dordadex.view.ClickableTextView;
import com.dordadex.view.GetYzmButtonView;
import com.dordadex.view.viewpager.CommonViewPagerAdapter;
import com.dordadex.view.viewpager.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no pages until a load method runs. Each page view, once built, stays in the adapter's list
 * for the life of this object and is reused on later visits. Text typed into a page therefore
 * survives leaving and coming back, unless that page's load method clears it.
 */
public class AccountObtainUiOperate {
    private final Activity context;
    private final LayoutInflater mInflater;
    /**
     * Owns the page list. Each load method reads the list with getDatas, appends a newly inflated
     * page, and hands the list back with setDatas. Page order is the order in which pages were
     * first opened, not a fixed layout.
     */
    private final CommonViewPagerAdapter commonViewPagerAdapter;
    /**
     * Only its current item is changed here. Every page is found by indexOf in the adapter list at
     * the moment it is shown, and no index is cached, so positions stay right as more pages are
     * appended.
     */
    private final NoScrollViewPager noScrollViewPager;
    private final AccountObtainOperate accountObtainOperate;

    private EditText et_dialog_ykregiest_input_userpwd;  //游客注册密码
    private EditText et_dialog_ykregiest_input_account;  //帐号

    /**
     * Static, so it is shared across instances and outlives this dialog. The phone login button
     * here sets it to "Yes"; an account-password credit check sets it back to "No".
     */
    public static  String  is_phone ="No";              //是否是手机号登录
    private EditText dialog_ce_spinner_input_account;    //帐号
    private EditText dialog_ce_spinner_input_userpwd;    //密码
    private Button btn_dialog_ykregiest_regiest;   //注册按钮
    private BackImageView iv_dialog_ykregiest_back;//返回
    private Spinner dialog_ce_spinner_my_spinner;//spinner
    private LinearLayout linear_conceal;   //空的线性布局 为了隐藏测试
    /**
     * Set only by the environment panel's register button, from the panel's own two input fields,
     * and read only in that same click.
     */
    private String username;   //记录登入的账号
    private String password;   //记录登入的密码

    /**
     * Public, and assigned only in loadUserProtocolSteps, which stores the adapter's page list
     * here. The back listener on the terms page reads this field when tapped to find the page it
     * returns to.
     */
    public List<View> loginViewPagerViews;    //帐号登录页面容器集
    private TextView et_verify_account;
    private View layout_dialog_verify_and_bind_tel;
    private View layout_dialog_verify_and_bind_account;
    private View layout_dialog_create_and_bind_account;
    private View layout_dialog_account_upgrade;
    private EditText mEt_dialog_loginlayout_input_username;
    private EditText mEt_dialog_loginlayout_inputpwd;
    private ImageView iv_dialog_loginlayout_more_clear;   //帐号密码输入框  X 图标的  Id
    private ImageView iv_dialog_loginlayout_more_userinfocatch; //账号密码输入框 V 图标的  Id
    private TextView login_click;                                //登录页面隐藏的测试入口

    private ListView lv_dialog_loginlayout_more_userinfocatch;  //登录页面下拉框



    private View dialog_ce_spinner;  //测试密码界面
    private View layout_dialog_viewpager_login;       //登录界面
    private View layout_dialog_verify_tel;
    private View layout_dialog_verify_account;
    private View layout_dialog_verify_success;
    private View layout_dialog_remove_account_tip;
    private ListView lvSubAccount;  //列表
    private Button btnVerify;   //按钮
    private Button btnAccountIsNotMine;   //按钮
    private View layout_dialog_viewpager_sub_account;
    private View layout_dialog_viewpager_user_protocol;       //隐私跟用户协议
    private View layout_dialog_viewpager_delete_account; //注销用户界面

    //---------------游客注册参数部分---------
    private boolean isAgreedYkRegiestProtocol = false;  //游客注册协议
    //---------------游客注册参数部分---------


    private boolean isAgreedLoginProtocol = false;  //帐号登录协议
    private boolean isAgreedPhoneLoginProtocol = false;  //手机号登录协议
    private boolean isAgreedPhoneRegiestProtocol = false;  //手机号注册协议
    private View layout_dialog_viewpager_forgetpwd;      //忘记密码界面
    private View layout_dialog_viewpager_history_account; //历史账号界面
    private View layout_dialog_viewpager_find_pwd;        //找回密码界面

    private EditText et_dialog_forgetpwdlayout_input_phone;  //忘记密码界面
    private EditText et_dialog_forgetpwdlayout_input_smscode;
    private ListView lv_dialog_history_account_list;
    private EditText et_dialog_resetpwdlayout_input_newpwd;
    private GetYzmButtonView gbv_dialog_forgetpwdlayout_getsmscode;

    private View layout_dialog_viewpager_phonelogin;         //手机号验证码登陆
    private EditText et_dialog_phoneloginlayout_input_phone;
    private EditText et_dialog_phoneloginlayout_input_smscode;
    private GetYzmButtonView gbv_dialog_phoneloginlayout_getsmscode;

    private View layout_dialog_viewpager_regiest;                //手机号注册界面
    private EditText et_dialog_regiestlayout_input_pwd;
    private EditText et_dialog_regiestlayout_input_phone;
    private EditText et_dialog_regiestlayout_input_smscode;
    private GetYzmButtonView gbv_dialog_regiestlayout_getsmscode;

    private View layout_dialog_viewpager_ykregoest;              //游客注册成功
    private View layout_dialog_viewpager_register_success_tip; //游客注册信息提示界面
    private TextView tv_dialog_regist_success_account;
    private TextView tv_dialog_regist_success_pwd;

    private EditText et_dialog_bindphonelayout_input_phone;
    private EditText et_dialog_bindphonelayout_input_smscode;
    private GetYzmButtonView gbv_dialog_bindphonelayout_getsmscode;

    private EditText et_verify_account_password; //帐号输入密码

    //bindPhone
    private View layout_dialog_viewpager_bindphone;     //绑定手机号页面
    //userAgreement
    private TextView tv_dialog_user_protocol_layout_title;
    private WebView wv_dialog_user_protocol_layout;
    /**
     * Starts false and becomes true the first time the terms page's own back arrow is tapped.
     * After that, every terms link click on the login, phone login, phone registration and guest
     * pages also replaces that arrow's listener, so it returns to the page the link was on.
     */
    private boolean isUserProtocolBackPressed;

    /**
     * Page for the behaviour check, built by verification(). backLast and the page's back arrow
     * reload its web content so a new check starts from the beginning.
     */
    private View web_verification;//行为验证
    private WebView verification_web_view; //行为验证H5
    private ImageView iv_verification_layout_back;//行为验证返回键


    /**
     * Handles the hidden environment panel. Registering checks the credential pair set in
     * HttpConstantsBase; back returns to login.
     */
    private View.OnClickListener login_spinner_ViewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //测试密码界面点击
            int id = v.getId();
            if (id == CommonUtils.getWidgetRes("btn_dialog_ykregiest_regiest")) {
                username = dialog_ce_spinner_input_account.getText().toString();
                password = dialog_ce_spinner_input_userpwd.getText().toString();
                // An empty field gives the "cannot be empty" toast and skips the comparison.
                // Whitespace counts as content, so a single space passes this test and then fails
                // the credential match with the "wrong account or password" toast.
                if (!username.equals("") && !password.equals("")) {
                    // Only the account and password pair set in HttpConstantsBase reveals the
                    // environment spinner. Any other non-empty pair shows an error toast.
                    if (username.equals(HttpConstantsBase.ENV_PANEL_ACCOUNT) && password.equals(HttpConstantsBase.ENV_PANEL_PASSWORD)) {
                        dialog_ce_spinner_my_spinner.setVisibility(View.VISIBLE);
                        linear_conceal.setVisibility(View.INVISIBLE);
                    } else {
                        Toast.makeText(DordaDexEngine.getEngineInstance().getMyapplication(), "账号或密码输入错误", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(DordaDexEngine.getEngineInstance().getMyapplication(), "账号或密码不能为空", Toast.LENGTH_SHORT).show();
                }
            } else if (id == CommonUtils.getWidgetRes("iv_dialog_ykregiest_back")) {
               // Back leaves the panel for the login page. Through backLast it also restarts the
               // behaviour check page, if that page has been built.
               backLast();
            }
        }
    };
    /**
     * Largest gap, in milliseconds, between two taps on the login page's login_click view that
     * still counts as part of one run of taps.
     */
    private static final long MAX_CLICK_INTERVAL = 1000; // 预设的连续点击间隔

    /**
     * Time of the previous login_click tap. Starting at zero makes the very first tap look like
     * the start of a new run.
     */
    private long mLastClickTime = 0; // 上次点击的时间
    /**
     * Taps in the current run. It is set to 1 when a gap is too long and to 0 after the panel
     * opens.
     */
    private int mClickCount = 0; // 连续点击的次数


    /**
     * One listener serves the whole login page. It tells clicks apart by comparing the view id
     * with ids looked up by name through CommonUtils.getWidgetRes, and each branch hands the work
     * to AccountObtainOperate or to a load method here.
     */
    private View.OnClickListener loginFristViewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == CommonUtils.getWidgetRes("tv_dialog_loginlayout_forgetpwd")) {   //忘记密码
                accountObtainOperate.forgetPwdClick();
            } else if (id == CommonUtils.getWidgetRes("iv_dialog_loginlayout_close")) {    //关闭 X 图标
                accountObtainOperate.closeDialog();
            } else if (id == CommonUtils.getWidgetRes("btn_dialog_loginlayout_login")) {  //登录
                // Login goes ahead only while the page's terms checkbox is ticked.
                // isAgreedLoginProtocol follows that box through the change listener set in
                // loadLoginFirstSteps. Otherwise a toast asks the user to accept the user and
                // privacy terms first.
                if (isAgreedLoginProtocol) {
                    accountObtainOperate.verification(CommonUtils.getEditText(mEt_dialog_loginlayout_input_username),
                            CommonUtils.getEditText(mEt_dialog_loginlayout_inputpwd));
                    // The clear icon is hidden once the request is sent. Tapping the username
                    // field shows it again.
                    iv_dialog_loginlayout_more_clear.setVisibility(View.GONE);
                } else {
                    CommonUtils.showToast(context, "请先同意用户协议及隐私协议");
                }
            } else if (id == CommonUtils.getWidgetRes("tv_dialog_loginlayout_phoneregiest")) {  //手机号注册
                accountObtainOperate.userRegiestClick();
            } else if (id == CommonUtils.getWidgetRes("tv_dialog_loginlayout_phonelogin")) {    //手机号登录界面
                accountObtainOperate.phoneLoginClick();
            } else if (id == CommonUtils.getWidgetRes("tv_dialog_loginlayout_ykregiest")) {    //游客注册
                accountObtainOperate.ykRegiestClick();
            } else if (id == CommonUtils.getWidgetRes("iv_dialog_loginlayout_more_userinfocatch")) {
                // Not selected means the dropdown is closed, so this branch opens it. Only the
                // first three saved names are offered: with five saved names, the list shows
                // entries 0, 1 and 2. With no saved names the list stays hidden and the arrow
                // keeps pointing down.
                if (!iv_dialog_loginlayout_more_userinfocatch.isSelected()) {   //更多账号
                    UserNameCatchBean allSaveUserInfo = UserUtils.getAllSaveUserInfo();
                    if (allSaveUserInfo != null && allSaveUserInfo.getUsernameInfo() != null
                            && allSaveUserInfo.getUsernameInfo().size() != 0) {
                        List<String> shortuserinfolist = new ArrayList<>();
                        if (allSaveUserInfo.getUsernameInfo().size() > 3)
                            shortuserinfolist.addAll(allSaveUserInfo.getUsernameInfo().subList(0, 3));
                        else
                            shortuserinfolist.addAll(allSaveUserInfo.getUsernameInfo());

                        // The adapter wraps a new list built just above, so names saved later only
                        // show when the dropdown is opened again.
                        ArrayAdapter adapter = new ArrayAdapter<>(context, CommonUtils.getLayoutRes("account_list_item"), shortuserinfolist);
                        lv_dialog_loginlayout_more_userinfocatch.setAdapter(adapter);
                        iv_dialog_loginlayout_more_userinfocatch.setImageResource(R.mipmap.upward);
                        lv_dialog_loginlayout_more_userinfocatch.setVisibility(View.VISIBLE);
                    }
                } else {
                    iv_dialog_loginlayout_more_userinfocatch.setImageResource(R.mipmap.downward);
                    lv_dialog_loginlayout_more_userinfocatch.setVisibility(View.GONE);
                }
                // Runs in both branches, so the next tap takes the other branch. When no names are
                // saved, the arrow and list stay as they were but the state still flips, and the
                // following tap runs the closing branch.
                iv_dialog_loginlayout_more_userinfocatch.setSelected(!iv_dialog_loginlayout_more_userinfocatch.isSelected());
            } else if (id == CommonUtils.getWidgetRes("login_click")) {   //连续点击打开测试界面
                long currentTime = System.currentTimeMillis(); // 获取当前时间

                // Worked example with the 1000 ms limit. Taps at 0, 600 and 1500 ms give counts 1,
                // 2 and 3, because each gap is at most 1000 ms. A tap at 2600 ms (a gap of 1100)
                // restarts the count at 1. From a fresh run, the 20th quick tap opens the panel.
                if (currentTime - mLastClickTime <= MAX_CLICK_INTERVAL) {
                    // 点击间隔在预设的时间范围内，则增加点击计数
                    mClickCount++;
                    if (mClickCount == 20) {
                        // 达到连续点击次数，进入指定方法
                        loadCeSpinnerSteps();
                        // Reset to 0 rather than 1. The next quick tap makes it 1, so 20 more
                        // quick taps are needed to open the panel again.
                        mClickCount = 0; // 重置点击计数
                    }
                } else {
                    // 点击间隔超出预设时间范围，则重置点击计数
                    mClickCount = 1;
                }

                // Updated on every tap, including the one that opened the panel, so each gap is
                // measured from the latest tap.
                mLastClickTime = currentTime;
            }
        }
    };


    /**
     * Builds the environment panel page once and then shows it. The page goes into the shared page
     * list like the others, so it keeps its place and any typed text for later visits. Its spinner
     * stays hidden until the panel's register button gets the right credential pair.
     */
    void loadCeSpinnerSteps() {
        List<View> dialog_ce_spinner_views = commonViewPagerAdapter.getDatas();
        if (!dialog_ce_spinner_views.contains(dialog_ce_spinner)) {
            dialog_ce_spinner = mInflater.inflate(CommonUtils.getLayoutRes("dialog_ce_spinner"), null);//测试界面
            dialog_ce_spinner_views.add(dialog_ce_spinner);
            commonViewPagerAdapter.setDatas(dialog_ce_spinner_views);

            dialog_ce_spinner_input_account = dialog_ce_spinner.findViewById(CommonUtils.getWidgetRes("et_dialog_ykregiest_input_account"));   //输入帐号
            dialog_ce_spinner_input_userpwd = dialog_ce_spinner.findViewById(CommonUtils.getWidgetRes("et_dialog_ykregiest_input_userpwd"));   //输入密码
            btn_dialog_ykregiest_regiest = dialog_ce_spinner.findViewById(CommonUtils.getWidgetRes("btn_dialog_ykregiest_regiest"));    //注册按钮
             iv_dialog_ykregiest_back = dialog_ce_spinner.findViewById(CommonUtils.getWidgetRes("iv_dialog_ykregiest_back"));//返回
            dialog_ce_spinner_my_spinner = dialog_ce_spinner.findViewById(CommonUtils.getWidgetRes("my_spinner"));//spinner测试下拉框
            linear_conceal = dialog_ce_spinner.findViewById(CommonUtils.getWidgetRes("linear_conceal"));      //线性空布局跟spenner重叠一起隐藏
            // Clicks on the two input fields and on the blank layout also reach
            // login_spinner_ViewClick. That listener only acts on the register button id and the
            // back arrow id, so these three produce no action.
            dialog_ce_spinner.findViewById(CommonUtils.getWidgetRes("et_dialog_ykregiest_input_account")).setOnClickListener(login_spinner_ViewClick);
            dialog_ce_spinner.findViewById(CommonUtils.getWidgetRes("et_dialog_ykregiest_input_userpwd")).setOnClickListener(login_spinner_ViewClick);
            dialog_ce_spinner.findViewById(CommonUtils.getWidgetRes("btn_dialog_ykregiest_regiest")).setOnClickListener(login_spinner_ViewClick);
            dialog_ce_spinner.findViewById(CommonUtils.getWidgetRes("iv_dialog_ykregiest_back")).setOnClickListener(login_spinner_ViewClick);
            dialog_ce_spinner.findViewById(CommonUtils.getWidgetRes("linear_conceal")).setOnClickListener(login_spinner_ViewClick);
            // Application中的上下文（Application Context）
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(DordaDexEngine.getEngineInstance().getMyapplication(), R.array.spinner_items, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            dialog_ce_spinner_my_spinner.setAdapter(adapter);
            dialog_ce_spinner_my_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Only the items "测试" and "预发" write anything. Each stores its own key as true
                    // and the other key as false, so after such a choice at most one of ce_shi and
                    // yu_fa is true. Any other item leaves both stored values as they were, and
                    // nothing is written when the selection is cleared.
                    String selectedItem = parent.getSelectedItem().toString();
                    if (selectedItem.equals("测试")) {
                        Toast.makeText(DordaDexEngine.getEngineInstance().getMyapplication(), ""+selectedItem,  Toast.LENGTH_SHORT).show();
                        SPDialog.put(DordaDexEngine.getEngineInstance().getMyapplication(),"ce_shi",true);
                        SPDialog.put(DordaDexEngine.getEngineInstance().getMyapplication(),"yu_fa",false);
                    } else if (selectedItem.equals("预发")) {
                        Toast.makeText(DordaDexEngine.getEngineInstance().getMyapplication(), ""+selectedItem,  Toast.LENGTH_SHORT).show();
                        SPDialog.put(DordaDexEngine.getEngineInstance().getMyapplication(),"yu_fa",true);
                        SPDialog.put(DordaDexEngine.getEngineInstance().getMyapplication(),"ce_shi",false);

                    }

                }


                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        // Runs on every call, also when the page already existed, so a second 20-tap run just
        // shows the panel again with its earlier state.
        noScrollViewPager.setCurrentItem(dialog_ce_spinner_views.indexOf(dialog_ce_spinner));

    }



    /**
     * Returns to the login page. If the behaviour check page has been built, it then empties the
     * WebView cache, including disk files since true is passed, and loads the local check page
     * again. Before verification() has run, the web view is null and only the page switch happens.
     */
    void backLast(){
        loadLoginFirstSteps();
        //行为验证
        if (verification_web_view != null) {
            verification_web_view.clearCache(true);
            verification_web_view.loadUrl("file:///android_asset/verification.html");
            verification_web_view.reload();
        }
    }





    /**
     * Fills the login fields from the saved account on the tapped row. The row position indexes
     * the full saved name list; since the dropdown shows the first entries of that list in order,
     * row 2 is also entry 2 of the full list. The password is looked up by name in the saved
     * password map. A missing or empty password clears the field instead of leaving old text.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            UserNameCatchBean allSaveUserInfo = UserUtils.getAllSaveUserInfo();
            String selectedUsername = allSaveUserInfo.getUsernameInfo().get(position);
            String userpwd = allSaveUserInfo.getUserpwdInfo().get(selectedUsername);
            iv_dialog_loginlayout_more_userinfocatch.setImageResource(R.mipmap.downward);
            if (!TextUtils.isEmpty(selectedUsername))
                mEt_dialog_loginlayout_input_username.setText(selectedUsername);
            if (TextUtils.isEmpty(userpwd))
                mEt_dialog_loginlayout_inputpwd.setText("");
            else
                mEt_dialog_loginlayout_inputpwd.setText(userpwd);

            lv_dialog_loginlayout_more_userinfocatch.setVisibility(View.GONE);
            // The list is open only while the toggle is selected, so flipping it here returns to
            // the closed state that matches the downward arrow set above.
            iv_dialog_loginlayout_more_userinfocatch.setSelected(!iv_dialog_loginlayout_more_userinfocatch.isSelected());

        }
    };

    /**
     * Menu for password help. The history and find-password entries switch pages here, while back
     * is left to AccountObtainOperate.backpressDialog.
     */
    private View.OnClickListener onForgetPwdViewCLick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == CommonUtils.getWidgetRes("tv_dialog_forget_pwd_history_account")) {   //历史账号
                loadHistoryAccountSteps();
            } else if (id == CommonUtils.getWidgetRes("tv_dialog_forget_pwd_find_pwd")) {          //找回密码
                loadFindPwdSteps();
            } else if (id == CommonUtils.getWidgetRes("iv_dialog_layout_back")) {     //返回上一个界面
                accountObtainOperate.backpressDialog();
            }
        }
    };

    /**
     * The history page has only a back control. It returns straight to the password help menu
     * instead of going through AccountObtainOperate.
     */
    private View.OnClickListener onHistoryAccountViewCLick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == CommonUtils.getWidgetRes("tv_dialog_history_account_back")) {
                loadForgetPwdSteps();
            }
        }
    };

    /**
     * Reset sends the phone, SMS code and new password exactly as typed; no checks are made here
     * before resetPwdRequest. Back goes to the password help menu and close ends the dialog.
     */
    private View.OnClickListener onFindPwdViewCLick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == CommonUtils.getWidgetRes("iv_dialog_layout_back")) {
                loadForgetPwdSteps();
            } else if (id == CommonUtils.getWidgetRes("iv_dialog_layout_close")) {
                accountObtainOperate.closeDialog();
            } else if (id == CommonUtils.getWidgetRes("btn_dialog_resetpwdlayout_resetpwd")) {
                accountObtainOperate.resetPwdRequest(CommonUtils.getEditText(et_dialog_forgetpwdlayout_input_phone),
                        CommonUtils.getEditText(et_dialog_forgetpwdlayout_input_smscode),
                        CommonUtils.getEditText(et_dialog_resetpwdlayout_input_newpwd));
            }
        }
    };

    /**
     * Bound to the code button on the find-password page. The typed phone number and that button
     * view are both passed to forgetPwdSendSmsCodeRequest.
     */
    private View.OnClickListener getYZMClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            accountObtainOperate.forgetPwdSendSmsCodeRequest(CommonUtils.getEditText(et_dialog_forgetpwdlayout_input_phone),
                    gbv_dialog_forgetpwdlayout_getsmscode);
        }
    };

    /**
     * Bound to the code button on the phone login page. The typed phone number and that button
     * view go to phoneLoginSendSmsCodeRequest.
     */
    private View.OnClickListener onPhoneLoginGetSmsClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            accountObtainOperate.phoneLoginSendSmsCodeRequest(CommonUtils.getEditText(et_dialog_phoneloginlayout_input_phone),
                    gbv_dialog_phoneloginlayout_getsmscode);
        }
    };

    private View.OnClickListener onPhoneLoginViewCLick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == CommonUtils.getWidgetRes("iv_dialog_phonelogin_layout_back")) {   //手机号验证返回上级页面
                accountObtainOperate.backpressDialog();
            } else if (id == CommonUtils.getWidgetRes("iv_dialog_phonelogin_layout_close")) { //手机号验证关闭
                accountObtainOperate.closeDialog();
            } else if (id == CommonUtils.getWidgetRes("btn_dialog_phoneloginlayout_phonelogin")) { //手机号登录
                // The phone login request goes out only after this page's terms box is ticked. The
                // flag comes from a listener that loadPhoneLoginSteps attaches on every visit;
                // otherwise a toast asks for consent first.
                if (isAgreedPhoneLoginProtocol) {
                    accountObtainOperate.phone_verification(CommonUtils.getEditText(et_dialog_phoneloginlayout_input_phone),
                            CommonUtils.getEditText(et_dialog_phoneloginlayout_input_smscode));//快捷登录和注册跳进行为验证
                    // Marks the session as phone login right after the request is sent. It stays
                    // "Yes" until an account-password credit check starts.
                    is_phone ="Yes";
                } else {
                    CommonUtils.showToast(context, "请先同意用户协议及隐私协议");
                }
            }
        }
    };

    /**
     * Bound to the code button on the phone registration page. The phone number and the button
     * view go to phoneRegiestSendSmsCodeRequest.
     */
    private View.OnClickListener onRegiestGetSmsClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            accountObtainOperate.phoneRegiestSendSmsCodeRequest(CommonUtils.getEditText(et_dialog_regiestlayout_input_phone),
                    gbv_dialog_regiestlayout_getsmscode);
        }
    };

    private View.OnClickListener onRegiestViewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == CommonUtils.getWidgetRes("iv_dialog_regiest_layout_back")) { //返回上级页面
                accountObtainOperate.backpressDialog();
            } else if (id == CommonUtils.getWidgetRes("btn_dialog_regiestlayout_regiest")) {//手机注册
                // Registration needs the registration page's own terms flag. It sends phone,
                // password and SMS code in that order to phoneRegiestRequest.
                if (isAgreedPhoneRegiestProtocol) {
                    accountObtainOperate.phoneRegiestRequest(CommonUtils.getEditText(et_dialog_regiestlayout_input_phone),
                            CommonUtils.getEditText(et_dialog_regiestlayout_input_pwd),
                            CommonUtils.getEditText(et_dialog_regiestlayout_input_smscode));
                } else {
                    CommonUtils.showToast(context, "请先同意用户协议及隐私协议");
                }
            }
        }
    };

    /**
     * Listener for the guest registration page. Both the back arrow and the back-to-login link
     * step back through backpressDialog. Random generation asks the server for a new account and
     * password pair, and register sends the two fields once the terms box is ticked.
     */
    private View.OnClickListener onYkSuccessClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == CommonUtils.getWidgetRes("iv_dialog_ykregiest_back")) {   //返回键 返回上级页面
                accountObtainOperate.backpressDialog();
            } else if (v.getId() == CommonUtils.getWidgetRes("tv_dialog_ykregiest_back_to_user_login")) { //用户登录
                accountObtainOperate.backpressDialog();
            } else if (v.getId() == CommonUtils.getWidgetRes("tv_dialog_ykregiest_randomly_generated_account")) {   //随机生成账号
                accountObtainOperate.randomlyGenerateAccount(new JsonCallback<LzyResponse<YKRegiestResult>>() {
                    @Override
                    public void onStart(Request<LzyResponse<YKRegiestResult>, ? extends Request> request) {
                        super.onStart(request);
                        // Shows the loading indicator for the generate request. It is taken down
                        // in onFinish, which OkGo calls after both success and error, so a failed
                        // request does not leave it showing.
                        accountObtainOperate.accountObtainCallBack.startLoad();
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<YKRegiestResult>> response) {
                        // Code 0 is treated as success, and the returned pair overwrites both
                        // fields. Any other code shows the server message and leaves the fields
                        // unchanged.
                        if (response.body().code == 0) {
                            YKRegiestResult ykRegiestResult = response.body().data;
                            et_dialog_ykregiest_input_account.setText(ykRegiestResult.getAccount());
                            et_dialog_ykregiest_input_userpwd.setText(ykRegiestResult.getPassword());
                        } else {
                            CommonUtils.showToast(context, response.body().message);
                        }
                    }

                    @Override
                    public void onFinish() {
                        accountObtainOperate.accountObtainCallBack.endLoad();
                    }
                });
            } else if (v.getId() == CommonUtils.getWidgetRes("btn_dialog_ykregiest_regiest")) {   //注册
                // Guest registration checks only isAgreedYkRegiestProtocol, which is set by this
                // page's own terms checkbox in YKRegiestSteps.
                if (isAgreedYkRegiestProtocol) {
                    accountObtainOperate.userRegiestRequest(CommonUtils.getEditText(et_dialog_ykregiest_input_account),
                            CommonUtils.getEditText(et_dialog_ykregiest_input_userpwd));
                } else {
                    CommonUtils.showToast(context, "请先同意用户协议及隐私协议");
                }
            }
        }
    };

    /**
     * Bound to the code button on the bind page. The phone number and that button view go to
     * bindPhoneGetSmsRequest.
     */
    private View.OnClickListener onbindPhoneGetSmsClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            accountObtainOperate.bindPhoneGetSmsRequest(CommonUtils.getEditText(et_dialog_bindphonelayout_input_phone),
                    gbv_dialog_bindphonelayout_getsmscode);
        }
    };

    /**
     * The bind page has no back branch because its back arrow is hidden in loadBindUserPhoneSteps.
     * The only ways out are closing the dialog or sending the bind request with phone and code.
     */
    private View.OnClickListener onBindPhoneViewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == CommonUtils.getWidgetRes("iv_dialog_bindphone_layout_close")) { //关闭依附页面
                accountObtainOperate.closeDialog();
            } else if (id == CommonUtils.getWidgetRes("btn_dialog_bindphonelayout_bindphone")) { //绑定手机号
                accountObtainOperate.bindPhoneRequest(CommonUtils.getEditText(et_dialog_bindphonelayout_input_phone),
                        CommonUtils.getEditText(et_dialog_bindphonelayout_input_smscode));
            }
        }
    };


    /**
     * Set by accountUpgrade on every call to the upgrade page's second button. Its label and
     * listener depend on the result type.
     */
    private Button btnCreateNew = null;

    /**
     * Only stores its collaborators. No page exists until a load method runs, and each load method
     * adds to the list returned by the adapter's getDatas and then passes that list back.
     */
    AccountObtainUiOperate(LayoutInflater inflater, CommonViewPagerAdapter commonViewPagerAdapter,
                           NoScrollViewPager noScrollViewPager, AccountObtainOperate accountObtainDialogOperate,
                           Activity context) {
        this.mInflater = inflater;
        this.commonViewPagerAdapter = commonViewPagerAdapter;
        this.noScrollViewPager = noScrollViewPager;
        this.accountObtainOperate = accountObtainDialogOperate;
        this.context = context;
    }

    /**
     * Builds the behaviour check page once: a WebView that shows a local asset page, with
     * JavaScript on and a JsBridge object the page can reach as jsBridge. Later calls only switch
     * to the page and do not reload it. A new check therefore depends on backLast or the page's
     * back arrow having reloaded it.
     */
    void verification(){
        List<View> verification = commonViewPagerAdapter.getDatas();
        if (!verification.contains(web_verification)) {
            web_verification = mInflater.inflate(CommonUtils.getLayoutRes("web_verification"), null);
            verification.add(web_verification);
            commonViewPagerAdapter.setDatas(verification);
            verification_web_view = web_verification.findViewById(CommonUtils.getWidgetRes("verification_web_view"));
            iv_verification_layout_back = web_verification.findViewById(CommonUtils.getWidgetRes("iv_verification_layout_back"));

            WebSettings webSettings = verification_web_view.getSettings();
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            // LOAD_NO_CACHE makes the WebView fetch resources again instead of reading cached
            // copies. The clearCache calls on the back paths work alongside it.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            verification_web_view.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Uri uri = Uri.parse(url);
                    if (isLocalAssetUri(uri)) {
                        view.loadUrl(url);
                    } else if ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme())) {
                        try {
                            // startActivity can throw, for example when no app handles the link.
                            // The exception is printed and the link still counts as handled.
                            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                }
            });
            // 启用JavaScript脚本执行
            webSettings.setJavaScriptEnabled(true);
            verification_web_view.addJavascriptInterface(new JsBridge(), "jsBridge");
            verification_web_view.loadUrl("file:///android_asset/verification.html");
            // The back arrow clears the cache and requests the check page. backLast then repeats
            // this with a reload and switches to the login page.
            iv_verification_layout_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (verification_web_view != null) {
                        verification_web_view.clearCache(true);
                        verification_web_view.loadUrl("file:///android_asset/verification.html");

                    }
                    backLast();

                }
            });
        }
        // Shows the check page on every call, including when it was built earlier.
        noScrollViewPager.setCurrentItem(verification.indexOf(web_verification));
    }

    private static boolean isLocalAssetUri(Uri uri) {
        String path = uri.getPath();
        return "file".equalsIgnoreCase(uri.getScheme()) && TextUtils.isEmpty(uri.getAuthority())
                && path != null && path.startsWith("/android_asset/") && !path.contains("..");
    }



    /**
     * Builds the account login page once and shows it. On the first build it wires every control,
     * fills in the last stored username and password from UserUtils, and hooks up the terms
     * checkbox and links. Later calls only switch to the page, so the stored values are filled in
     * once and typed text is kept. While the page field is still null, the list does not contain
     * it, which is what makes the first call inflate.
     */
    void loadLoginFirstSteps() {
        List<View> loginViewPagerViews = commonViewPagerAdapter.getDatas();
        if (!loginViewPagerViews.contains(layout_dialog_viewpager_login)) {
            layout_dialog_viewpager_login = mInflater.inflate(CommonUtils.getLayoutRes("layout_dialog_viewpager_login"), null);
            loginViewPagerViews.add(layout_dialog_viewpager_login);
            commonViewPagerAdapter.setDatas(loginViewPagerViews);
            mEt_dialog_loginlayout_input_username = layout_dialog_viewpager_login.findViewById(CommonUtils.getWidgetRes("et_dialog_loginlayout_input_username"));
            mEt_dialog_loginlayout_inputpwd = layout_dialog_viewpager_login.findViewById(CommonUtils.getWidgetRes("et_dialog_loginlayout_inputpwd"));
            iv_dialog_loginlayout_more_clear = layout_dialog_viewpager_login.findViewById(CommonUtils.getWidgetRes("iv_dialog_loginlayout_more_clear"));     //帐号输入框 X 图标  用来清除输入框内容
            iv_dialog_loginlayout_more_userinfocatch = layout_dialog_viewpager_login.findViewById(CommonUtils.getWidgetRes("iv_dialog_loginlayout_more_userinfocatch")); //帐号输入框 V 图标  用来显示帐号信息
            lv_dialog_loginlayout_more_userinfocatch = layout_dialog_viewpager_login.findViewById(CommonUtils.getWidgetRes("lv_dialog_loginlayout_more_userinfocatch")); //帐号输入框 下拉框
            login_click = layout_dialog_viewpager_login.findViewById(CommonUtils.getWidgetRes("login_click"));  //隐藏的测试入口
            // The V icon shares its toggle state with the dropdown logic in loginFristViewClick
            // and with the row tap in onItemClickListener.
            iv_dialog_loginlayout_more_userinfocatch.setOnClickListener(loginFristViewClick);


            layout_dialog_viewpager_login.findViewById(CommonUtils.getWidgetRes("iv_dialog_loginlayout_close")).setOnClickListener(loginFristViewClick);
            layout_dialog_viewpager_login.findViewById(CommonUtils.getWidgetRes("tv_dialog_loginlayout_forgetpwd")).setOnClickListener(loginFristViewClick);
            layout_dialog_viewpager_login.findViewById(CommonUtils.getWidgetRes("btn_dialog_loginlayout_login")).setOnClickListener(loginFristViewClick);
            layout_dialog_viewpager_login.findViewById(CommonUtils.getWidgetRes("tv_dialog_loginlayout_phoneregiest")).setOnClickListener(loginFristViewClick);
            layout_dialog_viewpager_login.findViewById(CommonUtils.getWidgetRes("tv_dialog_loginlayout_phonelogin")).setOnClickListener(loginFristViewClick);
            layout_dialog_viewpager_login.findViewById(CommonUtils.getWidgetRes("tv_dialog_loginlayout_ykregiest")).setOnClickListener(loginFristViewClick);
            // The hidden login_click view goes to the same listener, which counts taps on it to
            // open the environment panel.
            layout_dialog_viewpager_login.findViewById(CommonUtils.getWidgetRes("login_click")).setOnClickListener(loginFristViewClick);
            lv_dialog_loginlayout_more_userinfocatch.setOnItemClickListener(onItemClickListener);


            //X图标点击事件，把帐号密码内容全部清掉
            iv_dialog_loginlayout_more_clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mEt_dialog_loginlayout_input_username.setText("");
                    mEt_dialog_loginlayout_inputpwd.setText("");
                }
            });
            //点击帐号输入框时显示X图标，可一键删除帐号密码的内容
            mEt_dialog_loginlayout_input_username.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    iv_dialog_loginlayout_more_clear.setVisibility(View.VISIBLE);
                }
            });

            // An empty stored value leaves its field as inflated, so a missing password overwrites
            // nothing.
            String username = UserUtils.getUsername();
            String userpwd = UserUtils.getUserPwd();
            if (!TextUtils.isEmpty(username))
                mEt_dialog_loginlayout_input_username.setText(username);
            if (!TextUtils.isEmpty(userpwd))
                mEt_dialog_loginlayout_inputpwd.setText(userpwd);

            //用户协议
            ((CheckBox) layout_dialog_viewpager_login.findViewById(CommonUtils.getWidgetRes("cb_dialog_ykregiest_user_protocol")))
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                            // isAgreedLoginProtocol starts false and changes only through this
                            // listener. From the first tap on the box it matches the box's state,
                            // and the login branch reads it on every attempt.
                            isAgreedLoginProtocol = isChecked;
                        }
                    });

            ClickableTextView tv_dialog_ykregiest_user_protoco = layout_dialog_viewpager_login.findViewById(CommonUtils.getWidgetRes("tv_dialog_ykregiest_user_protocol"));
            // Two clickable ranges of the terms label. The range (7, 11) opens the service terms
            // and the range (12, 16) the privacy terms; both pass this login page as the return
            // target.
            tv_dialog_ykregiest_user_protoco.setTextStyleAndClickableSpan(7, 11, new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    loadUserProtocolSteps(UserProtocol.SERVICE, layout_dialog_viewpager_login);
                    // Only once the terms page's back arrow has been used does this replace that
                    // arrow's listener with one that returns here. Before that, the arrow keeps
                    // the return target passed when the terms page was first built.
                    if(isUserProtocolBackPressed)   //用户协议
                    {
                        layout_dialog_viewpager_user_protocol.findViewById(CommonUtils.getWidgetRes("iv_dialog_user_protocol_layout_back"))
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_viewpager_login));
                                    }
                                });
                    }
                }
            });

            tv_dialog_ykregiest_user_protoco.setTextStyleAndClickableSpan(12, 16, new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    loadUserProtocolSteps(UserProtocol.PRIVACY, layout_dialog_viewpager_login);
                    if(isUserProtocolBackPressed)   //隐私协议
                    {
                        layout_dialog_viewpager_user_protocol.findViewById(CommonUtils.getWidgetRes("iv_dialog_user_protocol_layout_back"))
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_viewpager_login));
                                    }
                                });
                    }
                }
            });
        }
        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_viewpager_login));
    }

    /**
     * Shows the login page with the given username and an empty password. If the page was not
     * built yet, it builds it and wires the input fields, the saved-name dropdown and the close,
     * forgot-password, login, phone and guest controls to the same listeners that
     * loadLoginFirstSteps uses.
     */
    void loadSpecialAccountLogin(String username) {
        List<View> loginViewPagerViews = commonViewPagerAdapter.getDatas();
        if (!loginViewPagerViews.contains(layout_dialog_viewpager_login)) {
            layout_dialog_viewpager_login = mInflater.inflate(CommonUtils.getLayoutRes("layout_dialog_viewpager_login"), null);
            loginViewPagerViews.add(layout_dialog_viewpager_login);
            commonViewPagerAdapter.setDatas(loginViewPagerViews);
            mEt_dialog_loginlayout_input_username = layout_dialog_viewpager_login.findViewById(CommonUtils.getWidgetRes("et_dialog_loginlayout_input_username"));
            mEt_dialog_loginlayout_inputpwd = layout_dialog_viewpager_login.findViewById(CommonUtils.getWidgetRes("et_dialog_loginlayout_inputpwd"));
            iv_dialog_loginlayout_more_userinfocatch = layout_dialog_viewpager_login.findViewById(CommonUtils.getWidgetRes("iv_dialog_loginlayout_more_userinfocatch"));
            lv_dialog_loginlayout_more_userinfocatch = layout_dialog_viewpager_login.findViewById(CommonUtils.getWidgetRes("lv_dialog_loginlayout_more_userinfocatch"));
            iv_dialog_loginlayout_more_userinfocatch.setOnClickListener(loginFristViewClick);


            layout_dialog_viewpager_login.findViewById(CommonUtils.getWidgetRes("iv_dialog_loginlayout_close")).setOnClickListener(loginFristViewClick);
            layout_dialog_viewpager_login.findViewById(CommonUtils.getWidgetRes("tv_dialog_loginlayout_forgetpwd")).setOnClickListener(loginFristViewClick);
            layout_dialog_viewpager_login.findViewById(CommonUtils.getWidgetRes("btn_dialog_loginlayout_login")).setOnClickListener(loginFristViewClick);
            layout_dialog_viewpager_login.findViewById(CommonUtils.getWidgetRes("tv_dialog_loginlayout_phoneregiest")).setOnClickListener(loginFristViewClick);
            layout_dialog_viewpager_login.findViewById(CommonUtils.getWidgetRes("tv_dialog_loginlayout_phonelogin")).setOnClickListener(loginFristViewClick);
            layout_dialog_viewpager_login.findViewById(CommonUtils.getWidgetRes("tv_dialog_loginlayout_ykregiest")).setOnClickListener(loginFristViewClick);
            lv_dialog_loginlayout_more_userinfocatch.setOnItemClickListener(onItemClickListener);


        }
        // A null or empty name leaves both fields as they are. Otherwise the name replaces the
        // username and the password is cleared, so a password filled in earlier is not left beside
        // a different account.
        if (username != null && !username.isEmpty()) {
            mEt_dialog_loginlayout_input_username.setText(username);
            mEt_dialog_loginlayout_inputpwd.setText("");
        }

        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_viewpager_login));
    }



    /**
     * Menu page for password help, with links to the history list and the find-password form; back
     * goes through backpressDialog. It has no fields to reset, so later visits just switch to it.
     */
    void loadForgetPwdSteps() {
        List<View> loginViewPagerViews = commonViewPagerAdapter.getDatas();
        if (!loginViewPagerViews.contains(layout_dialog_viewpager_forgetpwd)) {
            layout_dialog_viewpager_forgetpwd = mInflater.inflate(CommonUtils.getLayoutRes("layout_dialog_viewpager_forget_pwd"), null);
            loginViewPagerViews.add(layout_dialog_viewpager_forgetpwd);
            commonViewPagerAdapter.setDatas(loginViewPagerViews);

            layout_dialog_viewpager_forgetpwd.findViewById(CommonUtils.getWidgetRes("tv_dialog_forget_pwd_history_account")).setOnClickListener(onForgetPwdViewCLick);
            layout_dialog_viewpager_forgetpwd.findViewById(CommonUtils.getWidgetRes("tv_dialog_forget_pwd_find_pwd")).setOnClickListener(onForgetPwdViewCLick);
            layout_dialog_viewpager_forgetpwd.findViewById(CommonUtils.getWidgetRes("iv_dialog_layout_back")).setOnClickListener(onForgetPwdViewCLick);
        }
        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_viewpager_forgetpwd));
    }

    /**
     * Lists every saved username, not only the first three like the login dropdown. The adapter is
     * built only when the page is first created, so names saved later are not added. With no saved
     * names the list has no adapter and shows nothing.
     */
    void loadHistoryAccountSteps() {
        List<View> loginViewPagerViews = commonViewPagerAdapter.getDatas();
        if (!loginViewPagerViews.contains(layout_dialog_viewpager_history_account)) {
            layout_dialog_viewpager_history_account = mInflater.inflate(CommonUtils.getLayoutRes("layout_dialog_viewpager_history_account"), null);
            loginViewPagerViews.add(layout_dialog_viewpager_history_account);
            commonViewPagerAdapter.setDatas(loginViewPagerViews);
            lv_dialog_history_account_list = layout_dialog_viewpager_history_account.findViewById(CommonUtils.getWidgetRes("lv_dialog_history_account_list"));

            UserNameCatchBean allSaveUserInfo = UserUtils.getAllSaveUserInfo();
            if (allSaveUserInfo != null && allSaveUserInfo.getUsernameInfo() != null
                    && allSaveUserInfo.getUsernameInfo().size() != 0) {
                ArrayAdapter adapter = new ArrayAdapter<>(context, CommonUtils.getLayoutRes("history_account_list_item"),
                        allSaveUserInfo.getUsernameInfo());
                lv_dialog_history_account_list.setAdapter(adapter);

            }


            layout_dialog_viewpager_history_account.findViewById(CommonUtils.getWidgetRes("tv_dialog_history_account_back")).setOnClickListener(onHistoryAccountViewCLick);
        }
        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_viewpager_history_account));
    }

    /**
     * Builds the find-password form once. On every visit it then empties the phone, code and new
     * password fields and stops any running code countdown, so each visit starts blank even though
     * the page object is reused.
     */
    void loadFindPwdSteps() {
        List<View> loginViewPagerViews = commonViewPagerAdapter.getDatas();
        if (!loginViewPagerViews.contains(layout_dialog_viewpager_find_pwd)) {
            layout_dialog_viewpager_find_pwd = mInflater.inflate(CommonUtils.getLayoutRes("layout_dialog_viewpager_find_pwd"), null);
            loginViewPagerViews.add(layout_dialog_viewpager_find_pwd);
            commonViewPagerAdapter.setDatas(loginViewPagerViews);

            et_dialog_forgetpwdlayout_input_phone = layout_dialog_viewpager_find_pwd.findViewById(CommonUtils.getWidgetRes("et_dialog_forgetpwdlayout_input_phone"));
            et_dialog_forgetpwdlayout_input_smscode = layout_dialog_viewpager_find_pwd.findViewById(CommonUtils.getWidgetRes("et_dialog_forgetpwdlayout_input_smscode"));
            et_dialog_resetpwdlayout_input_newpwd = layout_dialog_viewpager_find_pwd.findViewById(CommonUtils.getWidgetRes("et_dialog_resetpwdlayout_input_newpwd"));
            gbv_dialog_forgetpwdlayout_getsmscode = layout_dialog_viewpager_find_pwd.findViewById(CommonUtils.getWidgetRes("gbv_dialog_forgetpwdlayout_getsmscode"));
            gbv_dialog_forgetpwdlayout_getsmscode.setGetYZMClickListener(getYZMClickListener);

            layout_dialog_viewpager_find_pwd.findViewById(CommonUtils.getWidgetRes("iv_dialog_layout_back")).setOnClickListener(onFindPwdViewCLick);
            layout_dialog_viewpager_find_pwd.findViewById(CommonUtils.getWidgetRes("iv_dialog_layout_close")).setOnClickListener(onFindPwdViewCLick);
            layout_dialog_viewpager_find_pwd.findViewById(CommonUtils.getWidgetRes("btn_dialog_resetpwdlayout_resetpwd")).setOnClickListener(onFindPwdViewCLick);
        }
        et_dialog_forgetpwdlayout_input_phone.setText("");
        et_dialog_forgetpwdlayout_input_smscode.setText("");
        et_dialog_resetpwdlayout_input_newpwd.setText("");
        gbv_dialog_forgetpwdlayout_getsmscode.stopCountDown();
        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_viewpager_find_pwd));
    }

    /*手机号验证码登录界面*/
    void loadPhoneLoginSteps() {

        // Phone code login. Unlike the other pages, the terms checkbox listener and both link
        // spans are attached on every visit, outside the first-build block, and each visit
        // replaces the previous ones. Each visit also fills the phone field with
        // UserUtils.getUserPhone(), clears the code and stops the countdown.
        List<View> loginViewPagerViews = commonViewPagerAdapter.getDatas();
        if (!loginViewPagerViews.contains(layout_dialog_viewpager_phonelogin)) {
            layout_dialog_viewpager_phonelogin = mInflater.inflate(CommonUtils.getLayoutRes("layout_dialog_viewpager_phonelogin"), null);
            loginViewPagerViews.add(layout_dialog_viewpager_phonelogin);
            commonViewPagerAdapter.setDatas(loginViewPagerViews);

            et_dialog_phoneloginlayout_input_phone = layout_dialog_viewpager_phonelogin.findViewById(CommonUtils.getWidgetRes("et_dialog_phoneloginlayout_input_phone"));
            et_dialog_phoneloginlayout_input_smscode = layout_dialog_viewpager_phonelogin.findViewById(CommonUtils.getWidgetRes("et_dialog_phoneloginlayout_input_smscode"));
            gbv_dialog_phoneloginlayout_getsmscode = layout_dialog_viewpager_phonelogin.findViewById(CommonUtils.getWidgetRes("gbv_dialog_phoneloginlayout_getsmscode"));
            gbv_dialog_phoneloginlayout_getsmscode.setGetYZMClickListener(onPhoneLoginGetSmsClick);

            layout_dialog_viewpager_phonelogin.findViewById(CommonUtils.getWidgetRes("iv_dialog_phonelogin_layout_back")).setOnClickListener(onPhoneLoginViewCLick);
            layout_dialog_viewpager_phonelogin.findViewById(CommonUtils.getWidgetRes("iv_dialog_phonelogin_layout_close")).setOnClickListener(onPhoneLoginViewCLick);
            layout_dialog_viewpager_phonelogin.findViewById(CommonUtils.getWidgetRes("btn_dialog_phoneloginlayout_phonelogin")).setOnClickListener(onPhoneLoginViewCLick);
        }
        ((CheckBox) layout_dialog_viewpager_phonelogin.findViewById(CommonUtils.getWidgetRes("cb_dialog_ykregiest_user_protocol")))
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        isAgreedPhoneLoginProtocol = isChecked;
                    }
                });

        ClickableTextView tv_dialog_ykregiest_user_protoco = layout_dialog_viewpager_phonelogin.findViewById(CommonUtils.getWidgetRes("tv_dialog_ykregiest_user_protocol"));
        tv_dialog_ykregiest_user_protoco.setTextStyleAndClickableSpan(7, 11, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                loadUserProtocolSteps(UserProtocol.SERVICE, layout_dialog_viewpager_phonelogin);
                if(isUserProtocolBackPressed)
                {
                    layout_dialog_viewpager_user_protocol.findViewById(CommonUtils.getWidgetRes("iv_dialog_user_protocol_layout_back"))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_viewpager_phonelogin));
                                }
                            });
                }
            }
        });

        tv_dialog_ykregiest_user_protoco.setTextStyleAndClickableSpan(12, 16, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                loadUserProtocolSteps(UserProtocol.PRIVACY, layout_dialog_viewpager_phonelogin);
                if(isUserProtocolBackPressed)
                {
                    layout_dialog_viewpager_user_protocol.findViewById(CommonUtils.getWidgetRes("iv_dialog_user_protocol_layout_back"))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_viewpager_phonelogin));
                                }
                            });
                }
            }
        });

        et_dialog_phoneloginlayout_input_phone.setText(UserUtils.getUserPhone());
        et_dialog_phoneloginlayout_input_smscode.setText("");
        gbv_dialog_phoneloginlayout_getsmscode.stopCountDown();
        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_viewpager_phonelogin));
    }

    /**
     * 手机号注册界面
     */
    void loaduUserRegiestSteps() {
        // Phone registration, built once with its terms box and links. Every visit clears the
        // phone, password and code fields and stops the countdown. isAgreedPhoneRegiestProtocol is
        // not reset; it keeps following the box, which keeps its state on the reused page.
        List<View> loginViewPagerViews = commonViewPagerAdapter.getDatas();
        if (!loginViewPagerViews.contains(layout_dialog_viewpager_regiest)) {
            layout_dialog_viewpager_regiest = mInflater.inflate(CommonUtils.getLayoutRes("layout_dialog_viewpager_regiest"), null);
            loginViewPagerViews.add(layout_dialog_viewpager_regiest);
            commonViewPagerAdapter.setDatas(loginViewPagerViews);

            et_dialog_regiestlayout_input_phone = layout_dialog_viewpager_regiest.findViewById(CommonUtils.getWidgetRes("et_dialog_regiestlayout_input_phone"));
            et_dialog_regiestlayout_input_pwd = layout_dialog_viewpager_regiest.findViewById(CommonUtils.getWidgetRes("et_dialog_regiestlayout_input_pwd"));
            et_dialog_regiestlayout_input_smscode = layout_dialog_viewpager_regiest.findViewById(CommonUtils.getWidgetRes("et_dialog_regiestlayout_input_smscode"));
            gbv_dialog_regiestlayout_getsmscode = layout_dialog_viewpager_regiest.findViewById(CommonUtils.getWidgetRes("gbv_dialog_regiestlayout_getsmscode"));
            gbv_dialog_regiestlayout_getsmscode.setGetYZMClickListener(onRegiestGetSmsClick);

            layout_dialog_viewpager_regiest.findViewById(CommonUtils.getWidgetRes("iv_dialog_regiest_layout_back")).setOnClickListener(onRegiestViewClick);
            layout_dialog_viewpager_regiest.findViewById(CommonUtils.getWidgetRes("btn_dialog_regiestlayout_regiest")).setOnClickListener(onRegiestViewClick);

            ((CheckBox) layout_dialog_viewpager_regiest.findViewById(CommonUtils.getWidgetRes("cb_dialog_ykregiest_user_protocol")))
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            isAgreedPhoneRegiestProtocol = isChecked;
                        }
                    });

            ClickableTextView tv_dialog_ykregiest_user_protoco = layout_dialog_viewpager_regiest.findViewById(CommonUtils.getWidgetRes("tv_dialog_ykregiest_user_protocol"));
            tv_dialog_ykregiest_user_protoco.setTextStyleAndClickableSpan(7, 11, new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    loadUserProtocolSteps(UserProtocol.SERVICE, layout_dialog_viewpager_regiest);
                    if(isUserProtocolBackPressed)
                    {
                        layout_dialog_viewpager_user_protocol.findViewById(CommonUtils.getWidgetRes("iv_dialog_user_protocol_layout_back"))
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_viewpager_regiest));
                                    }
                                });
                    }

                }
            });

            tv_dialog_ykregiest_user_protoco.setTextStyleAndClickableSpan(12, 16, new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    loadUserProtocolSteps(UserProtocol.PRIVACY, layout_dialog_viewpager_regiest);
                    if(isUserProtocolBackPressed)
                    {
                        layout_dialog_viewpager_user_protocol.findViewById(CommonUtils.getWidgetRes("iv_dialog_user_protocol_layout_back"))
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_viewpager_regiest));
                                    }
                                });
                    }

                }
            });
        }
        et_dialog_regiestlayout_input_phone.setText("");
        et_dialog_regiestlayout_input_pwd.setText("");
        et_dialog_regiestlayout_input_smscode.setText("");
        gbv_dialog_regiestlayout_getsmscode.stopCountDown();
        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_viewpager_regiest));
    }

    /**
     * 游客注册
     */
    void ykRegiest() {
        // Only forwards to AccountObtainOperate.ykRegiest; no page is changed here.
        accountObtainOperate.ykRegiest();
    }

    /**
     * Shows the guest registration page filled with the account and password from the result. The
     * page and its listeners are built once. Both fields are overwritten on every call, so a new
     * result replaces whatever was typed or generated before.
     */
    void YKRegiestSteps(YKRegiestResult ykRegiestResult) {
        List<View> loginViewPagerViews = commonViewPagerAdapter.getDatas();
        if (!loginViewPagerViews.contains(layout_dialog_viewpager_ykregoest)) {
            layout_dialog_viewpager_ykregoest = mInflater.inflate(CommonUtils.getLayoutRes("layout_dialog_viewpager_ykregoest"), null);
            loginViewPagerViews.add(layout_dialog_viewpager_ykregoest);
            commonViewPagerAdapter.setDatas(loginViewPagerViews);

            et_dialog_ykregiest_input_account = layout_dialog_viewpager_ykregoest.findViewById(CommonUtils.getWidgetRes("et_dialog_ykregiest_input_account"));
            et_dialog_ykregiest_input_userpwd = layout_dialog_viewpager_ykregoest.findViewById(CommonUtils.getWidgetRes("et_dialog_ykregiest_input_userpwd"));

            layout_dialog_viewpager_ykregoest.findViewById(CommonUtils.getWidgetRes("iv_dialog_ykregiest_back")).setOnClickListener(onYkSuccessClickListener);//返回键
            layout_dialog_viewpager_ykregoest.findViewById(CommonUtils.getWidgetRes("btn_dialog_ykregiest_regiest")).setOnClickListener(onYkSuccessClickListener);//注册
            layout_dialog_viewpager_ykregoest.findViewById(CommonUtils.getWidgetRes("tv_dialog_ykregiest_back_to_user_login")).setOnClickListener(onYkSuccessClickListener);//返回用户登录
            layout_dialog_viewpager_ykregoest.findViewById(CommonUtils.getWidgetRes("tv_dialog_ykregiest_randomly_generated_account")).setOnClickListener(onYkSuccessClickListener);//随机生成账号
            ((CheckBox) layout_dialog_viewpager_ykregoest.findViewById(CommonUtils.getWidgetRes("cb_dialog_ykregiest_pwd_state")))
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Ticked shows the password as plain text and unticked masks it. Both
                            // values keep TYPE_CLASS_TEXT, so only the variation changes.
                            et_dialog_ykregiest_input_userpwd.setInputType(isChecked ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        }
                    });
            ((CheckBox) layout_dialog_viewpager_ykregoest.findViewById(CommonUtils.getWidgetRes("cb_dialog_ykregiest_user_protocol")))
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            isAgreedYkRegiestProtocol = isChecked;

                        }
                    });

            ClickableTextView tv_dialog_ykregiest_user_protoco = layout_dialog_viewpager_ykregoest.findViewById(CommonUtils.getWidgetRes("tv_dialog_ykregiest_user_protocol"));
            tv_dialog_ykregiest_user_protoco.setTextStyleAndClickableSpan(7, 11, new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    loadUserProtocolSteps(UserProtocol.SERVICE, layout_dialog_viewpager_ykregoest);
                    if(isUserProtocolBackPressed)
                    {
                        layout_dialog_viewpager_user_protocol.findViewById(CommonUtils.getWidgetRes("iv_dialog_user_protocol_layout_back"))
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_viewpager_ykregoest));
                                    }
                                });
                    }
                }
            });

            tv_dialog_ykregiest_user_protoco.setTextStyleAndClickableSpan(12, 16, new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    loadUserProtocolSteps(UserProtocol.PRIVACY, layout_dialog_viewpager_ykregoest);
                    if(isUserProtocolBackPressed)
                    {
                        layout_dialog_viewpager_user_protocol.findViewById(CommonUtils.getWidgetRes("iv_dialog_user_protocol_layout_back"))
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_viewpager_ykregoest));
                                    }
                                });
                    }
                }
            });
        }

        et_dialog_ykregiest_input_account.setText(ykRegiestResult.getAccount());
        et_dialog_ykregiest_input_userpwd.setText(ykRegiestResult.getPassword());
        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_viewpager_ykregoest));
    }

    /**
     * Shows the new guest account and password, starts a countdown that enters the game by itself,
     * and 200 ms later tries to save a screenshot of the dialog to the gallery. The texts are set
     * on every call.
     */
    void registerSuccessTipStep(YKRegiestResult ykRegiestResult) {
        List<View> loginViewPagerViews = commonViewPagerAdapter.getDatas();
        if (!loginViewPagerViews.contains(layout_dialog_viewpager_register_success_tip)) {
            layout_dialog_viewpager_register_success_tip = mInflater.inflate(CommonUtils.getLayoutRes("layout_dialog_viewpager_ykregoest_tip"), null);
            loginViewPagerViews.add(layout_dialog_viewpager_register_success_tip);
            commonViewPagerAdapter.setDatas(loginViewPagerViews);

            tv_dialog_regist_success_account = layout_dialog_viewpager_register_success_tip.findViewById(CommonUtils.getWidgetRes("tv_dialog_register_success_account"));
            tv_dialog_regist_success_pwd = layout_dialog_viewpager_register_success_tip.findViewById(CommonUtils.getWidgetRes("tv_dialog_register_success_pwd"));

            TextView submit = layout_dialog_viewpager_register_success_tip.findViewById(CommonUtils.getWidgetRes("btn_dialog_ykregiest_regiest"));
            // The timer and the button's click handler are created only when this page is first
            // built, so a later call shows the new account without starting a new countdown. 3100
            // ms with 1000 ms steps gives the labels 3, 2 and 1 before the automatic entry.
            final EnterGameTimer enterGameTimer = new EnterGameTimer(submit, 3100, 1000);
            enterGameTimer.start();

            // A tap stops the countdown first, so its onFinish does not close the dialog and run
            // identifyFromLogin a second time.
            submit.setOnClickListener(v -> {   //注册成功界面进入游戏
                enterGameTimer.cancel();
                accountObtainOperate.closeDialog();
                //本地身份证验证规则
                IdentifyConfigUtils.identifyFromLogin(UserUtils.getLoginResult());
            });
        }
        tv_dialog_regist_success_account.setText(ykRegiestResult.getAccount());
        tv_dialog_regist_success_pwd.setText(ykRegiestResult.getPassword());
        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_viewpager_register_success_tip));

        // 保存截图到相册
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = ScreenShot.captureScreen(accountObtainOperate.accountObtainCallBack.dialog());
                    boolean saved = ScreenShot.saveImageToGallery(accountObtainOperate.accountObtainCallBack.activity(), bitmap);
                    if (saved) CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), "已保存游客帐号至相册");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 200);

    }



    /**
     * Phone binding page. The back arrow is hidden and the close icon shown, so the only ways out
     * are closing the dialog or binding. Its fields are not cleared on later visits.
     */
    void loadBindUserPhoneSteps() {
        List<View> loginViewPagerViews = commonViewPagerAdapter.getDatas();
        if (!loginViewPagerViews.contains(layout_dialog_viewpager_bindphone)) {
            layout_dialog_viewpager_bindphone = mInflater.inflate(CommonUtils.getLayoutRes("layout_dialog_viewpager_bindphone"), null);
            loginViewPagerViews.add(layout_dialog_viewpager_bindphone);
            commonViewPagerAdapter.setDatas(loginViewPagerViews);

            et_dialog_bindphonelayout_input_phone = layout_dialog_viewpager_bindphone.findViewById(CommonUtils.getWidgetRes("et_dialog_bindphonelayout_input_phone"));
            et_dialog_bindphonelayout_input_smscode = layout_dialog_viewpager_bindphone.findViewById(CommonUtils.getWidgetRes("et_dialog_bindphonelayout_input_smscode"));
            gbv_dialog_bindphonelayout_getsmscode = layout_dialog_viewpager_bindphone.findViewById(CommonUtils.getWidgetRes("gbv_dialog_bindphonelayout_getsmscode"));
            gbv_dialog_bindphonelayout_getsmscode.setGetYZMClickListener(onbindPhoneGetSmsClick);

            layout_dialog_viewpager_bindphone.findViewById(CommonUtils.getWidgetRes("iv_dialog_bindphone_layout_back")).setVisibility(View.GONE);
            layout_dialog_viewpager_bindphone.findViewById(CommonUtils.getWidgetRes("iv_dialog_bindphone_layout_close")).setVisibility(View.VISIBLE);

            layout_dialog_viewpager_bindphone.findViewById(CommonUtils.getWidgetRes("iv_dialog_bindphone_layout_close")).setOnClickListener(onBindPhoneViewClick);
            layout_dialog_viewpager_bindphone.findViewById(CommonUtils.getWidgetRes("btn_dialog_bindphonelayout_bindphone")).setOnClickListener(onBindPhoneViewClick);
        }
        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_viewpager_bindphone));
    }

    /**
     * Shows the terms web page of the given kind. On the first build, a null backTo shows a close
     * icon that ends the dialog and hides the back arrow; otherwise the back arrow returns to
     * backTo. That back listener is set only once, so it keeps the first backTo until a terms link
     * replaces it. URL and title are set on every call: PRIVACY and SERVICE each have their own
     * page and title, and any other value gets the third-party service list.
     */
    void loadUserProtocolSteps(UserProtocol userProtocol, View backTo) {
        // Stored in the public field, because the back listener below reads the list from there
        // when it is tapped.
        loginViewPagerViews = commonViewPagerAdapter.getDatas();
        if (!loginViewPagerViews.contains(layout_dialog_viewpager_user_protocol)) {
            layout_dialog_viewpager_user_protocol = mInflater.inflate(CommonUtils.getLayoutRes("layout_dialog_viewpager_user_protocol"), null);
            loginViewPagerViews.add(layout_dialog_viewpager_user_protocol);
            commonViewPagerAdapter.setDatas(loginViewPagerViews);

            if (backTo == null) {
                layout_dialog_viewpager_user_protocol.findViewById(CommonUtils.getWidgetRes("iv_close")).setVisibility(View.VISIBLE);
                layout_dialog_viewpager_user_protocol.findViewById(CommonUtils.getWidgetRes("iv_close")).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        accountObtainOperate.closeDialog();
                    }
                });

                layout_dialog_viewpager_user_protocol.findViewById(CommonUtils.getWidgetRes("iv_dialog_user_protocol_layout_back")).setVisibility(View.GONE);
            }
            layout_dialog_viewpager_user_protocol.findViewById(CommonUtils.getWidgetRes("iv_dialog_user_protocol_layout_back")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { //用户协议返回 , 不退出依附页面
                    // Also raises isUserProtocolBackPressed. From then on, the terms links on the
                    // other pages replace this listener with one that returns to their own page.
                    noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(backTo));
                    isUserProtocolBackPressed  = true;
                }
            });


            tv_dialog_user_protocol_layout_title = layout_dialog_viewpager_user_protocol
                    .findViewById(CommonUtils.getWidgetRes("tv_dialog_user_protocol_layout_title"));
            wv_dialog_user_protocol_layout = layout_dialog_viewpager_user_protocol
                    .findViewById(CommonUtils.getWidgetRes("wv_dialog_user_protocol_layout"));
            wv_dialog_user_protocol_layout.setBackgroundColor(Color.TRANSPARENT);
            wv_dialog_user_protocol_layout.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // Progress from 1 to 99 shows the loading indicator, 100 hides it and 0
                    // changes nothing. For example, a load reporting 10, 70 and 100 calls
                    // startLoad twice and endLoad once.
                    if (newProgress > 0 && newProgress < 100) {
                        accountObtainOperate.accountObtainCallBack.startLoad();
                    } else if (newProgress == 100) {
                        accountObtainOperate.accountObtainCallBack.endLoad();
                    }
                }
            });
            // With an empty WebViewClient set, links followed in the terms page load inside this
            // WebView instead of going to another app.
            wv_dialog_user_protocol_layout.setWebViewClient(new WebViewClient() {
            });
        }
        wv_dialog_user_protocol_layout.loadUrl(
                userProtocol == UserProtocol.PRIVACY ? "https://static.sdk-vendor.example/sdk/pvy/v2/index.html" :
                        userProtocol == UserProtocol.SERVICE ? "https://static.sdk-vendor.example/sdk/ptl/v2/index.html" :
                                "https://static.sdk-vendor.example/sdk/third/device/index.html");

        tv_dialog_user_protocol_layout_title.setText(
                userProtocol == UserProtocol.PRIVACY ? "隐私协议" :
                        userProtocol == UserProtocol.SERVICE ? "用户协议" : "第三方服务清单");
        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_viewpager_user_protocol));
    }

    /**
     * Account deletion page. Only its close icon is wired here, and it ends the whole dialog.
     */
    void loadDeleteAccount() {
        List<View> loginViewPagerViews = commonViewPagerAdapter.getDatas();
        if (!loginViewPagerViews.contains(layout_dialog_viewpager_delete_account)) {
            layout_dialog_viewpager_delete_account = mInflater.inflate(CommonUtils.getLayoutRes("layout_dialog_viewpager_delete_account"), null);
            loginViewPagerViews.add(layout_dialog_viewpager_delete_account);
            commonViewPagerAdapter.setDatas(loginViewPagerViews);

            layout_dialog_viewpager_delete_account.findViewById(CommonUtils.getWidgetRes("iv_close")).setVisibility(View.VISIBLE);
            layout_dialog_viewpager_delete_account.findViewById(CommonUtils.getWidgetRes("iv_close")).setOnClickListener(new View.OnClickListener() {  //注销界面关闭
                @Override
                public void onClick(View v) {
                    accountObtainOperate.closeDialog();
                }
            });

        }
        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_viewpager_delete_account));
    }


    //选择验证账号
    void selectSubAccount(VerifyingLoginResult verifyingLoginResult) {
        // Shows the accounts tied to this login so the user can pick one and verify it. The page
        // is inflated once, but every call binds its back arrow, message, buttons and a new
        // SubAccountAdapter to the given result. The listeners therefore always use the latest
        // access token and user list.
        List<View> loginViewPagerViews = commonViewPagerAdapter.getDatas();
        List<VerifyingLoginResult.UsersBean> users = verifyingLoginResult.getUsers();   //2.1.获取子账号集合



        if (!loginViewPagerViews.contains(layout_dialog_viewpager_sub_account)) {
            layout_dialog_viewpager_sub_account = mInflater.inflate(CommonUtils.getLayoutRes("layout_dialog_select_sub_account"), null);
            loginViewPagerViews.add(layout_dialog_viewpager_sub_account);
            commonViewPagerAdapter.setDatas(loginViewPagerViews);


        }
        // 切换帐号返回键
        layout_dialog_viewpager_sub_account.findViewById(CommonUtils.getWidgetRes("iv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountObtainOperate.backpressDialog();
            }
        });
        //2.2.提示语
        TextView tv_msg = layout_dialog_viewpager_sub_account.findViewById(CommonUtils.getWidgetRes("tv_msg"));
        IntroductionText introductionText = verifyingLoginResult.getIntroductionText();  //2.1.提示语
        String auth1001 = introductionText.getAuth_1001();
        String auth1006 = introductionText.getAuth_1006();
        // One account gets the auth_1006 text and two or more get auth_1001. A null or empty list
        // leaves the previous message.
        if (users != null && users.size() > 0) {
            tv_msg.setText(users.size() == 1 ? auth1006 : auth1001);
        }
        //2.3.账号列表
        lvSubAccount = layout_dialog_viewpager_sub_account.findViewById(CommonUtils.getWidgetRes("lv_sub_account"));
        //2.4.确定按钮(验证账号)
        btnVerify = layout_dialog_viewpager_sub_account.findViewById(CommonUtils.getWidgetRes("btn_verify_account"));
        //2.5.不是我的账号
        btnAccountIsNotMine = layout_dialog_viewpager_sub_account.findViewById(CommonUtils.getWidgetRes("btn_account_is_not_mine"));


        // The verify button's tag holds the account it acts on: the first account at first, then
        // whichever row the adapter reports through onVerify. It is null when there are no
        // accounts, and then a tap does nothing.
        btnVerify.setTag(users != null && !users.isEmpty() ? users.get(0) : null);
        //账号不是我的
        btnAccountIsNotMine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeRelativeAccountTip(verifyingLoginResult);
            }
        });
        // The "not my account" button is offered only when isLogin_d is true.
        btnAccountIsNotMine.setVisibility(!verifyingLoginResult.isLogin_d() ? View.GONE : View.VISIBLE);


        SubAccountAdapter subAccountAdapter = new SubAccountAdapter(context, users,
                new SubAccountAdapter.VerifyListener() {
                    @Override
                    public void onVerify(VerifyingLoginResult.UsersBean usersBean) {
                        // Picking a row moves the tag and changes the label: 进入游戏 for an account
                        // already authenticated, 验证账号 otherwise.
                        btnVerify.setTag(usersBean);
                        if (usersBean.isAuthenticated()) {
                            btnVerify.setText("进入游戏");
                        } else {
                            btnVerify.setText("验证账号");
                        }
                    }
                });
        subAccountAdapter.setRemoveListener(
                new SubAccountAdapter.RemoveListener() {
                    @Override
                    public void onRemove(VerifyingLoginResult.UsersBean usersBean) {
                        //弹窗提示移除账号
                        RemoveAccountConfirmDialog removeAccountConfirmDialog = new RemoveAccountConfirmDialog();
                        Bundle bundle = new Bundle();
                        bundle.putString("username", usersBean.getUser());
                        removeAccountConfirmDialog.setArguments(bundle);
                        removeAccountConfirmDialog.show(context.getFragmentManager(),
                                RemoveAccountConfirmDialog.class.getSimpleName());
                        removeAccountConfirmDialog.setRemoveCallback(
                                new RemoveAccountConfirmDialog.RemoveCallback() {   //账号删除回调点击确定删除账号
                                    @Override
                                    public void onRemove() {
                                        //验证账号解绑
                                        accountObtainOperate.removeVerifyingUser(verifyingLoginResult.getAccess_token(),
                                                usersBean.getSlug());
                                    }
                                });
                    }
                });

        // Reads the tag at tap time, so it acts on the row picked last, or on the row
        // removeLvSubAccountItem selected after a removal.
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入游戏
                Object tag = btnVerify.getTag();
                //验证账号
                if (tag instanceof VerifyingLoginResult.UsersBean) {
                    VerifyingLoginResult.UsersBean verifyingAccount = (VerifyingLoginResult.UsersBean) tag;
                    //已验证账号, 可进入游戏
                    if (verifyingAccount.isAuthenticated()) {
                        accountObtainOperate.selectVerifiedUserEnterGame(verifyingLoginResult.getAccess_token(),
                                verifyingAccount.getSlug());
                        //未验证账号,需要进行相关类型验证,存在两种验证类型
                    } else {
                        //普通意义上的简单账号
                        String user_type = verifyingAccount.getUser_type();
                        if (user_type.equals("account")) {
                            //验证账号
                            verifyAccount(verifyingLoginResult.getAccess_token(), verifyingAccount,
                                    verifyingLoginResult.getType());
                            //手机账号
                        } else if (user_type.equals("tel")) {
                            verifyTel(verifyingLoginResult.getAccess_token(), verifyingAccount,
                                    verifyingLoginResult.getType(), layout_dialog_viewpager_sub_account);
                        }
                    }
                }
            }
        });

        lvSubAccount.setAdapter(subAccountAdapter);

        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_viewpager_sub_account));
    }

    /**
     * Removes the first row whose slug equals the given one from the adapter's own list and
     * refreshes the list. Nothing happens if the list view was never built, if its adapter is not
     * a SubAccountAdapter, or if no slug matches.
     */
    void removeLvSubAccountItem(String slug) {
        if (lvSubAccount == null) {
            return;
        }
        ListAdapter listAdapter = lvSubAccount.getAdapter();
        if (listAdapter instanceof SubAccountAdapter) {
            SubAccountAdapter subAccountAdapter = (SubAccountAdapter) listAdapter;
            List<VerifyingLoginResult.UsersBean> datas = subAccountAdapter.getDatas();
            int index = -1;
            // Linear search that stops at the first match; index stays -1 when nothing matches.
            for (int i = 0; i < datas.size(); i++) {
                VerifyingLoginResult.UsersBean usersBean = datas.get(i);
                if (usersBean.getSlug().equals(slug)) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                datas.remove(index);
                // The first remaining row becomes the only selected one. If exactly one row
                // remains, it loses the "not me" option. For example, [a, b, c] minus b leaves a
                // selected; [a, b] minus a leaves b selected with can_not_me false.
                if (!datas.isEmpty()) {
                    if (datas.size() == 1) {
                        datas.get(0).setCan_not_me(false);
                    }
                    for (VerifyingLoginResult.UsersBean usersBean : datas) {
                        usersBean.isSelected = false;
                    }
                    datas.get(0).isSelected = true;
                    // The verify button follows the new selection, as a tap on that row does.
                    btnVerify.setTag(datas.get(0));
                    btnVerify.setText(datas.get(0).isAuthenticated() ? "进入游戏" : "验证账号");
                }
                subAccountAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * SMS check for a phone account. The page is reused, but the back target, message, phone field
     * and both buttons are bound again on each call to the given token, user and type. With backTo
     * null, back returns to the login page. The message comes from the IntroductionText stored
     * under tip_key, not from the result.
     */
    void verifyTel(String accessToken, VerifyingLoginResult.UsersBean user, String type, View backTo) {
        List<View> loginViewPagerViews = commonViewPagerAdapter.getDatas();
        if (!loginViewPagerViews.contains(layout_dialog_verify_tel)) {
            layout_dialog_verify_tel = mInflater.inflate(CommonUtils.getLayoutRes("layout_dialog_verify_tel"), null);
            loginViewPagerViews.add(layout_dialog_verify_tel);
            commonViewPagerAdapter.setDatas(loginViewPagerViews);
        }
        layout_dialog_verify_tel.findViewById(CommonUtils.getWidgetRes("iv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backTo != null) {
                    noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(backTo));
                } else {
                    noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_viewpager_login));
                }
            }
        });
        TextView tv_msg = layout_dialog_verify_tel.findViewById(CommonUtils.getWidgetRes("tv_msg"));
        IntroductionText introductionText = SPUtils.getObject(context, "tip_key", IntroductionText.class);
        tv_msg.setText(introductionText.getAuth_1002());

        EditText et_phone = layout_dialog_verify_tel.findViewById(CommonUtils.getWidgetRes("et_phone"));
        EditText et_smscode = layout_dialog_verify_tel.findViewById(CommonUtils.getWidgetRes("et_smscode"));
        GetYzmButtonView gbv_getsmscode = layout_dialog_verify_tel.findViewById(CommonUtils.getWidgetRes("gbv_getsmscode"));
        Button btn_verify = layout_dialog_verify_tel.findViewById(CommonUtils.getWidgetRes("btn_verify"));

        // The phone shown is user.getUser(), and a null value becomes an empty field.
        String phone = "";
        if (user != null) {
            phone = user.getUser();
            if (phone == null) {
                phone = "";
            } else if (phone.isEmpty()) {
                phone = "";
            }
        }
        et_phone.setText(phone);

        gbv_getsmscode.setGetYZMClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountObtainOperate.verifyTelGetSmsCodeRequest(accessToken, user.getSlug(), gbv_getsmscode);
            }
        });
        btn_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is sent as typed. The phone field is only for display; the request
                // names the user by slug.
                String msg = et_smscode.getText().toString();
                //验证
                accountObtainOperate.verifyTelRequest(accessToken, user.getSlug(), msg, type);
            }
        });
        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_verify_tel));
    }

    /**
     * Success page whose two texts depend on type. check_by_login and check_by_account use
     * auth_1015 and auth_1003, check_by_uc_account uses auth_1016 and auth_1010, and
     * check_by_uc_tel uses auth_1016 and auth_1014. Any other type keeps the texts from before. A
     * new 3100 ms countdown starts on each call and enters the game when it ends.
     */
    void verifySuccess(String type) {
        List<View> loginViewPagerViews = commonViewPagerAdapter.getDatas();
        if (!loginViewPagerViews.contains(layout_dialog_verify_success)) {
            layout_dialog_verify_success = mInflater.inflate(CommonUtils.getLayoutRes("layout_dialog_verify_success"), null);
            loginViewPagerViews.add(layout_dialog_verify_success);
            commonViewPagerAdapter.setDatas(loginViewPagerViews);
        }
        TextView tv_primary = layout_dialog_verify_success.findViewById(CommonUtils.getWidgetRes("tv_primary"));
        TextView tv_secondary = layout_dialog_verify_success.findViewById(CommonUtils.getWidgetRes("tv_secondary"));
        IntroductionText introductionText = SPUtils.getObject(context, "tip_key", IntroductionText.class);
        if (type.equals("check_by_login") || type.equals("check_by_account")) {
            tv_primary.setText(introductionText.getAuth_1015());
            tv_secondary.setText(introductionText.getAuth_1003());
        } else if (type.equals("check_by_uc_account")) {
            tv_primary.setText(introductionText.getAuth_1016());
            tv_secondary.setText(introductionText.getAuth_1010());
        } else if (type.equals("check_by_uc_tel")) {
            tv_primary.setText(introductionText.getAuth_1016());
            tv_secondary.setText(introductionText.getAuth_1014());
        }
        Button submit = layout_dialog_verify_success.findViewById(CommonUtils.getWidgetRes("btn_enter_game"));
        final EnterGameTimer enterGameTimer = new EnterGameTimer(submit, 3100, 1000);  //进入游戏倒计时器
        enterGameTimer.start();

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling first keeps the timer's onFinish from closing the dialog and calling
                // identifyFromLogin a second time.
                enterGameTimer.cancel();
                accountObtainOperate.closeDialog();
                IdentifyConfigUtils.identifyFromLogin(UserUtils.getLoginResult());
            }
        });
        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_verify_success));
    }

    /**
     * Password check for a plain account, reached from the sub-account list or the "not my
     * account" page. Back always returns to the sub-account list. The account field is filled in,
     * and when it is not empty, focus moves to the password field.
     */
    void verifyAccount(String accessToken, VerifyingLoginResult.UsersBean verifyingAccount, String type) {
        List<View> loginViewPagerViews = commonViewPagerAdapter.getDatas();
        if (!loginViewPagerViews.contains(layout_dialog_verify_account)) {
            layout_dialog_verify_account = mInflater.inflate(CommonUtils.getLayoutRes("layout_dialog_verify_account"), null);
            loginViewPagerViews.add(layout_dialog_verify_account);
            commonViewPagerAdapter.setDatas(loginViewPagerViews);
        }
        //验证帐号返回键
        layout_dialog_verify_account.findViewById(CommonUtils.getWidgetRes("iv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_viewpager_sub_account));
            }
        });
        TextView tv_msg = layout_dialog_verify_account.findViewById(CommonUtils.getWidgetRes("tv_msg"));
        IntroductionText introductionText = SPUtils.getObject(context, "tip_key", IntroductionText.class);
        tv_msg.setText(introductionText.getAuth_1004());

        et_verify_account = layout_dialog_verify_account.findViewById(CommonUtils.getWidgetRes("et_account"));   //帐号输入框
        et_verify_account_password = layout_dialog_verify_account.findViewById(CommonUtils.getWidgetRes("et_password"));  //密码输入框
        Button btn_verify = layout_dialog_verify_account.findViewById(CommonUtils.getWidgetRes("btn_verify"));

        btn_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the password is read. verifyAccountRequest gets the account by slug, so
                // edits to the account field are not sent.
                String pwd = et_verify_account_password.getText().toString();
                accountObtainOperate.verifyAccountRequest(accessToken, verifyingAccount.getSlug(),
                        pwd, type);
            }
        });
        String account = "";
        if (verifyingAccount != null) {
            account = verifyingAccount.getAccount();
            if (account == null) {
                account = "";
            } else if (account.isEmpty()) {
                account = "";
            }
        }
        et_verify_account.setText(account);
        if (verifyingAccount != null) {
            if (account != null && !account.isEmpty()) {
                et_verify_account_password.requestFocus();
            }
        }
        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_verify_account));
    }

    /**
     * Page for when the user says the listed account is not theirs. It takes the selected account;
     * if several are marked selected, the loop keeps the last one. That account's name is passed
     * to String.format with auth_1007 as the pattern, or an empty string when nothing is selected.
     */
    void removeRelativeAccountTip(VerifyingLoginResult verifyingLoginResult) {
        List<View> loginViewPagerViews = commonViewPagerAdapter.getDatas();
        List<VerifyingLoginResult.UsersBean> users = verifyingLoginResult.getUsers();
        VerifyingLoginResult.UsersBean verifyingAccount = null;
        if (users != null && !users.isEmpty()) {
            for (VerifyingLoginResult.UsersBean user : users) {
                if (user.isSelected) {
                    verifyingAccount = user;
                }
            }
        }
        VerifyingLoginResult.UsersBean finalVerifyingAccount = verifyingAccount;
        if (!loginViewPagerViews.contains(layout_dialog_remove_account_tip)) {
            layout_dialog_remove_account_tip = mInflater.inflate(CommonUtils.getLayoutRes("layout_dialog_remove_account_tip"), null);
            loginViewPagerViews.add(layout_dialog_remove_account_tip);
            commonViewPagerAdapter.setDatas(loginViewPagerViews);
        }
        //当前账号不是我的页面返回键
        layout_dialog_remove_account_tip.findViewById(CommonUtils.getWidgetRes("iv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_viewpager_sub_account));
            }
        });
        TextView tv_msg = layout_dialog_remove_account_tip.findViewById(CommonUtils.getWidgetRes("tv_msg"));
        IntroductionText introductionText = verifyingLoginResult.getIntroductionText();
        tv_msg.setText(String.format(introductionText.getAuth_1007(), finalVerifyingAccount != null ?
                finalVerifyingAccount.getAccount() : ""));

        Button btn_enter_game = layout_dialog_remove_account_tip.findViewById(CommonUtils.getWidgetRes("btn_enter_game"));
        Button btn_verify = layout_dialog_remove_account_tip.findViewById(CommonUtils.getWidgetRes("btn_verify"));
        //继续进入游戏
        btn_enter_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continuing sends removeOnlySingleVerifyingUser with only the access token, and
                // no account is named.
                accountObtainOperate.removeOnlySingleVerifyingUser(verifyingLoginResult.getAccess_token());
            }
        });

        //验证帐号
        btn_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no selected account, the verify button does nothing.
                if (finalVerifyingAccount != null) {
                    verifyAccount(verifyingLoginResult.getAccess_token(), finalVerifyingAccount, verifyingLoginResult.getType());
                }
            }
        });
        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_remove_account_tip));
    }

    /**
     * Only closes the dialog.
     */
    void removeOnlyOneAccountSuccess() {
        accountObtainOperate.closeDialog();
    }

    /**
     * Upgrade prompt for results of type check_by_uc_account or check_by_uc_tel. For the account
     * type, verify opens verifyAndBindAccount and the second button opens createAndBindAccount.
     * For the tel type, verify opens verifyAndBindTel and the second button starts customer
     * service. With any other type, the texts and the second button keep what earlier calls set,
     * and verify does nothing.
     */
    void accountUpgrade(VerifyingLoginResult verifyingLoginResult) {
        List<View> loginViewPagerViews = commonViewPagerAdapter.getDatas();
        List<VerifyingLoginResult.UsersBean> users = verifyingLoginResult.getUsers();
        VerifyingLoginResult.UsersBean lastUser = null;
        if (users != null && !users.isEmpty()) {
            // The loop ends on the last element, so lastUser is the final account in the list, or
            // null when the list is empty.
            for (VerifyingLoginResult.UsersBean user : users) {
                lastUser = user;
            }
        }
        if (!loginViewPagerViews.contains(layout_dialog_account_upgrade)) {
            layout_dialog_account_upgrade = mInflater.inflate(CommonUtils.getLayoutRes("layout_dialog_account_upgrade"), null);
            loginViewPagerViews.add(layout_dialog_account_upgrade);
            commonViewPagerAdapter.setDatas(loginViewPagerViews);
        }
        layout_dialog_account_upgrade.findViewById(CommonUtils.getWidgetRes("iv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_viewpager_login));
            }
        });
        TextView tv_primary = layout_dialog_account_upgrade.findViewById(CommonUtils.getWidgetRes("tv_primary"));
        TextView tv_secondary = layout_dialog_account_upgrade.findViewById(CommonUtils.getWidgetRes("tv_secondary"));
        IntroductionText introductionText = verifyingLoginResult.getIntroductionText();
        if (verifyingLoginResult.getType().equals("check_by_uc_account")) {
            tv_primary.setText(introductionText.getAuth_1008());
            tv_secondary.setText(introductionText.getAuth_1009());
        } else if (verifyingLoginResult.getType().equals("check_by_uc_tel")) {
            String tel = "";
            if (lastUser != null) {
                tel = lastUser.getAccount();
            }
            // auth_1012 is formatted with the phone number twice. If formatting throws, for
            // example on a pattern it cannot use, the raw text is shown instead. With no users,
            // the phone number stays empty.
            try {
                tv_primary.setText(String.format(introductionText.getAuth_1012(), tel, tel));
            } catch (Exception e) {
                e.printStackTrace();
                tv_primary.setText(introductionText.getAuth_1012());
            }
            tv_secondary.setText(introductionText.getAuth_1013());
        }

        btnCreateNew = layout_dialog_account_upgrade.findViewById(CommonUtils.getWidgetRes("btn_create_new"));
        Button btnVerify = layout_dialog_account_upgrade.findViewById(CommonUtils.getWidgetRes("btn_verify"));

        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (verifyingLoginResult.getType().equals("check_by_uc_account")) {
                    verifyAndBindAccount(verifyingLoginResult, layout_dialog_account_upgrade);
                } else if (verifyingLoginResult.getType().equals("check_by_uc_tel")) {
                    verifyAndBindTel(verifyingLoginResult, layout_dialog_account_upgrade);
                }
            }
        });

        if (verifyingLoginResult.getType().equals("check_by_uc_tel")) {
            btnCreateNew.setText("联系客服");
            btnCreateNew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DordaDexEngine.getEngineInstance().startCustomService();
                }
            });
            //创建并绑定新帐号
        } else if (verifyingLoginResult.getType().equals("check_by_uc_account")) {
            btnCreateNew.setText("创建新账号");
            btnCreateNew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createAndBindAccount(verifyingLoginResult, layout_dialog_account_upgrade);
                }
            });
        }

        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_account_upgrade));
    }

    /**
     * Form that creates an account and binds it, with a link to bind an existing account instead.
     * Back returns to backTo, and the message comes from auth_1011 of the result.
     */
    void createAndBindAccount(VerifyingLoginResult verifyingLoginResult, View backTo) {
        List<View> loginViewPagerViews = commonViewPagerAdapter.getDatas();
        List<VerifyingLoginResult.UsersBean> users = verifyingLoginResult.getUsers();
        VerifyingLoginResult.UsersBean usersBean = null;
        if (users != null && !users.isEmpty()) {
            usersBean = users.get(0);
        }
        final VerifyingLoginResult.UsersBean finalAccountUser = usersBean;
        if (!loginViewPagerViews.contains(layout_dialog_create_and_bind_account)) {
            layout_dialog_create_and_bind_account = mInflater.inflate(CommonUtils.getLayoutRes("layout_dialog_create_and_bind_account"), null);
            loginViewPagerViews.add(layout_dialog_create_and_bind_account);
            commonViewPagerAdapter.setDatas(loginViewPagerViews);
        }
        layout_dialog_create_and_bind_account.findViewById(CommonUtils.getWidgetRes("iv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(backTo));
            }
        });
        TextView tv_msg = layout_dialog_create_and_bind_account.findViewById(CommonUtils.getWidgetRes("tv_msg"));
        IntroductionText introductionText = verifyingLoginResult.getIntroductionText();
        tv_msg.setText(introductionText.getAuth_1011());

        EditText et_account = layout_dialog_create_and_bind_account.findViewById(CommonUtils.getWidgetRes("et_account"));
        EditText et_password = layout_dialog_create_and_bind_account.findViewById(CommonUtils.getWidgetRes("et_password"));

        Button btn_verify_and_bind_account = layout_dialog_create_and_bind_account.findViewById(CommonUtils.getWidgetRes("btn_verify_and_bind_account"));
        Button btn_verify_by_bind_exist_account = layout_dialog_create_and_bind_account.findViewById(CommonUtils.getWidgetRes("btn_verify_by_bind_exist_account"));
        btn_verify_and_bind_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice depends on the typed name. If the first listed account is "abc",
                // typing "abc" binds that account by slug through
                // verifyExistAccountByPasswordRequest. Typing "abd" or any other name, or having
                // no users at all, creates a new account through verifyAccountByPasswordRequest.
                String account = et_account.getText().toString();
                String password = et_password.getText().toString();
                //创建相同账号, 绑定; 没有用户时创建新账号
                if (finalAccountUser != null && account.equals(finalAccountUser.getAccount())) {
                    //存在账号,直接进行绑定
                    accountObtainOperate.verifyExistAccountByPasswordRequest(verifyingLoginResult.getAccess_token(), finalAccountUser.getSlug(),
                            account, password, verifyingLoginResult.getType());
                } else {
                    //创建新账号,并绑定
                    accountObtainOperate.verifyAccountByPasswordRequest(verifyingLoginResult.getAccess_token(), account,
                            password, verifyingLoginResult.getType());
                }
            }
        });
        btn_verify_by_bind_exist_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyAndBindAccount(verifyingLoginResult, layout_dialog_create_and_bind_account);
            }
        });
        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_create_and_bind_account));
    }

    /**
     * Binds an existing account by password. The account field shows the first user's account, and
     * focus moves to the password when that account is not empty. Submit uses the same name test
     * as createAndBindAccount to choose between binding that account and creating a new one. The
     * phone link opens verifyAndBindTel with this page as the back target.
     */
    void verifyAndBindAccount(VerifyingLoginResult verifyingLoginResult, View backTo) {
        List<View> loginViewPagerViews = commonViewPagerAdapter.getDatas();
        List<VerifyingLoginResult.UsersBean> users = verifyingLoginResult.getUsers();
        VerifyingLoginResult.UsersBean usersBean = null;
        if (users != null && !users.isEmpty()) {
            usersBean = users.get(0);
        }
        final VerifyingLoginResult.UsersBean accountUser = usersBean;
        if (!loginViewPagerViews.contains(layout_dialog_verify_and_bind_account)) {
            layout_dialog_verify_and_bind_account = mInflater.inflate(CommonUtils.getLayoutRes("layout_dialog_verify_and_bind_account"), null);
            loginViewPagerViews.add(layout_dialog_verify_and_bind_account);
            commonViewPagerAdapter.setDatas(loginViewPagerViews);
        }
        layout_dialog_verify_and_bind_account.findViewById(CommonUtils.getWidgetRes("iv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(backTo));
            }
        });
        EditText tvVerifyAndBindAccountInput = (EditText) layout_dialog_verify_and_bind_account.findViewById(CommonUtils.getWidgetRes("et_account"));
        String name = "";
        if (accountUser != null) {
            name = accountUser.getAccount();
            if (name == null) {
                name = "";
            } else if (name.isEmpty()) {
                name = "";
            }
        }
        tvVerifyAndBindAccountInput.setText(name);

        EditText etVerifyAndBindPasswordInput = (EditText) layout_dialog_verify_and_bind_account.findViewById(CommonUtils.getWidgetRes("et_password"));  //快捷注册输入密码
        if (accountUser != null && name != null && !name.isEmpty()) {
            etVerifyAndBindPasswordInput.requestFocus();
        }

        Button btn_verify_and_bind_account = layout_dialog_verify_and_bind_account.findViewById(CommonUtils.getWidgetRes("btn_verify_and_bind_account"));
        Button btn_verify_by_bind_tel = layout_dialog_verify_and_bind_account.findViewById(CommonUtils.getWidgetRes("btn_verify_by_bind_tel"));
        btn_verify_and_bind_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = tvVerifyAndBindAccountInput.getText().toString();
                String password = etVerifyAndBindPasswordInput.getText().toString();
                //存在帐号添加绑定; 没有用户时创建新账号
                if (accountUser != null && account.equals(accountUser.getAccount())) {
                    //进行相关请求
                    accountObtainOperate.verifyExistAccountByPasswordRequest(verifyingLoginResult.getAccess_token(),
                            accountUser.getSlug(), account, password, verifyingLoginResult.getType());
                } else {
                    accountObtainOperate.verifyAccountByPasswordRequest(verifyingLoginResult.getAccess_token(),
                            account, password, verifyingLoginResult.getType());
                }
            }
        });
        btn_verify_by_bind_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyAndBindTel(verifyingLoginResult, layout_dialog_verify_and_bind_account);
            }
        });
        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_verify_and_bind_account));
    }

    /**
     * SMS check that binds the first listed account's phone. Back returns to backTo, or to the
     * login page when backTo is null. The phone field shows getUser() of that account. When there
     * are no users, the code button and submit both do nothing.
     */
    void verifyAndBindTel(VerifyingLoginResult verifyingLoginResult, View backTo) {
        List<View> loginViewPagerViews = commonViewPagerAdapter.getDatas();
        List<VerifyingLoginResult.UsersBean> users = verifyingLoginResult.getUsers();
        VerifyingLoginResult.UsersBean accountUser = null;
        if (users != null && !users.isEmpty()) {
            accountUser = users.get(0);
        }
        final VerifyingLoginResult.UsersBean finalAccountUser = accountUser;
        if (!loginViewPagerViews.contains(layout_dialog_verify_and_bind_tel)) {
            layout_dialog_verify_and_bind_tel = mInflater.inflate(CommonUtils.getLayoutRes("layout_dialog_verify_and_bind_tel"), null);
            loginViewPagerViews.add(layout_dialog_verify_and_bind_tel);
            commonViewPagerAdapter.setDatas(loginViewPagerViews);
        }
        layout_dialog_verify_and_bind_tel.findViewById(CommonUtils.getWidgetRes("iv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backTo != null) {
                    noScrollViewPager.setCurrentItem(loginViewPagerViews
                            .indexOf(backTo));
                } else {
                    noScrollViewPager.setCurrentItem(loginViewPagerViews
                            .indexOf(layout_dialog_viewpager_login));
                }
            }
        });
        EditText et_phone = layout_dialog_verify_and_bind_tel.findViewById(CommonUtils.getWidgetRes("et_phone"));
        EditText et_smscode = layout_dialog_verify_and_bind_tel.findViewById(CommonUtils.getWidgetRes("et_smscode"));
        GetYzmButtonView gbv_getsmscode = layout_dialog_verify_and_bind_tel.findViewById(CommonUtils.getWidgetRes("gbv_getsmscode"));
        Button btn_verify = layout_dialog_verify_and_bind_tel.findViewById(CommonUtils.getWidgetRes("btn_verify"));
        Button btnVerifyAndBindAccount = layout_dialog_verify_and_bind_tel.findViewById(CommonUtils.getWidgetRes("btn_verify_by_bind_account"));

        String user = "";
        if (accountUser != null) {
            user = accountUser.getUser();
            if (user == null) {
                user = "";
            } else if (user.isEmpty()) {
                user = "";
            }
        }
        et_phone.setText(user);
        gbv_getsmscode.setGetYZMClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no user there is no phone to verify, and the click does nothing.
                if (finalAccountUser != null) {
                    accountObtainOperate.verifyTelGetSmsCodeRequest(verifyingLoginResult.getAccess_token(),
                            finalAccountUser.getSlug(), gbv_getsmscode);
                }
            }
        });
        btn_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = et_smscode.getText().toString();
                if (finalAccountUser != null) {
                    accountObtainOperate.verifyTelRequest(verifyingLoginResult.getAccess_token(), finalAccountUser.getSlug(),
                            msg, verifyingLoginResult.getType());
                }
            }
        });
        btnVerifyAndBindAccount.setVisibility(View.GONE);
        btnVerifyAndBindAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyAndBindAccount(verifyingLoginResult, layout_dialog_verify_and_bind_tel);
            }
        });
        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_verify_and_bind_tel));
    }

    /**
     * Countdown on a button label that enters the game when it runs out. With 3100 ms and 1000 ms
     * steps, the tick fired at start shows 3 (3100 / 1000 in integer division), then 2 and 1.
     * onFinish then closes the dialog and runs identifyFromLogin, just as tapping the button does.
     */
    class EnterGameTimer extends CountDownTimer {

        private TextView tv;

        EnterGameTimer(TextView tv, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.tv = tv;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder: 2100 ms left shows 2, and 1100 ms shows 1.
            long res = millisUntilFinished / 1000;
            tv.setText("进入游戏(" + res + ")");
        }

        @Override
        public void onFinish() {
            // Finishing runs the same two steps as a tap on the button, in the same order: close
            // the dialog, then apply the local identity rules to the stored login result.
            if (accountObtainOperate != null) {
                accountObtainOperate.closeDialog();
                //本地身份证验证规则
                IdentifyConfigUtils.identifyFromLogin(UserUtils.getLoginResult());

            }
        }
    }
}
