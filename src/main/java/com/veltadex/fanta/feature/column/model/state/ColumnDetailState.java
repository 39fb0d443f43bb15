/*
 * Paged question list for a column's detail page, holding the column detail, an unanswered-only
 * filter and a prompt flag. setColumnDetail sets the prompt flag from the first detail it
 * receives. markItemAnswered edits a loaded question in place. The free-trial and limited checks
 * read boolean flags of the detail and treat a missing detail or a null flag as false.
 */
package com.veltadex.fanta.feature.column.model.state;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.veltadex.a.o.model.Question;
import com.veltadex.api.network.model.Course;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.feature.column.controller.util.PromptHandHelper;

import java.util.List;

public class ColumnDetailState extends DataList<Question> {

    @SerializedName("column_detail")
    private Course columnDetail;

    /**
     * 过滤器参数, 隐藏已回答问题
     */
    @SerializedName("un_answered_filter")
    private Boolean unAnsweredFilter;

    @SerializedName("is_prompt_visible")
    private Boolean promptVisible;

    public void setColumnDetail(final Course columnDetail) {
        this.columnDetail = columnDetail;
        if (promptVisible == null) {
            // The flag is computed only while promptVisible is null. A later detail, or a value
            // restored from serialized state, leaves it alone.
            promptVisible = PromptHandHelper.shouldShowAllQuestion(columnDetail);
        }
    }

    public Course getColumnDetail() {
        return columnDetail;
    }

    public boolean markItemAnswered(final String questionId) {
        if (TextUtils.isEmpty(questionId)) return false;
        final List<Question> questions = getItems();
        if (ListUtils.isEmpty(questions)) return false;

        // Only the first question with a matching id is marked. The method returns false when the
        // id is empty, the list is empty or nothing matches.
        for (final Question aQuestion : questions) {
            if (questionId.equals(aQuestion.getId())) {
                aQuestion.setAnswered(true);
                return true;
            }
        }
        return false;
    }

    public Boolean getUnAnsweredFilter() {
        // Maps the stored filter to a request value: true becomes false, while false or null
        // becomes null. isUnAnsweredFilterSet below returns the raw flag instead.
        if (unAnsweredFilter != null && unAnsweredFilter)
            return false;
        else
            return null;
    }

    public void setUnAnsweredFilter(Boolean unAnsweredFilter) {
        this.unAnsweredFilter = unAnsweredFilter;
    }

    public boolean isUnAnsweredFilterSet() {
        return BooleanUtils.valueOrFalse(unAnsweredFilter);
    }

    public boolean isFreeTrialEnabled() {
        if (columnDetail != null) {
            // Free trial reads the detail's presenter flag, while isLimitedEnabled reads its guest
            // flag.
            return BooleanUtils.valueOrFalse(columnDetail.getIsPresenter());
        }
        return false;
    }

    public boolean isLimitedEnabled() {
        if (columnDetail != null) {
            return BooleanUtils.valueOrFalse(columnDetail.getIsGuest());
        }
        return false;
    }

    public boolean isFreeOrLimited() {
        return isFreeTrialEnabled() || isLimitedEnabled();
    }

    public boolean isPromptVisible() {
        return BooleanUtils.valueOrFalse(promptVisible);
    }

    public List<Question> getDataList() {
        return getItems();
    }

    public void setQuestions(List<Question> questions) {
        setItems(questions);
    }

    public boolean addQuestions(List<Question> questions) {
        return addItems(questions);
    }
}
