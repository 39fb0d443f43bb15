package com.veltadex.fanta.feature.download.dispatch2;

import android.text.TextUtils;

import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.NoOpAction;
import com.veltadex.fanta.feature.download.model.ColumnArticleDownload;
import com.veltadex.fanta.feature.download.model.CourseLessonDownload;
import com.veltadex.fanta.feature.download.model.CourseraLectureDownload;
import com.veltadex.fanta.feature.download.model.SmallClassLessonDownload;
import com.veltadex.fanta.feature.download.store.DownloadRecords;
import com.veltadex.fanta.feature.download.store.DownloadRepository;
import com.veltadex.fanta.feature.download.store.DownloadRepository2;
import com.veltadex.fanta.feature.download.store.DownloadStore;
import com.veltadex.fanta.feature.download.repository.converter.ArticleEntryConverter;
import com.veltadex.fanta.feature.download.repository.converter.CourseEntryConverter;
import com.veltadex.fanta.feature.download.repository.converter.LessonEntryConverter;
import com.veltadex.fanta.feature.download.repository.converter.TrackEntryConverter;
import com.veltadex.fanta.feature.download.repository.model.ArticleDownloadEntry;
import com.veltadex.fanta.feature.download.repository.model.CourseDownloadEntry;
import com.veltadex.fanta.feature.download.repository.model.DeleteResult;
import com.veltadex.fanta.feature.download.repository.model.LessonDownloadEntry;
import com.veltadex.fanta.feature.download.repository.model.TrackDownloadEntry;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;
import com.veltadex.fanta.feature.speechdownload.model.SpeechDownloadRange;

import rx.b.g;
import rx.d_2;
import rx.f.a_2;

/**
 * Sends a MediaItem to the download service for its source type, and builds the speech range for
 * an item that is already recorded. Both paths switch on the same four source type strings.
 */
public class DownloadDispatcher {

    private DownloadDispatcher() {
    }

    /**
     * Holder idiom: the JVM creates INSTANCE only once, when this class is first initialised,
     * which is on the first getInstance() call.
     */
    private static final class SingletonHolder {

        private static final DownloadDispatcher INSTANCE = new DownloadDispatcher();

    }

    public static DownloadDispatcher getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * A null item is ignored, and a source type outside the four cases starts nothing. userId is
     * passed through unchanged to the entry converter.
     */
    public void startDownload(MediaItem item, String userId) {
        if (item == null) {
            return;
        }

        switch (item.getSourceType()) {
            case "course_lecture":
                downloadCourseLecture(item, userId);
                break;

            case "column_article":
                downloadColumnArticle(item, userId);
                break;

            case "column_lesson":
                downloadColumnLesson(item, userId);
                break;

            case "class_lesson":
                downloadClassLesson(item, userId);
                break;
        }
    }

    /**
     * The entry is built on the calling thread before the chain exists, so a converter exception
     * reaches the caller. After that, results and errors go only to NoOpAction and
     * IgnoreThrowableAction, and nothing is returned.
     */
    private void downloadCourseLecture(MediaItem item, String userId) {
        d_2.a(buildCourseLectureRequest(item, userId))
                .a(a_2.c())
                .c(new g<LessonDownloadEntry, d_2<DeleteResult>>() {
                    @Override
                    public d_2<DeleteResult> a(LessonDownloadEntry lesson) {
                        return DownloadManager.getFileService().download(lesson);
                    }
                })
                .a(new NoOpAction(), new IgnoreThrowableAction());
    }

    /**
     * Same flow as downloadCourseLecture, but the track entry goes to
     * DownloadManager.getManager().
     */
    private void downloadColumnArticle(MediaItem item, String userId) {
        d_2.a(buildColumnArticleRequest(item, userId))
                .a(a_2.c())
                .c(new g<TrackDownloadEntry, d_2<DeleteResult>>() {
                    @Override
                    public d_2<DeleteResult> a(TrackDownloadEntry track) {
                        return DownloadManager.getManager().download(track);
                    }
                })
                .a(new NoOpAction(), new IgnoreThrowableAction());
    }

    /**
     * Same flow, but the course entry goes to the task queue.
     */
    private void downloadColumnLesson(MediaItem item, String userId) {
        d_2.a(buildColumnLessonRequest(item, userId))
                .a(a_2.c())
                .c(new g<CourseDownloadEntry, d_2<DeleteResult>>() {
                    @Override
                    public d_2<DeleteResult> a(CourseDownloadEntry course) {
                        return DownloadManager.getTaskQueue().download(course);
                    }
                })
                .a(new NoOpAction(), new IgnoreThrowableAction());
    }

    /**
     * Same flow, but the article entry goes to the record service.
     */
    private void downloadClassLesson(MediaItem item, String userId) {
        d_2.a(buildClassLessonRequest(item, userId))
                .a(a_2.c())
                .c(new g<ArticleDownloadEntry, d_2<DeleteResult>>() {
                    @Override
                    public d_2<DeleteResult> a(ArticleDownloadEntry article) {
                        return DownloadManager.getRecordService().download(article);
                    }
                })
                .a(new NoOpAction(), new IgnoreThrowableAction());
    }

    private LessonDownloadEntry buildCourseLectureRequest(MediaItem item, String userId) {
        return LessonEntryConverter.convertLesson(item, userId);
    }

    private TrackDownloadEntry buildColumnArticleRequest(MediaItem item, String userId) {
        return TrackEntryConverter.convertPlayerTrack(item, userId);
    }

    private CourseDownloadEntry buildColumnLessonRequest(MediaItem item, String userId) {
        return CourseEntryConverter.convertCourse(item, userId);
    }

    private ArticleDownloadEntry buildClassLessonRequest(MediaItem item, String userId) {
        return ArticleEntryConverter.convertArticle(item, userId);
    }

    /**
     * Returns null for a null item or an unknown source type. Every lookup uses the item's source
     * id. course_lecture keys by course id and the other types key by parent id.
     */
    public SpeechDownloadRange createSpeechItem(MediaItem item){
        if (item != null) {
            if (TextUtils.equals(item.getSourceType(), "column_article")) {
                return toArticleSpeechItem(DownloadRepository.findTaskSummary(item.getMediaIdInfo().getParentId(), item.getSourceId()));
            } else if (TextUtils.equals(item.getSourceType(), "column_lesson")) {
                return toLessonSpeechItem(DownloadRepository2.getChildTask(item.getMediaIdInfo().getParentId(), item.getSourceId()));
            } else if (TextUtils.equals(item.getSourceType(), "course_lecture")) {
                // 课程-讲座
                return toLectureSpeechItem(DownloadRecords.createItem(item.getMediaIdInfo().getCourseId(), item.getSourceId()));
            } else if (TextUtils.equals(item.getSourceType(), "class_lesson")) {
                // 小课
                return toClassSpeechItem(DownloadStore.findEntry(item.getMediaIdInfo().getParentId(), item.getSourceId()));
            }
        }
        return null;
    }

    /**
     * Copies only the start and end indices from the stored record.
     */
    private SpeechDownloadRange toArticleSpeechItem(CourseraLectureDownload lecture) {
        SpeechDownloadRange speechItem = new SpeechDownloadRange();
        speechItem.setEndIndex(lecture.getEndIndex());
        speechItem.setStartIndex(lecture.getStartIndex());
        return speechItem;
    }

    private SpeechDownloadRange toLessonSpeechItem(ColumnArticleDownload articleDownload) {
        SpeechDownloadRange speechItem = new SpeechDownloadRange();
        speechItem.setEndIndex(articleDownload.getEndIndex());
        speechItem.setStartIndex(articleDownload.getStartIndex());
        return speechItem;
    }

    private SpeechDownloadRange toLectureSpeechItem(CourseLessonDownload lessonDownload) {
        SpeechDownloadRange speechItem = new SpeechDownloadRange();
        speechItem.setEndIndex(lessonDownload.getEndIndex());
        speechItem.setStartIndex(lessonDownload.getStartIndex());
        return speechItem;
    }

    private SpeechDownloadRange toClassSpeechItem(SmallClassLessonDownload classLesson) {
        SpeechDownloadRange speechItem = new SpeechDownloadRange();
        speechItem.setEndIndex(classLesson.getEndIndex());
        speechItem.setStartIndex(classLesson.getStartIndex());
        return speechItem;
    }
}
