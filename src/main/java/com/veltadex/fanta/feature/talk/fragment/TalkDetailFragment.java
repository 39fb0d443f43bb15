/*
 * Shows one discussion ("talk") as a swipe-refreshable list: the talk's detail is loaded first,
 * then pages of its question-and-answer items in ascending or descending order. State is split
 * between fields on this fragment and the TalkAdapter, and the two are kept in step through
 * EventBus events that carry the adapter's hash code, so each fragment acts only on its own
 * events. Refresh goes onRefresh2 → loadTalkDetail → loadTalkList(true, …), and load-more goes
 * onLoadMore → loadTalkList(false, …). Voice playback, answer-visit recording, anonymous
 * "listened" comments and likes hang off the event subscriptions set up in onCreate.
 */
package com.veltadex.fanta.feature.talk.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.fanta.ApiClient;
import com.veltadex.api.fanta.api.QuestionSupportApi;
import com.veltadex.api.fanta.model.ActionResult;
import com.veltadex.api.model6.ApiError;
import com.veltadex.api.fanta.model.SupportParams;
import com.veltadex.api.fanta.model.TalkDetail;
import com.veltadex.api.fanta.model.TalkItem;
import com.veltadex.api.fanta.model.VisitResult;
import com.veltadex.api.suggest.SuggestApiFactory;
import com.veltadex.api.suggest.api.CommentApi;
import com.veltadex.api.suggest.model.CommentBody;
import com.veltadex.api.suggest.model.CommentResult;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.event.LoginEvent;
import com.veltadex.fanta.common.util.DeviceInfo;
import com.veltadex.fanta.common.util.PreferenceStore;
import com.veltadex.fanta.common.view.customview.VoiceBubble;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;
import com.veltadex.fanta.core.Analytics;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.Refreshable;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.ServiceLocator;
import com.veltadex.fanta.feature.common.VisibilityAware;
import com.veltadex.fanta.feature.common.event.EventBus;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.feature.history.dialog.OpenFantaDialog;
import com.veltadex.fanta.feature.history.fragment.EditInfoFragment;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.questiondetail.fragment.QuestionDetailFragment;
import com.veltadex.fanta.feature.talk.TalkHelper;
import com.veltadex.fanta.feature.talk.adapter.TalkAdapter;
import com.veltadex.fanta.feature.talk.data.TalkApi;
import com.veltadex.fanta.feature.talk.dialog.AnswerQuestionWithTextGuideDialog;
import com.veltadex.fanta.feature.talk.dialog.AnswerQuestionWithVoiceOrTextDialog;
import com.veltadex.fanta.feature.talk.event.TalkEvent;
import com.veltadex.fanta.feature.talk.event.TalkLoadModeEvent;
import com.veltadex.fanta.feature.talk.event.TalkPauseEvent;
import com.veltadex.fanta.feature.talk.event.TalkPlayEvent;
import com.veltadex.fanta.feature.talk.event.TalkRefreshEvent;
import com.veltadex.fanta.feature.talk.event.TalkReplyEnabledEvent;
import com.veltadex.fanta.feature.talk.event.TalkShareEvent;
import com.veltadex.fanta.feature.talk.util.TalkShareHelper;
import com.veltadex.fanta.feature.talk.util.TalkTracker;
import com.veltadex.fanta.service.AccountService;
import com.veltadex.fanta.service.ApiService;
import com.veltadex.fanta.service.audio.AccountSession;
import com.veltadex.fanta.service.audio.AudioRecorder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class TalkDetailFragment extends SwipeRefreshListFragment
        implements Refreshable, VisibilityAware {

    /**
     * Bundle keys. Each factory writes all six, so onCreate always finds a value for every one of
     * them.
     */
    private static final String ARG_TALK_ID = "arg_talk_id";
    private static final String ARG_SHOW_TITLE_BAR = "arg_show_title_bar";
    private static final String ARG_SHOW_SEARCH_ENTRANCE = "arg_show_search_entrance";
    private static final String ARG_SHOW_TALK_LIST_ENTRANCE = "arg_show_talk_list_entrance";
    private static final String ARG_REPLY_TALK_FOR_FIRST_TIME = "arg_reply_talk_for_first_time";
    private static final String ARG_PLAY_TALK_QUESTION_ANSWER_FOR_FIRST_TIME = "arg_play_talk_question_answer_for_first_time";

    /**
     * Static, so it is shared by every instance in the process: once an answer id is recorded
     * here, no instance asks the server to count a visit for it again.
     */
    private final static HashSet<String> visitedAnswerIds = new HashSet<>();

    /**
     * Also static and shared. supportTalk adds the answer id here, not the talk id, so the
     * duplicate check in supportTalk works per answer.
     */
    private final static HashSet<String> supportedTalkIds = new HashSet<>();

    private String talkId;
    private boolean showTitleBar;
    private boolean showSearchEntrance;
    private boolean showTalkListEntrance;
    private boolean replyForFirstTime;
    private boolean playQuestionForFirstTime;

    /**
     * Starts true in onCreate and is updated from TalkLoadModeEvent. While it is false, finishing
     * one voice does not chain to the next and the first question is not auto-played.
     */
    private boolean replyEnabled;
    /**
     * Chooses which list loadTalkList fetches, passed as its isHasSince argument: true means the
     * ascending list, false the descending one. It starts true and becomes false when a
     * TalkReplyEnabledEvent with enabled=false arrives.
     */
    private boolean hasOlderPages;

    /**
     * Kept only so the share handler has something to share; it stays null until loadTalkDetail
     * succeeds, and sharing is skipped until then.
     */
    private TalkDetail talkDetail;

    /**
     * Set true when a refreshing list load finishes and reset to false on load errors.
     * scheduleRefresh checks it, so returning to the screen reloads only while no refresh has
     * completed.
     */
    private boolean isListLoaded;

    private AccountSession audioPlayer;
    private TalkTracker talkTracker;

    /**
     * Lets the "no items at all" check in loadTalkList run just once, on the first ascending
     * refresh.
     */
    private boolean isFirstLoad;

    /**
     * Instance with a null talk id. onRefresh2 then stops the spinner without any request, so the
     * list stays empty.
     */
    public static TalkDetailFragment newEmptyInstance() {
        Bundle args = new Bundle();
        TalkDetailFragment fragment = new TalkDetailFragment();
        args.putString(ARG_TALK_ID, null);
        args.putBoolean(ARG_SHOW_TITLE_BAR, false);
        args.putBoolean(ARG_SHOW_SEARCH_ENTRANCE, false);
        args.putBoolean(ARG_SHOW_TALK_LIST_ENTRANCE, true);
        args.putBoolean(ARG_REPLY_TALK_FOR_FIRST_TIME, false);
        args.putBoolean(ARG_PLAY_TALK_QUESTION_ANSWER_FOR_FIRST_TIME, false);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 使用talkId进入
     */
    public static TalkDetailFragment newInstance(@NonNull String talkId,
                                                 boolean showTalkListEntrance) {
        // Always shows the title bar, and hides search and the one-shot reply and auto-play
        // behaviours.
        Bundle args = new Bundle();
        TalkDetailFragment fragment = new TalkDetailFragment();
        args.putString(ARG_TALK_ID, talkId);
        args.putBoolean(ARG_SHOW_TITLE_BAR, true);
        args.putBoolean(ARG_SHOW_SEARCH_ENTRANCE, false);
        args.putBoolean(ARG_SHOW_TALK_LIST_ENTRANCE, showTalkListEntrance);
        args.putBoolean(ARG_REPLY_TALK_FOR_FIRST_TIME, false);
        args.putBoolean(ARG_PLAY_TALK_QUESTION_ANSWER_FOR_FIRST_TIME, false);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 使用talkId进入
     */
    public static TalkDetailFragment newInstance(@NonNull String talkId,
                                                 boolean showTalkListEntrance,
                                                 boolean showTitleBar,
                                                 boolean replyForFirstTime,
                                                 boolean playQuestionForFirstTime) {
        // Full factory. The two "first time" flags are one-shot: loadTalkList consumes them after
        // the first refresh, and any error clears them.
        Bundle args = new Bundle();
        TalkDetailFragment fragment = new TalkDetailFragment();
        args.putString(ARG_TALK_ID, talkId);
        args.putBoolean(ARG_SHOW_TITLE_BAR, showTitleBar);
        args.putBoolean(ARG_SHOW_SEARCH_ENTRANCE, false);
        args.putBoolean(ARG_SHOW_TALK_LIST_ENTRANCE, showTalkListEntrance);
        args.putBoolean(ARG_REPLY_TALK_FOR_FIRST_TIME, replyForFirstTime);
        args.putBoolean(ARG_PLAY_TALK_QUESTION_ANSWER_FOR_FIRST_TIME, playQuestionForFirstTime);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the arguments, sets the runtime defaults, and subscribes to the events this screen
     * reacts to. Each subscription goes through bindLifecycle and addSubscription.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            talkId = args.getString(ARG_TALK_ID);
            showTitleBar = args.getBoolean(ARG_SHOW_TITLE_BAR);
            showSearchEntrance = args.getBoolean(ARG_SHOW_SEARCH_ENTRANCE);
            showTalkListEntrance = args.getBoolean(ARG_SHOW_TALK_LIST_ENTRANCE);
            replyForFirstTime = args.getBoolean(ARG_REPLY_TALK_FOR_FIRST_TIME);
            playQuestionForFirstTime = args.getBoolean(ARG_PLAY_TALK_QUESTION_ANSWER_FOR_FIRST_TIME);
        }
        // These defaults must be set before the adapter is built, because createTalkAdapter passes
        // replyEnabled and hasOlderPages to the TalkAdapter constructor.
        replyEnabled = true;
        hasOlderPages = true;
        isListLoaded = false;
        isFirstLoad = true;
        // A share request can come from this fragment's title-bar button (initViews) or from
        // elsewhere with the same adapter hash.
        addSubscription(bindLifecycle(EventBus.toObservable(TalkShareEvent.class))
                .b(new Func1<TalkShareEvent, Boolean>() {
                      @Override
                      public Boolean call(TalkShareEvent event) {
                          // The predicate is true only when the event's adapter hash equals this
                          // fragment's TalkAdapter hash, and it is false while the adapter is
                          // still null. The same check appears on each talk-event subscription
                          // below, so two open talk screens never handle each other's events.
                          return adapter != null && event.getAdapterHashCode() == ((TalkAdapter) adapter).hashCode();
                      }
                  }
                )
                .a(new Action1<TalkShareEvent>() {
                        @Override
                        public void call(TalkShareEvent event) {
                            // talkDetail is null until loadTalkDetail succeeds, so an early share
                            // request is dropped silently.
                            if (talkDetail != null) {
                                TalkShareHelper.getInstance().share(getActivity(), talkDetail);
                            }
                        }
                    },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable error) {
                            }
                        }
                ));
        addSubscription(bindLifecycle(EventBus.toObservable(TalkRefreshEvent.class))
                .b(new Func1<TalkRefreshEvent, Boolean>() {
                      @Override
                      public Boolean call(TalkRefreshEvent event) {
                          return adapter != null && event.getAdapterHashCode() == ((TalkAdapter) adapter).hashCode();
                      }
                  }
                )
                .a(new Action1<TalkRefreshEvent>() {
                        @Override
                        public void call(TalkRefreshEvent event) {
                            // By the code, this event opens the answer flow rather than reloading.
                            // loadTalkList posts it once after the first refresh when
                            // replyForFirstTime was set.
                            showAnswerDialog();
                        }
                    },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable error) {
                            }
                        }
                ));
        addSubscription(bindLifecycle(EventBus.toObservable(TalkLoadModeEvent.class))
                .b(new Func1<TalkLoadModeEvent, Boolean>() {
                      @Override
                      public Boolean call(TalkLoadModeEvent event) {
                          return adapter != null && event.getAdapterHashCode() == ((TalkAdapter) adapter).hashCode();
                      }
                  }
                )
                .a(new Action1<TalkLoadModeEvent>() {
                        @Override
                        public void call(TalkLoadModeEvent event) {
                            // The fragment field and the adapter copy must change together: the
                            // field gates auto-play in the playback callbacks, and the adapter
                            // uses its copy for rendering.
                            replyEnabled = event.isEnabled();
                            ((TalkAdapter) adapter).setReplyEnabled(replyEnabled);
                        }
                    },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable error) {
                            }
                        }
                ));
        addSubscription(bindLifecycle(EventBus.toObservable(TalkReplyEnabledEvent.class))
                .b(new Func1<TalkReplyEnabledEvent, Boolean>() {
                      @Override
                      public Boolean call(TalkReplyEnabledEvent event) {
                          return adapter != null && event.getAdapterHashCode() == ((TalkAdapter) adapter).hashCode();
                      }
                  }
                )
                .a(new Action1<TalkReplyEnabledEvent>() {
                        @Override
                        public void call(TalkReplyEnabledEvent event) {
                            // Switches the list direction. The refresh that follows then reloads
                            // with the new isHasSince value. loadTalkList posts this with false
                            // when the first ascending refresh returns nothing, so an empty
                            // ascending view falls back to the descending list.
                            hasOlderPages = event.isEnabled();
                            ((TalkAdapter) adapter).setHasOlderPages(hasOlderPages);
                            refreshData();
                        }
                    },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable error) {
                            }
                        }
                ));
        // No adapter-hash check here, so every live instance refreshes after a login.
        addSubscription(bindLifecycle(EventBus.toObservable(LoginEvent.class))
                .c(new Action1<LoginEvent>() {
                    @Override
                    public void call(LoginEvent event) {
                        // 登录后刷新
                        refreshData();
                    }
                }));
        // 播放同步
        addSubscription(bindLifecycle(EventBus.toObservable(TalkPlayEvent.class))
                .b(new Func1<TalkPlayEvent, Boolean>() {
                    @Override
                    public Boolean call(TalkPlayEvent event) {
                        return adapter != null && event.getAdapterHashCode() == ((TalkAdapter) adapter).hashCode();
                    }
                })
                .a(new Action1<TalkPlayEvent>() {
                    @Override
                    public void call(TalkPlayEvent event) {
                        // Playback needs the player that initViews takes from ServiceLocator;
                        // before initViews runs, play events are ignored.
                        if (audioPlayer != null) {
                            String url = event.getUrl();
                            String title = event.getTitle();
                            VoiceBubble voiceBubble = event.getVoiceBubble();
                            // The same event toggles playback: if this URL is already playing it
                            // is paused, and nothing below runs.
                            if (audioPlayer.isPlaying(url)) {
                                audioPlayer.pause(url);
                            } else {
                                // 开始播放
                                audioPlayer.play(
                                        url,
                                        title,
                                        voiceBubble,
                                        new AudioRecorder.FeedItem() {
                                            @Override
                                            public void onStart(String s) {

                                            }

                                            @Override
                                            public void onProgress(String s, int currentPosition, int duration) {

                                            }

                                            @Override
                                            public void onComplete(String s) {
                                                // 语音播放完毕，播放下一语音
                                                HashMap<String, String> properties = new HashMap<>();
                                                // Analytics is sent each time a voice finishes in
                                                // this list, before the decision about playing the
                                                // next one.
                                                properties.put("from", "讨论连播");
                                                properties.put("type", "讨论");
                                                Analytics.getInstance().track("偷偷听", properties);
                                                // Continuous play: TalkHelper picks the item after
                                                // the one whose URL just finished. While
                                                // replyEnabled is false, playback stops after this
                                                // voice.
                                                if (replyEnabled) {
                                                    TalkHelper.playNextVoice(recyclerView, ((TalkAdapter) adapter), s);
                                                }
                                            }

                                            @Override
                                            public void onError(String s, String message) {

                                            }

                                        }
                                );
                                // Each start of playback is reported once. Signed-in users go
                                // through loadAnswerVisit, which skips ids already in
                                // visitedAnswerIds. Signed-out users get a comment carrying the
                                // event's answer id and content, sent again on every play.
                                if (AccountService.getInstance().isLoggedIn()) {
                                    // 已登录用户
                                    loadAnswerVisit(event.getAnswerId());
                                } else {
                                    // 未登录用户
                                    postComment(event.getAnswerId(), event.getContent());
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                    }
                }));
        // 暂停同步
        addSubscription(bindLifecycle(EventBus.toObservable(TalkPauseEvent.class))
                .b(new Func1<TalkPauseEvent, Boolean>() {
                    @Override
                    public Boolean call(TalkPauseEvent event) {
                        return adapter != null && event.getAdapterHashCode() == ((TalkAdapter) adapter).hashCode();
                    }
                })
                .a(new Action1<TalkPauseEvent>() {
                    @Override
                    public void call(TalkPauseEvent event) {
                        // The pause event stops the whole player, not only the URL in the event.
                        stopVoice();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                    }
                }));
        // 操作同步
        addSubscription(bindLifecycle(EventBus.toObservable(TalkEvent.class))
                .b(new Func1<TalkEvent, Boolean>() {
                    @Override
                    public Boolean call(TalkEvent event) {
                        return adapter != null && event.getAdapterHashCode() == ((TalkAdapter) adapter).hashCode();
                    }
                })
                .a(new Action1<TalkEvent>() {
                    @Override
                    public void call(TalkEvent event) {
                        // The answer id and talk id both come from the event; supportTalk ignores
                        // empty answer ids and ones already liked.
                        supportTalk(event.getAnswerId(), event.getTalkId());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                    }
                }));

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_talk_detail;
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        return createTalkAdapter();
    }

    /**
     * Uses the values set in onCreate, so it must run after onCreate or the adapter is built with
     * the field defaults (false for every flag).
     */
    public TalkAdapter createTalkAdapter() {
        return new TalkAdapter(
                showTitleBar, showSearchEntrance, showTalkListEntrance, replyEnabled, hasOlderPages);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The title bar and the share button are shown only when the showTitleBar argument is set.
        // Otherwise both are hidden and sharing can come only from another TalkShareEvent sender.
        findView(R.id.relative_layout_title_bar).setVisibility(showTitleBar ? View.VISIBLE : View.GONE);
        View share = findView(R.id.share_btn);
        if (showTitleBar) {
            share.setVisibility(View.VISIBLE);
            share.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(int clickedId, View clickedView) {
                    // The share button does not share directly. It posts an event tagged with this
                    // adapter's hash, and the subscription in onCreate handles it, checking
                    // talkDetail.
                    EventBus.post(new TalkShareEvent((adapter).hashCode()));
                }
            });
        } else {
            share.setVisibility(View.GONE);
        }
        ((TextView) findView(R.id.toolbar_title)).setText("讨论");
        findView(R.id.toolbar_nav).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int clickedId, View clickedView) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });
        // Tapping anywhere on the title bar jumps the list back to the first item.
        findView(R.id.relative_layout_title_bar).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int clickedId, View clickedView) {
                recyclerView.scrollToPosition(0);
            }
        });
        // Adds extra top spacing above question rows so that each question after the first starts
        // a visibly separate block.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getLayoutManager() instanceof LinearLayoutManager) {
                    int viewLayoutPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                    // The bounds check guards against layout positions that lie outside the
                    // adapter's current item list, such as -1 for a view being removed, before
                    // indexing into it.
                    if (viewLayoutPosition >= 0 && viewLayoutPosition < ((TalkAdapter) adapter).getItems().size()) {
                        TalkAdapter.Item item = (TalkAdapter.Item) ((TalkAdapter) adapter).getItems().get(viewLayoutPosition);
                        // Only question rows (text or voice) with index 1 or more get the gap; the
                        // question with index 0 sits flush. The dimension is clamped to at least 1
                        // px, so a resource value of 0 still gives a 1 px offset.
                        if ((item.type == TalkAdapter.ItemType.TALK_QUESTION_WITH_TEXT ||
                                item.type == TalkAdapter.ItemType.TALK_QUESTION_WITH_VOICE) &&
                                item.index >= 1) {
                            // 问题头部多一段间距
                            outRect.top = Math.max(view.getResources().getDimensionPixelSize(R.dimen.talk_question_margin_top), 1);
                        }
                    }
                }
            }
        });
        // The player is shared with the adapter so that rows and the play/pause handlers in
        // onCreate act on the same instance.
        audioPlayer = ServiceLocator.getAudioPlayer();
        ((TalkAdapter) adapter).setAudioPlayer(audioPlayer);

        // Created only once per fragment instance, so if initViews runs again the same tracker,
        // and the state it holds, is reused and handed to the new adapter.
        if (talkTracker == null) {
            talkTracker = new TalkTracker();
        }
        ((TalkAdapter) adapter).setTalkTracker(talkTracker);
    }

    /**
     * Null-guarded because a pause event can arrive before initViews has set the player.
     */
    private void stopVoice(){
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    @Override
    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void scheduleRefresh(boolean isInViewPager) {
        // Does nothing once a refresh has completed. Otherwise it subscribes to an Observable
        // built with 500 ms on the main-thread scheduler, and refreshData runs when that
        // Observable emits. Because onResume calls this every time, the list keeps trying to load
        // on each resume until a refresh succeeds.
        if (!isListLoaded){
            addSubscription(bindLifecycle(
                    Observable.b(500, TimeUnit.MILLISECONDS)
                            .a(AndroidSchedulers.mainThread()))
                    .c(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            refreshData();
                        }
                    }));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // false is passed for isInViewPager, and the method body never reads that argument.
        scheduleRefresh(false);
        if (talkTracker != null) {
            talkTracker.resume();
        }
        HashMap<String, String> properties = new HashMap<>();
        properties.put("tid", talkId);
        // Page-view analytics carry the talk id, which is null for an empty instance.
        Analytics.getInstance().trackPage(getActivity(), "讨论详情页浏览", properties);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (talkTracker != null) {
            talkTracker.pause();
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    protected void onRefresh2() {
        // An empty instance has nothing to load: stopLoading ends the pull-to-refresh state, and
        // the one-shot flags are cleared so they cannot fire later.
        if (talkId == null) {
            stopLoading();
            replyForFirstTime = false;
            playQuestionForFirstTime = false;
        } else {
            loadTalkDetail();
        }
    }

    /**
     * 加载更多
     */
    @Override
    protected void onLoadMore() {
        // Load-more continues the list in the current direction. The offset is taken from how many
        // items of that direction the adapter already holds.
        loadTalkList(false, hasOlderPages);
    }

    /**
     * 讨论
     */
    private void loadTalkDetail() {
        // The detail request starts the refresh chain. The Action0 below then calls
        // loadTalkList(true, hasOlderPages), and the detail result is stored for sharing and given
        // to the adapter.
        addSubscription(
                bindLifecycle(
                        TalkApi.getTalkDetail(talkId)
                )
                        .a(new Action0() {
                            @Override
                            public void call() {
                                // The item list is loaded from here rather than from onRefresh2,
                                // so a pull-to-refresh always fetches detail and items together.
                                loadTalkList(true, hasOlderPages);
                            }
                        })
                        .a(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable error) {
                                // On a detail failure the screen counts as not loaded, so the next
                                // onResume retries, and the one-shot flags are dropped.
                                // stopLoading ends the spinner here because the item load whose
                                // callbacks also call it may not happen.
                                isListLoaded = false;
                                replyForFirstTime = false;
                                playQuestionForFirstTime = false;
                                stopLoading();
                            }
                        })
                        .a(new Action1<TalkDetail>() {
                            @Override
                            public void call(TalkDetail talkDetail) {
                                // Stored on the fragment for the share handler and passed to the
                                // adapter for display; both must hold the same object.
                                TalkDetailFragment.this.talkDetail = talkDetail;
                                ((TalkAdapter) adapter).setTalkDetail(talkDetail);
                            }
                        }, new ErrorAction(getActivity())));
    }

    /**
     * 讨论问答
     *
     * @param isRefresh 是否刷新
     * @param isHasSince 是否有参数since
     */
    private void loadTalkList(final boolean isRefresh, final boolean isHasSince) {
        // A refresh always starts at offset 0. Load-more uses the size of the list being extended.
        // For example, with 40 ascending items loaded and isHasSince true, the request is for
        // offset 40, count 20; the descending list's size is used only when isHasSince is false.
        Integer offset = isRefresh ? 0
                : (isHasSince ? ((TalkAdapter) adapter).getAscendingItems().size() : ((TalkAdapter) adapter).getDescendingItems().size());
        addSubscription(
                bindLifecycle(
                        TalkApi.getTalkItems(
                                talkId, isHasSince, offset, 20)
                )
                        .a(new Action0() {
                            @Override
                            public void call() {
                                // Only refreshes count as "loaded" and fire the one-shot actions;
                                // load-more pages never do.
                                if (isRefresh){
                                    isListLoaded = true;
                                    // The flag is cleared before posting, so the answer flow opens
                                    // at most once. The TalkRefreshEvent subscription in onCreate
                                    // turns it into showAnswerDialog.
                                    if (replyForFirstTime){
                                        replyForFirstTime = false;
                                        EventBus.post(new TalkRefreshEvent((adapter).hashCode()));
                                    }
                                    // Auto-play goes through another Observable built with 500 ms
                                    // on the main thread. replyEnabled is read when that
                                    // Observable emits, not when it is scheduled, so a
                                    // TalkLoadModeEvent arriving in between still stops it.
                                    if (playQuestionForFirstTime){
                                        playQuestionForFirstTime = false;
                                        addSubscription(bindLifecycle(
                                                Observable.b(500, TimeUnit.MILLISECONDS)
                                                        .a(AndroidSchedulers.mainThread()))
                                                .c(new Action1<Long>() {
                                                    @Override
                                                    public void call(Long aLong) {
                                                        if (replyEnabled){
                                                            TalkHelper.playFirstQuestion(recyclerView,
                                                                    (TalkAdapter) adapter);
                                                        }
                                                    }
                                                }));
                                    }
                                }
                            }
                        })
                        .a(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable error) {
                                // Errors on load-more leave the loaded state and flags untouched.
                                // Only a failed refresh marks the screen as unloaded and drops the
                                // one-shot actions.
                                if (isRefresh) {
                                    isListLoaded = false;
                                    replyForFirstTime = false;
                                    playQuestionForFirstTime = false;
                                }
                            }
                        })
                        .e(new Action0() {
                            @Override
                            public void call() {
                                // Ends the pull-to-refresh or load-more indicator and clears
                                // isFirstLoad, so the empty-list fallback below can trigger only
                                // on the first list load.
                                stopLoading();
                                isFirstLoad = false;
                            }
                        })
                        .a(new Action1<List<TalkItem>>() {
                            @Override
                            public void call(List<TalkItem> talkItems) {
                                // A refresh replaces the adapter's list for the current direction;
                                // load-more appends to it.
                                if (isRefresh) {
                                    if (isHasSince) {
                                        // 正序刷新
                                        ((TalkAdapter) adapter).setAscendingItems(talkItems);
                                        // 首次加载
                                        if (isFirstLoad) {
                                            isFirstLoad = false;
                                            // When the very first ascending refresh returns null
                                            // or no items, this posts
                                            // TalkReplyEnabledEvent(false). The handler in
                                            // onCreate then sets hasOlderPages false and calls
                                            // refreshData, so the list reloads in descending
                                            // order.
                                            if (talkItems == null || talkItems.size() == 0) {
                                                // 无讨论数据
                                                EventBus.post(
                                                        new TalkReplyEnabledEvent(
                                                                (adapter).hashCode(),
                                                                false
                                                        )
                                                );
                                            }
                                        }
                                    } else {
                                        // 倒序刷新
                                        ((TalkAdapter) adapter).setDescendingItems(talkItems);
                                    }
                                } else {
                                    // An empty load-more page only shows a toast; the adapter
                                    // lists are left as they were.
                                    if (talkItems == null || talkItems.size() == 0) {
                                        // 无数据
                                        showToast("没有更多了");
                                    } else {
                                        if (isHasSince) {
                                            ((TalkAdapter) adapter).addAscendingItems(talkItems);
                                        } else {
                                            ((TalkAdapter) adapter).addDescendingItems(talkItems);
                                        }
                                    }
                                }

                                // noMore is set only for the ascending direction with an empty or
                                // null result. For example, an empty descending page still leaves
                                // noMore false, so load-more stays available.
                                if (isHasSince && (talkItems == null || talkItems.size() == 0)) {
                                    ((TalkAdapter) adapter).setNoMore(true);
                                } else {
                                    ((TalkAdapter) adapter).setNoMore(false);
                                }
                            }
                        }, new ErrorAction(getActivity())));
    }

    /**
     * Answer entry point, reached through TalkRefreshEvent. It requires a signed-in user;
     * checkLoggedIn is false for signed-out users, and then nothing else happens here.
     */
    private void showAnswerDialog() {
        if (AccountService.getInstance().checkLoggedIn()) {
            // Users whose current profile has an empty title get the OpenFantaDialog, which leads
            // to profile editing, instead of a question.
            if (!TextUtils.isEmpty(AccountService.getInstance().getCurrentUser().getTitle())) {
                addSubscription(
                        bindLifecycle(
                                TalkApi.getQuestionToAnswer( null, talkId )
                        )
                                .a(new Action1<TalkItem>() {
                                    @Override
                                    public void call(TalkItem talkItem) {
                                        if (talkItem != null) {
                                            // If the returned question already has an answer with
                                            // an id, that question's detail page opens. A null
                                            // talkItem does nothing.
                                            if (talkItem.getAnswer() != null && !TextUtils.isEmpty(talkItem.getAnswer().getId())) {
                                                // 跳转到问题详情页
                                                QuestionDetailFragment.newInstance(
                                                        talkItem.getQuestionId(),
                                                        null,
                                                        "讨论",
                                                        -1,
                                                        null,
                                                        null,
                                                        null)
                                                        .show();
                                            } else {
                                                // The text guide is shown only while this preference
                                                // is true, and it defaults to true. The answer
                                                // dialog then opens when the guide is dismissed, so
                                                // the guide always comes first.
                                                if (PreferenceStore.getInstance().getBoolean("show_answer_question_with_text_guide_dialog", true)) {
                                                    AnswerQuestionWithTextGuideDialog.newInstance()
                                                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                                @Override
                                                                public void onDismiss(DialogInterface dialogInterface) {
                                                                    AnswerQuestionWithVoiceOrTextDialog.newInstance(
                                                                            "talk_question",
                                                                            talkItem.getQuestionId())
                                                                            .show(getActivity().getSupportFragmentManager(), "AnswerQuestionWithVoiceOrTextDialog");
                                                                }
                                                            })
                                                            .show(getActivity().getSupportFragmentManager(), "AnswerQuestionWithTextGuideDialog");
                                                    // Written right after the guide is shown, not on
                                                    // dismiss, so the guide appears at most once even if
                                                    // it is closed abnormally.
                                                    PreferenceStore.getInstance().putBoolean("show_answer_question_with_text_guide_dialog", false);
                                                } else {
                                                    AnswerQuestionWithVoiceOrTextDialog.newInstance(
                                                            "talk_question",
                                                            talkItem.getQuestionId())
                                                            .show(getActivity().getSupportFragmentManager(), "AnswerQuestionWithVoiceOrTextDialog");
                                                }
                                            }
                                        }
                                    }
                                }, new ErrorAction(getActivity()))
                );
            } else {
                // Confirming dismisses this dialog before opening the profile editor.
                OpenFantaDialog.newInstance().setOnConfirmListener(
                        new BaseConfirmDialog.ConfirmCallback() {
                            @Override
                            public void onConfirm(DialogFragment fragment, Bundle callbackExtras) {
                                fragment.dismiss();
                                // 跳转到编辑资料页
                                EditInfoFragment.newInstance().show();
                            }
                        }
                ).show(getActivity().getSupportFragmentManager(), "OpenFantaDialog");
            }
        }
    }

    /**
     * 记录偷偷听访问数
     */
    private void loadAnswerVisit(final String answerId) {
        // Reports a listen at most once per answer id for the whole process; empty ids and ids
        // already in the shared set make no request.
        if (!TextUtils.isEmpty(answerId) && !visitedAnswerIds.contains(answerId)) {
            addSubscription(
                    bindLifecycle(
                            ApiService.getInstance().visitAnswer(answerId, "talk", null, null)
                    )
                            .a(new Action1<VisitResult>() {
                                @Override
                                public void call(VisitResult visitResult) {
                                    // The id is recorded only after success, so a failed request
                                    // is retried on the next play. The adapter is marked only if
                                    // it still exists.
                                    visitedAnswerIds.add(answerId);
                                    if (adapter != null) {
                                        ((TalkAdapter) adapter).markAnswerVisited(answerId);
                                    }
                                }
                            }, new ErrorAction(getActivity(), false, false) {
                                @Override
                                public void onApiError(int errorCode, ApiError apiError) {
                                    // A 400 error whose code is "answer_already_visited" also
                                    // records the id, so no further requests are made for it. The
                                    // base handler still runs with its flags off.
                                    if (errorCode == 400 && apiError != null && "answer_already_visited".equals(apiError.getCode())) {
                                        visitedAnswerIds.add(answerId);
                                    }
                                    super.onApiError(errorCode, apiError);
                                }
                            })
            );
        }
    }

    /**
     * 未登录时，存储 已听
     */
    private void postComment(final String talkId, String content) {
        // Comment body for signed-out users: the platform and this device's id, with the content
        // from the play event. The first argument is the answer id passed from the play handler.
        CommentBody params = new CommentBody();
        params.setPlatform("android");
        params.setDeviceId(DeviceInfo.getDeviceId());
        params.setContent(content);
        addSubscription(bindLifecycle(
                SuggestApiFactory.getInstance()
                        .withHeaders(ApiConfig.getAuthHeaders())
                        .create(CommentApi.class)
                        .postComment(talkId, params)
                        .b(Schedulers.c())
        )
                .a(new Action1<CommentResult>() {
                    @Override
                    public void call(CommentResult commentResult) {
                    }
                }, new ErrorAction(getActivity(), false, false)));
    }

    /**
     * 赞
     */
    private void supportTalk(final String answerId, final String talkId) {
        // Likes at most once per answer id per process, keyed in the static set by answer id.
        if (!TextUtils.isEmpty(answerId) && !supportedTalkIds.contains(answerId)) {
            SupportParams supportParams = new SupportParams();
            supportParams.setAction("support");
            addSubscription(bindLifecycle(
                    ApiClient
                            .getInstance()
                            .withHeaders(ApiConfig.getAuthHeaders())
                            .create(QuestionSupportApi.class)
                            .postSupport(null, answerId, supportParams)
                            .b(Schedulers.c())
            )
                    .a(new Action1<ActionResult>() {
                        @Override
                        public void call(ActionResult actionResult) {
                            // The shared set is keyed by answer id, while the adapter is told the
                            // talk id to mark. Both come from the same TalkEvent.
                            supportedTalkIds.add(answerId);
                            if (adapter != null) {
                                ((TalkAdapter) adapter).markTalkSupported(talkId);
                            }
                        }
                    }, new ErrorAction(getActivity())));
        }
    }

}
