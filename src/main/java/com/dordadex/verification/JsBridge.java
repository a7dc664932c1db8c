/*
 * Exposes two methods to the JavaScript of the verification page. getAppID gives the page APP_ID.
 * getData receives the page's JSON result and sends its ticket and randstr to the server with the
 * stored user name. Outcomes reach the app only through EventBus MessageEvents: "phone_ok" or "ok"
 * on success, and "no" on failure. A failure also shows a toast and, when credentials are stored,
 * requests the credit score.
 */
package com.dordadex.verification;

import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.lzy.okgo.model.Response;
import com.dordadex.engine.DordaDexEngine;
import com.dordadex.http.engine.HttpManager;
import com.dordadex.http.update.JsonCallback;
import com.dordadex.http.update.LzyResponse;
import com.dordadex.http.update.SimpleResponse;
import com.dordadex.ui.accountobtain.AccountObtainUiOperate;
import com.dordadex.user.UserUtils;
import com.dordadex.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {

    //你的APPID
    public static String APP_ID = "YOUR_APP_ID";

    /**
     * 验证码结果提交给服务器
     *
     * @param data
     * @throws JSONException
     */
    @JavascriptInterface
    public void getData(String data) throws JSONException {
        // A null payload is ignored. Malformed JSON or a missing ticket or randstr key throws
        // JSONException before any request is sent.
        if (data != null){
            JSONObject jsonObject = new JSONObject(data);
            String ticket = jsonObject.getString("ticket");
            String randstr = jsonObject.getString("randstr");

            HttpManager.getVerification(ticket, randstr, SPUtils.getString(DordaDexEngine.getEngineInstance().getMyapplication(), "getUserName"), new JsonCallback<SimpleResponse>() {
                // The message depends on AccountObtainUiOperate.is_phone being exactly "Yes"
                // (case-sensitive); any other value posts "ok".
                @Override
                public void onSuccess(Response<SimpleResponse> response) {
                   // 验证成功以后调用接口
                    if (AccountObtainUiOperate.is_phone.equals("Yes")){
                        //验证码通过
                        EventBus.getDefault().post(new MessageEvent("phone_ok"));
                    }else {
                        //验证码通过
                        EventBus.getDefault().post(new MessageEvent("ok"));
                    }
                }

                @Override
                public void onError(String msg, int code) {
                    super.onError(msg, code);
                    //验证码未通过
                    EventBus.getDefault().post(new MessageEvent("no"));
                    Toast.makeText(DordaDexEngine.getEngineInstance().getMyapplication(),"验证提示:"+msg,Toast.LENGTH_SHORT).show();
                    // The credit-score request is sent only when both stored credentials are
                    // non-null, and its response is not used here.
                    if (UserUtils.getUsername()!=null&&UserUtils.getUserPwd()!=null){
                        HttpManager.getCredit_Score(UserUtils.getUsername(), UserUtils.getUserPwd(), new JsonCallback<LzyResponse<CreditScoreBase>>() {
                            @Override
                            public void onSuccess(Response<LzyResponse<CreditScoreBase>> response) {
                            }
                        });
                    }
                }
            });
        }
    }

    //提供appid
    @JavascriptInterface
    public String getAppID(){
        return APP_ID;
    }
}
