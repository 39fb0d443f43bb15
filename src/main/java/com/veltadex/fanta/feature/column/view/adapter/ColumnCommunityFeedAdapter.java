/*
 * Turns a ColumnAssistantState into typed rows for a column's community feed and binds each row to
 * a matching view holder. rebuildItems fills the rows in a fixed order: prompt, assistant avatars,
 * a course forward entry, the leading sticky posts, a divider, then ordinary posts, answers and
 * post replies. Rows are rebuilt only by the constructor and by refresh, which then calls
 * notifyDataSetChanged, so model changes stay unseen until refresh is called. Each row's enum
 * ordinal is its RecyclerView view type, which createItemHolder and bindItem map back to the enum
 * to choose and cast the holder.
 */
package com.veltadex.fanta.feature.column.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.api.network.model.ColumnSettings;
import com.veltadex.api.network.model.CommunityActivity;
import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.UserAccount;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.column.controller.util.PromptHandHelper;
import com.veltadex.fanta.feature.column.model.state.ColumnAssistantState;
import com.veltadex.fanta.feature.column.view.viewholder.AvatarPromptViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.ColumnAnswerViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.ColumnTitleViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.DividerViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.PartnerListViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.PostDetailViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.ReplyPostViewHolder;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;

import java.util.ArrayList;
import java.util.List;

/**
 * 栏目首页社区动态的 adapter
 */

public final class ColumnCommunityFeedAdapter extends RecyclerView.Adapter {

    /**
     * Read during rebuild to produce rows, and also during binding for the column id, so bound
     * rows see the model's current column id even before a refresh.
     */
    private final ColumnAssistantState model;
    /**
     * Rows in display order, owned by this adapter and cleared and refilled on each rebuild.
     */
    private final List<CommunityFeedItem> items;
    /**
     * Forwarded to each holder's bind call.
     */
    private final ReferrerTracker config;

    public ColumnCommunityFeedAdapter(@NonNull ColumnAssistantState model,
            @NonNull ReferrerTracker config) {
        this.model = model;
        this.config = config;
        items = new ArrayList<>();
        rebuildItems();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseRecyclerHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * 根据 model 情况重新生成 items
     */
    private void rebuildItems() {
        items.clear();
        Course orientation = model.getColumnDetail();
        // Without column detail no rows at all are produced, including the activity rows.
        if (orientation != null) {
            if (model.isPromptVisible()) {
                ColumnSettings settings = orientation.getSettings();
                // A missing settings object gives a null subtitle, but the prompt row is still
                // added whenever the prompt is visible.
                String promptText = settings == null ? null : settings.getCommunityPrompt();
                // The title slot here carries the model's owner id, unlike the question list,
                // which puts an avatar there.
                items.add(new CommunityFeedItem(model.getOwnerId(), promptText));
            }
            List<UserAccount> partners = model.getAvatarList();
            // The assistants row appears only when the avatar list is non-empty, and its flag is
            // the model's isNotFemaleColumn value.
            if (!ListUtils.isEmpty(partners)) {
                items.add(new CommunityFeedItem(partners, model.isNotFemaleColumn()));
            }
            boolean isCourse = model.isCourse();
            if (isCourse) {
                items.add(new CommunityFeedItem(ItemViewType.STICKY_POST_FORWARD_ENTRY));
            }
            List<CommunityActivity> activities = model.getDataList();
            if (!ListUtils.isEmpty(activities)) {
                int size = activities.size();
                // index is shared by both loops below: the first loop stops at the first
                // non-sticky activity, and the second loop resumes from that point.
                int index = 0;
                // 先添加所有置顶动态
                for (; index < size; index++) {
                    CommunityActivity item = activities.get(index);
                    // Only a leading run of activities that are both create_post and sticky counts
                    // as sticky, and a null sticky value counts as false; a sticky post that comes
                    // after any other activity is treated as an ordinary post.
                    if (!"create_post".equals(item.getActivityType())
                            || !BooleanUtils.valueOrFalse(item.getSticky())) {
                        break;
                    }
                    // Each sticky row carries a flag computed from the column detail and the post
                    // id, which the holder receives at bind time.
                    boolean stickyFlag = PromptHandHelper.shouldShowSelectedPost(orientation,
                            item.getPost().getId());
                    items.add(new CommunityFeedItem(item, stickyFlag));
                }
                // 如果是课程或者存在置顶动态，则在下面加一条分割线
                if (isCourse || index > 0) {
                    // Example: a course with activities [sticky post, sticky post, answer] leaves
                    // index at 2, so the divider follows the two sticky rows and comes before the
                    // answer row; a non-course column with no sticky posts gets no divider.
                    items.add(new CommunityFeedItem(ItemViewType.DIVIDER_1));
                }
                // 再添加普通动态
                for (; index < size; index++) {
                    CommunityActivity item = activities.get(index);
                    String activity = item.getActivityType();
                    // Any other activity type produces no row, so the item count can be smaller
                    // than the activity count.
                    if ("create_post".equals(activity)) {
                        items.add(new CommunityFeedItem(ItemViewType.POST, item));
                    } else if ("answer_question".equals(activity)) {
                        items.add(new CommunityFeedItem(ItemViewType.QUESTION, item));
                    } else if ("reply_post".equals(activity)) {
                        items.add(new CommunityFeedItem(ItemViewType.POST_REPLY, item));
                    }
                }
            }
        }
    }

    /**
     * 根据 model 刷新数据，更新 items，使界面同步刷新
     */
    public void refresh() {
        rebuildItems();
        // The rebuild must happen before the notify, because RecyclerView reads getItemCount and
        // getItemViewType from items during the update.
        this.notifyDataSetChanged();
    }

    /**
     * 创建 item Holder
     */
    @NonNull
    public BaseRecyclerHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the ordinal from getItemViewType; an out-of-range value yields null and
        // therefore an EmptyViewHolder.
        ItemViewType itemType = ItemViewType.getItemViewType(viewType);
        if (itemType != null) {
            switch (itemType) {
                case ASSISTANT:
                    return new PartnerListViewHolder(ViewInflater.inflate(R.layout.item_columns_detail_partner,
                            parent, false));
                case POST:
                    return new PostDetailViewHolder(ViewInflater.inflate(R.layout.item_columns_detail_post,
                            parent, false));
                case POST_REPLY:
                    // Post replies reuse the post layout but get a different holder class.
                    return new ReplyPostViewHolder(ViewInflater.inflate(R.layout.item_columns_detail_post,
                            parent, false));
                case QUESTION:
                    return new ColumnAnswerViewHolder(ViewInflater.inflate(R.layout.item_columns_detail_answer,
                            parent, false));
                case PROMPT:
                    return new AvatarPromptViewHolder(ViewInflater.inflate(R.layout.item_column_user_prompt,
                            parent, false));
                case STICKY_POST_FORWARD_ENTRY:
                // The forward entry and sticky posts share one holder class and one layout, and
                // bindItem calls a different method on that holder for each.
                case STICKY_POST:
                    return new ColumnTitleViewHolder(ViewInflater.inflate(
                            R.layout.item_columns_detail_post_sticky, parent, false));
                case DIVIDER_1:
                    return new DividerViewHolder(ViewInflater.inflate(R.layout.item_column_detail_divider_1,
                            parent, false));
                default:
                    break;
            }
        }
        return new EmptyViewHolder(parent);
    }

    /**
     * 绑定 item Holder
     */
    public void bindItem(@NonNull BaseRecyclerHolder recyclerHolder, int position) {
        // This is computed over all rows, so the last row is flagged only when it is a post, reply
        // or answer; for example, with 5 rows, position 4 is the last.
        boolean isLastItem = position == items.size() - 1;
        ItemViewType itemType = ItemViewType.getItemViewType(recyclerHolder.getItemViewType());
        if (itemType != null) {
            // The cast follows the holder's view type, so the row at this position must still have
            // the type the holder was created for.
            CommunityFeedItem data = items.get(position);
            switch (itemType) {
                case ASSISTANT:
                    ((PartnerListViewHolder) recyclerHolder).bindPartners(data.assistants,
                            model.getColumnId(), data.assistantFlag, config);
                    break;
                case POST:
                    ((PostDetailViewHolder) recyclerHolder).bindPost(data.post,
                            isLastItem, null, config);
                    break;
                case POST_REPLY:
                    ((ReplyPostViewHolder) recyclerHolder).bindReplyPost(data.post,
                            isLastItem, null, config);
                    break;
                case QUESTION:
                    ((ColumnAnswerViewHolder) recyclerHolder).bindAnswer(data.post,
                            isLastItem, null, config);
                    break;
                case PROMPT:
                    ((AvatarPromptViewHolder) recyclerHolder).bind(data.promptTitle,
                            data.promptSubtitle);
                    break;
                // This row carries no data of its own, and the holder is bound from the model's
                // column id.
                case STICKY_POST_FORWARD_ENTRY:
                    ((ColumnTitleViewHolder) recyclerHolder).bindCourseForward(model.getColumnId(),
                            null, config);
                    break;
                case STICKY_POST:
                    ((ColumnTitleViewHolder) recyclerHolder).bindPost(data.post,
                            data.stickyFlag, null, config);
                    break;
                // Divider rows carry no data, so binding only sets the divider colour.
                case DIVIDER_1:
                    ((DividerViewHolder) recyclerHolder).setDividerColor();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Returns the ordinal of the row's type, which ItemViewType.getItemViewType reverses.
        return items.get(position).type.ordinal();
    }

    /**
     * Adapter 的每个 item 的数据
     * <p>
     * 各字段按 type 有条件使用：
     * 1. type == ASSISTANT : assistants 表示小助手列表，assistantFlag 为附带的标记
     * 2. type == POST / POST_REPLY / QUESTION : post 表示一条动态
     * 3. type == STICKY_POST : post 表示一条置顶动态，stickyFlag 为附带的标记
     * 4. type == PROMPT : promptTitle、promptSubtitle 为提示内容
     */
    protected final class CommunityFeedItem {

        private final ItemViewType type;
        private String promptTitle;
        private String promptSubtitle;
        private List<UserAccount> assistants;
        private boolean assistantFlag;
        private CommunityActivity post;
        private boolean stickyFlag;

        public CommunityFeedItem(List<UserAccount> assistants, boolean assistantFlag) {
            this.type = ItemViewType.ASSISTANT;
            this.assistants = assistants;
            this.assistantFlag = assistantFlag;
        }

        /**
         * Used for POST, POST_REPLY and QUESTION rows, with the caller choosing the type from the
         * activity type.
         */
        public CommunityFeedItem(ItemViewType type, CommunityActivity item) {
            this.type = type;
            this.post = item;
        }

        public CommunityFeedItem(CommunityActivity item, boolean stickyFlag) {
            this.type = ItemViewType.STICKY_POST;
            this.post = item;
            this.stickyFlag = stickyFlag;
        }

        public CommunityFeedItem(String promptTitle, String promptSubtitle) {
            this.type = ItemViewType.PROMPT;
            this.promptTitle = promptTitle;
            this.promptSubtitle = promptSubtitle;
        }

        /**
         * Used for rows without data, which here are DIVIDER_1 and STICKY_POST_FORWARD_ENTRY.
         */
        public CommunityFeedItem(ItemViewType type) {
            this.type = type;
        }

    }

    /**
     * item view 类型
     */
    protected enum ItemViewType {

        ASSISTANT,
        POST,
        POST_REPLY,
        STICKY_POST,
        STICKY_POST_FORWARD_ENTRY,
        QUESTION,
        PROMPT,
        DIVIDER_1;

        /**
         * Maps an ordinal back to its constant, or to null when out of range; for example, 7 gives
         * DIVIDER_1 and 8 gives null.
         */
        public static ItemViewType getItemViewType(int position) {
            ItemViewType[] values = values();
            if (position >= 0 && position < values.length) {
                return values[position];
            }
            return null;
        }

    }

}
