/*
 * Flattens a NoviceWelfareInfo into an ordered list of typed rows and shows them in a
 * RecyclerView. buildItems runs at construction and on refresh, producing an optional header row,
 * then banner rows grouped into a speech section and a course section, then a recommendation
 * section. Each row's ItemType ordinal is its view type; createHolder maps that ordinal back to a
 * holder and layout, and bindHolder feeds the holder the matching field of the row. The info
 * object is kept by reference, so callers change it and then call refresh.
 */
package com.veltadex.fanta.feature.novicewelfare.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.veltadex.network.model.Album;
import com.veltadex.network.model.RecommendItem;
import com.veltadex.network.model.Speech;
import com.veltadex.api.model7.NoviceItem;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.novicewelfare.model.NoviceWelfareInfo;
import com.veltadex.fanta.feature.novicewelfare.view.viewholder.SpeechAlbumViewHolder;
import com.veltadex.fanta.feature.novicewelfare.view.viewholder.NoviceCourseViewHolder;
import com.veltadex.fanta.feature.novicewelfare.view.viewholder.LetterViewHolder;
import com.veltadex.fanta.feature.novicewelfare.view.viewholder.CouponEntryViewHolder;
import com.veltadex.fanta.feature.novicewelfare.view.viewholder.SpeechViewHolder;
import com.veltadex.fanta.feature.novicewelfare.view.viewholder.WelfareTitleViewHolder;
import com.veltadex.fanta.feature.novicewelfare.view.viewholder.VoiceViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 新人福利列表适配器
 */

public final class WelfareAdapter extends RecyclerView.Adapter {

    /**
     * Shared with the caller; changes to it appear only after refresh rebuilds the rows.
     */
    @NonNull
    private final NoviceWelfareInfo welfareStatus;
    /**
     * Passed to every holder built here except the subtitle holder.
     */
    @NonNull
    private final ReferrerTracker callback;
    /**
     * Refilled in place by buildItems; an index into it is an adapter position.
     */
    @NonNull
    private final List<Item> items;

    public WelfareAdapter(@NonNull NoviceWelfareInfo welfareStatus, @NonNull ReferrerTracker callback) {
        this.welfareStatus = welfareStatus;
        this.callback = callback;
        this.items = new ArrayList<>();
        buildItems();
    }

    /**
     * The header comes first and only when a status exists: a received flag of true gives the
     * coupon-entry row, while false or null gives the letter row carrying the animation flag.
     */
    private void buildItems() {
        items.clear();
        // 头部区域内容
        if (null != welfareStatus.getStatus()) {
            if (BooleanUtils.valueOrFalse(welfareStatus.getStatus().getIsReceived())) {
                items.add(new Item(ItemType.FRESHMAN_WELFARE_HEAD_RECEIVED));
            } else {
                items.add(new Item(ItemType.FRESHMAN_WELFARE_HEAD_NOT_RECEIVE)
                        .withReceived(welfareStatus.isShowAnimation()));
            }
        }
        // banner区域内容
        List<NoviceItem> banners = welfareStatus.getBannerList();
        // Banners are split by type, keeping their order within each group: items of type speech
        // become voice rows, and every other non-null item, including one with a null type,
        // becomes a course row. For example, banners [course A, speech B, course C] give a speech
        // subtitle, B, a course subtitle, A, C.
        if (!ListUtils.isEmpty(banners)) {
            List<NoviceItem> speeches = new ArrayList<>();
            List<NoviceItem> courses = new ArrayList<>();
            for (NoviceItem item : banners) {
                if (null != item) {
                    if (TextUtils.equals(item.getType(), "speech")) {
                        speeches.add(item);
                    } else {
                        courses.add(item);
                    }
                }
            }
            // Each subtitle is added only when its group has at least one item, so no empty
            // section gets a heading.
            if (!ListUtils.isEmpty(speeches)) {
                items.add(new Item(ItemType.FRESHMAN_WELFARE_SUBTITLE)
                        .withTitle("精选课程免费听").withSubtitle("浓缩行家10年经验，点击听干货"));
            }
            for (NoviceItem speech : speeches) {
                if (null != speech) {
                    items.add(new Item(ItemType.FRESHMAN_WELFARE_ITEM_VOICE).withItem(speech));
                }
            }
            if (!ListUtils.isEmpty(courses)) {
                items.add(new Item(ItemType.FRESHMAN_WELFARE_SUBTITLE)
                        .withTitle("精华内容随时看").withSubtitle("5分钟，学个即学即用的新知识"));
            }
            for (NoviceItem course : courses) {
                if (null != course) {
                    items.add(new Item(ItemType.FRESHMAN_WELFARE_ITEM_COURSE).withItem(course));
                }
            }
        }
        // 小讲的推荐区域
        List<RecommendItem> recommends = welfareStatus.getSpeechList();
        // The recommendation heading is added whenever the list is non-empty, even if none of its
        // entries ends up as a row.
        if (!ListUtils.isEmpty(recommends)) {
            items.add(new Item(ItemType.FRESHMAN_WELFARE_SUBTITLE).withTitle("猜你喜欢").withSubtitle("更适合你的精华好课"));
            for (RecommendItem recommend : recommends) {
                if (null != recommend) {
                    // Only speech and album targets produce rows; other target types, and album
                    // targets with a null album, are skipped.
                    if ("speech".equals(recommend.getTargetType())) {
                        items.add(new Item(ItemType.FRESHMAN_WELFARE_ITEM_SPEECH)
                                .withSpeechItem(recommend.getSpeech()));
                    } else if ("album".equals(recommend.getTargetType())) {
                        Album album = recommend.getAlbum();
                        if (null != album) {
                            items.add(new Item(ItemType.FRESHMAN_WELFARE_ITEM_SPEECH_ALBUM)
                                    .withAlbumItem(album));
                        }
                    }
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Delegates so that createHolder's typed result can also be used directly.
        return createHolder(parent, viewType);
    }

    @NonNull
    public BaseRecyclerHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        // Starts with an EmptyViewHolder so an unknown view type still gets a holder instead of
        // failing.
        BaseRecyclerHolder holder = new EmptyViewHolder(parent);
        // The view type is an ItemType ordinal from getItemViewType; an out-of-range value gives
        // null and keeps the empty holder.
        ItemType type = ItemType.fromOrdinal(viewType);
        if (null != type) {
            switch (type) {
                case FRESHMAN_WELFARE_HEAD_NOT_RECEIVE:
                    holder = new LetterViewHolder(ViewInflater
                            .inflate(R.layout.item_freshman_welfare_head_not_receive_layout, parent, false), callback);
                    break;
                case FRESHMAN_WELFARE_HEAD_RECEIVED:
                    holder = new CouponEntryViewHolder(ViewInflater
                            .inflate(R.layout.item_freshman_welfare_head_receive_layout, parent, false), callback);
                    break;
                case FRESHMAN_WELFARE_SUBTITLE:
                    holder = new WelfareTitleViewHolder(ViewInflater
                            .inflate(R.layout.item_freshman_welfare_title_layout, parent, false));
                    break;
                case FRESHMAN_WELFARE_ITEM_VOICE:
                    holder = new VoiceViewHolder(ViewInflater
                            .inflate(R.layout.item_freshman_welfare_voice_layout, parent, false), callback);
                    break;
                case FRESHMAN_WELFARE_ITEM_COURSE:
                    holder = new NoviceCourseViewHolder(ViewInflater
                            .inflate(R.layout.item_freshman_welfare_course_layout, parent, false), callback);
                    break;
                case FRESHMAN_WELFARE_ITEM_SPEECH:
                    holder = new SpeechViewHolder(ViewInflater
                            .inflate(R.layout.item_freshman_welfare_speech_layout, parent, false), callback);
                    break;
                // Uses the same layout file as plain speech rows but binds through its own holder.
                case FRESHMAN_WELFARE_ITEM_SPEECH_ALBUM:
                    holder = new SpeechAlbumViewHolder(ViewInflater
                            .inflate(R.layout.item_freshman_welfare_speech_layout, parent, false), callback);
                    break;
                default:
                    break;
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseRecyclerHolder) holder, position);
    }

    /**
     * Takes the type from the holder and casts the holder to the class createHolder built for that
     * type; the received-header row and unknown types have no case and bind nothing.
     */
    public void bindHolder(@NonNull BaseRecyclerHolder holder, int position) {
        ItemType type = ItemType.fromOrdinal(holder.getItemViewType());
        if (null != type) {
            // The position must fall within the current rows; refresh keeps the adapter in step by
            // notifying after each rebuild.
            Item item = items.get(position);
            switch (type) {
                case FRESHMAN_WELFARE_HEAD_NOT_RECEIVE:
                    ((LetterViewHolder) holder).updateLetter(item.received);
                    break;
                case FRESHMAN_WELFARE_SUBTITLE:
                    ((WelfareTitleViewHolder) holder).bind(item.title, item.subtitle);
                    break;
                case FRESHMAN_WELFARE_ITEM_VOICE:
                    ((VoiceViewHolder) holder).bind(item.item);
                    break;
                case FRESHMAN_WELFARE_ITEM_COURSE:
                    ((NoviceCourseViewHolder) holder).bind(item.item);
                    break;
                case FRESHMAN_WELFARE_ITEM_SPEECH:
                    ((SpeechViewHolder) holder).bind(item.speechItem);
                    break;
                case FRESHMAN_WELFARE_ITEM_SPEECH_ALBUM:
                    ((SpeechAlbumViewHolder) holder).bind(item.albumItem);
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
    public int getItemViewType(int position) {
        // The view type is the enum ordinal, which fromOrdinal turns back into the same constant
        // because both use the declaration order.
        return items.get(position).type.ordinal();
    }

    /**
     * Rebuilds the rows from the current info and redraws everything, since notifyDataSetChanged
     * reports no per-row changes.
     */
    public void refresh() {
        buildItems();
        notifyDataSetChanged();
    }

    /**
     * One row: its type is fixed at construction, and the with methods fill only the fields that
     * type's holder reads, returning the same row so calls chain; the rest stay null or false.
     */
    public static final class Item {

        private String title;
        private String subtitle;
        private NoviceItem item;
        private Speech speechItem;
        private Album albumItem;
        /**
         * For the letter header this holds the showAnimation flag, not a received status.
         */
        private boolean received;
        private final ItemType type;

        Item withReceived(boolean received) {
            this.received = received;
            return this;
        }

        Item withTitle(@NonNull String title) {
            this.title = title;
            return this;
        }

        Item withSubtitle(@NonNull String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        Item withItem(@NonNull NoviceItem item) {
            this.item = item;
            return this;
        }

        Item withSpeechItem(@NonNull Speech item) {
            this.speechItem = item;
            return this;
        }

        Item withAlbumItem(@NonNull Album albumItem) {
            this.albumItem = albumItem;
            return this;
        }

        /**
         * Private, so rows are created only inside this adapter.
         */
        private Item(@NonNull ItemType type) {
            this.type = type;
        }

    }

    /**
     * Constant order defines the view-type numbers used by getItemViewType, createHolder and
     * bindHolder.
     */
    private enum ItemType {
        FRESHMAN_WELFARE_HEAD_NOT_RECEIVE,
        FRESHMAN_WELFARE_HEAD_RECEIVED,
        FRESHMAN_WELFARE_SUBTITLE,
        FRESHMAN_WELFARE_ITEM_VOICE,
        FRESHMAN_WELFARE_ITEM_COURSE,
        FRESHMAN_WELFARE_ITEM_SPEECH,
        FRESHMAN_WELFARE_ITEM_SPEECH_ALBUM;

        /**
         * Returns null instead of throwing for any index outside 0 to 6, such as -1 or 7.
         */
        public static ItemType fromOrdinal(int index) {
            ItemType[] values = values();
            return (index >= 0 && index < values.length) ? values[index] : null;
        }
    }
}
