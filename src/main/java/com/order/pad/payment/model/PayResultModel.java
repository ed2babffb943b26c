/*
 * Serializable holder for the fields of a card payment result, filled through setters and read
 * through getters that never return null.
 */
package com.order.pad.payment.model;

import android.text.TextUtils;

import java.io.Serializable;

public class PayResultModel implements Serializable {
    /**
     * Fields keep whatever the setters were given, including null; only the getters substitute the
     * empty string.
     */
    private String authCode;
    private String bogusAccountNum;
    private String cardType;
    private String refNum;
    private String merchant;
    private String cardHoler;
    private String info;

    public String getAuthCode() {
        // Null and empty both read back as an empty string, so callers can display or concatenate
        // the value without a null check; every getter below follows the same rule.
        return TextUtils.isEmpty(authCode) ? "":authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getBogusAccountNum() {
        return TextUtils.isEmpty(bogusAccountNum) ? "":bogusAccountNum;
    }

    public void setBogusAccountNum(String bogusAccountNum) {
        this.bogusAccountNum = bogusAccountNum;
    }

    public String getCardType() {
        return TextUtils.isEmpty(cardType) ? "":cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getRefNum() {
        return TextUtils.isEmpty(refNum) ? "":refNum;
    }

    public void setRefNum(String refNum) {
        this.refNum = refNum;
    }

    public String getMerchant() {
        return TextUtils.isEmpty(merchant) ? "":merchant;
    }

    public void setMerchant(String merchant) {
        this.merchant = merchant;
    }

    public String getCardHoler() {
        return TextUtils.isEmpty(cardHoler) ? "":cardHoler;
    }

    public void setCardHoler(String cardHoler) {
        this.cardHoler = cardHoler;
    }

    public String getInfo() {
        return TextUtils.isEmpty(info) ? "":info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * Unlike the getters, this prints the raw fields, so an unset value shows as null here.
     */
    @Override
    public String toString() {
        return "PayResultModel{" +
                "authCode='" + authCode + '\'' +
                ", bogusAccountNum='" + bogusAccountNum + '\'' +
                ", cardType='" + cardType + '\'' +
                ", refNum='" + refNum + '\'' +
                ", merchant='" + merchant + '\'' +
                ", cardHoler='" + cardHoler + '\'' +
                ", info='" + info + '\'' +
                '}';
    }
}
