/*
 * Shows a dialog that cannot be cancelled, whose button asks the server for a link and then either
 * opens it or explains with a toast that it can't. open() packs the texts into arguments and adds
 * the fragment, onCreateView wires the close and request buttons, and onResume sizes the window
 * from dimension resources. The POST carries a time value and an MD5 sign built from it. The reply
 * is stored on the shared DataManager before anything is opened, so other code reading DataManager
 * sees the latest result.
 */
package com.dordadex.ui.verify;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.cybefen.clustersdk.DataManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.dordadex.engine.DordaDexEngine;
import com.dordadex.http.update.JsonCallback;
import com.dordadex.http.update.LzyResponse;
import com.dordadex.ui.BaseDialogFragment;
import com.dordadex.utils.CommonUtils;
import com.dordadex.utils.DeviceUtils;

import java.util.Date;

public class VerifyDialog extends BaseDialogFragment {
    private final static String TAG = "VerifyDialog";

    private final static String FIRST_TEXT = "key_first_key";
    private final static String SECOND_TEXT = "key_second_key";

    /**
     * Null texts are left out of the bundle rather than stored as null entries.
     */
    public static void open(Activity activity, String firstText, String secondText) {
        VerifyDialog dialog = new VerifyDialog();

        Bundle bundle = new Bundle();
        if (firstText != null) {
            bundle.putString(FIRST_TEXT, firstText);
        }
        if (secondText != null) {
            bundle.putString(SECOND_TEXT, secondText);
        }
        dialog.setArgs(bundle);

        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        transaction.add(dialog, TAG);
        // The commit is allowed after state is saved, so the dialog may be lost if the activity is
        // recreated, but the call never throws for that reason.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, CommonUtils.getStyleRes("WanGameDialogStyle"));
        // Only the close icon can dismiss the dialog, because back presses and outside taps are
        // ignored.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Layouts, widgets, styles and dimensions are looked up by name at runtime through
        // CommonUtils, so a misspelled name yields id 0 rather than a build error.
        View view = inflater.inflate(CommonUtils.getLayoutRes("dialog_verify"), container);

        view.findViewById(CommonUtils.getWidgetRes("iv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });

        Button gotoWxBtn = (Button) view.findViewById(CommonUtils.getWidgetRes("goto_wx_public_btn"));
        gotoWxBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Multiplying before dividing keeps integer precision, so 1300 ms becomes exactly
                // 1000.
                long timeMillisecond = new Date().getTime() * 1000 / 1300;
                String time = String.valueOf(timeMillisecond);
                // The sign is the MD5 of the fixed prefix followed by the same time string that is
                // sent, so the two parameters must use identical text.
                String encryStr = DeviceUtils.toMD5("YOUR_SIGN_SALT" + time);

                PostRequest<LzyResponse<VerifyBase>> postRequest = OkGo.<LzyResponse<VerifyBase>>post("https://api.sdkhost.example/web/v1/wx/scheme").params("time", time).params("sign", encryStr);
                postRequest.execute(new JsonCallback<LzyResponse<VerifyBase>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<VerifyBase>> response) {
                        VerifyBase verifyBase = response.body().data;
                        // The reply is stored and the finish hook is called before the link is
                        // checked, so those steps still happen when nothing can be opened.
                        DataManager.getInstance().verifyBase = verifyBase;
                        DataManager.getInstance().verifyBaseCtlFinish();
                        try {
                            // IsOpen is true for any non-null link, so an empty or malformed link
                            // still reaches Uri.parse and startActivity.
                            if (DataManager.getInstance().verifyBase.IsOpen()) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(DataManager.getInstance()
                                        .verifyBase.getOpenLink()));
                                startActivity(intent);
                            } else {
                                Toast.makeText(DordaDexEngine.getEngineInstance().getMyapplication(), "当前不支持跳转微信公众号，请前往微信搜索示例游戏公众号", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // Only the no-handler case shows a toast, and any other exception is
                            // caught with no message.
                            if (e instanceof ActivityNotFoundException) {
                                Toast.makeText(getActivity(), "当前关注唤起失败，请直接搜索公众号名称，或扫描二维码关注", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onError(String info, int code) {
                        // The server text is put in front of the fixed suffix in the toast.
                        super.onError(info, code);
                        Toast.makeText(DordaDexEngine.getEngineInstance().getMyapplication(), info + "：跳转失败请联系客服", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The size is set here instead of in onCreate because the dialog window exists only once
        // the dialog is shown.
        if (getDialog().getWindow() != null && getActivity() != null) {
            getDialog().getWindow().setLayout(CommonUtils.getDimenResPixelSize("dp_dialog_verify_width"), CommonUtils.getDimenResPixelSize("dp_dialog_verify_height"));
        }
    }
}
