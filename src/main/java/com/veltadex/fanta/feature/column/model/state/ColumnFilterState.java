/*
 * Paged state for a column's feed with a type filter: the DataList items plus the column, the
 * viewer's membership, a total count, the selected filter and a one-time prompt flag. FILTER_KEYS
 * and FILTER_LABELS are parallel arrays, so the label at index i names the key at index i. The
 * filter starts on the first key but with no selected value, so getFilterLabel returns null until
 * setSelectedFilterValue is called. The first setColumnDetail call fixes the prompt flag.
 */
package com.veltadex.fanta.feature.column.model.state;

import android.util.SparseBooleanArray;

import com.google.gson.annotations.SerializedName;
import com.veltadex.a.o.model.FeedActivity;
import com.veltadex.a.o.model.Membership;
import com.veltadex.api.network.model.Course;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.feature.column.controller.util.PromptHandHelper;

import java.util.List;

public final class ColumnFilterState extends DataList<FeedActivity> {

    // 筛选键
    public static final String[] FILTER_KEYS = {"all", "article", "forward"};

    // 筛选名
    public static final String[] FILTER_LABELS = {"全部", "文章", "推荐"};

    @SerializedName("account_self")
    private Membership accountSelf;

    @SerializedName("column_id")
    private String columnId;

    @SerializedName("column_detail")
    private Course columnDetail;

    @SerializedName("total_count")
    private int totalCount;

    @SerializedName("selected_filter_key")
    private String selectedFilterKey;

    @SerializedName("selected_filter_value")
    private String selectedFilterValue;

    @SerializedName("unfold_sparse_boolean_array")
    private final SparseBooleanArray unfoldSparseBooleanArray = new SparseBooleanArray();

    /**
     * Boxed so that null can mean not yet decided; setColumnDetail fills it once.
     */
    @SerializedName("is_prompt_visible")
    private Boolean promptVisible;

    public ColumnFilterState() {
        super();
        selectedFilterKey = FILTER_KEYS[0];
    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public Course getColumnDetail() {
        return columnDetail;
    }

    /**
     * Only a call made while promptVisible is still null decides the prompt, using
     * PromptHandHelper.shouldShowPresenterFeed on the column given then. Once the flag is
     * non-null, later calls replace the column but keep the prompt value.
     */
    public void setColumnDetail(Course columnDetail) {
        this.columnDetail = columnDetail;
        if (promptVisible == null) {
            // 初始化提示
            promptVisible = PromptHandHelper.shouldShowPresenterFeed(columnDetail);
        }
    }

    public Membership getAccountSelf() {
        return accountSelf;
    }

    public void setAccountSelf(Membership accountSelf) {
        this.accountSelf = accountSelf;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getSelectedFilterKey() {
        return selectedFilterKey;
    }

    public void setSelectedFilterKey(String selectedFilterKey) {
        this.selectedFilterKey = selectedFilterKey;
    }

    public String getSelectedFilterValue() {
        return selectedFilterValue;
    }

    public void setSelectedFilterValue(String value) {
        this.selectedFilterValue = value;
    }

    /**
     * Before setColumnDetail has run, the flag is null and goes to BooleanUtils.valueOrFalse as
     * null, not unboxed.
     */
    public boolean isPromptVisible() {
        return BooleanUtils.valueOrFalse(promptVisible);
    }

    public SparseBooleanArray getUnfoldSparseBooleanArray() {
        return unfoldSparseBooleanArray;
    }

    public List<FeedActivity> getActivities() {
        return getItems();
    }

    public void setFeedItems(List<FeedActivity> items) {
        setItems(items);
    }

    public boolean addFeedItems(List<FeedActivity> items) {
        return addItems(items);
    }

    /**
     * These aliases return the selected key and the selected value; the value set through
     * setSelectedFilterValue serves as the label.
     */
    public String getFilterKey() {
        return getSelectedFilterKey();
    }

    public String getFilterLabel() {
        return getSelectedFilterValue();
    }
}
