/*
 * Paged state for a column's activity feed, with the item list kept in DataList and reached
 * through getItems, setItems and addItems. Alongside it sit the column, a short avatar row of the
 * presenter and assistants, coupon data and a fold-state array. setColumnDetail has to be called
 * before buildAssistantList, because the row starts with the column's own account. Without a
 * column or presenter, the row is left as it was.
 */
package com.veltadex.fanta.feature.column.model.state;

import android.util.SparseBooleanArray;

import com.google.gson.annotations.SerializedName;
import com.veltadex.a.o.model.Activity2;
import com.veltadex.coupon.api.model.UserCoupon;
import com.veltadex.api.network.model.ColumnMember;
import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.UserAccount;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.paging.DataList;

import java.util.ArrayList;
import java.util.List;

public final class ColumnAssistantState2 extends DataList<Activity2> {

    @SerializedName("column_id")
    private String columnId;

    @SerializedName("column_detail")
    private Course columnDetail;

    /**
     * Stays null until buildAssistantList succeeds once; after that it holds the presenter first
     * and at most five accounts in all.
     */
    @SerializedName("assistant_account_list")
    private List<UserAccount> assistantAccountList;

    @SerializedName("user_coupon_list")
    private List<UserCoupon> userCouponList;

    // 是否启用礼物券
    @SerializedName("enable_getting_coupon")
    private boolean enableGettingCoupon;

    /**
     * Final and created in the constructor, so every caller of getUnfoldSparseBooleanArray shares
     * the same array.
     */
    @SerializedName("unfold_sparse_boolean_array")
    private final SparseBooleanArray unfoldSparseBooleanArray;

    public ColumnAssistantState2() {
        super();
        unfoldSparseBooleanArray = new SparseBooleanArray();
    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public void setColumnDetail(Course columnDetail) {
        this.columnDetail = columnDetail;
    }

    public Course getColumnDetail() {
        return columnDetail;
    }

    /**
     * Rebuilds the row in the same list object: the presenter first, then member accounts in order
     * until there are five entries. Null members and members without an account are skipped
     * without using a slot. With eight members where the second has no account, the row becomes
     * the presenter plus members 1, 3, 4 and 5. Accounts are not checked against the presenter for
     * duplicates.
     */
    public void buildAssistantList(List<ColumnMember> columnMemberList) {
        if (columnDetail == null) {
            return;
        }
        UserAccount presenter = columnDetail.getAccount();
        if (presenter == null) {
            return;
        }
        if (assistantAccountList == null) {
            assistantAccountList = new ArrayList<>();
        } else {
            assistantAccountList.clear();
        }
        assistantAccountList.add(presenter);
        if (!ListUtils.isEmpty(columnMemberList)) {
            // 主讲排在首位，总数最多 5 个
            for (int i = 0; i < columnMemberList.size() && assistantAccountList.size() < 5; i++) {
                ColumnMember columnMember = columnMemberList.get(i);
                if (columnMember != null) {
                    UserAccount assistant = columnMember.getAccount();
                    if (assistant != null) {
                        assistantAccountList.add(assistant);
                    }
                }
            }
        }
    }

    public List<UserAccount> getAssistantAccountList() {
        return assistantAccountList;
    }

    public List<UserCoupon> getUserCouponList() {
        return userCouponList;
    }

    public void setUserCouponList(List<UserCoupon> userCouponList) {
        this.userCouponList = userCouponList;
    }

    public boolean getEnableGettingCoupon() {
        return enableGettingCoupon;
    }

    public void setEnableGettingCoupon(boolean enableGettingCoupon) {
        this.enableGettingCoupon = enableGettingCoupon;
    }

    /**
     * Compares the column type exactly with "course"; a null column or a null type gives false.
     */
    public boolean isCourse() {
        return columnDetail != null && "course".equals(columnDetail.getType());
    }

    public SparseBooleanArray getUnfoldSparseBooleanArray() {
        return unfoldSparseBooleanArray;
    }

    /**
     * These three methods expose DataList's item list under feed-specific names and add no logic
     * of their own.
     */
    public List<Activity2> getActivities() {
        return getItems();
    }

    public void setSamples(List<Activity2> samples) {
        setItems(samples);
    }

    public boolean addSamples(List<Activity2> samples) {
        return addItems(samples);
    }
}
