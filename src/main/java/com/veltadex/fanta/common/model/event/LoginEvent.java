/*
 * Marker event with no data; receivers can react only to its type.
 */
package com.veltadex.fanta.common.model.event;

/**
 * 登录成功
 */
public class LoginEvent {

    public LoginEvent() {
    }
}
