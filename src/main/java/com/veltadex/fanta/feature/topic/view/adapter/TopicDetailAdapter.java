/*
 * Turns a TopicDetailModel into rows for a RecyclerView: a topic header first, then one row per
 * usable feed entry. Rows are flattened into items once at construction and again on refresh, so
 * changes to the model show only after refresh. The view type is the ItemType ordinal, and each
 * type maps to its own holder for creation and binding. Voice holders release their audio when
 * detached from the window.
 */
package com.veltadex.fanta.feature.topic.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.veltadex.api.model5.Answer;
import com.veltadex.api.topic.model.FeedItem;
import com.veltadex.api.model5.TopicDetail;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.topic.model.data.TopicDetailModel;
import com.veltadex.fanta.feature.topic.view.viewholder.HeadLineViewHolder;
import com.veltadex.fanta.feature.topic.view.viewholder.QuestionViewHolder;
import com.veltadex.fanta.feature.topic.view.viewholder.TopicAnswerViewHolder;
import com.veltadex.fanta.feature.topic.view.viewholder.TopicRelationsViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapter for 话题详情
 */

public final class TopicDetailAdapter extends RecyclerView.Adapter {

    private @NonNull
    final TopicDetailModel topicModel;
    /**
     * Passed unchanged to the question holders.
     */
    private final int variant;
    /**
     * Passed unchanged to the header and voice question holders.
     */
    private final String source;
    // List of visible items.
    private List<TopicDetailItem> items;

    public TopicDetailAdapter(@NonNull TopicDetailModel topicModel, int variant, String source) {
        this.topicModel = topicModel;
        this.variant = variant;
        this.source = source;
        items = Collections.emptyList();
        buildItems();
    }

    /**
     * With no topic the list is empty and the feed is ignored. position counts only the added feed
     * rows, excluding the header and skipped entries. Example: a headline, a question with no
     * answer, then an unknown type → positions 0 and 1, with three rows in total.
     */
    private void buildItems() {
        List<TopicDetailItem> detailItems = new ArrayList<>();
        final TopicDetail topic = topicModel.getTopic();
        if (topic != null) {
            detailItems.add(new TopicDetailItem(ItemType.TOPIC_DETAIL).withTopic(topic));
            final List<FeedItem> feedList = topicModel.getItems();
            if (!ListUtils.isEmpty(feedList)) {
                int position = 0;
                for (FeedItem feedItem : feedList) {
                    if (feedItem != null) {
                        final String type = feedItem.getType();
                        if ("headline".equals(type)) {
                            if (feedItem.getHeadline() != null) {
                                detailItems.add(
                                        new TopicDetailItem(ItemType.FEED_HEADLINE)
                                                .withTopic(topic)
                                                .withFeedItem(feedItem)
                                                .withPosition(position++));
                            }
                        } else if ("question".equals(type)) {
                            if (feedItem.getQuestion() != null) {
                                final Answer answer = feedItem.getQuestion().getAnswer();
                                // A missing answer or one with empty text uses the voice layout.
                                // Only answers with text get the text layout.
                                if (answer == null || TextUtils.isEmpty(answer.getText())) {
                                    detailItems.add(
                                            new TopicDetailItem(ItemType.FEED_QUESTION_WITH_VOICE)
                                                    .withTopic(topic)
                                                    .withFeedItem(feedItem)
                                                    .withPosition(position++));
                                } else {
                                    detailItems.add(
                                            new TopicDetailItem(ItemType.FEED_QUESTION_WITH_TEXT)
                                                    .withTopic(topic)
                                                    .withFeedItem(feedItem)
                                                    .withPosition(position++));
                                }
                            }
                        }

                    }
                }
            }
        }
        items = detailItems;
    }

    public void refresh() {
        // The rows must be rebuilt before notifying, or the RecyclerView would redraw the old
        // list.
        buildItems();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Ordinals double as view types, so the order of the ItemType constants must not change
        // while holders depend on it.
        return items.get(position).type.ordinal();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @NonNull
    public BaseRecyclerHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Unknown view types fall back to an empty holder instead of failing.
        BaseRecyclerHolder holder = new EmptyViewHolder(parent);
        ItemType type = ItemType.fromOrdinal(viewType);
        if (type == null) {
            return holder;
        }
        switch (type) {
            case TOPIC_DETAIL:
                holder = new TopicRelationsViewHolder(ViewInflater.inflate(R.layout.item_topic_detail_topic_detail, parent, false), source);
                break;
            case FEED_HEADLINE:
                holder = new HeadLineViewHolder(ViewInflater.inflate(R.layout.item_topic_detail_feed_headline, parent, false));
                break;
            case FEED_QUESTION_WITH_VOICE:
                holder = new TopicAnswerViewHolder(ViewInflater.inflate(R.layout.item_topic_detail_feed_question_with_voice, parent, false), variant, source);
                break;
            case FEED_QUESTION_WITH_TEXT:
                holder = new QuestionViewHolder(ViewInflater.inflate(R.layout.item_topic_detail_feed_question_with_text, parent, false), variant);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((BaseRecyclerHolder) holder, position);
    }

    public void bindItemViewHolder(@NonNull BaseRecyclerHolder holder, int position) {
        // The type is taken from the holder, which matches how it was created, so each cast below
        // fits the holder's class.
        ItemType type = ItemType.fromOrdinal(holder.getItemViewType());
        if (type == null) {
            return;
        }
        final TopicDetailItem detailItem = items.get(position);
        switch (type) {
            case TOPIC_DETAIL:
                final TopicRelationsViewHolder detailViewHolder = (TopicRelationsViewHolder) holder;
                detailViewHolder.bindTopic(detailItem.topic);
                break;
            case FEED_HEADLINE:
                final HeadLineViewHolder headLineViewHolder = (HeadLineViewHolder) holder;
                headLineViewHolder.bind(detailItem.feedItem, detailItem.position);
                break;
            case FEED_QUESTION_WITH_VOICE:
                final TopicAnswerViewHolder topicAnswerViewHolder = (TopicAnswerViewHolder) holder;
                topicAnswerViewHolder.bind(detailItem.feedItem, detailItem.position);
                break;
            case FEED_QUESTION_WITH_TEXT:
                final QuestionViewHolder questionViewHolder = (QuestionViewHolder) holder;
                questionViewHolder.bind(detailItem.feedItem, detailItem.position);
                break;
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        detachItemViewHolder((BaseRecyclerHolder) holder);
    }

    public void detachItemViewHolder(@NonNull BaseRecyclerHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Only the voice question holders own playback, so only they release it when leaving the
        // screen.
        if (holder instanceof TopicAnswerViewHolder) {
            ((TopicAnswerViewHolder) holder).releaseVoice();
        }
    }

    private enum ItemType {

        TOPIC_DETAIL,
        FEED_HEADLINE,
        FEED_QUESTION_WITH_VOICE,
        FEED_QUESTION_WITH_TEXT;

        /**
         * Returns null for any value outside 0 to count−1, for example −1 or 4.
         */
        public static ItemType fromOrdinal(int ordinal) {
            final ItemType[] values = values();
            if (ordinal >= 0 && ordinal < values.length) {
                return values[ordinal];
            }
            return null;
        }

    }

    /**
     * A flat row record. The topic is set on every row; the feed item and its position are set
     * only on feed rows.
     */
    private static final class TopicDetailItem {

        @NonNull
        private final ItemType type;
        private TopicDetail topic;
        private FeedItem feedItem;
        private int position;

        TopicDetailItem(@NonNull ItemType type) {
            this.type = type;
        }

        TopicDetailItem withTopic(@NonNull TopicDetail topic) {
            this.topic = topic;
            return this;
        }

        TopicDetailItem withFeedItem(@NonNull FeedItem feedItem) {
            this.feedItem = feedItem;
            return this;
        }

        TopicDetailItem withPosition(int position) {
            this.position = position;
            return this;
        }
    }

}
