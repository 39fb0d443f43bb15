/*
 * Starts background downloads of auto-download lists when the user is logged in, the Wi-Fi
 * auto-download preference is on and the device is on Wi-Fi. attach must run first: it stores the
 * activity weakly and subscribes to login events, so each later LoginEvent calls autoDownload.
 * Until then getActivity returns null, and both subscribeEvents and autoDownload return without
 * doing anything. autoDownload zips four remote list requests into one QuadResult and sends each
 * non-empty list to a download method. That method converts the list into download entries and
 * saves them through a DownloadManager service on the io scheduler, discarding the save results
 * and all errors.
 */
package com.veltadex.fanta.feature.main.home;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.veltadex.api.audio.ApiClient4;
import com.veltadex.api.model4.AutoDownloadItem;
import com.veltadex.api.service3.SpeechApi;
import com.veltadex.api.course.ApiClient;
import com.veltadex.api.model2.DownloadItem;
import com.veltadex.api.service.VoiceService;
import com.veltadex.client.RetrofitClient;
import com.veltadex.a.o.model.VideoItem;
import com.veltadex.client.api.VoiceApi;
import com.veltadex.api.video.VideoApiClient;
import com.veltadex.api.model.PlayableAudio;
import com.veltadex.api.video.service.VideoApi;
import com.veltadex.fanta.common.model.QuadResult;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.util.NetworkUtils;
import com.veltadex.fanta.common.view.activity.GKActivity;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.NoOpAction;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.LoginEvent;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.download.dispatch2.DownloadManager;
import com.veltadex.fanta.feature.download.repository.converter.ArticleEntryConverter;
import com.veltadex.fanta.feature.download.repository.converter.CourseEntryConverter;
import com.veltadex.fanta.feature.download.repository.converter.LessonEntryConverter;
import com.veltadex.fanta.feature.download.repository.converter.TrackEntryConverter;
import com.veltadex.fanta.feature.download.repository.model.ArticleDownloadEntry;
import com.veltadex.fanta.feature.download.repository.model.CourseDownloadEntry;
import com.veltadex.fanta.feature.download.repository.model.DeleteResult;
import com.veltadex.fanta.feature.download.repository.model.LessonDownloadEntry;
import com.veltadex.fanta.feature.download.repository.model.TrackDownloadEntry;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.functions.Func1;
import rx.functions.Func4;
import rx.Observable;

public final class AutoDownloader {

    /**
     * Held weakly so the process-wide singleton does not keep a destroyed activity reachable; each
     * call to attach replaces it.
     */
    private WeakReference<GKActivity> activityRef;
    /**
     * These are mutable static target-type keys; filterByType compares both item target types and
     * its mediaType argument against these two values.
     */
    private static String articleType = "article";
    private static String lessonType = "lesson";

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialization ensures it is created only once, even across threads.
     */
    private static final class AutoDownloaderHolder {
        private static final AutoDownloader instance = new AutoDownloader();
    }

    private AutoDownloader() {

    }

    public static AutoDownloader getInstance() {

        return AutoDownloaderHolder.instance;
    }

    public void attach(@NonNull GKActivity activity) {

        activityRef = new WeakReference<>(activity);
        subscribeEvents();
    }

    /**
     * The login subscription lives until the activity is destroyed and is registered with the
     * activity's subscriptions; errors from the bus are swallowed.
     */
    private void subscribeEvents() {

        GKActivity activity = getActivity();
        if (activity == null) {

            return;
        }

        activity.addSubscription(activity.bindUntilDestroy(RxBus.toObservable(LoginEvent.class))
                .subscribe(new rx.functions.Action1() {

                    @Override
                    public void call(Object o) {

                        onLogin((LoginEvent) o);
                    }

                    private void onLogin(LoginEvent loginEvent) {

                        AutoDownloader.this.autoDownload();
                    }
                }, new IgnoreThrowableAction()));
    }

    /**
     * <h1>执行自动下载</h1>
     * <p>登录成功后也会触发；仅在已登录、开启WiFi自动下载且处于WiFi网络时执行。</p>
     */
    public void autoDownload() {

        // A missing preference counts as enabled because the default is true.
        boolean autoDownloadEnabled = SharedPrefs.getInstance().getBoolean("is_wifi_auto_download", true);
        GKActivity activity = getActivity();
        // With no attached, still-live activity there is no lifecycle to bind to and no context
        // for the Wi-Fi check, so nothing runs.
        if (activity == null) {

            return;
        }

        boolean isWifi = NetworkUtils.isWifi(activity);
        // zip waits until each of the four requests emits a list, then combines them in argument
        // order into a QuadResult. If any request fails, the whole zip errors into
        // IgnoreThrowableAction and none of the four lists is downloaded.
        if (AccountManager.getInstance().isLoggedIn() && autoDownloadEnabled && isWifi) {

            // 请求处理
            activity.addSubscription(activity.bindUntilDestroy(Observable.zip(fetchCourses(),
                    fetchRecentItems(),
                    fetchAudios(),
                    fetchVideos(),
                    new Func4<List<DownloadItem>, List<VideoItem>, List<AutoDownloadItem>, List<PlayableAudio>,
                            QuadResult<List<DownloadItem>, List<VideoItem>, List<AutoDownloadItem>, List<PlayableAudio>>>() {

                        @Override
                        public QuadResult<List<DownloadItem>, List<VideoItem>, List<AutoDownloadItem>, List<PlayableAudio>> call(List<DownloadItem> list, List<VideoItem> list2, List<AutoDownloadItem> list3, List<PlayableAudio> list4) {

                            return new QuadResult<>(list, list2, list3, list4);
                        }
                    })).subscribe(new rx.functions.Action1() {

                        @Override
                        public void call(Object o) {

                            onData((QuadResult) o);
                        }

                        private void onData(QuadResult<List<DownloadItem>, List<VideoItem>, List<AutoDownloadItem>, List<PlayableAudio>> result) {

                            // Each list is handled on its own and skipped when null or empty. For
                            // example, a result with courses and videos but no recent items starts
                            // only downloadCourses and downloadVideos.
                            if (null != result) {
                                // 处理课程下载
                                if (!ListUtils.isEmpty(result.getFirst())) {
                                    downloadCourses(result.getFirst());
                                }
                                if (!ListUtils.isEmpty(result.getSecond())) {
                                    // The same recent-items list feeds both methods; each one
                                    // keeps only the items whose target type matches its own key.
                                    downloadArticles(result.getSecond());
                                    downloadLessons(result.getSecond());
                                }
                                if (!ListUtils.isEmpty(result.getThird())) {
                                    downloadItems(result.getThird());
                                }
                                if (!ListUtils.isEmpty(result.getFourth())) {
                                    downloadVideos(result.getFourth());
                                }
                            }
                        }
                    }, new IgnoreThrowableAction()));
        }
    }

    /**
     * Queues downloads for the ids of the audio auto-download list: the task service's deleteByIds
     * loads each id's source and saves its download task. The result is dropped by
     * NoOpAction and errors by IgnoreThrowableAction. This work is not bound to the activity's
     * lifetime.
     */
    private void downloadItems(final List<AutoDownloadItem> items) {

        // observeOn moves the flatMap onto an io thread, so both extractIds and the task-service
        // call run there.
        Observable.just(items).observeOn(rx.schedulers.Schedulers.io()).flatMap(new rx.functions.Func1<List<AutoDownloadItem>, Observable<DeleteResult>>() {

            @Override
            public Observable<DeleteResult> call(final List<AutoDownloadItem> autoDownloadItems) {

                return DownloadManager
                        .getTaskService()
                        .deleteByIds(extractIds(autoDownloadItems));
            }
        }).subscribe(new NoOpAction(), new IgnoreThrowableAction());
    }

    /**
     * The conversion inside just runs at once on the thread that called this method; only
     * saveColumns, reached after observeOn, runs on io. onData passes only a non-empty list.
     */
    private void downloadCourses(final List<DownloadItem> courseItems) {

        Observable.just(convertCourses(courseItems))
                .observeOn(rx.schedulers.Schedulers.io())
                .flatMap(new Func1<List<LessonDownloadEntry>, Observable<DeleteResult>>() {

                    @Override
                    public Observable<DeleteResult> call(final List<LessonDownloadEntry> lessonDownloadEntries) {

                        return DownloadManager
                                .getFileService()
                                .saveColumns(lessonDownloadEntries);
                    }
                })
                .subscribe(new NoOpAction(), new IgnoreThrowableAction());
    }

    /**
     * Sorts items in one pass into article and lesson buckets by exact target-type match, skipping
     * nulls, then returns the bucket named by mediaType. For items typed article, lesson, article
     * with mediaType lesson, the result holds only the lesson item. A mediaType that matches
     * neither key yields an immutable empty list.
     */
    private List<VideoItem> filterByType(final List<VideoItem> items, String mediaType) {

        List<VideoItem> articles = new ArrayList<>();
        List<VideoItem> lessons = new ArrayList<>();
        for (VideoItem item: items) {

            if (null != item && TextUtils.equals(item.getTargetType(), articleType)) {

                articles.add(item);
            }
            if (null != item && TextUtils.equals(item.getTargetType(), lessonType)) {

                lessons.add(item);
            }
        }

        if (TextUtils.equals(mediaType, articleType)) {

            return articles;
        }

        if (TextUtils.equals(mediaType, lessonType)) {

            return lessons;
        }
        return Collections.emptyList();
    }

    private void downloadArticles(final List<VideoItem> articles) {

        // Guards against null or empty input. After filtering, a list with no article items still
        // reaches the converter and saveTracks as an empty list.
        if (ListUtils.isEmpty(articles)) {

            return;
        }
        Observable.just(convertArticles(filterByType(articles, articleType)))
                .observeOn(rx.schedulers.Schedulers.io())
                .flatMap(new Func1<List<TrackDownloadEntry>, Observable<DeleteResult>>() {

                    @Override
                    public Observable<DeleteResult> call(final List<TrackDownloadEntry> trackDownloadEntries) {

                        return DownloadManager
                                .getManager()
                                .saveTracks(trackDownloadEntries);
                    }
                })
                .subscribe(new NoOpAction(), new IgnoreThrowableAction());
    }

    private void downloadLessons(final List<VideoItem> lessons) {

        // Same guard as downloadArticles; the filtered lesson list can be empty and is passed on
        // regardless.
        if (ListUtils.isEmpty(lessons)) {

            return;
        }
        Observable.just(convertLessons(filterByType(lessons, lessonType)))
                .observeOn(rx.schedulers.Schedulers.io())
                .flatMap(new Func1<List<CourseDownloadEntry>, Observable<DeleteResult>>() {

                    @Override
                    public Observable<DeleteResult> call(final List<CourseDownloadEntry> courseDownloadEntries) {

                        return DownloadManager
                                .getTaskQueue()
                                .saveCourses(courseDownloadEntries);
                    }
                })
                .subscribe(new NoOpAction(), new IgnoreThrowableAction());
    }

    /**
     * Has no empty check of its own; onData calls it only with a non-empty list.
     */
    private void downloadVideos(final List<PlayableAudio> videos) {

        Observable.just(convertVideos(videos))
                .observeOn(rx.schedulers.Schedulers.io())
                .flatMap(new Func1<List<ArticleDownloadEntry>, Observable<DeleteResult>>() {

                    @Override
                    public Observable<DeleteResult> call(final List<ArticleDownloadEntry> articleDownloadEntries) {

                        return DownloadManager
                                .getRecordService()
                                .saveStatuses(articleDownloadEntries);
                    }
                })
                .subscribe(new NoOpAction(), new IgnoreThrowableAction());
    }

    /**
     * This method and the three below each hand their list straight to one static converter,
     * mapping one API model list to one download-entry list.
     */
    private List<LessonDownloadEntry> convertCourses(final List<DownloadItem> courseItems) {

        return LessonEntryConverter.convertLessons(courseItems);
    }

    private List<TrackDownloadEntry> convertArticles(final List<VideoItem> articles) {

        return TrackEntryConverter.convertTracks(articles);
    }

    private List<CourseDownloadEntry> convertLessons(final List<VideoItem> lessons) {

        return CourseEntryConverter.convertCourses(lessons);
    }

    private List<ArticleDownloadEntry> convertVideos(final List<PlayableAudio> videos) {

        return ArticleEntryConverter.convertArticles(videos);
    }

    /**
     * Collects the non-null ids of non-null items in input order. Duplicates are kept, and an
     * empty input or one with only null entries gives an empty list.
     */
    private List<String> extractIds(final List<AutoDownloadItem> autoDownloadItems) {

        List<String> ids = new ArrayList<>();
        for (AutoDownloadItem item: autoDownloadItems) {

            if (null != item && null != item.getId()) {

                ids.add(item.getId());
            }
        }
        return ids;
    }

    /**
     * Each fetch method builds one remote list request with subscribeOn io, so when zip
     * subscribes, all four requests run off the caller's thread. This one supplies the VideoItem
     * list that is split into articles and lessons.
     */
    private Observable<List<VideoItem>> fetchRecentItems() {

        return RetrofitClient.getInstance().create(VoiceApi.class).listAutoDownloads(null, 1, 100, null, null)
                .subscribeOn(rx.schedulers.Schedulers.io());
    }

    private Observable<List<DownloadItem>> fetchCourses() {

        return ApiClient.getInstance().create(VoiceService.class).listAutoDownloads(null, 1, 100, null, null)
                .subscribeOn(rx.schedulers.Schedulers.io());
    }

    private Observable<List<AutoDownloadItem>> fetchAudios() {

        return ApiClient4.getInstance().createService(SpeechApi.class).listAutoDownload(null).subscribeOn(rx.schedulers.Schedulers.io());
    }

    private Observable<List<PlayableAudio>> fetchVideos() {

        return VideoApiClient.getInstance().createService(VideoApi.class).getAutoDownloads(null, 1, 100, null, null)
                .subscribeOn(rx.schedulers.Schedulers.io());
    }

    /**
     * Returns null when attach has not been called or the activity has been garbage collected.
     */
    private GKActivity getActivity() {

        return null != activityRef ? activityRef.get() : null;
    }
}
