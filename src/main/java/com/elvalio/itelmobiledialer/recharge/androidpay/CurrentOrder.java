/*
 * A process-wide slot for one RechargeOrder: the recharge screen stores the order with setOrder
 * and the confirmation fragment reads it back with getOrder, which returns null until setOrder has
 * run.
 */
package com.elvalio.itelmobiledialer.recharge.androidpay;

/**
 * Holds the order between the recharge screen and the wallet confirmation screen.
 */
public class CurrentOrder {

    private static CurrentOrder instance;
    private RechargeOrder order;

    public static CurrentOrder getInstance() {
        if (instance == null) {
            instance = new CurrentOrder();
        }
        return instance;
    }

    public RechargeOrder getOrder() {
        return order;
    }

    public void setOrder(RechargeOrder order) {
        this.order = order;
    }
}
