/*
 * Shows a mixed list of recommended speeches and albums taken from SpeechHelperHolder's item list.
 * Rows are rebuilt in the constructor and on each refresh. Each RecommendItem becomes a ListItem
 * according to its target type, and the ItemType ordinal is used as the view type. Both kinds
 * inflate the same card layout but bind through different holders.
 */
package com.veltadex.fanta.feature.speech.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.veltadex.network.model.Album;
import com.veltadex.network.model.RecommendItem;
import com.veltadex.network.model.Speech;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.speech.view.album.SpeechHelperHolder;
import com.veltadex.fanta.feature.speech.view.viewholder.AlbumCardViewHolder;
import com.veltadex.fanta.feature.speech.view.viewholder.SpeechCardViewHolder;

import java.util.ArrayList;
import java.util.List;

public final class SpeechListAdapter extends RecyclerView.Adapter {

    private final List<ListItem> items = new ArrayList<>();

    private final SpeechHelperHolder source;

    public SpeechListAdapter(@NonNull SpeechHelperHolder ref) {
        source = ref;
        rebuildItems();
    }

    /**
     * Only the target types "speech" and "album" produce rows, and any other type is skipped. For
     * example, [speech, other, album] gives two rows, with the album at position 1. A null or
     * empty source list leaves the adapter empty.
     */
    private void rebuildItems() {
        items.clear();
        List<RecommendItem> recommendItems = source.getItems();
        if (!ListUtils.isEmpty(recommendItems)) {
            for (RecommendItem item : recommendItems) {
                if ("speech".equals(item.getTargetType())) {
                    items.add(new ListItem(item.getSpeech()));
                } else if ("album".equals(item.getTargetType())) {
                    items.add(new ListItem(item.getAlbum()));
                }
            }
        }
    }

    /**
     * The rows are a snapshot of source.getItems(), so this must be called after the source
     * changes.
     */
    public void refresh() {
        rebuildItems();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseRecyclerHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @NonNull
    public BaseRecyclerHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A view type outside the enum's range gets an EmptyViewHolder.
        ItemType type = ItemType.fromIndex(viewType);
        if (type == null) {
            return new EmptyViewHolder(parent);
        }
        switch (type) {
            case ALBUM:
                return new AlbumCardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_speech_list, parent, false));
            case SPEECH:
                return new SpeechCardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_speech_list, parent, false));
        }
        return new EmptyViewHolder(parent);
    }

    public void bindViewHolder(@NonNull BaseRecyclerHolder holder, int position) {
        // The type is read from the holder, which was created for this same position's view type,
        // so it matches items.get(position).
        ItemType type = ItemType.fromIndex(holder.getItemViewType());
        if (type == null) {
            return;
        }
        // Album cards receive !isLast as their flag while speech cards receive isLast itself. With
        // three rows, position 2 passes false to an album and true to a speech.
        boolean isLast = position == items.size() - 1;
        ListItem item = items.get(position);
        // Both bind calls pass the row position, a fixed label and the source's helper object.
        switch (type) {
            case ALBUM:
                ((AlbumCardViewHolder) holder).bindAlbumWithDetail(item.album, true, true, !isLast, "speech", position, "推荐", source.getSaHelper());
                break;

            case SPEECH:
                ((SpeechCardViewHolder) holder).bind(item.speech, true, isLast, null, "speech", position, "推荐", source.getSaHelper());
                break;

            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        ListItem item = items.get(position);
        return item.type.ordinal();
    }

    private enum ItemType {
        ALBUM,
        SPEECH;

        /**
         * Returns null for an out-of-range index such as 2 or -1.
         */
        public static ItemType fromIndex(int index) {
            ItemType[] all = ItemType.values();
            if (index >= 0 && index < all.length) {
                return all[index];
            }
            return null;
        }
    }

    /**
     * Only the field matching type is set; the other stays null.
     */
    private final class ListItem {

        private final ItemType type;
        private Speech speech;
        private Album album;

        ListItem(Speech speech) {
            this.type = ItemType.SPEECH;
            this.speech = speech;
        }

        ListItem(Album album) {
            this.type = ItemType.ALBUM;
            this.album = album;
        }
    }
}
