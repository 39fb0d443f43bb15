/*
 * Flattens a CourseModel into the rows of a course detail page: head, entrance and section rows,
 * an optional last-read row, and lecture rows that are either grouped under catalog titles or
 * flat. rebuildItems reads the player's current item and playback state once, marks the playing
 * lecture as current, and attaches each lecture's download entry by id. The row list is a
 * snapshot, and refresh rebuilds it and redraws all rows. The lookup helpers turn a row into its
 * lecture id and find the positions of the first catalog title or of the last-read lecture, for
 * example to scroll there.
 */
package com.veltadex.fanta.feature.coursera.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.veltadex.api.model2.Course;
import com.veltadex.api.model2.CourseArticleDetail;
import com.veltadex.api.model2.CourseCatalog;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.coursera.controller.progress.ReadProgressStore;
import com.veltadex.fanta.feature.coursera.model.data.CourseModel;
import com.veltadex.fanta.feature.coursera.view.viewholder.ChapterHeaderViewHolder;
import com.veltadex.fanta.feature.coursera.view.viewholder.HeadTitleViewHolder;
import com.veltadex.fanta.feature.coursera.view.viewholder.HeaderViewHolder;
import com.veltadex.fanta.feature.coursera.view.viewholder.CourseraDetailLastPositionViewHolder;
import com.veltadex.fanta.feature.coursera.view.viewholder.LectureViewHolder;
import com.veltadex.fanta.feature.coursera.view.viewholder.OutlineViewHolder;
import com.veltadex.fanta.feature.download.model.CourseraLectureDownload;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.controller.playback.PlaybackStateChecker;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程详情页 RecyclerView 的适配类
 */
public final class CourseDetailAdapter extends RecyclerView.Adapter {

    /**
     * Row kinds; ordinals serve as view types, so the holder factory and getItemViewType depend on
     * the order of the constants.
     */
    private enum CourseItemType {
        COURSE_HEAD_LAYOUT,
        ENTRANCE_LAYOUT,
        LAST_POSITION,
        REFRESHED_SECTION_LAYOUT,
        HEAD_TITLE_LAYOUT,
        SUB_TITLE_HAS_CATALOGS_LAYOUT,
        SUB_TITLE_NO_CATALOGS_LAYOUT;

        /**
         * Returns null for an out-of-range ordinal, so the holder factory returns an empty holder
         * and binding is skipped instead of throwing.
         */
        public static CourseItemType fromOrdinal(int ordinal) {
            CourseItemType[] values = CourseItemType.values();
            if (ordinal < 0 || ordinal >= values.length) return null;
            return values[ordinal];
        }
    }

    /**
     * Values for one row. Only the fields its kind binds are set; the rest keep their defaults
     * (null or false).
     */
    public static final class CourseItem {

        private CourseItem(CourseItemType courseItemType) {
            this.type = courseItemType;
            // Both lecture row kinds set hasSubItems, and getSubTitleAt relies on it to know that
            // subTitle was set.
            switch (courseItemType) {
                case SUB_TITLE_HAS_CATALOGS_LAYOUT:
                case SUB_TITLE_NO_CATALOGS_LAYOUT:
                    hasSubItems = true;
            }
        }

        private final CourseItemType type;
        private boolean hasSubItems;

        private CourseItem setCourse(@NonNull Course course) {
            this.course = course;
            return this;
        }

        private Course course;

        private CourseItem setSection(@NonNull CourseCatalog section) {
            this.section = section;
            return this;
        }

        private CourseCatalog section;

        private CourseItem setSubTitle(@NonNull CourseArticleDetail subTitle) {
            this.subTitle = subTitle;
            return this;
        }

        private CourseArticleDetail subTitle;

        private CourseItem setPlaying(boolean playing) {
            this.playing = playing;
            return this;
        }

        private boolean playing;

        private CourseItem setCurrent(boolean current) {
            this.current = current;
            return this;
        }

        private boolean current;

        private CourseItem setExpanded(boolean expanded) {
            this.expanded = expanded;
            return this;
        }

        private boolean expanded;

        private CourseItem setProgress(CourseraLectureDownload progress) {
            this.progress = progress;
            return this;
        }

        private CourseraLectureDownload progress;

        private CourseItem setVisible(boolean visible) {
            this.visible = visible;
            return this;
        }

        private boolean visible;

        /**
         * Creates a download record when the row had none, so status and percentage can be stored
         * for a lecture that had no entry in the model's downloads.
         */
        public void updateProgress(int status, int progress) {
            if (this.progress == null) {
                this.progress = new CourseraLectureDownload();
            }
            this.progress.setStatus(status);
            this.progress.setPercentage(progress);
        }

    }

    /**
     * Passed to the holders that act on this course.
     */
    private final int courseId;
    @NonNull
    private final CourseModel model;
    @NonNull
    private final ReferrerTracker tracker;
    @NonNull
    private final List<CourseItem> items;

    public CourseDetailAdapter(int courseId,
                               @NonNull CourseModel model,
                               @NonNull ReferrerTracker tracker) {
        this.courseId = courseId;
        this.model = model;
        this.tracker = tracker;
        items = new ArrayList<>();
        rebuildItems();
    }

    /**
     * Starts from an empty list so refresh never duplicates rows; when the model has no course the
     * list stays empty.
     */
    private void rebuildItems() {
        items.clear();
        String playInfoId = null;
        // Only a current item whose source type is "course_lecture" supplies an id to compare with
        // lecture ids; otherwise playInfoId stays null and no row is marked current.
        MediaItem currentItem = PlayerController.getInstance().getCurrentItem();
        if (currentItem != null && currentItem.getSourceType().equals("course_lecture")) {
            playInfoId = currentItem.getSourceId();
        }
        // Read once per rebuild, so every lecture row gets the same playing flag until the next
        // refresh.
        boolean playing = PlaybackStateChecker.isPlayingVoice();
        // A row can be current only when isLectureContent reports false at rebuild time.
        boolean isLecture = !PlaybackStateChecker.isLectureContent();
        if (model.getCourse() != null) {
            items.add(new CourseItem(CourseItemType.COURSE_HEAD_LAYOUT).setCourse(model.getCourse()));
            items.add(new CourseItem(CourseItemType.ENTRANCE_LAYOUT).setCourse(model.getCourse()));
            items.add(
                    new CourseItem(CourseItemType.REFRESHED_SECTION_LAYOUT)
                            .setCourse(model.getCourse())
                            .setExpanded(model.isExpanded())
                            .setVisible(model.isSectionVisible()));
            // The last-read row is added only when ReadProgressStore has a non-empty entry for
            // this course id, and it goes after the section row: head 0, entrance 1, section 2,
            // last-read 3.
            if (!TextUtils.isEmpty(ReadProgressStore.getReadPosition(model.getCourse().getId()))) {
                items.add(new CourseItem(CourseItemType.LAST_POSITION));
            }
            // When expanded, rows are grouped under catalogs if possible and flat otherwise; when
            // collapsed, every lecture from getAllLectures is listed flat.
            if (model.isExpanded()) {
                // Grouping needs both the course's catalog flag and a non-empty catalog list; if
                // either is missing, the else branch lists getLectures flat.
                if (model.getCourse().isCatalogLectures() && !ListUtils.isEmpty(model.getCatalogs())) {
                    for (CourseCatalog catalog : model.getCatalogs()) {
                        if (catalog == null) continue;
                        // A title row is added even for a catalog with no lectures, so it can
                        // appear with nothing under it.
                        items.add(new CourseItem(CourseItemType.HEAD_TITLE_LAYOUT).setSection(catalog));
                        if (!ListUtils.isEmpty(catalog.getLectures())) {
                            for (CourseArticleDetail lecture : catalog.getLectures()) {
                                if (lecture == null) continue;
                                final String subTitleId = lecture.getId();
                                // Lectures with an empty id are skipped, so every lecture row
                                // carries a non-empty id for getSubTitleAt and
                                // findSubTitlePosition.
                                if (TextUtils.isEmpty(subTitleId)) continue;
                                items.add(new CourseItem(CourseItemType.SUB_TITLE_HAS_CATALOGS_LAYOUT)
                                        .setCourse(model.getCourse())
                                        .setSubTitle(lecture)
                                        .setCurrent(subTitleId.equals(playInfoId) && isLecture)
                                        .setPlaying(playing)
                                        .setProgress(model.getDownloads().get(subTitleId)));
                            }

                        }
                    }
                } else if (!ListUtils.isEmpty(model.getLectures())) {
                    for (CourseArticleDetail lecture : model.getLectures()) {
                        if (lecture == null) continue;
                        final String subTitleId = lecture.getId();
                        if (TextUtils.isEmpty(subTitleId)) continue;
                        items.add(new CourseItem(CourseItemType.SUB_TITLE_NO_CATALOGS_LAYOUT)
                                .setCourse(model.getCourse())
                                .setSubTitle(lecture)
                                .setCurrent(subTitleId.equals(playInfoId) && isLecture)
                                .setPlaying(playing)
                                .setProgress(model.getDownloads().get(subTitleId)));
                    }
                }
            } else if (!ListUtils.isEmpty(model.getAllLectures())) {
                // Collapsed view: one flat row per valid lecture, using the same current, playing
                // and download rules as the expanded branches.
                for (CourseArticleDetail lecture : model.getAllLectures()) {
                    if (lecture == null) continue;
                    final String subTitleId = lecture.getId();
                    if (TextUtils.isEmpty(subTitleId)) continue;
                    items.add(new CourseItem(CourseItemType.SUB_TITLE_NO_CATALOGS_LAYOUT)
                            .setCourse(model.getCourse())
                            .setSubTitle(lecture)
                            .setCurrent(subTitleId.equals(playInfoId) && isLecture)
                            .setPlaying(playing)
                            .setProgress(model.getDownloads().get(subTitleId)));
                }
            }
        }
    }

    public void refresh() {
        rebuildItems();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The ordinal of the row's kind; onCreateViewHolder turns it back through fromOrdinal.
        return items.get(position).type.ordinal();
    }

    @NonNull
    @Override
    public BaseRecyclerHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Default used when the view type matches no CourseItemType.
        BaseRecyclerHolder holder = new EmptyViewHolder(viewGroup);
        CourseItemType type = CourseItemType.fromOrdinal(i);
        if (type != null) switch (type) {
            case COURSE_HEAD_LAYOUT:
                holder = new HeaderViewHolder(
                        ViewInflater.inflate(R.layout.item_coursera_detail_head_layout, viewGroup, false)
                );
                break;
            case ENTRANCE_LAYOUT:
                holder = new OutlineViewHolder(
                        ViewInflater.inflate(R.layout.item_coursera_detail_entrance_layout, viewGroup, false),
                        courseId,
                        tracker
                );
                break;
            case REFRESHED_SECTION_LAYOUT:
                holder = new ChapterHeaderViewHolder(
                        ViewInflater.inflate(R.layout.item_coursera_detail_refreshed_section_layout, viewGroup, false),
                        courseId,
                        tracker
                );
                break;
            // The binder has no case for this row, so its holder is only given the course id when
            // it is created.
            case LAST_POSITION:
                holder = new CourseraDetailLastPositionViewHolder(
                        ViewInflater.inflate(R.layout.item_coursera_detail_last_position_layout, viewGroup, false),
                        courseId);
                break;
            case HEAD_TITLE_LAYOUT:
                holder = new HeadTitleViewHolder(
                        ViewInflater.inflate(R.layout.item_coursera_detail_head_title_layout, viewGroup, false));
                break;
            // The two lecture row kinds share LectureViewHolder and differ only in layout.
            case SUB_TITLE_HAS_CATALOGS_LAYOUT:
                holder = new LectureViewHolder(
                        ViewInflater.inflate(R.layout.item_coursera_detail_sub_title_has_catalogs_layout, viewGroup, false),
                        courseId,
                        tracker);
                break;
            case SUB_TITLE_NO_CATALOGS_LAYOUT:
                holder = new LectureViewHolder(
                        ViewInflater.inflate(R.layout.item_coursera_detail_sub_title_no_catalogs_layout, viewGroup, false),
                        courseId,
                        tracker);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BaseRecyclerHolder baseRecyclerHolder = (BaseRecyclerHolder) holder;
        // Reads the type from the holder rather than from items, and skips binding when it maps to
        // no constant.
        CourseItemType type = CourseItemType.fromOrdinal(baseRecyclerHolder.getItemViewType());
        if (type != null) {
            CourseItem data = items.get(position);
            switch (type) {
                case COURSE_HEAD_LAYOUT:
                    ((HeaderViewHolder) baseRecyclerHolder).bindCourse(data.course);
                    break;
                case ENTRANCE_LAYOUT:
                    ((OutlineViewHolder) baseRecyclerHolder).bindActions(data.course);
                    break;
                case REFRESHED_SECTION_LAYOUT:
                    ((ChapterHeaderViewHolder) baseRecyclerHolder).bind(data.course, data.expanded, data.visible);
                    break;
                case HEAD_TITLE_LAYOUT:
                    ((HeadTitleViewHolder) baseRecyclerHolder).bindHead(data.section);
                    break;
                case SUB_TITLE_HAS_CATALOGS_LAYOUT:
                case SUB_TITLE_NO_CATALOGS_LAYOUT:
                    ((LectureViewHolder) baseRecyclerHolder).bind(data.subTitle, data.playing, data.current, data.progress);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns an empty string for an out-of-range position or a non-lecture row; otherwise the
     * lecture id, which rebuildItems keeps non-empty.
     */
    public String getSubTitleAt(final int position) {
        if (position < 0 || position >= items.size()) return "";
        CourseItem data = items.get(position);
        if (!data.hasSubItems) return "";
        return data.subTitle.getId();
    }

    public CourseItem getItem(final int position) {
        if (position < 0 || position >= items.size()) return null;
        return items.get(position);
    }

    /**
     * Returns the first catalog title position, or 0 when there is none, which is also the head
     * row's position.
     */
    public int findHeadTitlePosition(){
        int size = items.size();
        for(int i = 0; i < size; i ++){
            if(items.get(i).type == CourseItemType.HEAD_TITLE_LAYOUT) return i;
        }
        return 0;
    }

    /**
     * The argument is the key given to ReadProgressStore. A linear scan over lecture rows finds
     * the stored lecture id, and 0 is returned when nothing is stored or that lecture is not among
     * the current rows.
     */
    public int findSubTitlePosition(final String readPosition) {
        String subTitleId = ReadProgressStore.getReadPosition(readPosition);
        if (TextUtils.isEmpty(subTitleId)) return 0;
        for (int i = 0; i < getItemCount(); ++i) {
            int itemViewType = getItemViewType(i);
            if (itemViewType == CourseItemType.SUB_TITLE_HAS_CATALOGS_LAYOUT.ordinal() ||
                    itemViewType == CourseItemType.SUB_TITLE_NO_CATALOGS_LAYOUT.ordinal()) {
                if (subTitleId.equals(getSubTitleAt(i))) return i;
            }
        }
        return 0;
    }

}
