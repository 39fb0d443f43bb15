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
}
