/*
 * Lays out the albums of a SpeechListResult as a list: one entry row bound by AllAlbumViewHolder,
 * then rows that each hold up to two albums. rebuildItems flattens the model into Item rows in the
 * constructor and on every refresh, and it reuses one list instance. Each row's type ordinal is
 * its view type; createHolder maps it back to a holder class, and bindHolder passes the row's
 * albums, the index of its first album and imageLoader to the holder. When there are no albums the
 * list is empty and has no entry row either.
 */
package com.veltadex.fanta.feature.speech.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.veltadex.api.model4.Album;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.speech.view.album.SpeechListResult;
import com.veltadex.fanta.feature.speech.view.viewholder.AlbumBannerViewHolder;
import com.veltadex.fanta.feature.speech.view.viewholder.AllAlbumViewHolder;

import java.util.ArrayList;
import java.util.List;

public final class SpeechAlbumAdapter extends RecyclerView.Adapter {

    private final SpeechListResult model;

    private final ReferrerTracker imageLoader;

    /**
     * The same list instance is cleared and refilled on each rebuild and is never reassigned.
     */
    private final List<Item> items = new ArrayList<>();

    public SpeechAlbumAdapter(@NonNull SpeechListResult model, @NonNull ReferrerTracker imageLoader) {
        this.model = model;
        this.imageLoader = imageLoader;
        rebuildItems();
    }

    private void rebuildItems() {
        // Clearing first keeps a refresh from appending a second copy of every row.
        items.clear();
        final List<Album> albums = model.getItems();
        // The entry row is added only when at least one album exists.
        if (!ListUtils.isEmpty(albums)) {
            items.add(new Item(ItemType.ALL_ALBUM_ENTRY));
            // Two albums per row
            for (int i = 0; i < albums.size(); i += 2) {
                // With five albums, i takes 0, 2 and 4, giving rows of albums [0,1], [2,3] and
                // [4]; when the count is odd the last row holds a single album.
                List<Album> sublist = new ArrayList<>(2);
                sublist.add(albums.get(i));
                // Guards the second slot so an odd count never reads past the end of the list.
                if (i + 1 < albums.size()) {
                    sublist.add(albums.get(i + 1));
                }
                // The stored position is the index of the row's first album in the model's list,
                // not the adapter position, which the entry row shifts by one.
                items.add(new Item(sublist).setPosition(i));
            }
        }
    }

    public void refresh() {
        rebuildItems();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type.ordinal();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseRecyclerHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @NonNull
    public BaseRecyclerHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        final ItemType type = ItemType.fromOrdinal(viewType);
        if (null != type) {
            switch (type) {
                case ALL_ALBUM_ENTRY:
                    return new AllAlbumViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_speech_home_album_list_entry, parent, false));
                case ALBUM:
                    return new AlbumBannerViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_speech_home_album, parent, false));
                default:
                    break;
            }
        }
        return new EmptyViewHolder(parent);
    }

    public void bindHolder(@NonNull BaseRecyclerHolder holder, int position) {
        // The type comes from the item at this position rather than from the holder's view type;
        // the two agree when RecyclerView created the holder for this row's type.
        final ItemType type = items.get(position).type;
        if (null != type) {
            switch (type) {
                case ALL_ALBUM_ENTRY:
                    ((AllAlbumViewHolder) holder).bind(imageLoader);
                    break;
                // For the second album row this passes the two albums at indexes 2 and 3 together
                // with the index 2.
                case ALBUM:
                    ((AlbumBannerViewHolder) holder).bind(items.get(position).albums, items.get(position).position, imageLoader);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Entry rows use the type-only constructor and leave albums null with position 0; album rows
     * always get ALBUM and a list of one or two albums.
     */
    private final class Item {

        private final ItemType type;

        private List<Album> albums;

        private int position;

        Item(List<Album> albums) {
            this.type = ItemType.ALBUM;
            this.albums = albums;
        }

        Item(ItemType type) {
            this.type = type;
        }

        Item setPosition(int position) {
            this.position = position;
            return this;
        }

    }

    private enum ItemType {

        ALL_ALBUM_ENTRY,
        ALBUM;

        /**
         * Valid ordinals are 0 and 1; any other value returns null, and createHolder then falls
         * back to an EmptyViewHolder.
         */
        public static ItemType fromOrdinal(int ordinal) {
            ItemType[] values = ItemType.values();
            if (ordinal < 0 || ordinal >= values.length) {
                return null;
            }
            return values[ordinal];
        }
    }
}
