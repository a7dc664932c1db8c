/*
 * Decides whether and how to show real-name verification and minor-protection dialogs, using a
 * config fetched from the server and cached through UserUtils. The fetch stores the server data
 * when the response code is 0; otherwise it stores a default with every flag set to 1, and reads
 * fall back to that same default while nothing is cached. The four check methods turn config flags
 * into booleans. The three identify entry points use those checks, or type strings sent by the
 * server, to fill a Bundle and then open a dialog through IdentifyDialogHelper, call the identify
 * callback, or continue payment.
 */
package com.cybefen.clustersdk.utils;

import android.os.Bundle;

import com.cybefen.clustersdk.bean.LoginResultBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dordadex.engine.DordaDexEngine;
import com.dordadex.http.constant.HttpConstants;
import com.dordadex.http.update.JsonCallback;
import com.dordadex.http.update.LzyResponse;
import com.dordadex.http.update.bean.Indulge;
import com.dordadex.ui.identity.IdentifyConfig;
import com.dordadex.ui.identity.IdentifyDialogHelper;
import com.dordadex.ui.identity.IdentifyType;
import com.dordadex.ui.identity.work.AntiApi;
import com.dordadex.ui.pay.PayParams;
import com.dordadex.user.UserUtils;

public class IdentifyConfigUtils {
    private static final String TAG = "IdentifyConfigUtils";

    public static void getIdentifyConfigFromServer() {
        OkGo.<LzyResponse<IdentifyConfig>>get(HttpConstants.IDENTIFY_CONFIG).execute(new JsonCallback<LzyResponse<IdentifyConfig>>() {
            @Override
            public void onSuccess(Response<LzyResponse<IdentifyConfig>> response) {
                LzyResponse<IdentifyConfig> lzyResponse = response.body();
                // Any non-zero code stores the default, so afterwards every check method returns
                // true.
                if (lzyResponse.code == 0) {
                    UserUtils.saveIdentifyConfig(lzyResponse.data);
                } else {
                    // 默认值
                    UserUtils.saveIdentifyConfig(generateDefaultIdentifyConfig());
                }
            }
        });
    }

    /**
     * Builds a fresh object on each call; with all four flags at 1, every check method below
     * returns true.
     */
    public static IdentifyConfig generateDefaultIdentifyConfig() {
        IdentifyConfig identifyConfig = new IdentifyConfig();
        identifyConfig.setIs_mandatory_real_name(1);
        identifyConfig.setIs_close_real_name_auth(1);
        identifyConfig.setIs_pay_real_name_auth(1);
        identifyConfig.setIs_close_pay_real_name_auth(1);
        return identifyConfig;
    }

    public static boolean checkIfLoginIdentifyDialogShow() {
        // Only the exact value 1 counts; 0 or any other value gives false, and the same holds for
        // the three checks that follow.
        return getIdentifyConfig().getIs_mandatory_real_name() == 1;
    }

    public static boolean checkIfLoginIdentifyDialogCloseShow() {
        return getIdentifyConfig().getIs_close_real_name_auth() == 1;
    }

    public static boolean checkIfPayIdentifyDialogShow() {
        return getIdentifyConfig().getIs_pay_real_name_auth() == 1;
    }

    public static boolean checkIfPayIdentifyDialogCloseShow() {
        return getIdentifyConfig().getIs_close_pay_real_name_auth() == 1;
    }

    private static IdentifyConfig getIdentifyConfig() {
        // The config is read on every call, so one saved later by the fetch takes effect on the
        // next check.
        IdentifyConfig config = UserUtils.getIdentifyConfig();
        if (config == null) {
            return generateDefaultIdentifyConfig();
        }
        return config;
    }

    public static void identifyFromLogin(LoginResultBean loginResultBean) {
        boolean isIsAuthenticated = loginResultBean.isIs_authenticated();
        // Example: unauthenticated with the mandatory flag at 1 shows the dialog, and
        // authenticated with the flag at 0 reports success. Unauthenticated with the flag at 0, or
        // authenticated with the flag at 1, does nothing here.
        if (!isIsAuthenticated && checkIfLoginIdentifyDialogShow()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("identify_type", IdentifyType.ANTI_ADDICTION);
            // The closeable value comes from the close flag, so under the default config the
            // dialog can be closed.
            bundle.putBoolean("closeable", checkIfLoginIdentifyDialogCloseShow());
            IdentifyDialogHelper.getInstance().showIdentify(bundle);
        } else if (isIsAuthenticated && !checkIfLoginIdentifyDialogShow()) {
            // 已经实名认证了,且不需要强制实名弹窗
            if (DordaDexEngine.getEngineInstance().getIdentifyCallback() != null) {
                DordaDexEngine.getEngineInstance().getIdentifyCallback().identifySuc(loginResultBean);
            }
        }
    }

    public static void identifyFromAntiAddiction(Indulge indulge) {
        // Stored before the type is checked, so an indulge of any type other than auth or offline
        // is still recorded even though no dialog opens.
        AntiApi.getInstance().setIndulge(indulge);
        Bundle bundle = new Bundle();
        bundle.putBoolean("closeable", indulge.isCloseable());
        if (indulge.getType().equals("auth")) {
            bundle.putSerializable("identify_type", IdentifyType.ANTI_ADDICTION);
            IdentifyDialogHelper.getInstance().showIdentify(bundle);
        } else if (indulge.getType().equals("offline")) {
            bundle.putSerializable("minority_type", IdentifyType.MINORITY_LOGOUT);
            IdentifyDialogHelper.getInstance().showMinority(bundle);
        }

    }

    public static void identifyFromPay(String realNameCheck, boolean closeable, PayParams payParams) {
        // A null or empty check string skips verification and goes straight to payment, as does
        // any value other than auth or pay_limit.
        if (realNameCheck == null || realNameCheck.isEmpty()) {
            DordaDexEngine.getEngineInstance().startPayStep(payParams);
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("closeable", closeable);
            // Both type keys are set to PAY and pay_params is attached, so whichever dialog opens
            // finds its own type key and the payment parameters.
            bundle.putSerializable("identify_type", IdentifyType.PAY);
            bundle.putSerializable("minority_type", IdentifyType.PAY);
            bundle.putParcelable("pay_params", payParams);
            if (realNameCheck.equals("auth")) {
                IdentifyDialogHelper.getInstance().showIdentify(bundle);
            } else if (realNameCheck.equals("pay_limit")) {
                IdentifyDialogHelper.getInstance().showMinority(bundle);
            } else {
                DordaDexEngine.getEngineInstance().startPayStep(payParams);
            }

        }
    }
}
