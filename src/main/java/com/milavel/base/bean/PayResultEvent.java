/*
 * Immutable event carrying one boolean payment result, fixed at construction.
 */
package com.milavel.base.bean;

/** 微信支付结果 */
public class PayResultEvent {
    private final boolean result;

    public PayResultEvent(boolean result) {
        this.result = result;
    }

    public boolean getResult() {
        return result;
    }
}
