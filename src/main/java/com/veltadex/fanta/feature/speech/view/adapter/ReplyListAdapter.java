/*
 * Builds the reply rows under a speech post from a list of Message2 replies. It keeps only voice
 * and text replies and can cap them, adding a view-all row at the end. Callers push state through
 * the setters and then call refresh. setReplies only copies the list, and loadItems runs in the
 * constructor while replies is still empty, so no rows exist until the first refresh. Title,
 * subtitle, post, user and listener are read at bind time and passed to the holders, and the view
 * type is the ReplyViewType ordinal, decoded again by fromOrdinal.
 */
package com.veltadex.fanta.feature.speech.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.veltadex.api.model4.Message2;
import com.veltadex.api.model4.ReplyThread;
import com.veltadex.api.model4.SpeechDetail;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.answer.AnswerHelper;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.speech.view.viewholder.ReplyContentViewHolder;
import com.veltadex.fanta.feature.speech.view.viewholder.ReplyCountViewHolder;
import com.veltadex.fanta.feature.speech.view.viewholder.SpeechVoiceViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 回复列表的适配器
 */
public final class ReplyListAdapter extends RecyclerView.Adapter {
    private final ReferrerTracker imageLoader;
    /**
     * Cap on content rows when showAll is false; loadItems uses it to decide when to add the
     * view-all row.
     */
    private final int maxVisibleReplies = 4;
    private final List<Message2> replies;
    private final boolean showAll;
    private final int itemSpacing;
    /**
     * Row models, rebuilt in place by loadItems from replies.
     */
    private final List<ReplyItem> items;
    /**
     * Passed unchanged to text-reply holders at bind time; it stays null if setTitle is never
     * called.
     */
    private Integer title;
    private AnswerHelper listener;
    private String subtitle;
    private ReplyThread post;
    private SpeechDetail user;

    public ReplyListAdapter(boolean showAll, int itemSpacing, ReferrerTracker imageLoader) {
        super();
        this.showAll = showAll;
        this.itemSpacing = itemSpacing;
        this.imageLoader = imageLoader;
        items = new ArrayList<>();
        replies = new ArrayList<>();
        loadItems();
    }

    public void setTitle(Integer title) {
        this.title = title;
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list are
     * not seen; null clears the replies. Rows stay unchanged until refresh.
     */
    public void setReplies(List<Message2> replies) {
        this.replies.clear();
        if (replies != null) {
            this.replies.addAll(replies);
        }
    }

    public void setListener(final AnswerHelper listener) {
        this.listener = listener;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setPost(ReplyThread post) {
        this.post = post;
    }

    public void setUser(SpeechDetail user){
        this.user = user;
    }

    /**
     * Forms other than voice and text produce no row in either mode.
     */
    private void loadItems() {
        items.clear();
        if (showAll) {
            for (Message2 reply : replies) {
                String form = reply.getForm();
                if ("voice".equals(form)) {
                    items.add(new ReplyItem(ReplyViewType.REPLY_WITH_VOICE, reply));
                } else if ("text".equals(form)) {
                    items.add(new ReplyItem(ReplyViewType.REPLY_WITH_TEXT, reply));
                }
            }
        } else {
            // count includes every voice or text reply, even those past the cap, so it equals the
            // full total shown on the view-all row.
            int count = 0;
            for (Message2 reply : replies) {
                String form = reply.getForm();
                if ("voice".equals(form) || "text".equals(form)) {
                    if (count < maxVisibleReplies) {
                        if ("voice".equals(form)) {
                            items.add(new ReplyItem(ReplyViewType.REPLY_WITH_VOICE, reply));
                        } else {
                            items.add(new ReplyItem(ReplyViewType.REPLY_WITH_TEXT, reply));
                        }
                    }
                    count++;
                }
            }

            // The view-all row appears only when replies exceed the cap. With 6 eligible replies,
            // the rows are the first 4 plus a VIEW_ALL_REPLY carrying 6. With exactly 4, no extra
            // row is added.
            if (count > maxVisibleReplies) {
                items.add(new ReplyItem(count));
            }
        }
    }

    /**
     * Rebuilds the rows from the current replies and showAll mode, then redraws the whole list.
     */
    public void refresh() {
        loadItems();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(final int position) {
        List<ReplyItem> items = this.items;
        return items.get(position).type.ordinal();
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
        // Starts as an EmptyViewHolder so unknown types still return a non-null holder.
        BaseRecyclerHolder holder = new EmptyViewHolder(parent);
        View view;
        ReplyViewType type = ReplyViewType.fromOrdinal(viewType);
        if (type != null) {
            switch (type) {
                case VIEW_ALL_REPLY:
                    view = ViewInflater.inflate(R.layout.item_view_all_speech_post_reply, parent, false);
                    holder = new ReplyCountViewHolder(view);
                    break;
                case REPLY_WITH_TEXT:
                    view = ViewInflater.inflate(
                            R.layout.item_speech_post_reply_with_text,
                            parent,
                            false
                    );
                    holder = new ReplyContentViewHolder(view, itemSpacing);
                    break;
                case REPLY_WITH_VOICE:
                    view = ViewInflater.inflate(
                            R.layout.item_speech_post_reply_with_voice,
                            parent,
                            false
                    );
                    holder = new SpeechVoiceViewHolder(view, itemSpacing);
                    break;
                default:
                    break;
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(
            @NonNull final RecyclerView.ViewHolder holder,
            final int position
    ) {
        bindViewHolder((BaseRecyclerHolder) holder, position);
    }

    public void bindViewHolder(@NonNull final BaseRecyclerHolder holder, final int position) {
        // Each case reads from the item at position: the view-all row uses count and content rows
        // use reply. The casts rely on createHolder having paired each type with its holder class.
        ReplyViewType type = ReplyViewType.fromOrdinal(holder.getItemViewType());
        if (type != null) {
            switch (type) {
                case VIEW_ALL_REPLY:
                    ((ReplyCountViewHolder) holder).bind(
                            items.get(position).count,
                            subtitle,
                            post,
                            user,
                            imageLoader
                    );
                    break;
                case REPLY_WITH_TEXT:
                    ((ReplyContentViewHolder) holder).bind(
                            title,items.get(position).reply,user,post);
                    break;
                case REPLY_WITH_VOICE:
                    ((SpeechVoiceViewHolder) holder).bind(
                            items.get(position).reply,
                            listener,
                            user,
                            imageLoader
                    );
                    break;
                default:
                    break;
            }
        }
    }

    private enum ReplyViewType {
        /**
         * Ordinals serve as the RecyclerView view types; fromOrdinal maps them back and returns
         * null outside 0 to 2.
         */
        REPLY_WITH_VOICE, REPLY_WITH_TEXT, VIEW_ALL_REPLY;

        public static ReplyViewType fromOrdinal(int index) {
            ReplyViewType[] values = ReplyViewType.values();
            if (index >= 0 && index < values.length) {
                return values[index];
            }
            return null;
        }
    }

    /**
     * reply is set only for content rows and count only for the view-all row; the other field
     * keeps its default value.
     */
    private final static class ReplyItem {
        private final ReplyViewType type;
        private Message2 reply;
        private int count;

        ReplyItem(ReplyViewType type, Message2 reply) {
            this.type = type;
            this.reply = reply;
        }

        ReplyItem(int count) {
            this.type = ReplyViewType.VIEW_ALL_REPLY;
            this.count = count;
        }
    }
}
