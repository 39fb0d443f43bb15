/*
 * Login-success event. The no-argument constructor leaves afterSignIn false and loginFrom and
 * extraData null. The three-argument form records whether sign-in just happened, where login
 * started from, and an extra Bundle.
 */
package com.veltadex.fanta.feature.common.event;

import android.os.Bundle;

/**
 * 登录成功事件
 */
public class LoginEvent {

    private boolean afterSignIn;
    private String loginFrom;
    private Bundle extraData;

    public LoginEvent() {
    }

    public LoginEvent(boolean afterSignIn, String loginFrom, Bundle extraData) {
        this.afterSignIn = afterSignIn;
        this.loginFrom = loginFrom;
        this.extraData = extraData;
    }

    public boolean isAfterSignIn() {
        return afterSignIn;
    }

    public String getLoginFrom() {
        return loginFrom;
    }

    public Bundle getExtraData() {
        return extraData;
    }

    /**
     * 同 getLoginFrom
     */
    public String getSource() {
        return loginFrom;
    }
}
