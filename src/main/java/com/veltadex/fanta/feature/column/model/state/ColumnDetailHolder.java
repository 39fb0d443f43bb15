/*
 * Paged list of column members, extending DataList, that also carries the column's detail.
 * getMembers returns the DataList items, and the detail is stored and read back as given.
 */
package com.veltadex.fanta.feature.column.model.state;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.network.model.ColumnMember;
import com.veltadex.api.network.model.Course;
import com.veltadex.fanta.common.model.paging.DataList;

import java.util.List;

public class ColumnDetailHolder extends DataList<ColumnMember> {

    @SerializedName("column_detail")
    private Course columnDetail;

    public void setColumnDetail(final Course columnDetail) {
        this.columnDetail = columnDetail;
    }

    public Course getColumnDetail() {
        return columnDetail;
    }

    public List<ColumnMember> getMembers() {
        return getItems();
    }
}
