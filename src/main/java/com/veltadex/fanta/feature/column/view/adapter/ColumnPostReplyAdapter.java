/*
 * Shows a single comment as one RecyclerView row, built from an ArticleCommentState. The row
 * exists only when the state, its column detail and its article comment are all present; otherwise
 * the list is empty. refresh rebuilds from the state and notifies the view, so changes to the
 * state appear only after it is called. The single-constant enum keeps the ordinal-to-view-type
 * scheme used by the other adapters.
 */
package com.veltadex.fanta.feature.column.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.api.network.model.Comment;
import com.veltadex.api.network.model.Course;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.column.model.state.ArticleCommentState;
import com.veltadex.fanta.feature.column.view.viewholder.ColumnPostViewHolder;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ColumnPostReplyAdapter extends RecyclerView.Adapter {

  private final int columnId;

  /**
   * Queried again on each rebuild, so refresh picks up whatever the state holds at that moment.
   */
  private final ArticleCommentState lessonData;

  @NonNull
  private final ReferrerTracker displayConfig;

  @NonNull
  private List<PostReplyItem> items;

  public ColumnPostReplyAdapter(int columnId, ArticleCommentState lessonData, @NonNull ReferrerTracker displayConfig) {
    this.columnId = columnId;
    this.lessonData = lessonData;
    this.displayConfig = displayConfig;
    items = Collections.emptyList();
    rebuildItems();
  }

  private void rebuildItems() {
    List<PostReplyItem> tempItems = new ArrayList<>();

    if (lessonData != null) {
      Course owner = lessonData.getColumnDetail();
      Comment reply = lessonData.getArticleComment();
      // Requiring both values means the row is never built with a null course or comment.
      if (owner != null && reply != null) {
        tempItems.add(new PostReplyItem().setOwner(owner).setReply(reply));
      }
    }

    items = tempItems;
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

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return createHolder(parent, viewType);
  }

  @NonNull
  public BaseRecyclerHolder createHolder(@NonNull ViewGroup parent, int viewType) {
    BaseRecyclerHolder holder = new EmptyViewHolder(parent);
    PostReplyItemType type = PostReplyItemType.fromIndex(viewType);
    if (type != null) {
      switch (type) {
        case POST_REPLY:
          // Built with true here but bound with false below, the reverse of ColumnLessonAdapter's
          // reply rows; what the flags change lies in ColumnPostViewHolder.
          holder = new ColumnPostViewHolder(ViewInflater.inflate(R.layout.item_relative_layout_column_reply, parent, false), columnId, displayConfig, true);
          break;
      }
    }
    return holder;
  }

  public void bindHolder(@NonNull BaseRecyclerHolder holder, int position) {
    // Any view type other than POST_REPLY leaves the holder unbound.
    PostReplyItemType type = PostReplyItemType.fromIndex(holder.getItemViewType());
    if (type != null) {
      PostReplyItem item = items.get(position);
      switch (type) {
        case POST_REPLY:
          ((ColumnPostViewHolder) holder).bind(item.owner, item.reply, false);
          break;
      }
    }
  }

  /**
   * Every instance is a POST_REPLY row, because the no-argument constructor fixes the type.
   */
  public static final class PostReplyItem {

    private final PostReplyItemType type;

    private Course owner;

    private Comment reply;

    public PostReplyItem() {
      type = PostReplyItemType.POST_REPLY;
    }

    public PostReplyItem setOwner(@NonNull Course owner) {
      this.owner = owner;
      return this;
    }

    private PostReplyItem setReply(@NonNull Comment reply) {
      this.reply = reply;
      return this;
    }

  }

  private enum PostReplyItemType {
    POST_REPLY, ;

    /**
     * Only index 0 resolves; any other value gives null, which leaves the empty holder in
     * createHolder.
     */
    public static PostReplyItemType fromIndex(int index) {
      PostReplyItemType[] enumValues = PostReplyItemType.values();
      if (index >= 0 && index < enumValues.length) {
        return enumValues[index];
      }
      return null;
    }
  }

}
