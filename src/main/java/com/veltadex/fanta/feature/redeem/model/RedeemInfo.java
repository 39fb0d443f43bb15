/*
 * Plain data holder for the result of checking a redeem code: the code, a reason string, and used
 * and expired flags. Each field has a getter and setter with no validation, and both flags start
 * false until set.
 */
package com.veltadex.fanta.feature.redeem.model;

public class RedeemInfo {

    private String code;
    private String reason;
    private boolean used;
    private boolean expired;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

}
