/*
 * Shows one talk. It loads the talk's detail and then the first page of either the answer (digest)
 * list or the question list, and stores both in a TalkDetailModel that the TalkDetailAdapter
 * draws. List and toolbar actions come back as RxBus events filtered by this page's identity hash,
 * and each is sent to sharing, answering, a list-mode switch, voice playback, stopping playback or
 * liking. A voice play records a visit when the user is logged in and posts a listen otherwise.
 * Two static id sets, shared by every instance in the process, keep visits and likes from being
 * sent twice after they succeed.
 */
package com.veltadex.fanta.feature.talk.view.fragment;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.veltadex.api.header.HeaderRetrofitClient;
import com.veltadex.api.model6.ApiError;
import com.veltadex.api.model6.Column;
import com.veltadex.api.model6.EmptyModel;
import com.veltadex.api.model6.Listening;
import com.veltadex.api.model6.OkResponse;
import com.veltadex.api.model6.OpinionBody;
import com.veltadex.api.service5.AnswerService;
import com.veltadex.api3.ApiClient;
import com.veltadex.api.model7.UrlRef;
import com.veltadex.api.model7.VoiceListenRequest;
import com.veltadex.api.service6.VoiceService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.util.DeviceIdUtil;
import com.veltadex.fanta.common.view.customview.VoiceBubble;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialogFragment;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.AnswerManager;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.answer.AnswerHelper;
import com.veltadex.fanta.feature.common.answer.AnswerPlayer;
import com.veltadex.fanta.feature.common.audio.QuestionSourceRepository;
import com.veltadex.fanta.feature.common.format.number.SensorsBundles;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.LoginEvent;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.storage.PageCounter;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.history.view.dialogfragment.OpenFantaDialogFragment;
import com.veltadex.fanta.feature.me.view.fragment.EditUserInfoFragment;
import com.veltadex.fanta.feature.questiondetail.view.fragment.QuestionDetailFragment;
import com.veltadex.fanta.feature.talk.controller.helper.TalkSharer;
import com.veltadex.fanta.feature.talk.controller.helper.TalkVoicePlayer;
import com.veltadex.fanta.feature.talk.controller.helper.VideoPlayHelper;
import com.veltadex.fanta.feature.talk.api.TalkApi;
import com.veltadex.fanta.feature.talk.detail.TalkDetailModel;
import com.veltadex.fanta.feature.talk.event.DeletePosition;
import com.veltadex.fanta.feature.talk.event.ItemSelection;
import com.veltadex.fanta.feature.talk.event.LikeEvent;
import com.veltadex.fanta.feature.talk.event.SelectPosition;
import com.veltadex.fanta.feature.talk.event.TalkPlayState;
import com.veltadex.fanta.feature.talk.event.UnreadCounter;
import com.veltadex.fanta.feature.talk.event.VoiceBubbleInfo;
import com.veltadex.fanta.feature.talk.view.adapter.TalkDetailAdapter;
import com.veltadex.fanta.feature.talk.view.dialogfragment.AnswerQuestionWithTextGuideDialogFragment;
import com.veltadex.fanta.feature.talk.view.dialogfragment.AnswerQuestionWithVoiceOrTextDialogFragment;

import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 讨论详情界面
 */
public final class TalkDetailFragment extends FDSwipeRefreshListFragment {

    /**
     * 已记录过访问的回答 id
     */
    private static final HashSet<String> visitedAnswerIds = new HashSet<>();

    /**
     * 已经点赞的回答 id
     */
    private static final HashSet<String> supportedTalkIds = new HashSet<>();

    /**
     * data
     */
    private String talkId;
    /**
     * Only passed to the adapter constructor in newAdapter. Both factory methods store false for
     * it, so pages built through them never show the search entrance.
     */
    private boolean showSearchEntrance;
    /**
     * Also only used by the adapter constructor in newAdapter.
     */
    private boolean showTalkListEntrance;
    /**
     * One-shot flags read from the arguments. They are cleared when the first refreshing page load
     * completes or when any load fails, so the auto reply and auto play happen at most once after
     * the arguments are read.
     */
    private boolean replyForFirstTime;
    private boolean playQuestionAnswerForFirstTime;
    /**
     * True means voices play one after another. It is pushed into the model as setPlayContinuously
     * and checked before the next or first voice is played automatically. ItemSelection events
     * toggle it.
     */
    private boolean showAnswerOnly;
    /**
     * Chooses which list loadPage fetches: true loads the answer list through answerPager, false
     * loads the question list through listPager. TalkPlayState events change it.
     */
    private boolean showReplies;
    /**
     * Becomes true only when a refreshing page load completes. While it is false, resuming or
     * showing the page triggers a refresh through scheduleRefresh.
     */
    private boolean loaded;
    /**
     * True until the first page load ends. It is used to notice an answer list that comes back
     * empty on the very first load.
     */
    private boolean firstLoad;
    /**
     * Each list has its own counter, so paging through the answer list and the question list stays
     * separate when the mode switches.
     */
    private PageCounter<Listening> answerPager;
    private PageCounter<Listening> listPager;
    /**
     * Holds the talk detail and both lists. The adapter reads from it, so every change here is
     * followed by refreshAdapter.
     */
    private TalkDetailModel talkDataSource;

    /**
     * helper
     */
    private AnswerHelper voicePlayer;
    /**
     * Created only when null, so saved video positions survive a second initView on the same
     * instance.
     */
    private VideoPlayHelper playbackHelper;

    /**
     * adapter
     */
    @Override
    public RecyclerView.Adapter createAdapter() {
        // newAdapter dereferences talkDataSource, so the model must already have been built in
        // onRestoreState.
        return newAdapter();
    }

    /**
     * 返回实例(不显示搜索功能入口,首次进入不回复也不播放)
     */
    public static TalkDetailFragment newInstance(
            @NonNull String talkId, boolean showTalkListEntrance,
            String fromPage, Integer fromPosition) {
        // Same as the overload below with both first-time flags false. The talk id is stored under
        // the key "alk-id", which onRestoreState reads back.
        Bundle bundle = SensorsBundles.build(fromPage, fromPosition);
        bundle.putString("alk-id", talkId);
        bundle.putBoolean("show-search-entrance", false);
        bundle.putBoolean("show-talk-list-entrance", showTalkListEntrance);
        bundle.putBoolean("reply-talk-for-first-time", false);
        bundle.putBoolean("play-talk-question-answer-for-first-time", false);
        TalkDetailFragment fragment = new TalkDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 返回实例(不显示搜索功能入口,可指定首次进入时是否回复、是否播放)
     */
    public static TalkDetailFragment newInstance(
            @NonNull String talkId, boolean showTalkListEntrance,
            boolean replyForFirstTime, boolean playForFirstTime,
            String fromPage, Integer fromPosition) {
        // Both factories write the same keys. Only the two first-time flags differ between them.
        Bundle bundle = SensorsBundles.build(fromPage, fromPosition);
        bundle.putString("alk-id", talkId);
        bundle.putBoolean("show-search-entrance", false);
        bundle.putBoolean("show-talk-list-entrance", showTalkListEntrance);
        bundle.putBoolean("reply-talk-for-first-time", replyForFirstTime);
        bundle.putBoolean("play-talk-question-answer-for-first-time", playForFirstTime);
        TalkDetailFragment fragment = new TalkDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swipe_refresh_list_simple;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        // State comes from the arguments, not from savedInstanceState. With no arguments talkId
        // stays unset, and onRefreshStart then stops loading at once.
        super.onRestoreState(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            talkId = arguments.getString("alk-id");
            showSearchEntrance = arguments.getBoolean("show-search-entrance");
            showTalkListEntrance = arguments.getBoolean("show-talk-list-entrance");
            replyForFirstTime = arguments.getBoolean("reply-talk-for-first-time");
            playQuestionAnswerForFirstTime = arguments.getBoolean("play-talk-question-answer-for-first-time");
        }
        // Both modes reset to true on every restore, so the page opens in continuous play on the
        // answer list whatever state it had before.
        showAnswerOnly = true;
        showReplies = true;
        loaded = false;
        firstLoad = true;
        // A new model drops any data loaded earlier; it comes back only through refresh.
        talkDataSource = new TalkDetailModel();

        /*
         * pagers
         */
        answerPager = new PageCounter<>();
        listPager = new PageCounter<>();

        /*
         * 数据统计.
         */
        tracker.setPage("找专家", "讨论浏览");
        // The talk id is handed to the tracker after start and markVisit. The talk name is added
        // later in loadTalk once the detail arrives.
        tracker.start();
        tracker.markVisit();
        tracker.setTalkId(talkId);
    }

    @Override
    protected void initData() {
        super.initData();

        // 分享当前讨论.
        addSubscription(bindLifecycle(RxBus.toObservable(DeletePosition.class))
                .filter(new Func1<DeletePosition, Boolean>() {
                    @Override
                    public Boolean call(DeletePosition deletePosition) {
                        // Every page-scoped subscription compares the identity hash, so events
                        // posted by another TalkDetailFragment instance are ignored. The toolbar
                        // action posts DeletePosition, and this handler shares the talk.
                        return deletePosition.getPageHash() == getIdentityHash();
                    }
                })
                .subscribe(new Action1<DeletePosition>() {
                    @Override
                    public void call(DeletePosition deletePosition) {
                        // Sharing does nothing until loadTalk has stored a detail.
                        if (talkDataSource != null && talkDataSource.getTalkDetail() != null) {
                            TalkSharer.getInstance().shareTalk(getActivity(), talkDataSource.getTalkDetail(), tracker);
                        }
                    }
                }, new IgnoreThrowableAction()));

        /*
         * 进入回答流程
         */
        addSubscription(bindLifecycle(RxBus.toObservable(SelectPosition.class))
                .filter(new Func1<SelectPosition, Boolean>() {
                    @Override
                    public Boolean call(SelectPosition selectPosition) {
                        return selectPosition.getPageHash() == getIdentityHash();
                    }
                })
                .subscribe(new Action1<SelectPosition>() {
                    @Override
                    public void call(SelectPosition selectPosition) {
                        // Also posted by loadPage after the first refresh when replyForFirstTime
                        // was set.
                        onAnswerClicked();
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(ItemSelection.class))
                .filter(new Func1<ItemSelection, Boolean>() {
                    @Override
                    public Boolean call(ItemSelection itemSelection) {
                        return itemSelection.getPageHash() == getIdentityHash();
                    }
                })
                .subscribe(new Action1<ItemSelection>() {
                    @Override
                    public void call(ItemSelection itemSelection) {
                        if (talkDataSource != null) {
                            // Only the continuous-play setting changes, so redrawing is enough and
                            // no request is sent.
                            showAnswerOnly = itemSelection.isSelected();
                            talkDataSource.setPlayContinuously(showAnswerOnly);
                            refreshAdapter();
                        }
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(TalkPlayState.class))
                .filter(new Func1<TalkPlayState, Boolean>() {
                    @Override
                    public Boolean call(TalkPlayState playState) {
                        return playState.getPageHash() == getIdentityHash();
                    }
                })
                .subscribe(new Action1<TalkPlayState>() {
                    @Override
                    public void call(TalkPlayState playState) {
                        if (talkDataSource != null) {
                            // Switching digest mode changes which list loadPage fetches, so
                            // refresh() reloads the talk and the first page of the newly chosen
                            // list. loadPage posts this event with false when the first answer
                            // list comes back empty.
                            showReplies = playState.isDigest();
                            talkDataSource.setDigest(showReplies);
                            refreshAdapter();
                            refresh();
                        }
                    }
                }, new IgnoreThrowableAction()));

        addSubscription(bindLifecycle(RxBus.toObservable(LoginEvent.class))
                .subscribe(new Action1<LoginEvent>() {
                    @Override
                    public void call(LoginEvent ignored) {
                        // There is no hash filter, so a login anywhere refreshes this page.
                        refresh();
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(VoiceBubbleInfo.class))
                .filter(new Func1<VoiceBubbleInfo, Boolean>() {
                    @Override
                    public Boolean call(VoiceBubbleInfo d) {
                        return d.getPageHash() == getIdentityHash();
                    }
                })
                .subscribe(new Action1<VoiceBubbleInfo>() {
                    @Override
                    public void call(VoiceBubbleInfo voiceBubbleInfo) {
                        // Events are dropped until initView has set voicePlayer.
                        if (voicePlayer != null) {
                            // 播放或停止
                            String filePath = voiceBubbleInfo.getFilePath();
                            String lastListenId = voiceBubbleInfo.getLastListenId();
                            VoiceBubble bubble = voiceBubbleInfo.getBubble();
                            // Tapping a bubble that is playing stops it; tapping any other bubble
                            // starts it. Listening data is recorded only when playback starts.
                            if (voicePlayer.isPlaying(filePath)) {
                                // 正在播放
                                voicePlayer.stopPlaying(filePath);
                            } else {
                                // 开始播放
                                voicePlayer.play(filePath, lastListenId, bubble, new AnswerPlayer.Listener() {
                                    @Override
                                    public void onStart(String remote) {

                                    }

                                    @Override
                                    public void onStateChanged(String remote, int oldState, int newState) {
                                    }

                                    @Override
                                    public void onComplete(String remote) {
                                        // 语音播放完成时,自动播放下一条.
                                        if (showAnswerOnly) {
                                            // Auto-advance happens only in continuous-play mode.
                                            // The finished remote path is handed over together
                                            // with the recycler view and the adapter.
                                            TalkVoicePlayer.playNextVoice(recyclerView, (TalkDetailAdapter) adapter, remote, getIdentityHash());
                                        }
                                    }

                                    public void onCached(String localPath, String remote) {

                                    }
                                });
                                // 记录播放数据
                                if (AccountManager.getInstance().isLoggedIn()) {
                                    // Logged-in users record a visit, deduplicated through
                                    // visitedAnswerIds. Other users post a listen with the
                                    // bubble's source, and that is sent on every play.
                                    recordVisit(voiceBubbleInfo.getAnswerId());
                                } else {
                                    postComment(voiceBubbleInfo.getAnswerId(), voiceBubbleInfo.getSource());
                                }
                            }
                        }
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(UnreadCounter.class))
                        .filter(new Func1<UnreadCounter, Boolean>() {
                            @Override
                            public Boolean call(UnreadCounter unreadCounter) {
                                return unreadCounter.getPageHash() == getIdentityHash();
                            }
                        })
                        .subscribe(new Action1<UnreadCounter>() {
                            @Override
                            public void call(UnreadCounter unreadCounter) {
                                // Stops every voice of the helper, not only the bubble tied to the
                                // event.
                                stopPlayback();
                            }
                        }, new IgnoreThrowableAction())
        );

        addSubscription(bindLifecycle(RxBus.toObservable(LikeEvent.class))
                .filter(new Func1<LikeEvent, Boolean>() {
                    @Override
                    public Boolean call(LikeEvent d) {
                        return d.getPageHash() == getIdentityHash();
                    }
                })
                .subscribe(new Action1<LikeEvent>() {
                    @Override
                    public void call(LikeEvent likeEvent) {
                        // The item id is passed on as the question id, which is marked in the
                        // model after a successful like.
                        supportTalk(likeEvent.getAnswerId(), likeEvent.getItemId());
                    }
                }, new IgnoreThrowableAction()));
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        /*
         * 标题栏回调
         */
        initToolbar();
        setActionImageClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                // The share tap is posted as a DeletePosition event with this page's hash instead
                // of being handled here; the handler in initData does the sharing.
                RxBus.post(new DeletePosition(getIdentityHash()));
            }
        });
        setTitle("讨论");

        /*
         * 为第二个及之后的问题条目增加顶部间距
         */
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                // Offsets are computed only for linear layouts; other layout managers get none.
                if (layoutManager instanceof LinearLayoutManager) {
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                    int layoutPosition = layoutParams.getViewLayoutPosition();
                    // The position is range-checked, so a view whose position is negative or past
                    // the item list gets no offset instead of throwing.
                    if (layoutPosition >= 0 && layoutPosition < ((TalkDetailAdapter) adapter).getItems().size()) {
                        TalkDetailAdapter.TalkItem item = ((TalkDetailAdapter) adapter).getItems().get(layoutPosition);
                        if (item.type == TalkDetailAdapter.ItemViewType.TALK_QUESTION_WITH_TEXT ||
                                item.type == TalkDetailAdapter.ItemViewType.TALK_QUESTION_WITH_VOICE) {
                            // index counts question items. The first question (index 0) gets no
                            // gap, and each later one gets the dimension with a floor of 1 pixel.
                            // For example, a 12 px dimension gives 12, and 0 px still gives 1.
                            if (item.index >= 1) {
                                int lineHeight = view.getResources().getDimensionPixelSize(R.dimen.talk_question_margin_top);
                                outRect.top = Math.max(lineHeight, 1);
                            }
                        }
                    }
                }
            }
        });

        // The adapter gets the same helper, so the bubble handler in initData and the adapter
        // drive one player.
        voicePlayer = AnswerManager.getHelper();
        ((TalkDetailAdapter) adapter).setPlayListener(voicePlayer);
        if (playbackHelper == null) {
            playbackHelper = new VideoPlayHelper();
        }
        ((TalkDetailAdapter) adapter).setVideoHelper(playbackHelper);
    }

    private void initToolbar() {
        showShareAction();
    }

    private void refreshAdapter() {
        // Skipped when the view or adapter is not set.
        if (recyclerView != null && adapter != null) {
            ((TalkDetailAdapter) adapter).refreshItems();
        }
    }

    /**
     * 设置 RecyclerView 引入 Adapter
     */
    public TalkDetailAdapter newAdapter() {
        // The current mode flags are pushed into the model before the adapter is built, so the
        // adapter starts in step with showAnswerOnly and showReplies.
        talkDataSource.setPlayContinuously(showAnswerOnly);
        talkDataSource.setDigest(showReplies);
        return new TalkDetailAdapter(showSearchEntrance, showTalkListEntrance, talkDataSource, getIdentityHash());
    }

    private void stopPlayback() {
        if (null != voicePlayer) {
            // stopAll halts every voice, so any voice started from this page stops.
            voicePlayer.stopAll();
        }
    }

    private void scheduleRefresh() {
        // Only a page that has not loaded yet refreshes on resume or show. Once a refreshing page
        // load completes, returning to the page keeps the existing data.
        if (!loaded) {
            // 通过 0 毫秒的定时延后刷新.
            addSubscription(bindLifecycle(Observable.timer(0, TimeUnit.MILLISECONDS))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            refresh();
                        }
                    }, new IgnoreThrowableAction()));
        }
    }

    /*
     * lifecycle
     */
    @Override
    public void onResume() {
        super.onResume();
        // onResume and onPause act only while the fragment is visible; show and hide transitions
        // go through onFragmentShow and onFragmentHide.
        if (isVisible()) {
            scheduleRefresh();
            if (null != playbackHelper) {
                playbackHelper.restorePosition();
            }
        }
    }

    @Override
    protected void onFragmentShow() {
        super.onFragmentShow();
        // Same steps as onResume, but without the visibility check.
        scheduleRefresh();
        if (null != playbackHelper) {
            playbackHelper.restorePosition();
        }
    }

    @Override
    protected void onFragmentHide() {
        super.onFragmentHide();
        if (null != playbackHelper) {
            // The video position is saved before stopping, so restorePosition can continue from it
            // when the page is shown again.
            playbackHelper.savePositionAndStop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isVisible()) {
            if (null != playbackHelper) {
                // Same save-and-stop as onFragmentHide, run only when the fragment is visible.
                playbackHelper.savePositionAndStop();
            }
        }
    }

    @Override
    protected void onRefreshStart() {
        // 未传入 talk-id 时无法获取讨论信息.
        if (talkId == null) {
            // With no talk id nothing can load. The spinner stops, and the first-time flags are
            // cleared so they can never fire later.
            stopLoading();
            replyForFirstTime = playQuestionAnswerForFirstTime = false;
        } else {
            // loadTalk starts the first page load only after the detail request completes.
            loadTalk();
        }
    }

    @Override
    protected void onLoadMoreStart() {
        // Continues the list for the current mode. A switch between lists goes through refresh
        // instead.
        loadPage(false, showReplies);
    }

    /*
     * 加载讨论详情,完成后加载第一页列表
     */
    private void loadTalk() {
        Observable<Column> observable = TalkApi.fetchTalkDetail(talkId);
        observable = bindLifecycle(observable)
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        loadPage(true, showReplies);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loaded = false;
                        replyForFirstTime = false;
                        playQuestionAnswerForFirstTime = false;
                        stopLoading();
                    }
                });
        // ToastHttpErrorHandler reports the error after the doOnError above has reset the state.
        addSubscription(observable
                .subscribe(new Action1<Column>() {
                    @Override
                    public void call(Column column) {
                        // A null column is stored as it is and clears the tracker's talk name.
                        if (talkDataSource != null) {
                            // set data source
                            talkDataSource.setTalkDetail(column);
                            // refresh view
                            refreshAdapter();
                            // 统计数据更新.
                            if (column != null) {
                                tracker.setTalkName(column.getName());
                            } else {
                                tracker.setTalkName(null);
                            }
                        }
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    private void loadPage(final boolean refresh, final boolean isAnswerPage) {
        // For example, with showReplies true, onLoadMoreStart calls loadPage(false, true), which
        // uses answerPager and appends to the digest list.
        final PageCounter<Listening> counter = isAnswerPage ? answerPager : listPager;
        // nextPage receives the refresh flag. The same counter gets the loaded list with that flag
        // in doOnNext, before the subscriber sees the list.
        Observable<List<Listening>> observable = TalkApi.fetchTalkQuestions(
                talkId,
                isAnswerPage,
                counter.nextPage(refresh),
                counter.getPageSize());
        addSubscription(bindLifecycle(observable)
                .doOnNext(new Action1<List<Listening>>() {
                    @Override
                    public void call(List<Listening> list) {
                        counter.onPageLoaded(refresh, list);
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        // Only a refreshing load marks the page as loaded and fires the one-shot
                        // actions. Each flag is cleared before its action runs, so each runs once.
                        if (refresh) {
                            loaded = true;
                            if (replyForFirstTime) {
                                replyForFirstTime = false;
                                // The SelectPosition handler in initData turns this into
                                // onAnswerClicked.
                                RxBus.post(new SelectPosition(getIdentityHash()));
                            }
                            if (playQuestionAnswerForFirstTime) {
                                playQuestionAnswerForFirstTime = false;
                                // Waits for a later main-thread turn, after the list set in onNext
                                // has reached the adapter, before the first voice is looked up.
                                addSubscription(bindLifecycle(Observable.timer(0, TimeUnit.MILLISECONDS)
                                        .observeOn(AndroidSchedulers.mainThread()))
                                        .subscribe(new Action1<Long>() {
                                            @Override
                                            public void call(Long aLong) {
                                                if (showAnswerOnly) {
                                                    TalkVoicePlayer.playFirstVoice(recyclerView, (TalkDetailAdapter) adapter, getIdentityHash());
                                                }
                                            }
                                        }, new IgnoreThrowableAction()));
                            }
                        }
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed load-more keeps loaded and the flags as they are; only a failed
                        // refresh resets them.
                        if (refresh) {
                            loaded = false;
                            replyForFirstTime = false;
                            playQuestionAnswerForFirstTime = false;
                        }
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        // Runs on both completion and error, so the spinner always stops and
                        // firstLoad ends after the first page load.
                        stopLoading();
                        firstLoad = false;
                    }
                })
                .subscribe(new Action1<List<Listening>>() {
                    @Override
                    public void call(List<Listening> list) {
                        if (talkDataSource != null) {
                            if (refresh) {
                                if (isAnswerPage) {
                                    // A refresh replaces the list; the load-more branch below
                                    // appends to it.
                                    talkDataSource.setDigestQuestions(list);
                                    refreshAdapter();
                                    // firstLoad is still true here because onNext runs before the
                                    // terminate hook.
                                    if (firstLoad) {
                                        firstLoad = false;
                                        // 第一次加载到空的回答列表时,通知切换列表类型.
                                        if (ListUtils.isEmpty(list)) {
                                            // On the first load, an empty answer list switches the
                                            // page to the question list. The event sets
                                            // showReplies to false and refreshes, which loads the
                                            // question list through listPager.
                                            RxBus.post(new TalkPlayState(getIdentityHash(), false));
                                        }
                                    }
                                } else {
                                    talkDataSource.setTalkQuestions(list);
                                    refreshAdapter();
                                }
                            } else {
                                // An empty load-more means the end was reached, and the list is
                                // left unchanged.
                                if (ListUtils.isEmpty(list)) {
                                    // toast no more data
                                    showShortToast("没有更多了");
                                } else {
                                    if (isAnswerPage) {
                                        talkDataSource.addDigestQuestions(list);
                                    } else {
                                        talkDataSource.addTalkQuestions(list);
                                    }
                                    refreshAdapter();
                                }
                            }

                            // 答案列表为空时.
                            if (isAnswerPage && ListUtils.isEmpty(list)) {
                                // Applies to refresh and load-more alike. An empty answer page,
                                // including an empty load-more, turns the latest-question item on;
                                // any question page or non-empty answer page turns it off.
                                talkDataSource.setShowLatestQuestionItem(true);
                            } else {
                                talkDataSource.setShowLatestQuestionItem(false);
                            }
                            refreshAdapter();
                        }
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    private void onAnswerClicked() {
        // Nothing happens unless checkLogin returns true.
        if (AccountManager.getInstance().checkLogin()) {
            // A user without a mobile number gets a dialog instead of the answer flow. Its
            // positive action dismisses the dialog and opens EditUserInfoFragment, and the method
            // returns.
            if (TextUtils.isEmpty(AccountManager.getInstance().getUser().getMobile())) {
                OpenFantaDialogFragment
                        .newInstance()
                        .setPositiveListener(new BaseConfirmDialogFragment.ActionListener() {
                            @Override
                            public void onAction(final DialogFragment dialogFragment, Bundle dataObj) {
                                dialogFragment.dismiss();
                                EditUserInfoFragment
                                        .newInstance()
                                        .postEventWithoutContext();
                            }
                        })
                        .show(getActivity().getSupportFragmentManager(), "OpenFantaDialogFragment");
                return;
            }

            // If the returned question already has an answer with an id, its detail page opens;
            // otherwise the answer dialog flow starts. A null result does nothing.
            addSubscription(bindLifecycle(TalkApi.fetchTalkQuestion(null, talkId))
                    .subscribe(new Action1<Listening>() {
                        @Override
                        public void call(final Listening listening) {
                            if (null != listening) {
                                if (listening.getAnswer() != null && !TextUtils.isEmpty(listening.getAnswer().getId())) {
                                    QuestionDetailFragment
                                            .newInstance(listening.getId(), null, null, null, "讨论", -1, null, null, null)
                                            .postEventWithoutContext();
                                } else {
                                    /*
                                     * 如果还没有显示过新的回答引导提示
                                     */
                                    if (SharedPrefs
                                            .getInstance()
                                            .getBoolean("show_answer_question_with_text_guide_dialog", true)) {
                                        /*
                                         * 存值，记为已经显示过了
                                         */
                                        AnswerQuestionWithTextGuideDialogFragment
                                                .newInstance()
                                                .setDismissListener(new DialogInterface.OnDismissListener() {
                                                    @Override
                                                    public void onDismiss(DialogInterface dialog) {
                                                        // Opening the answer dialog from the guide's dismiss
                                                        // listener chains the two: the answer dialog follows
                                                        // once the guide closes.
                                                        AnswerQuestionWithVoiceOrTextDialogFragment
                                                                .newInstance("talk_question", listening.getId(), 0)
                                                                .show(getActivity().getSupportFragmentManager(),
                                                                        "AnswerQuestionWithVoiceOrTextDialogFragment");
                                                    }
                                                })
                                                .show(getActivity().getSupportFragmentManager(),
                                                        "AnswerQuestionWithTextGuideDialogFragment");
                                        // The preference is set to false right after show, so the
                                        // guide appears only once; later taps go straight to the
                                        // answer dialog below.
                                        SharedPrefs.getInstance().putBoolean("show_answer_question_with_text_guide_dialog", false);
                                    } else {
                                        AnswerQuestionWithVoiceOrTextDialogFragment
                                                .newInstance("talk_question", listening.getId(), 0)
                                                .show(getActivity().getSupportFragmentManager(),
                                                        "AnswerQuestionWithVoiceOrTextDialogFragment");
                                    }
                                }
                            }
                        }
                    }, new ToastHttpErrorHandler(this)));
        }
    }

    private void recordVisit(final String answerId) {
        // Empty ids and ids already in visitedAnswerIds send nothing.
        if (!TextUtils.isEmpty(answerId)
                && !visitedAnswerIds.contains(answerId)) {

            addSubscription(bindLifecycle(QuestionSourceRepository.getInstance().visitAnswer(answerId, "talk", null, null))
                    .subscribe(new Action1<EmptyModel>() {
                        @Override
                        public void call(EmptyModel responseMessage) {
                            // The id is recorded only on success, so a failed request, other than
                            // already-visited, is tried again on the next play.
                            visitedAnswerIds.add(answerId);
                            if (talkDataSource != null) {
                                // The model's count for this answer goes up locally, so the view
                                // reflects the visit without reloading.
                                talkDataSource.incrementQuestionCount(answerId);
                                refreshAdapter();
                            }
                        }
                    }, new ToastHttpErrorHandler(this, false, false) {
                        @Override
                        public void onHttpError(int statusCode, ApiError error) {
                            /*
                             * 如果已经访问过此回答
                             */
                            if (
                                    statusCode == 400
                                            && error != null
                                            && "answer_already_visited".equals(error.getCode())) {
                                // 将此答案记录为已经访问过的答案
                                visitedAnswerIds.add(answerId);
                            }
                            // The already-visited case is still passed to the base handler after
                            // the id is recorded.
                            super.onHttpError(statusCode, error);
                        }
                    }));
        }
    }

    private void postComment(final String errorId, final String dbId) {
        // Used for listens by logged-out users. The request carries the platform, the device id
        // and the bubble's source, and there is no dedup set, so it is sent on every play.
        VoiceListenRequest listenRequest = new VoiceListenRequest();
        listenRequest.setPlatform("android");
        listenRequest.setDeviceId(DeviceIdUtil.getDeviceId());
        listenRequest.setSource(dbId);
        // errorId is the first argument of postListen. The UrlRef response is ignored; only errors
        // reach the handler.
        Observable<UrlRef> observable = ApiClient
                .getInstance()
                .create(VoiceService.class)
                .postListen(errorId, listenRequest)
                .subscribeOn(Schedulers.io());
        addSubscription(
                bindLifecycle(observable)
                        .subscribe(new Action1<UrlRef>() {
                            @Override
                            public void call(UrlRef urlRef) {

                            }
                        }, new ToastHttpErrorHandler(this, false, false)));
    }

    private void supportTalk(final String currentAnswerId, final String questionId) {
        /*
         * 答案 id 有效且尚未点赞过时才点赞
         */
        if (!TextUtils.isEmpty(currentAnswerId) && !supportedTalkIds.contains(currentAnswerId)) {
            OpinionBody opinionBody = new OpinionBody();
            opinionBody.setOpinion("support");
            // The like goes through HeaderRetrofitClient with the opinion "support" and a null
            // first argument to postOpinion.
            addSubscription(bindLifecycle(
                    HeaderRetrofitClient
                            .getInstance()
                            .createService(AnswerService.class)
                            .postOpinion(null, currentAnswerId, opinionBody)
                            .subscribeOn(Schedulers.io()))
                    .subscribe(new Action1<OkResponse>() {
                        @Override
                        public void call(OkResponse okResponse) {
                            supportedTalkIds.add(currentAnswerId);
                            if (null != talkDataSource) {
                                // Marks the item id received from LikeEvent, while the answer id
                                // is the one sent to the server.
                                talkDataSource.markQuestionAnswered(questionId);
                                refreshAdapter();
                            }
                        }
                    }, new ToastHttpErrorHandler(this)));
        }
    }

}
