/*
 * Player session for lists that adds refresh, which only stops whatever is playing; both
 * constructors forward unchanged.
 */
package com.veltadex.fanta.service.session;

import com.veltadex.fanta.feature.common.answer.AnswerHelper;

/**
 * 列表中语音的播放，见 {@link com.veltadex.fanta.service.player.AccountSession}
 */
public class AccountSession extends com.veltadex.fanta.service.player.AccountSession {

    public AccountSession() {
        super();
    }

    public AccountSession(AnswerHelper helper) {
        super(helper);
    }

    /**
     * 列表刷新：停止正在播放的语音
     */
    public void refresh() {
        stopPlaying();
    }
}
