/*
 * Shows one column exercise as a pull-to-refresh list whose adapter embeds a single web view, and
 * keeps it in step with the server and with app-wide bus events. A refresh first fetches the
 * exercise, then its column with coupons, then zips the member account, a first slice of likings
 * and the first reply page. Per-source flags decide which parts are written into the shared
 * ExerciseModel before the adapter, bottom bars and access checker are rebound. Bus subscriptions,
 * filtered by identity hash, exercise id or course id, trigger refreshes, liking and schedule
 * calls, reply marking or targeted view rebinding. The model and reply pager survive recreation as
 * JSON strings in the saved-state bundle.
 */
package com.veltadex.fanta.feature.column.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.network.ApiClient;
import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.ThreadComment;
import com.veltadex.api.network.model.ThreadPost;
import com.veltadex.api.network.service.ExerciseReplyService;
import com.veltadex.coupon.api.model.UserCoupon;
import com.veltadex.client.RetrofitClient;
import com.veltadex.a.o.model.Account;
import com.veltadex.a.o.model.CourseLesson;
import com.veltadex.a.o.model.EmptyResponse;
import com.veltadex.a.o.model.Membership;
import com.veltadex.a.o.model.OkResult;
import com.veltadex.a.o.model.SelectionState;
import com.veltadex.a.o.model.TargetBinding;
import com.veltadex.a.o.model.TargetRef;
import com.veltadex.client.api.ColumnAccountApi;
import com.veltadex.client.api.CourseReplyApi;
import com.veltadex.client.api.CourseScheduleApi;
import com.veltadex.client.api.ExerciseApi;
import com.veltadex.client.api.LikingApi;
import com.veltadex.api.model4.Voice;
import com.veltadex.api.service3.VoiceApi;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.HeptaResult;
import com.veltadex.fanta.common.model.QuadResult;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.util.GsonUtils;
import com.veltadex.fanta.common.view.customview.GKWebView;
import com.veltadex.fanta.common.view.dialogfragment.FontSizeSettingsDialogFragment;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.column.controller.helper.ColumnAccessChecker;
import com.veltadex.fanta.feature.column.controller.helper.ColumnAccessHelper;
import com.veltadex.fanta.feature.column.controller.helper.ColumnBottomBarHelper;
import com.veltadex.fanta.feature.column.controller.helper.ColumnReadPositionHelper;
import com.veltadex.fanta.feature.column.controller.helper.NextCourseBarHelper;
import com.veltadex.fanta.feature.column.controller.helper.SubscribeColumnBottomBarHelper;
import com.veltadex.fanta.feature.column.controller.share.ColumnShareHelper2;
import com.veltadex.fanta.feature.column.controller.util.SafeAccessors;
import com.veltadex.fanta.feature.column.model.ColumnCouponInfo;
import com.veltadex.fanta.feature.column.model.event.Exercise;
import com.veltadex.fanta.feature.column.model.event.ExerciseAnswerEvent;
import com.veltadex.fanta.feature.column.model.event.ExerciseReplyEvent;
import com.veltadex.fanta.feature.column.model.event.ExerciseStateEvent;
import com.veltadex.fanta.feature.column.model.event.FlagTextEvent;
import com.veltadex.fanta.feature.column.model.event.MessageEvent;
import com.veltadex.fanta.feature.column.model.event.PageTitleEvent;
import com.veltadex.fanta.feature.column.model.event.ReplyMarkEvent;
import com.veltadex.fanta.feature.column.model.event.ReplyStateEvent;
import com.veltadex.fanta.feature.column.model.event.ReplySupportEvent;
import com.veltadex.fanta.feature.column.model.event.TextEvent;
import com.veltadex.fanta.feature.column.model.loader.ColumnCouponLoader;
import com.veltadex.fanta.feature.column.model.state.ExerciseModel;
import com.veltadex.fanta.feature.column.view.ColumnCommentCreatorDispatcher;
import com.veltadex.fanta.feature.column.view.adapter.ColumnExerciseAdapter;
import com.veltadex.fanta.feature.column.view.viewholder.PostReplyViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.PresenterLikingViewHolder;
import com.veltadex.fanta.feature.common.AnswerManager;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.answer.AnswerHelper;
import com.veltadex.fanta.feature.common.answer.AnswerPlayer;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.CountEvent;
import com.veltadex.fanta.feature.common.event.ImagePickerConfig;
import com.veltadex.fanta.feature.common.event.LoginEvent;
import com.veltadex.fanta.feature.common.storage.PageCounter;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.common.view.util.WebTextZoom;
import com.veltadex.fanta.feature.imageviewer.view.fragment.ImageViewerFragment;
import com.veltadex.fanta.feature.main.event.BannerEvent;
import com.veltadex.fanta.feature.pay.model.event.Signature;
import com.veltadex.fanta.feature.speech.payload.LessonEvent;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func3;
import rx.schedulers.Schedulers;

/**
 * Implementing BottomBarListener lets the share bar built in initView call back into
 * onSupportClicked, onCommentClicked and onShareClicked below.
 */
public final class ColumnExerciseDetailFragment extends FDSwipeRefreshListFragment
        implements ColumnBottomBarHelper.BottomBarListener {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_column_lesson_detail_layout_new;
    }

    @Override
    protected int getShimmerItemLayoutId() {
        return R.layout.loading_hint_context_default;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Delegates to newAdapter, which creates the embedded web view only once and then reuses
        // it.
        return newAdapter();
    }

    /**
     * The id is stored under "param_exercise_id", the key onRestoreState reads back; a null or
     * empty id later makes onRefreshStart stop loading without sending any request.
     */
    public static ColumnExerciseDetailFragment newInstance(String exerciseId) {
        Bundle args = new Bundle();
        args.putString("param_exercise_id", exerciseId);
        ColumnExerciseDetailFragment fragment = new ColumnExerciseDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        // After this method both dataHelper and pagerHelper are non-null on every branch, which
        // initView and fetchReplies rely on, since they dereference them without checks.
        super.onRestoreState(savedInstanceState);
        // Load mode starts as "refresh" (pull only); fetchReplies switches it to "both" once a
        // first reply page comes back non-empty.
        setLoadMode("refresh");
        Bundle arguments = getArguments();
        if (arguments != null) {
            exerciseId = arguments.getString("param_exercise_id");
        } else {
            exerciseId = "";
        }
        // Only recreated fragments read back the mode, the success flag and the two JSON strings
        // written by onSaveState under the same keys.
        if (null != savedInstanceState) {
            setLoadMode(savedInstanceState.getString("mode", "refresh"));
            setRequestSuccess(savedInstanceState.getBoolean("refresh-data-successfully-for-last-time"));
            final Gson gson = new Gson();
            try {
                String json = savedInstanceState.getString("data-helper");
                // A missing key, malformed JSON or a type mismatch either throws or yields null;
                // the exception is swallowed and finally falls back to an empty model, so a bad
                // bundle costs only the cached data.
                dataHelper = gson.fromJson(json, new TypeToken<ExerciseModel>() {
                }.getType());
            } catch (Exception e) {
                // ignore
            } finally {
                if (null == dataHelper) {
                    dataHelper = new ExerciseModel();
                }
            }
            try {
                String json = savedInstanceState.getString("pager-helper");
                // The TypeToken keeps the generic element type, so saved replies are rebuilt as
                // ThreadComment objects rather than as plain maps.
                pagerHelper = gson.fromJson(json, new TypeToken<PageCounter<ThreadComment>>() {
                }.getType());
            } catch (Exception e) {
                // ignore
            } finally {
                if (null == pagerHelper) {
                    pagerHelper = new PageCounter<>();
                }
            }
        } else {
            // First creation: start from an empty model and a fresh pager.
            dataHelper = new ExerciseModel();
            pagerHelper = new PageCounter<>();
        }
    }

    /**
     * Reply paging cursor; in this code it is changed only through nextPage(refresh) and
     * updatePage(refresh, replies) in fetchReplies.
     */
    private PageCounter<ThreadComment> pagerHelper;
    /**
     * Central state shared by reference with the adapter through newAdapter; releaseResources sets
     * it to null, which is why bus and network callbacks check it before use.
     */
    private ExerciseModel dataHelper;
    /**
     * Taken from the arguments and used for requests; getExerciseId() instead reads the id of the
     * loaded exercise, so filters built on that helper match nothing until the first successful
     * load.
     */
    private String exerciseId;

    /**
     * True only when all five per-source flags below were true at the end of the last
     * loadExercise; it becomes the request-success value that onResume checks.
     */
    private boolean dataReady = false;
    /**
     * Each flag is set true in its fetch's doOnNext and false in its doOnError, and loadExercise's
     * subscriber reads them to decide which parts of the result to keep.
     */
    private boolean exerciseLoaded = false;
    private boolean detailLoaded = false;
    private boolean authorLoaded = false;
    private boolean commentsLoaded = false;
    private boolean repliesLoaded = false;

    /**
     * Inflated lazily by newAdapter and torn down and cleared in onDestroy.
     */
    private GKWebView webView;
    private ImageView fontSizeView;
    private ColumnAccessChecker columnHelper;
    private SubscribeColumnBottomBarHelper titleHelper;
    private NextCourseBarHelper lessonHelper;
    private ColumnBottomBarHelper shareBarHelper;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle("习题详情");
        setRecyclerBackgroundResource(R.color.color_white);
        // The share action image and the font size image both use actionClickListener, which
        // dispatches on the clicked view id.
        showShareAction();
        setActionImageClickListener(actionClickListener);
        fontSizeView = (ImageView) findView(R.id.image_view_font_size_settings);
        fontSizeView.setVisibility(View.VISIBLE);
        fontSizeView.setOnClickListener(actionClickListener);
        // The helpers are bound at once from the restored model, so a recreated fragment shows its
        // bars before the network returns; on first creation course and exercise are null and
        // binding waits for loadExercise.
        columnHelper = new ColumnAccessChecker();
        titleHelper = new SubscribeColumnBottomBarHelper(rootView, tracker);
        lessonHelper = new NextCourseBarHelper(rootView);
        shareBarHelper = new ColumnBottomBarHelper(rootView, tracker);
        shareBarHelper.setShareInfo("分享", R.drawable.share_tabbar).setListener(this);
        Course course = dataHelper.getCourse();
        CourseLesson exercise = dataHelper.getExercise();
        if (null != course && null != exercise) {
            columnHelper.setData(exercise, course);
            titleHelper.bindSubscription(course, dataHelper.getUserCouponList(), dataHelper.getEnableGettingCoupon());
            lessonHelper.bindExercise(course, exercise, tracker);
            shareBarHelper.bindPraiseState(course, BooleanUtils.valueOrFalse(exercise.getIsLiked()));
        }
    }

    protected ColumnExerciseAdapter newAdapter() {
        // Later calls reuse the same web view instance until onDestroy nulls the field.
        if (null == webView) {
            webView = (GKWebView) ViewInflater.inflate(
                    R.layout.item_column_content_webview_layout, recyclerView, false);
        }
        // getIdentityHash() is handed to the adapter; several bus filters in initData accept only
        // events that carry this same hash.
        return new ColumnExerciseAdapter(getIdentityHash(), dataHelper, tracker, webView);
    }

    @Override
    protected void initData() {
        super.initData();

        // Every subscription here is wrapped in bindLifecycle, registered with addSubscription and
        // given IgnoreThrowableAction as its error handler.
        addSubscription(bindLifecycle(RxBus.toObservable(PageTitleEvent.class))
                .filter(new Func1<PageTitleEvent, Boolean>() {
                    @Override
                    public Boolean call(PageTitleEvent title) {
                        return title.getIdentityHash() == getIdentityHash();
                    }
                })
                .subscribe(new Action1<PageTitleEvent>() {
                    @Override
                    public void call(PageTitleEvent title) {
                        if (dataHelper != null) {
                            String order = title.getOrder();
                            // A changed sort order reloads replies from page one; receiving the
                            // current order again does nothing, so no duplicate request is made.
                            if (!dataHelper.getOrder().equals(order)) {
                                dataHelper.setOrder(order);
                                loadReplies(true);
                            }
                        }
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(TextEvent.class))
                .filter(new Func1<TextEvent, Boolean>() {
                    @Override
                    public Boolean call(TextEvent exerciseEvent) {
                        // Text events for another exercise are dropped; before the exercise loads,
                        // getExerciseId() is empty and no real id matches.
                        return getExerciseId().equals(exerciseEvent.getExerciseId());
                    }
                })
                .subscribe(new Action1<TextEvent>() {
                    @Override
                    public void call(TextEvent exerciseEvent) {
                        refresh();
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(Exercise.class))
                .filter(new Func1<Exercise, Boolean>() {
                    @Override
                    public Boolean call(Exercise exercise) {
                        return getIdentityHash() == exercise.getIdentityHash();
                    }
                })
                .subscribe(new Action1<Exercise>() {
                    @Override
                    public void call(Exercise exercise) {
                        if (null != dataHelper) {
                            // checkAccess decides whether the current account may act on this
                            // course; when it returns false, no request is sent.
                            if (ColumnAccessHelper.checkAccess(ColumnExerciseDetailFragment.this,
                                    dataHelper.getCourse(), dataHelper.getAccountSelf())) {
                                // Acts as a toggle: a reply already supported is unsupported,
                                // otherwise it is supported, both with target type "course_reply".
                                if (exercise.isSupported()) {
                                    unsupportCourseReply(exercise.getReplyId());
                                } else {
                                    supportCourseReply(exercise.getReplyId());
                                }
                            }
                        }
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(ColumnFlagExtraEvent.class))
                .filter(new Func1<ColumnFlagExtraEvent, Boolean>() {
                    @Override
                    public Boolean call(ColumnFlagExtraEvent event) {
                        return getIdentityHash() == event.getIdentityHash();
                    }
                })
                .subscribe(new Action1<ColumnFlagExtraEvent>() {
                    @Override
                    public void call(ColumnFlagExtraEvent event) {
                        if (null != dataHelper) {
                            if (ColumnAccessHelper.checkAccess(ColumnExerciseDetailFragment.this,
                                    dataHelper.getCourse(), dataHelper.getAccountSelf())) {
                                // Opens the comment creator in reply mode, carrying the reply id,
                                // the replied user's id and nickname, and whether columnHelper
                                // grants access to the event's target.
                                ColumnCommentCreatorDispatcher.openCreator("type-exercise",
                                        getExerciseId(),
                                        event.getReplyId(), event.getReplyUserId(), event.getReplyUserNickname(),
                                        columnHelper.hasAccess(event.getTarget()), null);
                            }
                        }
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(ReplySupportEvent.class))
                .filter(new Func1<ReplySupportEvent, Boolean>() {
                    @Override
                    public Boolean call(ReplySupportEvent replySupportEvent) {
                        return getExerciseId().equals(replySupportEvent.getExerciseId());
                    }
                })
                .subscribe(new CatchThrowableAction<ReplySupportEvent>() {
                    @Override
                    public void accept(ReplySupportEvent replySupportEvent) {
                        if (null != dataHelper) {
                            // updateReplySupport returns the changed comment, or null when the
                            // reply is not in the model; only a found reply is rebound on screen.
                            ThreadComment post = dataHelper.updateReplySupport(
                                    replySupportEvent.getReplyId(), replySupportEvent.isSupported());
                            if (null != post) {
                                updateReplyView(post, "view_reply_support");
                            }
                        }
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(LoginEvent.class))
                .subscribe(new Action1<LoginEvent>() {
                    @Override
                    public void call(LoginEvent loginEvent) {
                        // Login changes can alter access and member data, so the whole page
                        // reloads without any filter.
                        refresh();
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(BannerEvent.class))
                .subscribe(new CatchThrowableAction<BannerEvent>() {
                    @Override
                    public void accept(BannerEvent bannerEvent) {
                        refresh();
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(Signature.class))
                .filter(new Func1<Signature, Boolean>() {
                    @Override
                    public Boolean call(Signature event) {
                        // Payment signatures are matched by comparing getSign() with the current
                        // course id.
                        return getCourseId().equals(event.getSign());
                    }
                })
                .subscribe(new CatchThrowableAction<Signature>() {
                    @Override
                    public void accept(Signature signature) {
                        refresh();
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(MessageEvent.class))
                .filter(new Func1<MessageEvent, Boolean>() {
                    @Override
                    public Boolean call(MessageEvent event) {
                        return getCourseId().equals(event.getCourseId());
                    }
                })
                .subscribe(new CatchThrowableAction<MessageEvent>() {
                    @Override
                    public void accept(MessageEvent messageEvent) {
                        refresh();
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(FlagTextEvent.class))
                .filter(new Func1<FlagTextEvent, Boolean>() {
                    @Override
                    public Boolean call(FlagTextEvent event) {
                        return getCourseId().equals(event.getCourseId());
                    }
                })
                .subscribe(new Action1<FlagTextEvent>() {
                    @Override
                    public void call(FlagTextEvent flagTextEvent) {
                        refresh();
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(ExerciseAnswerEvent.class))
                .filter(new Func1<ExerciseAnswerEvent, Boolean>() {
                    @Override
                    public Boolean call(ExerciseAnswerEvent answerEvent) {
                        return getExerciseId().equals(answerEvent.getExerciseId());
                    }
                })
                .subscribe(new Action1<ExerciseAnswerEvent>() {
                    @Override
                    public void call(ExerciseAnswerEvent answerEvent) {
                        // isDone true deletes the schedule entry for this exercise and false
                        // creates one; both paths end in updateExerciseLike.
                        if (answerEvent.isDone()) {
                            unlikeExercise();
                        } else {
                            likeExercise();
                        }
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(ExerciseReplyEvent.class))
                .filter(new Func1<ExerciseReplyEvent, Boolean>() {
                    @Override
                    public Boolean call(ExerciseReplyEvent replyEvent) {
                        return getExerciseId().equals(replyEvent.getExerciseId());
                    }
                })
                .subscribe(new Action1<ExerciseReplyEvent>() {
                    @Override
                    public void call(ExerciseReplyEvent replyEvent) {
                        // Fetches the nested replies of one reply and merges them into the model.
                        loadSecondaryReplies(replyEvent.getReplyId());
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(LessonEvent.class))
                .filter(new Func1<LessonEvent, Boolean>() {
                    @Override
                    public Boolean call(LessonEvent lessonEvent) {
                        // The event's id is compared with this fragment's identity hash; its
                        // title, subtitle and lesson fields are then passed as voice key, file id
                        // and playback listener.
                        return getIdentityHash() == lessonEvent.getId();
                    }
                })
                .subscribe(new Action1<LessonEvent>() {
                    @Override
                    public void call(LessonEvent lessonEvent) {
                        collectReply(lessonEvent.getTitle(), lessonEvent.getSubtitle(), lessonEvent.getLesson());
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(ImagePickerConfig.class))
                .filter(new Func1<ImagePickerConfig, Boolean>() {
                    @Override
                    public Boolean call(ImagePickerConfig imagePickerConfig) {
                        return getIdentityHash() == imagePickerConfig.getIdentityHash();
                    }
                })
                .subscribe(new Action1<ImagePickerConfig>() {
                    @Override
                    public void call(ImagePickerConfig imagePickerConfig) {
                        // Opens the image viewer only when the event has a non-empty list of image
                        // URLs, starting at the event's position.
                        if (null != imagePickerConfig &&
                                !ListUtils.isEmpty(imagePickerConfig.getImageUrls())) {
                            ImageViewerFragment.createWithImages(
                                    imagePickerConfig.getPosition(), imagePickerConfig.getUris()).show();
                        }
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(ReplyMarkEvent.class))
                .filter(new Func1<ReplyMarkEvent, Boolean>() {
                    @Override
                    public Boolean call(ReplyMarkEvent replyMarkEvent) {
                        return getIdentityHash() == replyMarkEvent.getIdentityHash();
                    }
                })
                .subscribe(new Action1<ReplyMarkEvent>() {
                    @Override
                    public void call(ReplyMarkEvent replyMarkEvent) {
                        // Sends the new selected and sticky flags to the server; the model changes
                        // only after a successful reply.
                        markReply(replyMarkEvent.getReplyId(), replyMarkEvent.isSelected(), replyMarkEvent.isSticky());
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(ReplyStateEvent.class))
                .filter(new Func1<ReplyStateEvent, Boolean>() {
                    @Override
                    public Boolean call(ReplyStateEvent shipEvent) {
                        return getExerciseId().equals(shipEvent.getExerciseId());
                    }
                })
                .subscribe(new Action1<ReplyStateEvent>() {
                    @Override
                    public void call(ReplyStateEvent shipEvent) {
                        // Applies a selection state change already made elsewhere to the local
                        // model only, with no request.
                        if (dataHelper != null) {
                            ThreadComment post = dataHelper.updateReplyState(
                                    shipEvent.getReplyId(), shipEvent.isSelected(), shipEvent.isSticky());
                            if (null != post) {
                                updateReplyView(post, "view_selected_or_sticky");
                            }
                        }
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(CountEvent.class))
                .subscribe(new Action1<CountEvent>() {
                    @Override
                    public void call(CountEvent event) {
                        // No filter: every text zoom change is applied to this fragment's web
                        // view.
                        WebTextZoom.applyTextZoom(webView, event.getTextZoom());
                    }
                }, new IgnoreThrowableAction()));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != webView) {
            // The web view is resumed and paused together with the fragment (see onPause).
            webView.onResume();
        }
        // getRequestSuccess() is the same value saved under "refresh-data-successfully-for-last-time".
        // When it is false or null, a refresh is scheduled on every resume.
        if (!BooleanUtils.valueOrFalse(getRequestSuccess())) {
            // The refresh is posted through a zero-delay timer bound to the lifecycle, so it runs
            // after onResume returns rather than inside it.
            addSubscription(bindLifecycle(Observable.timer(0L, TimeUnit.MILLISECONDS))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            refresh();
                        }
                    }, new IgnoreThrowableAction()));
        }
    }

    private void updateAllItems() {
        // Does nothing before the list and adapter exist, so callbacks may call it at any time.
        if (null != recyclerView && null != adapter) {
            ((ColumnExerciseAdapter) adapter).updateAll();
        }
    }

    @Override
    protected void onRefreshStart() {
        // Without an exercise id there is nothing to fetch, so the spinner is stopped at once.
        if (!TextUtils.isEmpty(exerciseId)) {
            loadExercise();
        } else {
            stopLoading();
        }
    }

    @Override
    protected void onLoadMoreStart() {
        // Load-more asks fetchReplies for the next page; results are appended in loadReplies.
        loadReplies(false);
    }

    /**
     * refresh true restarts paging and replaces the reply list; false fetches the next page and
     * appends. The spinner is shown only for a refresh, and doOnTerminate stops loading on both
     * success and error.
     */
    private void loadReplies(final boolean refresh) {
        addSubscription(bindLifecycle(fetchReplies(refresh))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (refresh) {
                            swipeRefreshLayout.setRefreshing(true);
                        }
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<ThreadComment>>() {
                    @Override
                    public void call(List<ThreadComment> items) {
                        if (null != dataHelper) {
                            if (refresh) {
                                dataHelper.setReplyList(items);
                                updateAllItems();
                            } else if (ListUtils.isEmpty(items)) {
                                showShortToast("没有更多了");
                            } else if (dataHelper.appendReplyList(items)) {
                                updateAllItems();
                            }
                        }
                    }
                }, new ToastHttpErrorHandler(ColumnExerciseDetailFragment.this)));
    }

    /**
     * Three dependent steps: exercise, then column and coupons, then member account, likings and
     * replies in parallel. The final subscriber writes only parts whose flags say they loaded.
     */
    private void loadExercise() {
        addSubscription(bindLifecycle(fetchExercise()
                .flatMap(new Func1<CourseLesson, Observable<QuadResult<CourseLesson, Course,
                        List<UserCoupon>, Boolean>>>() {
                    @Override
                    public Observable<QuadResult<CourseLesson, Course,
                            List<UserCoupon>, Boolean>> call(final CourseLesson exercise) {
                        // The column id comes from the exercise through
                        // SafeAccessors.getTextSafely; an empty value skips the column request.
                        String column = SafeAccessors.getTextSafely(exercise);
                        if (!TextUtils.isEmpty(column)) {
                            // The coupon loader yields the column, the user's coupons and whether
                            // coupons can be taken; its success or failure sets detailLoaded on
                            // the main thread.
                            return ColumnCouponLoader.loadColumnWithCoupons(column)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnNext(new Action1<ColumnCouponInfo>() {
                                        @Override
                                        public void call(ColumnCouponInfo postCouponInfo) {
                                            detailLoaded = true;
                                        }
                                    })
                                    .doOnError(new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            detailLoaded = false;
                                        }
                                    })
                                    .map(new Func1<ColumnCouponInfo,
                                            QuadResult<CourseLesson, Course,
                                                    List<UserCoupon>, Boolean>>() {
                                        @Override
                                        public QuadResult<CourseLesson, Course,
                                                List<UserCoupon>, Boolean> call(
                                                ColumnCouponInfo postCouponInfo) {
                                            return new QuadResult<>(exercise,
                                                    postCouponInfo.getColumn(), postCouponInfo.getUserCouponList(),
                                                    postCouponInfo.getEnableGettingCoupon());
                                        }
                                    });
                        }
                        // Without a column id the chain continues with null column and coupon
                        // parts; detailLoaded keeps whatever value it had before.
                        return Observable.just(new QuadResult<CourseLesson, Course,
                                List<UserCoupon>, Boolean>(exercise, null, null, null));
                    }
                })
                .flatMap(new Func1<QuadResult<CourseLesson, Course, List<UserCoupon>, Boolean>,
                        Observable<HeptaResult<CourseLesson, Course, List<UserCoupon>,
                                Boolean, Membership, List<Account>, List<ThreadComment>>>>() {
                    @Override
                    public Observable<HeptaResult<CourseLesson, Course, List<UserCoupon>,
                            Boolean, Membership, List<Account>, List<ThreadComment>>> call(
                            final QuadResult<CourseLesson, Course,
                                    List<UserCoupon>, Boolean> exercise) {
                        // This local shadows the field and holds the id of the exercise just
                        // fetched, not the id from the arguments.
                        String exerciseId = SafeAccessors.getTextSafely(exercise.getFirst());
                        if (!TextUtils.isEmpty(exerciseId)) {
                            if (null != dataHelper) {
                                // zip waits for one item from each of the three requests; an error
                                // from any one fails the whole chain into doOnError and the toast
                                // handler. The member request uses the column from step two, which
                                // may be null.
                                return Observable.zip(fetchCourse(exercise.getSecond()),
                                        fetchExerciseComments(), fetchReplies(true),
                                        new Func3<Membership, List<Account>, List<ThreadComment>,
                                                HeptaResult<CourseLesson, Course, List<UserCoupon>,
                                                        Boolean, Membership, List<Account>,
                                                        List<ThreadComment>>>() {
                                            @Override
                                            public HeptaResult<CourseLesson, Course,
                                                    List<UserCoupon>, Boolean, Membership,
                                                    List<Account>, List<ThreadComment>> call(
                                                    Membership selfAccount,
                                                    List<Account> exerciseComments,
                                                    List<ThreadComment> exerciseReplies) {
                                                return new HeptaResult<>(exercise.getFirst(), exercise.getSecond(),
                                                        exercise.getThird(), exercise.getFourth(), selfAccount,
                                                        exerciseComments, exerciseReplies);
                                            }
                                        });
                            }
                        }
                        // When the fetched exercise has no id or the model is gone, no further
                        // requests are made and the last three parts stay null.
                        return Observable.just(new HeptaResult<CourseLesson, Course,
                                List<UserCoupon>, Boolean, Membership,
                                List<Account>, List<ThreadComment>>(exercise.getFirst(), exercise.getSecond(),
                                exercise.getThird(), exercise.getFourth(), null, null, null));
                    }
                }))
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Marks the request as failed, so the next onResume schedules another
                        // refresh.
                        setRequestSuccess(false);
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new Action1<HeptaResult<CourseLesson, Course, List<UserCoupon>,
                        Boolean, Membership, List<Account>, List<ThreadComment>>>() {
                    @Override
                    public void call(HeptaResult<CourseLesson, Course, List<UserCoupon>,
                            Boolean, Membership, List<Account>, List<ThreadComment>> exercise) {
                        // With all five flags true the success flag is true and onResume stops
                        // refreshing; on a first load of an exercise without a column id
                        // detailLoaded stays false, so dataReady is false and the next resume
                        // refreshes again.
                        dataReady = exerciseLoaded && detailLoaded &&
                                authorLoaded && commentsLoaded && repliesLoaded;
                        setRequestSuccess(dataReady);
                        if (null != dataHelper) {
                            // Each part replaces the model's value only if its own request
                            // succeeded; otherwise the previous value is kept.
                            if (exerciseLoaded) {
                                dataHelper.setExerciseDetail(exercise.getFirst());
                            }
                            if (detailLoaded) {
                                dataHelper.setColumnDetail(exercise.getSecond());
                                dataHelper.setUserCouponList(exercise.getThird());
                                dataHelper.setEnableGettingCoupon(
                                        BooleanUtils.valueOrFalse(exercise.getFourth()));
                            }
                            if (authorLoaded) {
                                dataHelper.setAccountSelf(exercise.getFifth());
                            }
                            if (commentsLoaded) {
                                dataHelper.setLikingList(exercise.getSixth());
                            }
                            if (repliesLoaded) {
                                dataHelper.setReplyList(exercise.getSeventh());
                            }
                            // If any part loaded: track the view, save the read position, rebuild
                            // the list, then rebind share bar, subscription bar, next-course bar
                            // and access checker from the model.
                            if (exerciseLoaded || detailLoaded || authorLoaded ||
                                    commentsLoaded || repliesLoaded) {
                                trackPageView(dataHelper.getExercise(), dataHelper.getCourse());
                                CourseLesson lesson = dataHelper.getExercise();
                                if (null != lesson) {
                                    ColumnReadPositionHelper.saveReadPosition(
                                            lesson.getColumnId(), lesson.getId());
                                }
                                updateAllItems();
                                refreshShareBar();
                                if (null != titleHelper) {
                                    titleHelper.bindSubscription(dataHelper.getCourse(),
                                            dataHelper.getUserCouponList(), dataHelper.getEnableGettingCoupon());
                                }
                                if (null != lessonHelper) {
                                    lessonHelper.bindExercise(
                                            dataHelper.getCourse(), dataHelper.getExercise(), tracker);
                                }
                                if (null != columnHelper) {
                                    columnHelper.setData(dataHelper.getExercise(), dataHelper.getCourse());
                                }
                            }
                        }
                    }
                }, new ToastHttpErrorHandler(ColumnExerciseDetailFragment.this)));
    }

    //////////////////////////////////////////
    // Data Manager
    //////////////////////////////////////////

    private Observable<CourseLesson> fetchExercise() {
        // observeOn comes before doOnNext and doOnError, so exerciseLoaded is changed on the main
        // thread, the same thread that reads it in loadExercise.
        return RetrofitClient.getInstance().create(ExerciseApi.class)
                .getExercise(null, exerciseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<CourseLesson>() {
                    @Override
                    public void call(CourseLesson courseLesson) {
                        exerciseLoaded = true;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        exerciseLoaded = false;
                    }
                });
    }

    private Observable<Membership> fetchCourse(Course course) {
        Observable<Membership> membership;
        // The member account is requested only when isSubscriptionOpen(course) is true; otherwise
        // a null Membership is emitted, which still counts as loaded and sets authorLoaded.
        if (ColumnAccessHelper.isSubscriptionOpen(course)) {
            membership = RetrofitClient.getInstance().create(ColumnAccountApi.class)
                    .getSelfAccount(null, course.getId()).subscribeOn(Schedulers.io());
        } else {
            membership = Observable.just((Membership) null);
        }
        return membership
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Membership>() {
                    @Override
                    public void call(Membership membership) {
                        authorLoaded = true;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        authorLoaded = false;
                    }
                });
    }

    private Observable<List<Account>> fetchExerciseComments() {
        // Lists likings with target type "exercise" for the id from the arguments, using fixed
        // arguments 0 and 20, so only that one slice is requested.
        return RetrofitClient.getInstance().create(LikingApi.class)
                .listLikings(null, "exercise",
                        exerciseId, null, null, 0, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<List<Account>>() {
                    @Override
                    public void call(List<Account> comments) {
                        commentsLoaded = true;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        commentsLoaded = false;
                    }
                });
    }

    private Observable<List<ThreadComment>> fetchReplies(final boolean refresh) {
        // nextPage(refresh) is evaluated when this method is called, not at subscription, so the
        // page number is fixed as soon as the Observable is built.
        return ApiClient.getInstance().create(ExerciseReplyService.class)
                .listExerciseReplies(null, exerciseId,
                getSortOrder(), pagerHelper.nextPage(refresh), pagerHelper.getPageSize(),
                null, null).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<List<ThreadComment>>() {
                    @Override
                    public void call(List<ThreadComment> replies) {
                        // The pager is updated before any subscriber sees the list; on refresh, a
                        // non-empty page switches to "both" so load-more is allowed, an empty one
                        // to "refresh" only.
                        pagerHelper.updatePage(refresh, replies);
                        if (refresh) {
                            if (!ListUtils.isEmpty(replies)) {
                                setLoadMode("both");
                            } else {
                                setLoadMode("refresh");
                            }
                        }
                    }
                })
                .doOnNext(new Action1<List<ThreadComment>>() {
                    @Override
                    public void call(List<ThreadComment> replies) {
                        // repliesLoaded changes only for refresh requests, so a failed load-more
                        // leaves the flag from the last refresh intact.
                        if (refresh) {
                            repliesLoaded = true;
                        }
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (refresh) {
                            repliesLoaded = false;
                        }
                    }
                });
    }

    private void loadSecondaryReplies(String replyId) {
        // The returned ThreadPost is converted with GsonUtils.fromJson into a ThreadComment; posts
        // with a blank id are skipped, and the view is rebound only when mergeReply reports a
        // change.
        addSubscription(bindLifecycle(ApiClient.getInstance().create(ExerciseReplyService.class)
                .getExerciseReplyReplies(null, replyId, null, null, null, null))
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<ThreadPost>() {
                    @Override
                    public void call(ThreadPost threadPost) {
                        if (null != dataHelper && null != threadPost &&
                                !TextUtils.isEmpty(threadPost.getId())) {
                            ThreadComment comment = GsonUtils.fromJson(threadPost,
                                    ThreadComment.class);
                            if (dataHelper.mergeReply(comment)) {
                                updateReplyView(comment, "view_secondary_replies");
                            }
                        }
                    }
                }, new IgnoreThrowableAction()));
    }

    private void likeExercise() {
        // Creates a schedule entry targeting this exercise; on success the exercise is marked done
        // locally.
        TargetBinding body = new TargetBinding();
        body.setTargetId(getExerciseId());
        body.setTargetType("exercise");
        addSubscription(bindLifecycle(RetrofitClient.getInstance()
                .create(CourseScheduleApi.class)
                .createCourseSchedule(null, body))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<OkResult>() {
                    @Override
                    public void call(OkResult okResult) {
                        updateExerciseLike(true);
                    }
                }, new ToastHttpErrorHandler(ColumnExerciseDetailFragment.this)));
    }

    private void unlikeExercise() {
        // Deletes the schedule entry for this exercise type and id; on success the exercise is
        // marked not done.
        addSubscription(bindLifecycle(RetrofitClient.getInstance()
                .create(CourseScheduleApi.class)
                .deleteCourseSchedule(null, "exercise", getExerciseId()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<EmptyResponse>() {
                    @Override
                    public void call(EmptyResponse emptyResponse) {
                        updateExerciseLike(false);
                    }
                }, new ToastHttpErrorHandler(ColumnExerciseDetailFragment.this)));
    }

    /**
     * The event is posted with the course id even when the model has no exercise, so listeners
     * elsewhere still hear about the change.
     */
    private void updateExerciseLike(boolean value) {
        if (null != dataHelper && null != dataHelper.getExercise()) {
            dataHelper.getExercise().setDone(value);
            if (null != recyclerView && null != adapter) {
                ((ColumnExerciseAdapter) adapter).updateExercise();
            }
        }
        ExerciseStateEvent event = new ExerciseStateEvent();
        event.setCourseId(getCourseId());
        RxBus.post(event);
    }

    private void supportExercise() {
        // The strings "exercise" and "course_reply" are the target types that postSupport and
        // postUnsupport branch on after the server replies.
        postSupport(getExerciseId(), "exercise");
    }

    private void unsupportExercise() {
        postUnsupport(getExerciseId(), "exercise");
    }

    private void supportCourseReply(final String postId) {
        postSupport(postId, "course_reply");
    }

    private void unsupportCourseReply(final String postId) {
        postUnsupport(postId, "course_reply");
    }

    /**
     * The local state changes only after the server accepts the liking: a reply's support is
     * updated and rebound, or the exercise's liked state and count views are refreshed.
     */
    private void postSupport(final String targetId, final String targetType) {
        TargetRef body = new TargetRef();
        body.setTargetType(targetType);
        body.setTargetId(targetId);
        addSubscription(bindLifecycle(RetrofitClient.getInstance()
                .create(LikingApi.class)
                .createLiking(null, body))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<OkResult>() {
                    @Override
                    public void call(OkResult okResult) {
                        if (dataHelper != null) {
                            if ("course_reply".equals(targetType)) {
                                ThreadComment post = dataHelper.updateReplySupport(targetId, true);
                                if (null != post) {
                                    updateReplyView(post, "view_reply_support");
                                }
                            } else if ("exercise".equals(targetType)) {
                                if (null != dataHelper.getExercise()) {
                                    updateSupportCount(true);
                                }
                            }
                        }
                    }
                }, new ToastHttpErrorHandler(getContext())));
    }

    private void postUnsupport(final String targetId, final String targetType) {
        // Mirror of postSupport using deleteLiking; an unknown target type sends the request but
        // changes nothing locally.
        addSubscription(bindLifecycle(RetrofitClient.getInstance()
                .create(LikingApi.class)
                .deleteLiking(null, targetType, targetId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EmptyResponse>() {
                    @Override
                    public void call(EmptyResponse emptyResponse) {
                        if (null != dataHelper) {
                            if ("course_reply".equals(targetType)) {
                                ThreadComment post = dataHelper.updateReplySupport(targetId, false);
                                if (null != post) {
                                    updateReplyView(post, "view_reply_support");
                                }
                            } else if ("exercise".equals(targetType)) {
                                if (null != dataHelper.getExercise()) {
                                    updateSupportCount(false);
                                }
                            }
                        }
                    }
                }, new ToastHttpErrorHandler(getContext())));
    }

    /**
     * The count is read after setExerciseLiked. Example: value true and count 1 (first liking) or
     * count 0 rebuild every item; value true and count 3 only rebinds the visible liking holder;
     * the share bar is rebound in both cases.
     */
    private void updateSupportCount(boolean value) {
        dataHelper.setExerciseLiked(value);
        int count = IntUtils.valueOrZero(dataHelper.getExercise().getLikingsCount());
        if (value && count == 1 || count <= 0) {
            updateAllItems();
        } else {
            refreshVisibleExerciseItem();
        }
        refreshShareBar();
    }

    // Rebinds the likings of the visible exercise item
    private void refreshVisibleExerciseItem() {
        // Stops at the first visible liking holder it binds; with no course, exercise or likings,
        // the loop ends without changes.
        if (null != recyclerView && null != adapter &&
                recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager)
                    recyclerView.getLayoutManager();
            int startPos = layoutManager.findFirstVisibleItemPosition();
            int endPos = layoutManager.findLastVisibleItemPosition();
            for (int position = startPos; position <= endPos; position++) {
                RecyclerView.ViewHolder viewHolder =
                        recyclerView.findViewHolderForAdapterPosition(position);
                if (viewHolder instanceof PresenterLikingViewHolder) {
                    if (dataHelper.getCourse() != null && dataHelper.getExercise() != null &&
                            !ListUtils.isEmpty(dataHelper.getLikingList())) {
                        ((PresenterLikingViewHolder) viewHolder).bindLikings(
                                dataHelper.getCourse(), dataHelper.getExercise(), dataHelper.getLikingList());
                        return;
                    }
                }
            }
        }
    }

    /**
     * Searches only visible positions, matching the reply id with the adapter item at the same
     * position, and rebinds just the part named by updateTag on the first match.
     */
    private void updateReplyView(@NonNull ThreadComment replyPost, String updateTag) {
        if (null != recyclerView && null != adapter &&
                recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager)
                    recyclerView.getLayoutManager();
            int startPos = layoutManager.findFirstVisibleItemPosition();
            int endPos = layoutManager.findLastVisibleItemPosition();
            for (int position = startPos; position <= endPos; position++) {
                RecyclerView.ViewHolder viewHolder =
                        recyclerView.findViewHolderForAdapterPosition(position);
                if (viewHolder instanceof PostReplyViewHolder) {
                    ColumnExerciseAdapter.ExerciseItem item =
                            ((ColumnExerciseAdapter) adapter).getExerciseItem(position);
                    if (null != item && !TextUtils.isEmpty(replyPost.getId())
                            && replyPost.getId().equals(item.getId())) {
                        // Each tag rebinds a single part of the holder: support state, selected or
                        // sticky state, or the nested replies.
                        if ("view_reply_support".equals(updateTag)) {
                            ((PostReplyViewHolder) viewHolder).bindSupport(
                                    dataHelper.getCourse(), replyPost);
                        } else if ("view_selected_or_sticky".equals(updateTag)) {
                            ((PostReplyViewHolder) viewHolder).bindSelectionState(replyPost);
                        } else if ("view_secondary_replies".equals(updateTag)) {
                            ((PostReplyViewHolder) viewHolder).bindSecondaryReplies(
                                    replyPost, dataHelper.getCourse());
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * Resolves a voice URL from fileId, then toggles playback for key: an already playing key is
     * stopped, otherwise it starts with the given listener. Missing key, URL, model or helper does
     * nothing.
     */
    private void collectReply(final String key, String fileId,
                              final AnswerPlayer.Listener listener) {
        Observable<Voice> observable = RetrofitClient.getInstance()
                .create(VoiceApi.class)
                .getVoice(null, fileId).subscribeOn(Schedulers.io());
        addSubscription(bindLifecycle(observable)
                .subscribe(new Action1<Voice>() {
                    @Override
                    public void call(Voice voice) {
                        if (null != voice) {
                            String voiceReference = voice.getUrl();
                            if ((dataHelper != null) && !TextUtils.isEmpty(key)
                                    && !TextUtils.isEmpty(voiceReference)) {
                                AnswerHelper answerHelper = AnswerManager.getHelper();
                                if (null != answerHelper) {
                                    if (answerHelper.isPlaying(key)) {
                                        answerHelper.stopVoice(key);
                                    } else {
                                        answerHelper.playVoice(key, voiceReference, null, listener);
                                    }
                                }
                            }
                        }
                    }
                }, new ToastHttpErrorHandler(ColumnExerciseDetailFragment.this)));
    }

    /**
     * The model and view are updated only when the server returns a result whose ok flag is true.
     */
    private void markReply(final String targetId, final boolean selected, final boolean sticky) {
        SelectionState body = new SelectionState();
        body.setSelected(selected);
        body.setSticky(sticky);
        addSubscription(bindLifecycle(RetrofitClient.getInstance()
                .create(CourseReplyApi.class)
                .updateCourseReply(null, targetId, body)
                .subscribeOn(Schedulers.io()))
                .subscribe(new Action1<OkResult>() {
                    @Override
                    public void call(OkResult okResult) {
                        if (dataHelper != null && null != okResult &&
                                BooleanUtils.valueOrFalse(okResult.getOk())) {
                            ThreadComment post = dataHelper.updateReplyState(targetId, selected, sticky);
                            if (null != post) {
                                updateReplyView(post, "view_selected_or_sticky");
                            }
                        }
                    }
                }, new IgnoreThrowableAction()));
    }

    //////////////////////////////////////////
    // UI Manager
    //////////////////////////////////////////

    private void trackPageView(CourseLesson lesson, Course detail) {
        // The first category depends on whether the course is paid; lesson, column and the
        // column's own category and subcategory are then set on the tracker before the exposure is
        // sent for the action image.
        if (null != dataHelper.getCourse() &&
                BooleanUtils.valueOrFalse(dataHelper.getCourse().getIsPaid())) {
            tracker.setCategory("社区", "练习浏览");
        } else {
            tracker.setCategory("社区", "练习预览");
        }
        tracker.setLesson(SafeAccessors.getLessonId(lesson),
                SafeAccessors.getLessonTitle(lesson));
        tracker.setColumn(SafeAccessors.getTextSafely(lesson),
                SafeAccessors.getColumnTitle(detail));
        tracker.setCategory(SafeAccessors.getCategory(detail),
                SafeAccessors.getSubCategory(detail));
        ExposureEvents.trackView(actionImageView, tracker);
    }

    private void refreshShareBar() {
        // Rebinds the share bar's praise state from the exercise's liked flag, treating null as
        // not liked.
        if (null != shareBarHelper && null != dataHelper.getExercise()) {
            shareBarHelper.bindPraiseState(dataHelper.getCourse(),
                    BooleanUtils.valueOrFalse(dataHelper.getExercise().getIsLiked()));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != webView) {
            webView.onPause();
        }
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        final Gson gson = new Gson();
        // Uses the same keys onRestoreState reads; a null success value is saved as false, so a
        // restore will schedule a refresh on resume.
        outState.putString("mode", getLoadMode());
        outState.putBoolean("refresh-data-successfully-for-last-time",
                BooleanUtils.valueOrFalse(getRequestSuccess()));
        outState.putString("data-helper", gson.toJson(dataHelper));
        outState.putString("pager-helper", gson.toJson(pagerHelper));
    }

    @Override
    protected void clearRootView() {
        super.clearRootView();
        // The font size image belongs to the root view being cleared, so its reference is dropped
        // with it.
        fontSizeView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != webView) {
            // The WebView is emptied, stopped and detached from its clients before it is removed
            // from the root and destroyed. Exceptions from removal or destroy are ignored. The
            // reference is always cleared, so newAdapter inflates a fresh view next time.
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            try {
                ((ViewGroup) rootView).removeView(webView);
                webView.destroy();
            } catch (Exception e) {
                // ignore
            } finally {
                webView = null;
            }
        }
    }

    @Override
    protected void releaseResources() {
        // The model is cleared and nulled here, which is why callbacks check dataHelper for null;
        // AnswerManager.stop() is called on the same manager whose helper collectReply uses for
        // voices.
        super.releaseResources();
        if (null != dataHelper) {
            dataHelper.clear();
            dataHelper = null;
        }
        AnswerManager.stop();
    }

    //////////////////////////////////////////
    // Click Manager
    //////////////////////////////////////////

    private final GKOnClickListener actionClickListener = new GKOnClickListener() {
        @Override
        protected void onClicked(int viewId, View view) {
            // Both the share action image and the font size image route through this switch; other
            // view ids are ignored.
            switch (viewId) {
                case R.id.image_view_action:
                    openShareDialog();
                    break;
                case R.id.image_view_font_size_settings:
                    FontSizeSettingsDialogFragment.newInstance().postDefaultEvent();
                    break;
            }
        }
    };

    @Override
    public void onSupportClicked() {
        // Requires a loaded exercise and course and passing access; the exercise's liked flag,
        // with null treated as false, picks unsupport or support.
        if (null != dataHelper && null != dataHelper.getExercise() &&
                null != dataHelper.getCourse()) {
            if (ColumnAccessHelper.checkAccess(ColumnExerciseDetailFragment.this,
                    dataHelper.getCourse(), dataHelper.getAccountSelf())) {
                if (BooleanUtils.valueOrFalse(dataHelper.getExercise().getIsLiked())) {
                    unsupportExercise();
                } else {
                    supportExercise();
                }
            }
        }
    }

    @Override
    public void onCommentClicked() {
        if (null != dataHelper && null != dataHelper.getExercise() &&
                null != dataHelper.getCourse()) {
            if (ColumnAccessHelper.checkAccess(ColumnExerciseDetailFragment.this,
                    dataHelper.getCourse(), dataHelper.getAccountSelf())) {
                // Opens the creator for a top-level comment with no reply target, passing whether
                // columnHelper is ready.
                ColumnCommentCreatorDispatcher.openCreator("type-exercise",
                        getExerciseId(), null, null, null, columnHelper.isReady(), null);
            }
        }
    }

    @Override
    public void onShareClicked() {
        openShareDialog();
    }

    private void openShareDialog() {
        // Sharing needs both exercise and course; before they load, the click does nothing.
        Course course = dataHelper.getCourse();
        CourseLesson exercise = dataHelper.getExercise();
        if (null != exercise && null != course) {
            ColumnShareHelper2.shareExercise(getActivity(), exercise, course, tracker);
        }
    }

    //////////////////////////////////////////
    // Helpers
    //////////////////////////////////////////

    private String getSortOrder() {
        // When the model is null the call throws and the fallback "date_updated-asc" is returned.
        try {
            return dataHelper.getOrder();
        } catch (Exception e) {
            return "date_updated-asc";
        }
    }

    private String getExerciseId() {
        try {
            // Returns "" when the model or its exercise is missing, so the id-based bus filters
            // match nothing until a load succeeds.
            return dataHelper.getExercise().getId();
        } catch (Exception e) {
            return "";
        }
    }

    private String getCourseId() {
        try {
            // Returns "" when the model or its course is missing; course-keyed filters then ignore
            // real course ids.
            return dataHelper.getCourse().getId();
        } catch (Exception e) {
            return "";
        }
    }
}
