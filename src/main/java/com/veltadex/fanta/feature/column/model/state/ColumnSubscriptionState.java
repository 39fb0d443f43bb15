/*
 * Paged reply-info list for a column's subscription view, carrying the column detail, the viewer's
 * membership and a total count. The total count is set separately from the loaded items. clear()
 * resets the DataList part and returns all three fields to their initial null and zero values.
 */
package com.veltadex.fanta.feature.column.model.state;

import com.google.gson.annotations.SerializedName;
import com.veltadex.a.o.model.Membership;
import com.veltadex.a.o.model.ReplyInfo;
import com.veltadex.api.network.model.Course;
import com.veltadex.fanta.common.model.paging.DataList;

public final class ColumnSubscriptionState extends DataList<ReplyInfo> {

    @SerializedName("column_detail")
    private Course columnDetail = null;

    @SerializedName("account_self")
    private Membership accountSelf = null;

    @SerializedName("total_count")
    private int totalCount = 0;

    public Course getColumnDetail() {
        return columnDetail;
    }

    public void setColumnDetail(final Course columnDetail) {
        this.columnDetail = columnDetail;
    }

    public Membership getAccountSelf() {
        return accountSelf;
    }

    public void setAccountSelf(final Membership accountSelf) {
        this.accountSelf = accountSelf;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(final int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public void clear() {
        super.clear();
        columnDetail = null;
        accountSelf = null;
        totalCount = 0;
    }

}
