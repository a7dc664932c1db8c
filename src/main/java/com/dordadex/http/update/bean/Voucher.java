package com.dordadex.http.update.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 代金券, an element of the CREATE_ORDER answer's vouchers. id is the user's voucher id
 * (user_coupon_id), coupon.id the voucher kind (coupon_id), rule.reduction the amount taken off in
 * yuan, and check marks the voucher the server pre-selects.
 */
public class Voucher implements Parcelable {
    private int id;
    private boolean check;
    private RuleBean rule;
    private CouponBean coupon;

    protected Voucher(Parcel in) {
        id = in.readInt();
        check = in.readByte() != 0;
        rule = new RuleBean();
        rule.reduction = in.readFloat();
        coupon = new CouponBean();
        coupon.id = in.readInt();
        coupon.name = in.readString();
    }

    /**
     * A voucher always carries its rule and coupon; the pay dialog reads both without a check.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeByte((byte) (check ? 1 : 0));
        dest.writeFloat(rule.reduction);
        dest.writeInt(coupon.id);
        dest.writeString(coupon.name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Voucher> CREATOR = new Creator<Voucher>() {
        @Override
        public Voucher createFromParcel(Parcel in) {
            return new Voucher(in);
        }

        @Override
        public Voucher[] newArray(int size) {
            return new Voucher[size];
        }
    };

    public int getId() {
        return id;
    }

    public boolean getCheck() {
        return check;
    }

    public RuleBean getRule() {
        return rule;
    }

    public CouponBean getCoupon() {
        return coupon;
    }

    public static class RuleBean {
        private float reduction;

        public float getReduction() {
            return reduction;
        }
    }

    public static class CouponBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
