/*
 * Loads one question's detail page through a chain of network requests and hands each result to a
 * QuestionDetailAdapter, while bus events tagged with this page's identity hash set up voice
 * recorders and start answer, re-answer, follow-up, text-answer and recommendation-tag requests.
 * onResume and onFragmentShow call refresh unless loadBlocked is set, and onRefreshStart starts
 * the chain at loadQuestion. Each stage starts the next only from doOnCompleted, so a failed
 * request ends the chain, clears loadBlocked and stops loading. A full pass runs question, images,
 * talk data, discussions, rewarders, album or random recommendation, and finally subscribe status,
 * which sets loadBlocked. The fields loadBlocked, joinedAlbum, serverDate and totalCount are
 * shared across these stages and carry over between refreshes.
 */
package com.veltadex.fanta.feature.questiondetail.view.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.header.HeaderRetrofitClient;
import com.veltadex.api.model6.Account;
import com.veltadex.api.model6.ApiError;
import com.veltadex.api.model6.AudioPurchaseInfo;
import com.veltadex.api.model6.Column;
import com.veltadex.api.model6.ListeningOrder;
import com.veltadex.api.model6.ListeningSummary;
import com.veltadex.api.model6.MediaUpload;
import com.veltadex.api.model6.MediaUpload2;
import com.veltadex.api.model6.MessageItem;
import com.veltadex.api.model6.QuestionDetail;
import com.veltadex.api.model6.RecommendationItem;
import com.veltadex.api.model6.SubscribeStatus;
import com.veltadex.api.model6.TextContent;
import com.veltadex.api.model6.UploadBody;
import com.veltadex.api.model6.UrlResult;
import com.veltadex.api.model6.VoiceAnswer2;
import com.veltadex.api.model6.VoiceAnswerSummary;
import com.veltadex.api.service5.AnswerService;
import com.veltadex.api.service5.DiscussionService;
import com.veltadex.api.service5.ImageService;
import com.veltadex.api.service5.QuestionService;
import com.veltadex.api.service5.SelfService;
import com.veltadex.api.service5.TalkService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.helper.ListenToQuestionHelper;
import com.veltadex.fanta.common.model.extract.FreeStatusChecker;
import com.veltadex.fanta.common.util.KeyboardUtils;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialogFragment;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.Cancelable;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.format.number.SensorsBundles;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.request.RequestHeaders;
import com.veltadex.fanta.feature.analytics.event.AnswerEvents;
import com.veltadex.fanta.feature.questiondetail.model.AnswerCountdownEvent;
import com.veltadex.fanta.feature.questiondetail.model.AnswerViewSet;
import com.veltadex.fanta.feature.questiondetail.model.DetailState;
import com.veltadex.fanta.feature.questiondetail.model.IdHolder;
import com.veltadex.fanta.feature.questiondetail.model.RecordViewSet;
import com.veltadex.fanta.feature.questiondetail.model.TextPairHolder;
import com.veltadex.fanta.feature.questiondetail.presenter.QuestionActionPresenter;
import com.veltadex.fanta.feature.questiondetail.presenter.QuestionRewardPresenter;
import com.veltadex.fanta.feature.questiondetail.view.adapter.QuestionDetailAdapter;
import com.veltadex.fanta.feature.questiondetail.view.dialogfragment.FriendFreeShareDialogFragment;
import com.veltadex.fanta.feature.speech.helper.SpeechRefreshSubscriber;
import com.veltadex.fanta.feature.talk.api.TalkApi;
import com.veltadex.fanta.feature.talk.controller.helper.AnswerQuestionWithVoiceHelper;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.HttpException;
import retrofit2.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * @desc 问题详情
 */
public final class QuestionDetailFragment extends FDSwipeRefreshListFragment implements Cancelable {

    /**
     * Read from the arguments in onRestoreState. When it is null, onRefreshStart sends no request.
     * It is also the question a text answer is posted to, the key that TextPairHolder events must
     * match, and the id reported by three of the tracking methods.
     */
    private String questionId;
    /**
     * When non-empty, dispatchAlbumLoad requests the next question of this album. When empty, it
     * falls back to the random-question request.
     */
    private String albumId;
    /**
     * Handed to the adapter. The value "提问页" also makes onBackPressed pop two back-stack entries
     * instead of one.
     */
    private String analysisFrom;
    /**
     * Set to -1 when the fragment was created without arguments.
     */
    private int analysisIndex;
    private String analysisButton;
    /**
     * This value and analysisFdEvent become request headers, but only for the question detail call
     * in loadQuestion.
     */
    private String analysisAppReferrer;
    private String analysisFdEvent;

    /**
     * When true, onResume and onFragmentShow do not start a refresh. It is set when there is no
     * question id, when the body is null, or when the last stage (subscribe status) finishes or is
     * skipped for a logged-out user. Any stage error clears it, so the next resume or show
     * retries. Direct refresh calls after posting answers bypass it.
     */
    private boolean loadBlocked;
    /**
     * One recorder each for answering, re-answering and follow-ups. Each is built from a bus event
     * in initData and released when the page is hidden or paused.
     */
    private AnswerQuestionWithVoiceHelper answerHelper;
    private AnswerQuestionWithVoiceHelper reAnswerHelper;
    private AnswerQuestionWithVoiceHelper followUpHelper;
    /**
     * Starts invisible in initView and is set invisible again after every load. The share dialog's
     * positive action clicks it only while it is visible.
     */
    private ImageView shareView;

    /**
     * Set in onRestoreState and cleared when the first question result reaches the subscriber in
     * loadQuestion.
     */
    private boolean firstLoad;
    /**
     * Set once an album or random recommendation completes. Later passes then skip those requests
     * and reload only the subscribe status, until onRestoreState clears it.
     */
    private boolean joinedAlbum;
    /**
     * Taken from the Date header of the last successful detail response, or null when the header
     * can't be parsed. The not-found branch passes on whatever value is still held.
     */
    private Date serverDate;
    /**
     * Parsed from the Total-Count header of the rewarders response and passed to the adapter with
     * that list. A missing or non-numeric header gives 0.
     */
    private int totalCount;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The list adapter is always a QuestionDetailAdapter, which every cast on adapter in this
        // class relies on.
        return newAdapter();
    }

    public static QuestionDetailFragment newInstance(
            String questionId,
            String albumId,
            String analysisFdEventFrom,
            Integer nextToIndex,
            String analysisFrom,
            int analysisIndex,
            String analysisButton,
            String analysisAppReferrer,
            String analysisFdEvent) {
        // The analytics bundle from SensorsBundles is the base, and the page's own keys are added
        // to it. These keys must match the ones onRestoreState reads back.
        Bundle args = SensorsBundles.build(analysisFdEventFrom, nextToIndex);
        args.putString("question-id", questionId);
        args.putString("album-id", albumId);
        args.putString("analysis-from", analysisFrom);
        args.putInt("analysis-index", analysisIndex);
        args.putString("analysis-button", analysisButton);
        args.putString("analysis-app-referrer", analysisAppReferrer);
        args.putString("analysis-fd-event", analysisFdEvent);
        QuestionDetailFragment fragment = new QuestionDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_question_detail;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // Arguments are read again on every restore, so questionId and the analysis values always
        // come from the arguments, not from saved state.
        Bundle args = getArguments();
        if (args != null) {
            questionId = args.getString("question-id");
            albumId = args.getString("album-id");
            analysisFrom = args.getString("analysis-from");
            analysisIndex = args.getInt("analysis-index");
            analysisButton = args.getString("analysis-button");
            analysisAppReferrer = args.getString("analysis-app-referrer");
            analysisFdEvent = args.getString("analysis-fd-event");
        } else {
            questionId = null;
            albumId = null;
            analysisFrom = null;
            analysisIndex = -1;
            analysisButton = null;
            analysisAppReferrer = null;
            analysisFdEvent = null;
        }
        // The per-page flags are reset here. A restored page therefore loads again from the
        // question, including the album or random recommendation step.
        setLoadMode("refresh");
        firstLoad = true;
        loadBlocked = false;
        joinedAlbum = false;
        // The tracker is given a category, reset and started before the question id is set. This
        // happens on each restore, so tracking for this page starts fresh every time.
        tracker.setCategory("找专家", "问题页");
        tracker.reset();
        tracker.begin();
        tracker.setQuestionId(questionId);
    }

    @Override
    protected void initData() {
        super.initData();
        // Each of these helpers is handed this fragment when built; no reference to them is kept
        // here.
        new SpeechRefreshSubscriber(this);
        new QuestionActionPresenter(this);
        new ListenToQuestionHelper(this, new ListenToQuestionHelper.QuestionLoadListener() {
            @Override
            public void onQuestionLoaded(QuestionDetail questionDetail, List<AudioPurchaseInfo> discussions) {
                // Questions and discussions reported by the listening helper replace what the
                // adapter holds, but only when the adapter exists.
                if (adapter != null) {
                    ((QuestionDetailAdapter) adapter).setQuestion(questionDetail);
                    ((QuestionDetailAdapter) adapter).setDiscussions(discussions);
                }
            }
        });
        new QuestionRewardPresenter(this);
        // Each bus subscription keeps only events whose id equals this fragment's identity hash.
        // Several question pages can be alive at once, and each reacts only to its own views.
        addSubscription(bindLifecycle(RxBus.toObservable(IdHolder.class))
                .filter(new Func1<IdHolder, Boolean>() {
                    @Override
                    public Boolean call(IdHolder holder) {
                        return holder != null && holder.getId() == getIdentityHash();
                    }
                })
                .subscribe(new Action1<IdHolder>() {
                    @Override
                    public void call(IdHolder holder) {
                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            // DialogFragment.show commits a fragment transaction. That throws
                            // IllegalStateException after the activity has saved its state, and
                            // the catch drops the dialog in that case.
                            try {
                                FriendFreeShareDialogFragment.newInstance().setPositiveListener(new BaseConfirmDialogFragment.ActionListener() {
                                    @Override
                                    public void onAction(DialogFragment dialog, Bundle result) {
                                        dialog.dismiss();
                                        // The dialog's confirm button reuses the share button's
                                        // own click handling, but only while that button is
                                        // visible.
                                        if (shareView != null && shareView.getVisibility() == View.VISIBLE) {
                                            shareView.performClick();
                                        }
                                    }
                                }).show(activity.getSupportFragmentManager(), "ShareOwnQuestionDialog");
                            } catch (IllegalStateException e) {
                                /* @see DialogFragment#show */
                            }
                        }
                    }
                }, new IgnoreThrowableAction())
        );
        // A countdown event carries the views and values of the answer panel. It is used to build
        // the answering recorder.
        addSubscription(bindLifecycle(RxBus.toObservable(AnswerCountdownEvent.class))
                .filter(new Func1<AnswerCountdownEvent, Boolean>() {
                    @Override
                    public Boolean call(AnswerCountdownEvent event) {
                        return event != null && event.getPageId() == getIdentityHash();
                    }
                })
                .subscribe(new Action1<AnswerCountdownEvent>() {
                    @Override
                    public void call(final AnswerCountdownEvent event) {
                        // The recorder is built only for the first matching event. Later events
                        // leave it unchanged, so the uploader keeps the offer, question id and
                        // free flag of that first event.
                        if (answerHelper == null) {
                            answerHelper = new AnswerQuestionWithVoiceHelper(
                                    QuestionDetailFragment.this,
                                    event.getAnswerType(),
                                    event.getQuestionId(),
                                    event.getRecordButton(),
                                    event.getTimeView(),
                                    event.getStatusView(),
                                    event.getCountView(),
                                    event.getActionView()
                            );
                            // When a recording is uploaded, the offer, question id and free flag
                            // come from the event, and the answer id and media id come from the
                            // recorder.
                            answerHelper.setUploader(new AnswerQuestionWithVoiceHelper.Uploader() {
                                @Override
                                public Observable<Boolean> upload(int duration, String answerId, String mediaId) {
                                    return submitAnswer(event.getOffer(), event.getQuestionId(), duration, event.isFree(), answerId, mediaId);
                                }
                            });
                        }
                    }
                }, new IgnoreThrowableAction())
        );
        addSubscription(bindLifecycle(RxBus.toObservable(AnswerViewSet.class))
                .filter(new Func1<AnswerViewSet, Boolean>() {
                    @Override
                    public Boolean call(AnswerViewSet viewSet) {
                        return viewSet != null && viewSet.getId() == getIdentityHash();
                    }
                })
                .subscribe(new Action1<AnswerViewSet>() {
                    @Override
                    public void call(final AnswerViewSet viewSet) {
                        // Like the answering recorder, the re-answer recorder is created only once
                        // per fragment instance.
                        if (reAnswerHelper == null) {
                            // The answer type is fixed at 2 here. The view set's title is passed
                            // where the countdown path passes a question id, and it becomes the
                            // answer id in resubmitAnswer.
                            reAnswerHelper = new AnswerQuestionWithVoiceHelper(
                                    QuestionDetailFragment.this,
                                    2,
                                    viewSet.getTitle(),
                                    viewSet.getRecordButton(),
                                    viewSet.getTimeView(),
                                    viewSet.getStatusView(),
                                    viewSet.getCountView(),
                                    viewSet.getActionView()
                            );
                            // The recorder's second upload value is passed on as the style id.
                            reAnswerHelper.setUploader(new AnswerQuestionWithVoiceHelper.Uploader() {
                                @Override
                                public Observable<Boolean> upload(int duration, String styleId, String mediaId) {
                                    return resubmitAnswer(viewSet.getTitle(), duration, styleId, mediaId);
                                }
                            });
                        }
                    }
                }, new IgnoreThrowableAction())
        );
        addSubscription(
                bindLifecycle(RxBus.toObservable(RecordViewSet.class))
                        .filter(new Func1<RecordViewSet, Boolean>() {
                            @Override
                            public Boolean call(RecordViewSet recordSet) {
                                return recordSet.getId() == getIdentityHash();
                            }
                        })
                        .subscribe(new Action1<RecordViewSet>() {
                            @Override
                            public void call(final RecordViewSet recordSet) {
                                // Unlike the other two recorders, this one is rebuilt on every
                                // matching RecordViewSet event, and each new one replaces the
                                // field.
                                followUpHelper = new AnswerQuestionWithVoiceHelper(
                                        QuestionDetailFragment.this,
                                        recordSet.getTitle(),
                                        recordSet.getRecordButton(),
                                        recordSet.getNameView(),
                                        recordSet.getTipView(),
                                        recordSet.getDateView());
                                // The recorder's second and third values become the follow-up's
                                // title and media id.
                                followUpHelper.setUploader(new AnswerQuestionWithVoiceHelper.Uploader() {
                                    @Override
                                    public Observable<Boolean> upload(int duration, String title, String discussionId) {
                                        return submitFollowUp(duration, title, discussionId);
                                    }
                                });
                            }
                        }, new IgnoreThrowableAction())
        );
        // A DetailState is taken only from this page's answer panel, and a TextPairHolder only
        // for this page's question, so other live instances of this fragment ignore them.
        addSubscription(bindLifecycle(RxBus.toObservable(DetailState.class))
                .filter(new Func1<DetailState, Boolean>() {
                    @Override
                    public Boolean call(DetailState state) {
                        return state.getPageId() == getIdentityHash();
                    }
                })
                .subscribe(new Action1<DetailState>() {
                    @Override
                    public void call(final DetailState state) {
                        // The text content, count and enabled flag of the state become the answer
                        // body, the tracked number and the tracked free flag.
                        saveTalkAnswer(state.getState(), state.getCount(), state.isEnabled());
                    }
                }, new IgnoreThrowableAction())
        );
        addSubscription(bindLifecycle(RxBus.toObservable(TextPairHolder.class))
                .filter(new Func1<TextPairHolder, Boolean>() {
                    @Override
                    public Boolean call(TextPairHolder textPair) {
                        // TextPairHolder events are matched on their subtitle equal to questionId.
                        // TextUtils.equals treats two nulls as equal, so a null subtitle matches
                        // while questionId is null.
                        return TextUtils.equals(textPair.getSubtitle(), questionId);
                    }
                })
                .subscribe(new Action1<TextPairHolder>() {
                    @Override
                    public void call(TextPairHolder textPair) {
                        addRecommendTag(questionId, textPair.getTitle());
                    }
                }, new IgnoreThrowableAction())
        );
    }

    protected QuestionDetailAdapter newAdapter() {
        // The adapter gets the same identity hash that the bus filters in initData compare with,
        // along with the analysis values used for its own tracking.
        return new QuestionDetailAdapter(
                getActivity(),
                analysisFrom,
                analysisIndex,
                analysisButton,
                getIdentityHash()
        );
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle("问题详情");
        // The back arrow goes through onBackPressed, so it pops the same number of entries as the
        // system back key.
        findView(R.id.image_view_back).setOnClickListener(new GKOnClickListener() {
                                                              @Override
                                                              protected void onClicked(int id, View view) {
                                                                  onBackPressed();
                                                              }
                                                          }
        );
        // The share button starts invisible, and the loading code in this class only ever sets it
        // invisible again.
        shareView = (ImageView) findView(R.id.image_view_share);
        shareView.setVisibility(View.INVISIBLE);
    }

    private void hideShareButton(QuestionDetail questionDetail) {
        // This runs after each question load and after a not-found reply. The null check covers
        // calls made before initView has found the view.
        if (shareView != null) {
            shareView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh goes through a zero-delay timer rather than a direct call, so it runs after
        // onResume has returned. It only happens while the fragment is visible and loading has not
        // been blocked.
        if (isVisible() && !loadBlocked) {
            addSubscription(
                    bindLifecycle(Observable.timer(0L, TimeUnit.MILLISECONDS))
                            .subscribe(new Action1<Long>() {
                                @Override
                                public void call(Long aLong) {
                                    refresh();
                                }
                            }, new IgnoreThrowableAction())
            );
        }
    }

    @Override
    protected void onFragmentShow() {
        super.onFragmentShow();
        // Unlike onResume, this does not check isVisible, because the page is just being shown.
        if (!loadBlocked) {
            addSubscription(
                    bindLifecycle(Observable.timer(0L, TimeUnit.MILLISECONDS))
                            .subscribe(new Action1<Long>() {
                                @Override
                                public void call(Long aLong) {
                                    refresh();
                                }
                            }, new IgnoreThrowableAction())
            );
        }
    }

    @Override
    protected void onFragmentHide() {
        super.onFragmentHide();
        // Each recorder that exists is released when the page is hidden. A recorder that was never
        // built is skipped.
        if (answerHelper != null) {
            answerHelper.release();
        }
        if (reAnswerHelper != null) {
            reAnswerHelper.release();
        }
        if (followUpHelper != null) {
            followUpHelper.release();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Recorders are released on pause only while the fragment is visible. While hidden,
        // onFragmentHide has already released them.
        if (isVisible()) {
            if (answerHelper != null) {
                answerHelper.release();
            }
            if (reAnswerHelper != null) {
                reAnswerHelper.release();
            }
            if (followUpHelper != null) {
                followUpHelper.release();
            }
        }
    }

    @Override
    protected void onRefreshStart() {
        // Without a question id no request can be made, so loading stops and later resumes are
        // blocked until the arguments are restored.
        if (questionId == null) {
            loadBlocked = true;
            stopLoading();
        } else {
            loadQuestion(questionId);
        }
    }

    /* Question Loading */

    private void loadQuestion(String questionId) {
        // The headers carry the referrer and event values from the arguments. Only this request is
        // built with them; every later stage uses createService without extra headers.
        addSubscription(
                bindLifecycle(
                        HeaderRetrofitClient
                                .getInstance()
                                .withHeaders(RequestHeaders.headers(analysisAppReferrer, analysisFdEvent))
                                .create(QuestionService.class)
                                .getQuestionDetail(null, questionId, null, null)
                                .subscribeOn(Schedulers.io())
                )
                        .flatMap(new Func1<Response<QuestionDetail>, Observable<QuestionDetail>>() {
                            @Override
                            public Observable<QuestionDetail> call(Response<QuestionDetail> response) {
                                // An unsuccessful response becomes an HttpException error. It
                                // reaches doOnError and then ToastHttpErrorHandler, which gives
                                // the 404 check below its code and body.
                                if (response.isSuccessful()) {
                                    try {
                                        // The server's Date header is parsed into serverDate. A
                                        // missing or malformed header leaves it null instead of
                                        // failing the load.
                                        serverDate = response.headers().getDate("Date");
                                    } catch (Exception ignore) {
                                        serverDate = null;
                                    }
                                    return Observable.just(response.body());
                                } else {
                                    return Observable.error(new HttpException(response));
                                }
                            }
                        })
                        .doOnNext(new Action1<QuestionDetail>() {
                            @Override
                            public void call(final QuestionDetail question) {
                                // doOnNext runs before the subscriber below. The next stage is
                                // therefore started before the adapter is given this question.
                                if (question != null) {
                                    loadAlbumThenShow(question);
                                } else {
                                    // A successful response with no body blocks further automatic
                                    // reloads and stops the spinner. The subscriber still clears
                                    // the adapter's question.
                                    loadBlocked = true;
                                    stopLoading();
                                }
                            }
                        })
                        .doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // On any error the flag is cleared, so resuming or showing the
                                // page again retries from the start.
                                loadBlocked = false;
                                stopLoading();
                            }
                        })
                        .subscribe(new Action1<QuestionDetail>() {
                            @Override
                            public void call(QuestionDetail question) {
                                // A delivered result always clears the not-found state before the
                                // question and server date are stored.
                                if (adapter != null) {
                                    ((QuestionDetailAdapter) adapter).setNotFound(false);
                                    ((QuestionDetailAdapter) adapter).setQuestion(question);
                                    ((QuestionDetailAdapter) adapter).setDate(serverDate);
                                }
                                if (question != null) {
                                    tracker.setQuestionContent(question.getContent());
                                } else {
                                    tracker.setQuestionContent(null);
                                }
                                hideShareButton(question);
                                if (firstLoad) {
                                    firstLoad = false;
                                }
                            }
                        }, new ToastHttpErrorHandler(this) {
                            @Override
                            public void onHttpError(int code, ApiError error) {
                                // Only a 404 whose error code is "question_not_found" switches the
                                // adapter to its not-found view. Every other error goes to the
                                // default toast handling of the base handler.
                                if (code == 404 &&
                                        error != null &&
                                        "question_not_found".equals(error.getError())) {
                                    if (adapter != null) {
                                        ((QuestionDetailAdapter) adapter).setNotFound(true);
                                        ((QuestionDetailAdapter) adapter).setQuestion(null);
                                        ((QuestionDetailAdapter) adapter).setDate(serverDate);
                                    }
                                    hideShareButton(null);
                                } else {
                                    super.onHttpError(code, error);
                                }
                            }
                        })
        );
    }

    private void loadAlbumThenShow(@NonNull final QuestionDetail question) {
        // Images are listed only when the count is present and positive. For example, a count of 3
        // lists them and then dispatches, while 0 or null dispatches at once.
        if (question.getImagesCount() != null && question.getImagesCount() > 0) {
            addSubscription(bindLifecycle(HeaderRetrofitClient.getInstance().createService(ImageService.class)
                    .listImages(question.getId(), "question", null, null, null, null).subscribeOn(Schedulers.io()))
                    .doOnCompleted(new Action0() {
                        @Override
                        public void call() {
                            // The next stage starts only after the image list completes, so the
                            // adapter already holds the images when it begins.
                            dispatchByType(question);
                        }
                    }).doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            loadBlocked = false;
                            stopLoading();
                        }
                    }).subscribe(new Action1<List<UrlResult>>() {
                        @Override
                        public void call(List<UrlResult> data) {
                            // The image URLs go to the adapter as source topics.
                            if (adapter != null) ((QuestionDetailAdapter) adapter).setSourceTopics(data);
                        }
                    }, new ToastHttpErrorHandler(this))
            );
        } else {
            dispatchByType(question);
        }
    }

    private void dispatchByType(@NonNull QuestionDetail question) {
        // Talk questions first load their talk record and the talk column by library id, and then
        // continue to loadAnswers. Every other type goes straight to loadAnswers.
        if ("talk".equals(question.getType())) {
            loadTalk(question);
        } else {
            loadAnswers(question);
        }
    }

    private void loadTalk(@NonNull final QuestionDetail question) {
        addSubscription(
                bindLifecycle(
                        HeaderRetrofitClient
                                .getInstance()
                                .createService(TalkService.class)
                                .getTalkQuestion(question.getId())
                                .subscribeOn(Schedulers.io())
                )
                        .doOnCompleted(new Action0() {
                            @Override
                            public void call() {
                                // Chained from completion, the column is requested only after the
                                // talk question has been stored in the adapter.
                                loadTalkDetail(question);
                            }
                        })
                        .doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                loadBlocked = false;
                                stopLoading();
                            }
                        })
                        .subscribe(new Action1<RecommendationItem>() {
                            @Override
                            public void call(RecommendationItem recommendationItem) {
                                if (adapter != null) ((QuestionDetailAdapter) adapter).setTalkInfo(recommendationItem);
                            }
                        }, new ToastHttpErrorHandler(this))
        );
    }

    private void loadTalkDetail(@NonNull final QuestionDetail question) {
        addSubscription(
                bindLifecycle(
                        HeaderRetrofitClient
                                .getInstance()
                                .createService(TalkService.class)
                                .getTalk(question.getLibraryId())
                                .subscribeOn(Schedulers.io())
                )
                        .doOnCompleted(new Action0() {
                            @Override
                            public void call() {
                                // Talk questions rejoin the common path here, after the column
                                // description has been set.
                                loadAnswers(question);
                            }
                        })
                        .doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                loadBlocked = false;
                                stopLoading();
                            }
                        })
                        .subscribe(new Action1<Column>() {
                            @Override
                            public void call(Column column) {
                                if (adapter != null) ((QuestionDetailAdapter) adapter).setTalkDescription(column);
                            }
                        }, new ToastHttpErrorHandler(this))
        );
    }

    private void loadAnswers(@NonNull final QuestionDetail question) {
        // Discussions are fetched only for a question with status "succeed" where the viewer is
        // its owner, its respondent, or it has more than one discussion. For example, a viewer who
        // is neither, looking at a question with one discussion, skips the request.
        if ("succeed".equals(question.getStatus())
                && (((QuestionDetailAdapter) adapter).isQuestionOwner(question)
                || ((QuestionDetailAdapter) adapter).isRespondent(question)
                || (question.getHasDiscussions() != null && question.getHasDiscussions() && question.getDiscussionsCount() != null && question.getDiscussionsCount() > 1)
        )) {
            addSubscription(
                    bindLifecycle(
                            HeaderRetrofitClient
                                    .getInstance()
                                    .createService(DiscussionService.class)
                                    .listQuestionDiscussions(null, question.getId(), null, null, 0, 20, null, null)
                                    .subscribeOn(Schedulers.io())
                    )
                            .doOnCompleted(new Action0() {
                                @Override
                                public void call() {
                                    // Rewarders are checked whether or not discussions were
                                    // fetched, but only after the discussion request completes.
                                    loadTopLineAnswers(question);
                                }
                            })
                            .doOnError(new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // As in every stage, an error stops the chain here and clears
                                    // loadBlocked so a later resume can retry.
                                    loadBlocked = false;
                                    stopLoading();
                                }
                            })
                            .subscribe(new Action1<List<AudioPurchaseInfo>>() {
                                @Override
                                public void call(List<AudioPurchaseInfo> discussions) {
                                    if (adapter != null) ((QuestionDetailAdapter) adapter).setDiscussions(discussions);
                                }
                            }, new ToastHttpErrorHandler(this))
            );
        } else {
            loadTopLineAnswers(question);
        }
    }

    private void loadTopLineAnswers(@NonNull final QuestionDetail question) {
        // Rewarders are fetched only for a question with status "succeed" and type "top_line".
        // Every other question goes directly to the album step.
        if ("succeed".equals(question.getStatus())
                && "top_line".equals(question.getType())) {
            addSubscription(
                    bindLifecycle(
                            HeaderRetrofitClient.getInstance()
                                    .createService(QuestionService.class)
                                    .listRewarders(question.getId())
                                    .subscribeOn(Schedulers.io())
                    )
                            .flatMap(new Func1<Response<List<Account>>, Observable<List<Account>>>() {
                                @Override
                                public Observable<List<Account>> call(Response<List<Account>> response) {
                                    if (response.isSuccessful()) {
                                        try {
                                            // The total comes from a response header rather than
                                            // from the list, so it can be larger than the page
                                            // returned. For example, "Total-Count: 57" gives 57
                                            // even for a short list.
                                            String str = response.headers().get("Total-Count");
                                            totalCount = Integer.parseInt(str);
                                        } catch (Exception ignored) {
                                            // Integer.parseInt throws on a null or non-numeric
                                            // header, and the catch turns both cases into 0.
                                            totalCount = 0;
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
                                    // The captured albumId field is passed on, so the album step
                                    // uses the album from the fragment's arguments.
                                    dispatchAlbumLoad(question, albumId);
                                }
                            })
                            .doOnError(new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    loadBlocked = false;
                                    stopLoading();
                                }
                            })
                            .subscribe(new Action1<List<Account>>() {
                                @Override
                                public void call(List<Account> rewarders) {
                                    if (adapter != null) ((QuestionDetailAdapter) adapter).setRewarders(rewarders, totalCount);
                                }
                            }, new ToastHttpErrorHandler(this))
            );
        } else {
            dispatchAlbumLoad(question, albumId);
        }
    }

    private void dispatchAlbumLoad(@NonNull QuestionDetail question, String albumId) {
        // Three cases: a page whose recommendation is already loaded only refreshes its subscribe
        // status, a page opened from an album asks for the album's next question, and any other
        // page requests a random one.
        if (joinedAlbum) {
            // recommendation already loaded, only the subscribe status is refreshed
            loadSubscribeStatus();
        } else if (!TextUtils.isEmpty(albumId)) {
            addToAlbum(question, albumId);
        } else {
            purchaseQuestion(question);
        }
    }

    private void addToAlbum(@NonNull final QuestionDetail question, final String albumId) {
        // The request names the album with the kind "album". Its reply is shown as the
        // recommendation for this album.
        addSubscription(
                bindLifecycle(
                        HeaderRetrofitClient
                                .getInstance()
                                .createService(QuestionService.class)
                                .getNextQuestion(question.getId(), albumId, "album")
                                .subscribeOn(Schedulers.io())
                )
                        .doOnCompleted(new Action0() {
                            @Override
                            public void call() {
                                // Only a completed album request marks the recommendation as
                                // loaded. A 404 reply instead falls through to purchaseQuestion,
                                // which sets the flag itself.
                                joinedAlbum = true;
                                loadSubscribeStatus();
                            }
                        })
                        .subscribe(new Action1<ListeningSummary>() {
                            @Override
                            public void call(ListeningSummary listeningSummary) {
                                if (adapter != null)
                                    ((QuestionDetailAdapter) adapter).setRecommendation(listeningSummary, null, albumId);
                            }
                        }, new ToastHttpErrorHandler(this) {
                            @Override
                            public void onHttpError(int code, ApiError error) {
                                // A 404 here is treated as the album having nothing for this
                                // question, and the random recommendation is requested instead.
                                // Loading continues, so the spinner is not stopped.
                                if (code == 404) {
                                    purchaseQuestion(question);
                                } else {
                                    super.onHttpError(code, error);
                                    loadBlocked = false;
                                    stopLoading();
                                }
                            }

                            @Override
                            public void onOtherError(Throwable throwable) {
                                super.onOtherError(throwable);
                                loadBlocked = false;
                                stopLoading();
                            }
                        })
        );
    }

    private void purchaseQuestion(@NonNull QuestionDetail question) {
        Integer quickQuestionId = null;
        String libraryId = null;
        // The respondent id and library id are sent only for a limited free question with time
        // left. For example, 120 remaining seconds sends both, while 0 or null sends nulls.
        if (FreeStatusChecker.isFreeLimited(question.getIsFree(), question.getFreeType())
                && question.getRemainingSeconds() != null && question.getRemainingSeconds() > 0) {
            quickQuestionId = question.getRespondentId();
            libraryId = question.getLibraryId();
        }
        addSubscription(
                bindLifecycle(
                        HeaderRetrofitClient
                                .getInstance()
                                .createService(QuestionService.class)
                                .getRandomQuestion(question.getId(), quickQuestionId, libraryId)
                                .subscribeOn(Schedulers.io())
                )
                        .doOnCompleted(new Action0() {
                            @Override
                            public void call() {
                                // As in addToAlbum, the flag is set on completion, so later
                                // refreshes go straight to the subscribe status.
                                joinedAlbum = true;
                                loadSubscribeStatus();
                            }
                        })
                        .doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                loadBlocked = false;
                                stopLoading();
                            }
                        })
                        .subscribe(new Action1<ListeningOrder>() {
                            @Override
                            public void call(ListeningOrder order) {
                                if (adapter != null) ((QuestionDetailAdapter) adapter).setRecommendation(null, order, null);
                            }
                        }, new ToastHttpErrorHandler(this))
        );
    }

    private void loadSubscribeStatus() {
        // Subscribe status is requested only for a logged-in account. Otherwise the adapter is
        // told the user is not subscribed and the chain ends at once.
        if (AccountManager.getInstance().isLoggedIn()) {
            addSubscription(
                    bindLifecycle(
                            HeaderRetrofitClient
                                    .getInstance()
                                    .createService(SelfService.class)
                                    .getSubscribeStatus(null)
                                    .subscribeOn(Schedulers.io())
                    )
                            .doOnCompleted(new Action0() {
                                @Override
                                public void call() {
                                    // This is the last stage. Completing it blocks automatic
                                    // reloads, while an error clears the block so a resume
                                    // retries.
                                    loadBlocked = true;
                                }
                            })
                            .doOnError(new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    loadBlocked = false;
                                }
                            })
                            .doOnTerminate(new Action0() {
                                @Override
                                public void call() {
                                    // doOnTerminate stops the spinner after both completion and
                                    // error, so neither path needs its own stopLoading call.
                                    stopLoading();
                                }
                            })
                            .subscribe(new Action1<SubscribeStatus>() {
                                @Override
                                public void call(SubscribeStatus status) {
                                    // Only a non-null status with a true flag counts as
                                    // subscribed. A null status or null flag shows as not
                                    // subscribed.
                                    if (adapter != null)
                                        ((QuestionDetailAdapter) adapter).setSubscribed(status != null && status.getIsSubscribe() != null && status.getIsSubscribe());
                                }
                            }, new ToastHttpErrorHandler(this))
            );
        } else {
            if (adapter != null) ((QuestionDetailAdapter) adapter).setSubscribed(false);
            loadBlocked = true;
            stopLoading();
        }
    }

    private void saveTalkAnswer(final TextContent content, final int numberInChapter, final boolean isFree) {
        // The text answer is posted for this page's questionId, not for an id carried by the
        // event.
        addSubscription(bindLifecycle(HeaderRetrofitClient.getInstance()
                .createService(AnswerService.class)
                .postTxtAnswer(null, questionId, content)
                .doOnNext(new Action1<VoiceAnswer2>() {
                    @Override
                    public void call(VoiceAnswer2 answer) {
                        if (answer != null) {
                            // Tracking happens in doOnNext, before the toast, and only for a
                            // non-null reply.
                            trackTalkAnswer(content, numberInChapter, isFree);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()))
                .subscribe(new Action1<VoiceAnswer2>() {
                    @Override
                    public void call(VoiceAnswer2 answer) {
                        showShortToast("回答成功！");
                        KeyboardUtils.hideKeyboardFromWindow(getActivity());
                        // This refresh is called directly, so it reloads the page even when
                        // loadBlocked is set.
                        refresh();
                    }
                }, new ToastHttpErrorHandler(QuestionDetailFragment.this)));
    }

    private Observable<Boolean> submitAnswer(final int numberInChapter, final String styleId, final int duration, final boolean isFree, final String answerId, final String mediaId) {
        // The upload body carries the recording's duration, the answer id and the media id from
        // the recorder. The request is sent to the question named by styleId, which the countdown
        // path fills with the event's question id.
        MediaUpload2 upload = new MediaUpload2();
        upload.setDuration(duration);
        upload.setAnswerId(answerId);
        upload.setMediaId(mediaId);
        // The returned Observable is not subscribed here; with Retrofit's Rx calls nothing is sent
        // until the recorder's caller subscribes.
        return HeaderRetrofitClient.getInstance()
                .createService(AnswerService.class)
                .updateQuestion(null, styleId, upload)
                .doOnNext(new Action1<VoiceAnswer2>() {
                    @Override
                    public void call(VoiceAnswer2 voiceAnswer2) {
                        if (voiceAnswer2 != null) {
                            trackAnswer(numberInChapter, styleId, duration, isFree);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<VoiceAnswer2, Boolean>() {
                    // Every reply becomes true, so the uploader only sees success. Failures arrive
                    // as errors.
                    @Override
                    public Boolean call(VoiceAnswer2 answer) {
                        return true;
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        // The toast and refresh run on completion, after the mapped value has been
                        // delivered to the subscriber.
                        showShortToast("回答成功！");
                        refresh();
                    }
                });
    }

    /**
     * answerId here is the view set's title. On a non-null reply the duration is tracked through
     * trackResubmittedAnswer, and the toast and refresh wait for completion.
     */
    private Observable<Boolean> resubmitAnswer(final String answerId, final int duration, final String styleId, final String mediaId) {
        // Unlike submitAnswer, this body carries the style id rather than an answer id, and it is
        // sent to the answer named by answerId.
        MediaUpload upload = new MediaUpload();
        upload.setDuration(duration);
        upload.setStyleId(styleId);
        upload.setMediaId(mediaId);
        return HeaderRetrofitClient.getInstance()
                .createService(AnswerService.class)
                .updateSelfAnswer(null, answerId, upload)
                .doOnNext(new Action1<VoiceAnswerSummary>() {
                    @Override
                    public void call(VoiceAnswerSummary summary) {
                        if (summary != null) {
                            /******************** Sensor Analysis ********************/
                            trackResubmittedAnswer(duration);
                            /********************* Sensor Analysis *********************/
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<VoiceAnswerSummary, Boolean>() {
                    // As in submitAnswer, every reply becomes true, and failures pass through as
                    // errors.
                    @Override
                    public Boolean call(VoiceAnswerSummary summary) {
                        return true;
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        showShortToast("重答成功！");
                        refresh();
                    }
                });
    }

    private Observable<Boolean> submitFollowUp(final int duration, final String title, final String mediaId) {
        // The body carries the duration, the title and the recorder's third value as the media id.
        UploadBody body = new UploadBody();
        body.setDuration(duration);
        body.setTitle(title);
        body.setMediaId(mediaId);
        // The follow-up is attached to the adapter's first discussion, whose id is read when this
        // method runs.
        return HeaderRetrofitClient
                .getInstance()
                .createService(DiscussionService.class)
                .updateDiscussion(null, ((QuestionDetailAdapter) adapter).getFirstDiscussionId(), body)
                .doOnNext(new Action1<MessageItem>() {
                    @Override
                    public void call(MessageItem messageItem) {
                        if (messageItem != null) {
                            trackFollowUpAnswer(duration);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<MessageItem, Boolean>() {
                    @Override
                    public Boolean call(MessageItem messageItem) {
                        return true;
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        showShortToast("回答追问成功！");
                        // All discussions are expanded before the refresh, so the new follow-up
                        // can be seen.
                        if (adapter != null) ((QuestionDetailAdapter) adapter).showAllDiscussions();
                        refresh();
                    }
                });
    }

    @Override
    public boolean onBackPressed() {
        // Pages opened from the ask page pop two entries, so back skips that page as well.
        // Returning true tells the caller that back was handled.
        if ("提问页".equals(analysisFrom)) {
            popBackStack(2);
        } else {
            popBackStack(1);
        }
        return true;
    }

    /******************** Sensor Analysis ********************/
    private void trackAnswer(int number, String answerId, int duration, boolean isFree) {
        // The duration is reported as text with an "s" suffix. For example, 45 becomes "45s".
        AnswerEvents.trackAnswer("提问", number, answerId, duration + "s", false, isFree);
    }

    private void trackTalkAnswer(TextContent textContent, int number, boolean isFree) {
        // For text answers, the content text is reported in the place of the duration.
        AnswerEvents.trackAnswer("提问", number, questionId, textContent.getContent(), false, isFree);
    }

    private void trackResubmittedAnswer(int duration) {
        // The reported number comes from the adapter's question offer, and the free flag is always
        // false here.
        AnswerEvents.trackAnswer("提问", getQuestionOffer(), questionId, duration + "s", false, false);
    }

    /**
     * Same as trackResubmittedAnswer, but with true as the fifth value.
     */
    private void trackFollowUpAnswer(int duration) {
        AnswerEvents.trackAnswer("提问", getQuestionOffer(), questionId, duration + "s", true, false);
    }

    private int getQuestionOffer() {
        try {
            // Any exception while reading the offer, such as a null question or a null Integer
            // being unboxed, gives 0.
            return ((QuestionDetailAdapter) adapter).getQuestion().getOffer();
        } catch (Exception e) {
            return 0;
        }
    }

    public static Dialog createSimpleDialog(Activity act, String msg) {
        // Dialog
        LayoutInflater inflater = act.getLayoutInflater();
        // The dialog_simple layout is inflated with no parent, and its text view is filled with
        // the message.
        View dialog_simple = inflater.inflate(R.layout.dialog_simple, null);
        TextView text_view = (TextView) dialog_simple.findViewById(R.id.dialog_simple_text);
        text_view.setText(msg);
        Dialog dialog = new AlertDialog.Builder(act).create();
        dialog.setCanceledOnTouchOutside(true);
        // AlertDialog installs its own layout when it is first shown. The custom view is therefore
        // set on the window after show(), so it is not replaced.
        dialog.show();
        dialog.getWindow().setContentView(dialog_simple);
        dialog.getWindow().setGravity(Gravity.CENTER);
        return dialog;
    }

    private void addRecommendTag(final String questionId, final String tag) {
        // The tag is sent for this question with a null second value. On error, the doOnError
        // dialog appears, and then ToastHttpErrorHandler handles the same error.
        TalkApi.sendTalkQuestion(questionId, null, tag).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {// 添加推荐语失败
                createSimpleDialog(getActivity(), "哎呀，失败，再荐 >o<").show();
            }
        }).subscribe(new Action1<RecommendationItem>() {
            @Override
            public void call(RecommendationItem recommendationItem) {
                // Success is judged by a non-null recommendation in the reply, not by the request
                // completing.
                boolean isSuccess = recommendationItem.getRecommendation() != null;
                if (isSuccess) {// 添加推荐语成功，刷新UI
                    showShortToast("推荐语添加成功");
                    KeyboardUtils.hideKeyboardFromWindow(getActivity());
                    refresh();
                } else {// 添加推荐语失败
                    createSimpleDialog(getActivity(), "哎呀，失败，再荐 >o<").show();
                }
            }
        }, new ToastHttpErrorHandler(getActivity()));
    }

}
