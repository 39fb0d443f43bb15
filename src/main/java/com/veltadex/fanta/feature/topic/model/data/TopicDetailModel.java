/*
 * Holds a topic together with its paged feed, and keeps both in step with app events without
 * reloading. Answer, follow and like events change counters and flags on the topic or on matching
 * feed questions. Each method reports whether anything changed, so the caller knows whether to
 * refresh the view. Activities from the API are turned into FeedItem entries before they replace
 * or extend the list.
 */
package com.veltadex.fanta.feature.topic.model.data;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.veltadex.api.model5.Activity2;
import com.veltadex.api.model6.VoiceAnswerDetail;
import com.veltadex.api.model6.QuestionDetail;
import com.veltadex.api.model5.Answer;
import com.veltadex.api.topic.model.FeedItem;
import com.veltadex.api.model5.Question;
import com.veltadex.api.model5.TopicDetail;
import com.veltadex.fanta.feature.topic.model.event.FollowTopicSuccessEvent;
import com.veltadex.fanta.feature.topic.model.event.UnfollowTopicSuccessEvent;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.feature.questiondetail.model.AnswerData;
import com.veltadex.fanta.feature.topic.model.event.AnswerDeletedEvent;
import com.veltadex.fanta.feature.topic.model.event.AnsweredEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * MODEL - 话题详情
 */

public final class TopicDetailModel extends DataList<FeedItem> {

    /**
     * Header of the page. Null before loading and after clear, and every apply method returns
     * false while it is null.
     */
    @SerializedName("topic")
    private TopicDetail topic;// 话题

    public void setTopic(TopicDetail topic) {
        this.topic = topic;
    }

    public TopicDetail getTopic() {
        return topic;
    }

    /**
     * Applies an answered event to this topic.
     *
     * @param answeredEvent New answered event issued.
     * @return true if this model changed.
     */
    public boolean applyAnswerAdded(AnsweredEvent answeredEvent) {
        // Only the first answer event for this topic counts. Once isAnswered is true, repeated
        // events return false and the count is not raised again. Example: isAnswered null, count 3
        // → true, count 4.
        if (answeredEvent != null) {
            if (topic != null && topic.getId() != null && topic.getId().equals(answeredEvent.getValue())) {
                if (!BooleanUtils.valueOrFalse(topic.getIsAnswered())) {
                    topic.setIsAnswered(true);
                    topic.setAnswersCount(IntUtils.valueOrZero(topic.getAnswersCount()) + 1);
                    return true;
                }
            }
        }
        return false;
    }

    public boolean applyAnswerRemoved(AnswerDeletedEvent answerDeletedEvent) {
        if (answerDeletedEvent != null) {
            if (topic != null && topic.getId() != null && topic.getId().equals(answerDeletedEvent.getValue())) {
                // Undoes applyAnswerAdded only when the topic is marked answered. The count is
                // lowered but never below 0, so with a count of 0 only the flag changes.
                if (BooleanUtils.valueOrFalse(topic.getIsAnswered())) {
                    topic.setIsAnswered(false);
                    if (IntUtils.valueOrZero(topic.getAnswersCount()) > 0) {
                        topic.setAnswersCount(IntUtils.valueOrZero(topic.getAnswersCount()) - 1);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 用问题详情更新列表中对应问题的信息及其回答
     *
     * @param askDetail {@link QuestionDetail}
     * @return true if this data changed
     */
    public boolean updateQuestion(QuestionDetail askDetail) {
        // Finds the first "question" feed item whose id equals the detail's id. It copies likes,
        // listens and creation date into that Question in place, then stops. The list is copied
        // and passed to setItems so the model sees a new list, but the items themselves are
        // shared.
        if (askDetail != null) {
            List<FeedItem> currentList = getItems();
            if (!ListUtils.isEmpty(currentList)) {
                List<FeedItem> copiedList = new ArrayList<>(currentList);
                for (FeedItem feedItem : copiedList) {
                    // 在问答列表里找到这个question
                    if (feedItem != null && "question".equals(feedItem.getType())) {
                        Question question = feedItem.getQuestion();
                        if (question != null && question.getId() != null && question.getId().equals(askDetail.getId())) {
                            question.setLikingsCount(askDetail.getLikingsCount());
                            question.setIsLiked(askDetail.getIsLiked());
                            question.setDateCreated(askDetail.getDateCreated());
                            question.setListeningsCount(askDetail.getListeningsCount());
                            question.setIsListened(askDetail.getIsListened());

                            VoiceAnswerDetail answer = askDetail.getAnswer();
                            if (answer != null) {
                                // The feed uses the older Answer type, so the voice detail is
                                // converted field by field, with the voice mapped to the audio
                                // URL. A detail with no answer clears the question's answer.
                                Answer oldAnswer = new Answer();
                                oldAnswer.setId(answer.getId());
                                oldAnswer.setLikingsCount(answer.getLikingsCount());
                                oldAnswer.setIsLiked(answer.getIsLiked());
                                oldAnswer.setAudioUrl(answer.getVoice());
                                oldAnswer.setText(answer.getText());
                                question.setAnswer(oldAnswer);
                            } else {
                                question.setAnswer(null);
                            }

                            setItems(copiedList);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 给该问题点赞
     *
     * @param answerData {@link AnswerData}
     * @return true if this data changed
     */
    public boolean applyQuestionLike(AnswerData answerData) {
        // Matches a question id against the AnswerData's content value. An already liked answer,
        // or no answer, returns false at the first match without looking further.
        if (answerData != null) {
            List<FeedItem> currentList = getItems();
            if (!ListUtils.isEmpty(currentList)) {
                List<FeedItem> copiedList = new ArrayList<>(currentList);
                for (FeedItem feedItem : copiedList) {
                    // 在问答列表里找到这个question
                    if (feedItem != null && "question".equals(feedItem.getType())) {
                        Question question = feedItem.getQuestion();
                        if (question != null && question.getId() != null && question.getId().equals(answerData.getContent())) {
                            Answer answer = question.getAnswer();
                            if (answer != null && !BooleanUtils.valueOrFalse(answer.getIsLiked())) {
                                answer.setIsLiked(true);
                                answer.setLikingsCount(IntUtils.valueOrZero(answer.getLikingsCount()) + 1);

                                setItems(copiedList);
                                return true;
                            }
                            return false;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void clear() {
        // The topic is reset after the paged items, so a cleared model shows neither header nor
        // feed.
        super.clear();

        topic = null;
    }

    /**
     * Marks the topic followed when the event names it, adding one follower. Returns whether the
     * topic changed.
     */
    public boolean applyTopicFollowed(FollowTopicSuccessEvent event) {
        return applyFollow(event.getValue(), true);
    }

    /**
     * Marks the topic not followed when the event names it, removing one follower (never below
     * 0). Returns whether the topic changed.
     */
    public boolean applyTopicUnfollowed(UnfollowTopicSuccessEvent event) {
        return applyFollow(event.getValue(), false);
    }

    /**
     * Returns false for another topic id, for a null topic id, or when the flag already equals the
     * wanted state. The Integer id is unboxed for the != comparison. A null isFollowed never
     * equals the Boolean, so the first event applies. Example: followers 0 with unfollow → flag
     * false, count stays 0.
     */
    private boolean applyFollow(int topicId, boolean followed) {
        if (topic == null || topic.getId() == null || topic.getId() != topicId
                || Boolean.valueOf(followed).equals(topic.isFollowed())) {
            return false;
        }
        topic.setFollowed(followed);
        int count = topic.getFollowsCount() != null ? topic.getFollowsCount() : 0;
        topic.setFollowsCount(followed ? count + 1 : Math.max(0, count - 1));
        return true;
    }

    /**
     * Replaces the feed with the topic's activities, each read as a {@link FeedItem}.
     */
    public void setActivities(List<? extends Activity2> activities) {
        // The converted list replaces the current items. A null input gives an empty feed.
        setItems(toFeedItems(activities));
    }

    /**
     * Appends the topic's activities, each read as a {@link FeedItem}. Returns whether any was added.
     */
    public boolean addActivities(List<? extends Activity2> activities) {
        return addItems(toFeedItems(activities));
    }

    // An activity without its own feed type takes its target_type as the type.
    private static List<FeedItem> toFeedItems(List<? extends Activity2> activities) {
        // Null activities are skipped. Entries that are already FeedItem instances are kept as
        // they are, with no copy.
        List<FeedItem> feedItems = new ArrayList<>();
        if (activities != null) {
            Gson gson = new Gson();
            for (Activity2 activity : activities) {
                if (activity instanceof FeedItem) {
                    feedItems.add((FeedItem) activity);
                } else if (activity != null) {
                    // A Gson round trip moves the shared fields across. The type is filled from
                    // target_type only when the JSON has no type, so an existing type is never
                    // overwritten.
                    JsonObject json = gson.toJsonTree(activity).getAsJsonObject();
                    if (!json.has("type") && json.has("target_type")) {
                        json.add("type", json.get("target_type"));
                    }
                    feedItems.add(gson.fromJson(json, FeedItem.class));
                }
            }
        }
        return feedItems;
    }
}
