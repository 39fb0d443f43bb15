/*
 * Shows one question's detail page: it reads the question id, album id and analytics values from
 * the arguments, then loads the page as a chain of network requests, each started from the
 * previous step's callback. The chain fetches the question, then (depending on its fields) its
 * tags, talk detail and talk summary, discussion answers, top-line supporters, album talks or free
 * answers, and finally the viewer's subscription status, pushing each result into the
 * QuestionDetailAdapter. Two flags are shared across the chain: loadDone decides whether onResume
 * schedules another load, and albumRequested lets later refreshes skip the album step. Event-bus
 * subscriptions made in onCreate handle the adapter's share, answer, append, free-answer and
 * recommend events by opening AnswerRecorder instances or posting to the server, and a successful
 * post refreshes the page.
 */
package com.veltadex.fanta.feature.questiondetail.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.apis.fanta.ApiClient;
import com.veltadex.apis.fanta.api.DiscussionApi;
import com.veltadex.apis.fanta.api.QuestionDetailApi;
import com.veltadex.apis.fanta.api.QuestionSupportApi;
import com.veltadex.apis.fanta.api.TagApi;
import com.veltadex.apis.fanta.api.TalkInfoApi;
import com.veltadex.apis.fanta.api.UserProfileApi;
import com.veltadex.apis.fanta.model.AccountInfo;
import com.veltadex.apis.fanta.model.AlbumTag;
import com.veltadex.apis.fanta.model.AnswerRequest;
import com.veltadex.apis.fanta.model.AnswerResult;
import com.veltadex.api.model6.ApiError;
import com.veltadex.apis.fanta.model.DiscussionAnswer;
import com.veltadex.apis.fanta.model.DiscussionAnswerRequest;
import com.veltadex.apis.fanta.model.InquiryResult;
import com.veltadex.apis.fanta.model.ReanswerRequest;
import com.veltadex.apis.fanta.model.ReanswerResult;
import com.veltadex.apis.fanta.model.Recommendation;
import com.veltadex.apis.fanta.model.RecommendationPage;
import com.veltadex.apis.fanta.model.ReplyTracker;
import com.veltadex.apis.fanta.model.SubscriptionStatus;
import com.veltadex.apis.fanta.model.Supporter;
import com.veltadex.apis.fanta.model.TalkInfo;
import com.veltadex.apis.fanta.model.TalkSummary;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.loader.AccountLoader;
import com.veltadex.fanta.common.utils.KeyboardUtils;
import com.veltadex.fanta.common.utils.question.TalkUtils;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;
import com.veltadex.fanta.core.Analytics;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.common.BackPressHandler;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.bus.EventBus;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.feature.questiondetail.adapter.QuestionDetailAdapter;
import com.veltadex.fanta.feature.questiondetail.dialog.FriendFreeShareDialog;
import com.veltadex.fanta.feature.questiondetail.event.AnswerFreeEvent;
import com.veltadex.fanta.feature.questiondetail.event.AnswerTalkEvent;
import com.veltadex.fanta.feature.questiondetail.event.AppendTalkEvent;
import com.veltadex.fanta.feature.questiondetail.event.RecommendEvent;
import com.veltadex.fanta.feature.questiondetail.event.ShareOwnQuestionEvent;
import com.veltadex.fanta.feature.questiondetail.event.ShareTalkEvent;
import com.veltadex.fanta.feature.questiondetail.helper.AlbumPresenter;
import com.veltadex.fanta.feature.questiondetail.helper.ListenPresenter;
import com.veltadex.fanta.feature.questiondetail.helper.ShareHelper;
import com.veltadex.fanta.feature.speech.presenter.SpeechPresenter;
import com.veltadex.fanta.feature.talk.network.TalkApi;
import com.veltadex.fanta.feature.talk.recorder.AnswerRecorder;
import com.veltadex.fanta.service.AccountService;

import java.lang.ref.SoftReference;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Description : 问题详情
 */
public final class QuestionDetailFragment extends SwipeRefreshListFragment implements BackPressHandler {

    /**
     * Bundle keys written by newInstance and read back in onCreate; the two keys must stay
     * identical for a value to survive the round trip.
     */
    private static final String ARG_QUESTION_ID = "arg_question_id";
    private static final String ARG_ALBUM_ID = "arg_album_id";
    private static final String ARG_ANALYSIS_FROM = "arg_analysis_from";
    private static final String ARG_ANALYSIS_INDEX = "arg_analysis_index";
    private static final String ARG_ANALYSIS_BUTTON = "arg_analysis_button";
    private static final String ARG_ANALYSIS_APP_REFERRER = "arg_analysis_app_referrer";
    private static final String ARG_ANALYSIS_FD_EVENT = "arg_analysis_fd_event";

    /**
     * The superclass obtains its list adapter here, and the fragment casts the shared adapter
     * field back to QuestionDetailAdapter throughout, so newAdapter must keep returning that type.
     */
    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter();
    }

    /**
     * Packs every argument into the Bundle so the values are restored with the fragment instead of
     * living only in constructor fields; index is stored with putInt, the rest as strings.
     */
    public static QuestionDetailFragment newInstance(String questionId, String albumId, String from, int index, String analysisButton, String analysisAppReferrer, String analysisFdEvent) {
        Bundle args = new Bundle();
        args.putString(ARG_QUESTION_ID, questionId);
        args.putString(ARG_ALBUM_ID, albumId);
        args.putString(ARG_ANALYSIS_FROM, from);
        args.putInt(ARG_ANALYSIS_INDEX, index);
        args.putString(ARG_ANALYSIS_BUTTON, analysisButton);
        args.putString(ARG_ANALYSIS_APP_REFERRER, analysisAppReferrer);
        args.putString(ARG_ANALYSIS_FD_EVENT, analysisFdEvent);
        QuestionDetailFragment fragment = new QuestionDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Argument values copied out in onCreate; analysisAppReferrer and analysisFdEvent only feed
     * the ApiConfig of the first question request.
     */
    private String questionId;
    private String albumId;
    private String analysisFrom;
    private int analysisIndex;
    private String analysisButton;
    private String analysisAppReferrer;
    private String analysisFdEvent;

    /**
     * True until the first successful question load, so the "点进问题页" event is tracked once per
     * fragment instance rather than on each refresh.
     */
    private boolean firstLoad;
    /**
     * Set true only when the chain reaches its end (listen status loaded or skipped, or nothing to
     * load) and false when a step fails; onResume schedules a reload while it is false.
     */
    private boolean loadDone;
    /**
     * Becomes true once album talks or free answers have completed, after which loadByAlbum goes
     * straight to the listen-status step on later refreshes.
     */
    private boolean albumRequested;
    /**
     * Top-line total parsed from the Total-Count response header; it is 0 when the header is
     * absent or not a number.
     */
    private int replyTotalCount;

    /**
     * Server time from the question response's Date header, handed to the adapter with the
     * question; null when the header is absent or unparseable.
     */
    private Date serverDate;

    /**
     * Recorders opened by share, answer and append events; onPause releases whichever of them
     * exist.
     */
    private AnswerRecorder shareTalkPresenter;
    private AnswerRecorder answerTalkPresenter;
    private AnswerRecorder appendTalkPresenter;

    private ImageView shareButton; // 分享按钮

    /**
     * Copies the arguments into fields, resets the load flags, creates the helper presenters and
     * subscribes to the adapter's events; subscriptions pass through bindToLifecycle and
     * addSubscription so they are tied to this fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            questionId = args.getString(ARG_QUESTION_ID);
            albumId = args.getString(ARG_ALBUM_ID);
            analysisFrom = args.getString(ARG_ANALYSIS_FROM);
            analysisIndex = args.getInt(ARG_ANALYSIS_INDEX);
            analysisButton = args.getString(ARG_ANALYSIS_BUTTON);
            analysisAppReferrer = args.getString(ARG_ANALYSIS_APP_REFERRER);
            analysisFdEvent = args.getString(ARG_ANALYSIS_FD_EVENT);
        } else {
            questionId = null;
            albumId = null;
            analysisFrom= null;
            analysisIndex = -1;
            analysisButton = null;
            analysisAppReferrer = null;
            analysisFdEvent = null;
        }

        // REFRESH mode together with loadDone false makes onResume run the first load.
        setLoadMode(LoadMode.REFRESH);
        firstLoad = true;
        loadDone = false;
        albumRequested = false;

        // Each helper gets a SoftReference to the fragment and no reference to the helper is kept
        // here.
        new SpeechPresenter(new SoftReference<>(this));
        new AlbumPresenter(new SoftReference<>(this));
        // Loaded account data replaces the adapter's question and answers, but only once the
        // adapter exists.
        new AccountLoader(new SoftReference<>(this), new AccountLoader.ListLoadCallback() {
            @Override
            public void onLoaded(AccountInfo question, List<DiscussionAnswer> answers) {
                if (adapter != null) {
                    ((QuestionDetailAdapter) adapter).setQuestion(question);
                    ((QuestionDetailAdapter) adapter).setAnswers(answers);
                }
            }
        });
        new ListenPresenter(new SoftReference<>(this));

        // Handles requests to share the user's own question by showing a confirm dialog.
        addSubscription(bindToLifecycle(EventBus.observe(ShareOwnQuestionEvent.class))
            .filter(new Func1<ShareOwnQuestionEvent, Boolean>() {
                @Override
                public Boolean call(ShareOwnQuestionEvent shareOwnQuestionEvent) {
                    // Events carry the hash code of the adapter that raised them, so a page reacts
                    // only to events from its own list even when several detail pages are alive.
                    return adapter != null && shareOwnQuestionEvent != null &&
                        shareOwnQuestionEvent.getSourceId() == ((QuestionDetailAdapter) adapter).hashCode();
                }
            })
            .subscribe(new Action1<ShareOwnQuestionEvent>() {
                @Override
                public void call(ShareOwnQuestionEvent event) {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        try {
                            // show throws IllegalStateException when the fragment manager can no
                            // longer commit, for example after the activity has saved its state;
                            // the catch leaves the dialog unshown instead of crashing.
                            FriendFreeShareDialog
                                .newInstance()
                                .setConfirmCallback(new BaseConfirmDialog.ConfirmCallback() {
                                    @Override
                                    public void onConfirm(DialogFragment dialog, Bundle data) {
                                        dialog.dismiss();
                                        // Confirming reuses the toolbar share button's click
                                        // handler, so sharing happens only when updateShareButton
                                        // has made that button visible.
                                        if (shareButton != null && shareButton.getVisibility() == View.VISIBLE) {
                                            shareButton.performClick();
                                        }
                                    }
                                })
                                .show(activity.getSupportFragmentManager(), "ShareOwnQuestionDialog");
                        } catch (IllegalStateException e) {
                        }
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                }
            }));

        // Opens a share-talk recorder; its submit posts a paid answer to the event's question
        // through answer().
        addSubscription(bindToLifecycle(EventBus.observe(ShareTalkEvent.class))
            .filter(new Func1<ShareTalkEvent, Boolean>() {
                @Override
                public Boolean call(ShareTalkEvent event) {
                    return event != null && adapter != null && event.getSourceId() == ((QuestionDetailAdapter) adapter).hashCode();
                }
            })
            .subscribe(new Action1<ShareTalkEvent>() {
                @Override
                public void call(final ShareTalkEvent event) {
                    // The recorder is built only for the first such event; later events reuse it
                    // with the first event's album, talk and price.
                    if (shareTalkPresenter == null) {
                        shareTalkPresenter = new AnswerRecorder(QuestionDetailFragment.this, event.getAlbumId(), event.getQuestionId(),
                            event.getTalkId(), event.getTalkTitle(), event.getShareUrl(), event.getDuration(), event.getPrice());
                        shareTalkPresenter.setRecordCallback(new AnswerRecorder.RecordCallback() {
                            @Override
                            public Observable<Boolean> submit(int price, String content, String audioUrl) {
                                return answer(event.getQuestionId(), price, content, audioUrl);
                            }
                        });
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                }
            }));

        // Opens a recorder for answering a talk, created once like the share recorder; its submit
        // goes through reanswer().
        addSubscription(bindToLifecycle(EventBus.observe(AnswerTalkEvent.class))
            .filter(new Func1<AnswerTalkEvent, Boolean>() {
                @Override
                public Boolean call(AnswerTalkEvent event) {
                    return event != null && adapter != null && event.getSourceId() == ((QuestionDetailAdapter) adapter).hashCode();
                }
            })
            .subscribe(new Action1<AnswerTalkEvent>() {
                @Override
                public void call(final AnswerTalkEvent event) {
                    if (answerTalkPresenter == null) {
                        answerTalkPresenter = new AnswerRecorder(QuestionDetailFragment.this, 2, event.getAlbumId(), event.getQuestionId(), event.getTalkId(), event.getTalkTitle(), event.getShareUrl(), event.getDuration());
                        answerTalkPresenter.setRecordCallback(new AnswerRecorder.RecordCallback() {
                            @Override
                            public Observable<Boolean> submit(int price, String content, String audioUrl) {
                                return reanswer(event.getAlbumId(), price, content, audioUrl);
                            }
                        });
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                }
            }));

        // Opens a recorder for appending to an answer; unlike the two above, it is rebuilt on
        // every event, and onPause releases only the latest one.
        addSubscription(bindToLifecycle(EventBus.observe(AppendTalkEvent.class))
            .filter(new Func1<AppendTalkEvent, Boolean>() {
                @Override
                public Boolean call(AppendTalkEvent appendTalkEvent) {
                    return ((QuestionDetailAdapter) adapter).hashCode() == appendTalkEvent.getSourceId();
                }
            })
            .subscribe(new Action1<AppendTalkEvent>() {
                @Override
                public void call(final AppendTalkEvent event) {
                    // The submit callback ignores the event's question id: append() posts to the
                    // question id the adapter currently holds.
                    appendTalkPresenter = new AnswerRecorder(QuestionDetailFragment.this, event.getAlbumId(), event.getTalkTitle(), event.getTalkId(), event.getShareUrl(), event.getQuestionId());
                    appendTalkPresenter.setRecordCallback(new AnswerRecorder.RecordCallback() {
                        @Override
                        public Observable<Boolean> submit(int price, String content, String audioUrl) {
                            return append(price, content, audioUrl);
                        }
                    });
                }
            }, new ErrorAction(getContext()))
        );

        // Posts a free answer built from the event's reply tracker.
        addSubscription(bindToLifecycle(EventBus.observe(AnswerFreeEvent.class))
            .filter(new Func1<AnswerFreeEvent, Boolean>() {
                @Override
                public Boolean call(AnswerFreeEvent event) {
                    return event != null && adapter != null && event.getSourceId() == ((QuestionDetailAdapter) adapter).hashCode();
                }
            })
            .subscribe(new Action1<AnswerFreeEvent>() {
                @Override
                public void call(AnswerFreeEvent event) {
                    // Only events raised by this page's adapter get here, so the free answer goes
                    // to this page's question.
                    answerFree(event.getReplyTracker());
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                }
            }));

        // Adds a recommendation for the event's album to this page's question; this subscription
        // applies no source filter, so it reacts to every RecommendEvent posted while the fragment
        // is alive.
        addSubscription(bindToLifecycle(EventBus.observe(RecommendEvent.class))
            .subscribe(new Action1<RecommendEvent>() {
                @Override
                public void call(RecommendEvent event) {
                    recommendTalk(questionId, event.getAlbumId());
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                }
            })
        );

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_question_detail;
    }

    /**
     * Sets up the toolbar: the back arrow goes through handleBack so it behaves like the system
     * back key.
     */
    @Override
    protected void initViews() {
        super.initViews();
        ((TextView) findView(R.id.toolbar_title)).setText("问题详情");
        findView(R.id.toolbar_nav_back).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int id, View v) {
                handleBack();
            }
        });

        // Starts hidden; INVISIBLE keeps the button's layout space so the toolbar does not shift
        // when a shareable question loads.
        shareButton = (ImageView) findView(R.id.share_btn);
        shareButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the share button only for a question whose status is "succeed" and whose isShareable
     * is non-null and true; a null question or any other case hides it.
     */
    private void updateShareButton(final AccountInfo question) {
        if (shareButton != null) {
            if (question != null &&
                "succeed".equals(question.getStatus()) &&
                question.isShareable() != null && question.isShareable()) {
                shareButton.setVisibility(View.VISIBLE);
                shareButton.setOnClickListener(new SafeClickListener() {
                    @Override
                    protected void onSafeClick(int id, View v) {
                        // Elapsed time comes from the adapter, measured for its album id;
                        // showReanswer also needs it to be at most 6 * 60 * 60 * 1000 = 21,600,000
                        // ms, so at 5 hours it can be true and at 7 hours it is false.
                        long elapsed = ((QuestionDetailAdapter) adapter).getElapsedMillis(((QuestionDetailAdapter) adapter).getAlbumId(), question);
                        // Besides the time limit, reanswering needs canReAnswer plus one of: no
                        // owner, an owner without id, or an unanswered question; answered
                        // questions with an owner id never get the reanswer option.
                        boolean showReanswer = ((QuestionDetailAdapter) adapter).canReAnswer(question) && (question.getOwner() == null || question.getOwner().getId() == null || !question.isAnswered()) && elapsed <= 6 * 60 * 60 * 1000;
                        // Voting is offered only when the question allows neither appending nor
                        // reanswering.
                        boolean showVote = !((QuestionDetailAdapter) adapter).canAppend(question) && !((QuestionDetailAdapter) adapter).canReAnswer(question);
                        // A click still does nothing unless the account service allows sharing,
                        // even though the button is visible.
                        if (AccountService.getInstance().canShare()) {
                            ShareHelper.share(getActivity(), question, showReanswer, showVote);
                        }
                    }
                });
            } else {
                shareButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Reads the analysis fields, so the values the adapter receives are the ones set in onCreate
     * at the time this runs.
     */
    protected QuestionDetailAdapter newAdapter() {
        return new QuestionDetailAdapter(getActivity(), analysisFrom, analysisIndex, analysisButton);
    }

    /**
     * On each resume until a load has fully finished, a 500 ms timer on the main thread calls
     * refreshData, so a failed load is retried when the user comes back to the page.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 延迟加载
        if (!loadDone) {
            addSubscription(bindToLifecycle(Observable.timer(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()))
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        refreshData();
                    }
                }));
        }
    }

    /**
     * Hides the keyboard and releases any recorder created by the event handlers, so recording
     * stops when the page is no longer in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        KeyboardUtils.hide(getActivity());
        if (shareTalkPresenter != null) {
            shareTalkPresenter.release();
        }
        if (answerTalkPresenter != null) {
            answerTalkPresenter.release();
        }
        if (appendTalkPresenter != null) {
            appendTalkPresenter.release();
        }
    }

    /**
     * Entry point of each refresh; with no question id the load counts as done and the spinner
     * stops, so onResume does not keep retrying.
     */
    @Override
    protected void loadData() {
        if (questionId == null) {
            loadDone = true;
            stopLoading();
        } else {
            loadQuestion(questionId);
        }
    }

    /**
     * First step of the load chain: fetches the question with the referrer and event values from
     * the arguments, then hands the result to the adapter and the share button.
     */
    private void loadQuestion(String questionId) {
        addSubscription(bindToLifecycle(ApiClient.getInstance().withConfig(ApiConfig.create(analysisAppReferrer, analysisFdEvent)).create(QuestionDetailApi.class).getQuestion(null, questionId, null, null)
            .subscribeOn(Schedulers.io()))
            .flatMap(new Func1<Response<AccountInfo>, Observable<AccountInfo>>() {
                @Override
                public Observable<AccountInfo> call(Response<AccountInfo> response) {
                    if (response.isSuccessful()) {
                        try {
                            // OkHttp's Headers.getDate returns null for a missing or unparseable
                            // header; the catch also turns any exception into null, so the adapter
                            // may receive a null server date.
                            serverDate = response.headers().getDate("Date");
                        } catch (Exception e) {
                            serverDate = null;
                        }
                        return Observable.just(response.body());
                    } else {
                        // Non-2xx responses become HttpException, which ErrorAction turns into
                        // onApiError with the status code.
                        return Observable.error(new HttpException(response));
                    }
                }
            })
            .doOnNext(new Action1<AccountInfo>() {
                @Override
                public void call(final AccountInfo question) {
                    if (question != null) {
                        loadAlbumInfo(question);
                    } else {
                        loadDone = true;
                        stopLoading();
                    }
                }
            })
            .doOnError(new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    loadDone = false;
                    stopLoading();
                }
            })
            .subscribe(new Action1<AccountInfo>() {
                @Override
                public void call(AccountInfo question) {
                    ((QuestionDetailAdapter) adapter).setLoading(false);
                    ((QuestionDetailAdapter) adapter).setQuestion(question);
                    ((QuestionDetailAdapter) adapter).setServerDate(serverDate);
                    updateShareButton(question);
                    // Tracking here reads the question back from the adapter, so it must come
                    // after setQuestion.
                    if (firstLoad) {
                        firstLoad = false;
                        trackEvent("点进问题页", null);
                    }
                }
            }, new ErrorAction(getActivity()) {
                @Override
                public void onApiError(int code, ApiError apiError) {
                    // A 404 whose API code is "question_not_found" clears the adapter's question
                    // and leaves it in its loading state, and hides the share button instead of
                    // showing the generic error; other errors go to the default handling.
                    if (code == 404 && apiError != null && "question_not_found".equals(apiError.getCode())) {
                        ((QuestionDetailAdapter) adapter).setLoading(true);
                        ((QuestionDetailAdapter) adapter).setQuestion((AccountInfo) null);
                        ((QuestionDetailAdapter) adapter).setServerDate(serverDate);
                        updateShareButton((AccountInfo) null);
                    } else {
                        super.onApiError(code, apiError);
                    }
                }
            }));
    }

    /**
     * Only questions with a positive talk count fetch their tags; a null or zero count goes
     * straight on to dispatchByType.
     */
    private void loadAlbumInfo(@NonNull final AccountInfo question) {
        if (question.getTalkCount() == null || question.getTalkCount() <= 0) {
            dispatchByType(question);
            return;
        }
        addSubscription(bindToLifecycle(ApiClient.getInstance().withConfig(ApiConfig.create()).create(TagApi.class)
            .getTags(question.getId(), "question", null, null, null, null)
            .subscribeOn(Schedulers.io()))
            .doOnCompleted(new Action0() {
                @Override
                public void call() {
                    dispatchByType(question);
                }
            })
            .doOnError(new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    loadDone = false;
                    stopLoading();
                }
            })
            .subscribe(new Action1<List<AlbumTag>>() {
                @Override
                public void call(List<AlbumTag> tags) {
                    ((QuestionDetailAdapter) adapter).setTags(tags);
                }
            }, new ErrorAction(getActivity())));
    }

    /**
     * Type "talk" takes the detour through talk detail and talk summary before replies; every
     * other type goes to replies directly.
     */
    private void dispatchByType(@NonNull AccountInfo question) {
        if ("talk".equals(question.getType())) {
            loadTalkDetail(question);
        } else {
            loadReplies(question);
        }
    }

    /**
     * Stores the talk info in the adapter, then continues with the talk summary looked up by the
     * question's source.
     */
    private void loadTalkDetail(@NonNull final AccountInfo question) {
        addSubscription(bindToLifecycle(ApiClient.getInstance().withConfig(ApiConfig.create()).create(TalkInfoApi.class)
            .getTalk(question.getId())
            .subscribeOn(Schedulers.io()))
            .doOnCompleted(new Action0() {
                @Override
                public void call() {
                    loadTalkExtra(question);
                }
            })
            .doOnError(new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    loadDone = false;
                    stopLoading();
                }
            })
            .subscribe(new Action1<TalkInfo>() {
                @Override
                public void call(TalkInfo talkInfo) {
                    ((QuestionDetailAdapter) adapter).setTalkInfo(talkInfo);
                }
            }, new ErrorAction(getActivity())));
    }

    /**
     * The summary is fetched by the question's source value, not its id; on completion the chain
     * moves on to replies.
     */
    private void loadTalkExtra(@NonNull final AccountInfo question) {
        addSubscription(bindToLifecycle(ApiClient.getInstance().withConfig(ApiConfig.create()).create(TalkInfoApi.class)
            .getTalkByAnswer(question.getSource())
            .subscribeOn(Schedulers.io()))
            .doOnCompleted(new Action0() {
                @Override
                public void call() {
                    loadReplies(question);
                }
            })
            .doOnError(new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    loadDone = false;
                    stopLoading();
                }
            })
            .subscribe(new Action1<TalkSummary>() {
                @Override
                public void call(TalkSummary talkSummary) {
                    ((QuestionDetailAdapter) adapter).setTalkSummary(talkSummary);
                }
            }, new ErrorAction(getActivity())));
    }

    /**
     * Skips fetching discussion answers when the status is not "succeed", or when the question can
     * neither be appended nor reanswered and does not have free answers enabled with more than one
     * answer. Example: a "succeed" question that allows neither, with allowFree true and
     * answerCount 3, fetches answers; with answerCount 1 it skips to loadFreeAnswers.
     */
    private void loadReplies(@NonNull final AccountInfo question) {
        if (!"succeed".equals(question.getStatus())
            || (!((QuestionDetailAdapter) adapter).canAppend(question) && !((QuestionDetailAdapter) adapter).canReAnswer(question)
            && ((question.isAllowFree() == null || !question.isAllowFree()) || question.getAnswerCount() == null || question.getAnswerCount() <= 1))) {
            loadFreeAnswers(question);
            return;
        }
        // Passes 0 and 20 as the paging arguments; this class requests no further page.
        addSubscription(bindToLifecycle(ApiClient.getInstance().withConfig(ApiConfig.create()).create(DiscussionApi.class)
            .getAnswers(null, question.getId(), null, null, 0, 20, null, null)
            .subscribeOn(Schedulers.io()))
            .doOnCompleted(new Action0() {
                @Override
                public void call() {
                    loadFreeAnswers(question);
                }
            })
            .doOnError(new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    loadDone = false;
                    stopLoading();
                }
            })
            .subscribe(new Action1<List<DiscussionAnswer>>() {
                @Override
                public void call(List<DiscussionAnswer> answers) {
                    ((QuestionDetailAdapter) adapter).setAnswers(answers);
                }
            }, new ErrorAction(getActivity())));
    }

    /**
     * Top-line supporters are fetched only for a "succeed" question of type "top_line"; all others
     * go straight on to the album step.
     */
    private void loadFreeAnswers(@NonNull final AccountInfo question) {
        if (!"succeed".equals(question.getStatus()) || !"top_line".equals(question.getType())) {
            loadByAlbum(question, albumId);
            return;
        }
        addSubscription(bindToLifecycle(ApiClient.getInstance().withConfig(ApiConfig.create()).create(QuestionDetailApi.class)
            .getTopLines(question.getId())
            .subscribeOn(Schedulers.io()))
            .flatMap(new Func1<Response<List<Supporter>>, Observable<List<Supporter>>>() {
                @Override
                public Observable<List<Supporter>> call(Response<List<Supporter>> response) {
                    if (response.isSuccessful()) {
                        try {
                            // Integer.parseInt throws for a missing (null) or non-numeric header,
                            // and the catch turns that into 0; a header of "37" gives a total of
                            // 37 even if fewer supporters are in the body.
                            replyTotalCount = Integer.parseInt(response.headers().get("Total-Count"));
                        } catch (Exception e) {
                            replyTotalCount = 0;
                        }
                        return Observable.just(response.body());
                    } else {
                        return Observable.error(new HttpException(response));
                    }
                }
            })
            .doOnCompleted(new Action0() {
                @Override
                public void call() {
                    loadByAlbum(question, albumId);
                }
            })
            .doOnError(new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    loadDone = false;
                    stopLoading();
                }
            })
            .subscribe(new Action1<List<Supporter>>() {
                @Override
                public void call(List<Supporter> supporters) {
                    ((QuestionDetailAdapter) adapter).setTopLines(supporters, replyTotalCount);
                }
            }, new ErrorAction(getActivity())));
    }

    /**
     * First load: album talks when an album id was given, otherwise free answers; once either has
     * completed, refreshes jump straight to listen status.
     */
    private void loadByAlbum(@NonNull final AccountInfo question, String albumId) {
        if (albumRequested) {
            loadListenStatus();
        } else if (!TextUtils.isEmpty(albumId)) {
            loadAlbumTalks(question, albumId);
        } else {
            loadTalkTopics(question);
        }
    }

    /**
     * Loads the album's talks for this question; on completion it marks the album step done and
     * moves on to listen status.
     */
    private void loadAlbumTalks(@NonNull final AccountInfo question, final String albumId) {
        addSubscription(bindToLifecycle(ApiClient.getInstance().withConfig(ApiConfig.create()).create(QuestionDetailApi.class)
            .getAlbumTalks(question.getId(), albumId, "album")
            .subscribeOn(Schedulers.io()))
            .doOnCompleted(new Action0() {
                @Override
                public void call() {
                    albumRequested = true;
                    loadListenStatus();
                }
            })
            .subscribe(new Action1<RecommendationPage>() {
                @Override
                public void call(RecommendationPage recommendations) {
                    ((QuestionDetailAdapter) adapter).setTalkContent(recommendations, null, albumId);
                }
            }, new ErrorAction(getActivity()) {
                @Override
                public void onApiError(int code, ApiError apiError) {
                    // A 404 means the album has nothing for this question, so the page falls back
                    // to free answers and the chain continues from there; other failures end the
                    // load as unfinished.
                    if (code == 404) {
                        loadTalkTopics(question);
                    } else {
                        super.onApiError(code, apiError);
                        loadDone = false;
                        stopLoading();
                    }
                }
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    loadDone = false;
                    stopLoading();
                }
            }));
    }

    /**
     * Loads free answers for the question; the album step counts as done once this completes.
     */
    private void loadTalkTopics(@NonNull final AccountInfo question) {
        String questionId = question.getId();
        Integer respondentId = null;
        String source = null;
        // Respondent and source are sent only when TalkUtils reports the question open and at
        // least one offer exists; otherwise both stay null.
        if (TalkUtils.isOpen(question.isAnswered(), question.getFeeType()) && question.getOfferCount() != null && question.getOfferCount() > 0) {
            respondentId = question.getRespondentId();
            source = question.getSource();
        }

        addSubscription(bindToLifecycle(ApiClient.getInstance().withConfig(ApiConfig.create()).create(QuestionDetailApi.class)
            .getFreeAnswers(questionId, respondentId, source)
            .subscribeOn(Schedulers.io()))
            .doOnCompleted(new Action0() {
                @Override
                public void call() {
                    albumRequested = true;
                    loadListenStatus();
                }
            })
            .doOnError(new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    loadDone = false;
                    stopLoading();
                }
            })
            .subscribe(new Action1<Recommendation>() {
                @Override
                public void call(Recommendation recommendation) {
                    ((QuestionDetailAdapter) adapter).setTalkContent(null, recommendation, null);
                }
            }, new ErrorAction(getActivity())));
    }

    /**
     * Last step of the chain: logged-in users fetch their subscription status, and the adapter
     * marks content listenable only when its value is non-null and true.
     */
    private void loadListenStatus() {
        if (AccountService.getInstance().isLoggedIn()) {
            addSubscription(bindToLifecycle(ApiClient.getInstance().withConfig(ApiConfig.create()).create(UserProfileApi.class)
                .getSubscriptionStatus(null)
                .subscribeOn(Schedulers.io()))
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        loadDone = true;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loadDone = false;
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new Action1<SubscriptionStatus>() {
                    @Override
                    public void call(SubscriptionStatus status) {
                        ((QuestionDetailAdapter) adapter).setListenable(status != null && status.getValue() != null && status.getValue());
                    }
                }, new ErrorAction(getActivity())));
        } else {
            ((QuestionDetailAdapter) adapter).setListenable(false);
            // Logged-out users cannot listen, so the chain finishes immediately without a request.
            loadDone = true;
            stopLoading();
        }
    }

    /**
     * Builds the answer request with the offer price, text and audio key; the returned Observable
     * makes no request until subscribed, which happens through the recorder's submit callback.
     */
    private Observable<Boolean> answer(String questionId, int price, String content, String audioUrl) {
        // 提交回答
        AnswerRequest answerRequest = new AnswerRequest();
        answerRequest.setOffer(price);
        answerRequest.setContent(content);
        answerRequest.setAudioKey(audioUrl);
        return ApiClient.getInstance().withConfig(ApiConfig.create()).create(QuestionSupportApi.class)
            .answer(null, questionId, answerRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(new Func1<AnswerResult, Boolean>() {
                @Override
                public Boolean call(AnswerResult answerResult) {
                    return true;
                }
            })
            .doOnCompleted(new Action0() {
                @Override
                public void call() {
                    showToast("回答成功！");
                    refreshData();
                }
            });
    }

    /**
     * Unlike the other posts, it subscribes itself; on success it shows a toast, hides the
     * keyboard and reloads the page so the new answer appears.
     */
    private void answerFree(ReplyTracker replyTracker) {
        ApiClient.getInstance().withConfig(ApiConfig.create()).create(QuestionSupportApi.class)
                .answerFree(null, questionId, replyTracker)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AnswerResult>() {
                    @Override
                    public void call(AnswerResult answerResult) {
                        showToast("回答成功！");
                        KeyboardUtils.hide(getActivity());
                        refreshData();
                    }
                }, new ErrorAction(getActivity()));
    }

    /**
     * Same shape as answer(): sends the reanswer request for the given answer id and refreshes
     * when it completes.
     */
    private Observable<Boolean> reanswer(String answerId, int price, String content, String audioUrl) {
        ReanswerRequest reanswerRequest = new ReanswerRequest();
        reanswerRequest.setOffer(price);
        reanswerRequest.setContent(content);
        reanswerRequest.setAudioKey(audioUrl);
        return ApiClient.getInstance().withConfig(ApiConfig.create()).create(QuestionSupportApi.class)
            .reanswer(null, answerId, reanswerRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(new Func1<ReanswerResult, Boolean>() {
                @Override
                public Boolean call(ReanswerResult reanswerResult) {
                    return true;
                }
            })
            .doOnCompleted(new Action0() {
                @Override
                public void call() {
                    showToast("重答成功！");
                    refreshData();
                }
            });
    }

    /**
     * Posts the append under the question id held by the adapter, so it only works after the
     * question has loaded.
     */
    private Observable<Boolean> append(int price, String content, String audioUrl) {
        DiscussionAnswerRequest discussionAnswerRequest = new DiscussionAnswerRequest();
        discussionAnswerRequest.setOffer(price);
        discussionAnswerRequest.setContent(content);
        discussionAnswerRequest.setAudioKey(audioUrl);
        return ApiClient.getInstance().withConfig(ApiConfig.create()).create(DiscussionApi.class)
            .appendAnswer(null, ((QuestionDetailAdapter) adapter).getQuestionId(), discussionAnswerRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(new Func1<InquiryResult, Boolean>() {
                @Override
                public Boolean call(InquiryResult inquiryResult) {
                    return true;
                }
            })
            .doOnCompleted(new Action0() {
                @Override
                public void call() {
                    showToast("回答追问成功！");
                    ((QuestionDetailAdapter) adapter).onAppended();
                    refreshData();
                }
            });
    }

    /**
     * A failed request shows the retry dialog via doOnError and is also reported by ErrorAction.
     */
    private void recommendTalk(String questionId, String albumId) {
        TalkApi.recommend(questionId, null, albumId)
            .doOnError(new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    TalkQuestionDetailFragment.showSimpleDialog(getActivity(), "哎呀，失败，再荐 >o<").show();
                }
            })
            .subscribe(new Action1<TalkInfo>() {
                @Override
                public void call(TalkInfo talkInfo) {
                    // A response whose talk has no id counts as a failure and gets the same dialog
                    // as an error.
                    if (talkInfo.getId() != null) {
                        showToast("推荐语添加成功");
                        KeyboardUtils.hide(getActivity());
                        refreshData();
                    } else {
                        TalkQuestionDetailFragment.showSimpleDialog(getActivity(), "哎呀，失败，再荐 >o<").show();
                    }
                }
            }, new ErrorAction(getActivity()));
    }

    /**
     * 上报问题页的统计事件，"偷偷听成功" 与 "赞赏成功" 额外带上 offer
     */
    public void trackEvent(String name, String offer) {
        // Does nothing until the adapter holds a question, so events fired before the first load
        // are dropped.
        AccountInfo question = ((QuestionDetailAdapter) adapter).getQuestion();
        if (question != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("type", TalkUtils.getTypeLabel(question.getType(), question.isAnswered(), question.getFeeType()));
            map.put("from", analysisFrom);
            map.put("page", "问题页");
            map.put("index", String.valueOf(analysisIndex));
            map.put("button", analysisButton);
            map.put("question_id", question.getId());
            map.put("respondent_id", String.valueOf(question.getRespondentId()));
            // This event always reports an offer of "100" and ignores the offer argument; the
            // visitor id is added only for a logged-in user whose user object is present.
            if ("偷偷听成功".equals(name)) {
                map.put("offer", "100");
                if (AccountService.getInstance().isLoggedIn() && AccountService.getInstance().getUser() != null) {
                    map.put("visitor_id", String.valueOf(AccountService.getInstance().getUser().getId()));
                }
            } else if ("赞赏成功".equals(name)) {
                map.put("offer", offer);
            }
            Analytics.getInstance().track(name, map);
        }
    }

    /**
     * Coming from the question-asking page, the back action goes back two steps, skipping that
     * page; otherwise it finishes this one. It always returns true, so the host never applies its
     * own back handling.
     */
    @Override
    public boolean handleBack() {
        if ("提问页".equals(analysisFrom)) {
            navigateBack(2);
        } else {
            finishPage();
        }
        return true;
    }

    /**
     * Page-view parameters; view_content is the question title once loaded and an empty string
     * before that, while view_content_id comes from the argument and may be null.
     */
    @Override
    public Map<String, Object> getAnalysisParams() {
        Map<String, Object> result = new HashMap<>();
        result.put("page_target", "详情页");
        result.put("scene", "找专家");
        result.put("view_scene", "问专家问题");
        result.put("view_content", ((QuestionDetailAdapter) adapter).getQuestion() != null ? ((QuestionDetailAdapter) adapter).getQuestion().getTitle() : "");
        result.put("view_content_id", questionId);
        result.put("from", analysisFrom);
        return result;
    }
}
