/*
 * Holds an account's homepage values (follower count, nickname, introduction, account, position,
 * tag, voice id and listener) behind read-only getters. The class declares no constructor or
 * setters, so nothing here assigns these fields.
 */
package com.veltadex.fanta.feature.accounthomepage.data.entity;

import com.veltadex.fanta.feature.common.answer.Listener;
import com.veltadex.fanta.feature.common.answer.model.Account;

public final class AccountHomepageData {

    /**
     * Never assigned in this class, so this field and position read as 0 and every object-typed
     * field reads as null unless filled from outside these getters.
     */
    private int followerCount;
    private String nickname;
    private String introduction;
    private Account account;
    private int position;
    private String tag;
    private String voiceId;
    private Listener listener;

    public int getFollowerCount() {
        return followerCount;
    }

    public String getNickname() {
        return nickname;
    }

    public String getIntroduction() {
        return introduction;
    }

    public Account getAccount() {
        return account;
    }

    public int getPosition() {
        return position;
    }

    public String getTag() {
        return tag;
    }

    public String getVoiceId() {
        return voiceId;
    }

    public Listener getListener() {
        return listener;
    }

}
