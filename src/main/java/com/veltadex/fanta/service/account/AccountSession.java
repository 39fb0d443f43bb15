/*
 * Subclass that adds nothing to session.AccountSession; both constructors forward, and the no-arg
 * one ends up using the shared helper from AnswerManager.
 */
package com.veltadex.fanta.service.account;

import com.veltadex.fanta.feature.common.answer.AnswerHelper;

/**
 * 列表中语音的播放，见 {@link com.veltadex.fanta.service.session.AccountSession}
 */
public class AccountSession extends com.veltadex.fanta.service.session.AccountSession {

    public AccountSession() {
        super();
    }

    public AccountSession(AnswerHelper helper) {
        super(helper);
    }
}
