/*
 * Runs the SDK's login and registration flow inside a non-cancelable dialog fragment whose pages
 * sit in a view pager built and switched by AccountObtainUiOperate. A show overload stores the
 * game's login callback in a static field, plus an optional start mode, and onCreateView then
 * builds the pager and picks the first page from that mode. Request results come back through the
 * AccountObtainCallBack methods, which show toasts, switch pages, toggle the loading overlay and
 * report success with the uid and token read from UserUtils.
 */
package com.dordadex.ui.accountobtain;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.SearchManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cybefen.clustersdk.bean.LoginResultBean;
import com.cybefen.clustersdk.utils.IdentifyConfigUtils;
import com.dordadex.engine.UserLoginCallBack;
import com.dordadex.engine.DordaDexEngine;
import com.dordadex.http.update.bean.VerifyingLoginResult;
import com.dordadex.http.update.bean.YKRegiestResult;
import com.dordadex.ui.BaseDialogFragment;
import com.dordadex.user.UserUtils;
import com.dordadex.utils.CommonUtils;
import com.dordadex.verification.JsBridge;
import com.dordadex.view.viewpager.CommonViewPagerAdapter;
import com.dordadex.view.viewpager.NoScrollViewPager;

import java.util.ArrayList;

public class AccountObtainDialog extends BaseDialogFragment implements AccountObtainCallBack {


    /**
     * Called by closeDialog after the dismiss request; while null, closing notifies nobody.
     */
    private SearchManager.OnDismissListener onDismissListener;

    /**
     * Created in initviewpager during onCreateView, so the page-switching callbacks below depend
     * on the view having been built.
     */
    private AccountObtainUiOperate accountObtainUiOperate;
    /**
     * Static, so every instance shares it and each show call replaces the callback that whichever
     * dialog reports next will use.
     */
    public static UserLoginCallBack userLoginCallBack;


    private LinearLayout fl_dialog_account_obtain_loading;
    private ImageView iv_dialog_account_obtain_loading;
    private Animation animation;
    /**
     * Start-mode flags read once in initviewpager; when several are set, the protocol page wins
     * over account deletion, which wins over special-account login.
     */
    private boolean isOpenUserProtocol;
    private boolean isOpenDeleteAccount;

    private boolean isSpecialAccountLogin;
    /**
     * Passed to loadSpecialAccountLogin only when isSpecialAccountLogin is true.
     */
    private String specialAccount;

    private UserProtocol userProtocol;


    private JsBridge jsBridge;

    public void setOnDismissListener(SearchManager.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is looked up by resource name at runtime, and STYLE_NO_FRAME drops the default
        // dialog frame.
        setStyle(STYLE_NO_FRAME, CommonUtils.getStyleRes("WanGameDialogStyle"));

        // Back key and outside touches do not dismiss, so the flow ends only through closeDialog,
        // and backpressDialog steps back a page instead.
        setCancelable(false);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Sizing needs both a window and an attached Activity; if either is missing the window
        // keeps its current size.
        if (getDialog().getWindow() == null) {
            return;
        }

        if (getActivity() == null) {
            return;
        }
        // Runs on each resume, giving the window the fixed pixel width and height taken from the
        // named dimension resources.
        getDialog().getWindow().setLayout(CommonUtils.getDimenResPixelSize("dp_dialog_user_login_width"), CommonUtils.getDimenResPixelSize("dp_dialog_user_login_height"));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //加载内容显示界面
        View view = inflater.inflate(CommonUtils.getLayoutRes("dialog_account_obtain"), container);

        NoScrollViewPager vp_dialog_account_obtain_content = view.findViewById(CommonUtils.getWidgetRes("vp_dialog_account_obtain_content"));


        //加载进度动画
        fl_dialog_account_obtain_loading = view.findViewById(CommonUtils.getWidgetRes("fl_dialog_account_obtain_loading"));
        iv_dialog_account_obtain_loading = view.findViewById(CommonUtils.getWidgetRes("iv_dialog_account_obtain_loading"));
        // Loaded once and reused by every startLoad call; the linear interpolator keeps the
        // animation's rate constant instead of easing in and out.
        animation = AnimationUtils.loadAnimation(getActivity(), CommonUtils.getAnimRes("lodingimg_animation"));
        animation.setInterpolator(new LinearInterpolator());


        //加载界面内容--------
        initviewpager(vp_dialog_account_obtain_content);


        return view;
    }

    /**
     * Leaves the mode flags as they are, so a fresh instance opens the default flow;
     * commitAllowingStateLoss lets the add go through even after the Activity has saved its state.
     */
    public void show(FragmentManager fragmentManager, UserLoginCallBack loginCallBack) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(this, "AccountObtainDialog");
        ft.commitAllowingStateLoss();
        userLoginCallBack = loginCallBack;
    }

    /**
     * The fields are assigned after show because the commit runs later on the main thread, so they
     * are already set when onCreateView reaches initviewpager.
     */
    public void show(FragmentManager fragmentManager, UserLoginCallBack loginCallBack, boolean isOpenUserProtocol, UserProtocol userProtocol) {
        show(fragmentManager, "AccountObtainDialog");
        userLoginCallBack = loginCallBack;
        this.isOpenUserProtocol = isOpenUserProtocol;
        this.userProtocol = userProtocol;
    }

    /**
     * Opens the account deletion page on top of the login page.
     */
    public void show(FragmentManager fragmentManager, UserLoginCallBack loginCallBack, boolean isOpenDeleteAccount) {
        show(fragmentManager, "AccountObtainDialog");
        userLoginCallBack = loginCallBack;
        this.isOpenDeleteAccount = isOpenDeleteAccount;
    }


    /**
     * Opens special-account login for specialAccount on top of the login page.
     */
    public void show(FragmentManager fragmentManager, UserLoginCallBack loginCallBack, boolean isSpecialAccountLogin, String specialAccount) {
        show(fragmentManager, "AccountObtainDialog");
        userLoginCallBack = loginCallBack;
        this.isSpecialAccountLogin = isSpecialAccountLogin;
        this.specialAccount = specialAccount;
    }

    /**
     * The adapter starts on an empty view list that AccountObtainUiOperate fills as pages load.
     * The login page loads in every case, then the mode flags decide which page opens over it.
     */
    private void initviewpager(NoScrollViewPager viewpager) {

        ArrayList<View> views = new ArrayList<>();//显示的表格集合
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        CommonViewPagerAdapter viewPagerAdapter = new CommonViewPagerAdapter(views);
        viewpager.setAdapter(viewPagerAdapter);

        // 加载界面显示
        accountObtainUiOperate = new AccountObtainUiOperate(layoutInflater,
                viewPagerAdapter, viewpager,
                new AccountObtainOperate(this), getActivity());
        // Runs before any mode check, so the login page is loaded even when a start mode then
        // opens another page.
        accountObtainUiOperate.loadLoginFirstSteps();


        // Example: with isOpenUserProtocol and isOpenDeleteAccount both true, only the protocol
        // page opens, because this branch returns before the deletion check.
        if (isOpenUserProtocol) {
            accountObtainUiOperate.loadUserProtocolSteps(userProtocol, null);
            return;
        }

        if (isOpenDeleteAccount) {
            accountObtainUiOperate.loadDeleteAccount();
            return;
        }

        if (isSpecialAccountLogin) {
            accountObtainUiOperate.loadSpecialAccountLogin(specialAccount);
            return;
        }

        //本地无账号时游客注册，否则显示登录页
        if (TextUtils.isEmpty(UserUtils.getUsername())) {
            // A null or empty stored username starts guest registration at once instead of showing
            // the login form.
            accountObtainUiOperate.ykRegiest();
        } else {
            accountObtainUiOperate.loadLoginFirstSteps();
        }


    }

    @Override
    public Dialog dialog() {
        // Null before the dialog is created or after it is destroyed.
        return getDialog();
    }

    /**
     * 关闭弹窗
     */
    @Override
    public void closeDialog() {
        // Dismissing with state loss allowed lets closing work after the Activity has saved its
        // state; the listener runs right after the request, not after the dismissal completes.
        dismissAllowingStateLoss();
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    @Override
    public void backpressDialog() {
        // The dialog cannot be cancelled, so stepping back a page is left to the UI operator.
        accountObtainUiOperate.backLast();
    }

    /**
     * 开始加载
     */
    @Override
    public void startLoad() {
        // Makes the loading overlay visible and starts the animation loaded in onCreateView;
        // endLoad reverses both steps.
        fl_dialog_account_obtain_loading.setVisibility(View.VISIBLE);
        iv_dialog_account_obtain_loading.startAnimation(animation);
    }


    /**
     * 关闭加载
     */
    @Override
    public void endLoad() {
        fl_dialog_account_obtain_loading.setVisibility(View.GONE);
        iv_dialog_account_obtain_loading.clearAnimation();
    }


    @Override
    public void forgetPwdClicBack() {
        // The click callbacks from here on only ask the UI operator to switch pages.
        accountObtainUiOperate.loadForgetPwdSteps();
    }

    @Override
    public void phoneLoginClickBack() {
        accountObtainUiOperate.loadPhoneLoginSteps();
    }

    @Override
    public void userRegiestClickBack() {
        accountObtainUiOperate.loaduUserRegiestSteps();
    }

    @Override
    public void ykRegiestClickBack() {
        accountObtainUiOperate.ykRegiest();
    }


    @Override
    public void loginSuccess(String msg) {
        // Order is toast, close, then report; the game receives the uid and token UserUtils holds
        // at this moment, and msg is used only for the toast.
        CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), msg);
        closeDialog();
        userLoginCallBack.loginSuccess(UserUtils.getUserUid(), UserUtils.getUserToken());
    }

    @Override
    public void loginFail(String msg) {
        CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), msg);
        // A failed login leaves the dialog open for another try, but the game is still told
        // through loginFail.
        userLoginCallBack.loginFail();
    }

    @Override
    public void sendSmsSuccess(String msg) {
        CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), msg);
    }

    @Override
    public void sendSmsFail(String msg) {
        CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), msg);
    }

    @Override
    public void gotoRestPwd(String userName, String phone) {

    }

    @Override
    public void resetPwdSuccess(String msg) {
        CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), msg);
        // A successful reset sends the user back to the login page.
        accountObtainUiOperate.loadLoginFirstSteps();
    }

    @Override
    public void resetPwdFail(String msg) {
        CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), msg);
    }

    @Override
    public void phoneloginsendSmsSuccess(String msg) {
        CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), msg);
    }

    @Override
    public void phoneloginsendSmsFail(String msg) {
        CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), msg);
    }

    @Override
    public void phoneLoginRequestSuccess(String msg) {
        CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), msg);
        closeDialog();
        userLoginCallBack.loginSuccess(UserUtils.getUserUid(), UserUtils.getUserToken());
    }

    @Override
    public void phoneLoginRequestFail(String msg) {
        // Unlike loginFail, the game callback runs before the toast here, and the dialog stays
        // open.
        userLoginCallBack.loginFail();
        CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), msg);
    }

    @Override
    public void phoneRegiestRequestSuccess(String msg, LoginResultBean login) {
        // The login bean is not read; uid and token come from UserUtils as in the other success
        // paths.
        CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), msg);
        closeDialog();
        userLoginCallBack.loginSuccess(UserUtils.getUserUid(), UserUtils.getUserToken());
    }

    @Override
    public void phoneRegiestRequestFail(String msg) {
        CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), msg);
    }

    @Override
    public void userRegiestRequestSuccess(String msg, LoginResultBean login,String password) {
        // The success tip is built from the account in the response and the password argument,
        // using YKRegiestResult as the holder; the dialog is not closed here in either case.
        accountObtainUiOperate.registerSuccessTipStep(new YKRegiestResult(login.getAccount(), password));
        if(!IdentifyConfigUtils.checkIfLoginIdentifyDialogShow()){
            //不弹实名认证窗口时直接回调登录成功
            userLoginCallBack.loginSuccess(UserUtils.getUserUid(), UserUtils.getUserToken());
        }
    }

    @Override
    public void userRegiestRequestFail(String msg) {
        CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), msg);
    }

    @Override
    public void YkRegiestRequestSuccess(YKRegiestResult regiestResult) {
        // Only hands the guest account to the UI operator for display; no success is reported to
        // the game here.
        accountObtainUiOperate.YKRegiestSteps(regiestResult);
    }

    @Override
    public void YkRegiestRequestFail(String msg) {
        //本地没有账号时开启登录界面
        if (TextUtils.isEmpty(UserUtils.getUsername())) {
            accountObtainUiOperate.loadLoginFirstSteps();
        }
        // The toast shows in both cases; with a stored username the current page stays as it was.
        CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), msg);
    }

    @Override
    public void selectSubAccount(VerifyingLoginResult loginResult) {
        // Forwards the login result to the sub-account selection step without reporting to the
        // game.
        accountObtainUiOperate.selectSubAccount(loginResult);
    }

    @Override
    public void verifySuccess(String value) {
        // The value goes to the UI operator first, then the game is told; unlike
        // exemptVerifyAndEnterGame, closeDialog is not called here.
        accountObtainUiOperate.verifySuccess(value);
        userLoginCallBack.loginSuccess(UserUtils.getUserUid(), UserUtils.getUserToken());
    }

    @Override
    public void exemptVerifyAndEnterGame() {
        // Skips verification, so the dialog closes before the game receives uid and token.
        closeDialog();
        userLoginCallBack.loginSuccess(UserUtils.getUserUid(), UserUtils.getUserToken());
    }

    @Override
    public void onRemoveSubAccount(String account) {
        // Only removes the matching list item; the game is not notified.
        accountObtainUiOperate.removeLvSubAccountItem(account);
    }

    @Override
    public void onRemoveOnlyOneSubAccount() {
        accountObtainUiOperate.removeOnlyOneAccountSuccess();
        // After the UI operator updates the pages, success is reported without closeDialog being
        // called here.
        userLoginCallBack.loginSuccess(UserUtils.getUserUid(), UserUtils.getUserToken());
    }

    @Override
    public void accountUpgrade(VerifyingLoginResult loginResult) {
        // Forwards the result to the upgrade step; nothing is reported to the game.
        accountObtainUiOperate.accountUpgrade(loginResult);
    }

    @Override
    public void onAccountDoLoginSuccess(String value) {
        // Same steps as verifySuccess: the UI operator receives the value, then the game receives
        // uid and token.
        accountObtainUiOperate.verifySuccess(value);
        userLoginCallBack.loginSuccess(UserUtils.getUserUid(), UserUtils.getUserToken());
    }

    @Override
    public void onVerification() {
        accountObtainUiOperate.verification();
    }

    @Override
    public Activity activity() {
        // Returns null while the fragment is not attached to an Activity.
        return getActivity();
    }

    private void hideNav(final Dialog dialog) {
        if (dialog != null) {
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            //监听虚拟导航栏按钮的变化,如果有变化再次隐藏
            dialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_FULLSCREEN;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    } else {
                        uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
                    }
                    dialog.getWindow().getDecorView().setSystemUiVisibility(uiOptions);

                }
            });
        }

    }
}
