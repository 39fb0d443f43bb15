/*
 * Lists an album's questions in a RecyclerView, with a head row first when either the repository's
 * total count or the count passed in is positive. buildItems rebuilds the rows from the BoardList
 * on construction and on each refresh, and refresh also redraws every row. Each question row
 * carries its index within the question list. Question holders receive the album id, source and
 * page name when they are created, and the title when they are bound.
 */
package com.veltadex.fanta.feature.discoverypeople.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.api.model6.Question;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.discoverypeople.model.list.BoardList;
import com.veltadex.fanta.feature.discoverypeople.view.viewholder.HotQuestionAlbumViewHolder;
import com.veltadex.fanta.feature.discoverypeople.view.viewholder.VoiceAnswerViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 问答列表
 */
public final class AlbumDetailAdapter extends RecyclerView.Adapter<BaseRecyclerHolder> {

    /**
     * Together with albumId and pageName, this is handed to each VoiceAnswerViewHolder when it is
     * created, not at bind time.
     */
    private final String source;

    private final int albumId;

    /**
     * Album title given to every question row at bind time.
     */
    private final String title;

    /**
     * Count supplied by the caller. It decides whether the head row exists and is bound next to
     * the repository's own count.
     */
    private final int totalCount;

    private final String pageName;

    @NonNull
    private final BoardList repository;

    @NonNull
    private List<Item> items;

    public AlbumDetailAdapter(String title,
                              int totalCount,
                              @NonNull BoardList repository,
                              int albumId,
                              String source,
                              String pageName) {
        this.title = title;
        this.totalCount = totalCount;
        this.repository = repository;
        this.albumId = albumId;
        this.source = source;
        this.pageName = pageName;
        this.items = Collections.emptyList();
        buildItems();
    }

    private void buildItems() {
        List<Item> items = new ArrayList<>();

        // The head row is added if either count is positive. For example, a repository count of 0
        // and a caller count of 12 still add it.
        if (this.repository.getTotalCount() > 0 || this.totalCount > 0) {
            items.add(new Item());
        }

        final List<Question> questions = this.repository.getItems();
        if (!ListUtils.isEmpty(questions)) {
            // i is the index in the question list, not the adapter position. With a head row,
            // question 0 sits at adapter position 1 but is bound with 0.
            for (int i = 0, ii = questions.size(); i < ii; i++) {
                items.add(new Item(questions.get(i), i));
            }
        }

        this.items = items;

    }

    /**
     * Call this after the repository changes, since the head row may appear or disappear as the
     * counts change.
     */
    public void refresh() {
        buildItems();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The ItemType ordinal is used as the view type and mapped back by fromOrdinal.
        return this.items.get(position).type.ordinal();
    }

    @Override
    @NonNull
    public BaseRecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A matched type returns its holder at once. Any unmapped view type falls through to an
        // EmptyViewHolder.
        final ItemType itemType = ItemType.fromOrdinal(viewType);
        if (itemType != null) {
            switch (itemType) {
                case HEAD:
                    return new HotQuestionAlbumViewHolder(
                            ViewInflater.inflate(R.layout.item_hot_question_album_list_detail_head, parent)
                    );
                case ALBUM_QUESTION:
                    return new VoiceAnswerViewHolder(
                            ViewInflater.inflate(R.layout.item_hot_question_album_list_detail_simple, parent),
                            this.albumId,
                            this.source,
                            this.pageName
                    );
                default:
                    break;
            }
        }
        return new EmptyViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerHolder holder, int position) {
        // Uses the holder's view type, which came from getItemViewType for this same position.
        final ItemType itemType = ItemType.fromOrdinal(holder.getItemViewType());
        if (itemType != null) {
            final Item item = this.items.get(position);
            switch (itemType) {
                // The head reads both counts at bind time from the repository and the field; the
                // row itself stores neither.
                case HEAD:
                    ((HotQuestionAlbumViewHolder) holder).bind(
                            this.repository.getTotalCount(),
                            this.totalCount
                    );
                    break;
                // The stored list index is passed rather than the adapter position, so numbering
                // ignores the head row.
                case ALBUM_QUESTION:
                    ((VoiceAnswerViewHolder) holder).bind(
                            item.question,
                            this.title,
                            item.position
                    );
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Row model. question and position are set only for ALBUM_QUESTION rows; HEAD rows carry
     * nothing.
     */
    private static final class Item {

        @NonNull
        private final ItemType type;

        private Question question;

        private int position;

        Item() {
            this.type = ItemType.HEAD;
        }

        Item (@NonNull Question question, int position) {
            this.type = ItemType.ALBUM_QUESTION;
            this.question = question;
            this.position = position;
        }

    }

    private enum ItemType {

        HEAD,
        ALBUM_QUESTION;

        /**
         * Reverses ordinal() and returns null for out-of-range values.
         */
        public static ItemType fromOrdinal(int ordinal) {
            final ItemType[] values = values();
            if (ordinal >= 0 && ordinal < values.length) {
                return values[ordinal];
            }
            return null;
        }

    }

}
