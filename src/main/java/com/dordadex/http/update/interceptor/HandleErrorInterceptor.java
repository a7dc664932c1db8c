/*
 * Checks each response body before it reaches callers and turns a non-zero "code" into an
 * exception. A 401 outside the login and logout URLs also starts an SDK logout on the main thread.
 * When code is non-zero and a message is present, a positive code with non-empty data is parsed
 * into three result types in a fixed order, and the first one whose key field is set picks the
 * exception class. Otherwise a plain IllegalResponseException carries the message and code. Bodies
 * that are not JSON, have code 0, or lack "message" pass through unchanged.
 */
package com.dordadex.http.update.interceptor;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.dordadex.engine.DordaDexEngine;
import com.dordadex.http.constant.HttpConstants;
import com.dordadex.http.update.Convert;
import com.dordadex.http.update.IdentifyIllegalResponseException;
import com.dordadex.http.update.IllegalResponseException;
import com.dordadex.http.update.LoginFailedResponseException;
import com.dordadex.http.update.LoginIllegalResponseException;
import com.dordadex.http.update.bean.IdentifyFailedResult;
import com.dordadex.http.update.bean.LoginFailedResult;
import com.dordadex.http.update.bean.VerifyingLoginResult;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理接口错误
 * 请求返回的结果时，若code不为0则自动抛出错误，结束回调方法
 */
public class HandleErrorInterceptor extends ResponseBodyInterceptor {
    public static final String TAG = HandleErrorInterceptor.class.getSimpleName();
    @Override
    Response intercept(Response response, String url, String bodyStr) throws IOException {

        // token失效，需要重新登录
        if (response.code() == 401&&!url.contains(HttpConstants.USER_LOGOUT)&&!url.contains(HttpConstants.USER_LOGIN)) {
            // Logout is posted to the main looper and runs later; this response still goes through
            // the code checks below.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    DordaDexEngine.getEngineInstance().sdklogout();
                }
            });

        }

        JSONObject jsonObject =null;
        try {
             // A body that is not a JSON object leaves jsonObject null, so the response is
             // returned as is.
             jsonObject = new JSONObject(bodyStr);
        } catch (JSONException e) {
            Log.d(TAG, "intercept: "+e.getMessage() );
        }

        if (jsonObject != null) {
            // A missing or non-numeric code reads as the sentinel -2147483647, which is non-zero,
            // so it counts as an error when a message is present.
            if (jsonObject.optInt("code", -2147483647) != 0) {
                if (jsonObject.has("message")) {
                    if (jsonObject.optInt("code", -2147483647)>0){
                        // optString gives "" when "data" is absent; "" is not "[]", so that case
                        // still goes on to the three parse attempts.
                        String  jsonSource=jsonObject.optString("data");
                        if (!jsonSource.equals("[]")){
                            VerifyingLoginResult verifyingLoginResult=null;
                            // Each parse attempt stands alone; a Gson failure leaves only that
                            // result null and the other types are still tried.
                            try {
                                verifyingLoginResult = Convert.fromJson(jsonSource, VerifyingLoginResult.class);
                            } catch (JsonIOException|JsonSyntaxException e) {

                            }
                            LoginFailedResult loginFailedResult=null;
                            try {
                                loginFailedResult = Convert.fromJson(jsonSource, LoginFailedResult.class);
                            } catch (JsonIOException|JsonSyntaxException e) {

                            }
                            IdentifyFailedResult identifyFailedResult=null;
                            try {
                                identifyFailedResult = Convert.fromJson(jsonSource, IdentifyFailedResult.class);
                            } catch (JsonIOException|JsonSyntaxException e) {

                            }


                            // The same data may parse into more than one type, so the key field
                            // decides, checked in this order: users, then tips, then account; a
                            // result with tips set but no users throws
                            // LoginFailedResponseException.
                            if (verifyingLoginResult != null&&verifyingLoginResult.getUsers()!=null) {
                                throw new LoginIllegalResponseException(jsonObject.optString("message"),jsonObject.optInt("code", -2147483647),verifyingLoginResult);
                            }else if (loginFailedResult!=null&&loginFailedResult.getTips()!=null){
                                throw new LoginFailedResponseException(jsonObject.optString("message"),jsonObject.optInt("code", -2147483647),loginFailedResult);
                            }
                                else if (identifyFailedResult!=null&&identifyFailedResult.getAccount()!=null){
                                throw new IdentifyIllegalResponseException(jsonObject.optString("message"),jsonObject.optInt("code", -2147483647),identifyFailedResult);
                            }
                                else {
                                // Reached when none of the three parsed results has its key field
                                // set.
                                throw new IllegalResponseException(jsonObject.optString("message"), jsonObject.optInt("code", -2147483647));

                            }
                        }else {
                            // Data exactly "[]" carries no detail, so only the message and code
                            // are thrown.
                            throw new IllegalResponseException(jsonObject.optString("message"), jsonObject.optInt("code", -2147483647));

                        }

                    }else {
                        // A negative code, including the missing-code sentinel, never has its data
                        // parsed.
                        throw new IllegalResponseException(jsonObject.optString("message"), jsonObject.optInt("code", -2147483647));

                    }

                }
            }
        }
        return response;
    }
}
