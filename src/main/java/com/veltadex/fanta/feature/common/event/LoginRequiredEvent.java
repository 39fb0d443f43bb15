/*
 * Request to open the login page, carrying the requesting page's hash, a register flag, a source
 * string and an optional Bundle; AccountManager.checkLoggedInOrPrompt posts one with hash 0,
 * register false and a null Bundle.
 */
package com.veltadex.fanta.feature.common.event;

import android.os.Bundle;

/**
 * 需要登录时发出，由主界面打开登录页
 */
public class LoginRequiredEvent {

    private int pageHash;
    private boolean register;
    private String source;
    private Bundle extra;

    public LoginRequiredEvent(int pageHash, boolean register, String source, Bundle extra) {
        this.pageHash = pageHash;
        this.register = register;
        this.source = source;
        this.extra = extra;
    }

    public int getPageHash() {
        return pageHash;
    }

    public boolean isRegister() {
        return register;
    }

    public String getSource() {
        return source;
    }

    public Bundle getExtra() {
        return extra;
    }
}
