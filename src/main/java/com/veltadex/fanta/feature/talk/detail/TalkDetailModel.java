/*
 * Holds the state of one talk detail page: the talk, three display flags and two question lists,
 * digest and full. The SerializedName keys give each field its JSON name for Gson. The model owns
 * both lists: setters replace their contents by copying, add methods append, and getters return
 * the live lists. incrementQuestionCount and markQuestionAnswered look up a question id in both
 * lists and update the first match in each.
 */
package com.veltadex.fanta.feature.talk.detail;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.model6.Column;
import com.veltadex.api.model6.Listening;

import java.util.ArrayList;
import java.util.List;

public final class TalkDetailModel {

    @SerializedName(value = "play_continuously")
    private boolean playContinuously = false;

    @SerializedName(value = "is_digest")
    private boolean digest = false;

    @SerializedName(value = "show_view_latest_talk_question_item")
    private boolean showLatestQuestionItem = false;

    @SerializedName(value = "talk_detail")
    private Column talkDetail = null;

    /**
     * Starts as an empty list, and callers that modify the list returned by the getter change the
     * model directly.
     */
    @SerializedName(value = "digest_talk_question_list")
    private final List<Listening> digestQuestions = new ArrayList<Listening>();

    @SerializedName(value = "talk_question_list")
    private final List<Listening> talkQuestions = new ArrayList<Listening>();

    public void setTalkDetail(Column talkDetail) {
        this.talkDetail = talkDetail;
    }

    public Column getTalkDetail() {
        return this.talkDetail;
    }

    public void setPlayContinuously(boolean playContinuously) {
        this.playContinuously = playContinuously;
    }

    public boolean isPlayContinuously() {
        return this.playContinuously;
    }

    public void setDigest(boolean digest) {
        this.digest = digest;
    }

    public boolean isDigest() {
        return this.digest;
    }

    public void setShowLatestQuestionItem(boolean showLatestQuestionItem) {
        this.showLatestQuestionItem = showLatestQuestionItem;
    }

    public boolean isShowLatestQuestionItem() {
        return this.showLatestQuestionItem;
    }

    /**
     * Copies the elements instead of keeping the caller's list, and null just empties it; for
     * example, setting [a, b] and then adding [c] gives [a, b, c].
     */
    public void setDigestQuestions(List<Listening> digestQuestions) {
        this.digestQuestions.clear();
        if (digestQuestions != null) {
            this.digestQuestions.addAll(digestQuestions);
        }
    }

    public void addDigestQuestions(List<Listening> digestQuestions) {
        if (digestQuestions != null) {
            this.digestQuestions.addAll(digestQuestions);
        }
    }

    public List<Listening> getDigestQuestions() {
        return this.digestQuestions;
    }

    public void setTalkQuestions(List<Listening> talkQuestions) {
        this.talkQuestions.clear();
        if (talkQuestions != null) {
            this.talkQuestions.addAll(talkQuestions);
        }
    }

    public void addTalkQuestions(List<Listening> talkQuestions) {
        if (talkQuestions != null) {
            this.talkQuestions.addAll(talkQuestions);
        }
    }

    public List<Listening> getTalkQuestions() {
        return this.talkQuestions;
    }

    /**
     * 增加某个问题的收听计数（两个列表都会更新）
     */
    public boolean incrementQuestionCount(String questionId) {
        boolean updated = false;
        // Empty or null ids are ignored and return false. Each list is searched into its own
        // variable before the results are combined, so a question found in the digest list is
        // still updated in the full list; a direct a || b would skip the second search.
        if (!TextUtils.isEmpty(questionId)) {
            boolean inDigest = incrementMatchingQuestion(digestQuestions, questionId);
            boolean inTalk = incrementMatchingQuestion(talkQuestions, questionId);
            updated = inDigest || inTalk;
        }
        return updated;
    }

    private boolean incrementMatchingQuestion(List<Listening> listeningList, String questionId) {
        boolean updated = false;
        // Stops at the first Listening whose id equals questionId, so later duplicates in the same
        // list are left unchanged; a Listening with a null id just does not match.
        for (int i = 0; i < listeningList.size(); i++) {
            Listening listening = listeningList.get(i);
            if (questionId.equals(listening.getId())) {
                incrementCount(listening);
                updated = true;
                break;
            }
        }
        return updated;
    }

    private void incrementCount(Listening listening) {
        Integer listeningsCount = listening.getListeningsCount();
        // A null count counts as zero: null becomes 1, and 4 becomes 5.
        listening.setListeningsCount(listeningsCount != null ? listeningsCount + 1 : 1);
    }

    /**
     * 标记某个问题已被回复（两个列表都会更新）
     */
    public boolean markQuestionAnswered(String questionId) {
        boolean updated = false;
        if (!TextUtils.isEmpty(questionId)) {
            // Uses the same two-list pass as incrementQuestionCount and returns true if either
            // list held the id.
            boolean inDigest = markMatchingQuestion(digestQuestions, questionId);
            boolean inTalk = markMatchingQuestion(talkQuestions, questionId);
            updated = inDigest || inTalk;
        }
        return updated;
    }

    private boolean markMatchingQuestion(List<Listening> listeningList, String questionId) {
        boolean updated = false;
        for (int i = 0; i < listeningList.size(); i++) {
            Listening listening = listeningList.get(i);
            if (questionId.equals(listening.getId())) {
                markAnswered(listening);
                updated = true;
                break;
            }
        }
        return updated;
    }

    private void markAnswered(Listening listening) {
        // A matching question with no answer is left untouched but is still reported as updated.
        // Otherwise the answer is marked answered and its own listening count goes up, not the
        // question's: null becomes 1, and 2 becomes 3.
        if (listening.getAnswer() != null) {
            listening.getAnswer().setAnswered(true);
            Integer listeningsCount = listening.getAnswer().getListeningsCount();
            listeningsCount = listeningsCount != null ? listeningsCount + 1 : 1;
            listening.getAnswer().setListeningsCount(listeningsCount);
        }
    }

}
