/*
 * Builds the row list for a lesson page from a ColumnPostState and shows each row in a
 * RecyclerView. Rows that are present keep a fixed order: an optional prompt, the header, the web
 * content, an optional likes row, an optional sort row, then one row per reply. The constructor
 * builds rows straight away, and refresh rebuilds them and notifies the view after the state
 * changes. A row's enum ordinal is its view type, which createHolder and bindHolder map back with
 * fromIndex. The content row reuses one GKWebView handed in by the caller rather than inflating a
 * new view.
 */
package com.veltadex.fanta.feature.column.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.a.o.model.Account;
import com.veltadex.a.o.model.ForumTopic;
import com.veltadex.api.network.model.Comment;
import com.veltadex.api.network.model.Course;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.view.customview.GKWebView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.column.controller.util.PromptHandHelper;
import com.veltadex.fanta.feature.column.model.state.ColumnPostState;
import com.veltadex.fanta.feature.column.view.viewholder.ColumnArticlePromptViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.ColumnDiscussWebViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.ColumnLessonHeaderViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.ColumnPostLikingViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.ColumnPostViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.ExerciseReplySortViewHolder;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ColumnLessonAdapter extends RecyclerView.Adapter {

  /**
   * The single web view shown in the CONTENT row. The adapter holds it for its whole life, so the
   * same instance is moved into each new CONTENT holder.
   */
  @NonNull
  private final GKWebView contentView;

  private final int columnId;

  /**
   * May be null, in which case rebuildItems produces no rows.
   */
  private final ColumnPostState lesson;

  @NonNull
  private final ReferrerTracker displayConfig;

  @NonNull
  private List<LessonItem> items;

  public ColumnLessonAdapter(int columnId, ColumnPostState lesson, @NonNull ReferrerTracker displayConfig, @NonNull GKWebView contentView) {
    this.columnId = columnId;
    this.lesson = lesson;
    this.displayConfig = displayConfig;
    this.contentView = contentView;
    items = Collections.emptyList();
    rebuildItems();
  }

  /**
   * Nothing is added unless both the column detail and the course are present, so a state missing
   * either one yields an empty list.
   */
  private void rebuildItems() {
    List<LessonItem> tempItems = new ArrayList<>();
    if (lesson != null) {
      ForumTopic post = lesson.getColumnDetail();
      Course owner = lesson.getCourse();
      if (post != null && owner != null) {
        // Whether the prompt row appears depends on the course and on getPostTitle, which here is
        // the column detail's id.
        if (PromptHandHelper.shouldShowSelectedPost(owner, getPostTitle())) {
          tempItems.add(new LessonItem(LessonItemType.PROMPT).setPost(post).setOwner(owner));
        }
        tempItems.add(new LessonItem(LessonItemType.HEAD).setPost(post));
        tempItems.add(new LessonItem(LessonItemType.CONTENT).setPost(post));
        // The likes row appears when the presenter-liking flag is true or the likings count is
        // above zero. It carries the state's liking list as its images.
        if (BooleanUtils.valueOrFalse(post.getPresenterLiking())
                || IntUtils.valueOrZero(post.getLikingsCount()) > 0) {
          tempItems.add(new LessonItem(LessonItemType.LIKING).setOwner(owner).setPost(post).setImages(lesson.getLikingList()));
        }
        // The sort row is added only when the post reports at least one reply. It carries the post
        // detail text.
        if (IntUtils.valueOrZero(post.getRepliesCount()) > 0) {
          tempItems.add(new LessonItem(LessonItemType.SORT).setPost(post).setText(lesson.getPostDetail()));
        }
        // Null comments are skipped, so the number of REPLY rows can be lower than the size of the
        // replies list.
        for (Comment reply : lesson.getReplies()) {
          if (reply != null) {
            tempItems.add(new LessonItem(LessonItemType.REPLY).setOwner(owner).setReply(reply));
          }
        }
      }
    }
    items = tempItems;
  }

  public void refresh() {
    rebuildItems();
    notifyDataSetChanged();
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
    LessonItemType type = LessonItemType.fromIndex(viewType);
    if (type != null) {
      switch (type) {
        case PROMPT:
          // The course and title are read when the holder is created, not when it is bound, so a
          // recycled prompt holder keeps the values it was built with.
          holder = new ColumnArticlePromptViewHolder(ViewInflater.inflate(R.layout.item_column_article_prompt_layout, parent, false), lesson.getCourse(), getPostTitle());
          break;
        case HEAD:
          holder = new ColumnLessonHeaderViewHolder(ViewInflater.inflate(R.layout.item_column_lesson_head_layout, parent, false));
          break;
        case CONTENT:
          // The shared web view must be detached from its previous parent before reuse.
          if (null != contentView.getParent()) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
          }
          // The holder receives the shared web view instead of an inflated layout, so every
          // CONTENT holder displays the same view object.
          holder = new ColumnDiscussWebViewHolder(contentView, displayConfig);
          break;
        case LIKING:
          holder = new ColumnPostLikingViewHolder(ViewInflater.inflate(R.layout.item_column_exercise_liking_layout, parent, false));
          break;
        case SORT:
          holder = new ExerciseReplySortViewHolder(ViewInflater.inflate(R.layout.item_column_exercise_sort_layout, parent, false), columnId);
          break;
        case REPLY:
          // This passes false to the constructor and true to bind below, the reverse of what
          // ColumnPostReplyAdapter passes for its single reply row.
          holder = new ColumnPostViewHolder(ViewInflater.inflate(R.layout.item_relative_layout_column_reply, parent, false), columnId, displayConfig, false);
          break;
      }
    }
    return holder;
  }

  public void bindHolder(@NonNull BaseRecyclerHolder holder, int position) {
    LessonItemType type = LessonItemType.fromIndex(holder.getItemViewType());
    if (type != null) {
      // The item is fetched once, and each case reads only the fields that rebuildItems set for
      // that row type.
      LessonItem item = items.get(position);
      switch (type) {
        case PROMPT:
          ((ColumnArticlePromptViewHolder) holder).bind(item.post, item.owner);
          break;
        case HEAD:
          ((ColumnLessonHeaderViewHolder) holder).bind(item.post);
          break;
        case CONTENT:
          ((ColumnDiscussWebViewHolder) holder).bindDiscuss(item.post);
          break;
        case LIKING:
          ((ColumnPostLikingViewHolder) holder).bind(item.owner, item.post, item.images);
          break;
        case SORT:
          ((ExerciseReplySortViewHolder) holder).bind(item.post, item.text, displayConfig);
          break;
        case REPLY:
          ((ColumnPostViewHolder) holder).bind(item.owner, item.reply, true);
          break;
      }
    }
  }

  private enum LessonItemType {
    PROMPT,
    HEAD,
    CONTENT,
    LIKING,
    SORT,
    REPLY, ;

    public static LessonItemType fromIndex(int index) {
      LessonItemType[] enumValues = LessonItemType.values();
      if (index >= 0 && index < enumValues.length) {
        return enumValues[index];
      }
      return null;
    }
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  /**
   * A bounds-checked lookup that returns null instead of throwing for an out-of-range position.
   */
  public LessonItem getItem(int position) {
    if (position >= 0 && position < items.size()) {
      return items.get(position);
    }
    return null;
  }

  /**
   * Holds whatever one row needs, and which fields are set depends on the type; for example, a
   * HEAD row carries only the post.
   */
  public static class LessonItem {

    private final LessonItemType type;

    private Course owner;

    private ForumTopic post;

    private List<Account> images;

    private Comment reply;

    private String text;

    public LessonItem(LessonItemType type) {
      this.type = type;
    }

    private LessonItem setOwner(@NonNull Course owner) {
      this.owner = owner;
      return this;
    }

    private LessonItem setPost(@NonNull ForumTopic post) {
      this.post = post;
      return this;
    }

    private LessonItem setImages(@NonNull List<Account> images) {
      this.images = images;
      return this;
    }

    private LessonItem setReply(@NonNull Comment reply) {
      this.reply = reply;
      return this;
    }

    private LessonItem setText(@NonNull String text) {
      this.text = text;
      return this;
    }

    /**
     * Returns the reply's id. Only REPLY rows have a reply set, so calling this on any other row
     * throws a NullPointerException.
     */
    public String getReplyText() {
      return reply.getId();
    }

  }

  /**
   * Any exception, such as one from a null lesson or column detail, is caught and becomes an empty
   * string, so looking up the title never throws.
   */
  private String getPostTitle() {
    try {
      return lesson.getColumnDetail().getId();
    } catch (Exception e) {
      return "";
    }
  }

}
