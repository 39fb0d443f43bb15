/*
 * Paged list of Post items shown under one question, with the question detail, the class detail,
 * collapse state and coupon data kept alongside. Each mutator looks up a post by id in the
 * inherited items list and changes it in place. They return true only when something changed, so
 * the caller can decide whether to refresh. clear resets the fields declared here, including
 * dropping the unfold array.
 */
package com.veltadex.fanta.feature.smallclass.comment;

import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.google.gson.annotations.SerializedName;
import com.veltadex.coupon.api.model.UserCoupon;
import com.veltadex.api.model.Course2;
import com.veltadex.api.model.Post;
import com.veltadex.api.model.QuestionDetail;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.feature.smallclass.model2.CollapseEvent;
import com.veltadex.fanta.feature.smallclass.model2.FilterComment;
import com.veltadex.fanta.feature.smallclass.model2.ItemWrapper;

import java.util.List;

/**
 * @description: 专栏-问题列表-模型
 */

public final class ClassQuestionListModel extends DataList<Post> {

    /**
     * 问题详情
     */
    @SerializedName("question_detail")
    private QuestionDetail questionDetail = null;

    /**
     * 专栏详情
     */
    @SerializedName("column_detail")
    private Course2 columnDetail = null;

    @SerializedName("last_collapsing_status")
    private boolean lastCollapsingStatus = false;

    /**
     * Created eagerly, so it is non-null until clear runs. clear sets it to null, so callers must
     * null-check it after clearing.
     */
    @SerializedName("unfold_sparse_boolean_array")
    private SparseBooleanArray unfoldSparseBooleanArray = new SparseBooleanArray();

    @SerializedName("user_coupon_list")
    private List<UserCoupon> userCouponList = null;

    @SerializedName("enable_getting_coupon")
    private boolean enableGettingCoupon = false;

    public void setQuestionDetail(QuestionDetail questionDetail) {
        this.questionDetail = questionDetail;
    }

    public QuestionDetail getQuestionDetail() {
        return questionDetail;
    }

    public void setColumnDetail(Course2 columnDetail) {
        this.columnDetail = columnDetail;
    }

    public Course2 getColumnDetail() {
        return columnDetail;
    }

    public void setLastCollapsingStatus(boolean lastCollapsingStatus) {
        this.lastCollapsingStatus = lastCollapsingStatus;
    }

    public boolean getLastCollapsingStatus() {
        return lastCollapsingStatus;
    }

    public SparseBooleanArray getUnfoldSparseBooleanArray() {
        return unfoldSparseBooleanArray;
    }

    public void setUserCouponList(List<UserCoupon> userCouponList) {
        this.userCouponList = userCouponList;
    }
    public List<UserCoupon> getUserCouponList() {
        return userCouponList;
    }
    public void setEnableGettingCoupon(boolean enableGettingCoupon) {
        this.enableGettingCoupon = enableGettingCoupon;
    }
    public boolean getEnableGettingCoupon() {
        return enableGettingCoupon;
    }

    /**
     * 用新数据替换列表中 ID 相同的条目
     */
    public boolean replaceQuestion(ItemWrapper wrapper) {
        // Expects a non-null wrapper holding a non-null post; a post with an empty id cannot be
        // matched and returns false.
        Post question = wrapper.getItem();
        String questionId = question.getId();
        if (TextUtils.isEmpty(questionId)) {
            return false;
        }

        // Only the first post with the same id is replaced. An index loop is used because the
        // replacement is done by position with set.
        int itemCount = items.size();
        for (int i = 0; i < itemCount; i++) {
            Post item = items.get(i);
            String targetId = item.getId();
            if (questionId.equals(targetId)) {
                items.set(i, question);
                return true;
            }
        }

        return false;
    }

    /**
     * Adds one to the comments count of the first post whose id equals the filter id. A null count
     * is treated as zero, so null becomes 1 and 4 becomes 5.
     */
    public boolean incrementVoteCount(FilterComment filterComment) {
        if (filterComment == null) {
            return false;
        }
        String filterId = filterComment.getFilterId();
        if (TextUtils.isEmpty(filterId)) {
            return false;
        }

        for (Post question : items) {
            String questionId = question.getId();
            if (filterId.equals(questionId)) {
                int commentCount = IntUtils.valueOrZero(question.getCommentsCount());
                question.setCommentsCount(IntUtils.valueOrZero(commentCount + 1));
                return true;
            }
        }

        return false;
    }

    /**
     * Applies a like or an unlike from the event to the first post whose id matches the target id.
     * It returns true only when the liked state actually flips, so repeating the same event
     * changes nothing and returns false.
     */
    public boolean toggleCollapse(CollapseEvent event) {
        if (event == null) {
            return false;
        }
        String targetId = event.getTargetId();
        if (TextUtils.isEmpty(targetId)) {
            return false;
        }

        for (Post question : items) {
            String questionId = question.getId();
            if (targetId.equals(questionId)) {
                if (event.isLiked()) {
                    boolean isLiked = BooleanUtils.valueOrFalse(question.getLiked());
                    if (!isLiked) {
                        question.setLiked(true);
                        question.setLikingsCount(IntUtils.valueOrZero(question.getLikingsCount()) + 1);
                        return true;
                    }
                } else {
                    boolean isLiked = BooleanUtils.valueOrFalse(question.getLiked());
                    if (isLiked) {
                        question.setLiked(false);
                        // The count is only lowered when it is above zero, so an unlike never
                        // makes it negative; a null or zero count is left as is.
                        if (IntUtils.valueOrZero(question.getLikingsCount()) > 0) {
                            question.setLikingsCount(IntUtils.valueOrZero(question.getLikingsCount()) - 1);
                        }
                        return true;
                    }
                }
                return false;
            }
        }

        return false;
    }

    @Override
    public void clear() {
        questionDetail = null;
        columnDetail = null;
        lastCollapsingStatus = false;
        // The array is emptied before the reference is dropped, so a caller still holding it from
        // getUnfoldSparseBooleanArray sees it empty.
        if (unfoldSparseBooleanArray != null) {
            unfoldSparseBooleanArray.clear();
            unfoldSparseBooleanArray = null;
        }
        userCouponList = null;
        enableGettingCoupon = false;
    }

    public List<Post> getQuestions() {
        return getItems();
    }

    public List<Post> getAnswers() {
        return getItems();
    }

    /**
     * Sets the same inherited list that both getQuestions and getAnswers return.
     */
    public void setQuestions(List<Post> answers) {
        setItems(answers);
    }

    public boolean appendQuestions(List<Post> answers) {
        return addItems(answers);
    }
}
