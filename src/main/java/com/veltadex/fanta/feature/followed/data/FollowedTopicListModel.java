package com.veltadex.fanta.feature.followed.data;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.model5.Question;
import com.veltadex.api.model5.TimelineItem;
import com.veltadex.api.model5.Topic;
import com.veltadex.api.model6.QuestionDetail;
import com.veltadex.fanta.feature.topic.model.event.AnswerDeletedEvent;
import com.veltadex.fanta.feature.topic.model.event.AnsweredEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The followed content timeline, page after page. Saved as JSON with the fragment's state.
 */
public final class FollowedTopicListModel {

    @SerializedName("items")
    private List<TimelineItem> items;

    public List<TimelineItem> getItems() {
        return items;
    }

    /**
     * Replaces the list; null leaves it empty.
     */
    public void setItems(List<TimelineItem> items) {
        this.items = items == null ? null : new ArrayList<>(items);
    }

    /**
     * @return true if anything was appended
     */
    public boolean addItems(List<TimelineItem> newItems) {
        if (newItems == null || newItems.isEmpty()) {
            return false;
        }
        List<TimelineItem> list = items == null ? new ArrayList<TimelineItem>() : new ArrayList<>(items);
        list.addAll(newItems);
        items = list;
        return true;
    }

    /**
     * @return true if a row of the answered topic is shown, so the list should be redrawn
     */
    public boolean updateAnswered(AnsweredEvent event) {
        return event != null && containsTopic(event.getValue());
    }

    /**
     * @return true if a row of the topic whose answer was deleted is shown
     */
    public boolean updateAnswerDeleted(AnswerDeletedEvent event) {
        return event != null && containsTopic(event.getValue());
    }

    private boolean containsTopic(Integer topicId) {
        if (topicId == null || items == null) {
            return false;
        }
        for (TimelineItem item : items) {
            Topic topic = item == null ? null : item.getTopic();
            if (topic != null && topicId.equals(topic.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies the counts and flags of the loaded question into the rows showing it.
     *
     * @return true if a row changed
     */
    public boolean updateQuestion(QuestionDetail detail) {
        if (detail == null || detail.getId() == null || items == null) {
            return false;
        }
        boolean changed = false;
        for (TimelineItem item : items) {
            Question question = item == null ? null : item.getQuestion();
            if (question != null && detail.getId().equals(question.getId())) {
                question.setLikingsCount(detail.getLikingsCount());
                question.setIsLiked(detail.getIsLiked());
                question.setListeningsCount(detail.getListeningsCount());
                question.setIsListened(detail.getIsListened());
                changed = true;
            }
        }
        return changed;
    }

    public void clear() {
        items = null;
    }
}
