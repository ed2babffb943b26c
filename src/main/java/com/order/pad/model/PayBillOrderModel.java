/*
 * Mutable holder for a parsed push. All five fields are strings. The five ';'-separated parts of a
 * note such as paybill;1001;card;25.00;3.00 line up with the fields in declaration order, which
 * gives amount "25.00" and tips "3.00". action, billNumber and paymentType have setters only.
 */
package com.order.pad.model;

import java.io.Serializable;

/**
 * A bill pushed from the POS ("paybill;billNumber;paymentType;amount;tips") for the guest to pay
 * on the pad.
 */
public class PayBillOrderModel implements Serializable {
    private String action;
    private String billNumber;
    private String paymentType;
    private String amount;
    private String tips;

    public void setAction(String action) {
        this.action = action;
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
