/*
 * Carries an order id, an extra info string and an amount for a PayPal payment, all set once by
 * the constructor.
 */
package com.am1105.sdkx.bean;

import java.io.Serializable;

/**
 * paypal支付的bean
 */

public class PaypalBean implements Serializable {

    public String sdkxOrderid;//我们支付的订单id
    public String extrainfo;
    public String amount;//充币的金钱

    public PaypalBean(String sdkxorderid,String extrainfo,String amount) {
        this.sdkxOrderid = sdkxorderid;
        this.extrainfo=extrainfo;
        this.amount=amount;
    }


}
