/*
 * Turns a TalkDetailModel into a flat list of typed rows for a RecyclerView. Each row's
 * ItemViewType ordinal serves as the view type integer and is mapped back when holders are created
 * and bound. The rows are, in order: an optional search entrance; then, only when the model has
 * talk detail, a header, one row per question, and an optional latest-question row. The list is
 * rebuilt from the model by the constructor and by refreshItems. The play listener and video
 * helper are handed to voice rows and the header each time those rows are bound.
 */
package com.veltadex.fanta.feature.talk.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.veltadex.api.model6.Listening;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.common.answer.AnswerHelper;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.talk.controller.helper.VideoPlayHelper;
import com.veltadex.fanta.feature.talk.detail.TalkDetailModel;
import com.veltadex.fanta.feature.talk.view.viewholder.TalkHeaderViewHolder;
import com.veltadex.fanta.feature.talk.view.viewholder.TalkOpenViewHolder;
import com.veltadex.fanta.feature.talk.view.viewholder.TalkQuestionWithTextViewHolder;
import com.veltadex.fanta.feature.talk.view.viewholder.TalkQuestionWithVoiceViewHolder;
import com.veltadex.fanta.feature.talk.view.viewholder.TalkSearchViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TalkDetailAdapter extends RecyclerView.Adapter {

    /**
     * Each constant's ordinal is the RecyclerView view type, and both directions go through
     * ordinal, so the mapping stays consistent as long as both sides use this enum.
     */
    public enum ItemViewType {
        SEARCH_ENTRANCE,
        TALK_DETAIL,
        TALK_QUESTION_WITH_TEXT,
        TALK_QUESTION_WITH_VOICE,
        VIEW_LATEST_TALK_QUESTION;

        /**
         * Maps a view type integer back to its constant and returns null when it is out of range.
         * Holder creation treats that null as an empty row, and binding skips it.
         */
        public static ItemViewType getItemViewType(int ordinal) {
            ItemViewType[] itemViewTypes = values();
            if (ordinal >= 0 && ordinal < itemViewTypes.length) {
                return itemViewTypes[ordinal];
            }
            return null;
        }
    }

    /**
     * Header, search and latest-question rows carry only a type. Question rows also keep the
     * question and its position in the model's question list.
     */
    public static final class TalkItem {

        @NonNull
        public final ItemViewType type;
        /**
         * This is the position within the question list, not the adapter position, because the
         * search and header rows come before it.
         */
        public int index;
        public Listening answer;

        TalkItem(@NonNull ItemViewType type) {
            this.type = type;
        }

        TalkItem(@NonNull ItemViewType type, int index, Listening answer) {
            this.type = type;
            this.index = index;
            this.answer = answer;
        }
    }

    private final boolean showSearchEntrance;
    private final boolean detailEnabled;
    @NonNull
    private final TalkDetailModel talkSource;
    private final int viewMode;
    @NonNull
    private List<TalkItem> items;
    private AnswerHelper playListener;
    private VideoPlayHelper videoHelper;

    public TalkDetailAdapter(boolean showSearchEntrance,
                             boolean detailEnabled,
                             @NonNull TalkDetailModel model,
                             int viewMode) {
        this.showSearchEntrance = showSearchEntrance;
        this.detailEnabled = detailEnabled;
        this.talkSource = model;
        this.viewMode = viewMode;
        items = Collections.emptyList();
        buildItems();
    }

    @NonNull
    public List<TalkItem> getItems() {
        // Returns the live list. buildItems replaces it with a new list on each refresh, so a
        // reference held across refreshItems goes stale.
        return items;
    }

    public void setPlayListener(AnswerHelper listener) {
        playListener = listener;
    }

    public void setVideoHelper(VideoPlayHelper helper) {
        videoHelper = helper;
    }

    private void buildItems() {
        // The list is built locally and assigned to the field only at the end.
        List<TalkItem> items = new ArrayList<>();
        if (showSearchEntrance) {
            items.add(new TalkItem(ItemViewType.SEARCH_ENTRANCE));
        }
        // Without talk detail, only the optional search entrance is listed.
        if (talkSource.getTalkDetail() != null) {
            items.add(new TalkItem(ItemViewType.TALK_DETAIL));
            final boolean isDigest = talkSource.isDigest();
            final boolean isShowLatestQuestionItem = talkSource.isShowLatestQuestionItem();
            // Digest mode lists the digest questions instead of the full question list.
            final List<Listening> talkQuestions =
                    isDigest ? talkSource.getDigestQuestions()
                            : talkSource.getTalkQuestions();
            for (int i = 0; i < talkQuestions.size(); i++) {
                final Listening question = talkQuestions.get(i);
                String answerText = null;
                // Any exception while reading the answer text, such as a null answer, leaves
                // answerText null, so the question becomes a voice row.
                try {
                    answerText = question.getAnswer().getText();
                } catch (Exception ignored) {
                }
                // A question becomes a text row only when its answer text is non-empty; every
                // other question becomes a voice row.
                if (!TextUtils.isEmpty(answerText)) {
                    items.add(new TalkItem(ItemViewType.TALK_QUESTION_WITH_TEXT, i, question));
                } else {
                    items.add(new TalkItem(ItemViewType.TALK_QUESTION_WITH_VOICE, i, question));
                }
            }
            // The latest-question row appears only in digest mode, and only when the model asks
            // for it.
            if (isDigest && isShowLatestQuestionItem) {
                items.add(new TalkItem(ItemViewType.VIEW_LATEST_TALK_QUESTION));
            }
        }
        this.items = items;
    }

    /**
     * Rebuilds the rows from the model's current state and redraws every row. Call it after the
     * model changes.
     */
    public void refreshItems() {
        buildItems();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @NonNull
    public BaseRecyclerHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Falls back to an EmptyViewHolder for a view type that maps to no constant.
        BaseRecyclerHolder holder = new EmptyViewHolder(parent);
        ItemViewType itemViewType = ItemViewType.getItemViewType(viewType);
        if (itemViewType != null) {
            switch (itemViewType) {
                case TALK_DETAIL:
                    holder = new TalkHeaderViewHolder(ViewInflater.inflate(R.layout.item_talk_detail, parent), viewMode, true);
                    break;
                case TALK_QUESTION_WITH_TEXT:
                    holder = new TalkQuestionWithTextViewHolder(ViewInflater.inflate(R.layout.item_talk_question_with_text, parent), viewMode);
                    break;
                case TALK_QUESTION_WITH_VOICE:
                    holder = new TalkQuestionWithVoiceViewHolder(ViewInflater.inflate(R.layout.item_talk_question_with_voice, parent), viewMode);
                    break;
                case VIEW_LATEST_TALK_QUESTION:
                    holder = new TalkOpenViewHolder(ViewInflater.inflate(R.layout.item_view_latest_talk_question, parent), viewMode);
                    break;
                case SEARCH_ENTRANCE:
                    holder = new TalkSearchViewHolder(ViewInflater.inflate(R.layout.item_talk_search, parent), "讨论");
                    break;
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((BaseRecyclerHolder) holder, position);
    }

    public void bindItemViewHolder(@NonNull BaseRecyclerHolder holder, int position) {
        // The row kind comes from the holder's view type, which getItemViewType reported for this
        // same position. The casts below rely on that match.
        final ItemViewType itemViewType = ItemViewType.getItemViewType(holder.getItemViewType());
        if (itemViewType != null) {
            TalkItem item = items.get(position);
            switch (itemViewType) {
                // The header receives the video helper and the model's flags, which are re-read
                // from the model on every bind.
                case TALK_DETAIL:
                    ((TalkHeaderViewHolder) holder).bind(talkSource.getTalkDetail(), detailEnabled, talkSource.isPlayContinuously(), talkSource.isDigest(), videoHelper);
                    break;
                case TALK_QUESTION_WITH_TEXT:
                    ((TalkQuestionWithTextViewHolder) holder).bind(item.index, item.answer);
                    break;
                case TALK_QUESTION_WITH_VOICE:
                    ((TalkQuestionWithVoiceViewHolder) holder).bind(item.index, item.answer, playListener);
                    break;
                case VIEW_LATEST_TALK_QUESTION:
                    ((TalkOpenViewHolder) holder).bindClickListener();
                    break;
                case SEARCH_ENTRANCE:
                    ((TalkSearchViewHolder) holder).setSearchVisible(true);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type.ordinal();
    }
}
