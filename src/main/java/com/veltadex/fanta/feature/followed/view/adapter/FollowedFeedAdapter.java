/*
 * Shows the followed-content timeline held by a shared FollowedTopicListModel. The field items is
 * a reference to the model's list, taken in the constructor and again in refresh. getItemViewType
 * picks a layout for each row, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder passes the row, its index and a last-row flag. Because the model's setItems and
 * addItems replace its list with a new ArrayList, the adapter keeps showing the old list until
 * refresh is called.
 */
package com.veltadex.fanta.feature.followed.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.api.model5.Question;
import com.veltadex.api.model5.TimelineItem;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.followed.data.FollowedTopicListModel;
import com.veltadex.fanta.feature.followed.view.viewholder.FeedQuestionWithTextViewHolder;
import com.veltadex.fanta.feature.followed.view.viewholder.FeedQuestionWithVoiceViewHolder;
import com.veltadex.fanta.feature.followed.view.viewholder.FollowedFeedViewHolder;

import java.util.Collections;
import java.util.List;

/**
 * The followed content timeline: headlines, and questions answered with text or with voice.
 */
public final class FollowedFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row view types that exist only inside this adapter. TYPE_EMPTY also serves as the fallback
     * for rows that match no other type.
     */
    private static final int TYPE_EMPTY = 0;
    private static final int TYPE_HEADLINE = 1;
    private static final int TYPE_QUESTION_TEXT = 2;
    private static final int TYPE_QUESTION_VOICE = 3;

    @NonNull
    private final FollowedTopicListModel model;

    /**
     * Passed unchanged to each voice-question holder; no other holder receives it.
     */
    private final int position;

    @NonNull
    private final ReferrerTracker tracker;

    /**
     * Never null after buildItems, so getItemCount and get() need no null check.
     */
    private List<TimelineItem> items;

    public FollowedFeedAdapter(@NonNull FollowedTopicListModel model, int position, @NonNull ReferrerTracker tracker) {
        this.model = model;
        this.position = position;
        this.tracker = tracker;
        buildItems();
    }

    private void buildItems() {
        List<TimelineItem> list = model.getItems();
        // A null model list becomes an empty list, so getItemCount returns 0 instead of throwing.
        items = list == null ? Collections.<TimelineItem>emptyList() : list;
    }

    /**
     * Must be called after the model changes, because items may still point at the list the model
     * replaced.
     */
    public void refresh() {
        buildItems();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int index) {
        TimelineItem item = items.get(index);
        if (item == null) {
            return TYPE_EMPTY;
        }
        // Both conditions are needed. A row whose target type is "headline" but whose headline is
        // null falls through to the question check.
        if ("headline".equals(item.getTargetType()) && item.getHeadline() != null) {
            return TYPE_HEADLINE;
        }
        Question question = item.getQuestion();
        if (question != null) {
            // Any question type other than "text", including null, is shown with the voice layout.
            return "text".equals(question.getType()) ? TYPE_QUESTION_TEXT : TYPE_QUESTION_VOICE;
        }
        // Rows with neither a headline nor a question are drawn as empty rows.
        return TYPE_EMPTY;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADLINE:
                return new FollowedFeedViewHolder(
                        ViewInflater.inflate(R.layout.item_followed_feed, parent, false), tracker);
            case TYPE_QUESTION_TEXT:
                return new FeedQuestionWithTextViewHolder(
                        ViewInflater.inflate(R.layout.item_feed_question_with_text, parent, false), tracker);
            case TYPE_QUESTION_VOICE:
                return new FeedQuestionWithVoiceViewHolder(
                        ViewInflater.inflate(R.layout.item_feed_question_with_voice, parent, false), position, tracker);
            default:
                // Covers TYPE_EMPTY and any unknown view type.
                return new EmptyViewHolder(parent);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int index) {
        TimelineItem item = items.get(index);
        // With 5 rows, only index 4 is last. Headline holders receive !isLast, which is true when
        // another row follows, while question holders receive isLast.
        boolean isLast = index == items.size() - 1;
        // An EmptyViewHolder matches no branch, so nothing is bound to it.
        if (holder instanceof FollowedFeedViewHolder) {
            ((FollowedFeedViewHolder) holder).bind(item, index, !isLast);
        } else if (holder instanceof FeedQuestionWithTextViewHolder) {
            ((FeedQuestionWithTextViewHolder) holder).bind(item, index, isLast);
        } else if (holder instanceof FeedQuestionWithVoiceViewHolder) {
            ((FeedQuestionWithVoiceViewHolder) holder).bind(item, index, isLast);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Voice holders release their voice bubble before the holder is reused for another row.
        if (holder instanceof FeedQuestionWithVoiceViewHolder) {
            ((FeedQuestionWithVoiceViewHolder) holder).releaseVoiceBubble();
        }
    }
}
