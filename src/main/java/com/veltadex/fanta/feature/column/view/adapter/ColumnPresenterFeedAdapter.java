/*
 * Builds a column's presenter feed as a flat list of typed rows: an optional prompt with the
 * presenter's avatar, an optional renewal row for members, one filter row, then the column's
 * activities separated by dividers. buildFeedItems refills a single list from ColumnFilterState.
 * Each FeedItem records its ItemViewType and that row's data, and the type's ordinal is the view
 * type that createItemViewHolder decodes into a holder class and bindItemViewHolder uses to cast
 * and bind it. Changes to the state reach the screen only through refresh. The expanded state of
 * forwarded rows is not held here; it is read from the state object at bind time.
 */
package com.veltadex.fanta.feature.column.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.veltadex.a.o.model.FeedActivity;
import com.veltadex.a.o.model.Membership;
import com.veltadex.api.network.model.ColumnSettings;
import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.UserAccount;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.column.controller.helper.ColumnAccessHelper;
import com.veltadex.fanta.feature.column.model.state.ColumnFilterState;
import com.veltadex.fanta.feature.column.view.viewholder.ArticleDetailViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.AvatarPromptViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.ColumnArticleViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.ColumnAudioViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.ColumnPostViewHolder2;
import com.veltadex.fanta.feature.column.view.viewholder.DividerViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.RenewalViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.ReplyFilterViewHolder;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;

import java.util.ArrayList;
import java.util.List;

public final class ColumnPresenterFeedAdapter extends RecyclerView.Adapter {

    /**
     * Passed to most holders at creation and to the renewal holder at bind time.
     */
    private final ReferrerTracker presenter;
    private final ColumnFilterState columnModel;

    /**
     * Final list that buildFeedItems clears and refills in place, so the same instance lives as
     * long as the adapter.
     */
    private final List<FeedItem> feedItems;

    private final int columnId;

    public ColumnPresenterFeedAdapter(ColumnFilterState columnModel,
                                      int columnId, ReferrerTracker presenter) {
        this.columnId = columnId;
        this.columnModel = columnModel;
        this.presenter = presenter;
        this.feedItems = new ArrayList<>();
        buildFeedItems();
    }

    /**
     * With no column detail the feed is empty. With no settings the prompt and renewal rows are
     * skipped, but the filter row and activities are still added.
     */
    private void buildFeedItems() {
        feedItems.clear();
        Course columnDetail = columnModel.getColumnDetail();
        if (null != columnDetail) {
            ColumnSettings settings = columnDetail.getSettings();
            if (null != settings) {
                if (columnModel.isPromptVisible()) {
                    String articlePrompt = settings.getArticlePrompt();
                    UserAccount account = columnDetail.getAccount();
                    String presenterAvatar = null == account ? null : account.getAvatar();
                    // Both strings must be non-empty; the avatar goes into promptTitle and the
                    // prompt text into promptContent.
                    if (!TextUtils.isEmpty(presenterAvatar) && !TextUtils.isEmpty(articlePrompt)) {
                        feedItems.add(new FeedItem(presenterAvatar, articlePrompt));
                    }
                }
                Membership membership = columnModel.getAccountSelf();
                // getRemainingDays is called on membership inside this branch, so the branch
                // relies on canAccessColumn returning true only for a non-null membership.
                if (ColumnAccessHelper.canAccessColumn(columnDetail, membership)) {
                    // A missing discount falls back to 10 through IntUtils.valueOrDefault.
                    int renewalDiscount = IntUtils.valueOrDefault(settings.getRenewalDiscount(), 10);
                    // The sign is dropped, so -5 and 5 both become 5.
                    int remainingDays = Math.abs(membership.getRemainingDays());
                    // The (int, int) constructor stores its first argument in renewalCount and its
                    // second in renewalAmount, so the discount lands in renewalCount and the day
                    // count in renewalAmount.
                    feedItems.add(new FeedItem(renewalDiscount, remainingDays));
                }
            }
            // Added whenever a column detail exists, even with no activities, and placed after any
            // prompt or renewal row.
            feedItems.add(new FeedItem(columnModel.getTotalCount(),
                    columnModel.getSelectedFilterValue()));
            List<FeedActivity> activities = columnModel.getActivities();
            if (!ListUtils.isEmpty(activities)) {
                int count = activities.size();
                for (int i = 0; i < count; ++i) {
                    FeedActivity activity = activities.get(i);
                    // Records whether the action matched one of the four known types; unknown
                    // actions produce neither a row nor a divider.
                    boolean added = true;
                    String action = activity.getAction();
                    if ("publish_article".equals(action)) {
                        feedItems.add(new FeedItem(ItemViewType.ARTICLE, activity));
                    } else if ("post_forward".equals(action)) {
                        feedItems.add(new FeedItem(ItemViewType.FORWARDED_POST, activity));
                    } else if ("answer_forward".equals(action)) {
                        feedItems.add(new FeedItem(ItemViewType.FORWARDED_ANSWER, activity));
                    } else if ("question_forward".equals(action)) {
                        feedItems.add(new FeedItem(ItemViewType.FORWARDED_QUESTION, activity));
                    } else {
                        added = false;
                    }
                    // A divider follows each recognized activity except the one at the last index.
                    // Example: actions [publish_article, other, post_forward] give ARTICLE,
                    // DIVIDER_1, FORWARDED_POST, while [publish_article, other] give ARTICLE,
                    // DIVIDER_1, because the check is against the list's last index, not the last
                    // recognized activity.
                    if (added && i != count - 1) {
                        feedItems.add(new FeedItem(ItemViewType.DIVIDER_1));
                    }
                }
            }
        }
    }

    /**
     * Rebuilds from the current state and redraws every row.
     */
    public void refresh() {
        buildFeedItems();
        notifyDataSetChanged();
    }

    @NonNull
    public BaseRecyclerHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the ordinal from getItemViewType; a value that cannot be decoded reaches the
        // EmptyViewHolder at the end.
        ItemViewType itemViewType = ItemViewType.getItemViewType(viewType);
        if (null != itemViewType) {
            switch (itemViewType) {
                case ARTICLE:
                    return new ArticleDetailViewHolder(ViewInflater.inflate(
                            R.layout.item_columns_detail_article, parent, false), presenter);
                case FORWARDED_POST:
                    return new ColumnPostViewHolder2(ViewInflater.inflate(
                            R.layout.item_columns_detail_article_from_post, parent, false), presenter);
                case FORWARDED_ANSWER:
                    // Forwarded answers and forwarded questions inflate the same layout but use
                    // different holder classes.
                    return new ColumnArticleViewHolder(ViewInflater.inflate(
                            R.layout.item_columns_detail_article_from_question_or_answer, parent, false), presenter);
                case FORWARDED_QUESTION:
                    return new ColumnAudioViewHolder(ViewInflater.inflate(
                            R.layout.item_columns_detail_article_from_question_or_answer, parent, false), presenter);
                case PROMPT:
                    return new AvatarPromptViewHolder(ViewInflater.inflate(
                            R.layout.item_column_user_prompt, parent, false));
                case RENEWAL:
                    return new RenewalViewHolder(ViewInflater.inflate(
                            R.layout.item_column_detail_renewal, parent, false), columnId);
                case FUNC:
                    return new ReplyFilterViewHolder(ViewInflater.inflate(
                            R.layout.item_column_presenter_feed_func, parent, false), columnId, presenter);
                case DIVIDER_1:
                    return new DividerViewHolder(ViewInflater.inflate(
                            R.layout.item_divider_1_padding_20, parent, false));
            }
        }
        return new EmptyViewHolder(parent);
    }

    public void bindItemViewHolder(@NonNull BaseRecyclerHolder holder, int position) {
        // The type comes from the holder, which matches the class created for it, so each cast
        // below targets that class.
        ItemViewType itemViewType = ItemViewType.getItemViewType(holder.getItemViewType());
        if (null != itemViewType) {
            final FeedItem feedItem = this.feedItems.get(position);
            switch (itemViewType) {
                case ARTICLE:
                    ((ArticleDetailViewHolder) holder).bind(feedItem.article);
                    break;
                case FORWARDED_POST:
                    ((ColumnPostViewHolder2) holder).bind(feedItem.article,
                            columnModel.getUnfoldSparseBooleanArray());
                    break;
                case FORWARDED_ANSWER:
                    ((ColumnArticleViewHolder) holder).bind(feedItem.article,
                            columnModel.getUnfoldSparseBooleanArray());
                    break;
                case FORWARDED_QUESTION:
                    ((ColumnAudioViewHolder) holder).bind(feedItem.article,
                            columnModel.getUnfoldSparseBooleanArray());
                    break;
                case PROMPT:
                    ((AvatarPromptViewHolder) holder).bind(feedItem.promptTitle, feedItem.promptContent);
                    break;
                case RENEWAL:
                    ((RenewalViewHolder) holder).bindRenewal(feedItem.renewalAmount, feedItem.renewalCount,
                            columnModel.getColumnDetail(), presenter);
                    break;
                case FUNC:
                    ((ReplyFilterViewHolder) holder).bind(feedItem.funcId, feedItem.funcTitle);
                    break;
                case DIVIDER_1:
                    ((DividerViewHolder) holder).setDividerColor();
                    break;
            }
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((BaseRecyclerHolder) holder, position);
    }

    @Override
    public final int getItemCount() {
        return feedItems.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Assumes a valid position; the list is indexed without a bounds check.
        return feedItems.get(position).viewType.ordinal();
    }

    /**
     * Each constructor fixes the row's view type, and only the fields used by that type are
     * filled.
     */
    private final class FeedItem {

        private final ItemViewType viewType;

        // for article, post, question or answer
        private FeedActivity article;

        // for renewal
        private int renewalAmount;
        private int renewalCount;

        // for reply filter
        private int funcId;
        private String funcTitle;

        // for prompt
        private String promptTitle;
        private String promptContent;

        public FeedItem(ItemViewType viewType) {
            this.viewType = viewType;
        }

        public FeedItem(ItemViewType viewType, FeedActivity article) {
            this.viewType = viewType;
            this.article = article;
        }

        public FeedItem(int funcId, String funcTitle) {
            this.viewType = ItemViewType.FUNC;
            this.funcId = funcId;
            this.funcTitle = funcTitle;
        }

        public FeedItem(String promptTitle, String promptContent) {
            this.viewType = ItemViewType.PROMPT;
            this.promptTitle = promptTitle;
            this.promptContent = promptContent;
        }

        /**
         * Parameters come in the order count then amount, the reverse of the field declarations
         * above; the call in buildFeedItems relies on this order.
         */
        public FeedItem(int renewalCount, int renewalAmount) {
            this.viewType = ItemViewType.RENEWAL;
            this.renewalCount = renewalCount;
            this.renewalAmount = renewalAmount;
        }
    }

    /**
     * Ordinals are the view types; this declaration order does not decide row order, which comes
     * only from buildFeedItems.
     */
    public enum ItemViewType {

        ARTICLE, FORWARDED_POST, FORWARDED_QUESTION, FORWARDED_ANSWER, DIVIDER_1,
        PROMPT, FUNC, RENEWAL;

        /**
         * Returns null for a type outside 0..7, so creation falls back to an empty holder and
         * binding is skipped.
         */
        public static ItemViewType getItemViewType(int type) {
            ItemViewType[] values = values();
            if (type >= 0 && type < values.length) {
                return values[type];
            }
            return null;
        }

    }

}
