/*
 * Shows a mixed list of speech and album cards taken from a SpeechTagModel, where each
 * TagSpeechItem's target type decides which card it becomes. loadItems converts the model's items
 * into ListItem rows at construction and on refresh, which then redraws the list. getItemViewType
 * returns the ListViewType ordinal, and createHolder and bindViewHolder decode it with
 * fromOrdinal. Both card kinds inflate the same item_speech_list layout but use different holders.
 */
package com.veltadex.fanta.feature.speech.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.veltadex.network.model.Album;
import com.veltadex.network.model.Speech;
import com.veltadex.network.model.TagSpeechItem;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.speech.view.album.SpeechTagModel;
import com.veltadex.fanta.feature.speech.view.viewholder.AlbumCardViewHolder;
import com.veltadex.fanta.feature.speech.view.viewholder.SpeechCardViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐演讲与专辑列表的适配器
 */
public final class SpeechListAdapter2 extends RecyclerView.Adapter {
    /**
     * Rows rebuilt in place by loadItems; each row holds either a speech or an album, never both.
     */
    private final List<ListItem> items;
    private final SpeechTagModel dataSource;

    public SpeechListAdapter2(@NonNull SpeechTagModel dataSource) {
        super();
        items = new ArrayList<>();
        this.dataSource = dataSource;
        loadItems();
    }


    private void loadItems() {
        items.clear();
        List<TagSpeechItem> speeches=dataSource.getItems();
        if (!ListUtils.isEmpty(speeches)) {

            // Items whose target type is neither speech nor album are dropped, so there can be
            // fewer rows than the model has items.
            for (TagSpeechItem item : speeches) {
                if ("speech".equals(item.getTargetType())) {
                    items.add(new ListItem(item.getSpeech()));
                } else if ("album".equals(item.getTargetType())) {
                  items.add(new ListItem(item.getAlbum()));
                }
            }
        }
    }

    /**
     * Call this after the model's items change, because the adapter keeps its own copy of the
     * rows.
     */
    public void refresh() {
        loadItems();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull final ViewGroup parent,
            final int viewType
    ) {
        return createHolder(parent, viewType);
    }

    @NonNull
    public BaseRecyclerHolder createHolder(@NonNull final ViewGroup parent, final int viewType) {
        // Unknown view types fall back to an EmptyViewHolder rather than null.
        ListViewType type = ListViewType.fromOrdinal(viewType);
        if (type != null) {
            switch (type) {
                case SPEECH:
                    return new SpeechCardViewHolder(
                            LayoutInflater.from(parent.getContext())
                                    .inflate(R.layout.item_speech_list, parent, false)
                    );
                case ALBUM:
                    return new AlbumCardViewHolder(
                            LayoutInflater.from(parent.getContext())
                                    .inflate(R.layout.item_speech_list, parent, false)
                    );
                default:
                    break;
            }
        }
        return new EmptyViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(
            @NonNull final RecyclerView.ViewHolder holder,
            final int position
    ) {
        bindViewHolder((BaseRecyclerHolder) holder, position);
    }

    public void bindViewHolder(@NonNull final BaseRecyclerHolder holder, final int position) {
        ListViewType type = ListViewType.fromOrdinal(holder.getItemViewType());
        // True only for the final row; speech cards receive it directly while album cards receive
        // its negation.
        boolean lastItem = (position == items.size() - 1);
        if (type != null) {
            ListItem item = items.get(position);
            switch (type) {
                // Apart from the item and lastItem, both cards get the same fixed arguments: true,
                // the "speech" string, the position, one label constant and the model's
                // getSaHelper result. The speech card also gets a null.
                case SPEECH:
                    ((SpeechCardViewHolder) holder).bind(
                            item.speech,
                            true,
                            lastItem,
                            null,
                            "speech",
                            position,
                            "\u63a8\u8350",
                            dataSource.getSaHelper()
                            );
                    break;
                case ALBUM:
                    ((AlbumCardViewHolder) holder).bindAlbumWithDetail(
                            item.album,
                            true,
                            true,
                            !lastItem,
                            "speech",
                            position,
                            "\u63a8\u8350",
                            dataSource.getSaHelper()
                    );
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(final int position) {
        // ALBUM maps to 0 and SPEECH to 1.
        return items.get(position).type.ordinal();
    }

    private enum ListViewType {
        ALBUM, SPEECH;

        /**
         * Returns null outside the enum's range, which both createHolder and bindViewHolder treat
         * as an unknown type.
         */
        public static ListViewType fromOrdinal(int index) {
            ListViewType[] values = ListViewType.values();
            if (index >= 0 && index < values.length) {
                return values[index];
            }
            return null;
        }
    }


    /**
     * Each of the two constructors sets the type together with its one payload, so type and
     * payload always match.
     */
    private final class ListItem {

        private final ListViewType type;

        private Album album;

        private Speech speech;

        ListItem(Speech speech) {
            this.type = ListViewType.SPEECH;
            this.speech = speech;
        }

        ListItem(Album album) {
            this.type = ListViewType.ALBUM;
            this.album = album;
        }
    }
}
