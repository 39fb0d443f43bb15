/*
 * Paged list of Question items that also carries a title and total count from JSON. It updates
 * items in place, either copying a QuestionDetail's state onto the matching question or marking a
 * question's answer as liked by id, and each call returns whether anything changed.
 */
package com.veltadex.fanta.feature.discoverypeople.model.list;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.model6.QuestionDetail;
import com.veltadex.api.model6.Question;
import com.veltadex.api.model6.VoiceAnswerDetail;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.paging.DataList;

import java.util.List;

public final class BoardList extends DataList<Question> {

    /**
     * 标题
     */
    @SerializedName("title")
    private String title = null;

    /**
     * 总数
     */
    @SerializedName("total_count")
    private int totalCount = 0;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public boolean updateFromAccount(final QuestionDetail account) {
        boolean updated = false;
        if (account != null) {
            List<Question> items = getItems();
            if (!ListUtils.isEmpty(items)) {
                for (Question question : items) {
                    // Null questions and null ids are skipped, which also keeps the equals call
                    // below from failing.
                    if (question == null || question.getId() == null) {
                        continue;
                    }
					// Only the first question with the account's id gets its type, free flags,
					// answer and listening count replaced; the break leaves later duplicates
					// untouched.
					if (question.getId().equals(account.getId())) {
						question.setType(account.getType());
						question.setIsFree(account.getIsFree());
						question.setFreeType(account.getFreeType());
						question.setAnswer(account.getAnswer());
						question.setListeningsCount(account.getListeningsCount());
						updated = true;
						break;
					}
                }
            }
        }
        return updated;
    }

    public boolean markFollowedById(String answerId) {
        // A null or empty id returns false without searching.
        return !TextUtils.isEmpty(answerId) && findAndMark(getItems(), answerId);
    }

    /**
     * 按 id 查找 Question 并标记
     */
    private boolean findAndMark(List<Question> questions, @NonNull String answerId) {
        if (!ListUtils.isEmpty(questions)) {
            for (final Question question : questions) {
                // Stops at the first match and returns what markAsFollowed reports, even if later
                // items share the id.
                if (question != null && answerId.equals(question.getId())) {
                    return markAsFollowed(question);
                }
            }
        }
        return false;
    }

    private boolean markAsFollowed(@NonNull Question question) {
        final VoiceAnswerDetail answer = question.getAnswer();
        if (answer != null) {
            // Sets liked and adds one to the likings count, treating null as zero, so 4 becomes 5
            // and null becomes 1; a question without an answer returns false.
            answer.setLiked(true);
            answer.setLikingsCount(IntUtils.valueOrZero(answer.getLikingsCount()) + 1);
            return true;
        } else {
            return false;
        }
    }


    @Override
    public void clear() {
        super.clear();
        title = null;
        totalCount = 0;
    }
}
