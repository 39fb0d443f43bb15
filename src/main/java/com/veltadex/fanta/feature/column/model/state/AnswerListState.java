/*
 * Holds the screen state for a question's answer list: the question, its column (Course), the
 * loaded answers, a fold-state array and coupon data, each field named for Gson by its key.
 * Loaders fill it through setQuestionAndColumn, setAnswers and appendAnswers. The apply methods
 * and replaceAnswer then patch single answers in place from incoming events and return true only
 * when they changed something. The like handler reads columnDetail to decide on the
 * presenter-liking mark, so the column should be set before like events arrive.
 */
package com.veltadex.fanta.feature.column.model.state;

import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.google.gson.annotations.SerializedName;
import com.veltadex.a.o.model.AnswerFull;
import com.veltadex.a.o.model.Membership;
import com.veltadex.a.o.model.QuestionDetail;
import com.veltadex.coupon.api.model.UserCoupon;
import com.veltadex.api.network.model.Course;
import com.veltadex.fanta.feature.column.model.event.AnswerIdEvent;
import com.veltadex.fanta.feature.column.model.event.ItemEvent;
import com.veltadex.fanta.feature.column.model.event.SelectionEvent;
import com.veltadex.fanta.feature.column.model.event.TextFlagEvent;

import java.util.ArrayList;
import java.util.List;

public final class AnswerListState {

    @SerializedName("question_detail")
    private QuestionDetail questionDetail;

    @SerializedName("column_detail")
    private Course columnDetail;

    @SerializedName("last_collapsing_status")
    private boolean lastCollapsingStatus;

    /**
     * Gson writes and reads this field only under the exact key "answer_List", capital L included.
     */
    @SerializedName("answer_List")
    private List<AnswerFull> answerList;

    /**
     * Created empty by the constructor and handed out by reference through
     * getUnfoldSparseBooleanArray, so callers change it directly.
     */
    @SerializedName("unfold_sparse_boolean_array")
    private SparseBooleanArray unfoldSparseBooleanArray;

    @SerializedName("account_self")
    private Membership accountSelf;

    //可用的优惠券列表
    @SerializedName("user_coupon_list")
    private List<UserCoupon> userCouponList;

    // 是否启用礼物券
    @SerializedName("enable_getting_coupon")
    private boolean enableGettingCoupon;

    /**
     * Starts with an empty, mutable answer list and fold array so setAnswers and appendAnswers can
     * add at once; every other field starts null or false.
     */
    public AnswerListState() {
        questionDetail = null;
        columnDetail = null;
        lastCollapsingStatus = false;
        answerList = new ArrayList<>();
        unfoldSparseBooleanArray = new SparseBooleanArray();
        accountSelf = null;
        userCouponList = null;
        enableGettingCoupon = false;
    }

    /**
     * Both are set together; columnDetail is what applyLikeEvent reads to decide the
     * presenter-liking mark.
     */
    public void setQuestionAndColumn(QuestionDetail questionDetail, Course columnDetail) {
        this.questionDetail = questionDetail;
        this.columnDetail = columnDetail;
    }

    public QuestionDetail getQuestionDetail() {
        return questionDetail;
    }

    public Course getColumnDetail() {
        return columnDetail;
    }

    public Membership getAccountSelf() {
        return accountSelf;
    }

    public void setAccountSelf(Membership accountSelf) {
        this.accountSelf = accountSelf;
    }

    public boolean getLastCollapsingStatus() {
        return lastCollapsingStatus;
    }

    public void setLastCollapsingStatus(boolean lastCollapsingStatus) {
        this.lastCollapsingStatus = lastCollapsingStatus;
    }

    /**
     * Replaces the contents but keeps the same list object, so a reference obtained earlier from
     * getAnswerList sees the new answers; null leaves the list empty.
     */
    public void setAnswers(List<AnswerFull> answers) {
        answerList.clear();
        if (answers != null) {
            answerList.addAll(answers);
        }
    }

    /**
     * Adds the next page after the existing answers with no de-duplication; null is ignored.
     */
    public void appendAnswers(List<AnswerFull> answers) {
        if (answers != null) {
            answerList.addAll(answers);
        }
    }

    public List<AnswerFull> getAnswerList() {
        return answerList;
    }

    public SparseBooleanArray getUnfoldSparseBooleanArray() {
        return unfoldSparseBooleanArray;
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
     * The event's text is the answer id and its flag means like (true) or unlike (false). Only the
     * first answer with that id is examined, and true comes back only when its supported state
     * actually flips. A like on an already supported answer, an unlike on an unsupported one, a
     * null event, an empty id or no match all return false.
     */
    public boolean applyLikeEvent(SelectionEvent e) {
        if (e == null) {
            return false;
        }
        final String answerId = e.getText();
        if (TextUtils.isEmpty(answerId)) {
            return false;
        }
        for (AnswerFull answer : answerList) {
            if (answerId.equals(answer.getId())) {
                // A null supported flag counts as not supported; the count goes from null to 1 or,
                // for example, from 3 to 4.
                if (e.getFlag()) {
                    if (answer.isSupported() == null || !answer.isSupported()) {
                        answer.setSupported(true);
                        if (answer.getSupportsCount() != null) {
                            answer.setSupportsCount(answer.getSupportsCount() + 1);
                        } else {
                            answer.setSupportsCount(1);
                        }
                        // The presenter-liking mark follows only when the column's isPresenter is
                        // true; a null column, a null flag or false leaves it untouched.
                        if (columnDetail != null && columnDetail.getIsPresenter() != null) {
                            if (columnDetail.getIsPresenter()) {
                                answer.setPresenterLiking(true);
                            }
                        }
                        return true;
                    }
                } else {
                    // The count never drops below 0: 3 becomes 2, while 0 or null becomes 0.
                    if (answer.isSupported() != null && answer.isSupported()) {
                        answer.setSupported(false);
                        if (answer.getSupportsCount() != null && answer.getSupportsCount() > 0) {
                            answer.setSupportsCount(answer.getSupportsCount() - 1);
                        } else {
                            answer.setSupportsCount(0);
                        }
                        if (columnDetail != null && columnDetail.getIsPresenter() != null) {
                            if (columnDetail.getIsPresenter()) {
                                answer.setPresenterLiking(false);
                            }
                        }
                        return true;
                    }
                }
                // The matching answer is already in the requested state, so the search stops and
                // false is reported.
                break;
            }
        }
        return false;
    }

    /**
     * Adds one to the comment count of the first answer whose id equals the event's answer id,
     * reading a null count as 0 so it becomes 1. Returns false for a null event, an empty id or no
     * match.
     */
    public boolean applyAnswerCountEvent(AnswerIdEvent e) {
        if (e == null) {
            return false;
        }
        final String answerId = e.getAnswerId();
        if (TextUtils.isEmpty(answerId)) {
            return false;
        }
        for (AnswerFull answer : answerList) {
            if (answerId.equals(answer.getId())) {
                if (answer.getCommentsCount() != null) {
                    answer.setCommentsCount(answer.getCommentsCount() + 1);
                } else {
                    answer.setCommentsCount(1);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Swaps the first entry whose id equals the event item's id for the event item itself, so the
     * position in the list is kept. An item with an empty id, or one with no match, leaves the
     * list alone and returns false.
     */
    public boolean replaceAnswer(ItemEvent e) {
        final AnswerFull answer = e.getItem();
        if (TextUtils.isEmpty(answer.getId())) {
            return false;
        }
        for (int i = 0; i < answerList.size(); i++) {
            if (answer.getId().equals(answerList.get(i).getId())) {
                answerList.set(i, answer);
                return true;
            }
        }
        return false;
    }

    /**
     * The event text is an account id, and its flag is written as that account's assistant state
     * in two places: on the question's author account and on the account of the first answer
     * written by that account, because the loop stops at the first match. Returns true if either
     * account was updated.
     */
    public boolean applyAnswerVisibilityEvent(TextFlagEvent e) {
        if (e == null) {
            return false;
        }
        boolean answerListChanged = false;
        final String answerId = e.getText();
        final boolean flag = e.getFlag();
        if (!TextUtils.isEmpty(answerId)) {
            if (this.questionDetail != null
                    && this.questionDetail.getAccount() != null
                    && answerId.equals(this.questionDetail.getAccount().getId())) {
                this.questionDetail.getAccount().setAssistant(flag);
                answerListChanged = true;
            }
            for (AnswerFull answer : answerList) {
                if (answer.getAccount() != null && answerId.equals(answer.getAccount().getId())) {
                    answer.getAccount().setAssistant(flag);
                    answerListChanged = true;
                    break;
                }
            }
        }
        return answerListChanged;
    }

    /**
     * Empties the answer list and fold array before dropping them, so any reference a caller got
     * from the getters is left empty too; afterwards both fields are null.
     */
    public void clear() {
        questionDetail = null;
        columnDetail = null;
        lastCollapsingStatus = false;
        if (answerList != null) {
            answerList.clear();
            answerList = null;
        }
        if (unfoldSparseBooleanArray != null) {
            unfoldSparseBooleanArray.clear();
            unfoldSparseBooleanArray = null;
        }
        userCouponList = null;
        enableGettingCoupon = false;
    }

}
