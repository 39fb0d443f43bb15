/*
 * Base RecyclerView adapter for search result lists: subclasses fill items in loadItems, and this
 * class turns each ResultItem into a row. A row's view type is the ordinal of its ItemViewType.
 * onCreateViewHolder maps that number back to pick a holder and layout, and onBindViewHolder uses
 * it to choose which ResultItem fields to pass. appendItems is the shared helper that turns feed
 * items of one search type into rows. refresh rebuilds items and redraws the whole list.
 */
package com.veltadex.fanta.feature.search.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.api.model7.Album;
import com.veltadex.api.model7.Course;
import com.veltadex.api.model7.CourseDetail;
import com.veltadex.api.model7.CourseItem;
import com.veltadex.api.model7.FeedItem;
import com.veltadex.api.model7.Headline;
import com.veltadex.api.model7.ProfileSummary;
import com.veltadex.api.model7.Tag;
import com.veltadex.api.model7.VoiceRecord;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.search.view.viewholder.AccountViewHolder;
import com.veltadex.fanta.feature.search.view.viewholder.CategoryViewHolder;
import com.veltadex.fanta.feature.search.view.viewholder.ColumnBannerViewHolder;
import com.veltadex.fanta.feature.search.view.viewholder.CourseraViewHolder;
import com.veltadex.fanta.feature.search.view.viewholder.HeadLineViewHolder;
import com.veltadex.fanta.feature.search.view.viewholder.MoreViewHolder;
import com.veltadex.fanta.feature.search.view.viewholder.QuestionViewHolder;
import com.veltadex.fanta.feature.search.view.viewholder.RecommendHeaderViewHolder;
import com.veltadex.fanta.feature.search.view.viewholder.TextViewHolder;
import com.veltadex.fanta.feature.speech.view.viewholder.AlbumCardViewHolder;
import com.veltadex.fanta.feature.speech.view.viewholder.SpeechCardViewHolder;

import java.util.Collections;
import java.util.List;

public abstract class SearchResultsAdapter extends RecyclerView.Adapter {

    /**
     * When true, course holders get the full-list label instead of the 'more' label.
     */
    private final boolean fullList;

    /**
     * Read by every lookup and replaced by subclasses in loadItems; it starts as the immutable
     * empty list, so it must be replaced, not added to.
     */
    protected List<ResultItem> items;

    SearchResultsAdapter(boolean fullList) {
        this.fullList = fullList;
        items = Collections.emptyList();
    }

    /**
     * Appends at most limit rows for one search type to the given list, numbering them from
     * startPos. Feed items whose own type does not fit the requested type, or whose payload is
     * null, are skipped and use up neither the limit nor a position number.
     */
    protected void appendItems(@NonNull List<ResultItem> items, String type, List<FeedItem> feedItems, int startPos, int limit) {

        // 数据验证
        if (ListUtils.isEmpty(feedItems)) {
            return;
        }

        int offset = 0;
        int position = startPos;

        // For type 'speech', limit 5 and feed items [null, speech_album A, headline X, speech B]:
        // the null is skipped, A becomes a row at startPos, X is skipped as a mismatch, and B
        // becomes a row at startPos+1.
        for (FeedItem item : feedItems) {

            // 条目数量验证
            if (offset >= limit) {
                break;
            }

            // 参数验证
            if (item == null) {
                continue;
            }

            // 解析数据
            String feedType = item.getType();
            // The outer test is the requested type and the inner one the item's own type; only
            // these pairings produce rows.
            if ("account".equals(type)) {
                if (!"account".equals(feedType)) {
                    continue;
                }
                ProfileSummary profile = item.getAccount();
                // 参数验证
                if (profile == null) {
                    continue;
                }
                // 添加条目
                items.add(new ResultItem(profile).setPosition(position++).setShowDivider(true));
            } else if ("question".equals(type)) {
                if (!"question".equals(feedType)) {
                    continue;
                }
                VoiceRecord record = item.getQuestion();
                // 参数验证
                if (record == null) {
                    continue;
                }
                // 添加条目
                items.add(new ResultItem(record).setPosition(position++).setShowDivider(true));
            } else if ("headline".equals(type)) {
                if (!"headline".equals(feedType)) {
                    continue;
                }
                Headline headline = item.getHeadline();
                // 参数验证
                if (headline == null) {
                    continue;
                }
                // 添加条目
                items.add(new ResultItem(headline).setPosition(position++).setShowDivider(true));
            } else if ("speech".equals(type)) {
                // The speech section accepts both single speeches and speech albums.
                if ("speech".equals(feedType)) {
                    CourseItem courseItem = item.getSpeech();
                    // 参数验证
                    if (courseItem == null) {
                        continue;
                    }
                    // 添加条目
                    items.add(new ResultItem(courseItem).setPosition(position++).setShowDivider(true));
                } else if ("speech_album".equals(feedType)) {
                    CourseDetail album = item.getSpeechAlbum();
                    // 参数验证
                    if (album == null) {
                        continue;
                    }
                    // 添加条目
                    items.add(new ResultItem(album).setPosition(position++).setShowDivider(true));
                } else {
                    continue;
                }
            } else if ("sub".equals(type)) {
                // 'sub' and 'class' items both become sub rows, with feedType stored as the row's
                // subType.
                if ("sub".equals(feedType) || "class".equals(feedType)) {
                    Album subItem = item.getSub();
                    // 参数验证
                    if (subItem == null) {
                        continue;
                    }
                    // 添加条目
                    items.add(new ResultItem(subItem).setSubType(feedType).setPosition(position++).setShowDivider(true));
                } else {
                    continue;
                }
            } else if ("coursera".equals(type)) {
                if (!"coursera".equals(feedType)) {
                    continue;
                }
                Course course = item.getCourse();
                // 参数验证
                if (course == null) {
                    continue;
                }
                // 添加条目
                items.add(new ResultItem(course).setPosition(position++).setShowDivider(true));
            }

            // Counts each item that gets this far; for a requested type outside the chain above
            // nothing was added, yet each non-null item still counts toward limit.
            offset++;

        }

    }

    /**
     * Rebuilds rows through the subclass, then redraws every row, since no finer change
     * notifications are computed.
     */
    public final void refresh() {
        loadItems();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public ResultItem getItem(int position) {
        // Out-of-range positions give null instead of throwing; callers below treat that as the
        // NULL view type or as nothing to bind.
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        ResultItem item = getItem(position);
        if (item != null) {
            // The enum ordinal is the view type number, so onCreateViewHolder can map it back;
            // reordering the constants changes these numbers.
            return item.viewType.ordinal();
        }
        return ItemViewType.NULL.ordinal();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Default holder for the NULL type, unlisted types and out-of-range numbers, so a holder
        // is always returned.
        RecyclerView.ViewHolder holder = new EmptyViewHolder(parent);
        ItemViewType type = ItemViewType.getItemViewType(viewType);
        if (type != null) {
            switch (type) {
                case SELECT_HEADER:
                    holder = new RecommendHeaderViewHolder(
                            ViewInflater.inflate(R.layout.item_select_header, parent, false)
                    );
                    break;
                case ACCOUNT:
                    holder = new AccountViewHolder(
                            ViewInflater.inflate(R.layout.item_search_item_account, parent, false)
                    );
                    break;
                case QUESTION:
                    holder = new QuestionViewHolder(
                            ViewInflater.inflate(R.layout.item_search_item_question, parent, false)
                    );
                    break;
                case HEADLINE:
                    holder = new HeadLineViewHolder(
                            ViewInflater.inflate(R.layout.item_search_item_headline, parent, false)
                    );
                    break;
                case SPEECH:
                    // Speech and speech album rows share one layout but bind through different
                    // holder classes.
                    holder = new SpeechCardViewHolder(
                            ViewInflater.inflate(R.layout.item_speech_list, parent, false)
                    );
                    break;
                case SPEECH_ALBUM:
                    holder = new AlbumCardViewHolder(
                            ViewInflater.inflate(R.layout.item_speech_list, parent, false)
                    );
                    break;
                case SPEECH_TAG:
                    holder = new CategoryViewHolder(
                            ViewInflater.inflate(R.layout.item_search_item_speech_tag, parent, false)
                    );
                    break;
                case SUB:
                    holder = new ColumnBannerViewHolder(
                            ViewInflater.inflate(R.layout.item_search_item_column, parent, false)
                    );
                    break;
                case COURSERA:
                    // The second argument depends on fullList; SearchPageAdapter passes true, so
                    // its course rows get 'search_course'.
                    holder = new CourseraViewHolder(
                            ViewInflater.inflate(R.layout.item_search_item_coursera, parent, false),
                            fullList ? "search_course" : "search_course_more"
                    );
                    break;
                case HEADER:
                    holder = new TextViewHolder(
                            ViewInflater.inflate(R.layout.item_search_results_header, parent, false)
                    );
                    break;
                case TAIL:
                    holder = new MoreViewHolder(
                            ViewInflater.inflate(R.layout.item_search_results_tail, parent, false)
                    );
                    break;
                case DIVIDER:
                    // A different EmptyViewHolder class from the default above, built on the
                    // divider layout.
                    holder = new com.veltadex.fanta.feature.search.view.viewholder.EmptyViewHolder(
                            ViewInflater.inflate(R.layout.item_search_results_divider, parent, false)
                    );
                    break;
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewType holderType = ItemViewType.getItemViewType(holder.getItemViewType());
        // Looked up by position; getItem returns null past the end.
        ResultItem item = getItem(position);
        // Binds only when the holder was created for this row's type; a mismatch, a missing row or
        // a DIVIDER row is left unbound.
        if (holderType != null && item != null && holderType == item.viewType) {
            switch (holderType) {
                case SELECT_HEADER:
                    ((RecommendHeaderViewHolder) holder).bind(item.title);
                    break;
                case ACCOUNT:
                    ((AccountViewHolder) holder).bind(item.accountData, item.position, item.showDivider, item.recommended);
                    break;
                case QUESTION:
                    ((QuestionViewHolder) holder).bind(item.questionData, item.position, item.showDivider, item.recommended);
                    break;
                case HEADLINE:
                    ((HeadLineViewHolder) holder).bind(item.headlineData, item.position, item.showDivider, item.recommended);
                    break;
                // Recommended rows are tagged 'search_recommend' and others 'search_speech'.
                case SPEECH:
                    ((SpeechCardViewHolder) holder).bindSearchItem(item.speechData, true, !item.showDivider, item.recommended ? "search_recommend" : "search_speech", item.position, "搜索结果");
                    break;
                case SPEECH_ALBUM:
                    ((AlbumCardViewHolder) holder).bindAlbumSearchResult(item.speechAlbumData, true, item.showDivider, item.recommended ? "search_recommend" : "search_speech", item.position);
                    break;
                case SPEECH_TAG:
                    ((CategoryViewHolder) holder).bind(item.speechTagData, item.recommended, item.position);
                    break;
                case SUB:
                    ((ColumnBannerViewHolder) holder).bind(item.subData, item.subType, item.position, null);
                    break;
                case COURSERA:
                    ((CourseraViewHolder) holder).bind(item.courseraData, item.position);
                    break;
                case HEADER:
                    ((TextViewHolder) holder).bind(item.sectionTitle);
                    break;
                // Tail rows get the section type and the count given when the rows were built.
                case TAIL:
                    ((MoreViewHolder) holder).bind(item.sectionTitle, item.tailCount);
                    break;
            }
        }
    }

    /**
     * Must replace items with a new list; called by refresh and, in SearchPageAdapter, by its
     * constructor.
     */
    protected abstract void loadItems();

    /**
     * Row kinds; the declaration order fixes each kind's view type number, with NULL at ordinal 0
     * standing for a missing row.
     */
    protected enum ItemViewType {

        NULL,
        SELECT_HEADER,
        ACCOUNT,
        QUESTION,
        HEADLINE,
        SPEECH,
        SPEECH_ALBUM,
        SPEECH_TAG,
        COURSERA,
        SUB,
        HEADER,
        TAIL,
        DIVIDER;

        /**
         * Maps an ordinal back to its constant; out-of-range numbers give null, which both callers
         * check.
         */
        public static ItemViewType getItemViewType(int viewType) {
            ItemViewType[] values = ItemViewType.values();
            if (viewType >= 0 && viewType < values.length) {
                return values[viewType];
            }
            return null;
        }

    }

    /**
     * One list row: viewType is fixed by the constructor chosen, and only the payload fields for
     * that type are filled, the rest staying null or zero. Setters return this, so a row can be
     * built in one chained expression.
     */
    protected static final class ResultItem {

        private final ItemViewType viewType;

        // 精选区数据
        private boolean recommended;
        /**
         * Header text for SELECT_HEADER rows; SearchPageAdapter sets it to an empty string.
         */
        private String title;

        // 数据项区数据
        private ProfileSummary accountData;
        private VoiceRecord questionData;
        private Headline headlineData;
        private CourseItem speechData;
        private CourseDetail speechAlbumData;
        private Tag speechTagData;
        private Album subData;
        /**
         * Either 'sub' or 'class' as set by the builders, passed to the sub holder.
         */
        private String subType;
        private Course courseraData;

        // 区段头区数据
        private String sectionTitle;

        // 区段尾区数据
        private int tailCount;

        // 共享数据
        private int position;
        /**
         * False unless set; the builders clear it on the last row of each block.
         */
        private boolean showDivider;

        /**
         * Used for rows with no payload, such as SELECT_HEADER.
         */
        public ResultItem(ItemViewType viewType) {
            this.viewType = viewType;
        }

        public ResultItem setTitle(String title) {
            this.title = title;
            return this;
        }

        public ResultItem(@NonNull ProfileSummary profile) {
            this.viewType = ItemViewType.ACCOUNT;
            this.accountData = profile;
        }

        public ResultItem(@NonNull VoiceRecord record) {
            this.viewType = ItemViewType.QUESTION;
            this.questionData = record;
        }

        public ResultItem(@NonNull Headline headline) {
            this.viewType = ItemViewType.HEADLINE;
            this.headlineData = headline;
        }

        public ResultItem(@NonNull CourseItem course) {
            this.viewType = ItemViewType.SPEECH;
            this.speechData = course;
        }

        public ResultItem(@NonNull CourseDetail album) {
            this.viewType = ItemViewType.SPEECH_ALBUM;
            this.speechAlbumData = album;
        }

        public ResultItem(@NonNull Tag tag) {
            this.viewType = ItemViewType.SPEECH_TAG;
            this.speechTagData = tag;
        }

        public ResultItem(@NonNull Course course) {
            this.viewType = ItemViewType.COURSERA;
            this.courseraData = course;
        }

        public ResultItem(@NonNull Album sub) {
            this.viewType = ItemViewType.SUB;
            this.subData = sub;
        }

        /**
         * Section header row; the title passed in is the type key.
         */
        public ResultItem(String title) {
            this.viewType = ItemViewType.HEADER;
            this.sectionTitle = title;
        }

        /**
         * Tail row keeping the section type and the count to show.
         */
        public ResultItem(String title, int count) {
            this.viewType = ItemViewType.TAIL;
            this.sectionTitle = title;
            this.tailCount = count;
        }

        /**
         * Only sub rows read this; on other row kinds it is stored but not used when binding.
         */
        public ResultItem setSubType(String subType) {
            this.subType = subType;
            return this;
        }

        /**
         * Row index within its own section, counted from startPos by appendItems; rows built
         * without it keep 0.
         */
        public ResultItem setPosition(int position) {
            this.position = position;
            return this;
        }

        public ResultItem setShowDivider(boolean showDivider) {
            this.showDivider = showDivider;
            return this;
        }

        /**
         * Picks the tag passed to speech and album holders and is passed as is to account,
         * question, headline and tag holders.
         */
        public ResultItem setRecommended(boolean recommended) {
            this.recommended = recommended;
            return this;
        }

    }

}
