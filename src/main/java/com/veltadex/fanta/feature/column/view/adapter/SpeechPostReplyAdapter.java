/*
 * Shows the replies to a speech post as RecyclerView rows, plus an optional row leading to all
 * replies. The caller stores the post, its course and its replies through setters that do not
 * touch the view. It then calls refresh to rebuild the rows and notify the RecyclerView.
 * setSpeechPost must be called before refresh and before any binding, because both read the post
 * directly. Each row's enum ordinal is its view type, which fromIndex maps back in createHolder
 * and bindHolder.
 */
package com.veltadex.fanta.feature.column.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.Liking;
import com.veltadex.api.network.model.TopicComment;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.LessonReplyCountViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.ReplyContentViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SpeechPostReplyAdapter extends RecyclerView.Adapter {

  /**
   * When true, no view-all row is added however many replies the post reports.
   */
  private final boolean hideViewAll;

  private TopicComment speechPost;

  /**
   * Not used when building rows; it is handed to every reply holder the adapter creates.
   */
  private final int replyLimit;

  private List<SpeechPostItem> items;

  /**
   * Starts as an empty list, so refresh works before any replies are set as long as a post has
   * been set.
   */
  private List<Liking> replies;

  private Course owner;

  public SpeechPostReplyAdapter(boolean hideViewAll, int replyLimit) {
    this.hideViewAll = hideViewAll;
    this.replyLimit = replyLimit;
    items = Collections.emptyList();
    replies = Collections.emptyList();
  }

  public void setOwner(@NonNull Course owner) {
    this.owner = owner;
  }

  public void setSpeechPost(@NonNull TopicComment speechPost) {
    this.speechPost = speechPost;
  }

  /**
   * Copies the input into a new list, so later changes to the caller's list do not alter the rows.
   * An empty input leaves the previously stored replies unchanged.
   */
  public void setReplies(@NonNull List<Liking> replies) {
    if (!ListUtils.isEmpty(replies)) {
      List<Liking> likingList = new ArrayList<>();
      likingList.addAll(replies);
      this.replies = likingList;
    }
  }

  private void rebuildItems() {
    List<SpeechPostItem> tempItems = new ArrayList<>();
    // Every non-null reply becomes a row with no cap here, so the caller decides how many replies
    // to pass in.
    for (Liking reply : replies) {
      if (reply != null) {
        tempItems.add(new SpeechPostItem(reply));
      }
    }
    Integer replyCount = IntUtils.valueOrZero(speechPost.getRepliesCount());
    // The threshold 2 is compared against the post's total count, not the stored list. For
    // example, three stored replies and a count of 10 give four rows, the last carrying 10.
    if (!hideViewAll && replyCount > 2) {
      tempItems.add(new SpeechPostItem(replyCount));
    }
    this.items = tempItems;
  }

  public void refresh() {
    rebuildItems();
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return this.items.size();
  }

  @Override
  public int getItemViewType(int position) {
    return this.items.get(position).type.ordinal();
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
    SpeechPostItemType type = SpeechPostItemType.fromIndex(viewType);
    if (type != null) {
      switch (type) {
        case REPLY_WITH_TEXT:
          holder = new ReplyContentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_speech_post_reply_with_text, parent, false), this.replyLimit);
          break;
        case VIEW_ALL_REPLY:
          holder = new LessonReplyCountViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_all_speech_post_reply, parent, false));
          break;
      }
    }
    return holder;
  }

  public void bindHolder(@NonNull BaseRecyclerHolder holder, int position) {
    SpeechPostItemType type = SpeechPostItemType.fromIndex(holder.getItemViewType());
    if (type != null) {
      switch (type) {
        // Each reply row is bound with the post's target id and id, plus the owner, which is still
        // null if setOwner was never called.
        case REPLY_WITH_TEXT:
          ((ReplyContentViewHolder) holder).bind(
                  speechPost.getTargetId(),
                  speechPost.getId(),
                  owner,
                  items.get(position).reply
          );
          break;
        case VIEW_ALL_REPLY:
          ((LessonReplyCountViewHolder) holder).bind(speechPost, items.get(position).count);
          break;
      }
    }

  }

  private enum SpeechPostItemType {
    REPLY_WITH_TEXT,
    VIEW_ALL_REPLY, ;

    public static SpeechPostItemType fromIndex(int index) {
      SpeechPostItemType[] enumValues = SpeechPostItemType.values();
      if (index >= 0 && index < enumValues.length) {
        return enumValues[index];
      }
      return null;
    }
  }

  private static final class SpeechPostItem {

    private final SpeechPostItemType type;

    private Liking reply;

    private int count;

    /**
     * The constructor that is chosen sets the row type, so a reply row never has a count and a
     * view-all row never has a reply.
     */
    private SpeechPostItem(Liking reply) {
      type = SpeechPostItemType.REPLY_WITH_TEXT;
      this.reply = reply;
    }

    private SpeechPostItem(int count) {
      type = SpeechPostItemType.VIEW_ALL_REPLY;
      this.count = count;
    }

  }

}
