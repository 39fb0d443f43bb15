/*
 * Turns the results held by an EditedXunfeiResult into a RecyclerView list with two row kinds.
 * buildItems wraps the store's results in ResultItem rows, and the row whose audio path matches
 * the store's edit path becomes an edit row. getViewType exposes each row's enum ordinal, and
 * createHolder and bindHolder decode that int back through ItemViewType.getItemViewType to pick
 * the layout and holder class. Items are built once in the constructor, so later store changes
 * only appear after buildItems runs again.
 */
package com.veltadex.fanta.feature.xunfei.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.adapter.ItemListAdapter;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.xunfei.response.XunfeiResult;
import com.veltadex.fanta.feature.xunfei.edit.EditedXunfeiResult;
import com.veltadex.fanta.feature.xunfei.view.viewholder.XunfeiResultViewHolder;
import com.veltadex.fanta.feature.xunfei.view.viewholder.XunfeiSimpleResultViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 用户自己语音识别结果列表的适配器。
 */
public final class XunfeiResultListAdapter extends ItemListAdapter {

    /**
     * Supplies both the result list and the audio path that marks which row is being edited.
     */
    @NonNull
    private final EditedXunfeiResult resultStore;
    /**
     * Passed unchanged to each result view holder the adapter creates.
     */
    private final int sourceId;

    @NonNull
    protected final ReferrerTracker clickListener;

    public XunfeiResultListAdapter(@NonNull EditedXunfeiResult resultStore,
                                   int sourceId,
                                   @NonNull ReferrerTracker clickListener) {
        this.resultStore = resultStore;
        this.sourceId = sourceId;
        this.clickListener = clickListener;
        // 数据项
        buildItems();
    }

    /**
     * Rebuilds items from the store's current state and skips null entries, so adapter positions
     * can differ from store indices. With edit path "a.wav" and results [r1 at a.wav, null, r2 at
     * b.wav], the items become [edit row for r1, plain row for r2].
     */
    @Override
    protected final void buildItems() {
        final List<XunfeiResult> results = resultStore.getResults();
        final String editAudioPath = resultStore.getEditAudioPath();
        final List<ResultItem> newItems;
        if (!ListUtils.isEmpty(results)) {
            newItems = new ArrayList<>();
            for (final XunfeiResult result : results) {
                if (result == null) {
                    continue;
                }
                // A null edit path matches nothing, so every row is plain; if several results
                // share the matching path, each of them gets an edit row.
                if (editAudioPath != null
                        && editAudioPath.equals(result.getAudioPath())) {
                    newItems.add(new ResultItem(
                            ItemViewType.EDIT_XUNFEI_RESULT,
                            result));
                } else {
                    newItems.add(new ResultItem(
                            ItemViewType.XUNFEI_RESULT,
                            result));
                }
            }
        } else {
            // An empty store list becomes the shared immutable empty list rather than a new
            // ArrayList.
            newItems = Collections.emptyList();
        }
        items = newItems;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseRecyclerHolder) holder, position);
    }

    /**
     * Maps a view type int to a holder and gives both row kinds the same sourceId; an int outside
     * the enum's ordinals falls back to EmptyViewHolder instead of throwing.
     */
    @NonNull
    public BaseRecyclerHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        final ItemViewType itemViewType = ItemViewType.getItemViewType(viewType);
        if (itemViewType != null) {
            switch (itemViewType) {
                case XUNFEI_RESULT:
                    return new XunfeiSimpleResultViewHolder(
                            ViewInflater.inflate(R.layout.item_xunfei_result, parent),
                            sourceId);
                case EDIT_XUNFEI_RESULT:
                    return new XunfeiResultViewHolder(
                            ViewInflater.inflate(R.layout.item_edit_xunfei_result, parent),
                            sourceId);
                default:
                    break;
            }
        }
        return new EmptyViewHolder(parent);
    }

    public void bindHolder(
            @NonNull BaseRecyclerHolder recyclerHolder, int position) {
        final ItemViewType itemViewType =
                ItemViewType.getItemViewType(recyclerHolder.getItemViewType());
        // Holders whose type does not decode are left unbound, which matches the EmptyViewHolder
        // created for them.
        if (itemViewType != null) {
            // The cast holds because buildItems stores only ResultItem instances.
            final ResultItem item = (ResultItem) findView(position);
            switch (itemViewType) {
                case XUNFEI_RESULT:
                    final XunfeiSimpleResultViewHolder viewHolder =
                            (XunfeiSimpleResultViewHolder) recyclerHolder;
                    viewHolder.bind(item.getResult());
                    break;
                case EDIT_XUNFEI_RESULT:
                    final XunfeiResultViewHolder editXunfeiResultViewHolder =
                            (XunfeiResultViewHolder) recyclerHolder;
                    editXunfeiResultViewHolder.bind(item.getResult());
                    break;
            }
        }
    }

    /**
     * One list row: the view type chosen in buildItems plus the result it shows.
     */
    public static final class ResultItem extends Item {

        @NonNull
        private final ItemViewType itemType;
        @NonNull
        private final XunfeiResult result;

        public ResultItem(@NonNull ItemViewType itemType,
                          @NonNull XunfeiResult result) {
            this.itemType = itemType;
            this.result = result;
        }

        @Override
        public int getViewType() {
            // getItemViewType reverses this ordinal, so reordering the enum constants changes
            // which holder each int selects.
            return itemType.ordinal();
        }

        @NonNull
        public XunfeiResult getResult() {
            return result;
        }

    }

    public enum ItemViewType {

        XUNFEI_RESULT,
        EDIT_XUNFEI_RESULT;

        /**
         * Reverse of ordinal(): 0 gives XUNFEI_RESULT, 1 gives EDIT_XUNFEI_RESULT, and any other
         * int, such as -1 or 2, gives null.
         */
        public static ItemViewType getItemViewType(int ordinal) {
            final ItemViewType[] itemViewTypes = ItemViewType.values();
            if (0 <= ordinal && ordinal < itemViewTypes.length) {
                return itemViewTypes[ordinal];
            }
            return null;
        }

    }

}
