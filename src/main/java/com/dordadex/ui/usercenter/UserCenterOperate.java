/*
 * Drives the user center: the constructor gives the ViewPager an empty page adapter and builds a
 * UserCenterUiOperate that fills it and calls back into the package-private methods here. Each
 * request method checks its input locally and shows a toast on a bad value. Otherwise it calls
 * HttpManager with a JsonCallback whose success branch toasts the server message and then updates
 * UserUtils, steps the pager back or reports to a caller callback; every error branch just toasts.
 * The activity is the shared context for toasts, inflation and the clipboard, and finishing it
 * closes the whole center.
 */
package com.dordadex.ui.usercenter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cybefen.clustersdk.bean.LoginResultBean;
import com.lzy.okgo.model.Response;
import com.dordadex.engine.DordaDexEngine;
import com.dordadex.http.engine.HttpManager;
import com.dordadex.http.update.JsonCallback;
import com.dordadex.http.update.LzyResponse;
import com.dordadex.http.update.SimpleResponse;
import com.dordadex.http.update.bean.GiftPackageBean;
import com.dordadex.http.update.bean.GiftPackageCode;
import com.dordadex.user.UserUtils;
import com.dordadex.utils.CommonUtils;
import com.dordadex.view.GetYzmButtonView;
import com.dordadex.view.viewpager.CommonViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户中心：页面由 UserCenterUiOperate 切换，这里处理页面发出的请求
 */
public class UserCenterOperate {

    private Activity activity;
    private UserCenterUiOperate userCenterUiOperate;

    public UserCenterOperate(Activity activity, ViewPager viewPager) {
        this.activity = activity;
        // Starts with no pages; UserCenterUiOperate adds them as each step is loaded.
        CommonViewPagerAdapter viewPagerAdapter = new CommonViewPagerAdapter(new ArrayList<View>());
        viewPager.setAdapter(viewPagerAdapter);
        // Passes this object so the pages can call the request methods below.
        userCenterUiOperate = new UserCenterUiOperate(activity.getLayoutInflater(), viewPagerAdapter, viewPager, this);
    }

    /**
     * 打开指定页面，null 为用户中心首页
     *
     * @param load gift_package / bind_phone / modify_phone / modify_pwd / modify_identify
     */
    public void load(String load) {
        // Compares against the literal, so a null argument falls through to the first page instead
        // of failing; any unknown value does the same.
        if ("gift_package".equals(load)) {
            userCenterUiOperate.loadGiftPackageSteps();
        } else if ("bind_phone".equals(load)) {
            startbindUserPhone();
        } else if ("modify_phone".equals(load)) {
            startbindNewPhone();
        } else if ("modify_pwd".equals(load)) {
            startModifPwd();
        } else if ("modify_identify".equals(load)) {
            startRealName();
        } else {
            userCenterUiOperate.loadCenterFirstSteps();
        }
    }

    /**
     * 关闭用户中心
     */
    void closeDialog() {
        // Finishing the activity takes every page with it.
        activity.finish();
    }

    void startModifPwd() {
        userCenterUiOperate.loadModifPwdSteps();
    }

    void startbindUserPhone() {
        userCenterUiOperate.loadBindUserPhoneSteps();
    }

    void startbindNewPhone() {
        userCenterUiOperate.loadBindNewPhoneSteps();
    }

    void startRealName() {
        userCenterUiOperate.loadRealNameCertify();
    }

    /**
     * 修改密码
     */
    void modifPwdRequest(String oldPwd, String newPwd, String newPwdAgain) {
        // Only the old and new passwords are checked for empty. The repeat is checked by equality,
        // so a filled new password with an empty repeat gets the mismatch toast.
        if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd)) {
            CommonUtils.showToast(activity, "密码不能为空");
        } else if (!newPwd.equals(newPwdAgain)) {
            CommonUtils.showToast(activity, "两次输入的新密码不一致");
        } else {
            HttpManager.modifyPwd(oldPwd, newPwd, newPwdAgain, new JsonCallback<SimpleResponse>() {
                @Override
                public void onSuccess(Response<SimpleResponse> response) {
                    CommonUtils.showToast(activity, response.body().message);
                    // Returns to the previous page only after success; on error the user stays on
                    // the form.
                    userCenterUiOperate.backLast();
                }

                @Override
                public void onError(String msg, int code) {
                    CommonUtils.showToast(activity, msg);
                }
            });
        }
    }

    /**
     * 绑定手机获取验证码
     */
    void bindPhoneGetSmsRequest(String phone, final GetYzmButtonView yzmButtonView) {
        // No request is sent, so the code button's countdown is stopped to make it usable again.
        if (TextUtils.isEmpty(phone)) {
            CommonUtils.showToast(activity, "请输入手机号");
            yzmButtonView.stopCountDown();
        } else {
            HttpManager.userBindPhoneSms(phone, smsCodeCallback(yzmButtonView));
        }
    }

    /**
     * 绑定手机
     */
    void bindPhoneRequest(final String phone, String code, final BindPhoneSuccessCallback bindPhoneSuccessCallback) {
        // Only the phone is checked here; the code is sent as entered.
        if (TextUtils.isEmpty(phone)) {
            CommonUtils.showToast(activity, "请输入手机号");
        } else {
            HttpManager.userBindPhone(phone, code, new JsonCallback<SimpleResponse>() {
                @Override
                public void onSuccess(Response<SimpleResponse> response) {
                    CommonUtils.showToast(activity, response.body().message);
                    // UserUtils gets the new phone before the caller's callback runs.
                    UserUtils.bindUserPhone(phone);
                    bindPhoneSuccessCallback.bindPhoneSuccess();
                }

                @Override
                public void onError(String msg, int code) {
                    CommonUtils.showToast(activity, msg);
                }
            });
        }
    }

    /**
     * 绑定手机成功后领取礼包码，码显示在 codeTextView，按钮复制礼包码
     */
    void bindPhoneObtainGiftPackageRequest(final TextView codeTextView, Button getButton) {
        // The request starts at once, and the button listener below is attached at the same time,
        // not after the code arrives.
        HttpManager.obtainBindPhoneGiftPackage(new JsonCallback<LzyResponse<GiftPackageCode>>() {
            @Override
            public void onSuccess(Response<LzyResponse<GiftPackageCode>> response) {
                codeTextView.setText(response.body().data.getCode());
            }

            @Override
            public void onError(String msg, int code) {
                CommonUtils.showToast(activity, msg);
            }
        });
        getButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies whatever the text view holds at tap time; copyGiftPackageCode ignores
                // empty text, so a tap on an empty view does nothing.
                copyGiftPackageCode(codeTextView.getText().toString());
            }
        });
    }

    /**
     * 换绑：原手机号获取验证码
     */
    void oldPhoneGetSmsCodeRequest(String phone, GetYzmButtonView yzmButtonView) {
        // Unlike the new-phone request, the old phone is sent without a local empty check.
        HttpManager.oldPhoneSmsCode(phone, smsCodeCallback(yzmButtonView));
    }

    /**
     * 换绑：新手机号获取验证码
     */
    void newPhoneGetSmsCodeRequest(String phone, GetYzmButtonView yzmButtonView) {
        if (TextUtils.isEmpty(phone)) {
            CommonUtils.showToast(activity, "请输入手机号");
            yzmButtonView.stopCountDown();
        } else {
            HttpManager.newPhoneSmsCode(phone, smsCodeCallback(yzmButtonView));
        }
    }

    /**
     * 换绑手机
     */
    void bindNewPhoneRequest(String oldPhone, String oldCode, final String newPhone, String newCode) {
        // Only the new phone is checked; the old phone and both codes go to the server as entered.
        if (TextUtils.isEmpty(newPhone)) {
            CommonUtils.showToast(activity, "请输入手机号");
        } else {
            HttpManager.modifyPhone(oldPhone, oldCode, newPhone, newCode, new JsonCallback<SimpleResponse>() {
                @Override
                public void onSuccess(Response<SimpleResponse> response) {
                    CommonUtils.showToast(activity, response.body().message);
                    // Stores the new phone, not the old one, as the bound number.
                    UserUtils.bindUserPhone(newPhone);
                    userCenterUiOperate.backLast();
                }

                @Override
                public void onError(String msg, int code) {
                    CommonUtils.showToast(activity, msg);
                }
            });
        }
    }

    /**
     * 退出登录
     */
    void lougoutRequest() {
        // Engine logout and clearing of the saved login state both happen before the activity is
        // finished.
        DordaDexEngine.getEngineInstance().sdklogout();
        UserUtils.clearLoginOkState();
        closeDialog();
    }

    /**
     * 礼包列表，每条可领取礼包码
     */
    void giftPackageRequest(final ListView listView) {
        HttpManager.getGiftPackageList(new JsonCallback<LzyResponse<List<GiftPackageBean>>>() {
            @Override
            public void onSuccess(Response<LzyResponse<List<GiftPackageBean>>> response) {
                List<GiftPackageBean> giftPackageList = response.body().data;
                // A null data list becomes an empty one, since the adapter calls size on it in
                // getCount.
                listView.setAdapter(new GiftPackageAdapter(giftPackageList == null ? new ArrayList<GiftPackageBean>() : giftPackageList));
            }

            @Override
            public void onError(String msg, int code) {
                CommonUtils.showToast(activity, msg);
            }
        });
    }

    /**
     * 实名认证
     */
    void realNameCertifyRequest(String name, String idNum, final RealNameCertifySuccessCallback realNameCertifySuccessCallback) {
        // Name and ID number are checked in that order, so only the first empty one is reported.
        if (name.isEmpty()) {
            CommonUtils.showToast(activity, "姓名不能为空");
        } else if (idNum.isEmpty()) {
            CommonUtils.showToast(activity, "身份证号码不能为空");
        } else {
            HttpManager.realNameCertify(name, idNum, new JsonCallback<SimpleResponse>() {
                @Override
                public void onSuccess(Response<SimpleResponse> response) {
                    CommonUtils.showToast(activity, "实名成功");
                    // The caller is told first. Then the stored login result is marked
                    // authenticated and saved, and that saved copy is handed to the engine's
                    // identify callback when one is registered.
                    realNameCertifySuccessCallback.success();
                    LoginResultBean loginInfo = UserUtils.getLoginResult();
                    loginInfo.setIs_authenticated(true);
                    UserUtils.saveLoginResult(loginInfo);
                    if (DordaDexEngine.getEngineInstance().getIdentifyCallback() != null) {
                        DordaDexEngine.getEngineInstance().getIdentifyCallback().identifySuc(loginInfo);
                    }
                }

                @Override
                public void onError(String msg, int code) {
                    CommonUtils.showToast(activity, msg);
                }
            });
        }
    }

    /**
     * 验证码发送成功开始倒计时，失败恢复按钮
     */
    private JsonCallback<SimpleResponse> smsCodeCallback(final GetYzmButtonView yzmButtonView) {
        // Built fresh for each call, so each response acts on the button it was created with;
        // shared by the bind, old-phone and new-phone code requests.
        return new JsonCallback<SimpleResponse>() {
            @Override
            public void onSuccess(Response<SimpleResponse> response) {
                yzmButtonView.startCountdown();
                CommonUtils.showToast(activity, response.body().message);
            }

            @Override
            public void onError(String msg, int code) {
                yzmButtonView.stopCountDown();
                CommonUtils.showToast(activity, msg);
            }
        };
    }

    private void copyGiftPackageCode(String code) {
        // Empty codes are skipped, so the clipboard is never overwritten with nothing.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the primary clip with plain text labelled "code".
        clipboardManager.setPrimaryClip(ClipData.newPlainText("code", code));
        CommonUtils.showToast(activity, "礼包码已复制");
    }

    /**
     * Lists gift packages with a get button per row; it is an inner class so rows can use the
     * activity and copyGiftPackageCode.
     */
    private class GiftPackageAdapter extends BaseAdapter {
        private List<GiftPackageBean> giftPackageList;

        GiftPackageAdapter(List<GiftPackageBean> giftPackageList) {
            this.giftPackageList = giftPackageList;
        }

        @Override
        public int getCount() {
            return giftPackageList.size();
        }

        @Override
        public Object getItem(int position) {
            return giftPackageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final GiftPackageBean giftPackageBean = giftPackageList.get(position);
            // Inflates a new row on every call, so each row has its own listener and its own code
            // view.
            View view = activity.getLayoutInflater().inflate(CommonUtils.getLayoutRes("item_gift_package"), parent, false);
            ((TextView) view.findViewById(CommonUtils.getWidgetRes("tv_item_gift_package_name"))).setText(giftPackageBean.getName());
            ((TextView) view.findViewById(CommonUtils.getWidgetRes("tv_item_gift_package_content"))).setText(giftPackageBean.getContent());
            final TextView codeTextView = (TextView) view.findViewById(CommonUtils.getWidgetRes("tv_item_gift_package_code"));
            view.findViewById(CommonUtils.getWidgetRes("btn_item_gift_package_get")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap sends a request for this row's package id, and the result is
                    // written into this row's code view.
                    HttpManager.obtainGiftPackage(giftPackageBean.getId(), new JsonCallback<LzyResponse<GiftPackageCode>>() {
                        @Override
                        public void onSuccess(Response<LzyResponse<GiftPackageCode>> response) {
                            codeTextView.setText(response.body().data.getCode());
                            // The code is shown and copied at once, so no second tap is needed.
                            copyGiftPackageCode(response.body().data.getCode());
                        }

                        @Override
                        public void onError(String msg, int code) {
                            CommonUtils.showToast(activity, msg);
                        }
                    });
                }
            });
            return view;
        }
    }

    /**
     * Called by bindPhoneRequest only from the success branch, after UserUtils has the new phone.
     */
    interface BindPhoneSuccessCallback {
        void bindPhoneSuccess();
    }

    /**
     * Called by realNameCertifyRequest on success, before the stored login result is updated.
     */
    interface RealNameCertifySuccessCallback {
        void success();
    }
}
