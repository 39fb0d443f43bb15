package com.veltadex.fanta.feature.column.view.fragment;

import com.veltadex.fanta.feature.column.model.event.ReplyTargetInfo;

/**
 * Reply target info carrying one extra int; all values are fixed at construction.
 */
public final class ColumnFlagExtraEvent extends ReplyTargetInfo {

    private final int extra;

    public ColumnFlagExtraEvent(int position, String accountId, String accountNickname, String content, int extra) {
        super(position, accountId, accountNickname, content);
        this.extra = extra;
    }

    public int getExtra(){
        return this.extra;
    }

    // Raised by an exercise reply row: the hash of the page, the reply id, the replier's id, the
    // replier's nickname, and the reply's target for the access check.

    public int getSourceIdentity() {
        return getFrom();
    }

    @Override
    public String getReplyId() {
        return getTargetId();
    }

    public String getReplyUserId() {
        return getTargetAccountName();
    }

    public String getReplyUserNickname() {
        return getTargetContent();
    }

    public String getFlagId() {
        return getTargetId();
    }

    public String getFlagTitle() {
        return getTargetAccountName();
    }

    public String getFlagContent() {
        return getTargetContent();
    }

    public int getTarget() {
        return extra;
    }
}
