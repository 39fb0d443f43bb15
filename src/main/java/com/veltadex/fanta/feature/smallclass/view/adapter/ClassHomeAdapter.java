/*
 * Builds the home screen of a class from a ClassHomeModel as one RecyclerView list. The list is a
 * header image, a toolbar, an announcement block, then the lessons with dividers between them.
 * Lesson rows copy playback, auto-play and selection state when they are built, so they stay stale
 * until refresh rebuilds them and notifies the RecyclerView. View types are ItemViewType ordinals:
 * buildViewHolder creates holders from them, and bindHolder casts each holder and binds it from
 * the row or the model. findActivityPosition finds the row of the last-read lesson so callers can
 * scroll to it.
 */
package com.veltadex.fanta.feature.smallclass.view.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.veltadex.api.model.LessonItem;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.column.controller.helper.ColumnReadPositionHelper;
import com.veltadex.fanta.feature.column.view.viewholder.DividerViewHolder;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.download.model.SmallClassLessonDownload;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.controller.playback.PlaybackStateChecker;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;
import com.veltadex.fanta.feature.smallclass.comment.ClassHomeModel;
import com.veltadex.fanta.feature.smallclass.view.viewholder.AnnouncementListViewHolder;
import com.veltadex.fanta.feature.smallclass.view.viewholder.LessonViewHolder;
import com.veltadex.fanta.feature.smallclass.view.viewholder.SmallClassViewHolder;
import com.veltadex.fanta.feature.smallclass.view.viewholder.StudyToolbarViewHolder;

import java.util.ArrayList;
import java.util.List;

public final class ClassHomeAdapter extends RecyclerView.Adapter {

    private final int classId;

    private final ClassHomeModel classData;

    /**
     * One tracker shared by the toolbar, announcement and lesson holders.
     */
    private final ReferrerTracker callback;

    private final List<ListItem> items;

    /**
     * One row; the lesson fields are set only by the lesson constructor and hasBlackboard only by
     * the boolean one, the rest keep null or false.
     */
    private final class ListItem {

        private final ItemViewType type;

        private LessonItem lesson;

        private SmallClassLessonDownload downloadState;

        private boolean hasBlackboard;

        private boolean isPlaying;

        /**
         * Filled from PlaybackStateChecker.isPlayingVoice(), so every lesson row built in one pass
         * carries the same value.
         */
        private boolean isAutoPlay;

        private boolean isSelected;

        public ListItem(LessonItem lesson,
                        SmallClassLessonDownload downloadState,
                        boolean isPlaying,
                        boolean isAutoPlay,
                        boolean isSelected) {
            type = ItemViewType.ACTIVITY;
            this.lesson = lesson;
            this.downloadState = downloadState;
            this.isPlaying = isPlaying;
            this.isAutoPlay = isAutoPlay;
            this.isSelected = isSelected;
        }

        /**
         * The flag comes from the model's hasMoreArticles() and is passed to the announcement
         * holder at bind.
         */
        public ListItem(boolean hasBlackboard) {
            type = ItemViewType.BLACKBOARD;
            this.hasBlackboard = hasBlackboard;
        }

        ListItem(ItemViewType type) {
            this.type = type;
        }

    }

    /**
     * Ordinals are the view type ints, 0 for TOP_IMG through 4 for DIVIDER_1, so this order is the
     * order of the int mapping.
     */
    public enum ItemViewType {

        TOP_IMG,

        FUNC,

        BLACKBOARD,

        ACTIVITY,

        DIVIDER_1;

        /**
         * Ints outside 0 to 4 give null, which both callers treat as an unknown type.
         */
        public static ItemViewType getItemViewType(int ordinal) {
            ItemViewType[] values = ItemViewType.values();
            if (ordinal >= 0 && ordinal < values.length) {
                return values[ordinal];
            }
            return null;
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseRecyclerHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    /**
     * Rows are built at once; while the model has no column detail the list is empty until
     * refresh.
     */
    public ClassHomeAdapter(@NonNull ClassHomeModel classData,
                            @NonNull ReferrerTracker callback,
                            int classId) {
        this.callback = callback;
        this.classData = classData;
        this.classId = classId;
        items = new ArrayList<>();
        rebuildItems();
    }

    private void rebuildItems() {
        items.clear();
        // Without column detail even the three fixed rows are left out; with it, lessons start at
        // index 3.
        if (classData.getColumnDetail() != null) {
            items.add(new ListItem(ItemViewType.TOP_IMG));
            items.add(new ListItem(ItemViewType.FUNC));
            items.add(new ListItem(classData.hasMoreArticles()));
            List<LessonItem> lessons = classData.getLessons();
            if (!ListUtils.isEmpty(lessons)) {
                // Only a current media item with source type "class_lesson" gives a playing id;
                // otherwise it stays null and no lesson can match.
                MediaItem item = PlayerController.getInstance().getCurrentItem();
                String playingId = null;
                if (item != null && item.getSourceType().equals("class_lesson")) {
                    playingId = item.getSourceId();
                }
                // While this is true no row is marked playing, even the one whose id matches.
                boolean auto = PlaybackStateChecker.isLectureContent();
                boolean flag = PlaybackStateChecker.isPlayingVoice();
                // The id compared against each lesson to mark the selected row.
                String selectedId = classData.getClassIdentifier();
                int size = lessons.size();
                for (int i = 0; i < size; i ++) {
                    LessonItem lesson = lessons.get(i);
                    SmallClassLessonDownload downloadState = classData.getDownloadInfo(lesson.getId());
                    String lessonId = lesson.getId();
                    // Example: lessons A and B, B playing, auto false, selected id A. The rows are
                    // TOP_IMG, FUNC, BLACKBOARD, A (selected), DIVIDER_1, B (playing), six in all.
                    items.add(
                            new ListItem(
                                    lesson,
                                    downloadState,
                                    lessonId != null &&
                                            lessonId.equals(playingId) &&
                                            (!auto),
                                    flag,
                                    lessonId != null &&
                                            lessonId.equals(selectedId)));
                    // Dividers go only between lessons, none after the last.
                    if (i == (size - 1)) continue;
                    items.add(new ListItem(ItemViewType.DIVIDER_1));
                }
            }
        }
    }

    public void refresh() {
        rebuildItems();
        notifyDataSetChanged();
    }

    /**
     * Returns a boxed Integer so null can mean no match.
     */
    @Nullable
    public Integer findActivityPosition() {
        String lastLessionId;
        // A null or empty read position skips the search and gives null.
        lastLessionId = ColumnReadPositionHelper.getReadPosition(classData.getClassId());
        if (!TextUtils.isEmpty(lastLessionId)) {
            int size = items.size();
            for (int i = 0; i < size; i ++) {
                ListItem item = items.get(i);
                // Checking the type first keeps getId off rows whose lesson is null.
                if (item.type == ItemViewType.ACTIVITY &&
                        lastLessionId.equals(item.lesson.getId())) {
                    // The index in items is the adapter position; the first lesson, for example,
                    // is 3.
                    return i;
                }
            }
        }
        return null;
    }

    @NonNull
    public BaseRecyclerHolder buildViewHolder(@NonNull ViewGroup parent, int itemViewType) {
        ItemViewType type = ItemViewType.getItemViewType(itemViewType);
        if (type == null) {
            return new EmptyViewHolder(parent);
        }
        switch (type) {
            default:
                return new EmptyViewHolder(parent);
            case TOP_IMG:
                return new SmallClassViewHolder(
                        ViewInflater.inflate(R.layout.item_class_home_top_img, parent, false));
            case FUNC:
                return new StudyToolbarViewHolder(
                        ViewInflater.inflate(R.layout.item_class_home_func, parent, false),
                        classId, callback, classData);
            case BLACKBOARD:
                return new AnnouncementListViewHolder(
                        ViewInflater.inflate(R.layout.item_class_home_blackboard, parent, false),
                        classData.getClassId(), callback);
            case ACTIVITY:
                return new LessonViewHolder(
                        ViewInflater.inflate(R.layout.item_class_home_activity, parent, false), classId);
            case DIVIDER_1:
                return new DividerViewHolder(
                        ViewInflater.inflate(R.layout.item_divider_1_padding_20, parent, false));
        }
    }

    public void bindHolder(@NonNull BaseRecyclerHolder viewHolder, int position) {
        ItemViewType type = ItemViewType.getItemViewType(viewHolder.getItemViewType());
        if (type == null) {
            return;
        }
        // Fetched for every type, but only the BLACKBOARD and ACTIVITY cases read from it.
        ListItem item = items.get(position);
        switch (type) {
            case TOP_IMG:
                ((SmallClassViewHolder) viewHolder).bind(
                        classData.getColumnDetail(), classData.isHomeworkGuideShowed());
                break;
            case FUNC:
                ((StudyToolbarViewHolder) viewHolder).setLastPositionVisible(classData.getClassIdentifier());
                break;
            case BLACKBOARD:
                ((AnnouncementListViewHolder) viewHolder).bind(classData.getPreviewArticles(), item.hasBlackboard);
                break;
            case ACTIVITY:
                ((LessonViewHolder) viewHolder).bind(item.lesson, item.isPlaying, item.isAutoPlay, item.isSelected,
                        item.downloadState, callback);
                break;
            case DIVIDER_1:
                ((DividerViewHolder) viewHolder).
                        setDividerBackground(R.color.color_e8e8e8);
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

}
