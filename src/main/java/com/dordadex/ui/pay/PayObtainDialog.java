/*
 * Shows a non-cancelable payment dialog for one order. show() receives the order's amount in
 * hundredths, its order number, display names and vouchers, and the view step turns the amount
 * into a display price and applies whichever voucher is checked. Tapping WeChat or Alipay first
 * checks whether an app handles that payment scheme; if one does, a pay order is requested from
 * the server and opened, and if not, a QR code is requested and shown in a separate dialog. The
 * Alipay SDK call runs on a worker thread and hands its result to a handler that maps result codes
 * onto the engine's PayCallBack. The voucher ids chosen in the price step are sent with every
 * order and QR request.
 */
package com.dordadex.ui.pay;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.cybefen.clustersdk.DataManager;
import com.cybefen.clustersdk.paynow.PaynowManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dordadex.engine.PayCallBack;
import com.dordadex.engine.DordaDexEngine;
import com.dordadex.http.engine.HttpManager;
import com.dordadex.http.update.JsonCallback;
import com.dordadex.http.update.LzyResponse;
import com.dordadex.http.update.bean.PlatformId;
import com.dordadex.http.update.bean.QrCodeBean;
import com.dordadex.http.update.bean.Voucher;
import com.dordadex.http.update.bean.WxPayOrderBean;
import com.dordadex.task.ReportPurchaseEventTimer;
import com.dordadex.ui.BaseDialogFragment;
import com.dordadex.utils.CommonUtils;
import com.dordadex.utils.DecimalUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The dialog is the target of PayObtainCallBack's loading and closing hooks, and the single click
 * listener for the close, WeChat and Alipay views that initView registers.
 */
public class PayObtainDialog extends BaseDialogFragment implements PayObtainCallBack, View.OnClickListener {
    private static final String TAG = "PayObtainDialog";
    /**
     * ACTIVE_COLOR is used for the reduction text when a voucher is applied; INACTIVE_COLOR is
     * used for the "not used" text when none is.
     */
    private static final int ACTIVE_COLOR = Color.parseColor("#FF4526");
    private static final int INACTIVE_COLOR = Color.parseColor("#666666");
    /**
     * Tags the Message that carries the Alipay result map from the pay thread to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    private Activity activity;
    private View rootView;
    /**
     * amount is the order total in hundredths as a decimal string, set by show(); originalPrice is
     * the same value in whole units, derived from it in initView.
     */
    private String amount;
    private String originalPrice;
    private String orderNo;
    /**
     * voucherId is the coupon's id and userVoucherId is the user's voucher entry id;
     * setPriceAndVoucherUI sets both, 0 means no voucher, and every order and QR request sends
     * them as strings.
     */
    private int voucherId;
    private int userVoucherId;
    private int actualPrice;
    private int reduceAmount;
    private String voucherName;
    private String productName;
    private String serverName;
    private String roleName;
    private LinearLayout fl_dialog_pay_obtain_loading;
    private ImageView iv_dialog_pay_obtain_loading;
    private Animation animation;
    private TextView tv_dialog_payobtain_layout_server_and_role;
    private TextView tv_dialog_payobtain_layout_paymoney;
    private TextView tvPayIntro;
    private LinearLayout llVoucher;
    private TextView tvVoucherName;
    private TextView tvReduceAmount;
    private TextView tvOriginalPrice;
    /**
     * Fetched from the engine in onCreate; it may be null, so every use below checks it first.
     */
    private PayCallBack payCallBack;
    private static final String REGEX_URL = "https://sdk.example/Android/weixin_reg.html";

    private ReportPurchaseEventTimer reportPurchaseEventTimer;
    /**
     * Supplied through PayParams in show(); it may be null, and getCheckedVoucher treats null as
     * no vouchers.
     */
    private List<Voucher> vouchers;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_FRAME, CommonUtils.getStyleRes("WanGameDialogStyle"));
        // With cancel disabled, neither the back key nor a touch outside closes the dialog; only
        // the close button, closeDialog or a pay result does.
        setCancelable(false);

        payCallBack = DordaDexEngine.getEngineInstance().getPayCallBack();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // CommonUtils resolves resources by name at runtime, so the layout and every widget id
        // below are looked up from strings rather than generated constants.
        rootView = inflater.inflate(CommonUtils.getLayoutRes("dialog_pay_obtain"), container, false);

        activity = getActivity();

        initView();

        return rootView;
    }

    private void initView() {
        tv_dialog_payobtain_layout_server_and_role = (TextView) rootView.findViewById(CommonUtils.getWidgetRes("tv_dialog_payobtain_layout_server_and_role"));
        tv_dialog_payobtain_layout_paymoney = (TextView) rootView.findViewById(CommonUtils.getWidgetRes("tv_dialog_payobtain_layout_paymoney"));
        tvPayIntro = rootView.findViewById(CommonUtils.getWidgetRes("tv_pay_intro"));
        llVoucher = rootView.findViewById(CommonUtils.getWidgetRes("ll_voucher"));
        tvVoucherName = rootView.findViewById(CommonUtils.getWidgetRes("tv_voucher_name"));
        tvReduceAmount = rootView.findViewById(CommonUtils.getWidgetRes("tv_voucher_status"));
        tvOriginalPrice = rootView.findViewById(CommonUtils.getWidgetRes("tv_original_price"));

        rootView.findViewById(CommonUtils.getWidgetRes("iv_dialog_payobtain_layout_close")).setOnClickListener(this);
        rootView.findViewById(CommonUtils.getWidgetRes("tv_dialog_pay_obtain_wx")).setOnClickListener(this);
        rootView.findViewById(CommonUtils.getWidgetRes("tv_dialog_pay_obtain_ali")).setOnClickListener(this);

        fl_dialog_pay_obtain_loading = (LinearLayout) rootView.findViewById(CommonUtils.getWidgetRes("fl_dialog_pay_obtain_loading"));
        iv_dialog_pay_obtain_loading = (ImageView) rootView.findViewById(CommonUtils.getWidgetRes("iv_dialog_pay_obtain_loading"));
        animation = AnimationUtils.loadAnimation(getActivity(), CommonUtils.getAnimRes("lodingimg_animation"));
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator makes the loading animation run at a constant speed instead of
        // easing in and out.
        animation.setInterpolator(lin);

        try {
            //判断后两位是否为 00
            if (amount.endsWith("00")) {
                originalPrice = String.valueOf(Integer.valueOf(amount) / 100);
            } else {
                originalPrice = String.valueOf(Integer.valueOf(amount).floatValue() / 100);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            CommonUtils.showToast(activity, "金额（" + amount + "）有误");
            // An unparsable amount, such as "12.5" or an empty string, closes the dialog. The
            // return skips the rest of the setup, and closeDialog posts the dismiss instead of
            // running it here.
            closeDialog();
            return;
        }
        // This rejects zero and negative totals. For example, "0" gives 0, and "-100" ends in 00
        // and gives -1; both show a toast and close.
        if (Float.valueOf(originalPrice) <= 0) {
            CommonUtils.showToast(activity, "金额（" + amount + "）小于等于0");
            closeDialog();
            return;
        }
        tv_dialog_payobtain_layout_server_and_role.setText("【" + serverName + "】" + roleName);
        // Tapping the reduction text opens the voucher picker with this dialog as its callback, so
        // a choice made there can come back through setVoucherProp.
        tvReduceAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PayVoucherDialog payVoucherDialog = new PayVoucherDialog();
                payVoucherDialog.show(getActivity().getFragmentManager(), vouchers, PayObtainDialog.this);
            }
        });
        // The price area is drawn once here with the pre-checked voucher, or with the no-voucher
        // layout if none is checked.
        Voucher voucher = getCheckedVoucher();
        setPriceAndVoucherUI(voucher);
    }

    /**
     * Redraws the price area for voucher v, or for no voucher if v is null, and records the
     * voucher ids that later payment requests send, so the displayed price and the ids sent stay
     * in step.
     */
    private void setPriceAndVoucherUI(Voucher v) {
        if (v != null) {
            llVoucher.setVisibility(View.VISIBLE);
            tvPayIntro.setVisibility(View.GONE);
            tvOriginalPrice.setVisibility(View.VISIBLE);
            tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            BigDecimal originalPriceB = new BigDecimal(originalPrice);
            // Passing the reduction through Float.toString gives BigDecimal the short decimal
            // form, such as "3.0", rather than the float's full binary expansion.
            BigDecimal reductionB = new BigDecimal(Float.toString(v.getRule().getReduction()));
            // With originalPrice "12.5" and a reduction of 3.0, 12.5 − 3.0 gives 9.5 as the amount
            // shown to pay. The reduction is subtracted without any lower bound.
            float pay = originalPriceB.subtract(reductionB).floatValue();
            tv_dialog_payobtain_layout_paymoney.setText(DecimalUtils.deleteDecimalPoint(pay));
            tvOriginalPrice.setText(String.valueOf(originalPrice));
            tvVoucherName.setText(v.getCoupon().getName());
            tvReduceAmount.setText("-￥" + DecimalUtils.deleteDecimalPoint(v.getRule().getReduction()));
            tvReduceAmount.setTextColor(ACTIVE_COLOR);
            voucherId = v.getCoupon().getId();
            userVoucherId = v.getId();
        } else {
            //无优惠券
            llVoucher.setVisibility(View.GONE);
            tvPayIntro.setVisibility(View.VISIBLE);
            tvVoucherName.setText("示例平台代金券");
            tvReduceAmount.setText("未使用");
            tvReduceAmount.setTextColor(INACTIVE_COLOR);
            tvOriginalPrice.setText("");
            tv_dialog_payobtain_layout_paymoney.setText(String.valueOf(originalPrice));
            // Resetting both ids to 0 means that after the voucher is removed, requests go out
            // without one.
            voucherId = 0;
            userVoucherId = 0;
        }
    }

    /**
     * Returns the last voucher in the list whose check flag is set, so if several are checked the
     * later one wins. A null list, an empty list or a list with nothing checked gives null.
     */
    private Voucher getCheckedVoucher() {
        Voucher voucher = null;
        if (vouchers != null) {
            for (Voucher v : vouchers) {
                if (v.getCheck()) {
                    voucher = v;
                }
            }
        }
        return voucher;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window is resized only when the dialog has a window and is still attached to an
        // activity; otherwise the layout's own size is kept.
        if (getDialog().getWindow() != null && getActivity() != null) {
            getDialog().getWindow().setLayout(CommonUtils.getDimenResPixelSize("dp_dialog_user_login_width"),
                    CommonUtils.getDimenResPixelSize("dp_dialog_user_login_height"));
        }
    }

    /**
     * Left empty, so a back-press routed here does nothing, in line with setCancelable(false).
     */
    @Override
    public void backpressDialog() {

    }

    /**
     * A public way to redraw the price and voucher ids for a voucher chosen from outside, such as
     * in the picker opened from the reduction text.
     */
    public void setVoucherProp(Voucher v) {
        setPriceAndVoucherUI(v);
    }

    public void show(FragmentManager manager, PayParams param) {
        // show() only commits a fragment transaction, and the view is built later, so the fields
        // set on the following lines are already in place when initView reads them.
        show(manager, TAG);
        this.amount = param.getAmount();
        this.orderNo = param.getOrderNo();
        this.productName = param.getProductName();
        this.serverName = param.getServerName();
        this.roleName = param.getRoleName();
        this.vouchers = param.vouchers;
        // A new timer is created and started for each show() call, keyed by this order number.
        reportPurchaseEventTimer = new ReportPurchaseEventTimer(orderNo);
        reportPurchaseEventTimer.start();
    }

    /**
     * 获取当前应用程序的名字
     */
    public static synchronized String getAppName(Context context, String defaultName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // If the app has no label resource, labelRes is 0 and getString throws. The catch then
            // falls back to defaultName, as it does for any other lookup failure.
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultName;
    }

    /**
     * initView calls this while the dialog is still being created, and a dismiss there makes
     * DialogFragment.onActivityCreated fail on the dialog it has just dropped. So the close is
     * posted and runs once the dialog is up.
     */
    @Override
    public void closeDialog() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void dismissAllowingStateLoss() {
        // All pending OkGo requests are cancelled before the dialog goes, so this dialog's
        // in-flight order and QR-code requests end with it. Every close path in this class goes
        // through this method.
        OkGo.getInstance().cancelAll();
        super.dismissAllowingStateLoss();
    }

    @Override
    public void startLoad() {
        // The overlay is shown and the spinner starts; endLoad reverses both, hiding the overlay
        // and clearing the animation.
        fl_dialog_pay_obtain_loading.setVisibility(View.VISIBLE);
        iv_dialog_pay_obtain_loading.startAnimation(animation);
    }

    @Override
    public void endLoad() {
        fl_dialog_pay_obtain_loading.setVisibility(View.GONE);
        iv_dialog_pay_obtain_loading.clearAnimation();
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by comparing their ids with the ids resolved by name, which is why
        // this is an if-chain and not a switch.
        if (v.getId() == CommonUtils.getWidgetRes("iv_dialog_payobtain_layout_close")) {
            dismissAllowingStateLoss();
        } else if (v.getId() == CommonUtils.getWidgetRes("tv_dialog_pay_obtain_wx")) {
            // If no app answers the WeChat pay scheme, the order request is skipped and the flow
            // goes straight to a QR code.
            if (checkWxInstalled(v.getContext())) {
                HttpManager.getWxPayOrder(orderNo, String.valueOf(userVoucherId), String.valueOf(voucherId), getPlatformSlug(), wxPayOrderjsonCallBack);
            } else {
                CommonUtils.showToast(activity, "未安装微信，即将跳转至扫码支付");
                jumpToWxQrCodePay();
            }
        } else if (v.getId() == CommonUtils.getWidgetRes("tv_dialog_pay_obtain_ali")) {
            boolean checkAliPayInstalled = checkAliPayInstalled(v.getContext());
            if (checkAliPayInstalled) {
                // The Alipay route comes from PaynowManager's aliPayWay. "al_h5" requests an order
                // from this app's server, and "right_now_al_pay" hands the order to PaynowManager.
                // Any other value matches no case and the tap does nothing.
                String aliPayWay = PaynowManager.getInstance().aliPayWay;
                switch (aliPayWay) {
                    case "al_h5": {
                        HttpManager.getAliPayOrder(orderNo, String.valueOf(userVoucherId), String.valueOf(voucherId), getPlatformSlug(), ailiPayjsonCallBack);
                        break;
                    }
                    case "right_now_al_pay": {
                        PaynowManager.getInstance().startPay(orderNo, String.valueOf(userVoucherId), String.valueOf(voucherId), getPlatformSlug());
                        break;
                    }
                }
            } else {
                CommonUtils.showToast(activity, "未安装支付宝，即将跳转至扫码支付");
                jumpToAliQrCodePay();
            }
        }
    }

    /**
     * Requests an Alipay QR code for the current order and voucher ids. A nonzero code shows the
     * server message; success opens the QR dialog with the returned URL. The dialog stays open in
     * both cases.
     */
    private void jumpToAliQrCodePay() {
        HttpManager.getAliPayQrCode(orderNo, String.valueOf(userVoucherId), String.valueOf(voucherId), getPlatformSlug(), new JsonCallback<LzyResponse<QrCodeBean>>() {
            @Override
            public void onSuccess(Response<LzyResponse<QrCodeBean>> response) {
                LzyResponse<QrCodeBean> lzyResponse = response.body();
                if (lzyResponse.code != 0) {
                    CommonUtils.showToast(activity, lzyResponse.message);
                } else {
                    String url = lzyResponse.data.getUrl();
                    showPayQrCode(getActivity(), url);
                }
            }
        });
    }

    private void jumpToWxQrCodePay() {
        HttpManager.getWxPayQrCode(orderNo, String.valueOf(userVoucherId), String.valueOf(voucherId), getPlatformSlug(), new JsonCallback<LzyResponse<QrCodeBean>>() {
            @Override
            public void onSuccess(Response<LzyResponse<QrCodeBean>> response) {
                LzyResponse<QrCodeBean> lzyResponse = response.body();
                if (lzyResponse.code != 0) {
                    CommonUtils.showToast(activity, lzyResponse.message);
                } else {
                    String url = lzyResponse.data.getUrl();
                    showPayQrCode(getActivity(), url);
                }
            }
        });
    }

    public static final String KEY_QR_STR = "qr";

    /**
     * Opens PayQrCodeDialog on the given activity, passing the URL as a fragment argument under
     * KEY_QR_STR.
     */
    public static void showPayQrCode(Activity activity, String url) {
        PayQrCodeDialog dialog = new PayQrCodeDialog();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_QR_STR, url);
        dialog.setArguments(bundle);
        dialog.show(activity.getFragmentManager(), PayQrCodeDialog.class.getSimpleName());
    }

    private boolean checkWxInstalled(Context context) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(IS_WX_INSTALLED_STR));
        // resolveActivity returns the component that would handle the view intent, or null, so a
        // non-null result means some installed app claims the weixin scheme.
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    /**
     * Works the same way as checkWxInstalled, but probes the alipays scheme.
     */
    private boolean checkAliPayInstalled(Context context) {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    private static final String IS_WX_INSTALLED_STR = "weixin://wap/pay?test";
    private static final String REG = "weixin://[\\w\\/\\?\\%\\&\\=]+";

    /**
     * Handles the WeChat order reply. A nonzero code shows a toast and closes; an empty URL
     * reports failure; a tenpay or weixin pay URL is opened and the dialog closes; any other URL
     * is logged with an error toast, and the dialog stays open.
     */
    JsonCallback<LzyResponse<WxPayOrderBean>> wxPayOrderjsonCallBack = new JsonCallback<LzyResponse<WxPayOrderBean>>() {
        @Override
        public void onSuccess(Response<LzyResponse<WxPayOrderBean>> response) {
            LzyResponse<WxPayOrderBean> lzyResponse = response.body();
            if (lzyResponse.code != 0) {
                CommonUtils.showToast(activity, lzyResponse.message);
                closeDialog();
            } else {
                String wxPayUrl = lzyResponse.data.getUrl();
                if (TextUtils.isEmpty(wxPayUrl)) {
                    if (payCallBack != null) {
                        payCallBack.payFail("获取订单信息失败");
                    }
                } else if (wxPayUrl.startsWith("https://wx.tenpay.com")
                        || wxPayUrl.startsWith("http://wx.tenpay.com")
                        || wxPayUrl.startsWith("weixin://wap/pay?")) {
                    CommonUtils.showToast(activity, "支付跳转中");
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(wxPayUrl));
                        activity.startActivity(intent);
                        // The dialog closes only after startActivity returns. If it throws, the
                        // dialog stays open for the fallback below.
                        closeDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Only a missing handler falls back to the QR code; any other exception is
                        // printed, and the dialog stays as it is.
                        if (e instanceof ActivityNotFoundException) {
                            CommonUtils.showToast(activity, "未安装微信，即将跳转至扫码支付");
                            jumpToWxQrCodePay();
                        }
                    }
                } else {
                    Log.e(TAG, "wx pay url: " + wxPayUrl);
                    CommonUtils.showToast(activity, "发生未知异常");
                }
            }
        }

        @Override
        public void onError(String msg, int code) {
            if (payCallBack != null) {
                payCallBack.payFail(msg);
            }
        }
    };

    /**
     * Handles the Alipay order reply. A nonzero code shows a toast and closes, and an empty list
     * is ignored. Otherwise the first string is taken as the order info for the SDK.
     */
    JsonCallback<LzyResponse<List<String>>> ailiPayjsonCallBack = new JsonCallback<LzyResponse<List<String>>>() {
        @Override
        public void onSuccess(Response<LzyResponse<List<String>>> response) {
            LzyResponse<List<String>> lzyResponse = response.body();
            if (lzyResponse.code != 0) {
                CommonUtils.showToast(activity, lzyResponse.message);
                closeDialog();
            } else {
                if (lzyResponse.data.isEmpty()) return;
                // The Alipay app is checked again when the reply arrives. If no handler is found
                // by then, the flow falls back to a QR code.
                if (checkAliPayInstalled(activity)) {
                    String orderInfo = lzyResponse.data.get(0);

                    // 支付宝支付需在子线程中调用，结果通过 mHandler 回到主线程
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(activity);
                            // payV2 blocks until the Alipay flow ends, which is why it runs on its
                            // own thread. The result map is then forwarded to mHandler.
                            Map<String, String> result = alipay.payV2(orderInfo, true);

                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } else {
                    CommonUtils.showToast(activity, "未安装支付宝，即将跳转至扫码支付");
                    jumpToAliQrCodePay();
                }
            }
        }

        @Override
        public void onError(String msg, int code) {
            if (payCallBack != null) {
                payCallBack.payFail(msg);
            }
        }
    };

    /**
     * Created without a Looper, this handler is bound to the looper of the thread that constructs
     * the dialog. So handleMessage runs there and not on the pay thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    HashMap<String, String> payResult = (HashMap<String, String>) msg.obj;
                    // resultStatus is compared against the constants below. A missing key gives
                    // null, which matches none of them and lands in the generic failure branch.
                    String resultStatus = payResult.get("resultStatus");
                    if (PAY_SUCCESS.equals(resultStatus)) {
                        // 判断resultStatus 为9000则代表支付成功
                        if (payCallBack != null) {
                            payCallBack.paySuccess();
                            // After success, the dialog closes after 1500 ms. This happens only
                            // when a callback is set; without one, the dialog stays open.
                            new Handler(Looper.getMainLooper()).postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissAllowingStateLoss();
                                        }
                                    },
                                    1500
                            );
                        }
                    } else if (PAY_CANCLE.equals(resultStatus)) {
                        // resultStatus 为6001代表用户取消
                        if (payCallBack != null) {
                            payCallBack.canclePay();
                            new Handler(Looper.getMainLooper()).postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissAllowingStateLoss();
                                        }
                                    },
                                    1500
                            );
                        }
                    } else if (PAY_CONNECT_ERRO.equals(resultStatus)) {
                        // Network errors and any other status report failure, and the dialog stays
                        // open so the user can try again.
                        if (payCallBack != null) {
                            payCallBack.payFail("网络连接出错");
                        }
                    } else {
                        if (payCallBack != null) {
                            payCallBack.payFail("支付异常");
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * These are the Alipay resultStatus values for success, user cancel and network error that
     * mHandler compares against.
     */
    public static final String PAY_SUCCESS = "9000";
    public static final String PAY_CANCLE = "6001";
    public static final String PAY_CONNECT_ERRO = "6002";

    /**
     * Returns the platform game id from DataManager, or an empty string when no platform id is
     * loaded. Every order and QR request sends this value.
     */
    private String getPlatformSlug() {
        String slug = "";
        PlatformId platformId = DataManager.getInstance().platformId;
        if (platformId != null) {
            slug = platformId.getPlatform_game_id();
        }
        return slug;
    }
}
