/*
 * Keeps a single shared binder that, when bindEvents is given an activity, subscribes it for its
 * lifetime to several RxBus event types, attaches a set of payment, login and helper singletons to
 * it, and clears the download queue. Playback holder events save read positions, submit listen
 * records, mark headlines read or report lessons and lectures to the server. Share and class
 * events fetch course and class data and then post the fragment that matches their subscription
 * and sale state. Every method that starts a request reads the activity from the shared weak
 * reference and does nothing if none is bound, so bindEvents must run first.
 */
package com.veltadex.fanta.feature.main.navigation;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.coupon.api.CouponApiClient;
import com.veltadex.coupon.api.model.ActivityRequest;
import com.veltadex.coupon.api.service.CouponAccountService;
import com.veltadex.client.RetrofitClient;
import com.veltadex.a.o.model.ColumnArticle;
import com.veltadex.a.o.model.OkResult;
import com.veltadex.a.o.model.TargetBinding;
import com.veltadex.client.api.CourseScheduleApi;
import com.veltadex.client.api.LessonApi;
import com.veltadex.api.model2.Course;
import com.veltadex.api.model2.OkResponse;
import com.veltadex.api.coursera.model.ScheduleTarget;
import com.veltadex.api.service.CourseScheduleService;
import com.veltadex.api.service.CourseService;
import com.veltadex.api.model.Course2;
import com.veltadex.api.model.ResultResponse;
import com.veltadex.api.client.v2.service.ColumnService;
import com.veltadex.network.model.VoiceDoneResult;
import com.veltadex.network.service.VoiceService;
import com.veltadex.fanta.common.DebugLog;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.common.model.event.NetworkStateEvent;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.activity.GKActivity;
import com.veltadex.fanta.feature.column.controller.helper.ColumnReadPositionHelper;
import com.veltadex.fanta.feature.column.model.event.NameEvent;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.NoOpAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.coursera.controller.progress.ReadProgressStore;
import com.veltadex.fanta.feature.coursera.model.event.ShareEvent;
import com.veltadex.fanta.feature.coursera.view.fragment.CourseraDetailFragment;
import com.veltadex.fanta.feature.coursera.view.fragment.CourseraIntroduceFragment;
import com.veltadex.fanta.feature.download.dispatch2.DownloadManager;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.controller.helper.PlayQueueLoader;
import com.veltadex.fanta.feature.globalplayer.controller.playback.PlaybackStateChecker;
import com.veltadex.fanta.feature.globalplayer.media.MediaIdInfo;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;
import com.veltadex.fanta.feature.globalplayer.media2.MediaHolder;
import com.veltadex.fanta.feature.globalplayer.media2.MediaItemHolder;
import com.veltadex.fanta.feature.globalplayer.media2.SpeechItemHolder;
import com.veltadex.fanta.feature.homepage.logic.event.EmptyMarker;
import com.veltadex.fanta.feature.login.presenter.MobileBindChecker;
import com.veltadex.fanta.feature.login.presenter.WeixinLoginManager;
import com.veltadex.fanta.feature.main.home.CouponManager;
import com.veltadex.fanta.feature.novicewelfare.controller.NoviceWelfarePresenter;
import com.veltadex.fanta.feature.pay.controller.helper.AskQuestionHelper;
import com.veltadex.fanta.feature.pay.controller.helper.ClassCheckoutHelper;
import com.veltadex.fanta.feature.pay.controller.helper.ColumnCheckoutHelper;
import com.veltadex.fanta.feature.pay.controller.helper.CourseraPaymentHelper;
import com.veltadex.fanta.feature.pay.controller.helper.SpeechAlbumPaymentHelper;
import com.veltadex.fanta.feature.pay.controller.helper.SpeechPaymentHelper;
import com.veltadex.fanta.feature.pay.controller.helper.WalletRechargeHelper;
import com.veltadex.fanta.feature.smallclass.model2.ContentArgs;
import com.veltadex.fanta.feature.smallclass.model2.TextValue;
import com.veltadex.fanta.feature.smallclass.model.api.ClassRepository;
import com.veltadex.fanta.feature.smallclass.subfeature.subscribeclassbottombar.model.util.SellStatusHelper;
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassHomeFragment;
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassIntroductionFragment;
import com.veltadex.fanta.feature.speech.helper.SpeechPlaybackHelper;
import com.veltadex.fanta.feature.speech.payload.SpeechSelectedEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Activity 中事件绑定管理
 */
public final class ActivityEventBinder {

    /**
     * Lazy holder: the JVM initialises this nested class only on the first getInstance call, and
     * class initialisation is thread-safe, so the binder is created once without explicit locking.
     */
    private static final class InstanceHolder {

        private static final ActivityEventBinder instance = new ActivityEventBinder();

    }

    /**
     * Weak so the process-wide singleton does not keep a finished activity alive. Each bindEvents
     * call overwrites it. Handlers subscribed by an earlier activity therefore also act through
     * the most recently bound one, because they all go through getActivity.
     */
    private WeakReference<GKActivity> activityRef;

    private ActivityEventBinder() {
    }

    public static ActivityEventBinder getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Returns null if bindEvents was never called or the activity has been garbage collected.
     * Every request-starting method checks for null and returns early.
     */
    private GKActivity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    /**
     * Each subscription is wrapped in bindLifecycle and registered with addSubscription, so its
     * lifetime follows the given activity. Errors on each bus stream go to IgnoreThrowableAction.
     * The helper attachments run after all bus subscriptions. The download queue is cleared on
     * every call, not only the first.
     */
    public void bindEvents(@NonNull final GKActivity activity) {
        this.activityRef = new WeakReference<>(activity);
        // Playback of a speech item is recorded according to its source type. Lectures and lessons
        // save a local read position, and speeches submit a listen record. Other source types are
        // ignored.
        activity.addSubscription(activity
                .bindLifecycle(RxBus.toObservable(SpeechItemHolder.class))
                .subscribe(new CatchThrowableAction<SpeechItemHolder>() {
                    @Override
                    public void accept(SpeechItemHolder speechItemHolder) {
                        MediaItem item = speechItemHolder.getItem();
                        // Both the course id and the lecture id must be non-empty, or no position
                        // is saved.
                        if ("course_lecture".equals(item.getSourceType())) {
                            String courseId = item.getMediaIdInfo().getCourseId();
                            String courseLectureId = item.getMediaIdInfo().getCourseLectureId();
                            if (!TextUtils.isEmpty(courseId) && !TextUtils.isEmpty(courseLectureId)) {
                                ReadProgressStore.saveReadPosition(courseId, courseLectureId);
                            }
                        } else if ("speech".equals(item.getSourceType())
                                || "speech_album".equals(item.getSourceType())) {
                            String speechId = item.getMediaIdInfo().getSpeechId();
                            if (!TextUtils.isEmpty(speechId)) {
                                submitListenRecord(speechId, "speech");
                            }
                        } else if ("column_lesson".equals(item.getSourceType())) {
                            String columnId = item.getMediaIdInfo().getColumnId();
                            String columnLessonId = item.getMediaIdInfo().getColumnLessonId();
                            if (!TextUtils.isEmpty(columnId) && !TextUtils.isEmpty(columnLessonId)) {
                                ColumnReadPositionHelper.saveReadPosition(columnId, columnLessonId);
                            }
                        } else if ("class_lesson".equals(item.getSourceType())) {
                            String columnId = item.getMediaIdInfo().getColumnId();
                            String columnLessonId = item.getMediaIdInfo().getColumnLessonId();
                            if (!TextUtils.isEmpty(columnId) && !TextUtils.isEmpty(columnLessonId)) {
                                ColumnReadPositionHelper.saveReadPosition(columnId, columnLessonId);
                            }
                        }
                    }
                }, new IgnoreThrowableAction()));
        // Three separate subscriptions listen to MediaItemHolder, and each receives every posted
        // holder independently. This one reacts only to question-answer voice media. It returns at
        // the first empty speech, question or voice id, so openSpeechQuestion always gets three
        // non-empty ids.
        activity.addSubscription(activity
                .bindLifecycle(RxBus.toObservable(MediaItemHolder.class))
                .subscribe(new CatchThrowableAction<MediaItemHolder>() {
                    @Override
                    public void accept(MediaItemHolder mediaItemHolder) {
                        MediaItem mediaItem = mediaItemHolder.getItem();
                        if ("speech_question_answer_voice".equals(mediaItem.getMediaType())) {
                            MediaIdInfo mediaIdInfo = mediaItem.getMediaIdInfo();
                            String speechId = mediaIdInfo.getSpeechId();
                            if (TextUtils.isEmpty(speechId)) {
                                return;
                            }
                            String questionId = mediaIdInfo.getSpeechQuestionId();
                            if (TextUtils.isEmpty(questionId)) {
                                return;
                            }
                            String mediaVoiceId = mediaIdInfo.getVoiceId();
                            if (TextUtils.isEmpty(mediaVoiceId)) {
                                return;
                            }
                            openSpeechQuestion(mediaVoiceId, speechId, questionId);
                        }
                    }
                }, new IgnoreThrowableAction()));
        // Dispatches by source type. Headlines and column lessons take their id from getSourceId,
        // while course lectures and class lessons read it from MediaIdInfo; class lessons use the
        // column lesson id.
        activity.addSubscription(activity
                .bindLifecycle(RxBus.toObservable(MediaItemHolder.class))
                .subscribe(new CatchThrowableAction<MediaItemHolder>() {
                    @Override
                    public void accept(MediaItemHolder mediaItemHolder) {
                        MediaItem mediaItem = mediaItemHolder.getItem();
                        if ("headline".equals(mediaItem.getSourceType())) {
                            String headlineId = mediaItem.getSourceId();
                            if (!TextUtils.isEmpty(headlineId)) {
                                markHeadlineRead(headlineId);
                            }
                        } else if ("column_lesson".equals(mediaItem.getSourceType())) {
                            String lessonId = mediaItem.getSourceId();
                            if (!TextUtils.isEmpty(lessonId)) {
                                openColumnLesson(lessonId);
                            }
                        } else if ("course_lecture".equals(mediaItem.getSourceType())) {
                            String courseId = mediaItem.getMediaIdInfo().getCourseId();
                            String courseLectureId = mediaItem.getMediaIdInfo().getCourseLectureId();
                            if (!TextUtils.isEmpty(courseId) && !TextUtils.isEmpty(courseLectureId)) {
                                openCourseLecture(courseId, courseLectureId);
                            }
                        } else if ("class_lesson".equals(mediaItem.getSourceType())) {
                            String lessonId = mediaItem.getMediaIdInfo().getColumnLessonId();
                            if (!TextUtils.isEmpty(lessonId)) {
                                openClassLesson(lessonId);
                            }
                        }
                    }
                }, new IgnoreThrowableAction()));
        // Runs for every MediaItemHolder, whatever its type. It asks PlayQueueLoader to load the
        // next item only when the player reports playback state 4.
        activity.addSubscription(activity
                .bindLifecycle(RxBus.toObservable(MediaItemHolder.class))
                .subscribe(new CatchThrowableAction<MediaItemHolder>() {
                    @Override
                    public void accept(MediaItemHolder mediaItemHolder) {
                        if (PlayerController.getInstance().getPlaybackState() == 4) {
                            PlayQueueLoader.getInstance().loadNext(null, false);
                        }
                    }
                }, new IgnoreThrowableAction())
        );
        activity.addSubscription(activity
                .bindLifecycle(RxBus.toObservable(MediaHolder.class))
                .subscribe(new CatchThrowableAction<MediaHolder>() {
                    @Override
                    public void accept(MediaHolder mediaHolder) {
                        if ("class_lesson_video".equals(mediaHolder.getGkMedia().getMediaType())) {
                            String lessonId = mediaHolder.getGkMedia().getMediaIdInfo().getColumnLessonId();
                            if (!TextUtils.isEmpty(lessonId)) {
                                openClassLesson(lessonId);
                            }
                        } else if ("course_lecture_video".equals(mediaHolder.getGkMedia().getMediaType())) {
                            String courseId = mediaHolder.getGkMedia().getMediaIdInfo().getCourseId();
                            String courseLectureId = mediaHolder.getGkMedia().getMediaIdInfo().getCourseLectureId();
                            if (!TextUtils.isEmpty(courseId) && !TextUtils.isEmpty(courseLectureId)) {
                                openCourseLecture(courseId, courseLectureId);
                            }
                        }
                    }
                }, new IgnoreThrowableAction()));
        // Logs the three connectivity flags, then pauses the player only if the network is
        // connected, the mobile connection is up, and a course lecture is playing. For example,
        // connected over Wi-Fi alone leaves isMobileConnected false, so playback continues.
        activity.addSubscription(activity
                .bindLifecycle(RxBus.toObservable(NetworkStateEvent.class))
                .subscribe(new CatchThrowableAction<NetworkStateEvent>() {
                    @Override
                    public void accept(NetworkStateEvent networkStateEvent) {
                        DebugLog.debugTag("NetworkChangedEvent", String.format("isConnected = %s, isWifiConnected = %s, isMobileConnected = %s",
                                networkStateEvent.isConnected(), networkStateEvent.isWifiConnected(), networkStateEvent.isMobileConnected()));
                        if (networkStateEvent.isConnected() && networkStateEvent.isMobileConnected()) {
                            if (PlaybackStateChecker.isPlayingCourseLecture()) {
                                PlayerController.getInstance().pause();
                            }
                        }
                    }
                }, new IgnoreThrowableAction())
        );
        // A ShareEvent starts the course-first lookup; see handleCourseraOrder.
        activity.addSubscription(activity
                .bindLifecycle(RxBus.toObservable(ShareEvent.class))
                .subscribe(new CatchThrowableAction<ShareEvent>() {
                    @Override
                    public void accept(ShareEvent shareEvent) {
                        handleCourseraOrder(shareEvent);
                    }
                }, new IgnoreThrowableAction()));
        // A ContentArgs event starts the class-first lookup; see handleClassOrder.
        activity.addSubscription(activity
                .bindLifecycle(RxBus.toObservable(ContentArgs.class))
                .subscribe(new CatchThrowableAction<ContentArgs>() {
                    @Override
                    public void accept(ContentArgs contentArgs) {
                        handleClassOrder(contentArgs);
                    }
                }, new IgnoreThrowableAction()));
        // Each helper receives the same activity, so they can act for it independently of this
        // binder's weak reference.
        WalletRechargeHelper.instance().attach(activity);
        AskQuestionHelper.instance().attach(activity);
        SpeechPaymentHelper.getInstance().attach(activity);
        SpeechAlbumPaymentHelper.getInstance().attach(activity);
        ColumnCheckoutHelper.getInstance().attach(activity);
        ClassCheckoutHelper.getInstance().attach(activity);
        CourseraPaymentHelper.getInstance().attach(activity);
        CouponManager.getInstance().attach(activity);
        WeixinLoginManager.getInstance().start(activity);
        MobileBindChecker.getInstance().start(activity);
        NoviceWelfarePresenter.getInstance().bind(activity);
        SpeechPlaybackHelper.getInstance().bind(activity);
        RedDotHelper.getInstance().bind(activity);
        DownloadManager.getQueueService().clearAll();
    }

    /**
     * Requests a course by id from the coursera client, passing null for the other two arguments,
     * and subscribes on the IO scheduler. It is shared by both order flows and openCourseLecture.
     */
    @SuppressWarnings("WeakerAccess")
    private Observable<Course> fetchCourseraLesson(@NonNull String courseId) {
        return com.veltadex.api.coursera.ApiClient.getInstance()
                .create(CourseService.class)
                .getCourse(null, courseId, null)
                .subscribeOn(rx.schedulers.Schedulers.io());
    }

    /**
     * Requests a class (Course2) by id through ColumnService on the small-class client, on the IO
     * scheduler.
     */
    @SuppressWarnings("WeakerAccess")
    private Observable<Course2> fetchClassLesson(@NonNull String classLessonId) {
        return com.veltadex.api.smallclass.ApiClient.getInstance()
                .createService(ColumnService.class)
                .getColumn(null, classLessonId, null)
                .subscribeOn(rx.schedulers.Schedulers.io());
    }

    /**
     * Uses the event title as the course id. The course is fetched first, and the linked class is
     * fetched only when it could change the outcome. Both end up in a Pair, whose second item is
     * null when no class was fetched. A failure of either request goes to ToastHttpErrorHandler,
     * and no fragment is posted.
     */
    private void handleCourseraOrder(@NonNull final ShareEvent event) {
        final GKActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.addSubscription(activity
                .bindLifecycle(
                        fetchCourseraLesson(event.getTitle())
                                .flatMap(new rx.functions.Func1<Course, Observable<Pair<Course, Course2>>>() {
                                    @Override
                                    public Observable<Pair<Course, Course2>> call(final Course course) {
                                        // Skips the class request when there is no course, the
                                        // course is already subscribed, or it has no associated
                                        // class id. In those cases the class cannot affect which
                                        // fragment is chosen.
                                        if (course == null
                                                || BooleanUtils.valueOrFalse(course.isSubscribed())
                                                || course.getAssociation() == null
                                                || TextUtils.isEmpty(course.getAssociation().getClassId())) {
                                            return Observable.just(new Pair<>(course, null));
                                        }
                                        return fetchClassLesson(course.getAssociation().getClassId())
                                                .map(new rx.functions.Func1<Course2, Pair<Course, Course2>>() {
                                                    @Override
                                                    public Pair<Course, Course2> call(Course2 classLesson) {
                                                        return new Pair<>(course, classLesson);
                                                    }
                                                });
                                    }
                                })
                ).subscribe(new rx.functions.Action1<Pair<Course, Course2>>() {
                    @Override
                    public void call(Pair<Course, Course2> pair) {
                        handleResult(pair);
                    }

                    // Decision order: no course posts nothing. A subscribed course opens
                    // CourseraDetailFragment. Otherwise a linked class decides, and with no class
                    // the course introduction opens. Example: the course is not subscribed and the
                    // class is subscribed and on presell, which opens ClassIntroductionFragment
                    // with true; without presell, ClassHomeFragment opens with false.
                    public void handleResult(final Pair<Course, Course2> pair) {
                        final Course course = pair.getFirst();
                        final Course2 classLesson = pair.getSecond();
                        if (course == null) {
                            return;
                        }
                        if (BooleanUtils.valueOrFalse(course.isSubscribed())) {
                            CourseraDetailFragment.newInstance(
                                    course.getId(), event.getSubtitle(), event.getCount(), event.getImageUrl(), event.getCoverUrl()
                            ).postEventWithoutContext();
                        } else if (classLesson != null) {
                            if (BooleanUtils.valueOrFalse(classLesson.getIsSubscribed())) {
                                if (BooleanUtils.valueOrFalse(classLesson.getIsPresell())) {
                                    ClassIntroductionFragment.newInstance(
                                            classLesson.getId(), true, event.getSubtitle(), event.getCount(), event.getImageUrl(), event.getCoverUrl()
                                    ).postEventWithoutContext();
                                } else {
                                    ClassHomeFragment.newInstance(
                                            classLesson.getId(), false, event.getSubtitle(), event.getCount(), event.getImageUrl(), event.getCoverUrl()
                                    ).postEventWithoutContext();
                                }
                            } else if (SellStatusHelper.isFinished(classLesson)
                                    || !SellStatusHelper.isOnSale(classLesson)) {
                                CourseraIntroduceFragment.newInstanceWithExtras(
                                        course.getId(), true, event.getSubtitle(), event.getCount(), event.getImageUrl(), event.getCoverUrl()
                                ).postEventWithoutContext();
                            } else {
                                ClassIntroductionFragment.newInstance(
                                        classLesson.getId(), true, event.getSubtitle(), event.getCount(), event.getImageUrl(), event.getCoverUrl()
                                ).postEventWithoutContext();
                            }
                        } else {
                            // No linked class was fetched, so the course introduction opens with
                            // the course id.
                            CourseraIntroduceFragment.newInstanceWithExtras(
                                    course.getId(), true, event.getSubtitle(), event.getCount(), event.getImageUrl(), event.getCoverUrl()
                            ).postEventWithoutContext();
                        }
                    }
                }, new ToastHttpErrorHandler(activity)));
    }

    /**
     * Mirror of handleCourseraOrder with the roles swapped. The title is the class id, the class
     * is fetched first, and the class's course id is used for the second request. The Pair's first
     * item is the class, and its second is the course or null.
     */
    private void handleClassOrder(@NonNull final ContentArgs contentArgs) {
        final GKActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.addSubscription(activity
                .bindLifecycle(
                        fetchClassLesson(contentArgs.getTitle())
                                .flatMap(new rx.functions.Func1<Course2, Observable<Pair<Course2, Course>>>() {
                                    @Override
                                    public Observable<Pair<Course2, Course>> call(final Course2 classLesson) {
                                        // The course is not needed when the class is missing or
                                        // subscribed, or when it names no course. The pair then
                                        // carries a null course.
                                        if (classLesson == null
                                                || BooleanUtils.valueOrFalse(classLesson.getIsSubscribed())
                                                || TextUtils.isEmpty(classLesson.getCourseId())) {
                                            return Observable.just(new Pair<>(classLesson, null));
                                        }
                                        return fetchCourseraLesson(classLesson.getCourseId())
                                                .map(new rx.functions.Func1<Course, Pair<Course2, Course>>() {
                                                    @Override
                                                    public Pair<Course2, Course> call(Course course) {
                                                        return new Pair<>(classLesson, course);
                                                    }
                                                });
                                    }
                                })
                ).subscribe(new rx.functions.Action1<Pair<Course2, Course>>() {
                    @Override
                    public void call(Pair<Course2, Course> pair) {
                        handleResult(pair);
                    }

                    // Decision order: no class posts nothing. A subscribed class opens
                    // ClassIntroductionFragment on presell, otherwise ClassHomeFragment. After
                    // that a subscribed course opens CourseraDetailFragment. A finished or
                    // not-on-sale class falls back to the course introduction. Every other case,
                    // including having no course, opens the class introduction.
                    public void handleResult(Pair<Course2, Course> pair) {
                        final Course2 classLesson = pair.getFirst();
                        final Course course = pair.getSecond();
                        if (classLesson == null) {
                            return;
                        }
                        if (BooleanUtils.valueOrFalse(classLesson.getIsSubscribed())) {
                            if (BooleanUtils.valueOrFalse(classLesson.getIsPresell())) {
                                ClassIntroductionFragment.newInstance(
                                        classLesson.getId(), true, contentArgs.getSubtitle(), contentArgs.getCount(), contentArgs.getExtra(), contentArgs.getExtraUrl()
                                ).postEventWithoutContext();
                            } else {
                                ClassHomeFragment.newInstance(
                                        classLesson.getId(), false, contentArgs.getSubtitle(), contentArgs.getCount(), contentArgs.getExtra(), contentArgs.getExtraUrl()
                                ).postEventWithoutContext();
                            }
                        } else if (course != null) {
                            if (BooleanUtils.valueOrFalse(course.isSubscribed())) {
                                CourseraDetailFragment.newInstance(
                                        course.getId(), contentArgs.getSubtitle(), contentArgs.getCount(), contentArgs.getExtra(), contentArgs.getExtraUrl()
                                ).postEventWithoutContext();
                            } else if (SellStatusHelper.isFinished(classLesson)
                                    || !SellStatusHelper.isOnSale(classLesson)) {
                                CourseraIntroduceFragment.newInstanceWithExtras(
                                        course.getId(), true, contentArgs.getSubtitle(), contentArgs.getCount(), contentArgs.getExtra(), contentArgs.getExtraUrl()
                                ).postEventWithoutContext();
                            } else {
                                ClassIntroductionFragment.newInstance(
                                        classLesson.getId(), true, contentArgs.getSubtitle(), contentArgs.getCount(), contentArgs.getExtra(), contentArgs.getExtraUrl()
                                ).postEventWithoutContext();
                            }
                        } else {
                            ClassIntroductionFragment.newInstance(
                                    classLesson.getId(), true, contentArgs.getSubtitle(), contentArgs.getCount(), contentArgs.getExtra(), contentArgs.getExtraUrl()
                            ).postEventWithoutContext();
                        }
                    }
                }, new ToastHttpErrorHandler(activity)));
    }

    /**
     * Reports the voice as finished with finishVoice on the IO scheduler. Only on success does it
     * post SpeechSelectedEvent with the speech and question ids; the VoiceDoneResult contents are
     * not inspected. A failure is ignored, so no event is posted.
     */
    private void openSpeechQuestion(@NonNull final String mediaVoiceId, @NonNull final String speechId, @NonNull final String questionId) {
        final GKActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.addSubscription(activity
                .bindLifecycle(
                        com.veltadex.api.speech.ApiClient.getInstance()
                                .create(VoiceService.class)
                                .finishVoice(null, mediaVoiceId)
                                .subscribeOn(rx.schedulers.Schedulers.io())
                ).subscribe(new rx.functions.Action1<VoiceDoneResult>() {
                    @Override
                    public void call(VoiceDoneResult voiceDoneResult) {
                        handleVoiceDone(voiceDoneResult);
                    }

                    public void handleVoiceDone(VoiceDoneResult voiceDoneResult) {
                        RxBus.post(new SpeechSelectedEvent(speechId, questionId));
                    }
                }, new IgnoreThrowableAction()));
    }

    /**
     * The read headline ids are kept as a JSON string list in SharedPrefs. When parsing yields
     * null, an empty list is used. An id is appended, the list saved back and EmptyMarker posted
     * only if the id is not already present. Example: stored ["a"] plus "b" saves ["a","b"] and
     * posts; "a" again changes nothing and posts nothing.
     */
    private void markHeadlineRead(String headlineId) {
        List<String> idList = new Gson().fromJson(SharedPrefs.getInstance().getString("headline_read_id_list"), new TypeToken<List<String>>() {
        }.getType());
        if (idList == null) {
            idList = new ArrayList<>();
        }
        if (!containsId(headlineId, idList)) {
            idList.add(headlineId);
            SharedPrefs.getInstance().putString("headline_read_id_list", new Gson().toJson(idList));
            RxBus.post(new EmptyMarker());
        }
    }

    /**
     * False for a null or empty list or a null id, so on the first read the id is always added.
     */
    @SuppressWarnings("WeakerAccess")
    private boolean containsId(String headlineId, List<String> idList) {
        return !ListUtils.isEmpty(idList) && headlineId != null && idList.contains(headlineId);
    }

    /**
     * Fetches the column lesson, and reports it to the schedule only when the lesson's done flag
     * is true. A null article or a false or null flag stops here. Request errors are ignored.
     */
    private void openColumnLesson(@NonNull final String lessonId) {
        final GKActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.addSubscription(activity
                .bindLifecycle(
                        RetrofitClient.getInstance()
                                .create(LessonApi.class)
                                .getLesson((String) null, lessonId, (String) null)
                                .subscribeOn(rx.schedulers.Schedulers.io())
                ).subscribe(new rx.functions.Action1<ColumnArticle>() {
                    @Override
                    public void call(ColumnArticle columnArticle) {
                        handleLesson(columnArticle);
                    }

                    public void handleLesson(ColumnArticle columnArticle) {
                        boolean isDone = columnArticle != null
                                && BooleanUtils.valueOrFalse(columnArticle.getDone());
                        if (isDone) {
                            postColumnLessonEvent(lessonId, columnArticle.getColumnId());
                        }
                    }
                }, new IgnoreThrowableAction()));
    }

    /**
     * Sends a TargetBinding of type "lesson" with the lesson id. On success it posts a NameEvent
     * carrying the column id; the OkResult is not inspected. The column id comes straight from the
     * article and is passed on even if null.
     */
    private void postColumnLessonEvent(@NonNull final String lessonId, final String columnId) {
        final GKActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        final TargetBinding targetBinding = new TargetBinding();
        targetBinding.setTargetId(lessonId);
        targetBinding.setTargetType("lesson");
        activity.addSubscription(activity
                .bindLifecycle(
                        RetrofitClient.getInstance()
                                .create(CourseScheduleApi.class)
                                .createCourseSchedule(null, targetBinding)
                                .subscribeOn(rx.schedulers.Schedulers.io())
                ).subscribe(new rx.functions.Action1<OkResult>() {
                    @Override
                    public void call(OkResult okResult) {
                        handleOkResult(okResult);
                    }

                    public void handleOkResult(OkResult okResult) {
                        NameEvent event = new NameEvent();
                        event.setName(columnId);
                        RxBus.post(event);
                    }
                }, new IgnoreThrowableAction()));
    }

    /**
     * Fetches the course first, and creates a "lecture" schedule entry only when the course exists
     * and is subscribed.
     */
    private void openCourseLecture(@NonNull final String courseId, @NonNull final String lectureId) {
        final GKActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.addSubscription(activity
                .bindLifecycle(
                        fetchCourseraLesson(courseId)
                                .flatMap(new rx.functions.Func1<Course, Observable<OkResponse>>() {
                                    @Override
                                    public Observable<OkResponse> call(Course course) {
                                        if (course == null
                                                || !BooleanUtils.valueOrFalse(course.isSubscribed())) {
                                            // Emits a null response so the chain completes without
                                            // a second request for missing or unsubscribed
                                            // courses. The cast fixes the element type for
                                            // Observable.just.
                                            return Observable.just((OkResponse) null);
                                        }
                                        final ScheduleTarget request = new ScheduleTarget();
                                        request.setTargetType("lecture");
                                        request.setTargetId(lectureId);
                                        return com.veltadex.api.coursera.ApiClient.getInstance()
                                                .create(CourseScheduleService.class)
                                                .createCourseSchedule(null, request)
                                                .subscribeOn(rx.schedulers.Schedulers.io());
                                    }
                                })
                ).subscribe(new rx.functions.Action1<OkResponse>() {
                    @Override
                    public void call(OkResponse okResponse) {
                        handleOkResponse(okResponse);
                    }

                    // Nothing follows a successful schedule call; the response is not used.
                    public void handleOkResponse(OkResponse okResponse) {
                    }
                }, new IgnoreThrowableAction()));
    }

    /**
     * Reports the lesson through ClassRepository.updateAccountInfo with type "lesson". On success
     * it posts a TextValue holding the lesson id, and errors are ignored. No scheduler is set
     * here, unlike the other requests.
     */
    private void openClassLesson(@NonNull final String lessonId) {
        final GKActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.addSubscription(activity
                .bindLifecycle(
                        ClassRepository.updateAccountInfo("lesson", lessonId)
                ).subscribe(new rx.functions.Action1<ResultResponse>() {
                    @Override
                    public void call(ResultResponse resultResponse) {
                        handleResultBody(resultResponse);
                    }

                    public void handleResultBody(ResultResponse resultResponse) {
                        RxBus.post(new TextValue(lessonId));
                    }
                }, new IgnoreThrowableAction()));
    }

    /**
     * Runs only with a bound activity and a logged-in account. It sends an ActivityRequest with
     * the target id and type under the account's user id, and NoOpAction swallows both the result
     * and any error.
     */
    private void submitListenRecord(@NonNull final String targetId, @NonNull final String targetType) {
        GKActivity activity = getActivity();
        if (activity == null
                || !AccountManager.getInstance().isLoggedIn()) {
            return;
        }
        final Integer userId = AccountManager.getInstance().getAccount().getId();
        ActivityRequest request = new ActivityRequest();
        request.setTargetId(targetId);
        request.setTargetType(targetType);
        activity.addSubscription(activity
                .bindLifecycle(
                        CouponApiClient.getInstance()
                                .createService(CouponAccountService.class)
                                .postActivity(userId, request)
                                .subscribeOn(rx.schedulers.Schedulers.io())
                ).subscribe(new NoOpAction(), new NoOpAction()));
    }

}
