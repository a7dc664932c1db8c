/*
 * Carries the order data the pay dialog shows, as getters and setters over five strings plus a
 * public voucher list. Writing and reading are a pair: writeToParcel and the Parcel constructor
 * must handle the fields in the same order. CREATOR is what the platform calls to rebuild an
 * instance from a Bundle.
 */
package com.dordadex.ui.pay;

import android.os.Parcel;
import android.os.Parcelable;

import com.dordadex.http.update.bean.Voucher;

import java.util.List;

/**
 * What the pay dialog needs of an order created by CREATE_ORDER. It is Parcelable because the
 * real-name dialog receives it in a Bundle before payment goes on.
 */
public class PayParams implements Parcelable {
    /**
     * 支付金额，单位：分
     */
    private String amount;
    private String orderNo;
    private String productName;
    private String roleName;
    private String serverName;
    /**
     * Public with no accessors; it travels through the parcel together with the other fields.
     */
    public List<Voucher> vouchers;

    public PayParams() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: amount, orderNo, productName, roleName,
     * serverName, then vouchers. Adding a field means changing both places at the same position.
     */
    protected PayParams(Parcel in) {
        amount = in.readString();
        orderNo = in.readString();
        productName = in.readString();
        roleName = in.readString();
        serverName = in.readString();
        // A null list is written as a negative length and read back as null, so null survives the
        // round trip.
        vouchers = in.createTypedArrayList(Voucher.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(amount);
        dest.writeString(orderNo);
        dest.writeString(productName);
        dest.writeString(roleName);
        dest.writeString(serverName);
        dest.writeTypedList(vouchers);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents flag is reported.
        return 0;
    }

    public static final Creator<PayParams> CREATOR = new Creator<PayParams>() {
        @Override
        public PayParams createFromParcel(Parcel in) {
            return new PayParams(in);
        }

        @Override
        public PayParams[] newArray(int size) {
            return new PayParams[size];
        }
    };

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
