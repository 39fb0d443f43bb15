/*
 * Builds and shows the rows of one lecture's detail screen from a CourseDetailInfo. In order, the
 * rows are a head row, an optional video row, and the lecture body in a shared GKWebView. When
 * replies are not being shown, they are followed by study status, learning circle and note rows.
 * buildItems fills the list, and the constructor and refresh run it. View types are
 * LectureItemType ordinals, which createHolder and bindViewHolder turn back into types. The attach
 * and detach callbacks give a video row's player view to the global player while the row is on
 * screen and clear it when the row leaves.
 */
package com.veltadex.fanta.feature.coursera.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.veltadex.api.model2.Comment;
import com.veltadex.api.model2.Course;
import com.veltadex.api.model2.CourseArticleDetail;
import com.veltadex.api.model2.VideoInfo;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.view.customview.FantaVideoPlayerView;
import com.veltadex.fanta.common.view.customview.GKWebView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.view.VideoPlayerProvider;
import com.veltadex.fanta.feature.common.view.viewholder.VideoPlayerViewHolder;
import com.veltadex.fanta.feature.coursera.model.data.CourseDetailInfo;
import com.veltadex.fanta.feature.coursera.view.viewholder.CommentEntryViewHolder;
import com.veltadex.fanta.feature.coursera.view.viewholder.CourseraStatsViewHolder;
import com.veltadex.fanta.feature.coursera.view.viewholder.LectureReplyViewHolder;
import com.veltadex.fanta.feature.coursera.view.viewholder.LectureVoiceViewHolder;
import com.veltadex.fanta.feature.coursera.view.viewholder.LessonWebViewHolder;
import com.veltadex.fanta.feature.coursera.view.viewholder.NoCommentViewHolder;
import com.veltadex.fanta.feature.coursera.view.viewholder.StudyStatusViewHolder;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;

import java.util.ArrayList;
import java.util.List;

/**
 * 单课详情adapter。
 */
public class LectureDetailAdapter extends RecyclerView.Adapter {

    /**
     * Rows in display order, rebuilt in place by buildItems; bindViewHolder indexes into this list
     * by position.
     */
    private final List<LectureItem> items;
    private final CourseDetailInfo lectureDetail;
    /**
     * One WebView from the caller, reused for every body row.
     */
    @NonNull
    private final GKWebView webView;
    private final ReferrerTracker listener;
    /**
     * When true and the course is not subscribed, buildItems leaves out the study, circle and note
     * rows. The value is also passed to the head row's holder.
     */
    private final boolean repliesEnabled;

    /**
     * Width given to the head and note content holders.
     */
    private final int viewWidth;

    /**
     * One row. The type is fixed, and the chained setters fill only the fields that bindViewHolder
     * reads for it. The other fields keep their defaults.
     */
    public static final class LectureItem {
        private final LectureItemType type;
        private CourseArticleDetail lecture;
        private Course course;
        private String contentHtml;
        private String summary;
        private boolean expanded;
        private boolean tagged;
        private Integer icon;
        private Integer number;
        private int count;
        private Comment reply;
        private List<VideoInfo> tags;

        LectureItem setLecture(CourseArticleDetail lecture) {
            this.lecture = lecture;
            return this;
        }

        LectureItem setCourse(Course course) {
            this.course = course;
            return this;
        }

        LectureItem setSummary(String summary) {
            this.summary = summary;
            return this;
        }

        LectureItem setContentHtml(String contentHtml) {
            this.contentHtml = contentHtml;
            return this;
        }

        LectureItem setExpanded(boolean expanded) {
            this.expanded = expanded;
            return this;
        }

        LectureItem setReply(Comment reply) {
            this.reply = reply;
            return this;
        }

        LectureItem setCount(int count) {
            this.count = count;
            return this;
        }

        LectureItem setIcon(Integer icon) {
            this.icon = icon;
            return this;
        }

        LectureItem setNumber(Integer number) {
            this.number = number;
            return this;
        }

        LectureItem setTags(List<VideoInfo> tags) {
            this.tags = tags;
            return this;
        }

        LectureItem setTagged(boolean tagged) {
            this.tagged = tagged;
            return this;
        }

        LectureItem(LectureItemType type) {
            this.type = type;
        }
    }

    /**
     * Row kinds whose ordinals are the view types. LECTURE_REPLY_NO_CONTENT has no bind step
     * because its layout needs no data.
     */
    private enum LectureItemType {
        LECTURE_DETAIL_HEAD,                    // 课程详情第一部分
        LECTURE_WEBVIEW,                        // 课程详情课文部分
        LECTURE_LEARNING_STATE_LAYOUT,          // 课程学习向导，去学习
        LECTURE_LEARNING_CIRCLE,                // 课程学习向导，学习圈
        LECTURE_REPLY_TITLE,                    // 课程详情笔记标题
        LECTURE_REPLY_NO_CONTENT,               // 暂无笔记内容
        LECTURE_REPLY_CONTENT,                  // 课程笔记的内容
        GK_VIDEO;                               // 课程视频播放

        /**
         * Returns null for a number outside the constant range, such as 8, so callers use the
         * empty holder or skip binding.
         */
        public static LectureItemType fromOrdinal(int id) {
            LectureItemType[] types = values();
            if (id >= 0 && id < types.length) {
                return types[id];
            }

            return null;
        }
    }

    public LectureDetailAdapter(@NonNull CourseDetailInfo detail, @NonNull GKWebView webView, ReferrerTracker listener, int viewWidth, boolean repliesEnabled) {
        this.lectureDetail = detail;
        this.listener = listener;
        items = new ArrayList<>();
        this.webView = webView;
        this.viewWidth = viewWidth;
        this.repliesEnabled = repliesEnabled;
        buildItems();
    }

    /**
     * Drives the head row's flag, whether the study and circle rows appear, and the flag on each
     * note row.
     */
    private boolean isLearned() {
        return BooleanUtils.valueOrFalse(lectureDetail.isHasNotice());
    }

    /**
     * With no current lecture the list stays empty. Example: a lecture with a playable video, not
     * learned, replies not shown and no notes gives seven rows: head, video, body, study status,
     * circle, note title and no notes.
     */
    private void buildItems() {
        items.clear();
        if (lectureDetail.getCurrentItem() == null) {
            return;
        }
        items.add(new LectureItem(LectureItemType.LECTURE_DETAIL_HEAD)
                .setTagged(isLearned()) // 是否已经学习
                .setLecture(lectureDetail.getCurrentItem())
                .setCourse(lectureDetail.getCourse())
                .setExpanded(lectureDetail.isChecked())
                .setTags(lectureDetail.getSections()));


        CourseArticleDetail lecture = lectureDetail.getCurrentItem();
        // The video row needs a video, a non-empty HLS URL and a non-null size. If any of these is
        // missing, the head row is followed directly by the body.
        if (lecture != null && lecture.getVideo() != null && !TextUtils.isEmpty(lecture.getVideo().getPlayerHlsUrl())
                && lecture.getVideo().getSize() != null) {
            items.add(new LectureItem(LectureItemType.GK_VIDEO).setCourse(lectureDetail.getCourse()).setLecture(lectureDetail.getCurrentItem()));
        }

        // The body row carries the lecture id in contentHtml, and bindViewHolder passes that id
        // with the lecture to openLessonPage.
        items.add(new LectureItem(LectureItemType.LECTURE_WEBVIEW).setContentHtml(lectureDetail.getCurrentItem().getId())
                .setLecture(lectureDetail.getCurrentItem()));

        // These rows are added only when replies are disabled or the course is subscribed.
        // Otherwise the list ends after the body row.
        if(!shouldShowReplies()) {
            // The study and circle rows are added only for a lecture that is not learned yet. The
            // circle row takes the start and end indexes as its icon and number.
            if (!isLearned()) {
                items.add(new LectureItem(LectureItemType.LECTURE_LEARNING_STATE_LAYOUT).setTagged(isLearned()).setLecture(lectureDetail.getCurrentItem()));  // 去学习
                items.add(new LectureItem(LectureItemType.LECTURE_LEARNING_CIRCLE).setLecture(lectureDetail.getCurrentItem()).setIcon(lectureDetail.getStartIndex()).setNumber(lectureDetail.getEndIndex())); // 学习圈
            }

            items.add(new LectureItem(LectureItemType.LECTURE_REPLY_TITLE).setLecture(lectureDetail.getCurrentItem()).setCourse(lectureDetail.getCourse()).setCount(getLectureCount(lectureDetail.getCurrentItem()))); // 笔记标题

            // If the list is empty, one placeholder row is added. Otherwise there is one note row
            // per entry, each carrying that entry and the course id as its summary.
            if (lectureDetail.getCourses().size() == 0) {
                items.add(new LectureItem(LectureItemType.LECTURE_REPLY_NO_CONTENT));
            } else {
                for (int i = 0; i < lectureDetail.getCourses().size(); i++) {
                    items.add(new LectureItem(LectureItemType.LECTURE_REPLY_CONTENT).setLecture(lectureDetail.getCurrentItem()).setSummary(getSafeText(lectureDetail.getCourse())).setTagged(isLearned()).setReply(lectureDetail.getCourses().get(i)));
                }
            }
        }
    }

    @NonNull
    public BaseRecyclerHolder createHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        BaseRecyclerHolder holder = new EmptyViewHolder(parent);
        LectureItemType type = LectureItemType.fromOrdinal(viewType);

        if (type == null) {
            return holder;
        }

        switch (type) {
            case LECTURE_DETAIL_HEAD:
                holder = new LectureVoiceViewHolder(inflater.inflate(R.layout.item_lecture_detail_head_part_layout, parent, false), viewWidth);
                break;
            case GK_VIDEO:
                holder = new VideoPlayerViewHolder(inflater.inflate(R.layout.item_gk_video, parent, false));
                break;
            case LECTURE_WEBVIEW:
                // An Android view can have only one parent, so the shared webView is removed from
                // its last parent before a new holder takes it. Adding it while it is still
                // attached would throw.
                if(webView.getParent() != null) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
                holder = new LessonWebViewHolder(webView, listener);
                break;
            case LECTURE_LEARNING_STATE_LAYOUT:
                holder = new StudyStatusViewHolder(inflater.inflate(R.layout.item_lecture_detail_study_status_layout, parent, false), listener);
                break;
            case LECTURE_LEARNING_CIRCLE:
                holder = new CourseraStatsViewHolder(inflater.inflate(R.layout.item_lecture_learning_cirecle_layout,parent,false), listener);
                break;
            case LECTURE_REPLY_TITLE:
                holder = new CommentEntryViewHolder(inflater.inflate(R.layout.item_lecture_detail_reply_title_layout, parent, false), listener);
                break;
            case LECTURE_REPLY_NO_CONTENT:
                holder = new NoCommentViewHolder(inflater.inflate(R.layout.item_lecture_detail_reply_no_content_layout, parent, false));
                break;
            case LECTURE_REPLY_CONTENT:
                holder = new LectureReplyViewHolder(inflater.inflate(R.layout.item_lecture_detail_reply_content_layout, parent, false), listener);
                break;
        }

        return holder;
    }

    /**
     * The holder's view type chooses the cast and matches the item at this position. Note content
     * rows are bound with false, where LectureReplyContentAdapter passes true, and also get the
     * detail's selections and viewWidth.
     */
    public void bindViewHolder(@NonNull BaseRecyclerHolder holder, int position) {
        LectureItemType type = LectureItemType.fromOrdinal(holder.getItemViewType());

        if (type == null) {
            return;
        }

        LectureItem item = items.get(position);
        switch (type) {
            case LECTURE_DETAIL_HEAD:
                ((LectureVoiceViewHolder) holder).bindLecture(item.course, item.lecture, item.expanded, item.tags, item.tagged, repliesEnabled);
                break;
            case GK_VIDEO:
                ((VideoPlayerViewHolder)holder).bindPlayable(item.course, item.lecture);
                break;
            case LECTURE_WEBVIEW:
                LessonWebViewHolder webHolder = (LessonWebViewHolder) holder;
                webHolder.openLessonPage(item.contentHtml, item.lecture);
                break;
            case LECTURE_LEARNING_STATE_LAYOUT:
                ((StudyStatusViewHolder) holder).bindStudyStatus(item.lecture, item.tagged);
                break;
            case LECTURE_LEARNING_CIRCLE:
                ((CourseraStatsViewHolder) holder).bindStats(item.lecture, item.icon, item.number);
                break;
            case LECTURE_REPLY_TITLE:
                ((CommentEntryViewHolder) holder).bindComment(item.lecture, item.count, item.course);
                break;
            case LECTURE_REPLY_CONTENT:
                ((LectureReplyViewHolder) holder).bindReply(item.reply, item.summary, item.tagged, false, lectureDetail.getSelections(), viewWidth);
                break;
        }
    }

    /**
     * Runs the base attach step. Then, for a holder that provides a player view, it calls
     * switchTargetView with the global player, null and that view. A null player view is skipped.
     */
    public void attachVideo(@NonNull BaseRecyclerHolder holder) {
        super.onViewAttachedToWindow(holder);

        if (holder instanceof VideoPlayerProvider) {
            // 将全局播放器切换到该视频视图
            FantaVideoPlayerView player = ((VideoPlayerProvider) holder).getPlayerView();
            if(player != null) {
                FantaVideoPlayerView.switchTargetView(PlayerController.getInstance().getPlayer(), null, player);
            }
        }
    }

    /**
     * Counterpart of attachVideo: when a video row leaves the window, the player is removed from
     * its view.
     */
    public void detachVideo(@NonNull BaseRecyclerHolder holder) {
        super.onViewDetachedFromWindow(holder);

        if (holder instanceof VideoPlayerProvider) {
            FantaVideoPlayerView player = ((VideoPlayerProvider) holder).getPlayerView();
            if(player != null) {
                player.setPlayer(null);
            }
        }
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
        bindViewHolder((BaseRecyclerHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Every holder here comes from createHolder, which returns a BaseRecyclerHolder, so the
        // cast holds.
        attachVideo((BaseRecyclerHolder) holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        detachVideo((BaseRecyclerHolder) holder);
    }

    /**
     * Reads the CourseDetailInfo again, for example after its learned or subscribed state changes,
     * and redraws every row.
     */
    public void refresh() {
        buildItems();
        notifyDataSetChanged();
    }

    /**
     * Course id used as each note row's summary, or an empty string if reading it throws, for
     * example on a null course.
     */
    private String getSafeText(Course course) {
        try {
            return course.getId();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Any exception while reading the count, such as on a null detail, gives 0 so buildItems can
     * continue.
     */
    private int getLectureCount(CourseArticleDetail articleDetail) {
        try {
            return articleDetail.getCommentsCount();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * True only when replies are enabled and the course is not subscribed. With replies disabled,
     * subscription has no effect.
     */
    private boolean shouldShowReplies() {
        return repliesEnabled && !isPurchased();
    }

    /**
     * A null course or a failed lookup counts as not subscribed.
     */
    private boolean isPurchased() {
        try {
            return lectureDetail.getCourse().isSubscribed();
        } catch (Exception e) {
            return false;
        }
    }
}
