/*
 * Paged catalogue of QuestionSummary items for one class, plus the class id, a ReferrerTracker,
 * the class detail and an unanswered-only filter flag, all mapped by Gson. markItemAnswered walks
 * the loaded items and flips one entry's answered flag in place. The access checks are derived
 * from the stored class detail, so they can only return true after setColumnDetail has been given
 * a detail. The question accessors pass straight through to the inherited DataList list methods.
 */
package com.veltadex.fanta.feature.smallclass.comment;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.model.Course2;
import com.veltadex.api.model.QuestionSummary;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;

import java.util.List;

/**
 * @description: 专栏-目录-模型
 */

public final class ClassCatalogModel extends DataList<QuestionSummary> {

    /**
     * class_id : 专栏 ID
     */

    @SerializedName("class_id")
    private String classId;

    @SerializedName("sa_app_view_screen_helper")
    private ReferrerTracker viewScreenHelper;

    /**
     * 专栏详情
     */
    @SerializedName("column_detail")
    private Course2 columnDetail;

    /**
     * 只看未回答
     */
    @SerializedName("un_answered_filter")
    private Boolean unAnsweredFilter;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public ReferrerTracker getViewScreenHelper() {
        return viewScreenHelper;
    }

    public void setViewScreenHelper(ReferrerTracker viewScreenHelper) {
        this.viewScreenHelper = viewScreenHelper;
    }

    public void setColumnDetail(Course2 columnDetail) {
        this.columnDetail = columnDetail;
    }

    /**
     * Returns true only when an item with a matching id was found and marked. An empty id, an
     * empty or absent list, or no match returns false. Only the first match is changed, so any
     * later items with the same id stay untouched.
     */
    public boolean markItemAnswered(String itemId) {
        if (TextUtils.isEmpty(itemId)) {
            return false;
        }
        List<QuestionSummary> items = getItems();
        if (ListUtils.isEmpty(items)) {
            return false;
        }
        for (QuestionSummary summary : items) {
            if (itemId.equals(summary.getId())) {
                summary.setAnswered(true);
                return true;
            }
        }
        return false;
    }

    public Boolean getUnAnsweredFilter() {
        return unAnsweredFilter != null && unAnsweredFilter ? false : null;
    }

    public void setUnAnsweredFilter(Boolean unAnsweredFilter) {
        this.unAnsweredFilter = unAnsweredFilter;
    }

    /**
     * A null flag counts as off, so this is true only when the stored value is Boolean.TRUE.
     */
    public boolean hasUnAnsweredFilter() {
        return BooleanUtils.valueOrFalse(unAnsweredFilter);
    }

    /**
     * Reads the detail's presenter flag. With no detail set, or a null flag, the result is false.
     */
    public boolean isColumnPurchased() {
        return columnDetail != null && BooleanUtils.valueOrFalse(columnDetail.getIsPresenter());
    }

    public boolean isColumnFree() {
        return columnDetail != null && BooleanUtils.valueOrFalse(columnDetail.getIsGuest());
    }

    /**
     * True when either check holds; for example, a presenter flag of false and a guest flag of
     * true gives true.
     */
    public boolean isColumnAccessible() {
        return isColumnPurchased() || isColumnFree();
    }

    public List<QuestionSummary> getQuestions() {
        return getItems();
    }

    public void setQuestions(List<QuestionSummary> questions) {
        setItems(questions);
    }

    public boolean addQuestions(List<QuestionSummary> questions) {
        return addItems(questions);
    }
}
