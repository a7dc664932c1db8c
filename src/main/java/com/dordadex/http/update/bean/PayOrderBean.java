package com.dordadex.http.update.bean;

import java.util.List;

/**
 * CREATE_ORDER 的返回: the server's order number, the real-name check before payment ("auth",
 * "pay_limit" or empty) and the user's vouchers for this order.
 */
public class PayOrderBean {
    private String fs_number;
    private String type;
    private List<Voucher> vouchers;

    public String getFs_number() {
        return fs_number;
    }

    public String getType() {
        return type;
    }

    public List<Voucher> getVouchers() {
        return vouchers;
    }
}
