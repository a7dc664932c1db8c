package com.cybefen.clustersdk.bean;

/**
 * 订单状态: the amount paid on the order in yuan, 0 while it is unpaid.
 */
public class ReportPurchaseBean {
    private double money;

    public double getMoney() {
        return money;
    }
}
