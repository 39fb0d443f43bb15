/*
 * Turns a PurchaseInfo into an ordered list of rows for a course detail screen and shows them in a
 * RecyclerView. buildItems makes a head row, a section title row and one row per non-null lecture,
 * and marks the lecture the global player is playing as voice. The constructor and refresh both
 * run buildItems, and refresh then redraws the list. Each row's view type is its CourseItemType
 * ordinal, which onCreateViewHolder turns back into a holder class and onBindViewHolder uses to
 * choose what to bind.
 */
package com.veltadex.fanta.feature.coursera.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.veltadex.api.model2.Course;
import com.veltadex.api.model2.CourseArticleDetail;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.coursera.model.data.PurchaseInfo;
import com.veltadex.fanta.feature.coursera.view.viewholder.HeaderViewHolder;
import com.veltadex.fanta.feature.coursera.view.viewholder.LectureViewHolder2;
import com.veltadex.fanta.feature.coursera.view.viewholder.SimpleViewHolder;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.controller.playback.PlaybackStateChecker;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程详情adappter。
 */
public final class CourseDetailAdapter3 extends RecyclerView.Adapter {

    /**
     * Rows in display order, cleared and refilled by buildItems; the positions passed to the bind
     * methods index straight into this list.
     */
    private final List<CourseItem> items;
    @NonNull
    private final PurchaseInfo courseDetail;
    /**
     * Passed to every lecture row holder.
     */
    @NonNull
    private final ReferrerTracker listener;

    /**
     * Row kinds. A row's view type is the ordinal, so reordering the constants changes the numbers
     * RecyclerView uses to match recycled holders.
     */
    private enum CourseItemType {
        COURSE_HEAD_LAYOUT,         // 锦囊头部布局
        SAMPLES_TITLE_LAYOUT,       // 章节标题
        SAMPLES_LECTURE_LAYOUT;     // 相关章节

        /**
         * Turns a view type back into its constant. Any number outside 0..length-1, such as 3 or
         * -1 with three constants, gives null so callers can fall back instead of throwing.
         */
        public static CourseItemType fromOrdinal(int id) {
            CourseItemType[] types = values();
            if (id >= 0 && id < types.length) {
                return types[id];
            }

            return null;
        }
    }

    /**
     * One row. The type is fixed at construction, and the chained setters fill only what that type
     * reads: course for the head row, and lecture and playing for lecture rows.
     */
    private static final class CourseItem {
        private final CourseItemType type;
        private Course course;
        private CourseArticleDetail lecture;
        private boolean playing;

        public CourseItem(CourseItemType type) {
            this.type = type;
        }
        public CourseItem setCourse(Course course) {
            this.course = course;
            return this;
        }
        public CourseItem setLecture(CourseArticleDetail lecture) {
            this.lecture = lecture;
            return this;
        }

        public CourseItem setPlaying(boolean playing) {
            this.playing = playing;
            return this;
        }
    }

    public CourseDetailAdapter3(@NonNull PurchaseInfo detail, @NonNull ReferrerTracker tracker) {
        this.courseDetail = detail;
        this.listener = tracker;
        items = new ArrayList<>();
        buildItems();
    }

    /**
     * Without a course the list stays empty, even if there are lectures. Example: a course with
     * lectures [A, null, B] where B is playing gives four rows: head, title, A, and B marked
     * playing.
     */
    private void buildItems() {
        items.clear();
        // playingId stays null unless the player's current item is a course lecture and voice is
        // playing, so otherwise no row is marked.
        MediaItem mediaItem = PlayerController.getInstance().getCurrentItem();
        String playingId = null;
        if(mediaItem != null && mediaItem.getSourceType().equals("course_lecture")
                && PlaybackStateChecker.isPlayingVoice()) {
            playingId = mediaItem.getSourceId();
        }
        if(courseDetail.getCourse() != null) {
            items.add(new CourseItem(CourseItemType.COURSE_HEAD_LAYOUT).setCourse(courseDetail.getCourse()));

            items.add(new CourseItem(CourseItemType.SAMPLES_TITLE_LAYOUT));

            List<CourseArticleDetail> lectures = courseDetail.getItems();
            if(!ListUtils.isEmpty(lectures)) {
                for(int i = 0; i < lectures.size(); i++) {
                    CourseArticleDetail lecture = lectures.get(i);
                    if(lecture != null) {
                        // A lecture with an empty id is never marked playing. Otherwise the row
                        // matches only the id read from the player.
                        boolean  playing =  !TextUtils.isEmpty(lecture.getId()) && lecture.getId().equals(playingId);
                        items.add(new CourseItem(CourseItemType.SAMPLES_LECTURE_LAYOUT).setLecture(lecture).setPlaying(playing));
                    }
                }
            }
        }
    }

    /**
     * Reads the player state and the PurchaseInfo again, so calling it after playback changes
     * moves the playing mark.
     */
    public void refresh() {
        buildItems();
        notifyDataSetChanged();
    }

    @NonNull
    public BaseRecyclerHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        // Fallback holder for view types with no constant.
        BaseRecyclerHolder holder = new EmptyViewHolder(parent);
        CourseItemType type = CourseItemType.fromOrdinal(viewType);

        if (type == null) {
            return holder;
        }

        switch (type) {
            case COURSE_HEAD_LAYOUT:
                holder = new HeaderViewHolder(ViewInflater.inflate(R.layout.item_coursera_detail_head_layout, parent, false));
                break;
            case SAMPLES_TITLE_LAYOUT:
                holder = new SimpleViewHolder(ViewInflater.inflate(R.layout.item_coursera_samples_title_layout, parent, false));
                break;
            case SAMPLES_LECTURE_LAYOUT:
                holder = new LectureViewHolder2(ViewInflater.inflate(R.layout.item_coursera_samples_lecture_layout, parent, false), listener);
                break;
        }

        return holder;
    }

    /**
     * The title row has no case because its layout takes no per-row data. The cast is chosen by
     * the holder's view type, which RecyclerView took from getItemViewType for this position, so
     * it matches the item.
     */
    public void bindViewHolder(@NonNull BaseRecyclerHolder holder, int position) {
        CourseItemType type = CourseItemType.fromOrdinal(holder.getItemViewType());

        if (type == null) {
            return;
        }

        CourseItem item = items.get(position);

        switch (type) {
            case COURSE_HEAD_LAYOUT:
                ((HeaderViewHolder) holder).bindCourse(item.course);
                break;
            case SAMPLES_LECTURE_LAYOUT:
                ((LectureViewHolder2) holder).bind(item.lecture, item.playing);
                break;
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
}
