/*
 * Turns one comment's reply list into RecyclerView rows: a short preview of replies, followed when
 * needed by a row leading to all of them. setPost stores the comment and calls refresh, which
 * rebuilds the row list and then notifies the view. Each row is an ArticleItem whose enum ordinal
 * serves as its view type. createHolder and bindHolder both map that integer back through
 * ArticleItemType.fromIndex to pick the holder class and the fields to bind.
 */
package com.veltadex.fanta.feature.column.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.veltadex.api.network.model.Comment;
import com.veltadex.api.network.model.Liking;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.column.view.viewholder.ReplyContentViewHolder2;
import com.veltadex.fanta.feature.column.view.viewholder.ReplyCountViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ArticlePostReplyAdapter2 extends RecyclerView.Adapter {

  /**
   * When true, every loaded reply becomes a row and no view-all row is added; when false, the rows
   * are cut at previewCount.
   */
  private final boolean showAll;

  /**
   * Fixed at 2 by the constructor. It caps the preview rows and is also the threshold the total
   * reply count must exceed before the view-all row appears.
   */
  private final int previewCount;

  private Comment post;

  @NonNull
  private final ReferrerTracker displayConfig;

  private final int columnId;

  @NonNull
  private List<ArticleItem> items;

  public ArticlePostReplyAdapter2(int columnId, boolean showAll, @NonNull ReferrerTracker displayConfig) {
    previewCount = 2;
    this.columnId = columnId;
    this.showAll = showAll;
    this.displayConfig = displayConfig;
    items = Collections.emptyList();
  }

  public void setPost(Comment post) {
    this.post = post;
    refresh();
  }

  /**
   * Builds into a fresh list and swaps it in at the end, so the adapter never exposes a half-built
   * list. Calling this directly does not notify the view, unlike setPost.
   */
  public void rebuildItems() {
    List<ArticleItem> tempItems = new ArrayList<>();
    if (this.post != null) {
      List<Liking> replies = this.post.getReplies();
      if (!ListUtils.isEmpty(replies)) {
        int count = replies.size();
        for (int i = 0; i < count; i++) {
          tempItems.add(new ArticleItem(ArticleItemType.REPLY).setReply(replies.get(i)));
          // Breaks after index previewCount - 1, so at most previewCount rows are added: with five
          // replies and showAll false, only indices 0 and 1 are kept.
          if (!showAll && i == (previewCount - 1)) {
            break;
          }
        }
        // The total comes from getRepliesCount rather than the list size, so 2 loaded replies with
        // a count of 7 still get a view-all row carrying 7. This row is only considered when the
        // loaded list is non-empty.
        int replyCount = IntUtils.valueOrZero(this.post.getRepliesCount());
        if (!showAll && replyCount > previewCount) {
          tempItems.add(new ArticleItem(ArticleItemType.VIEW_ALL).setPost(this.post).setReplyCount(replyCount));
        }
      }
    }
    this.items = tempItems;
  }

  private void refresh() {
    rebuildItems();
    notifyDataSetChanged();
  }

  @Override
  public int getItemViewType(int position) {
    return this.items.get(position).type.ordinal();
  }

  @Override
  public int getItemCount() {
    return this.items.size();
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    bindHolder((BaseRecyclerHolder) holder, position);
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return createHolder(parent, viewType);
  }

  @NonNull
  public BaseRecyclerHolder createHolder(@NonNull ViewGroup parent, int viewType) {
    // An unknown view type falls back to an empty holder instead of throwing.
    BaseRecyclerHolder holder = new EmptyViewHolder(parent);
    ArticleItemType type = ArticleItemType.fromIndex(viewType);
    if (type != null) {
      switch (type) {
        case REPLY:
          holder = new ReplyContentViewHolder2(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article_post_reply_with_text, parent, false), columnId);
          break;
        case VIEW_ALL:
          holder = new ReplyCountViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_all_article_post_reply, parent, false), displayConfig);
          break;
      }
    }
    return holder;
  }

  public void bindHolder(@NonNull BaseRecyclerHolder holder, int position) {
    // The type is read from the holder itself, so the cast below matches whatever createHolder
    // built for that view type.
    ArticleItemType type = ArticleItemType.fromIndex(holder.getItemViewType());
    if (type != null) {
      switch (type) {
        case REPLY:
          ((ReplyContentViewHolder2) holder).bind(items.get(position).reply);
          break;
        case VIEW_ALL:
          ((ReplyCountViewHolder) holder).bind(items.get(position).post, items.get(position).replyCount);
          break;
      }
    }
  }

  private enum ArticleItemType {
    REPLY,
    VIEW_ALL, ;

    /**
     * Returns null for an index outside the constants; createHolder then keeps the empty holder
     * and bindHolder binds nothing.
     */
    public static ArticleItemType fromIndex(int index) {
      ArticleItemType[] enumValues = ArticleItemType.values();
      if (index >= 0 && index < enumValues.length) {
        return enumValues[index];
      }
      return null;
    }
  }

  private static final class ArticleItem {

    private final ArticleItemType type;

    private Comment post;

    private Liking reply;

    private int replyCount;

    ArticleItem(ArticleItemType type) {
      this.type = type;
    }

    private ArticleItem setPost(@NonNull Comment post) {
      this.post = post;
      return this;
    }

    private ArticleItem setReply(@NonNull Liking reply) {
      this.reply = reply;
      return this;
    }

    private ArticleItem setReplyCount(int replyCount) {
      this.replyCount = replyCount;
      return this;
    }
  }

}
