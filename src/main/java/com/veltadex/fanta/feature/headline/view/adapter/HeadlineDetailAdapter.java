/*
 * Turns one headline detail model into a flat list of typed rows and serves them to a
 * RecyclerView. buildItems lays the rows out in a fixed order: head, web view, like bar, an
 * optional related-headline title followed by one row per entry of getTags(), a reply-count title,
 * and then either a single no-replies row or one row per entry of getPictures(). Each row's enum
 * ordinal is its view type, so createHolder and bindHolder map the ordinal back through
 * DetailViewType.of to pick and fill a holder. The one GKWebView passed in is reused as the web
 * row's view. refresh rebuilds the rows from the same model and redraws everything.
 */
package com.veltadex.fanta.feature.headline.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltadex.api.content.model.Author;
import com.veltadex.api.content.model.CommentDetail;
import com.veltadex.api.content.model.HeadlineDetail;
import com.veltadex.api.content.model.HeadlineSummary;
import com.veltadex.api.content.model.HeadlineVoice;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.customview.GKWebView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.headline.view.viewholder.CommentCountViewHolder;
import com.veltadex.fanta.feature.headline.view.viewholder.HeadlineGoMoreViewHolder;
import com.veltadex.fanta.feature.headline.view.viewholder.HeadlineLikeViewHolder;
import com.veltadex.fanta.feature.headline.view.viewholder.HeadlinePostViewHolder;
import com.veltadex.fanta.feature.headline.view.viewholder.HeadlineViewHolder;
import com.veltadex.fanta.feature.headline.view.viewholder.NoCommentsViewHolder;
import com.veltadex.fanta.feature.headline.view.viewholder.RelatedHeadlineViewHolder;
import com.veltadex.fanta.feature.headline.view.viewholder.TopLineDetailViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 头条详情列表adapter
 */
public final class HeadlineDetailAdapter extends RecyclerView.Adapter {

    /**
     * Read by buildItems on construction and on every refresh; bindHolder also reads getHeadline()
     * and getSelections() from it live, so those values can be newer than the row snapshot.
     */
    private final com.veltadex.fanta.feature.headline.model.detail.HeadlineDetail detail;
    private final ReferrerTracker actionHandler;
    /**
     * Handed unchanged to the reply title and reply content holders, both when they are created
     * and when they are bound.
     */
    private final int replyPosition;
    /**
     * Row list whose index is the adapter position; it is cleared and refilled in place rather
     * than replaced.
     */
    private final List<DetailItem> items;
    /**
     * A single instance backs the only HEADLINE_WEBVIEW row, so it is attached to at most one
     * holder at a time.
     */
    @NonNull
    private final GKWebView webView;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // createHolder returns a BaseRecyclerHolder in every branch, the EmptyViewHolder fallback
        // included, so this cast holds for holders this adapter made.
        bindHolder((BaseRecyclerHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public HeadlineDetailAdapter(@NonNull final com.veltadex.fanta.feature.headline.model.detail.HeadlineDetail detail,
                                 final int replyPosition,
                                 @NonNull final GKWebView webView,
                                 final ReferrerTracker actionHandler) {
        this.detail = detail;
        this.actionHandler = actionHandler;
        this.replyPosition = replyPosition;
        this.items = new ArrayList<>();
        this.webView = webView;
        // Rows must exist before the RecyclerView first asks for getItemCount.
        buildItems();
    }

    /**
     * With two related headlines and no replies this yields 8 rows: head, web, like, more title, 2
     * related rows, reply title, no-content; with no related headlines and 3 replies it yields 7.
     */
    private void buildItems() {
        // Clearing first keeps refresh from appending a second copy of every row.
        items.clear();
        // Without a headline no rows are added at all, so the list shows nothing and getItemCount
        // is 0.
        if (detail.getHeadline() != null) {
            items.add(new DetailItem(DetailViewType.HEADLINE_DETAIL_HEAD).setHeadline(detail.getHeadline()).setTags((detail.getAuthors())));
            // The web row carries the headline id as its text, which bindHolder passes to the
            // holder's open call.
            items.add(new DetailItem(DetailViewType.HEADLINE_WEBVIEW).setText(detail.getHeadline().getHeadlineId()).setHeadline(detail.getHeadline()));
            items.add(new DetailItem(DetailViewType.HEADLINE_LIKE_LAYOUT).setHeadline(detail.getHeadline()).setComments(detail.getReplies()));
            // getTags() is expected to be a non-null list, because isEmpty is called on it
            // directly.
            if (!detail.getTags().isEmpty()) {
                // The title row's empty-string payload is never read; its bind takes no arguments.
                items.add(new DetailItem(DetailViewType.HEADLINE_MORE_TITLE, ""));
                for (HeadlineSummary summary : detail.getTags()) {
                    items.add(new DetailItem(DetailViewType.HEADLINE_MORE_LIST, summary));
                }
            }
            // Only the size of getPictures() is stored, so the title shows the count as it was
            // when rows were last built.
            items.add(new DetailItem(DetailViewType.HEADLINE_REPLY_TITLE).setReplyCount(detail.getPictures()));
            // An empty reply list gets exactly one placeholder row in place of content rows.
            if (detail.getPictures().size() == 0) {
                items.add(new DetailItem(DetailViewType.HEADLINE_REPLY_NO_CONTENT));
            } else {
                for (int i = 0; i < detail.getPictures().size(); i++) {
                    items.add(new DetailItem(DetailViewType.HEADLINE_REPLY_CONTENT).setHeadline(detail.getHeadline()).setReply(detail.getPictures().get(i)));
                }
            }
        }
    }

    @NonNull
    public BaseRecyclerHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        // Unknown or out-of-range view types map to null and fall back to the EmptyViewHolder
        // created just below.
        DetailViewType priceViewType = DetailViewType.of(viewType);
        BaseRecyclerHolder viewHolder = new EmptyViewHolder(parent);
        if (priceViewType == null) {
            return viewHolder;
        }
        View mView;
        switch (priceViewType) {
            case HEADLINE_DETAIL_HEAD:
                mView = mInflater.inflate(R.layout.item_headline_detail_head_part_layout, parent, false);
                viewHolder = new HeadlineViewHolder(mView, actionHandler);
                break;
            case HEADLINE_WEBVIEW:
                // A View can have only one parent, and Android rejects adding one that is still
                // attached. The shared web view may still sit in an earlier container, so it is
                // detached before a new holder wraps it.
                if (webView.getParent() != null) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
                viewHolder = new TopLineDetailViewHolder(webView, actionHandler);
                break;
            case HEADLINE_LIKE_LAYOUT:
                mView = mInflater.inflate(R.layout.item_headline_detail_like_layout, parent, false);
                viewHolder = new HeadlineLikeViewHolder(mView, actionHandler);
                break;
            case HEADLINE_MORE_TITLE:
                mView = mInflater.inflate(R.layout.item_headline_detail_more_headline, parent, false);
                viewHolder = new HeadlineGoMoreViewHolder(mView, actionHandler);
                break;
            case HEADLINE_MORE_LIST:
                mView = mInflater.inflate(R.layout.item_headline_detail_headline, parent, false);
                viewHolder = new RelatedHeadlineViewHolder(mView, actionHandler);
                break;
            case HEADLINE_REPLY_TITLE:
                mView = mInflater.inflate(R.layout.item_headline_detail_reply_title_layout, parent, false);
                viewHolder = new CommentCountViewHolder(mView, actionHandler);
                break;
            case HEADLINE_REPLY_NO_CONTENT:
                // Same layout as the content rows; only the holder type differs.
                mView = mInflater.inflate(R.layout.item_headline_detail_reply_content_layout, parent, false);
                viewHolder = new NoCommentsViewHolder(mView);
                break;
            case HEADLINE_REPLY_CONTENT:
                mView = mInflater.inflate(R.layout.item_headline_detail_reply_content_layout, parent, false);
                viewHolder = new HeadlinePostViewHolder(mView, replyPosition, false, false, actionHandler);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    public void bindHolder(@NonNull BaseRecyclerHolder holder, int position) {
        // The type is read from the holder, and it matches items at this position because
        // getItemViewType derived it from the same row.
        DetailViewType priceViewType = DetailViewType.of(holder.getItemViewType());
        if (priceViewType == null) {
            return;
        }
        switch (priceViewType) {
            case HEADLINE_DETAIL_HEAD:
                ((HeadlineViewHolder) holder).bind(items.get(position).headline, items.get(position).tags);
                break;
            case HEADLINE_WEBVIEW:
                ((TopLineDetailViewHolder) holder).open(items.get(position).text, items.get(position).headline);
                break;
            case HEADLINE_LIKE_LAYOUT:
                ((HeadlineLikeViewHolder) holder).bind(items.get(position).headline, items.get(position).comments);
                break;
            case HEADLINE_MORE_TITLE:
                ((HeadlineGoMoreViewHolder) holder).bind();
                break;
            case HEADLINE_MORE_LIST:
                ((RelatedHeadlineViewHolder) holder).bind((HeadlineSummary) items.get(position).payload, position);
                break;
            // Headline is read live from detail, while the count comes from the row snapshot made
            // in buildItems.
            case HEADLINE_REPLY_TITLE:
                ((CommentCountViewHolder) holder).bind(detail.getHeadline(), items.get(position).replyCount, replyPosition);
                break;
            case HEADLINE_REPLY_NO_CONTENT:
                ((NoCommentsViewHolder) holder).showNoComments();
                break;
            // Selections are read from detail at bind time and are not stored on the row.
            case HEADLINE_REPLY_CONTENT:
                ((HeadlinePostViewHolder) holder).bindPost(items.get(position).reply, replyPosition, detail.getSelections());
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
        // View type codes are enum ordinals, so reordering DetailViewType constants changes every
        // code; of() decodes with the same ordering.
        return items.get(position).type.ordinal();
    }

    /**
     * Rebuilds every row and signals a full data change, so no per-item change animations run.
     */
    public void refresh() {
        buildItems();
        notifyDataSetChanged();
    }

    private enum DetailViewType {
        HEADLINE_DETAIL_HEAD,
        HEADLINE_WEBVIEW,
        HEADLINE_LIKE_LAYOUT,
        HEADLINE_MORE_TITLE,
        HEADLINE_MORE_LIST,
        HEADLINE_REPLY_TITLE,
        HEADLINE_REPLY_NO_CONTENT,
        HEADLINE_REPLY_CONTENT;

        /**
         * Returns null instead of throwing for any ordinal outside 0 to values().length - 1.
         */
        public static DetailViewType of(int ordinal) {
            DetailViewType[] values = DetailViewType.values();
            if (ordinal < 0 || ordinal >= values.length) {
                return null;
            }
            return values[ordinal];
        }
    }

    /**
     * Row model: each type reads only the fields it needs, and the setters return this so
     * buildItems can chain them.
     */
    public static final class DetailItem {
        private final DetailViewType type;
        /**
         * Set only through the two-argument constructor; it holds a HeadlineSummary on related
         * rows and the empty string on the related title row.
         */
        private final Object payload;
        private List<Author> comments;
        private String text;
        private HeadlineDetail headline;
        private List<HeadlineVoice> tags;
        private int replyCount;
        private CommentDetail reply;

        DetailItem(DetailViewType type) {
            this.type = type;
            this.payload = null;
        }

        public DetailItem(DetailViewType type, Object payload) {
            this.type = type;
            this.payload = payload;
        }

        /**
         * 回复
         *
         * @param reply 回复
         * @return DetailItem
         */
        DetailItem setReply(CommentDetail reply) {
            this.reply = reply;
            return this;
        }

        /**
         * 头条信息
         *
         * @param headline 头条信息
         * @return DetailItem
         */
        DetailItem setHeadline(HeadlineDetail headline) {
            this.headline = headline;
            return this;
        }

        /**
         * 评论者
         *
         * @param comments 评论者
         * @return DetailItem
         */
        DetailItem setComments(List<Author> comments) {
            this.comments = comments;
            return this;
        }

        /**
         * 头条ID
         *
         * @param text 头条ID
         * @return DetailItem
         */
        DetailItem setText(String text) {
            this.text = text;
            return this;
        }

        /**
         * 评论数量
         *
         * @param list 评论列表
         * @return DetailItem
         */
        DetailItem setReplyCount(List<CommentDetail> list) {
            // The list must be non-null; only its size is kept, not the list itself.
            this.replyCount = list.size();
            return this;
        }

        /**
         * 标签
         *
         * @param tags 标签
         * @return DetailItem
         */
        DetailItem setTags(List<HeadlineVoice> tags) {
            // Holds what detail.getAuthors() returns, passed to the head holder with the headline.
            this.tags = tags;
            return this;
        }
    }
}
