package com.cybefen.clustersdk.bean;

/**
 * 应用宝余额: the balance and the rate that converts fen into the balance unit.
 */
public class BalanceBean {
    private int balance;
    private int rate;

    public int getBalance() {
        return balance;
    }

    public int getRate() {
        return rate;
    }
}
