/*
 * Starts downloads for player media items and reads back their stored speech ranges, with one
 * branch for each of four source type strings: "course_lecture", "column_article", "column_lesson"
 * and "class_lesson". startDownload turns the item into a type-specific entry with a converter,
 * then hands it to a DownloadManager service on the RxJava io scheduler without waiting for the
 * result. createSpeechItem looks up the stored download record for the same four types and copies
 * its start and end indexes into a SpeechDownloadRange. The class holds no state of its own and is
 * reached only through the lazily created singleton.
 */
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

import rx.functions.Func1;
import rx.Observable;
import rx.schedulers.Schedulers;

public class DownloadDispatcher {

    /**
     * Private so that the only instance is the one held by SingletonHolder.
     */
    private DownloadDispatcher() {
    }

    /**
     * The JVM initialises this holder class on first access in getInstance, which gives lazy,
     * thread-safe creation without any locking.
     */
    private static final class SingletonHolder {

        private static final DownloadDispatcher INSTANCE = new DownloadDispatcher();

    }

    public static DownloadDispatcher getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * A null item returns at once. Source types other than the four handled are ignored, with no
     * download and no error. The source type must not be null, because a Java switch on a null
     * String throws NullPointerException.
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

    private void downloadCourseLecture(MediaItem item, String userId) {
        // Observable.just takes a value that is already built, so the converter runs on the
        // calling thread and observeOn moves only the save onto the io scheduler. The subscription
        // is not kept, so the save cannot be cancelled. The error handler passed to subscribe
        // stops a failed save from being raised as an unhandled RxJava error.
        Observable.just(buildCourseLectureRequest(item, userId))
                .observeOn(Schedulers.io())
                .flatMap(new Func1<LessonDownloadEntry, Observable<DeleteResult>>() {
                    @Override
                    public Observable<DeleteResult> call(LessonDownloadEntry lesson) {
                        return DownloadManager.getFileService().saveColumn(lesson);
                    }
                })
                .subscribe(new NoOpAction(), new IgnoreThrowableAction());
    }

    private void downloadColumnArticle(MediaItem item, String userId) {
        // Same shape as downloadCourseLecture: convert on the caller's thread, save a
        // TrackDownloadEntry through the manager on the io scheduler, and drop the outcome.
        Observable.just(buildColumnArticleRequest(item, userId))
                .observeOn(Schedulers.io())
                .flatMap(new Func1<TrackDownloadEntry, Observable<DeleteResult>>() {
                    @Override
                    public Observable<DeleteResult> call(TrackDownloadEntry track) {
                        return DownloadManager.getManager().saveTrack(track);
                    }
                })
                .subscribe(new NoOpAction(), new IgnoreThrowableAction());
    }

    private void downloadColumnLesson(MediaItem item, String userId) {
        // A column lesson becomes a CourseDownloadEntry, which is saved through the task queue
        // service.
        Observable.just(buildColumnLessonRequest(item, userId))
                .observeOn(Schedulers.io())
                .flatMap(new Func1<CourseDownloadEntry, Observable<DeleteResult>>() {
                    @Override
                    public Observable<DeleteResult> call(CourseDownloadEntry course) {
                        return DownloadManager.getTaskQueue().saveCourse(course);
                    }
                })
                .subscribe(new NoOpAction(), new IgnoreThrowableAction());
    }

    private void downloadClassLesson(MediaItem item, String userId) {
        // Class lessons become ArticleDownloadEntry objects and go to the record service, again on
        // the io scheduler with the outcome dropped.
        Observable.just(buildClassLessonRequest(item, userId))
                .observeOn(Schedulers.io())
                .flatMap(new Func1<ArticleDownloadEntry, Observable<DeleteResult>>() {
                    @Override
                    public Observable<DeleteResult> call(ArticleDownloadEntry article) {
                        return DownloadManager.getRecordService().saveStatus(article);
                    }
                })
                .subscribe(new NoOpAction(), new IgnoreThrowableAction());
    }

    /**
     * Each build method only delegates to its converter and passes the user id through unchanged,
     * so this is where each source type is paired with its converter.
     */
    private LessonDownloadEntry buildCourseLectureRequest(MediaItem item, String userId) {
        return LessonEntryConverter.convertPlayerLesson(item, userId);
    }

    private TrackDownloadEntry buildColumnArticleRequest(MediaItem item, String userId) {
        return TrackEntryConverter.convertPlayerTrack(item, userId);
    }

    private CourseDownloadEntry buildColumnLessonRequest(MediaItem item, String userId) {
        return CourseEntryConverter.convertPlayerCourse(item, userId);
    }

    private ArticleDownloadEntry buildClassLessonRequest(MediaItem item, String userId) {
        return ArticleEntryConverter.convertPlayerArticle(item, userId);
    }

    /**
     * Returns null when the item is null or its type matches none of the four strings.
     * TextUtils.equals treats a null source type as no match instead of throwing. Three branches
     * key the lookup by the media id's parent id and the source id, while the course lecture
     * branch uses the course id. Each lookup must return a record, because the helpers below read
     * its indexes directly.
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
     * Copies only the end and start indexes, so no other field of the record reaches the range.
     * The three helpers after this one do the same for their own record types.
     */
    private SpeechDownloadRange toArticleSpeechItem(ColumnArticleDownload lecture) {
        SpeechDownloadRange speechItem = new SpeechDownloadRange();
        speechItem.setEndIndex(lecture.getEndIndex());
        speechItem.setStartIndex(lecture.getStartIndex());
        return speechItem;
    }

    private SpeechDownloadRange toLessonSpeechItem(CourseLessonDownload articleDownload) {
        SpeechDownloadRange speechItem = new SpeechDownloadRange();
        speechItem.setEndIndex(articleDownload.getEndIndex());
        speechItem.setStartIndex(articleDownload.getStartIndex());
        return speechItem;
    }

    /**
     * Receives the record found by course id rather than by parent id.
     */
    private SpeechDownloadRange toLectureSpeechItem(CourseraLectureDownload lessonDownload) {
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
