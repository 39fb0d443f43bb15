/*
 * Builds the rows of a column's course feed from a ColumnVoiceState: an optional function row,
 * then one row per lesson or exercise action, with dividers between them. Lesson rows record
 * whether the lesson is the global player's current item, whether voice is playing, and the
 * lesson's download info. All of this is read at rebuild time, so playback changes appear only
 * after refresh. findLessonPosition searches the built rows for the column's saved read position.
 * View types are enum ordinals, which createItemHolder and bindItem turn back into the enum to
 * pick and cast the holder.
 */
package com.veltadex.fanta.feature.column.view.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.veltadex.a.o.model.ColumnAudioItem;
import com.veltadex.a.o.model.ExerciseInfo;
import com.veltadex.a.o.model.FeedAction;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.column.controller.helper.ColumnReadPositionHelper;
import com.veltadex.fanta.feature.column.model.state.ColumnVoiceState;
import com.veltadex.fanta.feature.column.view.viewholder.ColumnActionViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.ColumnLessonViewHolder2;
import com.veltadex.fanta.feature.column.view.viewholder.DividerViewHolder;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.download.model.CourseLessonDownload;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.controller.playback.PlaybackStateChecker;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 专栏课程动态的 adapter
 */

public final class ColumnCourseFeedAdapter extends RecyclerView.Adapter {

    private final ColumnVoiceState model;
    private final List<CourseFeedItem> items;
    private final ReferrerTracker config;
    /**
     * Supplied separately from the model and passed to the lesson and function holders; the
     * read-position lookup uses the model's own column id instead.
     */
    private final int columnId;


    public ColumnCourseFeedAdapter(@NonNull ColumnVoiceState model,
                                   int columnId,
                                   @NonNull ReferrerTracker config) {
        this.model = model;
        this.config = config;
        this.columnId = columnId;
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
        List<FeedAction> lessons = model.getDataList();
        if (!ListUtils.isEmpty(lessons)) {
            // The function row appears when the model yields a non-empty url or has downloadable
            // voice, with that url as its title and the download state as its flag.
            String url = model.buildColumnUrl();
            boolean hasDownload = model.hasDownloadableVoice();
            if (!TextUtils.isEmpty(url) || hasDownload) {
                items.add(new CourseFeedItem(url, hasDownload));
            }
            // Stays null unless the player currently holds an item, so no lesson row is marked
            // playing otherwise.
            String lessonId = null;
            MediaItem audioItem = PlayerController.getInstance().getCurrentItem();
            if (audioItem != null) {
                String sourceType = audioItem.getSourceType();
                String itemType = "column_lesson";
                // Only a source of type column_lesson contributes an id; for any other media,
                // lessonId stays null.
                if (sourceType.equals(itemType)) {
                    lessonId = audioItem.getSourceId();
                }
            }
            // Read once for the whole rebuild, so every lesson row gets the same playingVoice
            // value.
            boolean playingVoice = PlaybackStateChecker.isPlayingVoice();
            int size = lessons.size();
            for (int index = 0; index < size; index++) {
                FeedAction item = lessons.get(index);
                // No row is made for null actions, for actions other than create_lesson and
                // create_exercise, or for actions missing their lesson or exercise.
                if (item != null) {
                    boolean isLesson = "create_lesson".equals(item.getAction());
                    if (isLesson) {
                        ColumnAudioItem lesson = item.getLesson();
                        if (lesson != null) {
                            String tempLessonId = lesson.getId();
                            // A null lesson id never matches, so such a lesson is never marked
                            // playing.
                            boolean isPlaying = tempLessonId != null && tempLessonId.equals(lessonId);
                            boolean isSelected = tempLessonId != null && tempLessonId.equals(url);
                            CourseLessonDownload download = model.getVoiceDownloadInfo(tempLessonId);
                            items.add(new CourseFeedItem(item, download, isPlaying, playingVoice, isSelected));
                            // The divider check uses the source index rather than the row count;
                            // for example, with 3 lessons, dividers follow the first two and none
                            // follows the last.
                            if (index != size - 1) {
                                items.add(new CourseFeedItem(ItemViewType.DIVIDER_1));
                            }
                        }
                    } else if ("create_exercise".equals(item.getAction())) {
                        ExerciseInfo exercise = item.getExercise();
                        if (exercise != null) {
                            String exerciseId = exercise.getId();
                            boolean selected = exerciseId != null && exerciseId.equals(url);
                            items.add(new CourseFeedItem(item, selected));
                            if (index != size - 1) {
                                items.add(new CourseFeedItem(ItemViewType.DIVIDER_1));
                            }
                        }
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
        this.notifyDataSetChanged();
    }

    @Nullable
    public Integer findLessonPosition() {
        // The read position is looked up by the model's column id, and an empty or null result
        // means there is nothing to find.
        String lessonId = ColumnReadPositionHelper.getReadPosition(model.getColumnId());
        if (!TextUtils.isEmpty(lessonId)) {
            int size = items.size();
            // Linear scan that returns the first LESSON or EXERCISE row whose id equals the saved
            // id, passing over function and divider rows; it returns null when no current row
            // matches.
            for (int index = 0; index < size; index++) {
                CourseFeedItem feedItem = items.get(index);
                if (feedItem.type == ItemViewType.LESSON) {
                    if (lessonId.equals(feedItem.lesson.getLesson().getId())) {
                        return index;
                    }
                } else if (feedItem.type == ItemViewType.EXERCISE) {
                    if (lessonId.equals(feedItem.lesson.getExercise().getId())) {
                        return index;
                    }
                }
            }
        }
        return null;
    }

    @NonNull
    public BaseRecyclerHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        ItemViewType itemType = ItemViewType.getItemViewType(viewType);
        if (itemType != null) {
            switch (itemType) {
                // Lessons and exercises share one holder and one layout, and bindItem calls
                // bindLesson or bindExercise depending on the type.
                case LESSON:
                case EXERCISE:
                    return new ColumnLessonViewHolder2(ViewInflater.inflate(
                            R.layout.item_column_course_feed_activity, parent, false), config, columnId);
                // The function holder also receives the model itself along with the column id and
                // tracker.
                case FUNC:
                    return new ColumnActionViewHolder(ViewInflater.inflate(R.layout.item_column_course_feed_func,
                            parent, false), columnId, config, model);
                case DIVIDER_1:
                    return new DividerViewHolder(ViewInflater.inflate(R.layout.item_divider_1_padding_20, parent, false));
                default:
                    break;
            }
        }
        return new EmptyViewHolder(parent);
    }

    public void bindItem(@NonNull BaseRecyclerHolder recyclerHolder, int position) {
        ItemViewType itemType = ItemViewType.getItemViewType(recyclerHolder.getItemViewType());
        if (itemType != null) {
            // The cast follows the holder's type, so the row at this position must still match the
            // type the holder was created for.
            CourseFeedItem data = items.get(position);
            switch (itemType) {
                case LESSON:
                    ((ColumnLessonViewHolder2) recyclerHolder).bindLesson(data.lesson, data.playing,
                            data.playingVoice, data.highlighted, data.download);
                    break;
                case EXERCISE:
                    ((ColumnLessonViewHolder2) recyclerHolder).bindExercise(data.lesson, data.highlighted);
                    break;
                case FUNC:
                    ((ColumnActionViewHolder) recyclerHolder).updateButtons(data.title, data.flag);
                    break;
                case DIVIDER_1:
                    ((DividerViewHolder) recyclerHolder).setDividerColor();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the ordinal of the row's type, which ItemViewType.getItemViewType reverses.
        return items.get(position).type.ordinal();
    }

    /**
     * Adapter 的每个 item 的数据
     * <p>
     * 1. ItemViewType.FUNC 时，使用 title, flag
     * 2. ItemViewType.LESSON 时，使用 lesson, playing, playingVoice, highlighted, download
     * 3. ItemViewType.EXERCISE 时，使用 lesson, highlighted
     */
    public final class CourseFeedItem {

        private final ItemViewType type;
        private String title;
        private boolean flag;
        /**
         * Holds the FeedAction for both lesson and exercise rows, and the type tells whether
         * getLesson or getExercise applies.
         */
        private FeedAction lesson;
        private boolean playingVoice;
        /**
         * Set from the selected argument of the lesson and exercise constructors.
         */
        private boolean highlighted;
        private CourseLessonDownload download;
        private boolean playing;

        public CourseFeedItem(ItemViewType type) {
            this.type = type;
        }

        public CourseFeedItem(String title, boolean flag) {
            this.type = ItemViewType.FUNC;
            this.title = title;
            this.flag = flag;
        }

        /**
         * Lesson row: playing is decided per row, while playingVoice is the same value for every
         * row of one rebuild.
         */
        private CourseFeedItem(FeedAction lesson,
                               CourseLessonDownload download,
                               boolean playing,
                               boolean playingVoice,
                               boolean selected) {
            this.type = ItemViewType.LESSON;
            this.lesson = lesson;
            this.download = download;
            this.playing = playing;
            this.playingVoice = playingVoice;
            this.highlighted = selected;
        }

        private CourseFeedItem(FeedAction exercise, boolean selected) {
            this.type = ItemViewType.EXERCISE;
            this.lesson = exercise;
            this.highlighted = selected;
        }

    }

    /**
     * item view 类型
     */
    public enum ItemViewType {

        FUNC,
        LESSON,
        EXERCISE,
        DIVIDER_1;

        /**
         * Maps an ordinal back to its constant, or to null when out of range; for example, 1 gives
         * LESSON and 4 gives null.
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
