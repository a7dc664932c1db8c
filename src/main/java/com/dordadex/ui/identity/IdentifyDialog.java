/*
 * A dialog fragment that asks for a real name and ID number, either for anti-addiction (the
 * default) or before a payment. onCreate reads the type, the pay parameters (for PAY only) and the
 * closeable flag from the arguments. initView then wires the close, submit and back-to-login
 * buttons and fills the tips from server text, falling back to built-in text. A submit goes
 * through HttpManager.realNameCertify with a loading overlay shown between onStart and onFinish.
 * On success it stores the verified state, may deliver a pending login success, notifies the
 * identify callback, continues a PAY order and restarts AntiTask.
 */
package com.dordadex.ui.identity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybefen.clustersdk.bean.LoginResultBean;
import com.cybefen.clustersdk.utils.IdentifyConfigUtils;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.dordadex.engine.DordaDexEngine;
import com.dordadex.http.engine.HttpManager;
import com.dordadex.http.update.JsonCallback;
import com.dordadex.http.update.SimpleResponse;
import com.dordadex.http.update.bean.IdentifyFailedResult;
import com.dordadex.http.update.bean.Indulge;
import com.dordadex.ui.BaseDialogFragment;
import com.dordadex.ui.accountobtain.AccountObtainDialog;
import com.dordadex.ui.identity.work.AntiApi;
import com.dordadex.ui.identity.work.AntiTask;
import com.dordadex.ui.pay.PayParams;
import com.dordadex.user.UserUtils;
import com.dordadex.utils.CommonUtils;

import java.util.ArrayList;

/**
 * 实名认证或未成年引导按钮弹窗
 */
public class IdentifyDialog extends BaseDialogFragment {
    /**
     * Argument key for the IdentifyType. If it is missing, identifyType becomes null. If the value
     * has another type, the cast fails and ANTI_ADDICTION stays.
     */
    public static final String IDENTIFY_TYPE_KEY = "identify_type";
    /**
     * Argument key for the PayParams parcelable, which is read only when the type is PAY.
     */
    public static final String KEY_PAY_ARG = "pay_params";
    /**
     * Argument key for whether the close icon shows. Bundle.getBoolean returns false when it is
     * absent, which leaves the icon invisible.
     */
    public static final String CLOSEABLE_KEY = "closeable";

    /**
     * Tip texts used for ANTI_ADDICTION when AntiApi has no indulge message.
     */
    private static final String UN_IDENTIFY_AND_TIME_TRIGGER_NORMAL_TIP =
            "为满足法律法规和主管部门要求，保护您的合法权益根据《国家新闻出版署关于进一步严格管理切实防止未成年人沉迷网络游戏的通知》，请您完成实名认证后再游戏。";

    private static final String UN_IDENTIFY_AND_TIME_TRIGGER_ADDITIONAL_TIP = "注：未成年人游戏时长和付费将受限";

    /**
     * Tip texts used for PAY when AntiApi has no indulge message.
     */
    private static final String PAY_NORMAL_TIP = "根据国家规定，未实名用户游戏付费会受限制，请尽快完成实名认证。";

    private static final String PAY_ADDITIONAL_TIP = "注：未成年人游戏时长和付费将受限";

    /**
     * 根据此值判断是哪一种实名认证类型弹窗
     */
    private IdentifyType identifyType = IdentifyType.ANTI_ADDICTION;

    private View rootView;

    /**
     * 此参数仅在实名认证类型是支付类型时有效
     */
    private PayParams payParams;

    /**
     * loading
     */
    private View loadingView;

    private ImageView loadingIv;

    private Animation animation;

    /**
     * Set from CLOSEABLE_KEY in onCreate and read once by initView.
     */
    private boolean isCloseable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_FRAME, CommonUtils.getStyleRes("WanGameDialogStyle"));
        // Back key and outside touches don't dismiss, so the close icon, a successful submit or
        // back-to-login are the only ways out.
        setCancelable(false);
        Bundle arguments = getArgs();
        if (arguments != null) {
            try {
                this.identifyType = (IdentifyType) arguments.getSerializable(IDENTIFY_TYPE_KEY);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
            if (this.identifyType != null && this.identifyType == IdentifyType.PAY) {
                payParams = arguments.getParcelable(KEY_PAY_ARG);
            }
            this.isCloseable = arguments.getBoolean(CLOSEABLE_KEY);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sizing is skipped until the window exists and the fragment is attached. getDialog()
        // itself is assumed non-null here.
        if (getDialog().getWindow() == null || getActivity() == null) {
            return;
        }
        getDialog().getWindow().setLayout(
                CommonUtils.getDimenResPixelSize("dp_310"), CommonUtils.getDimenResPixelSize("dp_290"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(
                CommonUtils.getLayoutRes("dialog_identify"), container, false);
        initView();
        return rootView;
    }

    private void initView() {
        View closeView = rootView.findViewById(
                CommonUtils.getWidgetRes("iv_dialog_close"));
        // INVISIBLE rather than GONE keeps the icon's space in the layout.
        closeView.setVisibility(isCloseable ? View.VISIBLE : View.INVISIBLE);
        closeView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed first; for every type except PAY, closing only
                        // delivers a login success held back for this dialog.
                        dismissAllowingStateLoss();
                        if (IdentifyDialog.this.identifyType == null ||
                                IdentifyDialog.this.identifyType != IdentifyType.PAY) {
                            // Closing delivers the stored uid and token as a login success only
                            // while login is not yet reported and the login-time identify dialog
                            // is configured.
                            if (!UserUtils.getLoginOkState() && IdentifyConfigUtils.checkIfLoginIdentifyDialogShow()) {
                                AccountObtainDialog.userLoginCallBack.loginSuccess(UserUtils.getUserUid(), UserUtils.getUserToken());
                                DordaDexEngine.getEngineInstance().onResume(getActivity());
                            }
                            return;
                        }

                        // For PAY, closing reports a cancel, then still starts payment when an
                        // order number exists. payParams is assumed non-null for this type.
                        if (DordaDexEngine.getEngineInstance().getIdentifyCallback() != null) {
                            DordaDexEngine.getEngineInstance().getIdentifyCallback().identifyCancel();
                        }

                        if (payParams.getOrderNo() == null || payParams.getOrderNo().isEmpty()) {
                            return;
                        }
                        DordaDexEngine.getEngineInstance().startPayStep(payParams);
                    }
                }
        );

        loadingView = rootView.findViewById(
                CommonUtils.getWidgetRes("fl_dialog_usercenter_loading")
        );
        loadingIv = rootView.findViewById(
                CommonUtils.getWidgetRes("iv_dialog_usercenter_loading")
        );
        animation = AnimationUtils.loadAnimation(getActivity(),
                CommonUtils.getAnimRes("lodingimg_animation"));

        final EditText etName = rootView.findViewById(
                CommonUtils.getWidgetRes("et_dialog_certify_input_real_name")
        );
        final EditText etIdNum = rootView.findViewById(
                CommonUtils.getWidgetRes("et_dialog_certify_input_id_num")
        );
        final Button btnSubmit = rootView.findViewById(
                CommonUtils.getWidgetRes("btn_dialog_certify_confirm")
        );
        btnSubmit.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name = etName.getText().toString();
                        String idNum = etIdNum.getText().toString();
                        // Only emptiness is checked here; any other check is left to the request.
                        if (name.isEmpty()) {
                            CommonUtils.showToast(btnSubmit.getContext(), "姓名不能为空");
                            return;
                        }
                        if (idNum.isEmpty()) {
                            CommonUtils.showToast(btnSubmit.getContext(), "身份证号码不能为空");
                            return;
                        }
                        realNameCertifyRequest(name, idNum);
                    }
                }
        );

        Button btnBackToLogin = rootView.findViewById(
                CommonUtils.getWidgetRes("btn_dialog_certify_back_to_login")
        );
        // A PAY dialog offers no way back to login.
        if (identifyType != null && identifyType == IdentifyType.PAY) {
            btnBackToLogin.setVisibility(View.GONE);
        }
        btnBackToLogin.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logs out inside the SDK before restarting the login flow, so the new
                        // login starts from a cleared session.
                        dismissAllowingStateLoss();
                        DordaDexEngine.getEngineInstance().sdkLogoutInternal();
                        DordaDexEngine.getEngineInstance().startLoginStep();
                    }
                }
        );

        initIdentifyTip();
    }

    private void realNameCertifyRequest(String name, String idNum) {
        HttpManager.realNameCertify(name, idNum, new JsonCallback<SimpleResponse>() {
            @Override
            public void onStart(Request<SimpleResponse, ? extends Request> request) {
                super.onStart(request);
                startLoad();
            }

            @Override
            public void onSuccess(Response<SimpleResponse> response) {
                // Marks the user verified both in the flag and in the stored login result, so
                // later reads of either agree.
                UserUtils.setVerifyState(true);
                LoginResultBean loginInfo =  UserUtils.getLoginResult();
                loginInfo.setIs_authenticated(true);
                UserUtils.saveLoginResult(loginInfo);
                CommonUtils.showToast(getActivity(), "实名成功");
                // Covers a certification that finishes before login was reported to the game.
                if (!UserUtils.getLoginOkState()){
                    //实名认证过程中进入游戏，触发的实名触发回调
                    //登录成功后，需要做的事情
                    if (IdentifyConfigUtils.checkIfLoginIdentifyDialogShow()) {
                        AccountObtainDialog.userLoginCallBack.loginSuccess(UserUtils.getUserUid(),UserUtils.getUserToken());
                        DordaDexEngine.getEngineInstance().onResume(getActivity());
                    }
                }
                // Dismissed before the callbacks run, so a callback that opens payment or another
                // screen is not shown under this dialog.
                dismissAllowingStateLoss();
                if (DordaDexEngine.getEngineInstance().getIdentifyCallback() != null) {
                    DordaDexEngine.getEngineInstance().getIdentifyCallback().identifySuc(loginInfo);
                }
                //如果是支付实名认证流程
                if (identifyType == IdentifyType.PAY && payParams.getOrderNo() != null
                        && !payParams.getOrderNo().isEmpty()) {
                    // 直接走支付流程
                    DordaDexEngine.getEngineInstance().startPayStep(payParams);
                }
                // Cancelled and scheduled again, so AntiTask starts a fresh cycle once the user is
                // verified.
                AntiTask.getInstance().cancel();
                AntiTask.getInstance().scheduleTimeout();
            }

            @Override
            public void onIdentifyFailedException(IdentifyFailedResult exception) {
                // Adds the returned account list to this dialog's own arguments and passes that
                // bundle on. The arguments are assumed non-null here.
                Bundle bundle = getArgs();
                bundle.putStringArrayList("account_list", (ArrayList)exception.getAccount());
                IdentifyDialogHelper.getInstance().showIdentifySelectAccountDialog(bundle);
            }

            @Override
            public void onError(String msg, int errCode) {
                // Error code -2 ends the whole app process. For other codes, only the message is
                // toasted.
                if (errCode == -2){
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
                CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), msg);
            }

            @Override
            public void onFinish() {
                endLoad();
            }
        });
    }

    private void initIdentifyTip() {
        TextView tvNormalTip = rootView.findViewById(
                CommonUtils.getWidgetRes("tv_normal_tip")
        );
        TextView tvAdditionalTip = rootView.findViewById(
                CommonUtils.getWidgetRes("tv_additional_tip")
        );

        Indulge indulge = AntiApi.getInstance().getIndulge();
        // When identifyType is null, neither branch runs and the tips keep the layout's text. The
        // server text is used only when both indulge and its msg exist.
        if (identifyType == IdentifyType.ANTI_ADDICTION) {
            tvNormalTip.setText(indulge == null || indulge.getMsg() == null ? UN_IDENTIFY_AND_TIME_TRIGGER_NORMAL_TIP : indulge.getMsg().getSmfcm_1001());
            tvAdditionalTip.setText(indulge == null || indulge.getMsg() == null ? UN_IDENTIFY_AND_TIME_TRIGGER_ADDITIONAL_TIP : indulge.getMsg().getSmfcm_1002());
        }
        else if (identifyType == IdentifyType.PAY) {
            tvNormalTip.setText(indulge == null || indulge.getMsg() == null ? PAY_NORMAL_TIP : indulge.getMsg().getSmfcm_1003());
            tvAdditionalTip.setText(indulge == null || indulge.getMsg() == null ? PAY_ADDITIONAL_TIP : indulge.getMsg().getSmfcm_1004());
        }
    }


    /**
     * The loading views are assigned in initView, so this and endLoad must only run after
     * onCreateView.
     */
    public void startLoad() {
        loadingView.setVisibility(View.VISIBLE);
        loadingIv.startAnimation(animation);
    }

    public void endLoad() {
        loadingView.setVisibility(View.GONE);
        loadingIv.clearAnimation();
    }

}
