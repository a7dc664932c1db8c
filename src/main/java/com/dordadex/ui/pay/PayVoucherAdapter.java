/*
 * Binds vouchers to radio-button rows and keeps the single selection as an index rather than in
 * the Voucher objects. A tap stores the row position, redraws the list so only that row's button
 * is checked, and then tells the listener. The Voucher check flags read in the constructor are
 * never changed here.
 */
package com.dordadex.ui.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dordadex.http.update.bean.Voucher;
import com.dordadex.utils.CommonUtils;
import com.dordadex.utils.DecimalUtils;

import java.util.List;

/**
 * The voucher list of PayVoucherDialog. One voucher is marked at a time: at first the one the
 * server pre-checked, then the one tapped last, which is reported to the listener.
 */
public class PayVoucherAdapter extends BaseAdapter {
    private List<Voucher> dataList;
    private Context context;
    /**
     * -1 means no row is checked; it stays so when no voucher arrives pre-checked or the list is
     * empty.
     */
    private int checkedPosition = -1;
    private ItemCheckedListener itemCheckedListener;

    public PayVoucherAdapter(List<Voucher> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
        // The last pre-checked voucher wins, as in PayObtainDialog and PayVoucherDialog.
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getCheck()) {
                checkedPosition = i;
            }
        }
    }

    public void setItemCheckedListener(ItemCheckedListener itemCheckedListener) {
        this.itemCheckedListener = itemCheckedListener;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every field and the click listener below are set again on each
        // bind to match the current position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(CommonUtils.getLayoutRes("item_pay_voucher"), parent, false);
        }
        Voucher voucher = dataList.get(position);
        ((TextView) convertView.findViewById(CommonUtils.getWidgetRes("tv_item_voucher_name"))).setText(voucher.getCoupon().getName());
        ((TextView) convertView.findViewById(CommonUtils.getWidgetRes("tv_item_voucher_reduction"))).setText("￥" + DecimalUtils.deleteDecimalPoint(voucher.getRule().getReduction()));
        ((RadioButton) convertView.findViewById(CommonUtils.getWidgetRes("rb_item_voucher_check"))).setChecked(position == checkedPosition);
        // Replaced on every bind, so the captured position always belongs to the voucher now shown
        // in this row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkedPosition = position;
                // Redraws all visible rows, so the previously checked row loses its mark; the
                // checked state comes from checkedPosition, not from the voucher.
                notifyDataSetChanged();
                if (itemCheckedListener != null) {
                    // The listener is optional, and it is called only after the adapter already
                    // points at the new row.
                    itemCheckedListener.onItemChecked(position);
                }
            }
        });
        return convertView;
    }

    public interface ItemCheckedListener {
        void onItemChecked(int position);
    }
}
