package com.veltadex.fanta.feature.login.request;

import android.os.Bundle;

/**
 * Asks WeixinLoginManager to log in with Weixin: the requester's code (the Weixin auth result comes
 * back under it), whether the login follows a sign-in, where it comes from and extra data.
 */
public class LoginRequiredEvent {

    private final int code;

    private final boolean afterSignIn;

    private final String loginFrom;

    private final Bundle extraData;

    public LoginRequiredEvent(int code, boolean afterSignIn, String loginFrom, Bundle extraData) {
        this.code = code;
        this.afterSignIn = afterSignIn;
        this.loginFrom = loginFrom;
        this.extraData = extraData;
    }

    public int getCode() {
        return code;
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
}
