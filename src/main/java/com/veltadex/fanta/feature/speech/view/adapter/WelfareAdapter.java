/*
 * Lays out a list of Promotion entries as a header row, one card per promotion, and a bottom row.
 * setWelfares copies the input and calls buildRows, which rebuilds rows, recomputes hasSelf and
 * notifies the view itself, so there is no separate refresh step. Row types reach RecyclerView as
 * WelfareViewType ordinals and are decoded by fromOrdinal in createHolder and bindViewHolder.
 */
package com.veltadex.fanta.feature.speech.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltadex.api.model4.Promotion;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.speech.view.viewholder.PlaceholderViewHolder;
import com.veltadex.fanta.feature.speech.view.viewholder.SpacerViewHolder;
import com.veltadex.fanta.feature.speech.view.viewholder.SpeechAlbumCardViewHolder;

import java.util.ArrayList;
import java.util.List;

public final class WelfareAdapter extends RecyclerView.Adapter {
    private final ReferrerTracker imageLoader;
    /**
     * Passed to every card holder's constructor; it does not limit how many rows are built.
     */
    private final int maxCount;
    private final List<WelfareItem> rows;
    private final List<Promotion> welfares;
    /**
     * True when at least one promotion is marked received; every card receives this same value at
     * bind time.
     */
    private boolean hasSelf;

    public WelfareAdapter(int maxCount, ReferrerTracker imageLoader) {
        this.maxCount = maxCount;
        rows = new ArrayList<>();
        welfares = new ArrayList<>();
        this.imageLoader = imageLoader;
    }

    /**
     * Replaces the previous promotions instead of appending to them; the new contents become
     * visible through buildRows.
     */
    public void setWelfares(List<Promotion> welfares) {
        this.welfares.clear();
        this.welfares.addAll(welfares);
        buildRows();
    }

    private void buildRows() {
        rows.clear();
        hasSelf = false;
        // No promotions means no rows at all, not even the header or bottom.
        if (welfares.isEmpty()) {
            notifyDataSetChanged();
            return;
        }
        // With 3 promotions the rows are a header at 0, cards at 1 to 3 and the bottom at 4, so
        // getItemCount returns 5.
        rows.add(new WelfareItem(WelfareViewType.HEADER));
        for (Promotion welfare : welfares) {
            // A promotion counts as received only when valueOrFalse yields true for getIsReceived;
            // one such promotion sets hasSelf for all cards.
            if (BooleanUtils.valueOrFalse(welfare.getIsReceived())) {
                hasSelf = true;
            }
            rows.add(new WelfareItem(welfare));
        }
        rows.add(new WelfareItem(WelfareViewType.BOTTOM));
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
        View view;
        WelfareViewType type = WelfareViewType.fromOrdinal(viewType);
        // A view type that fromOrdinal cannot map gets an EmptyViewHolder.
        if (type == null) {
            return new EmptyViewHolder(parent);
        }

        switch (type) {
            case HEADER:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_speech_welfare_header, parent, false);
                return new SpacerViewHolder(view);

            // Card holders take maxCount when created, so it stays fixed for the holder's
            // lifetime.
            case ITEM:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_speech_welfare, parent, false);
                return new SpeechAlbumCardViewHolder(view, maxCount);

            case BOTTOM:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_speech_welfare_bottom, parent, false);
                return new PlaceholderViewHolder(view);

            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(
            @NonNull final RecyclerView.ViewHolder holder,
            final int position
    ) {
        bindViewHolder((BaseRecyclerHolder) holder, position);
    }

    public void bindViewHolder(@NonNull final BaseRecyclerHolder holder, final int position) {
        // Header and bottom rows are only cleared. Only ITEM rows read a promotion, and they pass
        // the adapter-wide hasSelf rather than a per-row value.
        WelfareViewType type = WelfareViewType.fromOrdinal(holder.getItemViewType());
        if (type != null) {
            switch (type) {
                case BOTTOM:
                    ((PlaceholderViewHolder) holder).clear();
                    break;
                case HEADER:
                    ((SpacerViewHolder) holder).clear();
                    break;
                case ITEM:
                    ((SpeechAlbumCardViewHolder) holder).bind(
                            rows.get(position).welfare,
                            hasSelf,
                            imageLoader
                    );
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(final int position) {
        return rows.get(position).type.ordinal();
    }

    private enum WelfareViewType {
        HEADER, ITEM, BOTTOM;

        public static WelfareViewType fromOrdinal(int index) {
            WelfareViewType[] values = WelfareViewType.values();
            if (index >= 0 && index < values.length) {
                return values[index];
            }
            return null;
        }
    }

    /**
     * Header and bottom rows use the type-only constructor and leave welfare null; the Promotion
     * constructor always produces an ITEM row.
     */
    private final class WelfareItem {
        private final WelfareViewType type;
        private Promotion welfare;

        public WelfareItem(WelfareViewType type) {
            this.type = type;
        }

        public WelfareItem(Promotion welfare) {
            this.type = WelfareViewType.ITEM;
            this.welfare = welfare;
        }
    }
}
