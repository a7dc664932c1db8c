/*
 * Shows a non-cancelable dialog that lists the account names passed in through the arguments under
 * KEY_ACCOUNT_LIST, so the user can pick one to log in with. onCreate reads the list, onCreateView
 * inflates the layout, and initView wires up the list and three controls. Confirming a choice ends
 * the current session through ClusterSdk.logoutInternal, opens AccountObtainActivity for the
 * chosen account and dismisses the dialog. The other controls hand the same arguments back to
 * IdentifyDialogHelper or open customer service.
 */
package com.dordadex.ui.identity;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.cybefen.clustersdk.ClusterSdk;
import com.cybefen.clustersdk.R;
import com.dordadex.engine.DordaDexEngine;
import com.dordadex.ui.BaseDialogFragment;
import com.dordadex.ui.activity.AccountObtainActivity;
import com.dordadex.utils.CommonUtils;
import com.dordadex.view.ClickableTextView;

import java.util.List;

public class IdentifySelectAccountDialog extends BaseDialogFragment {

    public static final String KEY_ACCOUNT_LIST = "account_list";

    private View rootView;
    /**
     * Holds the account names taken from the arguments. It stays null when there are no arguments,
     * which leaves the list without an adapter and makes the login button do nothing.
     */
    private List<String> accounts;
    private ListView lvAccount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog has no frame and uses the named style. Because setCancelable is false, back
        // presses and outside taps do not close it, so it stays until code dismisses it.
        setStyle(STYLE_NO_FRAME, CommonUtils.getStyleRes("WanGameDialogStyle"));
        this.setCancelable(false);

        Bundle arguments = getArgs();
        if (arguments  != null){
            accounts = arguments.getStringArrayList(KEY_ACCOUNT_LIST);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the window to a dp_320 by dp_320 size in pixels. This runs in onResume, when the
        // dialog window exists, and is skipped when the window is missing or the fragment has no
        // activity.
        if (getDialog().getWindow() != null) {
            if (getActivity() != null) {
                getDialog().getWindow()
                        .setLayout(CommonUtils.getDimenResPixelSize("dp_320"),
                                CommonUtils.getDimenResPixelSize("dp_320"));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(CommonUtils.getLayoutRes("dialog_identify_select_account"), container, false);
        initView();
        return rootView;
    }

    private void initView() {

        lvAccount = rootView.findViewById(CommonUtils.getWidgetRes("lv_account_list"));
        if (accounts != null){
            // Each account name becomes one row using the SDK row layout. Single-choice mode is
            // what lets getCheckedItemPosition report the tapped row later.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.jiuwan_select_identify_confict_account, accounts);
            lvAccount.setAdapter(adapter);
            lvAccount.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }

        Button btLogin = rootView.findViewById(CommonUtils.getWidgetRes("btn_dialog_certify_login"));
        btLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // getCheckedItemPosition returns -1 when no row is checked. The bounds check sends
                // that case, and any index past the list, to the toast asking the user to choose
                // an account.
                int position = lvAccount.getCheckedItemPosition();
                if(accounts != null) {
                    if (position >= 0 && position < accounts.size()) {
                        String account = accounts.get(position);
                        // The current login is cleared before the chosen account is opened for
                        // login. getActivity() is read before dismissAllowingStateLoss, while the
                        // fragment is still attached, and the dismiss does not throw if state was
                        // already saved.
                        ClusterSdk.logoutInternal();
                        AccountObtainActivity.openSpecialAccountToLogin(getActivity(),
                                account);
                        dismissAllowingStateLoss();
                    } else {
                        Toast.makeText(getActivity(), "请选择一个账号", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        View btOtherInfoVerify = rootView.findViewById(CommonUtils.getWidgetRes("btn_dialog_certify_other_info_verify"));
        btOtherInfoVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the original arguments, account list included, to the helper's identity
                // flow. This dialog is not dismissed here.
                IdentifyDialogHelper.getInstance().showIdentify(getArgs());
            }
        });

        ClickableTextView tvContactUs = rootView.findViewById(CommonUtils.getWidgetRes("tv_contact_customer_service"));
        ClickableSpan spanClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //联系客服
                DordaDexEngine.getEngineInstance().startCustomService();
            }
        };
        // Turns the whole text, from 0 to its length, into a single clickable span.
        tvContactUs.setTextStyleAndClickableSpan(0, tvContactUs.getText().length(), spanClick);
    }

}
