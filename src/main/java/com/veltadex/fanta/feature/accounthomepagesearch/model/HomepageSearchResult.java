/*
 * Adds two fields to a paged list of QuestionInfo: the keyword of the search, and a separate list
 * of ReplyItem results. Gson fills both fields from the JSON keys named in SerializedName. Two
 * methods patch loaded items in place and report whether a match was found. updateAnswer copies
 * answer fields from a QuestionDetail onto the item with the same id. increaseCountFor marks the
 * matching item's answer as liked and adds one to its like count. clear resets both extra fields
 * along with the inherited list.
 */
package com.veltadex.fanta.feature.accounthomepagesearch.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.model6.QuestionDetail;
import com.veltadex.api.model6.QuestionInfo;
import com.veltadex.api.model6.ReplyItem;
import com.veltadex.api.model6.VoiceAnswerDetail;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.paging.DataList;

import java.util.List;

/**
 * 搜索相关的数据
 */
public final class HomepageSearchResult extends DataList<QuestionInfo> {

    /**
     * 当次搜索的关键词
     */
    @SerializedName(value = "key_word")
    private String keyWord = null;

    /**
     * 搜索结果
     */
    @SerializedName(value = "question_search_list")
    private List<ReplyItem> questionSearchList = null;


    public String getKeyWord() {
        return this.keyWord;
    }

    public void setKeyWord(final String keyWord) {
        this.keyWord = keyWord;
    }

    public List<ReplyItem> getQuestionSearchList() {
        return this.questionSearchList;
    }

    public void setQuestionSearchList(final List<ReplyItem> questionSearchList) {
        this.questionSearchList = questionSearchList;
    }

    /**
     * Stops at the first non-null item whose id equals the detail's id and copies six fields onto
     * it. Items with a null id are skipped, so a detail with a null id never matches and false is
     * returned.
     */
    private boolean updateFromAnswer(final List<QuestionInfo> answers, @NonNull final QuestionDetail answerDetail) {
        if (ListUtils.isEmpty(answers)) {
            return false;
        }
        for (final QuestionInfo answer : answers) {
            if (answer == null) {
                continue;
            }
            if (answer.getId() == null || !answer.getId().equals(answerDetail.getId())) {
                continue;
            }
            answer.setType(answerDetail.getType());
            answer.setIsFree(answerDetail.getIsFree());
            answer.setFreeType(answerDetail.getFreeType());
            answer.setAnswer(answerDetail.getAnswer());
            answer.setRemainingSeconds(answerDetail.getRemainingSeconds());
            answer.setListeningsCount(answerDetail.getListeningsCount());
            return true;
        }
        return false;
    }

    public boolean updateAnswer(final QuestionDetail answerDetail) {
        // A null detail returns false without scanning the list.
        return (answerDetail != null) && updateFromAnswer(getItems(), answerDetail);
    }

    private boolean increaseAnswerCount(@NonNull final QuestionInfo question) {
        // Returns false when the matched question has no answer, so nothing is marked liked.
        final VoiceAnswerDetail answer = question.getAnswer();
        if (answer != null) {
            answer.setLiked(true);
            // The stored count goes through IntUtils.valueOrZero before one is added, so a stored
            // 4 becomes 5.
            final int oldLikeCount = IntUtils.valueOrZero(answer.getLikingsCount());
            final int newLikeCount = oldLikeCount + 1;
            answer.setLikingsCount(newLikeCount);
            return true;
        }
        return false;
    }

    private boolean increaseCountByKey(final List<QuestionInfo> answers, @NonNull final String key) {
        if (ListUtils.isEmpty(answers)) {
            return false;
        }
        for (final QuestionInfo answer : answers) {
            if (answer == null) {
                continue;
            }
            // The comparison is called on the key, so an item with a null id simply fails to
            // match. The scan stops at the first match even when that item has no answer.
            if (key.equals(answer.getId())) {
                return increaseAnswerCount(answer);
            }
        }
        return false;
    }

    public boolean increaseCountFor(final String key) {
        // A null or empty key returns false before the list is scanned.
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        return increaseCountByKey(getItems(), key);
    }

    @Override
    public void clear() {
        super.clear();
        this.keyWord = null;
        if (this.questionSearchList != null) {
            // This empties the list object itself, not just this reference, so any other holder of
            // the list given to setQuestionSearchList also sees it emptied.
            this.questionSearchList.clear();
            this.questionSearchList = null;
        }
    }

}
