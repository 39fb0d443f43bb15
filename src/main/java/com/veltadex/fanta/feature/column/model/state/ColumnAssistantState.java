/*
 * Paged community-activity list for a column's assistant page, extending DataList with the column
 * id, its detail, the assistant members and a prompt flag. setColumnDetail stores the detail and,
 * while the flag is still null, computes the prompt flag from it. getAvatarList combines the
 * detail's owner with the assistants into a row of at most five accounts.
 */
package com.veltadex.fanta.feature.column.model.state;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.network.model.ColumnMember;
import com.veltadex.api.network.model.CommunityActivity;
import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.UserAccount;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.feature.column.controller.util.PromptHandHelper;

import java.util.ArrayList;
import java.util.List;

public final class ColumnAssistantState extends DataList<CommunityActivity> {

    @SerializedName("column_id")
    private String columnId;

    @SerializedName("column_detail")
    private Course columnDetail;

    @SerializedName("assistant_list")
    private List<ColumnMember> assistantList;

    @SerializedName("is_prompt_visible")
    private Boolean promptVisible;

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(final String columnId) {
        this.columnId = columnId;
    }

    public Course getColumnDetail() {
        return columnDetail;
    }

    public void setColumnDetail(final Course columnDetail) {
        this.columnDetail = columnDetail;
        if (promptVisible == null) {
            // Once promptVisible holds a value, whether computed here or restored from serialized
            // state, later details leave it unchanged.
            promptVisible = PromptHandHelper.shouldShowCommunityFeed(columnDetail);
        }
    }

    public void setAssistantList(List<ColumnMember> assistantList) {
        this.assistantList = assistantList;
    }

    public List<UserAccount> getAvatarList() {
        List<UserAccount> accountList = new ArrayList<>();
        // Requires columnDetail to be set. The owner account, when present, takes the first slot.
        UserAccount user = columnDetail.getAccount();
        if (user != null) {
            accountList.add(user);
        }
        if (!ListUtils.isEmpty(assistantList)) {
            // The size check runs before each member, so the row holds the owner plus up to four
            // assistants, or five assistants when there is no owner. Null members and members
            // without an account are skipped but still use up their index.
            for (int i = 0; i < assistantList.size() && accountList.size() < 5; i++) {
                ColumnMember member = assistantList.get(i);
                if (member != null) {
                    user = member.getAccount();
                    if (user != null) {
                        accountList.add(user);
                    }
                }
            }
        }
        return accountList;
    }

    public boolean isCourse() {
        return columnDetail != null && "course".equals(columnDetail.getType());
    }

    public boolean isNotFemaleColumn() {
        if (columnDetail != null) {
            // A detail whose presenter gender is anything other than exactly "female", including
            // null, counts as not female, and so does a missing detail.
            return !"female".equals(columnDetail.getPresenterGender());
        }
        return true;
    }

    public String getOwnerId() {
        if (columnDetail == null) return null;
        UserAccount user = columnDetail.getAccount();
        if (user == null) return null;
        // Returns the owner account's getAvatar value, or null when the detail or its account is
        // missing.
        return user.getAvatar();
    }

    public boolean isPromptVisible() {
        return BooleanUtils.valueOrFalse(promptVisible);
    }

    public List<CommunityActivity> getDataList() {
        return getItems();
    }

    public void setPosts(List<CommunityActivity> posts) {
        setItems(posts);
    }

    public boolean addPosts(List<CommunityActivity> posts) {
        return addItems(posts);
    }
}
