/*
 * Shows one reply to an exercise as a swipe-to-refresh list whose first row is that reply, backed
 * by an ExerciseReplyModel that the adapter shares. A refresh loads the reply post first. Then, if
 * the post names both a column and a target, it loads that column and that exercise in parallel.
 * Last, it loads the user's membership in the column. Three of these fetches set loaded flags, and
 * the flags decide which parts of the model are stored and whether the request counts as
 * successful. The model is saved as Gson JSON and restored with the arguments in onRestoreState.
 * Bus events, matched against this fragment's identity hash, the shown reply id or the loaded
 * course id, trigger likes, select or sticky updates, the comment creator, secondary-reply
 * reloads, audio, the image viewer and a refresh after payment.
 */
package com.veltadex.fanta.feature.column.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.client.RetrofitClient;
import com.veltadex.a.o.model.CourseLesson;
import com.veltadex.a.o.model.EmptyResponse;
import com.veltadex.a.o.model.Membership;
import com.veltadex.a.o.model.OkResult;
import com.veltadex.a.o.model.SelectionState;
import com.veltadex.a.o.model.TargetRef;
import com.veltadex.client.api.ColumnAccountApi;
import com.veltadex.client.api.CourseReplyApi;
import com.veltadex.client.api.ExerciseApi;
import com.veltadex.client.api.LikingApi;
import com.veltadex.api.model4.Voice;
import com.veltadex.api.service3.VoiceApi;
import com.veltadex.api.network.ApiClient;
import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.ThreadComment;
import com.veltadex.api.network.model.ThreadPost;
import com.veltadex.api.network.service.ColumnService;
import com.veltadex.api.network.service.ExerciseReplyService;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.common.model.QuadResult;
import com.veltadex.fanta.common.model.Triple;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.util.GsonUtils;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.column.controller.helper.ColumnAccessChecker;
import com.veltadex.fanta.feature.column.controller.helper.ColumnAccessHelper;
import com.veltadex.fanta.feature.column.controller.util.SafeAccessors;
import com.veltadex.fanta.feature.column.model.event.ExerciseReplyEvent;
import com.veltadex.fanta.feature.column.model.event.ReplySelectionEvent;
import com.veltadex.fanta.feature.column.model.event.ReplyStateChangedEvent;
import com.veltadex.fanta.feature.column.model.event.ReplySupportChangedEvent;
import com.veltadex.fanta.feature.column.model.event.ReplySupportEvent;
import com.veltadex.fanta.feature.column.model.state.ExerciseReplyModel;
import com.veltadex.fanta.feature.column.view.ColumnCommentCreatorDispatcher;
import com.veltadex.fanta.feature.column.view.adapter.ExerciseReplyAdapter;
import com.veltadex.fanta.feature.column.view.viewholder.PostReplyViewHolder;
import com.veltadex.fanta.feature.common.AnswerManager;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.answer.AnswerHelper;
import com.veltadex.fanta.feature.common.answer.player.AnswerPlayerListener;
import com.veltadex.fanta.feature.common.format.number.SensorsBundles;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.ImagePickerConfig;
import com.veltadex.fanta.feature.imageviewer.view.fragment.ImageViewerFragment;
import com.veltadex.fanta.feature.pay.model.event.Signature;
import com.veltadex.fanta.feature.speech.payload.LessonEvent;

import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.Observable;

public final class ColumnExercisePostDetailFragment extends FDSwipeRefreshListFragment<ExerciseReplyAdapter> {

    /**
     * Opens the screen from a reply id alone; the exercise id and source id become empty strings,
     * so change events posted from this screen carry an empty exercise id.
     */
    public static ColumnExercisePostDetailFragment newInstance(@NonNull String replyId){
        return newInstanceWithArgs("", replyId, "");
    }


    /**
     * Same as newInstance but keeps the exercise id, which is later sent in
     * ReplySupportChangedEvent and ReplyStateChangedEvent; the source id is empty.
     */
    public static ColumnExercisePostDetailFragment newInstanceWithReply(@NonNull String exerciseId, @NonNull String replyId){
        return newInstanceWithArgs(exerciseId, replyId, "");
    }

    /**
     * Keeps a source id, which only seeds the argument bundle through SensorsBundles.build; the
     * exercise id is empty.
     */
    public static ColumnExercisePostDetailFragment newInstanceForReply(@NonNull String replyId, @NonNull String sourceId){
        return newInstanceWithArgs("", replyId, sourceId);
    }

    /**
     * Every factory ends here, so the "exercise_id" and "reply_id" keys written below are always
     * present when onRestoreState reads them back. The bundle starts from
     * SensorsBundles.build(sourceId), so whatever that puts in is kept next to the two ids.
     */
    private static ColumnExercisePostDetailFragment newInstanceWithArgs(@NonNull String exerciseId, @NonNull String replyId, @NonNull String sourceId) {
        Bundle args = SensorsBundles.build(sourceId);
        args.putString("exercise_id", exerciseId);
        args.putString("reply_id", replyId);
        ColumnExercisePostDetailFragment fragment = new ColumnExercisePostDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Taken from the arguments and never changed; it is used only as the exercise field of the
     * change events posted after a like, an unlike or a state update.
     */
    private String exerciseId;

    /**
     * Id of the reply this screen shows. When it is empty, onRefreshStart stops loading at once
     * and the ExerciseReplyEvent filter lets nothing through.
     */
    private String replyId;

    /**
     * Gets the lesson and the course after a refresh where both are non-null; it is then asked
     * whether an event's extra has access before the comment creator opens. It is rebuilt on each
     * restore and is not saved, so it stays empty until such a refresh.
     */
    private ColumnAccessChecker columnHelper;

    /**
     * The same instance is handed to the adapter in createAdapter, so model setters followed by
     * refreshAdapterData or refreshHolder change what the list shows. It is null after
     * releaseResources, which is why every async callback checks it first.
     */
    private ExerciseReplyModel dataHelper;

    /**
     * Set true when the reply detail emits and false when it errors; the refresh subscriber stores
     * the post only while this is true. It is not reset when a refresh starts.
     */
    private boolean postLoaded;

    /**
     * Tracks the column fetch done by fetchReplyById. That fetch is skipped when the post lacks a
     * column or target id, and then this keeps its value from an earlier refresh (false on a first
     * load).
     */
    private boolean replyLoaded;

    /**
     * Set by fetchExtra. It also turns true when no membership request is made, because that path
     * emits a null membership.
     */
    private boolean extraLoaded;

    /**
     * Computed as postLoaded && replyLoaded && extraLoaded on each refresh result and passed to
     * setRequestSuccess; onResume retries while the success flag is not true.
     */
    private boolean allDataLoaded;

    @Override
    protected int getLayoutId() {
        return com.veltadex.fanta.R.layout.fragment_swipe_refresh_list_simple;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        setLoadMode("refresh");
        // 获取传入数据
        Bundle arguments = getArguments();
        if (arguments != null) {
            exerciseId = arguments.getString("exercise_id");
            // Defaults to an empty string, so replyId is never null when arguments exist;
            // exerciseId has no default and stays null if its key is absent.
            replyId = arguments.getString("reply_id", "");
        } else {
            // With no arguments both ids are empty, so nothing is ever fetched.
            exerciseId = "";
            replyId = "";
        }

        // Restores the last success flag, so onResume skips an automatic refresh after a fully
        // successful load, and rebuilds the model from the JSON written in onSaveState.
        if (savedInstanceState != null) {
            setRequestSuccess(savedInstanceState.getBoolean("refresh-data-successfully-for-last-time"));
            Gson gson = new Gson();
            try {
                // For a non-generic class this Type is the same as ExerciseReplyModel.class; Gson
                // builds the model through reflection from the saved JSON.
                Type type = new TypeToken<ExerciseReplyModel>() {
                }.getType();
                // Gson returns null for a missing (null) string and throws on malformed JSON; the
                // throw is swallowed here, and the finally block covers both cases.
                dataHelper = gson.fromJson(savedInstanceState.getString("data-helper"), type);
            } catch (Exception e) {
                // nothing to do
            } finally {
                // Ensures the adapter built later always receives a non-null model, even when
                // restoring failed.
                if (dataHelper == null) {
                    dataHelper = new ExerciseReplyModel();
                }
            }
        } else {
            dataHelper = new ExerciseReplyModel();
        }

        // Created after dataHelper so both helpers exist before createAdapter and initData run.
        columnHelper = new ColumnAccessChecker();
    }

    @Override
    protected void onSaveState(Bundle bundle) {
        super.onSaveState(bundle);
        Gson gson = new Gson();
        // isRequestSuccess may give null; valueOrFalse saves that as false, so a screen that never
        // finished loading refreshes again after restore.
        bundle.putBoolean("refresh-data-successfully-for-last-time", BooleanUtils.valueOrFalse(isRequestSuccess()));
        // Saves the whole model as JSON. A null model is written as the JSON text null, which
        // onRestoreState reads back as null and then replaces with a new model.
        bundle.putString("data-helper", gson.toJson(dataHelper));
    }

    @Override
    protected void releaseResources() {
        // Clears and drops the model; subscriptions that deliver after this find dataHelper null
        // and do nothing.
        super.releaseResources();
        if (dataHelper != null) {
            dataHelper.clear();
            dataHelper = null;
        }
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle("回复详情");
    }

    @Override
    protected ExerciseReplyAdapter createAdapter() {
        // Passes this fragment's identity hash, which is the value the bus filters in initData
        // compare against each event's source identity, along with the shared model.
        return new ExerciseReplyAdapter(getIdentityHash(), dataHelper, tracker);
    }

    @Override
    protected void initData() {
        super.initData();
        // 订阅采纳、置顶事件
        addSubscription(bindLifecycle(RxBus.toObservable(ReplySelectionEvent.class))
                .filter(new Func1<ReplySelectionEvent, Boolean>() {
                    @Override
                    public Boolean call(ReplySelectionEvent replySelectionEvent) {
                        // Only events carrying this fragment's identity hash pass, so select or
                        // sticky requests meant for other screens are ignored.
                        return getIdentityHash() == replySelectionEvent.getSourceIdentity();
                    }
                })
                .subscribe(new Action1<ReplySelectionEvent>() {
                    @Override
                    public void call(ReplySelectionEvent replySelectionEvent) {
                        // Sends the new state to the server first; the model and the first row
                        // change only after a successful answer.
                        updateSelectedOrSticky(replySelectionEvent.getReplyId(),
                                replySelectionEvent.isSelected(), replySelectionEvent.isSticky());
                    }
                }, new IgnoreThrowableAction()));
        // 订阅点赞、取消点赞事件
        addSubscription(bindLifecycle(RxBus.toObservable(ReplySupportEvent.class))
                .filter(new Func1<ReplySupportEvent, Boolean>() {
                    @Override
                    public Boolean call(ReplySupportEvent replySupportEvent) {
                        return getIdentityHash() == replySupportEvent.getSourceIdentity();
                    }
                })
                .subscribe(new Action1<ReplySupportEvent>() {
                    @Override
                    public void call(ReplySupportEvent replySupportEvent) {
                        // Likes need a live model and must pass the column access check, which
                        // reads the column and membership stored by the last refresh; when access
                        // is refused nothing is sent.
                        if (dataHelper != null) {
                            if (ColumnAccessHelper.checkAccess(ColumnExercisePostDetailFragment.this,
                                    dataHelper.getColumnDetail(), dataHelper.getAccountSelf())) {
                                if (replySupportEvent.isCancel()) {
                                    unsupportReply(replySupportEvent.getReplyId());
                                } else {
                                    supportReply(replySupportEvent.getReplyId());
                                }
                            }
                        }
                    }
                }, new IgnoreThrowableAction()));
        // 订阅打开评论编辑器的事件
        addSubscription(bindLifecycle(RxBus.toObservable(ColumnFlagExtraEvent.class))
                .filter(new Func1<ColumnFlagExtraEvent, Boolean>() {
                    @Override
                    public Boolean call(ColumnFlagExtraEvent columnFlagExtraEvent) {
                        return getIdentityHash() == columnFlagExtraEvent.getSourceIdentity();
                    }
                })
                .subscribe(new Action1<ColumnFlagExtraEvent>() {
                    @Override
                    public void call(ColumnFlagExtraEvent columnFlagExtraEvent) {
                        if (dataHelper != null) {
                            if (ColumnAccessHelper.checkAccess(ColumnExercisePostDetailFragment.this,
                                    dataHelper.getColumnDetail(), dataHelper.getAccountSelf())) {
                                // Opens the creator for an exercise comment. The exercise id comes
                                // from the loaded reply's target id and is empty if the reply is
                                // not loaded yet. The flag id, title and content come from the
                                // event, and the access boolean is columnHelper's answer for the
                                // event's extra.
                                ColumnCommentCreatorDispatcher.openCreator(
                                        "type-exercise",
                                        getReplyExerciseId(),
                                        columnFlagExtraEvent.getFlagId(), columnFlagExtraEvent.getFlagTitle(),
                                        columnFlagExtraEvent.getFlagContent(),
                                        columnHelper.hasAccess(columnFlagExtraEvent.getExtra()),
                                        null
                                );
                            }
                        }
                    }
                }, new IgnoreThrowableAction()));
        // 订阅二级评论请求事件
        addSubscription(bindLifecycle(RxBus.toObservable(ExerciseReplyEvent.class))
                .filter(new Func1<ExerciseReplyEvent, Boolean>() {
                    @Override
                    public Boolean call(ExerciseReplyEvent exerciseReplyEvent) {
                        // Only events naming the reply shown on this screen are handled. An
                        // empty reply id matches nothing.
                        return !TextUtils.isEmpty(replyId) && replyId.equals(exerciseReplyEvent.getTopReplyId());
                    }
                })
                .subscribe(new Action1<ExerciseReplyEvent>() {
                    @Override
                    public void call(ExerciseReplyEvent exerciseReplyEvent) {
                        // The filter has already matched the event's top reply id to replyId, so
                        // this refetches the reply shown on this screen.
                        loadSecondaryReplies(exerciseReplyEvent.getTopReplyId());
                    }
                }, new IgnoreThrowableAction()));
        // 订阅音频播放事件
        addSubscription(bindLifecycle(RxBus.toObservable(LessonEvent.class))
                        .filter(new Func1<LessonEvent, Boolean>() {
                            @Override
                            public Boolean call(LessonEvent lessonEvent) {
                                return getIdentityHash() == lessonEvent.getId();
                            }
                        })
                        .subscribe(new Action1<LessonEvent>() {
                            @Override
                            public void call(LessonEvent lessonEvent) {
                                // The event's subtitle is the voice id that cacheAudio fetches,
                                // its title keys the playback, and its lesson is the playback
                                // listener.
                                cacheAudio(lessonEvent.getTitle(), lessonEvent.getSubtitle(), lessonEvent.getLesson());
                            }
                        }, new IgnoreThrowableAction())
        );
        // 订阅查看图片事件
        addSubscription(bindLifecycle(RxBus.toObservable(ImagePickerConfig.class))
                        .filter(new Func1<ImagePickerConfig, Boolean>() {
                            @Override
                            public Boolean call(ImagePickerConfig imagePickerConfig) {
                                // Passes only events whose getMaxCount() equals this fragment's
                                // identity hash.
                                return getIdentityHash() == imagePickerConfig.getMaxCount();
                            }
                        })
                        .subscribe(new Action1<ImagePickerConfig>() {
                            @Override
                            public void call(ImagePickerConfig imagePickerConfig) {
                                // Events without image uris are dropped, so the viewer never opens
                                // empty.
                                if (imagePickerConfig != null && !ListUtils.isEmpty(imagePickerConfig.getUris())) {
                                    ImageViewerFragment
                                            .createWithImages(imagePickerConfig.getSelectedCount(), imagePickerConfig.getUris())
                                            .postEventWithoutContext();
                                }
                            }
                        }, new IgnoreThrowableAction())
        );
        // 订阅支付事件，刷新页面
        addSubscription(bindLifecycle(RxBus.toObservable(Signature.class))
                        .filter(new Func1<Signature, Boolean>() {
                            @Override
                            public Boolean call(Signature signature) {
                                // Matches the payment's sign against the loaded column's id;
                                // before the column loads getCourseId returns an empty string.
                                return signature != null && signature.getSign().equals(getCourseId());
                            }
                        })
                        .subscribe(new CatchThrowableAction<Signature>() {
                            @Override
                            public void accept(Signature signature) {
                                // Runs the full load again, which includes a new membership fetch
                                // through fetchExtra.
                                refresh();
                            }
                        }, new IgnoreThrowableAction())
        );
    }

    /**
     * Fragment 生命周期
     */
    @Override
    public void onResume() {
        super.onResume();
        // Runs when the last refresh was not fully successful or never ran, for example on first
        // display.
        if (!BooleanUtils.valueOrFalse(isRequestSuccess())) {
            // A zero-delay timer observed on the main thread calls refresh on a later main-loop
            // pass instead of inside onResume. Binding to the lifecycle drops it if the view goes
            // away first.
            addSubscription(bindLifecycle(Observable.timer(0L, TimeUnit.MILLISECONDS)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    refresh();
                }
            }, new IgnoreThrowableAction()));
        }
    }

    /**
     * Refresh
     */
    @Override
    protected void onRefreshStart() {
        // Nothing can be loaded without a reply id, so the spinner is stopped instead.
        if (TextUtils.isEmpty(replyId)) {
            stopLoading();
        } else {
            addSubscription(bindLifecycle(fetchReplyDetail()
                    .flatMap(new Func1<ThreadPost, Observable<Triple<ThreadPost, Course, CourseLesson>>>() {
                        @Override
                        public Observable<Triple<ThreadPost, Course, CourseLesson>> call(final ThreadPost post) {
                            // Fetches the column and the exercise only when the post has both a
                            // column id and a target id. The zip waits for both, and an error in
                            // either one fails the whole refresh.
                            if (post != null && !TextUtils.isEmpty(post.getColumnId()) && !TextUtils.isEmpty(post.getTargetId())) {
                                return Observable.zip(
                                        fetchReplyById(post.getColumnId()),
                                        fetchCourse(post.getTargetId()),
                                        new Func2<Course, CourseLesson, Pair<Course, CourseLesson>>() {
                                            @Override
                                            public Pair<Course, CourseLesson> call(Course course, CourseLesson lesson) {
                                                return new Pair<>(course, lesson);
                                            }
                                        })
                                        .flatMap(new Func1<Pair<Course, CourseLesson>, Observable<Triple<ThreadPost, Course, CourseLesson>>>() {
                                            @Override
                                            public Observable<Triple<ThreadPost, Course, CourseLesson>> call(Pair<Course, CourseLesson> data) {
                                                return Observable.just(new Triple<>(post, data.getFirst(), data.getSecond()));
                                            }
                                        });
                            } else {
                                // Keeps the chain going with null course and lesson when the post
                                // lacks ids; the post itself may also be null here.
                                return Observable.just(new Triple<ThreadPost, Course, CourseLesson>(post, null, null));
                            }
                        }
                    })
                    .flatMap(new Func1<Triple<ThreadPost, Course, CourseLesson>, Observable<QuadResult<ThreadPost, Course, CourseLesson, Membership>>>() {
                        @Override
                        public Observable<QuadResult<ThreadPost, Course, CourseLesson, Membership>> call(final Triple<ThreadPost, Course, CourseLesson> triple) {
                            // A null course reaches fetchExtra, which then emits a null membership
                            // without any request.
                            return fetchExtra(triple.getCourse())
                                    .flatMap(new Func1<Membership, Observable<QuadResult<ThreadPost, Course, CourseLesson, Membership>>>() {
                                        @Override
                                        public Observable<QuadResult<ThreadPost, Course, CourseLesson, Membership>> call(final Membership membership) {
                                            return Observable.just(new QuadResult<>(triple.getPost(), triple.getCourse(), triple.getLesson(), membership));
                                        }
                                    });
                        }
                    })
            )
                    .doOnTerminate(new rx.functions.Action0() {
                        // doOnTerminate runs on both completion and error, so the spinner always
                        // stops.
                        @Override
                        public void call() {
                            stopLoading();
                        }
                    })
                    .subscribe(new Action1<QuadResult<ThreadPost, Course, CourseLesson, Membership>>() {
                        @Override
                        public void call(QuadResult<ThreadPost, Course, CourseLesson, Membership> quadResult) {
                            // Example: on a first load where the post has no column id, postLoaded
                            // and extraLoaded are true but replyLoaded is still false, so the
                            // request is not marked successful and onResume will retry.
                            allDataLoaded = postLoaded && replyLoaded && extraLoaded;
                            setRequestSuccess(allDataLoaded);
                            if (dataHelper != null) {
                                if (postLoaded) {
                                    // Each part is stored only while its flag is true; when a
                                    // fetch errors, the chain fails and this subscriber never sees
                                    // a result.
                                    dataHelper.setExerciseReply(quadResult.getPost());
                                }
                                if (replyLoaded) {
                                    dataHelper.setColumnDetail(quadResult.getCourse());
                                }
                                if (extraLoaded) {
                                    dataHelper.setAccountSelf(quadResult.getMembership());
                                }
                                // The list is redrawn once when anything was stored, rather than
                                // after each setter.
                                if (postLoaded || replyLoaded || extraLoaded) {
                                    refreshAdapterData();
                                }
                                // columnHelper needs both lesson and course, so a refresh that
                                // skipped those fetches leaves it unchanged.
                                if (quadResult.getLesson() != null && quadResult.getCourse() != null) {
                                    columnHelper.setData(quadResult.getLesson(), quadResult.getCourse());
                                }
                            }
                        }
                    }, new ToastHttpErrorHandler(this)));
        }
    }

    /**
     * Loads the shown reply with the same endpoint that loadSecondaryReplies uses, then delivers
     * on the main thread so the flag and the model change on one thread.
     */
    private Observable<ThreadPost> fetchReplyDetail() {
        return ApiClient.getInstance()
                .create(ExerciseReplyService.class)
                .getExerciseReplyReplies(null, replyId, null, null, null, null)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new Action1<ThreadPost>() {
                    @Override
                    public void call(ThreadPost threadPost) {
                        postLoaded = true;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        postLoaded = false;
                    }
                });
    }

    /**
     * Fetches the column with the given column id through ColumnService.getColumn and records the
     * outcome in replyLoaded.
     */
    private Observable<Course> fetchReplyById(String columnId) {
        return ApiClient.getInstance()
                .create(ColumnService.class)
                .getColumn(null, columnId, null, null)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Course>() {
                    @Override
                    public void call(Course course) {
                        replyLoaded = true;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        replyLoaded = false;
                    }
                });
    }

    /**
     * Fetches the exercise (CourseLesson) named by the post's target id. It sets no flag, so its
     * failure shows only as the zip's error.
     */
    private Observable<CourseLesson> fetchCourse(String id) {
        return RetrofitClient.getInstance()
                .create(ExerciseApi.class)
                .getExercise(null, id)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Asks for the user's own membership only when the column is enabled and has an id. Otherwise
     * it emits a null membership that still counts as loaded. Example: with a null column,
     * getIdSafely gives an empty id and the just(null) branch runs, so extraLoaded becomes true
     * and a null membership is stored.
     */
    private Observable<Membership> fetchExtra(Course column) {
        String columnAccountId = SafeAccessors.getIdSafely(column);
        return (SafeAccessors.isEnabledSafely(column) && !TextUtils.isEmpty(columnAccountId)
                ? RetrofitClient.getInstance().create(ColumnAccountApi.class)
                .getSelfAccount(null, columnAccountId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                : Observable.just((Membership) null))
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Membership>() {
                    @Override
                    public void call(Membership membership) {
                        extraLoaded = true;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        extraLoaded = false;
                    }
                });
    }

    /**
     * RecyclerView Adapter 数据刷新
     */
    private void refreshAdapterData() {
        // Skipped once the view or the adapter is gone, so late results cannot touch a torn-down
        // list.
        if (recyclerView != null && adapter != null) {
            adapter.refresh();
        }
    }

    /**
     * 点赞问题回复
     */
    private void supportReply(final String replyId) {
        // The liking target is typed "course_reply"; the parameter shadows the field, so the
        // event's reply id is sent, not necessarily the one shown.
        final TargetRef targetRef = new TargetRef();
        targetRef.setTargetType("course_reply");
        targetRef.setTargetId(replyId);
        addSubscription(bindLifecycle(
                RetrofitClient.getInstance().create(LikingApi.class)
                        .createLiking(null, targetRef)
        )
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<OkResult>() {
                    @Override
                    public void call(OkResult okResult) {
                        // updateLike reports whether the model changed. Only then is the first
                        // row's action area rebound and a ReplySupportChangedEvent posted for
                        // other screens.
                        if (dataHelper != null && dataHelper.updateLike(true)) {
                            refreshHolder("view_reply_support");
                            RxBus.post(new ReplySupportChangedEvent(exerciseId, replyId, true));
                        }
                    }
                }, new ToastHttpErrorHandler(getContext())));
    }

    /**
     * 取消对问题回复的赞
     */
    private void unsupportReply(final String replyId) {
        // Removes the like by type and id. The callback below mirrors supportReply with the flag
        // set to false.
        addSubscription(bindLifecycle(
                RetrofitClient.getInstance().create(LikingApi.class)
                        .deleteLiking(null, "course_reply", replyId)
        )
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new Action1<EmptyResponse>() {
                    @Override
                    public void call(EmptyResponse emptyResponse) {
                        if (dataHelper != null && dataHelper.updateLike(false)) {
                            refreshHolder("view_reply_support");
                            RxBus.post(new ReplySupportChangedEvent(exerciseId, replyId, false));
                        }
                    }
                }, new ToastHttpErrorHandler(getContext())));
    }

    /**
     * 获取二级评论
     */
    private void loadSecondaryReplies(String replyId) {
        // Refetches the given reply with the same endpoint as the refresh; its errors are ignored
        // without a toast.
        addSubscription(bindLifecycle(
                ApiClient.getInstance()
                        .create(ExerciseReplyService.class)
                        .getExerciseReplyReplies(null, replyId, null, null, null, null)
        )
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new Action1<ThreadPost>() {
                    @Override
                    public void call(ThreadPost threadPost) {
                        if (adapter != null && dataHelper != null && threadPost != null && !TextUtils.isEmpty(threadPost.getId())) {
                            // Turns the ThreadPost into a ThreadComment through a Gson JSON round
                            // trip, so only fields with matching names carry over.
                            ThreadComment threadComment = GsonUtils.fromJson(threadPost, ThreadComment.class);
                            // replaceExerciseReply returns whether the model took the new reply;
                            // only then is the secondary-reply area of the first row rebound.
                            if (dataHelper.replaceExerciseReply(threadComment)) {
                                // 更新二级评论
                                refreshHolder("view_secondary_replies");
                            }
                        }
                    }
                }, new IgnoreThrowableAction()));
    }

    /**
     * 置顶或者采纳一个回复
     */
    private void updateSelectedOrSticky(final String replyId, final boolean selected, final boolean sticky) {
        // Both flags are always sent together, so the server receives the full selection state,
        // not just the one that changed.
        SelectionState selectionState = new SelectionState();
        selectionState.setSelected(selected);
        selectionState.setSticky(sticky);
        addSubscription(bindLifecycle(RetrofitClient.getInstance().create(CourseReplyApi.class)
                .updateCourseReply(null, replyId, selectionState)
                .subscribeOn(rx.schedulers.Schedulers.io())
        )
                .subscribe(new Action1<OkResult>() {
                    @Override
                    public void call(OkResult okResult) {
                        // Requires an explicit ok of true from the server, and a model that
                        // actually changed, before the row is rebound and others are told.
                        if (dataHelper != null && okResult != null
                                && BooleanUtils.valueOrFalse(okResult.getOk())
                                && dataHelper.setReplyState(replyId, selected, sticky)) {
                            refreshHolder("view_selected_or_sticky");
                            // The event's constructor takes sticky before selected, which is the
                            // reverse of this method's parameter order.
                            RxBus.post(new ReplyStateChangedEvent(exerciseId, replyId, sticky, selected));
                        }
                    }
                }, new IgnoreThrowableAction()));
    }

    // 获取课程 ID
    private String getCourseId() {
        // Returns an empty string when the model or its column is missing, because any exception
        // is caught.
        try {
            return dataHelper.getColumnDetail().getId();
        } catch (Exception e) {
            return "";
        }
    }

    // The exercise the reply belongs to, which the reply creator posts to
    private String getReplyExerciseId() {
        // Returns the loaded reply's target id, the same value onRefreshStart passes to
        // fetchCourse, or an empty string when the model or reply is missing.
        String title = "";
        try {
            title = dataHelper.getExerciseReply().getTargetId();
        } catch (Exception e) {
        }
        return title;
    }

    // 获取回复作者 id
    private String getAuthorId() {
        // Returns an empty string if the model or the reply is missing.
        String authorId = "";
        try {
            authorId = dataHelper.getExerciseReply().getAuthorId();
        } catch (Exception e) {
        }
        return authorId;
    }

    /**
     * 音频管理
     */
    private void cacheAudio(final String title, String subtitle, final AnswerPlayerListener listener) {
        // Fetches the voice by the given id, then toggles playback: a title already playing is
        // stopped, otherwise its url is played with the listener. Nothing plays without a model, a
        // title, a url or an AnswerHelper, and request errors show a toast.
        addSubscription(
                bindLifecycle(RetrofitClient.getInstance()
                        .create(VoiceApi.class)
                        .getVoice(null, subtitle)
                        .subscribeOn(rx.schedulers.Schedulers.io()))
                        .subscribe(new Action1<Voice>() {
                            @Override
                            public void call(Voice voice) {
                                if (voice != null) {
                                    String audioUrl = voice.getUrl();
                                    if (dataHelper != null &&
                                            !TextUtils.isEmpty(title) && !TextUtils.isEmpty(audioUrl)) {
                                        AnswerHelper answerHelper = AnswerManager.getHelper();
                                        if (answerHelper != null) {
                                            if (answerHelper.isPlayingFile(title)) {
                                                answerHelper.stopIfPlaying(title);
                                            } else {
                                                answerHelper.playVoice(title, audioUrl, null, listener);
                                            }
                                        }
                                    }
                                }
                            }
                        }, new ToastHttpErrorHandler(this))
        );
    }

    /**
     * View 更新
     */
    private void refreshHolder(String eventAction) {
        // Patches only the first adapter position, which holds the reply, instead of redrawing the
        // list. If that row is off screen, findViewHolderForAdapterPosition returns null and
        // nothing is rebound; the new data shows on its next bind. Each known action string picks
        // one bind method, and any other string does nothing.
        if (recyclerView != null && adapter != null) {
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(0);
                if (holder instanceof PostReplyViewHolder) {
                    if ("view_reply_support".equals(eventAction)) {
                        ((PostReplyViewHolder) holder).bindActions(dataHelper.getColumnDetail(), dataHelper.getExerciseReply());
                    } else if ("view_selected_or_sticky".equals(eventAction)) {
                        ((PostReplyViewHolder) holder).bindStickyState(dataHelper.getExerciseReply());
                    } else if ("view_secondary_replies".equals(eventAction)) {
                        ((PostReplyViewHolder) holder).bindSecondaryReplies(dataHelper.getExerciseReply(), dataHelper.getColumnDetail());
                    }
                }
            }
        }
    }
}
