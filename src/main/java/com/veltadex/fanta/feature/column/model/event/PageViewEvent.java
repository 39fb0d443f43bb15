/*
 * Immutable event telling a page which account an action targets. It holds the page id, whether
 * that account is an assistant, a bottom View, and the target account's id and name. Gson keys are
 * declared for each field. Every value is stored as passed, so bottomView and the name may be
 * null.
 */
package com.veltadex.fanta.feature.column.model.event;

import android.view.View;

import com.google.gson.annotations.SerializedName;

public final class PageViewEvent {

    @SerializedName("page_id")
    private final int pageId;

    @SerializedName("is_assistant")
    private final boolean assistant;

    @SerializedName("bottom_view")
    private final View bottomView;

    @SerializedName("target_account_id")
    private final int targetAccountId;

    @SerializedName("target_account_name")
    private final String targetAccountName;

    public PageViewEvent(int pageId, boolean assistant, View bottomView,
                         int targetAccountId, String targetAccountName) {
        this.pageId = pageId;
        this.assistant = assistant;
        this.bottomView = bottomView;
        this.targetAccountId = targetAccountId;
        this.targetAccountName = targetAccountName;
    }

    public int getPageId() {
        return pageId;
    }

    public boolean isAssistant() {
        return assistant;
    }

    public View getBottomView() {
        return bottomView;
    }

    public int getTargetAccountId() {
        return targetAccountId;
    }

    public String getTargetAccountName() {
        return targetAccountName;
    }

    /**
     * The four getters below read the fields above one to one: getFragmentHash reads pageId,
     * getAnchorView reads bottomView, getAccountId reads targetAccountId and getAccountName reads
     * targetAccountName.
     */
    public int getFragmentHash() {
        return pageId;
    }

    public View getAnchorView() {
        return bottomView;
    }

    public int getAccountId() {
        return targetAccountId;
    }

    public String getAccountName() {
        return targetAccountName;
    }
}
