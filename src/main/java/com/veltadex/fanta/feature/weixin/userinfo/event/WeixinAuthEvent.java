package com.veltadex.fanta.feature.weixin.userinfo.event;

import com.veltadex.fanta.common.model.event.ValueBase;

/**
 * Carries an auth error code and message, both fixed at construction.
 */
public final class WeixinAuthEvent extends ValueBase {

    private final int errorCode;

    private final String errorMessage;

    public WeixinAuthEvent(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
