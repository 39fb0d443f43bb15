/*
 * Takes the item shown in the global player dialog and loads its detail from the backend service
 * that matches its media type. For most types it then loads the parent column, class or course,
 * and hands both to a share helper for that type, together with the referrer tracker. One loading
 * flag makes playCurrent turn away new calls while a request runs. Early exits, unknown types, and
 * the end or unsubscription of the detail request clear the flag. Each request is tied to the
 * fragment through bindUntilDestroy and addSubscription and is subscribed on the io scheduler.
 * Errors show as a toast, except on the lecture path, which ignores them.
 */
package com.veltadex.fanta.feature.globalplayer.controller.helper;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.veltadex.client.RetrofitClient;
import com.veltadex.a.o.model.ArticleDetail;
import com.veltadex.a.o.model.ColumnArticle;
import com.veltadex.client.api.ArticleApi;
import com.veltadex.client.api.LessonApi;
import com.veltadex.api.model2.Course;
import com.veltadex.api.model2.CourseArticleDetail;
import com.veltadex.api.service.CourseScheduleService;
import com.veltadex.api.service.CourseService;
import com.veltadex.api.content.model.HeadlineDetail;
import com.veltadex.api.content.service.HeadlineService;
import com.veltadex.api.model.Article;
import com.veltadex.api.model.Article2;
import com.veltadex.api.model.Course2;
import com.veltadex.api.client.v2.service.ArticleService;
import com.veltadex.api.smallclass.service.ColumnService;
import com.veltadex.api.client.v2.service.LessonService;
import com.veltadex.api.model4.SpeechDetail;
import com.veltadex.api.service3.SpeechApi;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.column.controller.share.ColumnShareHelper;
import com.veltadex.fanta.feature.column.controller.share.LessonShareHelper;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.coursera.controller.helper.LectureShareHelper;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;
import com.veltadex.fanta.feature.globalplayer.view.dialogfragment.GlobalPlayerDialogFragment;
import com.veltadex.fanta.feature.headline.share.HeadlineShareHelper;
import com.veltadex.fanta.feature.smallclass.controller.share.ClassShareHelper;
import com.veltadex.fanta.feature.speech.helper.SpeechShareLauncher;

import rx.Observable;

/**
 * 根据全局播放器当前条目的类型加载详情，并交给对应的帮助类处理
 */
public final class GlobalPlayerPlaybackHelper {

    private GlobalPlayerPlaybackHelper() {
    }

    public static GlobalPlayerPlaybackHelper getInstance() {
        return PlaybackHelperHolder.instance;
    }

    public void playCurrent(@NonNull final GlobalPlayerDialogFragment fragment, @NonNull final MediaItem current, @NonNull final ReferrerTracker referrerTracker) {
        // While a request is running, a second call is dropped rather than queued, so a repeated
        // tap does not start a duplicate load.
        if (loading) {
            return;
        }
        loading = true;
        // Each media type string picks the matching id getter, for example "headline_voice" reads
        // the headline id and goes to playHeadline.
        switch (current.getMediaType()) {
            case "column_article_voice":
                playColumnArticle(fragment, current.getMediaIdInfo().getArticleId(), referrerTracker);
                break;
            case "column_lesson_voice":
                playColumnLesson(fragment, current.getMediaIdInfo().getLessonId(), referrerTracker);
                break;
            case "class_article_voice":
                playClassArticle(fragment, current.getMediaIdInfo().getArticleId(), referrerTracker);
                break;
            case "class_lesson_voice":
                playClassLesson(fragment, current.getMediaIdInfo().getLessonId(), referrerTracker);
                break;
            case "speech_question_answer_voice":
                playSpeechQuestionAnswer(fragment, current.getMediaIdInfo().getSpeechId(), referrerTracker);
                break;
            case "course_lecture_voice":
                playCourseLecture(fragment, current.getMediaIdInfo().getLectureId(), referrerTracker);
                break;
            case "headline_voice":
                playHeadline(fragment, current.getMediaIdInfo().getHeadlineId(), referrerTracker);
                break;
            default:
                // No request will run to clear the flag for an unknown type, so it is released
                // here; otherwise every later call would return early.
                loading = false;
                break;
        }
    }

    private void playCourseLecture(@NonNull final GlobalPlayerDialogFragment fragment, String lectureId, @NonNull final ReferrerTracker referrerTracker) {
        // An empty or null id starts no request, so the flag has to be released by hand on this
        // path as on every other early return.
        if (TextUtils.isEmpty(lectureId)) {
            loading = false;
            return;
        }
        // Loads the lecture, reads its course id, loads that course and calls shareLecture only
        // when both are present; any error is swallowed by IgnoreThrowableAction without a toast.
        fragment.addSubscription(
                fragment.bindUntilDestroy(
                        com.veltadex.api.course.ApiClient.getInstance().create(CourseScheduleService.class).getLecture(null, lectureId, null)
                                .doOnUnsubscribe(releaseLoading)
                                .doAfterTerminate(new rx.functions.Action0() {
                                    @Override
                                    public void call() {
                                        loading = false;
                                    }
                                })
                                .subscribeOn(rx.schedulers.Schedulers.io()))
                        .flatMap(new rx.functions.Func1<CourseArticleDetail, Observable<Pair<CourseArticleDetail, Course>>>() {
                            @Override
                            public Observable<Pair<CourseArticleDetail, Course>> call(final CourseArticleDetail articleDetail) {
                                // A missing course id takes the branch below, which emits a pair
                                // with a null course so the stream still completes instead of
                                // stalling.
                                final String id = extractCourseId(articleDetail);
                                if (!TextUtils.isEmpty(id)) {
                                    return fetchCourseLecture(fragment, id)
                                            .map(new rx.functions.Func1<Course, Pair<CourseArticleDetail, Course>>() {
                                                @Override
                                                public Pair<CourseArticleDetail, Course> call(Course articleCourse) {
                                                    return new Pair<>(articleDetail, articleCourse);
                                                }
                                            });
                                }
                                // Example: a lecture with an empty course id gives Pair(detail,
                                // null), and the subscriber below skips sharing.
                                return Observable.just(new Pair<CourseArticleDetail, Course>(articleDetail, null));
                            }
                        })
                        .subscribe(new rx.functions.Action1<Pair<CourseArticleDetail, Course>>() {
                            @Override
                            public void call(Pair<CourseArticleDetail, Course> pair) {
                                final CourseArticleDetail articleDetail = pair.getFirst();
                                final Course articleCourse = pair.getSecond();
                                // Sharing needs both halves; a failed or skipped course lookup
                                // leaves the second one null.
                                if (articleDetail != null && articleCourse != null) {
                                    LectureShareHelper.getInstance().shareLecture(fragment.getActivity(), articleCourse, articleDetail, referrerTracker);
                                }
                            }
                        }, new IgnoreThrowableAction())
        );
    }

    private void playHeadline(@NonNull final GlobalPlayerDialogFragment fragment, String headlineId, @NonNull final ReferrerTracker referrerTracker) {
        if (TextUtils.isEmpty(headlineId)) {
            loading = false;
            return;
        }
        // A headline needs one request only, with no parent lookup; HTTP errors show as a toast
        // through the fragment's context.
        fragment.addSubscription(
                fragment.bindUntilDestroy(
                        com.veltadex.api.content.ContentClient.getInstance().createService(HeadlineService.class).getHeadline(null, headlineId)
                                .doOnUnsubscribe(releaseLoading)
                                .doAfterTerminate(new rx.functions.Action0() {
                                    @Override
                                    public void call() {
                                        loading = false;
                                    }
                                })
                                .subscribeOn(rx.schedulers.Schedulers.io()))
                        .subscribe(new rx.functions.Action1<HeadlineDetail>() {
                            @Override
                            public void call(final HeadlineDetail headlineDetail) {
                                // A null detail is skipped, so nothing is shared.
                                if (headlineDetail != null) {
                                    HeadlineShareHelper.getInstance().share(fragment.getActivity(), headlineDetail, referrerTracker);
                                }
                            }
                        }, new ToastHttpErrorHandler(fragment.getContext()))
        );
    }

    private void playSpeechQuestionAnswer(@NonNull final GlobalPlayerDialogFragment fragment, String speechId, @NonNull final ReferrerTracker referrerTracker) {
        if (TextUtils.isEmpty(speechId)) {
            loading = false;
            return;
        }
        // Only the raw call is wrapped by bindUntilDestroy here, and the flag hooks and scheduler
        // are added after it; the flag is still cleared on termination or unsubscription.
        fragment.addSubscription(
                fragment.bindUntilDestroy(
                        com.veltadex.api.speech.ApiClient.getInstance().createService(SpeechApi.class).getSpeech(null, speechId))
                        .doOnUnsubscribe(releaseLoading)
                        .doAfterTerminate(new rx.functions.Action0() {
                            @Override
                            public void call() {
                                loading = false;
                            }
                        })
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .subscribe(new rx.functions.Action1<SpeechDetail>() {
                            @Override
                            public void call(final SpeechDetail speechDetail) {
                                // A null speech detail is skipped, so no share screen opens.
                                if (speechDetail != null) {
                                    SpeechShareLauncher.getInstance().shareSpeech(fragment.getActivity(), speechDetail, referrerTracker);
                                }
                            }
                        }, new ToastHttpErrorHandler(fragment.getContext()))
        );
    }

    private void playColumnArticle(@NonNull final GlobalPlayerDialogFragment fragment, String articleId, @NonNull final ReferrerTracker referrerTracker) {
        if (TextUtils.isEmpty(articleId)) {
            loading = false;
            return;
        }
        // Loads the column article, reads its column id, loads that column and passes both to
        // ColumnShareHelper.
        fragment.addSubscription(
                fragment.bindUntilDestroy(RetrofitClient.getInstance().create(ArticleApi.class).getArticle((String) null, articleId, (String) null)
                        .doOnUnsubscribe(releaseLoading)
                        .doAfterTerminate(new rx.functions.Action0() {
                            @Override
                            public void call() {
                                loading = false;
                            }
                        })
                        .subscribeOn(rx.schedulers.Schedulers.io()))
                        .flatMap(new rx.functions.Func1<ArticleDetail, Observable<Pair<ArticleDetail, com.veltadex.api.column.model.Course>>>() {
                            @Override
                            public Observable<Pair<ArticleDetail, com.veltadex.api.column.model.Course>> call(final ArticleDetail articleDetail) {
                                // The ArticleDetail overload of extractId is chosen by static type
                                // and reads the column id.
                                final String id = extractId(articleDetail);
                                if (!TextUtils.isEmpty(id)) {
                                    // This returns a cold observable that is subscribed only when
                                    // flatMap subscribes to it, so the column request runs after
                                    // the article detail arrives.
                                    return fetchColumnArticle(fragment, id)
                                            .map(new rx.functions.Func1<com.veltadex.api.column.model.Course, Pair<ArticleDetail, com.veltadex.api.column.model.Course>>() {
                                                @Override
                                                public Pair<ArticleDetail, com.veltadex.api.column.model.Course> call(com.veltadex.api.column.model.Course articleCourse) {
                                                    return new Pair<>(articleDetail, articleCourse);
                                                }
                                            });
                                }
                                return Observable.just(new Pair<ArticleDetail, com.veltadex.api.column.model.Course>(articleDetail, null));
                            }
                        })
                        .subscribe(new rx.functions.Action1<Pair<ArticleDetail, com.veltadex.api.column.model.Course>>() {
                            @Override
                            public void call(Pair<ArticleDetail, com.veltadex.api.column.model.Course> pair) {
                                final ArticleDetail articleDetail = pair.getFirst();
                                final com.veltadex.api.column.model.Course articleCourse = pair.getSecond();
                                if (articleDetail != null && articleCourse != null) {
                                    ColumnShareHelper.getInstance().share(fragment.getActivity(), articleDetail, articleCourse, referrerTracker);
                                }
                            }
                        }, new ToastHttpErrorHandler(fragment.getContext()))
        );
    }

    private void playColumnLesson(@NonNull final GlobalPlayerDialogFragment fragment, String lessonId, @NonNull final ReferrerTracker referrerTracker) {
        if (TextUtils.isEmpty(lessonId)) {
            loading = false;
            return;
        }
        // The lesson path uses LessonApi, which yields a ColumnArticle; it reuses the same column
        // lookup and shares through LessonShareHelper.
        fragment.addSubscription(
                fragment.bindUntilDestroy(RetrofitClient.getInstance().create(LessonApi.class).getLesson((String) null, lessonId, (String) null)
                        .doOnUnsubscribe(releaseLoading)
                        .doAfterTerminate(new rx.functions.Action0() {
                            @Override
                            public void call() {
                                loading = false;
                            }
                        })
                        .subscribeOn(rx.schedulers.Schedulers.io()))
                        .flatMap(new rx.functions.Func1<ColumnArticle, Observable<Pair<ColumnArticle, com.veltadex.api.column.model.Course>>>() {
                            @Override
                            public Observable<Pair<ColumnArticle, com.veltadex.api.column.model.Course>> call(final ColumnArticle lessonDetail) {
                                // This resolves to the ColumnArticle overload, which reads the
                                // column id.
                                final String id = extractId(lessonDetail);
                                if (!TextUtils.isEmpty(id)) {
                                    return fetchColumnArticle(fragment, id)
                                            .map(new rx.functions.Func1<com.veltadex.api.column.model.Course, Pair<ColumnArticle, com.veltadex.api.column.model.Course>>() {
                                                @Override
                                                public Pair<ColumnArticle, com.veltadex.api.column.model.Course> call(com.veltadex.api.column.model.Course lessonCourse) {
                                                    return new Pair<>(lessonDetail, lessonCourse);
                                                }
                                            });
                                }
                                return Observable.just(new Pair<ColumnArticle, com.veltadex.api.column.model.Course>(lessonDetail, null));
                            }
                        })
                        .subscribe(new rx.functions.Action1<Pair<ColumnArticle, com.veltadex.api.column.model.Course>>() {
                            @Override
                            public void call(Pair<ColumnArticle, com.veltadex.api.column.model.Course> pair) {
                                final ColumnArticle lessonDetail = pair.getFirst();
                                final com.veltadex.api.column.model.Course lessonCourse = pair.getSecond();
                                if (lessonDetail != null && lessonCourse != null) {
                                    LessonShareHelper.getInstance().shareLesson(fragment.getActivity(), lessonDetail, lessonCourse, referrerTracker);
                                }
                            }
                        }, new ToastHttpErrorHandler(fragment.getContext()))
        );
    }

    private void playClassLesson(@NonNull final GlobalPlayerDialogFragment fragment, String lessonId, @NonNull final ReferrerTracker referrerTracker) {
        if (TextUtils.isEmpty(lessonId)) {
            loading = false;
            return;
        }
        // The small-class lesson is loaded as an Article, its class id read and the class loaded
        // as a Course2; ClassShareHelper.shareLesson takes no activity, unlike the column helpers.
        fragment.addSubscription(
                fragment.bindUntilDestroy(com.veltadex.api.smallclass.ApiClient.getInstance().createService(LessonService.class).getLesson(null, lessonId, null)
                        .doOnUnsubscribe(releaseLoading)
                        .doAfterTerminate(new rx.functions.Action0() {
                            @Override
                            public void call() {
                                loading = false;
                            }
                        })
                        .subscribeOn(rx.schedulers.Schedulers.io()))
                        .flatMap(new rx.functions.Func1<Article, Observable<Pair<Article, Course2>>>() {
                            @Override
                            public Observable<Pair<Article, Course2>> call(final Article lessonDetail) {
                                // This resolves to the Article overload, which reads the class id
                                // rather than a column id.
                                final String id = extractId(lessonDetail);
                                if (!TextUtils.isEmpty(id)) {
                                    return fetchSmallClassDetail(fragment, id)
                                            .map(new rx.functions.Func1<Course2, Pair<Article, Course2>>() {
                                                @Override
                                                public Pair<Article, Course2> call(Course2 lessonCourse) {
                                                    return new Pair<>(lessonDetail, lessonCourse);
                                                }
                                            });
                                }
                                return Observable.just(new Pair<Article, Course2>(lessonDetail, null));
                            }
                        })
                        .subscribe(new rx.functions.Action1<Pair<Article, Course2>>() {
                            @Override
                            public void call(Pair<Article, Course2> pair) {
                                final Article lessonDetail = pair.getFirst();
                                final Course2 lessonCourse = pair.getSecond();
                                if (lessonDetail != null && lessonCourse != null) {
                                    ClassShareHelper.getINSTANCE().shareLesson(lessonDetail, lessonCourse, referrerTracker);
                                }
                            }
                        }, new ToastHttpErrorHandler(fragment.getContext()))
        );
    }

    private void playClassArticle(@NonNull final GlobalPlayerDialogFragment fragment, String articleId, @NonNull final ReferrerTracker referrerTracker) {
        if (TextUtils.isEmpty(articleId)) {
            loading = false;
            return;
        }
        // The small-class article comes back as an Article2 and follows the same class lookup, but
        // the pair goes to shareBlackboard.
        fragment.addSubscription(
                fragment.bindUntilDestroy(com.veltadex.api.smallclass.ApiClient.getInstance().createService(ArticleService.class).getArticle(null, articleId, null)
                        .doOnUnsubscribe(releaseLoading)
                        .doAfterTerminate(new rx.functions.Action0() {
                            @Override
                            public void call() {
                                loading = false;
                            }
                        })
                        .subscribeOn(rx.schedulers.Schedulers.io()))
                        .flatMap(new rx.functions.Func1<Article2, Observable<Pair<Article2, Course2>>>() {
                            @Override
                            public Observable<Pair<Article2, Course2>> call(final Article2 articleDetail) {
                                // This resolves to the Article2 overload, which also reads the
                                // class id.
                                final String id = extractId(articleDetail);
                                if (!TextUtils.isEmpty(id)) {
                                    return fetchSmallClassDetail(fragment, id)
                                            .map(new rx.functions.Func1<Course2, Pair<Article2, Course2>>() {
                                                @Override
                                                public Pair<Article2, Course2> call(Course2 articleCourse) {
                                                    return new Pair<>(articleDetail, articleCourse);
                                                }
                                            });
                                }
                                return Observable.just(new Pair<Article2, Course2>(articleDetail, null));
                            }
                        })
                        .subscribe(new rx.functions.Action1<Pair<Article2, Course2>>() {
                            @Override
                            public void call(Pair<Article2, Course2> pair) {
                                final Article2 articleDetail = pair.getFirst();
                                final Course2 articleCourse = pair.getSecond();
                                if (articleDetail != null && articleCourse != null) {
                                    ClassShareHelper.getINSTANCE().shareBlackboard(articleDetail, articleCourse, referrerTracker);
                                }
                            }
                        }, new ToastHttpErrorHandler(fragment.getContext()))
        );
    }

    /**
     * Loads the column Course for a column id from the column service, with three of its four
     * arguments null; it is bound and scheduled, but the caller subscribes to it.
     */
    private Observable<com.veltadex.api.column.model.Course> fetchColumnArticle(GlobalPlayerDialogFragment fragment, @NonNull final String courseId) {
        return fragment.bindUntilDestroy(
                com.veltadex.api.column.ApiClient.getInstance().create(com.veltadex.api.column.service.ColumnService.class)
                        .getColumn(null, courseId, null, null)).subscribeOn(rx.schedulers.Schedulers.io());
    }

    private Observable<Course2> fetchSmallClassDetail(GlobalPlayerDialogFragment fragment, @NonNull final String courseId) {
        // Loads a small-class Course2 by class id from the small-class ColumnService.
        return fragment.bindUntilDestroy(
                com.veltadex.api.smallclass.ApiClient.getInstance().createService(ColumnService.class)
                        .getColumn(null, courseId, null)).subscribeOn(rx.schedulers.Schedulers.io());
    }

    private Observable<Course> fetchCourseLecture(GlobalPlayerDialogFragment fragment, @NonNull final String courseId) {
        // Loads a course by id from the course service for the lecture path.
        return fragment.bindUntilDestroy(
                com.veltadex.api.course.ApiClient.getInstance().create(CourseService.class)
                        .getCourse(null, courseId, null)).subscribeOn(rx.schedulers.Schedulers.io());
    }

    private String extractId(ArticleDetail articleDetail) {
        // Any exception, including one thrown on a null detail, becomes null, which callers treat
        // like an empty id and answer with a null second half.
        try {
            return articleDetail.getColumnId();
        } catch (Exception e) {
            return null;
        }
    }

    private String extractId(ColumnArticle lessonDetail) {
        // Same rule as the ArticleDetail overload: any exception becomes null.
        try {
            return lessonDetail.getColumnId();
        } catch (Exception e) {
            return null;
        }
    }

    private String extractId(Article articleDetail) {
        // Same rule: any exception becomes null, and the caller's pair then gets a null class.
        try {
            return articleDetail.getClassId();
        } catch (Exception e) {
            return null;
        }
    }

    private String extractId(Article2 articleDetail) {
        // Same rule: any exception becomes null.
        try {
            return articleDetail.getClassId();
        } catch (Exception e) {
            return null;
        }
    }

    private String extractCourseId(CourseArticleDetail lectureDetail) {
        // Same rule for lectures: any exception becomes null, so no course is fetched and nothing
        // is shared.
        try {
            return lectureDetail.getCourseId();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * This one flag is shared by every media type, so a pending headline load also blocks a column
     * load. It is true from the moment a call is accepted until a hook or an early exit clears it.
     */
    private boolean loading = false;

    /**
     * A single action instance is reused as the unsubscription hook on every request path.
     */
    private final rx.functions.Action0 releaseLoading = new rx.functions.Action0() {
        @Override
        public void call() {
            loading = false;
        }
    };

    private static final class PlaybackHelperHolder {
        /**
         * Created once, when the holder class is first loaded by the first getInstance call.
         */
        private static final GlobalPlayerPlaybackHelper instance = new GlobalPlayerPlaybackHelper();
    }
}
