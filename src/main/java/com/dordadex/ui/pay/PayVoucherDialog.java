/*
 * Shows a non-cancelable dialog listing the vouchers passed to show(...), tracks which one the
 * user checks and displays its reduction amount. On confirm, the chosen voucher is handed back to
 * the calling PayObtainDialog through setVoucherProp. If the user tapped nothing, the chosen
 * voucher is the last one in the list already flagged as checked. The list and the caller are
 * assigned right after the base show call; this works because the dialog's views are built
 * afterwards, when the fragment transaction runs.
 */
package com.dordadex.ui.pay;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dordadex.http.update.bean.Voucher;
import com.dordadex.ui.BaseDialogFragment;
import com.dordadex.utils.CommonUtils;
import com.dordadex.utils.DecimalUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用优惠卷
 */
public class PayVoucherDialog extends BaseDialogFragment {
    private PayObtainDialog payObtainDialog;
    private List<Voucher> dataList;
    /**
     * Current choice: set by tapping an item or by getCheckedVoucher's fallback scan, and reset to
     * null on dismiss.
     */
    private Voucher voucher;
    private ListView lvVoucher;
    private TextView tvReducePrice;
    private TextView tvEmptyVoucher;
    private PayVoucherAdapter adapter;
    private View rootView;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, CommonUtils.getStyleRes("WanGameDialogStyle"));
        // Because the dialog is not cancelable, only the back icon or the confirm button closes
        // it.
        setCancelable(false);
    }

    @Override public void onResume() {
        super.onResume();
        if (getDialog().getWindow() != null && getActivity() != null) {
            getDialog().getWindow()
                    .setLayout(CommonUtils.getDimenResPixelSize("dp_dialog_user_login_width"),
                            CommonUtils.getDimenResPixelSize("dp_300"));
        }
        // The empty notice is only ever made visible here, never hidden, so it reflects the list
        // given before the first resume.
        if (dataList == null || dataList.isEmpty()) {
            tvEmptyVoucher.setVisibility(View.VISIBLE);
        }
    }

    public void show(FragmentManager manager, List<Voucher> dataList, PayObtainDialog payObtainDialog) {
        show(manager, "PayVoucherDialog");
        this.payObtainDialog = payObtainDialog;
        this.dataList = dataList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(CommonUtils.getLayoutRes("dialog_pay_voucher"), container, false);
        rootView.findViewById(CommonUtils.getWidgetRes("iv_dialog_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        tvReducePrice = rootView.findViewById(CommonUtils.getWidgetRes("tvReducePrice"));
        tvEmptyVoucher = rootView.findViewById(CommonUtils.getWidgetRes("tv_empty_voucher"));
        lvVoucher = rootView.findViewById(CommonUtils.getWidgetRes("lv_voucher"));

        // A null list is swapped for an empty one only inside the adapter; the dataList field
        // itself stays null.
        adapter = new PayVoucherAdapter(dataList == null ? new ArrayList<>() : dataList, getActivity());
        lvVoucher.setAdapter(adapter);
        adapter.setItemCheckedListener(new PayVoucherAdapter.ItemCheckedListener() {
            @Override
            public void onItemChecked(int position) {
                Object item = adapter.getItem(position);
                if(item instanceof Voucher) {
                    Voucher voucher = (Voucher) item;
                    // Tapping an item overrides any preset checked voucher and immediately shows
                    // that voucher's reduction.
                    tvReducePrice.setText(DecimalUtils.deleteDecimalPoint(voucher.getRule().getReduction()));
                    PayVoucherDialog.this.voucher = voucher;
                }
            }
        });
        rootView.findViewById(CommonUtils.getWidgetRes("tv_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(payObtainDialog != null) {
                    // Called for its side effect: if nothing was tapped, it falls back to the
                    // preset checked voucher, which can still be null and is passed on as is.
                    getCheckedVoucher();
                    payObtainDialog.setVoucherProp(voucher);
                }
                dismissAllowingStateLoss();
            }
        });

        // Shows the preset voucher's reduction when the dialog opens, before any tap.
        if (getCheckedVoucher() != null) {
            tvReducePrice.setText(DecimalUtils.deleteDecimalPoint(voucher.getRule().getReduction()));
        }

        return rootView;
    }

    /**
     * Scans only while no voucher is chosen, and the loop has no break, so the last flagged
     * voucher wins. For example, with A unchecked and B and C checked, it picks C.
     */
    private Voucher getCheckedVoucher() {
        if(voucher == null) {
            if(dataList != null) {
                for(Voucher voucher : dataList) {
                    if(voucher.getCheck()) {
                        this.voucher = voucher;
                    }
                }
            }
        }
        return voucher;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clears the caller and the choice so a reused instance starts fresh; dataList is kept
        // until the next show.
        payObtainDialog = null;
        voucher = null;
    }
}
