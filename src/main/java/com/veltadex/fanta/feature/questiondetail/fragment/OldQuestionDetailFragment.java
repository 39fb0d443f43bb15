/*
 * Renders one question's detail page and lets the viewer listen, pay, like, reward, share, revoke,
 * refuse, follow up or record an answer. Which of these are offered depends on whether the current
 * user is the asker, the responder or neither. onResume calls loadQuestion, which fetches the
 * question together with the HTTP Date header, sets the role flags and hands the result to
 * showQuestion; that method hides the optional sections, fills the shared header and calls one
 * state renderer chosen by the status string. The renderers bind the shared recordButton,
 * restartButton and sendButton, and recording and playback events come back to this fragment
 * through the three listener interfaces it implements, keyed by answerKey, discussKey or
 * questionId. Sending uploads recordFile through Qiniu and posts the returned key through a submit
 * method chosen by the button's answer type, while Weixin payment results arrive as PaymentEvent
 * messages matched against payOrderId.
 */
package com.veltadex.fanta.feature.questiondetail.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veltadex.api.fanta.model.AccountInfo;
import com.veltadex.api.fanta.model.ActionResult;
import com.veltadex.api.fanta.model.AnswerRequest;
import com.veltadex.api.fanta.model.AnswerResult;
import com.veltadex.api.model6.ApiError;
import com.veltadex.api.fanta.model.DiscussionAnswer;
import com.veltadex.api.fanta.model.DiscussionAnswerRequest;
import com.veltadex.api.fanta.model.InquiryRequest;
import com.veltadex.api.fanta.model.InquiryResult;
import com.veltadex.api.fanta.model.ListenRecord;
import com.veltadex.api.fanta.model.PaymentOrder;
import com.veltadex.api.fanta.model.QuestionImage;
import com.veltadex.api.fanta.model.ReanswerRequest;
import com.veltadex.api.fanta.model.ReanswerResult;
import com.veltadex.api.fanta.model.Recommendation;
import com.veltadex.api.fanta.model.RecommendationPage;
import com.veltadex.api.fanta.model.SubscriptionStatus;
import com.veltadex.api.fanta.model.Supporter;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.app.AppConfig;
import com.veltadex.fanta.common.model.event.PaymentEvent;
import com.veltadex.fanta.common.util.AudioFileNamer;
import com.veltadex.fanta.common.util.AvatarOptionsFactory;
import com.veltadex.fanta.common.util.ClickGuard;
import com.veltadex.fanta.common.util.ErrorMessageFormatter;
import com.veltadex.fanta.common.util.MoneyFormatter;
import com.veltadex.fanta.common.util.NetworkUtils;
import com.veltadex.fanta.common.util.PreferenceStore;
import com.veltadex.fanta.common.util.TimeFormatter;
import com.veltadex.fanta.common.util.question.FreeListenHelper;
import com.veltadex.fanta.common.util.question.QuestionAttrs;
import com.veltadex.fanta.common.view.customview.AnswerRecordButton;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.customview.VoiceBubble;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;
import com.veltadex.fanta.common.view.fragment.BaseFragment;
import com.veltadex.fanta.core.Analytics;
import com.veltadex.fanta.core.AppSchedulers;
import com.veltadex.fanta.feature.common.bus.EventBus;
import com.veltadex.fanta.feature.accounthomepage.view.fragment.AccountHomepageFragment;
import com.veltadex.fanta.feature.browse.helper.HistoryRecorder;
import com.veltadex.fanta.feature.common.ActivityEvent;
import com.veltadex.fanta.feature.common.ApiErrorListener;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.currency.data.api.CurrencyPayService;
import com.veltadex.fanta.feature.currency.view.dialog.ChoosePaymentMethodDialog;
import com.veltadex.fanta.feature.currency.view.fragment.FantaCurrencyFragment;
import com.veltadex.fanta.feature.history.dialog.ShareDialog;
import com.veltadex.fanta.feature.history.dialog.TitleConfirmDialog;
import com.veltadex.fanta.feature.history.dialog.VerificationMobileDialog;
import com.veltadex.fanta.feature.history.fragment.EditInfoFragment;
import com.veltadex.fanta.feature.host.ApiHostConfig;
import com.veltadex.fanta.feature.imageviewer.fragment.PostCheckImageDetailFragment;
import com.veltadex.fanta.feature.login.fragment.BindMobileFragment;
import com.veltadex.fanta.feature.main.fragment.MainFragment;
import com.veltadex.fanta.feature.push.notification.PushNotificationManager;
import com.veltadex.fanta.feature.questiondetail.dialog.AskInquiryDialog;
import com.veltadex.fanta.feature.questiondetail.dialog.FriendFreeShareDialog;
import com.veltadex.fanta.feature.questiondetail.dialog.QuestionRewardDialog;
import com.veltadex.fanta.feature.questiondetail.dialog.QuestionRewardHintDialog;
import com.veltadex.fanta.feature.questiondetail.dialog.RecordFailedDialog;
import com.veltadex.fanta.feature.questiondetail.dialog.RefuseQuestionDialog;
import com.veltadex.fanta.feature.questiondetail.dialog.RevokeConfirmSendDialog;
import com.veltadex.fanta.feature.questiondetail.dialog.RevokeQuestionConfirmDialog;
import com.veltadex.fanta.feature.questiondetail.dialog.SendAnswerConfirmDialog;
import com.veltadex.fanta.feature.questiondetail.dialog.UpdateQuestionAnswerConfirmDialog;
import com.veltadex.fanta.service.AccountService;
import com.veltadex.fanta.service.ApiService;
import com.veltadex.fanta.service.AudioCodec;
import com.veltadex.fanta.service.AudioDownloader;
import com.veltadex.fanta.service.QiniuUploader;
import com.veltadex.fanta.service.RecordingManager;
import com.veltadex.fanta.service.RewardReporter;
import com.veltadex.fanta.service.audio.AudioPlayer;
import com.veltadex.fanta.service.audio.AudioRecorder;
import com.veltadex.fanta.service.social.ShareContent;
import com.veltadex.fanta.service.social.ShareService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Implements AnswerRecordButton.StateListener, AudioRecorder.Callback and
 * AudioPlayer.RecordListener itself, so the record button's start and stop events and the playback
 * callbacks all land on this one object. The cacheKey passed back into the onPlay callbacks is
 * what tells them which view to update: answerKey means the answer bubble, discussKey the
 * discussion reply bubble, and questionId the responder's own local recording started by
 * onPlayStart.
 */
@Deprecated
public class OldQuestionDetailFragment extends BaseFragment implements AnswerRecordButton.StateListener,
        AudioRecorder.Callback, AudioPlayer.RecordListener {

    /**
     * Used as the fragment-manager tag for several confirmation dialogs shown from this page, such
     * as the friend-free, revoke and revoked-while-answering dialogs.
     */
    private static final String TAG = OldQuestionDetailFragment.class.getSimpleName();

    /**
     * Argument keys written by newInstance and read back by readArguments; both methods must use
     * the same constants for the values to survive the trip through the bundle, including after
     * the fragment is recreated from its saved arguments.
     */
    private static final String ARG_ALBUM_ID = "arg_album_id";
    private static final String ARG_ANALYSIS_FROM = "arg_analysis_from";
    private static final String ARG_ANALYSIS_INDEX = "arg_analysis_index";
    private static final String ARG_ANALYSIS_BUTTON = "arg_analysis_button";
    private static final String ARG_QUESTION_ID = "arg_question_id";
    /**
     * 21,600,000 ms is six hours. showAnsweredState subtracts the time elapsed since the question
     * was created from this value to get the countdown it prints, and it hides the countdown once
     * the elapsed time exceeds it.
     */
    private static final long LIMT_FREE_TIME = 21600000L;
    /**
     * 300,000 ms, that is five minutes. showPendingState shows the revoke action to the asker only
     * while the time since creation is below this value and the server also marks the question as
     * revocable.
     */
    private static final long IN_30MIN_FREE_TIME = 300000L;
    /**
     * Created in onStart by subscribePayEvent and ended in onStop by unsubscribeEvents, so payment
     * results are only handled while the fragment is started.
     */
    private Subscription eventSubscription;
    private String albumId;
    private String analysisFrom;
    /**
     * Defaults to -1 here and again in readArguments when the argument is missing; trackEvent
     * sends it through String.valueOf, so the -1 is reported literally rather than dropped.
     */
    private int analysisIndex = -1;
    private String analysisButton;
    /**
     * Refreshed from the response's Date header on every loadQuestion; when that header is absent
     * the value is null, and the elapsed-time checks in showAnsweredState and showPendingState
     * fall back to the device clock.
     */
    private Date serverDate; //服务器上的时间
    /**
     * Holds the creation time parsed with SimpleDateFormat in showAnsweredState. It is reset to
     * null before each attempt, so a failed parse falls back to TimeFormatter.parseTime instead of
     * reusing a value from an earlier load.
     */
    private Date parsedDate;
    /**
     * The current time used for elapsed-time checks, taken from serverDate when that exists, so
     * countdowns and the revoke window do not depend on the device clock when the server supplied
     * its own.
     */
    private long nowMillis;
    /**
     * Cleared at the start of each loadQuestion and set to true after a successful new answer,
     * re-answer, discussion answer or refusal.
     */
    private boolean answerSent;
    private String questionId;
    /**
     * Prevents overlapping loadQuestion requests. The result and error handlers clear it, and
     * onPause clears it too, so the next onResume can start a new load even if an earlier request
     * never reported back.
     */
    private boolean isLoading;
    /**
     * The question as last returned by loadQuestion. Many helpers and click handlers read it
     * directly without a null check, so they assume that at least one load has already succeeded.
     */
    private AccountInfo question;
    /**
     * Id of the question shown in whichever recommendation card is visible; the card click cases
     * open a new detail page for it, and fetchAlbumRecommend skips its request once this is set.
     */
    private String recommendId;
    private boolean isAsker; //当前用户是否提问者
    private boolean isResponder; //当前用户是否回答者
    /**
     * All three role flags are recomputed from the current account on each load; isStranger is
     * true exactly when the user is neither asker nor responder, and shareQuestion passes it to
     * the share dialog's report settings.
     */
    private boolean isStranger; //当前用户是否陌生人
    /**
     * Set by showDiscussions: in the single-item case it is the inquiry the responder may answer,
     * in the two-item case the responder's reply. submitDiscussAnswer posts to its id and builds
     * its upload key from it.
     */
    private DiscussionAnswer discussAnswer;
    /**
     * Bound in fillQuestionInfo only when the question has an answer with an id; the playback
     * callbacks keyed by answerKey change its look, and onPause resets it when playback is
     * stopped.
     */
    private VoiceBubble answerBubble;
    private VoiceBubble discussBubble;
    /**
     * payOrderId starts as an empty string so payOrderId.equals(...) in subscribePayEvent has a
     * receiver before any order exists. Both fields are set just before a Weixin payment starts
     * and cleared after any PaymentEvent or an already-paid error.
     */
    private String payOrderId = "";
    private String payType = "";
    /**
     * Cache key for the answer audio: "answerId@dateUpdated" when an update time exists, otherwise
     * just the id. A re-answer changes the update time, so for example answer 42 updated at time T
     * gets "42@T" and new cache file names rather than the old download.
     */
    private String answerKey;
    /**
     * Cache key for the responder's discussion reply, equal to that reply's id; the onPlay
     * callbacks compare incoming keys against it to route events to discussBubble.
     */
    private String discussKey;
    /**
     * Answer id of the loaded question; besides identifying the answer it is also passed to
     * AudioPlayer.start as the key in onRecordStart.
     */
    private String answerId;
    /**
     * Length of the current local recording in milliseconds, or -1 when there is none. The main
     * record button passes recordMillis != -1 to performMainAction, and the three submit methods
     * convert it to whole seconds.
     */
    private long recordMillis = -1;
    /**
     * These three fields are shared by the main answer recorder and the discussion recorder;
     * whichever renderer ran last rebinds them, and the record and playback callbacks act on the
     * views they point to at that moment.
     */
    private AnswerRecordButton recordButton;
    private TextView restartButton;
    private TextView sendButton;
    private ProgressDialog progressDialog;
    /**
     * Drives playback in this class: playAnswerAudio and onPlayStart create it lazily with this
     * fragment as callback and an update interval of 100, then call play, resume and stop on it.
     * onStop releases it and onDestroy drops the reference.
     */
    private AudioRecorder audioRecorder;
    /**
     * Created lazily in onRecordStart with this fragment as listener; onRecordStart starts it on
     * recordFile, onRecordStop stops it, the restart dialog cancels it, and its hasPermission
     * result gates the record button and isRecordValid.
     */
    private AudioPlayer audioPlayer;
    /**
     * The local recording for the current key, set by setupDiscussHint from getRecordPath.
     * deleteRecordFile, isRecordValid, isRecordLongEnough, onPlayStart and the submit methods
     * dereference it, so a recorder setup must have run before any of them.
     */
    private File recordFile;
    /**
     * answerFile and discussFile live in the cache directory through getCachePath, while the two
     * Pcm files live in the files directory through getFilesPath under the same key-derived name;
     * the click handlers fill the first from a download and the second through decodeAudio.
     */
    private File answerFile;
    private File discussFile;
    private File answerPcmFile;
    private File discussPcmFile;
    /**
     * True while the responder's friend-free share window is open for their public answer;
     * shareQuestion checks it before every other case and, when it is set, adds the answer's
     * free_key to both share links.
     */
    private boolean isFriendFree = false;
    /**
     * Mirrors whether the current user follows the responder; the follow button's click case only
     * calls the follow API while this is false.
     */
    private boolean isShoutingFree = false;
    private RelativeLayout arrowDownLayout;
    private LinearLayout discussionLayout;
    /**
     * Follower count shown by updateListenerInfo; after a successful follow it is incremented
     * locally instead of reloading the question.
     */
    private Integer listenerCount;
    /**
     * Amount of the last reward order, stored as a string by payReward so trackEvent can attach it
     * as the offer of the reward-success event.
     */
    private String rewardAmount;
    /**
     * The three image slots loadImages fills in order; image i is displayed in imageViewIds[i] and
     * wired to clickListener.
     */
    private Integer[] imageViewIds = {R.id.image_one, R.id.image_two, R.id.image_three};
    /**
     * Image URIs in display order; each image click case passes its own index, 0, 1 or 2, together
     * with this list to the image viewer.
     */
    private List<Uri> imageUris = new ArrayList<>();
    /**
     * Vertical distance computed by computeDiscussOffset and used as the translation target by
     * both slideInDiscussion and slideOutDiscussion.
     */
    private float discussOffset = 0.0F;


    /**
     * Packs the question id, album id and the analytics source, index and button labels into the
     * arguments bundle. The recommendation click cases call this again to open the next question,
     * passing -1 as index.
     */
    public static OldQuestionDetailFragment newInstance(String questionId, String albumId,
                                                        String analysisFrom, int analysisIndex, String analysisButton) {
        OldQuestionDetailFragment fragment = new OldQuestionDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_QUESTION_ID, questionId);
        args.putString(ARG_ALBUM_ID, albumId);
        args.putString(ARG_ANALYSIS_FROM, analysisFrom);
        args.putInt(ARG_ANALYSIS_INDEX, analysisIndex);
        args.putString(ARG_ANALYSIS_BUTTON, analysisButton);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Deletes the downloaded answer audio in the cache directory; returns true only when the file
     * existed and the delete succeeded, and false when no answer key was ever set.
     */
    private boolean deleteAnswerCache() {
        return answerFile != null && answerFile.exists() && answerFile.delete();
    }

    /**
     * Deletes answerPcmFile, the decoded copy kept in the files directory, and follows the same
     * true-only-on-deletion rule as deleteAnswerCache.
     */
    private boolean deleteDiscussCache() {
        return answerPcmFile != null && answerPcmFile.exists() && answerPcmFile.delete();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_old_question_detail;
    }

    /**
     * Toolbar first, then arguments, then the discussion views; fetching the question waits for
     * onResume.
     */
    @Override
    protected void initView() {
        setupToolbar();
        readArguments();
        bindViews();
    }

    /**
     * Sets the page title and routes both toolbar buttons, back and share, through clickListener.
     */
    private void setupToolbar() {
        TextView toolbarTitle = (TextView) findView(R.id.toolbar_title);
        toolbarTitle.setText("问题详情");
        findView(R.id.toolbar_nav_back).setOnClickListener(clickListener);
        findView(R.id.share_btn).setOnClickListener(clickListener);

    }

    /**
     * When the bundle or question id is missing these fields keep their defaults; questionId then
     * stays null, loadQuestion returns at once and the page stays empty.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments == null ||
                TextUtils.isEmpty(arguments.getString(ARG_QUESTION_ID))) {
            return;
        }
        albumId = arguments.getString(ARG_ALBUM_ID);
        analysisFrom = arguments.getString(ARG_ANALYSIS_FROM);
        questionId = arguments.getString(ARG_QUESTION_ID);
        analysisFrom = getArguments().getString(ARG_ANALYSIS_FROM);
        // Falls back to a fixed "other" source label, so trackEvent does not report an empty from
        // value after a normal read.
        if (TextUtils.isEmpty(analysisFrom)) {
            analysisFrom = "其他";
        }
        analysisIndex = arguments.getInt(ARG_ANALYSIS_INDEX, -1);
        analysisButton = arguments.getString(ARG_ANALYSIS_BUTTON);
    }

    /**
     * arrowDownLayout is looked up again in showDiscussions; both lookups use the same view id.
     */
    private void bindViews() {
        arrowDownLayout = (RelativeLayout) findView(R.id.layout_arrow_down);
        discussionLayout = (LinearLayout) findView(R.id.question_discussions);
    }

    /**
     * Payment events are subscribed on each start to match the unsubscribe in onStop; the playback
     * object can outlive a stop, since onStop only releases it, so its callback is attached again
     * here.
     */
    @Override
    public void onStart() {
        super.onStart();
        subscribePayEvent();
        if (audioRecorder != null) {
            audioRecorder.setCallback(this);
        }
    }

    /**
     * Reloads on each resume so the page reflects payments, profile edits or answers made on other
     * screens; loadQuestion itself ignores the call while a load is still running.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadQuestion();
    }

    @Override
    public void onPause() {
        super.onPause();
        lifecycleSubject.onNext(null);
        // Clearing the flag lets the next onResume start a new load even if the current one never
        // reports back.
        isLoading = false;

        // Dropping the cached answer download means the next tap on the answer bubble takes the
        // decoded-copy or download branch instead of playing the cached file directly.
        deleteAnswerCache();

        // Playback is stopped only when it is playing or preparing, and both bubbles are reset so
        // they do not keep a playing look when the page returns.
        if (audioRecorder != null &&
                (audioRecorder.isPlaying() || audioRecorder.isPreparing())) {
            audioRecorder.stop();
            if (answerBubble != null) {
                answerBubble.showStopped();
            }
            if (discussBubble != null) {
                discussBubble.showStopped();
            }
        }
        // The recording playback started by onRecordStart is stopped whenever that player exists.
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends the payment subscription and releases the player; the object itself is kept until
        // onDestroy clears the reference, which is why onStart re-attaches its callback.
        unsubscribeEvents();
        if (audioRecorder != null) {
            audioRecorder.release();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (audioRecorder != null) {
            audioRecorder = null;
        }
    }

    private void loadQuestion() {
        // Returns at once while a load is in flight or when no question id was passed.
        if (isLoading || TextUtils.isEmpty(questionId)) {
            return;
        }
        answerSent = false;
        isLoading = true;
        // The request keeps the raw Response so the Date header can be read before the body is
        // unwrapped: the first callback stores serverDate, the second turns an unsuccessful
        // response into an HttpException, and the last pair handles the loaded question or the
        // failure.
        bindLifecycle(ApiService.getInstance()
                .getQuestionResponse(questionId))
                .a(AndroidSchedulers.a())
                .b(new Action1<Response<AccountInfo>>() {
                    @Override
                    public void call(Response<AccountInfo> response) {
                        serverDate = response.headers().getDate("Date");
                    }
                })
                .c(new Func1<Response<AccountInfo>, Observable<AccountInfo>>() {
                    @Override
                    public Observable<AccountInfo> call(Response<AccountInfo> response) {
                        // The HttpException built here carries the status code that the error
                        // handler below checks for 404.
                        if (response.isSuccessful()) {
                            return Observable.a(response.body());
                        } else {
                            return Observable.a(new HttpException(response));
                        }
                    }
                })
                .a(new Action1<AccountInfo>() {
                    @Override
                    public void call(AccountInfo accountInfo) {
                        isLoading = false;
                        // A null body clears isLoading but leaves the previous question and views
                        // untouched.
                        if (accountInfo != null) {
                            question = accountInfo;
                            isAsker = AccountService.getInstance().isCurrentUser(question.getAsker());
                            isResponder = AccountService.getInstance().isCurrentResponder(question.getResponder());
                            // The role flags are recomputed from the current account on each load,
                            // before any renderer reads them.
                            if (isAsker || isResponder) {
                                isStranger = false;
                            } else {
                                isStranger = true;
                            }
                            // trackEvent reads the question field, so it must run after the
                            // assignment above.
                            trackEvent("点进问题页");
                            showQuestion(accountInfo);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        isLoading = false;
                        // Only a 404 changes the page, through show404; other failures are printed
                        // and leave the current views as they were.
                        if (throwable instanceof HttpException) {
                            HttpException exception = (HttpException) throwable;
                            if (exception.code() == 404) {
                                show404();
                            }
                        }
                    }
                });
    }

    /**
     * Fetches the question again and emits true when its status is "revoked". Refusing and sending
     * a new answer run this first, so the responder is told, and sent back, when the asker
     * withdrew the question while the page was open.
     */
    private Observable<Boolean> checkRevoked() {
        return bindLifecycle(ApiService.getInstance()
                .getQuestion(questionId))
                .a(AndroidSchedulers.a())
                .d(new Func1<AccountInfo, Boolean>() {
                    @Override
                    public Boolean call(AccountInfo account) {
                        return "revoked".equals(account.getStatus());
                    }
                });
    }

    private void showQuestion(AccountInfo account) {
        // Without a status none of the renderers below would match, so the method stops before
        // touching any view.
        if (account == null || TextUtils.isEmpty(account.getStatus())) {
            return;
        }
        // Cache file names come from answerKey; including the update time means a re-answered
        // question does not play an old cached file.
        if (account.getAnswer() != null &&
                !TextUtils.isEmpty(account.getAnswer().getId())) {
            answerId = account.getAnswer().getId();
            if (!TextUtils.isEmpty(account.getAnswer().getDateUpdated())) {
                answerKey = answerId + "@" + account.getAnswer().getDateUpdated();
            } else {
                answerKey = answerId;
            }
            answerFile = new File(getCachePath(answerKey));
            answerPcmFile = new File(getFilesPath(answerKey));
        }
        // Hiding first, then filling the shared header, then calling one state renderer lets each
        // renderer show only its own sections. The statuses are distinct strings, so at most one
        // of the blocks below runs.
        hideAllViews();
        fillQuestionInfo(account);
        String status = account.getStatus();
        // An "answered" question is shown as answered to the responder but goes through
        // showPendingState for everyone else, which gives them the waiting view.
        if ("answered".equals(status)) {
            if (isResponder) {
                showAnsweredState(account);
            } else {
                showPendingState(account);
            }
        }
        if ("succeed".equals(status)) {
            showAnsweredState(account);
        }
        if ("closed".equals(status)) {
            showQuestionStatus(account, status); //问题已关闭
        }
        if ("revoked".equals(status)) {
            showQuestionStatus(account, status); //问题已撤回
        }
        if ("paid".equals(status)) {
            showPendingState(account);
        }
        if ("refused".equals(status)) {
            showRefusedState(account);
        }
        // "review" shows the waiting header with the responder panel and recommendations, while
        // "rejected" and "expired" only set the two header labels.
        if ("review".equals(status)) {
            showWaitingState(account);
        }
        if ("rejected".equals(status)) {
            showPaidState(account);
        }
        if ("expired".equals(status)) {
            showExpiredState(account);
        }
        // Records the viewed question in the browsing history; the recorder gets a weak reference,
        // so it does not keep this fragment reachable.
        HistoryRecorder analyser = new HistoryRecorder(databaseHelper,
                new WeakReference<>(this));
        analyser.record(account);
    }

    private void hideAllViews() {
        findView(R.id.question_attr_action).setVisibility(View.GONE);
        findView(R.id.question_action).setVisibility(View.GONE);
        findView(R.id.answer_detail_holder).setVisibility(View.GONE);
        findView(R.id.question_support_count).setVisibility(View.GONE);
        findView(R.id.responder_info_holder).setVisibility(View.GONE);
        findView(R.id.answer_record_holder).setVisibility(View.GONE);
        findView(R.id.refused_holder).setVisibility(View.GONE);
        findView(R.id.question_recommend_holder).setVisibility(View.GONE);
        findView(R.id.other_free_layout).setVisibility(View.GONE);
        findView(R.id.wx_subscription_guide).setVisibility(View.GONE);
        findView(R.id.question_discussions).setVisibility(View.GONE);
        findView(R.id.discussion_answer_detail_holder).setVisibility(View.GONE);
        findView(R.id.answer_record_balance_hint).setVisibility(View.GONE);
        findView(R.id.reward_holder).setVisibility(View.GONE);
        findView(R.id.reward_holder_myanswer).setVisibility(View.GONE);
    }

    private void fillQuestionInfo(AccountInfo account) {
        // hasAd is true when the question carries an answer with an id; it decides whether the
        // answer bubble, its duration and the answer's responder avatar are shown.
        boolean hasAd = account.getAnswer() != null && !TextUtils.isEmpty(account.getAnswer().getId());

        // Images load asynchronously and fill their slots whenever that response arrives,
        // independent of the rest of this method.
        loadImages();
        TextView askerName = (TextView) findView(R.id.asker_nickname);
        askerName.setText(account.getAsker().getNickname());
        // Asker and responder see the title with a public or private label from
        // buildQuestionTitle; everyone else sees the plain content.
        if (AccountService.getInstance().isCurrentUser(account.getAsker())
                || AccountService.getInstance().isCurrentResponder(account.getResponder())) {
            TextView questionTitle = (TextView) findView(R.id.question_content);
            questionTitle.setText(buildQuestionTitle(account));
        } else {
            TextView questionTitle = (TextView) findView(R.id.question_content);
            questionTitle.setText(account.getContent());
        }
        if (hasAd) {
            findView(R.id.place_holder_hint_content).setVisibility(View.VISIBLE);
            findView(R.id.place_holder_hint_image).setVisibility(View.VISIBLE);
            findView(R.id.answer_line_view).setVisibility(View.VISIBLE);
            answerBubble = (VoiceBubble) findView(R.id.answer_bubble);
            answerBubble.bind(account);
            answerBubble.setOnClickListener(clickListener);
            findView(R.id.answer_detail_holder).setVisibility(View.VISIBLE);
            TextView answerDuration = (TextView) findView(R.id.answer_duration);
            answerDuration.setText(String.format(Locale.getDefault(),
                    "%s", TimeFormatter.formatDuration(account.getAnswer().getDuration())));
            // The answer row's avatar is bound only when a responder exists.
            if(account.getResponder() != null){
                AvatarView responderAvatar = (AvatarView) findView(R.id.answer_responder_avatar);
                responderAvatar.setAccount(account.getResponder());
                ImageLoader.getInstance().displayImage(account.getResponder().getAvatar(), responderAvatar,
                        AvatarOptionsFactory.responderOptions());
                responderAvatar.setOnClickListener(clickListener);
            }
        } else {
            findView(R.id.place_holder_hint_content).setVisibility(View.GONE);
            findView(R.id.place_holder_hint_image).setVisibility(View.GONE);
        }
        TextView price = (TextView) findView(R.id.question_price);
        // Prices are in cents: a price of 990 becomes 9.9 before MoneyFormatter formats it. A
        // trial question shows a fixed label instead, and a null trial flag counts as not trial.
        if (account.getIsTrial() == null || !account.getIsTrial()) {
            price.setText(String.format(Locale.getDefault(),
                    "￥%s", MoneyFormatter.formatPrice(account.getPrice() / 100f)));
        } else {
            price.setText("初露锋芒");
        }
        AvatarView askerAvatar = (AvatarView) findView(R.id.asker_avatar);
        askerAvatar.setIsVerified(account.getAsker().getIsVerified());
        askerAvatar.setOnClickListener(clickListener);
        ImageLoader.getInstance().displayImage(account.getAsker().getAvatar(), askerAvatar,
                AvatarOptionsFactory.askerOptions());

        findView(R.id.responder_info_holder).setOnClickListener(clickListener);
        findView(R.id.responder_info_detail_shouting).setOnClickListener(clickListener);

        // The responder panel is filled only for viewers who are not the responder and only when
        // the question has one; its follow state seeds isShoutingFree and listenerCount for the
        // follow button.
        if (!isResponder && account.getResponder() != null) {
            TextView responderName = (TextView) findView(R.id.responder_info_nickname);
            responderName.setText(account.getResponder().getNickname());
            TextView responderTitle = (TextView) findView(R.id.responder_info_title);
            responderTitle.setText(account.getResponder().getTitle());
            AvatarView responderAvatar = (AvatarView) findView(R.id.responder_info_avatar);
            responderAvatar.setAccount(account.getResponder());
            ImageLoader.getInstance().displayImage(account.getResponder().getAvatar(), responderAvatar,
                    AvatarOptionsFactory.responderOptions());
            responderAvatar.setOnClickListener(clickListener);

            isShoutingFree = account.getResponder().isFollowed();
            listenerCount = account.getResponder().getFollowerCount();
            updateListenerInfo(isShoutingFree, listenerCount);
        }
    }

    private void updateListenerInfo(boolean isShouting, Integer listenerCountInt) {
        // Builds the "N listeners · M answers" line, then shows the follow button only when not
        // yet following. The answer count and free-listen data come from the question field, not
        // the parameters, so a load must have finished.
        TextView mFollowCount = (TextView) findView(R.id.responder_follow_count);
        mFollowCount.setText(String.format(Locale.getDefault(),
                "%d人收听·",
                listenerCountInt));
        mFollowCount.append(String.format(Locale.getDefault(),
                " %d条回答", question.getResponder().getAnswerCount()));

        if (!isShouting) {
            findView(R.id.responder_info_detail_shouting).setVisibility(View.VISIBLE);
            // The free-follow guide needs all three: a limit-free question, more than zero free
            // seconds left, and a preference flag that defaults to true until the guide icon or a
            // successful follow sets it false.
            if (FreeListenHelper.isLimitFree(question.getIsFree(), question.getFreeReason()) &&
                    question.getFreeSecondsLeft() != null && question.getFreeSecondsLeft() > 0 &&
                    PreferenceStore.getInstance().getBoolean("click_free_shouting_yindao", true)) {
                findView(R.id.free_shouting_yindao_layout).setVisibility(View.VISIBLE);
                findView(R.id.shouting_yindao_icon).setOnClickListener(clickListener);
            } else {
                findView(R.id.free_shouting_yindao_layout).setVisibility(View.GONE);
            }
            findView(R.id.responder_info_detail_shouting)
                    .setBackgroundResource(R.drawable.bg_rectangle_f85f48_25_space);
            findView(R.id.icon_detail_shouting)
                    .setBackgroundResource(R.drawable.detail_shouting);
        } else {
            findView(R.id.responder_info_detail_shouting).setVisibility(View.GONE);

        }

    }

    private void showAnsweredState(@NonNull final AccountInfo account) {
        boolean isPublic = account.getIsPublic() != null && account.getIsPublic();
        boolean isTrial = account.getIsRewardable() != null && account.getIsRewardable();
        boolean isRewarded = account.getAnswer().getIsSupported() != null && account.getAnswer().getIsSupported();
        // Sharing is offered to logged-in viewers of public questions; otherwise the toolbar
        // button keeps whatever visibility it already had.
        if(AccountService.getInstance().isLoggedIn()) {
            if (isPublic) {
                findView(R.id.share_btn).setVisibility(View.VISIBLE);
            }
        }

        TextView footer = (TextView) findView(R.id.question_attr_action);
        footer.setVisibility(View.GONE);
        if (account.getAnswer() != null) {
            TextView attrLeft = (TextView) findView(R.id.question_attr_left);
            attrLeft.setText(TimeFormatter.formatQuestionTime(account));

            // The listen-count label is hidden for zero listens, but its text is set either way.
            if (account.getListenCount() != 0) {
                findView(R.id.question_attr_right).setVisibility(View.VISIBLE);
            } else {
                findView(R.id.question_attr_right).setVisibility(View.GONE);
            }
            TextView questionAttrRight = (TextView) findView(R.id.question_attr_right);
            questionAttrRight.setText(String.format(Locale.getDefault(),
                    "听过 %d", account.getListenCount()));
            TextView questionSupportCount = (TextView) findView(R.id.question_support_count);
            questionSupportCount.setOnClickListener(clickListener);
            // A zero support count shows only the icon, with empty text beside it.
            if (account.getAnswer().getSupportCount() != 0) {
                questionSupportCount.setText(String.format(Locale.getDefault(),
                        " %d", account.getAnswer().getSupportCount()));
            }else {
                questionSupportCount.setText("");
            }

            // The icon switches to the filled variant when the current user already supported the
            // answer; supportSucceeded sets the same drawable after a new like.
            if (isRewarded) {
                Resources resources = AppConfig.appContext.getResources();
                Drawable drawable = resources.getDrawable(R.drawable.ic_question_supported);
                questionSupportCount.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            } else {
                Resources resources = AppConfig.appContext.getResources();
                Drawable drawable = resources.getDrawable(R.drawable.ic_question_support);
                questionSupportCount.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }

            questionSupportCount.setVisibility(View.VISIBLE);

            // The friend-free countdown applies only when the responder views their own public
            // answer.
            if (isPublic && isResponder) {
                long timeLimit;
                parsedDate = null;
                // With a server date, the creation time is parsed with the millisecond pattern
                // after normalizeDateString trims a six-digit fraction; a parse failure leaves
                // parsedDate null, and the line below falls back to TimeFormatter.parseTime.
                if (serverDate != null) {
                    nowMillis = serverDate.getTime();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                    try {
                        parsedDate = sdf.parse(normalizeDateString(account.getDateCreated()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    nowMillis = System.currentTimeMillis();
                }

                long createdMillis = parsedDate != null ? parsedDate.getTime()
                        : TimeFormatter.parseTime(account.getDateCreated());
                // A negative difference, as when the creation time is ahead of the clock in use,
                // is clamped to zero, so the countdown shows the full six hours.
                if ((nowMillis - createdMillis) < 0) {
                    timeLimit = 0;
                } else {
                    timeLimit = (nowMillis - createdMillis);
                }
                // Example: created 2 h 30 min ago gives an elapsed 9,000,000 ms and leftTime
                // 12,600,000 ms, which prints as 3 hours 30 minutes.
                long leftTime = LIMT_FREE_TIME - timeLimit;
                // The answer's freeExpired flag from the server also ends the window, regardless
                // of the locally computed elapsed time.
                if (timeLimit > LIMT_FREE_TIME || account.getAnswer().isFreeExpired()) {
                    findView(R.id.free_time).setVisibility(View.GONE);
                    isFriendFree = false;
                } else {
                    findView(R.id.free_time).setVisibility(View.VISIBLE);
                    isFriendFree = true;

                    // The explainer dialog appears only while the "friend_free_notice" key is
                    // absent; the key is written right after show, whether or not the user
                    // confirms, and confirming opens the share dialog.
                    if (!PreferenceStore.getInstance().contains("friend_free_notice")) {
                        FriendFreeShareDialog.newInstance()
                                .withConfirmCallback(new BaseConfirmDialog.ConfirmCallback() {
                                    @Override
                                    public void onConfirm(DialogFragment dialog, Bundle bundle) {
                                        dialog.dismiss();
                                        shareQuestion();
                                    }
                                })
                                .show(hostActivity.getSupportFragmentManager(), TAG);
                        PreferenceStore.getInstance().putBoolean("friend_free_notice", true);
                    }

                    // Integer division drops seconds: 12,659,000 ms left still prints 3 hours 30
                    // minutes.
                    long leftHour = leftTime / (60 * 60 * 1000);
                    long leftMinute = (leftTime % (60 * 60 * 1000)) / (60 * 1000);
                    TextView freeTimeText = (TextView) findView(R.id.free_time_text);
                    freeTimeText.setText("分享到朋友圈，邀请好友免费听   还剩：" + leftHour + "小时" + leftMinute + "分钟");

                }


            }

            // The re-answer action is shown to the responder only when the server sets canReanswer
            // to true.
            if (isResponder) {
                Boolean reanswer = account.getAnswer().getCanReanswer();
                if (reanswer != null && reanswer) {
                    TextView reanswerAction = (TextView) findView(R.id.question_action);
                    reanswerAction.setText("重答");
                    reanswerAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // ClickGuard drops rapid repeats, and the activity and destroyed
                            // checks stop a dialog from being shown on a detached fragment.
                            if (!ClickGuard.isValidClick() || getActivity() == null ||
                                    destroyed) {
                                return;
                            }
                            // An "answered" question goes straight to the recorder; other
                            // statuses, such as "succeed", first show
                            // UpdateQuestionAnswerConfirmDialog and reach setupRecordAnswer only
                            // on confirm.
                            if ("answered".equals(account.getStatus())) {
                                setupRecordAnswer();
                            } else {
                                UpdateQuestionAnswerConfirmDialog.newInstance()
                                        .withConfirmCallback(new BaseConfirmDialog.ConfirmCallback() {
                                            @Override
                                            public void onConfirm(DialogFragment dialog, Bundle bundle) {
                                                dialog.dismiss();
                                                setupRecordAnswer();
                                            }
                                        })
                                        .show(getActivity().getSupportFragmentManager(),
                                                "UpdateQuestionAnswerConfirmDialog");
                            }
                        }
                    });
                    reanswerAction.setVisibility(View.VISIBLE);
                }
            } else {
                // Viewers who are not the responder get the responder panel, plus a countdown when
                // the question is limit-free with seconds left; 90 seconds left rounds up to 2
                // minutes.
                findView(R.id.responder_info_holder).setVisibility(View.VISIBLE);
                if (FreeListenHelper.isLimitFree(account.getIsFree(), account.getFreeReason()) &&
                        account.getFreeSecondsLeft() != null && account.getFreeSecondsLeft() > 0) {
                    findView(R.id.free_time).setVisibility(View.VISIBLE);
                    TextView freeTimeText = (TextView) findView(R.id.free_time_text);
                    freeTimeText.setText(String.format("%d分钟内限时免费听，赶快分享给小伙伴",
                            (int) Math.ceil(account.getFreeSecondsLeft() / 60f)));

                }
            }
        }
        // The follow-up button is for the asker, while the server marks the question inquirable
        // and not yet inquired.
        if (isAsker && account.isInquirable() &&
                !account.isInquired()) {
            final TextView inquiryButton = (TextView) findView(R.id.question_action);
            inquiryButton.setVisibility(View.VISIBLE);
            inquiryButton.setText("追问");
            inquiryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button stays disabled while the dialog and request are pending and is
                    // re-enabled by either result of the request; success also dismisses the
                    // dialog and reloads.
                    inquiryButton.setEnabled(false);
                    AskInquiryDialog
                            .newInstance(account)
                            .setConfirmCallback(new BaseConfirmDialog.ConfirmCallback() {
                                @Override
                                public void onConfirm(final DialogFragment dialog, Bundle bundle) {
                                    // The dialog hands back the typed text under "content" and the
                                    // question id under "id" in its result bundle.
                                    InquiryRequest inquiry = new InquiryRequest();
                                    inquiry.setContent(bundle.getString("content"));
                                    ApiService.getInstance()
                                            .postInquiry(bundle.getString("id"), inquiry)
                                            .a(AndroidSchedulers.a())
                                            .a(new Action1<InquiryResult>() {
                                                @Override
                                                public void call(InquiryResult inquiryResult) {
                                                    inquiryButton.setEnabled(true);
                                                    dialog.dismiss();
                                                    showShortToast("追问发送完成");
                                                    loadQuestion();
                                                }
                                            }, new Action1<Throwable>() {
                                                @Override
                                                public void call(Throwable throwable) {
                                                    inquiryButton.setEnabled(true);
                                                }
                                            });
                                }
                            })
                            .show(getActivity().getSupportFragmentManager(), "AskInquiryDialog");
                }
            });
        }

        // These loaders run for each answered view, responder or not; supporter names load only
        // for "top_line" questions.
        loadDiscussions();

        if ("top_line".equals(account.getType())) {
            loadRewardListFromServer();
        }
        loadRecommend();
        checkWxSubscription();

    }

    private void setupRecordAnswer() {
        // Switches the responder's page into re-answer mode: hides the other panels, binds the
        // main recorder with answer type 2 so onSendClick routes to resubmitAnswer, and restores
        // any recording saved under questionId.
        findView(R.id.question_action).setVisibility(View.GONE);
        hideRecordHolderHelper();
        findView(R.id.responder_info_holder).setVisibility(View.GONE);
        findView(R.id.refused_holder).setVisibility(View.GONE);
        findView(R.id.reward_holder).setVisibility(View.GONE);
        findView(R.id.question_recommend_holder).setVisibility(View.GONE);
        findView(R.id.other_free_layout).setVisibility(View.GONE);
        findView(R.id.wx_subscription_guide).setVisibility(View.GONE);

        recordButton = (AnswerRecordButton) findView(R.id.answer_record_btn_main);
        restartButton = (TextView) findView(R.id.answer_record_btn_restart);
        sendButton = (TextView) findView(R.id.answer_record_btn_send);

        recordButton.setAnswerType(2);
        recordButton.setStateListener(this);
        recordButton.setOnClickListener(clickListener);
        recordButton.setProgressHint((TextView) findView(R.id.answer_record_timer));
        recordButton.setStatusHint((TextView) findView(R.id.answer_record_status_hint));
        recordButton.bindActionViews(restartButton, sendButton);
        restartButton.setOnClickListener(clickListener);
        sendButton.setOnClickListener(clickListener);

        setupDiscussHint(questionId);

        subscribeRecordEvents();
        recordButton.setEnabled(true);
    }

    private void showQuestionStatus(@NonNull AccountInfo account, String status) {
        TextView attrAction = (TextView) findView(R.id.question_attr_action);
        attrAction.setVisibility(View.GONE);
        TextView hintView = (TextView) findView(R.id.question_status_hint);
        TextView attrLeft = (TextView) findView(R.id.question_attr_left);
        attrLeft.setText(TimeFormatter.formatQuestionTime(account));
        // Shared by "closed" and "revoked": the asker gets a status label, the responder panel and
        // a refund hint, while the responder gets a short label only for "revoked" and no hint.
        if (AccountService.getInstance().isCurrentUser(account.getAsker())) {
            if ("revoked".equals(status)) {
                findView(R.id.question_attr_right).setVisibility(View.VISIBLE);
                ((TextView) findView(R.id.question_attr_right)).setTextColor(Color.parseColor("#B3B3B3"));
                TextView questionAttrRight = (TextView) findView(R.id.question_attr_right);
                questionAttrRight.setText("已撤回");
            } else {
                TextView questionAttrRight = (TextView) findView(R.id.question_attr_right);
                questionAttrRight.setText("已过期");
            }

            findView(R.id.responder_info_holder).setVisibility(View.VISIBLE);
            if ("revoked".equals(status)) {
                hintView.setText("您的提问已撤回，付款按原支付路径全额退回");
            } else {
                hintView.setText("超过48小时未回答，付款将按原支付路径全额退回");
            }
            hintView.setVisibility(View.VISIBLE);
        } else if (AccountService.getInstance().isCurrentResponder(account.getResponder())) {
            hintView.setVisibility(View.GONE);
            if ("revoked".equals(status)) {
                TextView questionAttrRight = (TextView) findView(R.id.question_attr_right);
                questionAttrRight.setText("提问已撤回");
            }
        }

        // Recommendations are skipped for the responder's own question; the subscription check
        // runs for everyone.
        if (!AccountService.getInstance().isCurrentResponder(account.getResponder())) {
            loadRecommend();
        }
        checkWxSubscription();
    }

    private void showPendingState(@NonNull AccountInfo account) {
        // The responder gets the reject-and-record view; everyone else gets the waiting view with
        // a possible revoke action.
        if (isResponder) {
            showRejectableState(account);
        } else {
            TextView attrLeft = (TextView) findView(R.id.question_attr_left);
            attrLeft.setText(TimeFormatter.formatQuestionTime(account));
            TextView attrRight = (TextView) findView(R.id.question_attr_right);
            attrRight.setText("待回答");
            attrRight.setTextColor(Color.parseColor("#19b577"));
            TextView attrAction = (TextView) findView(R.id.question_attr_action);
            // The revoke label uses its own width dimension; showRejectableState sets a different
            // width on the same view.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) attrAction.getLayoutParams();
            layoutParams.width = getResources().getDimensionPixelSize(R.dimen.question_detail_revoke_width);
            attrAction.setLayoutParams(layoutParams);
            attrAction.setText("撤回");
            attrAction.setVisibility(View.VISIBLE);
            attrAction.setTextColor(Color.parseColor("#B3B3B3"));
            long timeLimit;
            // Server time again takes priority over the device clock.
            if (serverDate != null) {
                nowMillis = serverDate.getTime();
            } else {
                nowMillis = System.currentTimeMillis();
            }

            timeLimit = nowMillis - TimeFormatter.parseTime(account.getDateCreated());

            // Example: created 2 minutes ago gives 120,000 ms, below 300,000, so with revocable
            // set the revoke action replaces the pending label; at 6 minutes the pending label
            // shows instead.
            boolean isRevokable = timeLimit < IN_30MIN_FREE_TIME && account.isRevocable();
            if (isRevokable) {
                attrRight.setVisibility(View.GONE);
                attrAction.setVisibility(View.VISIBLE);
            } else {
                attrRight.setVisibility(View.VISIBLE);
                attrAction.setVisibility(View.GONE);
            }
            // The listener is attached even when the action is hidden; a tap confirms through
            // RevokeQuestionConfirmDialog and then calls revokeQuestion.
            attrAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RevokeQuestionConfirmDialog.newInstance()
                            .withConfirmCallback(new BaseConfirmDialog.ConfirmCallback() {
                                @Override
                                public void onConfirm(DialogFragment dialog, Bundle bundle) {
                                    dialog.dismiss();
                                    revokeQuestion();
                                }
                            })
                            .show(hostActivity.getSupportFragmentManager(), TAG);
                }
            });

            TextView hintView = (TextView) findView(R.id.question_status_hint);
            hintView.setText("超过48小时未回答，付款将按原支付路径全额退回");
            hintView.setVisibility(View.VISIBLE);

            findView(R.id.responder_info_holder).setVisibility(View.VISIBLE);
            loadRecommend();
            checkWxSubscription();
        }
    }

    private void revokeQuestion() {
        // Success is signalled in onCompleted, which toasts and reloads; the emitted ActionResult
        // is not inspected, and a failure only toasts.
        ApiService.getInstance().revokeQuestion(questionId)
                .a(AndroidSchedulers.a())
                .b(new Subscriber<ActionResult>() {
                    @Override
                    public void onCompleted() {
                        Toast.makeText(hostActivity, "撤回成功", Toast.LENGTH_SHORT).show();
                        loadQuestion();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(hostActivity, "撤回失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(ActionResult actionResult) {
                    }
                });
    }

    private void showRejectableState(@NonNull AccountInfo account) {
        // Responder view for an unanswered question: the reject action, a hint about public,
        // private or trial answering, and the main recorder bound with answer type 1.
        boolean isPublic = account.getIsPublic() != null && account.getIsPublic();
        boolean isTrial = account.getIsTrial() != null && account.getIsTrial();
        hideRecordHolderHelper();
        findView(R.id.question_attr_right).setVisibility(View.GONE);
        recordButton = (AnswerRecordButton) findView(R.id.answer_record_btn_main);
        restartButton = (TextView) findView(R.id.answer_record_btn_restart);
        sendButton = (TextView) findView(R.id.answer_record_btn_send);
        TextView attrleft = (TextView) findView(R.id.question_attr_left);
        attrleft.setText(TimeFormatter.formatQuestionTime(account));
        TextView attrAction = (TextView) findView(R.id.question_attr_action);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) attrAction.getLayoutParams();
        layoutParams.width = getResources().getDimensionPixelSize(R.dimen.question_detail_reject_width);
        attrAction.setLayoutParams(layoutParams);
        attrAction.setText("拒绝回答");
        attrAction.setVisibility(View.VISIBLE);
        attrAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refusal first re-checks the status: a revoked question shows a dialog whose
                // confirm leaves the page, otherwise RefuseQuestionDialog collects an optional
                // reason and passes it to refuseQuestion.
                checkRevoked().a(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean revoked) {
                        if (revoked) {
                            RevokeConfirmSendDialog.newInstance()
                                    .withConfirmCallback(new BaseConfirmDialog.ConfirmCallback() {
                                        @Override
                                        public void onConfirm(DialogFragment dialog, Bundle bundle) {
                                            dialog.dismiss();
                                            hostActivity.onBackPressed();
                                        }
                                    })
                                    .show(hostActivity.getSupportFragmentManager(), TAG);
                        } else {
                            if (getActivity() != null && !destroyed) {
                                RefuseQuestionDialog.newInstance()
                                        .withConfirmCallback(new BaseConfirmDialog.ConfirmCallback() {
                                            @Override
                                            public void onConfirm(DialogFragment dialog, Bundle bundle) {
                                                dialog.dismiss();
                                                refuseQuestion(bundle.getString("reason"));
                                                Analytics.getInstance().logEvent("确定拒绝回答");
                                            }
                                        })
                                        .show(getActivity().getSupportFragmentManager(), "QuestionRejectDialog");
                            }
                            // The click event is logged even when the dialog could not be shown.
                            Analytics.getInstance().logEvent("点击拒绝回答");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
            }
        });
        attrAction.setVisibility(View.VISIBLE);

        SpannableString spannable;

        if (isPublic) {
            // When the current user's in30MinFree flag is true the guide text shows, and the
            // tappable guide also shows until tapping it sets "go_to_in30min_free" to false.
            Boolean unReady = AccountService.getInstance().getCurrentUser().getIn30MinFree();
            if (unReady != null && unReady) {
                if (PreferenceStore.getInstance().getBoolean("go_to_in30min_free", true)) {
                    findView(R.id.in30min_yindao).setVisibility(View.VISIBLE);
                    findView(R.id.in30min_yindao).setOnClickListener(clickListener);
                }
                findView(R.id.min_yindao_text).setVisibility(View.VISIBLE);
            } else{
                findView(R.id.min_yindao_text).setVisibility(View.GONE);

            }
            spannable = new SpannableString("公开提问公开回答，每被人偷偷听1次，你就赚 ￥0.5");
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#0EBF83"));
            // The highlight covers characters 0 to 2 of the public hint and 4 to 6 of the private
            // hint, the two characters naming the visibility.
            spannable.setSpan(span, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannable = new SpannableString("这是一个私密问题，回答也是私密的");
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#0EBF83"));
            spannable.setSpan(span, 4, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The trial hint replaces either text and is highlighted over its full length.
        if (isTrial) {
            spannable = new SpannableString("试着回答这个问题，距离成为知识网红还差60''");
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#0EBF83"));
            spannable.setSpan(span, 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        TextView balanceHint = (TextView) findView(R.id.answer_record_balance_hint);
        balanceHint.setText(spannable);
        findView(R.id.answer_record_balance_hint).setVisibility(View.VISIBLE);

        // Answer type 1 makes onSendClick check for revocation before calling submitNewAnswer.
        recordButton.setAnswerType(1);
        recordButton.setStateListener(this);
        recordButton.setOnClickListener(clickListener);
        recordButton.setProgressHint((TextView) findView(R.id.answer_record_timer));
        recordButton.setStatusHint((TextView) findView(R.id.answer_record_status_hint));
        recordButton.bindActionViews(restartButton, sendButton);
        restartButton.setOnClickListener(clickListener);
        sendButton.setOnClickListener(clickListener);

        setupDiscussHint(questionId);
        subscribeRecordEvents();
        recordButton.setEnabled(true);
    }

    private void hideRecordHolderHelper() {
        // Shows the record holder, clears the timer text and hides the discussion area; the
        // recorder setups call it before binding the buttons.
        findView(R.id.answer_record_holder).setVisibility(View.VISIBLE);
        TextView recordTimer = (TextView) findView(R.id.answer_record_timer);
        recordTimer.setText("");

        findView(R.id.question_discussions).setVisibility(View.GONE);

    }

    public void showRecordBalanceState() {
        // Variant of the record view bound with answer type 3, which onSendClick treats like type
        // 1; it reads the question field, so a load must have completed.
        boolean isPublic = question.getIsPublic() != null && question.getIsPublic();
        boolean isTrial = question.getIsTrial() != null && question.getIsTrial();

        hideRecordHolderHelper();
        recordButton = (AnswerRecordButton) findView(R.id.answer_record_btn_main);
        restartButton = (TextView) findView(R.id.answer_record_btn_restart);
        sendButton = (TextView) findView(R.id.answer_record_btn_send);

        TextView attrLeft = (TextView) findView(R.id.question_attr_left);
        attrLeft.setText(TimeFormatter.formatQuestionTime(question));

        SpannableString spannable;
        if (isPublic) {
            spannable = new SpannableString("公开提问公开回答，每被人偷偷听1次，你就赚 ￥0.5");
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#0EBF83"));
            spannable.setSpan(span, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannable = new SpannableString("这是一个私密问题，回答也是私密的");
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#0EBF83"));
            spannable.setSpan(span, 4, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (isTrial) {
            spannable = new SpannableString("试着回答这个问题，距离成为知识网红还差60''");
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#0EBF83"));
            spannable.setSpan(span, 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        TextView balanceHint = (TextView) findView(R.id.answer_record_balance_hint);
        balanceHint.setText(spannable);
        findView(R.id.answer_record_balance_hint).setVisibility(View.VISIBLE);

        recordButton.setAnswerType(3);
        recordButton.setStateListener(this);
        recordButton.setOnClickListener(clickListener);
        recordButton.setProgressHint((TextView) findView(R.id.answer_record_timer));
        recordButton.setStatusHint((TextView) findView(R.id.answer_record_status_hint));
        recordButton.bindActionViews(restartButton, sendButton);
        restartButton.setOnClickListener(clickListener);
        sendButton.setOnClickListener(clickListener);

        setupDiscussHint(questionId);
        recordButton.setEnabled(true);
    }

    private void showRefusedState(@NonNull AccountInfo account) {
        // Names default to empty strings, so the formatted titles still build when a party is
        // missing.
        String responderName = "";
        if (account.getResponder() != null) {
            responderName = account.getResponder().getNickname();
        }
        String askerName = "";
        if (account.getAsker() != null) {
            askerName = account.getAsker().getNickname();
        }
        // The refusal's reason is read for both roles; an empty reason selects the shorter title
        // and leaves the quoted reason line unset.
        String refuseReason = account.getRefusal().getReason();
        // The asker gets a refund hint and the responder a confirmation of the refund; a viewer
        // who is neither gets only the time line, the responder panel and recommendations.
        if (isAsker) {
            TextView attrRight = (TextView) findView(R.id.question_attr_right);
            attrRight.setText("被婉拒");
            TextView hintView = (TextView) findView(R.id.question_status_hint);
            hintView.setText("付款按原支付路径全额退回，到账日期以银行为准");
            hintView.setVisibility(View.VISIBLE);
            findView(R.id.refused_holder).setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(refuseReason)) {
                TextView refuseTitle = (TextView) findView(R.id.refused_title);
                refuseTitle.setText(String.format(Locale.getDefault(),
                        "%s婉拒了你的提问", responderName));
            } else {
                TextView refuseTitle = (TextView) findView(R.id.refused_title);
                refuseTitle.setText(String.format(Locale.getDefault(),
                        "%s婉拒了你的提问，并对你说：", responderName));
                TextView reasonView = (TextView) findView(R.id.refused_reason);
                reasonView.setText(String.format(Locale.getDefault(),
                        "“ %s ”  ", refuseReason));
                reasonView.setVisibility(View.VISIBLE);
            }
        } else if (isResponder) {
            TextView attrRight = (TextView) findView(R.id.question_attr_right);
            attrRight.setText("已拒绝，并全额退款");

            findView(R.id.refused_holder).setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(refuseReason)) {
                TextView refuseTitle = (TextView) findView(R.id.refused_title);
                refuseTitle.setText(String.format(Locale.getDefault(),
                        "你拒绝了%s的提问", askerName));
            } else {
                TextView refuseTitle = (TextView) findView(R.id.refused_title);
                refuseTitle.setText(String.format(Locale.getDefault(),
                        "你拒绝了%s的提问，并对TA说", askerName));
                TextView reasonView = (TextView) findView(R.id.refused_reason);
                reasonView.setText(String.format(Locale.getDefault(),
                        "“ %s ”", refuseReason));
                reasonView.setVisibility(View.VISIBLE);
            }
        }
        TextView attrLeft = (TextView) findView(R.id.question_attr_left);
        attrLeft.setText(TimeFormatter.formatQuestionTime(account));
        findView(R.id.responder_info_holder).setVisibility(View.VISIBLE);
        loadRecommend();
    }

    private void showWaitingState(@NonNull AccountInfo account) {
        // Waiting view for a question under review: time, pending label, responder panel and
        // recommendations.
        TextView attrLeft = (TextView) findView(R.id.question_attr_left);
        attrLeft.setText(TimeFormatter.formatQuestionTime(account));
        TextView attrRight = (TextView) findView(R.id.question_attr_right);
        attrRight.setText("待回答");
        findView(R.id.responder_info_holder).setVisibility(View.VISIBLE);
        loadRecommend();
    }

    private void showPaidState(@NonNull AccountInfo account) {
        // Header-only view: time plus a paid label, with no panels or loaders.
        TextView attrLeft = (TextView) findView(R.id.question_attr_left);
        attrLeft.setText(TimeFormatter.formatQuestionTime(account));
        TextView attrRight = (TextView) findView(R.id.question_attr_right);
        attrRight.setText("已付款");
    }

    private void showExpiredState(@NonNull AccountInfo account) {
        // Header-only view: time plus an expired label.
        TextView attrLeft = (TextView) findView(R.id.question_attr_left);
        attrLeft.setText(TimeFormatter.formatQuestionTime(account));
        TextView attrRight = (TextView) findView(R.id.question_attr_right);
        attrRight.setText("已过期");
    }

    private SpannableString buildLabeledTitle(boolean isPublic, boolean isPrivate, String question) {
        // Prefixes two spaces when a label applies and replaces the first with the public or
        // private icon through an ImageSpan; the second space keeps the icon off the text.
        // Example: "Why?" becomes "  Why?" with the icon over index 0. Public wins when both flags
        // are true.
        String title;
        if (isPublic || isPrivate) {
            title = "  " + question;
        } else {
            title = question;
        }
        SpannableString spannableString = new SpannableString(title);
        if (isPublic || isPrivate) {
            if (isPublic) {
                ImageSpan imageSpan = new ImageSpan(AppConfig.appContext,
                        R.drawable.ic_label_public, DynamicDrawableSpan.ALIGN_BASELINE);
                spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (isPrivate) {
                ImageSpan imageSpan = new ImageSpan(AppConfig.appContext,
                        R.drawable.ic_label_private, DynamicDrawableSpan.ALIGN_BASELINE);
                spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    private SpannableString buildQuestionTitle(@NonNull AccountInfo account) {
        // A null visibility flag gives neither label. Succeeded questions show only the private
        // mark; the responder sees no mark while the status is "paid" and the real mark otherwise;
        // the asker sees the real mark for other statuses; others see none.
        boolean isPublic = account.getIsPublic() != null && account.getIsPublic();
        boolean isPrivate = account.getIsPublic() != null && !account.getIsPublic();
        if ("succeed".equals(account.getStatus())) {
            return buildLabeledTitle(false, isPrivate, account.getContent());
        } else if (AccountService.getInstance().isCurrentResponder(account.getResponder())) {
            if ("paid".equals(account.getStatus())) {
                return buildLabeledTitle(false, false, account.getContent());
            } else {
                return buildLabeledTitle(isPublic, isPrivate, account.getContent());
            }
        } else if (AccountService.getInstance().isCurrentUser(account.getAsker())) {
            return buildLabeledTitle(isPublic, isPrivate, account.getContent());
        } else {
            return buildLabeledTitle(false, false, account.getContent());
        }
    }

    private SpannableString buildDiscussionTitle(AccountInfo account, @NonNull DiscussionAnswer discussAnswer) {
        // Same rules for a discussion item, keyed on the item's own status; a null question gives
        // no label.
        boolean isPublic = account != null && account.getIsPublic() != null && account.getIsPublic();
        boolean isPrivate = account != null && account.getIsPublic() != null && !account.getIsPublic();
        if ("succeed".equals(discussAnswer.getStatus())) {
            return buildLabeledTitle(false, isPrivate, discussAnswer.getContent());
        } else if (account != null &&
                (AccountService.getInstance().isCurrentResponder(account.getResponder())
                        || AccountService.getInstance().isCurrentUser(account.getAsker()))) {
            return buildLabeledTitle(isPublic, isPrivate, discussAnswer.getContent());
        } else {
            return buildLabeledTitle(false, false, discussAnswer.getContent());
        }
    }

    private void loadDiscussions() {
        // Skips the request when the question has at most one discussion and the user is neither
        // asker nor responder; the responder test compares account ids as ints and needs a current
        // user.
        if (question.getDiscussionCount() <= 1 && !isAsker
                && question.getResponder().getId().intValue()
                != AccountService.getInstance().getCurrentUser().getId().intValue()) {
            return;
        }
        // Failures are only printed, leaving the discussion area hidden.
        ApiService.getInstance()
                .getDiscussions(question.getId())
                .a(AndroidSchedulers.a())
                .a(new Action1<List<DiscussionAnswer>>() {
                    @Override
                    public void call(List<DiscussionAnswer> discussionAnswers) {
                        showDiscussions(discussionAnswers);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    private void showDiscussions(List<DiscussionAnswer> discussAnswers) {
        // Renders a single inquiry for the asker or responder, or an inquiry with the responder's
        // voice reply; an empty list, a single item seen by anyone else, or more than two items
        // leave the area as it was.
        if (discussAnswers.size() < 1) {
            return;
        }
        findView(R.id.to_answer_discussion).setVisibility(View.GONE);
        if (discussAnswers.size() == 1 &&
                (isAsker || question.getResponder().getId().intValue()
                        == AccountService.getInstance().getCurrentUser().getId().intValue())) {
            discussAnswer = discussAnswers.get(0);
            discussionLayout.setVisibility(View.VISIBLE);
            arrowDownLayout = (RelativeLayout) findView(R.id.layout_arrow_down);
            // The arrow starts transparent; slideInDiscussion fades it in.
            arrowDownLayout.setAlpha(0);
            TextView discussContent = (TextView) findView(R.id.discussion_content);
            discussContent.setText(buildDiscussionTitle(question, discussAnswer));
            TextView discussTime = (TextView) findView(R.id.discussion_time);
            discussTime.setText(TimeFormatter.formatDiscussionTime(discussAnswer));

            // A pending inquiry seen by the responder gets the second recorder, bound with answer
            // type 4 so sending goes to submitDiscussAnswer, and restores any recording saved
            // under the inquiry's id.
            if (!isAsker && "pending".equals(discussAnswer.getStatus())) {
                findView(R.id.to_answer_discussion).setVisibility(View.VISIBLE);
                recordButton = (AnswerRecordButton) findView(R.id.answer_record_btn_main_discuss);
                recordButton.setProgressHint((TextView) findView(R.id.answer_record_timer_discuss));
                recordButton.setAnswerType(4);
                recordButton.setEnabled(true);
                recordButton.setOnClickListener(clickListener);
                recordButton.setStateListener(this);
                sendButton = (TextView) findView(R.id.answer_record_btn_send_discuss);
                sendButton.setEnabled(true);
                sendButton.setOnClickListener(clickListener);
                restartButton = (TextView) findView(R.id.answer_record_btn_restart_discuss);
                restartButton.setEnabled(true);
                restartButton.setOnClickListener(clickListener);
                recordButton.bindActionViews(restartButton, sendButton);
                setupDiscussHint(discussAnswer.getId());
                // Tapping the prompt slides the inquiry up over 500 ms and reveals that recorder.
                findView(R.id.to_answer_discussion).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        slideInDiscussion(500);
                    }
                });
            }
        } else if (discussAnswers.size() == 2) {
            // When the second item's role is "asker" rather than a reply, it is removed and the
            // list re-rendered as a single inquiry; for example [inquiry, asker item] becomes
            // [inquiry].
            if(TextUtils.equals("asker", discussAnswers.get(1).getRole())){
                discussAnswers.remove(1);
                showDiscussions(discussAnswers);
                return;
            }
            findView(R.id.answer_record_holder_discuss).setVisibility(View.GONE);
            findView(R.id.layout_arrow_down).setAlpha(0);
            DiscussionAnswer questionDiscuss = discussAnswers.get(0);

            discussionLayout.setVisibility(View.VISIBLE);
            TextView discussContent = (TextView) findView(R.id.discussion_content);
            discussContent.setText(buildDiscussionTitle(question, questionDiscuss));
            TextView discussTime = (TextView) findView(R.id.discussion_time);
            discussTime.setText(TimeFormatter.formatDiscussionTime(questionDiscuss));


            discussAnswer = discussAnswers.get(1);
            for (DiscussionAnswer discussAnswer : discussAnswers) {
                System.out.println(ErrorMessageFormatter.toJson(discussAnswer));
            }

            // Cache file names for the reply are set only when it has a voice and an id; the reply
            // bubble's click case reads discussFile and discussPcmFile.
            if (discussAnswer.getVoice() != null && !TextUtils.isEmpty(discussAnswer.getId())) {
                discussKey = discussAnswer.getId();
                discussFile = new File(getCachePath(discussKey));
                discussPcmFile = new File(getFilesPath(discussKey));
            }
            discussBubble = (VoiceBubble) findView(R.id.discussion_answer_bubble);
            discussBubble.bindDiscussion(question, discussAnswer);
            discussBubble.setOnClickListener(clickListener);
            findView(R.id.discussion_answer_detail_holder).setVisibility(View.VISIBLE);
            TextView answerDuration = (TextView) findView(R.id.discussion_answer_duration);
            if (discussAnswer.getVoice() != null) {
                answerDuration.setText(String.format(Locale.getDefault(),
                        "%s", TimeFormatter.formatDuration(discussAnswer.getVoice().getDuration())));
            }
            if (question.getResponder() != null) {
                AvatarView responderAvatar = (AvatarView) findView(R.id.discussion_answer_responder_avatar);
                responderAvatar.setAccount(question.getResponder());
                ImageLoader.getInstance().displayImage(question.getResponder().getAvatar(), responderAvatar,
                        AvatarOptionsFactory.responderOptions());
                responderAvatar.setOnClickListener(clickListener);
            }
        }
    }

    private void computeDiscussOffset() {
        // Distance from the question text's bottom edge to the discussion layout's top, plus 2 px.
        // Example: text top 300, height 100 and layout top 600 give 600 - 300 - 100 + 2 = 202.
        TextView questionContent = (TextView) findView(R.id.question_content);
        int[] topLocation = new int[2];
        int[] bottomLocation = new int[2];
        questionContent.getLocationInWindow(topLocation);
        discussionLayout.getLocationInWindow(bottomLocation);
        discussOffset = (bottomLocation[1] - topLocation[1]) - questionContent.getHeight() + 2;
    }

    private void slideInDiscussion(int duration) {

        // The offset is recomputed at each slide because getLocationInWindow includes the layout's
        // current translation.
        computeDiscussOffset();
        discussionLayout.clearAnimation();
        final TextView answer = (TextView) findView(R.id.to_answer_discussion);
        answer.setClickable(false);
        // Animates from the current translation to minus the offset, moving the layout up; with
        // the numbers above its top ends at 398.
        ObjectAnimator inAnim = ObjectAnimator.ofFloat(discussionLayout, "translationY", -discussOffset);
        ObjectAnimator arrowDownInAnim = ObjectAnimator.ofFloat(arrowDownLayout, "alpha", 0, 1);
        ObjectAnimator recordHint = ObjectAnimator.ofFloat(answer, "alpha", 1, 0);
        // The start hides the main recorder so only one recorder shows; the end makes the arrow
        // slide the layout back, shows the discussion recorder and, until cleared, the settings
        // hint.
        arrowDownInAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                View answer_record_holder = findView(R.id.answer_record_holder);
                if (answer_record_holder.getVisibility() == View.VISIBLE) {
                    answer_record_holder.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                arrowDownLayout.setClickable(true);
                arrowDownLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        slideOutDiscussion(500);
                    }
                });
                findView(R.id.answer_record_holder_discuss).setVisibility(View.VISIBLE);
                // The hint stays until a logged-in user taps it, which sets "SETTING_DISCUSSION"
                // to false and opens EditInfoFragment.
                if (PreferenceStore.getInstance().getBoolean("SETTING_DISCUSSION", true)) {
                    findView(R.id.go_setting_discussion_discuss).setVisibility(View.VISIBLE);
                    findView(R.id.go_setting_discussion_discuss).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (AccountService.getInstance().checkLogin()) {
                                PreferenceStore.getInstance().putBoolean("SETTING_DISCUSSION", false);
                                EditInfoFragment.newInstance().open();
                            }
                        }
                    });
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        // The three animators run together for the given duration.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(inAnim).with(arrowDownInAnim).with(recordHint);
        animatorSet.setDuration(duration);
        animatorSet.start();
    }

    private void slideOutDiscussion(int duration) {
        // After a full slide-in the layout's top is at 398, so the offset becomes 398 - 300 - 100
        // + 2 = 0 and the translation animates back to 0, its original place.
        computeDiscussOffset();
        discussionLayout.clearAnimation();
        final TextView answer = (TextView) findView(R.id.to_answer_discussion);
        ObjectAnimator inAnim = ObjectAnimator.ofFloat(discussionLayout, "translationY", discussOffset);
        ObjectAnimator arrowDownInAnim = ObjectAnimator.ofFloat(arrowDownLayout, "alpha", 1, 0);
        ObjectAnimator arrowDownOutAnim = ObjectAnimator.ofFloat(answer, "alpha", 0, 1);
        arrowDownOutAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Once the prompt has faded back in it becomes clickable again and the discussion
                // recorder hides.
                answer.setClickable(true);
                findView(R.id.answer_record_holder_discuss).setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        arrowDownInAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The arrow is made inert, so a tap on its transparent area does nothing.
                arrowDownLayout.setAlpha(0);
                arrowDownLayout.setOnClickListener(null);
                arrowDownLayout.setClickable(false);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(inAnim).with(arrowDownInAnim).with(arrowDownOutAnim);
        animatorSet.setDuration(duration);
        animatorSet.start();
    }

    private void showRecommend(Recommendation recommendation) {
        // Fills the limit-free recommendation card and hides the plain one; remaining free seconds
        // round up to minutes, so 61 seconds shows as 2.
        if (recommendation == null) {
            return;
        }
        recommendId = recommendation.getId();
        if (recommendation != null) {
            TextView otherFreeName = (TextView) findView(R.id.other_free_answer_name);
            otherFreeName.setText(recommendation.getResponder().getNickname());

            TextView otherFreeTitle = (TextView) findView(R.id.other_free_title);
            otherFreeTitle.setText(recommendation.getContent());

            TextView otherFreeTime = (TextView) findView(R.id.other_free_remaining_time);
            otherFreeTime.setText(String.format("剩%d分钟",
                    (int) Math.ceil(recommendation.getFreeSecondsLeft() / 60f)));

            // The count labels are made visible only for non-zero values, while their text is set
            // either way.
            if (recommendation.getListenCount() != 0) {
                findView(R.id.other_free_listen_count).setVisibility(View.VISIBLE);
            }

            if (recommendation.getAnswer().getSupportCount() != 0) {
                findView(R.id.other_free_surport_count).setVisibility(View.VISIBLE);
            }

            TextView otherFreeCount = (TextView) findView(R.id.other_free_listen_count);
            otherFreeCount.setText("听过 " + recommendation.getListenCount());

            TextView otherFreeSpportCount = (TextView) findView(R.id.other_free_surport_count);
            otherFreeSpportCount.setText("" + recommendation.getAnswer().getSupportCount());

                Resources resources = AppConfig.appContext.getResources();
                Drawable drawable = resources.getDrawable(R.drawable.ic_question_support);
                // This card uses the unfilled support icon in every case.
                TextView questionSupportCount = (TextView) findView(R.id.other_free_surport_count);
                questionSupportCount.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);


            findView(R.id.question_recommend_holder).setVisibility(View.GONE);
            findView(R.id.other_free_layout).setVisibility(View.VISIBLE);
            findView(R.id.other_free_layout).setOnClickListener(clickListener);
            findView(R.id.other_free_more).setOnClickListener(clickListener);
        }
    }

    private void showOtherFree(Recommendation recommendation, String preAction) {
        // Fills the plain recommendation card and hides the limit-free one; preAction, when given,
        // replaces the default source label.
        if (recommendation == null) {
            return;
        }
        recommendId = recommendation.getId();
        TextView questionSource = (TextView) findView(R.id.question_recommend_source);
        questionSource.setText(TextUtils.isEmpty(preAction) ? "值得一听" : preAction);
        TextView questionContent = (TextView) findView(R.id.question_recommend_content);
        questionContent.setText(recommendation.getContent());
        TextView questionResponderInfo = (TextView) findView(R.id.question_recommend_responder_info);
        questionResponderInfo.setText(String.format(Locale.getDefault(), "%s | %s",
                recommendation.getResponder() != null ? recommendation.getResponder().getNickname() : "",
                recommendation.getResponder() != null ? recommendation.getResponder().getTitle() : ""));
        TextView questionAttr = (TextView) findView(R.id.question_recommend_attr);
        // The time part is empty without an answer date, and the count part appears only for a
        // non-null, non-zero visit count, so both can be empty.
        String questionAttrPart1 = TextUtils.isEmpty(recommendation.getDateAnswered()) ? "" :
                String.format(Locale.getDefault(), "%s回答",
                        TimeFormatter.formatElapsed(System.currentTimeMillis() -
                                TimeFormatter.parseTime(recommendation.getDateAnswered())));
        String questionAttrPart2 = (recommendation.getVisitCount() != null && recommendation.getVisitCount() != 0) ?
                String.format(Locale.getDefault(), "    听过 %d",
                        recommendation.getListenCount()) : "";
        questionAttr.setText(questionAttrPart1 + questionAttrPart2);
        findView(R.id.question_recommend_body).setOnClickListener(clickListener);
        findView(R.id.question_recommend_holder).setVisibility(View.VISIBLE);
        findView(R.id.other_free_layout).setVisibility(View.GONE);
    }

    private void showWxSubscriptionGuide() {
        findView(R.id.wx_subscription_guide).setVisibility(View.VISIBLE);
    }

    private void show404() {
        findView(R.id.share_btn).setVisibility(View.GONE);
        ViewStub vs = (ViewStub) findView(R.id.page_404_stub);
        // A ViewStub leaves the hierarchy once inflated, so a second 404 finds null here, skips
        // the inflate and reuses the views already inflated.
        if (vs != null) {
            vs.inflate();
        }
        TextView hint = (TextView) findView(R.id.hint_text_404);
        hint.setText("根据相关法规政策，此话题不宜对外公开，已被删除");
        TextView btn = (TextView) findView(R.id.btn_404);
        btn.setText("去热门榜看看");
        // The button posts a message asking the host to open MainFragment with
        // radio_button_homepage_2 selected.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = Message.obtain();
                message.what = ActivityEvent.NEW_MAIN_FRAGMENT.ordinal();
                message.obj = MainFragment.newInstance(R.id.radio_button_homepage_2, null);
                EventBus.post(message);
            }
        });
    }

    private void loadRecommend() {
        // Album pages ask for the album's next item; otherwise a limit-free question with time
        // left passes its sharer id and share key, and any other question passes 0 and null.
        if (TextUtils.isEmpty(albumId)) {
            if (FreeListenHelper.isLimitFree(question.getIsFree(), question.getFreeReason()) &&
                    question.getFreeSecondsLeft() != null && question.getFreeSecondsLeft() > 0) {
                fetchRecommend(questionId, question.getSharerId(), question.getShareKey());
            } else {
                fetchRecommend(questionId, 0, null);
            }
        } else {
            fetchAlbumRecommend(questionId, albumId);
        }
    }

    private void fetchRecommend(String id, Integer free_key, String preAction) {
        bindLifecycle(ApiService.getInstance()
                .getRecommendation(id, free_key, preAction))
                .a(AndroidSchedulers.a())
                .b(new Subscriber<Recommendation>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Recommendation recommendation) {
                        // A recommendation without free info fills the plain card; with free info
                        // it fills the limit-free card.
                        if (recommendation.getFreeInfo() == null) {
                            showOtherFree(recommendation, null);
                        } else {
                            showRecommend(recommendation);
                        }
                    }
                });
    }

    private void fetchAlbumRecommend(String id, String albumId) {
        // Stops once a recommendation id is known, so reloads of the page do not refetch the
        // album's next item.
        if (!TextUtils.isEmpty(recommendId)) {
            return;
        }
        bindLifecycle(ApiService.getInstance()
                .getAlbumRecommendation(id, albumId))
                .a(AndroidSchedulers.a())
                .b(new Subscriber<RecommendationPage>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // A 404 for the album clears albumId and retries through loadRecommend's
                        // non-album path.
                        if (e instanceof HttpException) {
                            HttpException exception = (HttpException) e;
                            if (exception.code() == 404) {
                                OldQuestionDetailFragment.this.albumId = null;
                                loadRecommend();
                            }
                        }
                    }

                    @Override
                    public void onNext(RecommendationPage recommendationPage) {
                        // The page object is converted to a Recommendation, and its source label
                        // becomes the card's heading.
                        Recommendation recommendation = ErrorMessageFormatter.convert(recommendationPage,
                                Recommendation.class);
                        showOtherFree(recommendation, recommendationPage.getSource());
                    }
                });
    }

    private void checkWxSubscription() {
        bindLifecycle(AccountService.getInstance().getWxSubscription())
                .b(new Subscriber<Response<SubscriptionStatus>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Response<SubscriptionStatus> responseLite) {
                        if (responseLite.isSuccessful()) {
                            SubscriptionStatus status = responseLite.body();
                            // The guide shows only for an explicit false; a null flag or
                            // unsuccessful response leaves it hidden.
                            if (status != null && status.getIsSubscribed() != null && !status.getIsSubscribed()) {
                                showWxSubscriptionGuide();
                            }
                        }
                    }
                });
    }

    private void supportQuestion() {
        if (question.getAnswer() != null) {
            // Posts a like for the answer; a 400 is shown as a listen-first message, any other
            // failure as a generic failure toast, and a problem while reading the code also falls
            // back to that toast.
            bindLifecycle(ApiService.getInstance().supportAnswer(question.getAnswer().getId(), true))
                    .b(new Subscriber<ActionResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            if (e instanceof HttpException) {
                                HttpException exception = (HttpException) e;
                                try {
                                    if (exception.code() == 400) {
                                        showToast("要先听过才能点赞哦~", Toast.LENGTH_SHORT);
                                    } else {
                                        showToast("点赞失败", Toast.LENGTH_SHORT);
                                    }
                                } catch (Exception ex) {
                                    showToast("点赞失败", Toast.LENGTH_SHORT);
                                }
                            } else {
                                showToast("点赞失败", Toast.LENGTH_SHORT);
                            }
                        }

                        @Override
                        public void onNext(ActionResult actionResult) {
                            supportSucceeded(actionResult);
                        }
                    });
        }
    }

    private void supportSucceeded(ActionResult actionResult) {
        // Updates the local model and label without reloading: a null count becomes 1, otherwise 4
        // becomes 5, and the icon switches to the filled variant.
        showToast("点赞成功", Toast.LENGTH_SHORT);
        question.getAnswer().setIsSupported(true);
        Integer supportCount = question.getAnswer().getSupportCount();
        if (supportCount == null) {
            question.getAnswer().setSupportCount(1);
        } else {
            question.getAnswer().setSupportCount(supportCount + 1);
        }
        TextView supportCountTextView = (TextView) findView(R.id.question_support_count);
        supportCountTextView.setText(String.format(Locale.getDefault(),
                " %d", question.getAnswer().getSupportCount()));
        Resources resources = AppConfig.appContext.getResources();
        Drawable drawable = resources.getDrawable(R.drawable.ic_question_supported);
        supportCountTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    private void reportListen(AccountInfo account) {
        // Reports a listen with the question's type and free flags; the result is ignored and
        // errors go to an ErrorAction built with both flags false.
        if (account == null) {
            return;
        }
        bindLifecycle(ApiService.getInstance()
                .postListenRecord(account.getId(), account.getType(),
                        account.getIsFree(), account.getFreeReason()))
                .a(new Action1<ListenRecord>() {
                    @Override
                    public void call(ListenRecord listenRecord) {
                    }
                }, new ErrorAction(getActivity(), false, false));
    }

    private void showPaymentDialog() {
        // Requires login, an attached activity and a fragment manager; an IllegalStateException
        // from show is caught and dropped, so in that case no dialog appears.
        if (!AccountService.getInstance().checkLogin()) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        FragmentManager manager = activity.getSupportFragmentManager();
        if (manager == null) {
            return;
        }

        try {
            ChoosePaymentMethodDialog.newInstance("1元偷偷听")
                    .setOnWeixinPayClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            payWithWeixin();
                        }
                    })
                    .setOnFenbiPayClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            payWithCurrency();
                        }
                    })
                    .show(manager, "ChoosePaymentMethodDialog");
        } catch (IllegalStateException e) {

        }
    }

    private void payWithWeixin() {
        if (!AccountService.getInstance().checkLogin()) {
            return;
        }
        // Creates a visit order; on a SUCCESS result the prepay id and type "visit" are stored
        // before Weixin pay starts, because subscribePayEvent matches the later PaymentEvent
        // against them.
        bindLifecycle(ApiService.getInstance().createVisitOrder(questionId))
                .c(new Func1<Response<PaymentOrder>, Observable<PaymentOrder>>() {
                    @Override
                    public Observable<PaymentOrder> call(Response<PaymentOrder> response) {
                        if (response.isSuccessful()) {
                            return Observable.a(response.body());
                        } else {
                            return Observable.a(new HttpException(response));
                        }
                    }
                })
                .a(new Action1<PaymentOrder>() {
                    @Override
                    public void call(PaymentOrder paymentOrder) {
                        if ("SUCCESS".equals(paymentOrder.getResultCode())) {
                            payOrderId = paymentOrder.getPrepayId();
                            payType = "visit";
                            ShareService.getInstance().requestWeixinPay(paymentOrder.getPrepayId(),
                                    paymentOrder.getTimestamp(), paymentOrder.getNonceStr(),
                                    paymentOrder.getPackageValue(), paymentOrder.getSign());
                        } else {
                            Toast.makeText(hostContext, paymentOrder.getResultMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new ErrorAction(getActivity()) {
                    @Override
                    public void onApiError(int statusCode, ApiError apiError) {
                        // An "already_paid" 400 reloads the page and clears the pending order
                        // fields; other API errors go to the default ErrorAction handling.
                        if (statusCode == 400 && apiError != null &&
                                "already_paid".equals(apiError.getError())) {
                            showMessage("您已经支付过该问题！");
                            loadQuestion();
                            payOrderId = "";
                            payType = "";
                        } else {
                            super.onApiError(statusCode, apiError);
                        }
                    }
                });
    }

    private void payWithCurrency() {
        if (!AccountService.getInstance().checkLogin()) {
            return;
        }
        // Currency payment returns its result directly, so success reloads, tracks and reports
        // here instead of through PaymentEvent; a missing account or low balance opens the
        // currency page.
        bindLifecycle(CurrencyPayService.payForVisit(question.getId()))
                .a(new Action1<ActionResult>() {
                    @Override
                    public void call(ActionResult actionResult) {
                        FragmentActivity activity = getActivity();
                        if (actionResult.getOk() != null && actionResult.getOk()) {
                            if (activity != null) {
                                Toast.makeText(activity, "分币支付成功!", Toast.LENGTH_SHORT).show();
                            }
                            loadQuestion();
                            trackEvent("偷偷听成功");
                            RewardReporter.getInstance().reportPaid(question.getId(), question.getPrice());
                        } else {
                            if (activity != null) {
                                Toast.makeText(activity, "分币支付失败!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, new ErrorAction(getActivity()) {
                    @Override
                    public void onApiError(int statusCode, ApiError error) {
                        if (statusCode == 400 && ("account_not_found".equals(error.getError()) || "trade_balance_not_enough".equals(error.getError()))) {
                            showMessage("分币账户余额不足!");
                            FantaCurrencyFragment.newInstance().open();
                        } else {
                            super.onApiError(statusCode, error);
                        }
                    }
                });
    }

    private void setButtonsEnabled(boolean enabled) {
        // Does nothing until both action buttons have been bound by a recorder setup.
        if (sendButton == null || restartButton == null) {
            return;
        }
        sendButton.setEnabled(enabled);
        restartButton.setEnabled(enabled);
    }

    @Override
    public void onPlayPrepared(String cacheKey) {
        // Dispatches on the key given to play: answerKey and discussKey are the two bubbles, and
        // questionId is the responder's recording started by onPlayStart, during which restart and
        // send are disabled.
        if (cacheKey.equals(answerKey)) {
            answerBubble.showReady();
        } else if (cacheKey.equals(discussKey)) {
            discussBubble.showReady();
        } else if (cacheKey.equals(questionId)) {
            recordButton.setMaxProgress(recordMillis);
            setButtonsEnabled(false);
        }
    }

    @Override
    public void onPlayStateChanged(String cacheKey, int state, int progress) {
        // Each of the four state codes calls one bubble method: 25090 updates the position, 25092
        // shows stopped, 25089 shows loading and 25091 shows paused; the discussion bubble repeats
        // the same mapping.
        if (cacheKey.equals(answerKey)) {
            if (state == 25090) {
                answerBubble.setCurPlayPosition(progress);
            } else if (state == 25092) {
                answerBubble.showStopped();
            } else if (state == 25089) {
                answerBubble.showLoading();
            } else if (state == 25091) {
                answerBubble.showPaused();
            }
        } else if (cacheKey.equals(discussKey)) {
            if (state == 25090) {
                discussBubble.setCurPlayPosition(progress);
            } else if (state == 25092) {
                discussBubble.showStopped();
            } else if (state == 25089) {
                discussBubble.showLoading();
            } else if (state == 25091) {
                discussBubble.showPaused();
            }
        } else if (cacheKey.equals(questionId)) {
            // For the responder's recording, 25092 and 25091 end the button's playing look and
            // re-enable the buttons; 25089 is not handled here.
            if (state == 25090) {
                recordButton.setProgress(progress);
            } else if (state == 25092) {
                recordButton.stopPlaying();
                setButtonsEnabled(true);
            } else if (state == 25091) {
                recordButton.stopPlaying();
                setButtonsEnabled(true);
            }
        }
    }

    @Override
    public void onPlayCompleted(String cacheKey) {
        if (cacheKey.equals(answerKey)) {
            answerBubble.showStopped();
        } else if (cacheKey.equals(discussKey)) {
            discussBubble.showStopped();
        } else if (cacheKey.equals(questionId)) {
            recordButton.stopPlaying();
            setButtonsEnabled(true);
            // The progress type and visibility are set 10 ms later in a posted runnable, so they
            // run after stopPlaying has returned.
            recordButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recordButton.setProgressType(2);
                    recordButton.setProgressVisible(true);
                }
            }, 10);
        }
    }

    @Override
    public void onPlayError(String cacheKey, String error) {
        // The error text is toasted first; then the view for the key is reset.
        showToast(error, Toast.LENGTH_SHORT);
        if (cacheKey.equals(answerKey)) {
            answerBubble.showStopped();
        } else if (cacheKey.equals(discussKey)) {
            discussBubble.showStopped();
        } else if (cacheKey.equals(questionId)) {
            if (recordButton != null) {
                recordButton.showErrorState();
            }
        }
        // Both caches are removed so the next tap downloads or decodes again instead of reusing a
        // file that failed.
        deleteAnswerCache();
        deleteDiscussCache();
    }

    private void setupDiscussHint(String answerId) {
        // Looks for a saved recording for the key; if found, recordMillis comes from its size at
        // 32,000 bytes per second, so 64,000 bytes gives 2,000 ms, and the recorded state shows.
        // With recordMillis at -1 the recorder is reset.
        if (!TextUtils.isEmpty(answerId)) {
            String filePath = getRecordPath(answerId);
            if (!TextUtils.isEmpty(filePath)) {
                recordFile = new File(filePath);
                if (recordFile.exists()) {
                    recordMillis = (int) (recordFile.length() / 32000.0F * 1000.0F);
                }
            }
            if (recordMillis != -1) {
                if (recordButton != null) {
                    recordButton.setMaxProgress(recordMillis);
                    recordButton.showRecordedState();
                }
                setButtonsEnabled(true);
            } else {
                resetRecordUi();
            }
        }
    }

    private boolean deleteRecordFile() {
        // Removes the recording and its "-pcm" sibling and resets recordMillis; the result is true
        // only if each existing file was deleted. recordFile must already be set.
        boolean result = true;
        recordMillis = -1;
        if (recordFile.exists()) {
            result = recordFile.delete();
        }
        File pcmFile = new File(recordFile.getAbsolutePath() + "-pcm");
        if (pcmFile.exists()) {
            result = result && pcmFile.delete();
        }
        return result;
    }

    private void resetRecordUi() {
        // Resets the button and disables restart and send, since there is nothing to send.
        if (recordButton != null) {
            recordButton.reset();
        }
        setButtonsEnabled(false);
    }

    private void subscribeRecordEvents() {
        // Clears this question's two notifications, identified by answerNotificationId and
        // remindNotificationId, once a recorder is set up.
        int acceptId = PushNotificationManager.answerNotificationId(questionId);
        int discardId = PushNotificationManager.remindNotificationId(questionId);
        PushNotificationManager.getInstance().cancel(acceptId);
        PushNotificationManager.getInstance().cancel(discardId);
    }

    @Override
    public void onRecordProgress(long leftTime) {
        // The button's progress follows the left time reported; once full, recording stops through
        // RecordingManager and a toast says the time is used up.
        if (recordButton != null) {
            recordButton.setProgress(leftTime);
            if (recordButton.isProgressFull()) {
                RecordingManager.getInstance().stop();
                Toast.makeText(hostContext, "录音时间满", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRecordFinished(String path, long millis) {
        // Stores the length for sending and playback, sets the button's maximum to it and enables
        // restart and send.
        recordMillis = millis;
        if (recordButton != null) {
            recordButton.setMaxProgress(millis);
            recordButton.showRecordedState();
        }
        setButtonsEnabled(true);
    }

    @Override
    public void onRecordError(int errorCode, String errorMessage) {
        // Any error resets the button; only code 25168 shows the permission dialog and deletes the
        // partial recording.
        if (recordButton != null) {
            recordButton.reset();
        }
        if (errorCode == 25168) {
            if (hostActivity != null && !destroyed) {
                RecordFailedDialog.newInstance("唔，分答没有录音权限，请在“设置”或安全管理应用中开启分答的录音权限~")
                        .show(hostActivity.getSupportFragmentManager(), "RecordPermissionDenyDialog");
            }
            deleteRecordFile();
        }
    }

    @Override
    public void onRecordStart(View view) {
        // The 60,000 ms maximum is set before start; AudioPlayer is created lazily with this
        // fragment as listener and started with answerId as key on recordFile's path.
        recordButton.setMaxProgress(60000);
        if (audioPlayer == null) {
            audioPlayer = new AudioPlayer(AppConfig.appContext);
            audioPlayer.setListener(this);
        }
        audioPlayer.start(answerId, recordFile.getAbsolutePath());
    }

    @Override
    public void onRecordStop(View view) {
        // Stops the recording player when it exists.
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    @Override
    public void onPlayStart(View view) {
        // Plays the responder's recording under the questionId key, which is how the onPlay
        // callbacks recognise it; anything already playing is stopped first.
        if (audioRecorder == null) {
            audioRecorder = new AudioRecorder(AppConfig.appContext);
            audioRecorder.setCallback(this);
            audioRecorder.setUpdateInterval(100);
        }
        if (audioRecorder.isPlaying()) {
            audioRecorder.stop();
        }
        audioRecorder.play(questionId, recordFile.getAbsolutePath());
    }

    @Override
    public void onPlayStop(View view) {
        // Stops playback and redraws the button as a full bar of recordMillis length with restart
        // and send enabled.
        if (audioRecorder != null) {
            audioRecorder.stop();
        }
        recordButton.setMaxProgress(recordMillis);
        recordButton.setProgress(recordMillis);
        recordButton.setProgressType(2);
        recordButton.setProgressVisible(true);
        setButtonsEnabled(true);
    }

    private boolean isRecordValid() {
        // Requires a non-empty regular file plus, when a player exists, its permission check; the
        // send case treats false as a permission problem.
        return recordFile.exists() && recordFile.isFile() && recordFile.length() > 0
                && (audioPlayer == null || audioPlayer.hasPermission());
    }

    private boolean isRecordLongEnough() {
        // 64,000 bytes, which the 32,000 bytes-per-second rate in setupDiscussHint turns into two
        // seconds; shorter files are refused.
        return recordFile.length() > 64000L;
    }

    private String getAnswerCacheDir() {
        // Creates an "answer" folder in the activity cache when missing; both branches return the
        // same path, and null comes back without a host activity.
        if (hostActivity != null) {
            String cacheDir;
            File dir = new File(hostActivity.getCacheDir(), "answer");
            if (!dir.exists() && dir.mkdir()) {
                cacheDir = dir.getAbsolutePath();
            } else {
                cacheDir = dir.getAbsolutePath();
            }
            return cacheDir;
        }
        return null;
    }

    private String getRecordPath(String answerId) {
        // Recording path for a key inside getAnswerCacheDir, with the file name from
        // AudioFileNamer.
        return getAnswerCacheDir() + File.separator + AudioFileNamer.toFileName(answerId);
    }

    private void subscribePayEvent() {
        // A result with code 24928 and an order id equal to payOrderId reloads, tracks the event
        // for payType and reports the paid price; any other event toasts its message. Both pending
        // fields are cleared after each event.
        eventSubscription = EventBus.toObservable(PaymentEvent.class)
                .a(AndroidSchedulers.a())
                .c(new Action1<PaymentEvent>() {
                    @Override
                    public void call(PaymentEvent paymentEvent) {
                        if (paymentEvent.getErrCode() == 24928 &&
                                payOrderId.equals(paymentEvent.getOrderId())) {
                            if (hostActivity != null) {
                                Toast.makeText(hostActivity, "支付成功", Toast.LENGTH_SHORT).show();
                            }
                            loadQuestion();
                            if ("visit".equals(payType)) {
                                trackEvent("偷偷听成功");
                            } else if ("bonus".equals(payType)) {
                                trackEvent("赞赏成功");
                            }
                            RewardReporter.getInstance().reportPaid(question.getId(), question.getPrice());
                        } else {
                            if (hostActivity != null) {
                                Toast.makeText(hostActivity, paymentEvent.getErrMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                        payOrderId = "";
                        payType = "";
                    }
                });
    }

    private void unsubscribeEvents() {
        // Ends the payment subscription when one exists.
        if (eventSubscription != null) {
            eventSubscription.unsubscribe();
        }
    }

    private void shareQuestion() {
        // Builds three share payloads, for a Weixin chat, the Weixin timeline and Weibo, then
        // shows ShareDialog; the first matching case sets the texts: friend-free, rewardable with
        // visit price, trial, limit-free, supported, or plain.
        if (TextUtils.isEmpty(question.getId())) {
            return;
        }

        ShareContent shareContentWechat = new ShareContent();
        ShareContent shareContentWechatTimeline = new ShareContent();
        ShareContent shareContentWeibo = new ShareContent();

        String webpageUrlBase = "http://share.example/question/" + question.getId();
        String webpageUrlWeibo = buildShareBaseUrl() + question.getId();
        String selfNickname = AccountService.getInstance().getCurrentUser().getNickname();
        String answerId = String.valueOf(AccountService.getInstance().getCurrentUser().getId());
        String questionContent = question.getContent();
        String responderId = null;
        if (question.getSharerId() != null) {
            responderId = String.valueOf(question.getSharerId());
        }
        String avatarUrl = question.getResponder() != null && !TextUtils.isEmpty(question.getResponder().getAvatar())
                ? question.getResponder().getAvatar() : "";
        String responderNickname = question.getResponder() != null ? question.getResponder().getNickname() : "";
        // Visit price in cents is divided down to whole units with integer division: 100 becomes 1
        // and 50 becomes 0, which also rules out the rewardable branch below.
        int listenerPrice = question.getVisitPrice() != null ? question.getVisitPrice() / 100 : 0;
        int listenerEarnings = question.getPrice() != null ? question.getPrice() : 0;
        Integer shoutingCount = question.getResponder().getIncome();

        boolean isTrial = question.getIsTrial() != null && question.getIsTrial();
        boolean isRewarded = question.getAnswer().getIsSupported() != null && question.getAnswer().getIsSupported();

        boolean isTimeLimit = listenerPrice > 0 && question.getIsRewardable() != null && question.getIsRewardable();

        String shareSource = "";
        String timelineTitle = "";
        String weiboTitle;
        String weiboDesc;
        String timelineDesc;

        if (isFriendFree) {
            shareSource = "好友免费听";
            timelineTitle = String.format(Locale.getDefault(),
                    "【好朋友免费听】%s答了“%s”", responderNickname, questionContent);
            weiboTitle = String.format(Locale.getDefault(),
                    "%s答了“%s”", responderNickname, questionContent);
            timelineDesc = String.format(Locale.getDefault(),
                    "价值%s元，好朋友免费听|分答，值得付费的语音问答  ",
                    MoneyFormatter.formatPrice(listenerEarnings / 100f));
            weiboDesc = String.format(Locale.getDefault(),
                    "我在「分答」上回答了“%s”，价值%s元，现在请你免费听｜分答，值得付费的语音问答",
                    questionContent, MoneyFormatter.formatPrice(listenerEarnings / 100f));

            // The answer's free key goes on both links as a query parameter, so the channel suffix
            // later joins with "&".
            webpageUrlBase += String.format(Locale.getDefault(), "?free_key=%s",
                    question.getAnswer().getFreeKey(), "UTF-8");
            webpageUrlWeibo += String.format(Locale.getDefault(), "?free_key=%s",
                    question.getAnswer().getFreeKey(), "UTF-8");
        } else if (isTimeLimit) {
            shareSource = "赞赏";
            // Title room shrinks by both nicknames: 16 - 4 - 3 leaves 9 characters for the
            // shortened question, and a negative result is clamped to 0.
            int timelineTitleLength = 16 - selfNickname.length() - responderNickname.length();
            timelineTitleLength = Math.max(timelineTitleLength, 0);
            timelineTitle = String.format(Locale.getDefault(),
                    "%s赞了%s的回答“%s”|分答，值得付费的语音问答", selfNickname, responderNickname,
                    MoneyFormatter.ellipsize(questionContent, timelineTitleLength, true));
            int weiboTitleLength = 24 - selfNickname.length() - responderNickname.length();
            weiboTitleLength = Math.max(weiboTitleLength, 0);
            weiboTitle = String.format(Locale.getDefault(),
                    "%s赞了%s的回答“%s”", selfNickname, responderNickname,
                    MoneyFormatter.ellipsize(questionContent, weiboTitleLength, true));
            weiboDesc = String.format(Locale.getDefault(),
                    "我赞了%s在「分答」上的回答“%s”|分答，值得付费的语音问答",
                    responderNickname, questionContent);
            timelineDesc = "分答，值得付费的语音问答";
        } else if (isTrial) {
            shareSource = "分答君问";
            int timelineTitleLenght = 19 - responderNickname.length();
            timelineTitleLenght = Math.max(timelineTitleLenght, 0);
            timelineTitle = String.format(Locale.getDefault(),
                    "%s答了“%s”，现在免费听", responderNickname,
                    MoneyFormatter.ellipsize(questionContent, timelineTitleLenght, true));
            weiboTitle = String.format(Locale.getDefault(),
                    "%s答了“%s”", responderNickname, questionContent);
            weiboDesc = String.format(Locale.getDefault(),
                    "%s答了“%s”，现在免费听 |分答，值得付费的语音问答", responderNickname,
                    MoneyFormatter.ellipsize(questionContent, timelineTitleLenght, true));
            timelineDesc = "现在免费听|分答，值得付费的语音问答";
        } else if (FreeListenHelper.isLimitFree(question.getIsFree(), question.getFreeReason()) &&
                question.getFreeSecondsLeft() != null && question.getFreeSecondsLeft() > 0) {
            shareSource = "限时免费听";
            // Minutes round up from free seconds in the titles below: 121 seconds shows as 3.
            int timelineTitleLenght = 19 - responderNickname.length();
            timelineTitleLenght = Math.max(timelineTitleLenght, 0);
            timelineTitle = String.format(Locale.getDefault(),
                    "%s答了“%s”， %s分钟内免费听", responderNickname,
                    MoneyFormatter.ellipsize(questionContent, timelineTitleLenght, true),
                    (int) Math.ceil(question.getFreeSecondsLeft() / 60f));
            weiboTitle = String.format(Locale.getDefault(),
                    "%s答了“%s”", responderNickname, questionContent);
            timelineDesc = (int) Math.ceil(question.getFreeSecondsLeft() / 60f) +
                    "分钟内免费听|分答，值得付费的语音问答";
            weiboDesc = String.format(Locale.getDefault(),
                    "%s答了“%s”，%s分钟内免费听 |分答，值得付费的语音问答", responderNickname,
                    MoneyFormatter.ellipsize(questionContent, timelineTitleLenght, true),
                    (int) Math.ceil(question.getFreeSecondsLeft() / 60f));
        } else if (isRewarded) {
            shareSource = "赞";
            // When answerId, the current user's id, equals responderId, the sharer id, the titles
            // use the answered wording instead of the liked-by wording.
            if (!TextUtils.isEmpty(answerId) && answerId.equals(responderId)) {
                int timelineTitleLength = 16 - responderNickname.length();
                timelineTitleLength = Math.max(timelineTitleLength, 0);
                timelineTitle = String.format(Locale.getDefault(),
                        "%s答了“%s”|分答，值得付费的语音问答", responderNickname,
                        MoneyFormatter.ellipsize(questionContent, timelineTitleLength, true));
                int weiboTitleLength = 24 - responderNickname.length();
                weiboTitleLength = Math.max(weiboTitleLength, 0);
                weiboTitle = String.format(Locale.getDefault(), "%s答了“%s”", responderNickname,
                        MoneyFormatter.ellipsize(questionContent, weiboTitleLength, true));
                weiboDesc = String.format(Locale.getDefault(),
                        "%s答了“%s”|分答，值得付费的语音问答", responderNickname, questionContent);
            } else {
                int timelineTitleLength = 16 - selfNickname.length() - responderNickname.length();
                timelineTitleLength = Math.max(timelineTitleLength, 0);
                timelineTitle = String.format(Locale.getDefault(),
                        "%s赞了%s的回答“%s”|分答，值得付费的语音问答", selfNickname, responderNickname,
                        MoneyFormatter.ellipsize(questionContent, timelineTitleLength, true));
                int weiboTitleLength = 24 - selfNickname.length() - responderNickname.length();
                weiboTitleLength = Math.max(weiboTitleLength, 0);
                weiboTitle = String.format(Locale.getDefault(),
                        "%s赞了%s的回答“%s”", selfNickname, responderNickname,
                        MoneyFormatter.ellipsize(questionContent, weiboTitleLength, true));
                weiboDesc = String.format(Locale.getDefault(),
                        "我赞了%s在「分答」上的回答“%s”|分答，值得付费的语音问答",
                        responderNickname, questionContent);
            }
            timelineDesc = "分答，值得付费的语音问答";
        } else {
            shareSource = "普通问题";
            int timelineTitleLength = 19 - responderNickname.length();
            timelineTitleLength = Math.max(timelineTitleLength, 0);
            timelineTitle = String.format(Locale.getDefault(),
                    "%s回答了“%s”|分答，值得付费的语音问答", responderNickname,
                    MoneyFormatter.ellipsize(questionContent, timelineTitleLength, true));
            weiboTitle = String.format(Locale.getDefault(),
                    "%s答了“%s”", responderNickname, questionContent);
            timelineDesc = String.format(Locale.getDefault(),
                    "值%s元，花1元就能偷偷听|分答，值得付费的语音问答",
                    MoneyFormatter.formatPrice(listenerEarnings / 100f));
            weiboDesc = String.format(Locale.getDefault(),
                    "%s回答了“%s”|分答，值得付费的语音问答", responderNickname,
                    questionContent);
        }

        // The chat payload uses the Weibo-style title with the timeline description, while the
        // timeline payload repeats its title as description.
        shareContentWechat.setTitle(weiboTitle);
        shareContentWechat.setDescription(timelineDesc);
        shareContentWechat.setImageUrl(question.getResponder().getAvatar());
        // Each link gets a utm_source for its channel, joined with "?" or with "&" when a query is
        // already present.
        shareContentWechat.setUrl(webpageUrlBase + (webpageUrlBase.contains("?") ? "&" : "?")
                + "utm_source=app_weixin");

        shareContentWechatTimeline.setTitle(timelineTitle);
        shareContentWechatTimeline.setDescription(timelineTitle);
        shareContentWechatTimeline.setImageUrl(avatarUrl);
        shareContentWechatTimeline.setUrl(webpageUrlBase + (webpageUrlBase.contains("?") ? "&" : "?")
                + "utm_source=app_timeline");

        shareContentWeibo.setDescription(weiboDesc);
        shareContentWeibo.setUrl(webpageUrlWeibo + (webpageUrlWeibo.contains("?") ? "&" : "?")
                + "utm_source=app_weibo");
        shareContentWeibo.setImageUrl(avatarUrl);

        // The payloads are built before this check; nothing is shown on a detached or destroyed
        // fragment.
        if (hostActivity == null || destroyed) {
            return;
        }
        ShareDialog shareDialog = new ShareDialog();
        shareDialog.setPage("问题页");
        shareDialog.setSource(shareSource);
        shareDialog.setReportInfo(isStranger, "report_question", question.getId(), null);
        shareDialog.setShareContents(shareContentWechat, shareContentWechatTimeline, shareContentWeibo);
        shareDialog.show(hostActivity.getSupportFragmentManager(), "shareQuestionDetail");

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // ClickGuard rejects rapid repeats before any case runs.
            if (!ClickGuard.isValidClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.toolbar_nav_back:
                    if (getActivity() != null && !destroyed) {
                        getActivity().onBackPressed();
                    }
                    break;
                case R.id.asker_avatar:
                    if (question.getAsker() == null) {
                        return;
                    }
                    AccountHomepageFragment.newInstance(question.getAsker().getId(),
                            question.getAsker().getNickname(),
                            question.getAsker().getAvatar(),
                            "问题页", null, analysisButton, null, null)
                            .open();
                    break;
                case R.id.answer_bubble:
                    // Without an audio URL the tap opens the payment dialog instead of playing.
                    if (TextUtils.isEmpty(question.getAnswer().getAudioUrl())) {
                        showPaymentDialog();
                        trackEvent("偷偷听");
                    } else {
                        trackEvent("偷偷听");
                        // Three tiers: the cached download plays directly; otherwise the kept copy
                        // in the files directory goes through encodeAudio and then plays;
                        // otherwise the file is downloaded, decoded and played, and only this last
                        // path reports a listen.
                        if (answerFile.exists()) {
                            playAnswerAudio(answerKey);
                        } else if (answerPcmFile.exists()) {
                            answerBubble.showLoading();
                            bindLifecycle(encodeAudio(answerFile.getAbsolutePath(), answerPcmFile.getAbsolutePath()))
                                    .a(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean decodeResult) {
                                            playAnswerAudio(answerKey);
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            throwable.printStackTrace();
                                        }
                                    });
                        } else {
                            // Offline, the bubble text is reset and a toast shown without
                            // attempting the download.
                            if (!NetworkUtils.isConnected(AppConfig.appContext)) {
                                showToast("哎呀，网络好像出问题了…", Toast.LENGTH_SHORT);
                                answerBubble.setText("点击播放");
                                return;
                            }
                            answerBubble.setText("正在下载");
                            bindLifecycle(AudioDownloader.download(
                                    MoneyFormatter.toAudioUrl(question.getAnswer().getAudioUrl()),
                                    answerFile.getAbsolutePath()))
                                    .c(new Func1<File, Observable<Boolean>>() {
                                        @Override
                                        public Observable<Boolean> call(File file) {
                                            return decodeAudio(answerFile.getAbsolutePath(),
                                                    answerPcmFile.getAbsolutePath());
                                        }
                                    })
                                    .a(AndroidSchedulers.a())
                                    .a(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean decodeResult) {
                                            playAnswerAudio(answerKey);
                                            reportListen(question);
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            throwable.printStackTrace();
                                            answerBubble.setText("点击播放");
                                            showToast("音频加载失败，请重试", Toast.LENGTH_SHORT);
                                        }
                                    });
                        }
                    }
                    break;
                case R.id.share_btn:
                    shareQuestion();
                    break;
                case R.id.discussion_answer_bubble:
                    // The reply bubble gates on the main answer's audio URL, then follows the same
                    // three tiers using discussKey and the reply's voice URL.
                    if (TextUtils.isEmpty(question.getAnswer().getAudioUrl())) {
                        showPaymentDialog();
                    } else {
                        if (discussFile.exists()) {
                            playAnswerAudio(discussKey);
                        } else if (discussPcmFile.exists()) {
                            discussBubble.showLoading();
                            bindLifecycle(encodeAudio(discussFile.getAbsolutePath(), discussPcmFile.getAbsolutePath()))
                                    .a(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean decodeResult) {
                                            playAnswerAudio(discussKey);
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            throwable.printStackTrace();
                                        }
                                    });
                        } else {
                            if (!NetworkUtils.isConnected(AppConfig.appContext)) {
                                Toast.makeText(AppConfig.appContext,
                                        "哎呀，网络好像出问题了…", Toast.LENGTH_SHORT).show();
                                discussBubble.setText("点击播放");
                                return;
                            }
                            discussBubble.setText("正在下载");
                            bindLifecycle(AudioDownloader.download(
                                    MoneyFormatter.toAudioUrl(discussAnswer.getVoice().getUrl()),
                                    discussFile.getAbsolutePath()))
                                    .c(new Func1<File, Observable<Boolean>>() {
                                        @Override
                                        public Observable<Boolean> call(File file) {
                                            return decodeAudio(discussFile.getAbsolutePath(),
                                                    discussPcmFile.getAbsolutePath());
                                        }
                                    })
                                    .a(AndroidSchedulers.a())
                                    .a(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean decodeResult) {
                                            playAnswerAudio(discussKey);
                                            reportListen(question);
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            throwable.printStackTrace();
                                            discussBubble.setText("点击播放");
                                            showToast("音频加载失败，请重试", Toast.LENGTH_SHORT);
                                        }
                                    });
                        }
                    }
                    break;
                case R.id.question_support_count:
                    // Likes need an answer with an audio URL and no earlier like; the first check
                    // breaks and the second returns, and both skip supportQuestion.
                    if (question.getAnswer() != null) {
                        if (TextUtils.isEmpty(question.getAnswer().getAudioUrl())) {
                            showToast("要先听过才能点赞哦~", Toast.LENGTH_SHORT);
                            break;
                        }
                        if (question.getAnswer().getIsSupported() != null && question.getAnswer().getIsSupported()) {
                            showToast("已经点过赞啦~", Toast.LENGTH_SHORT);
                            return;
                        }

                        supportQuestion();
                        Analytics.getInstance().logEvent("点赞");
                    }
                    break;
                case R.id.image_one:
                    // Each image slot opens the viewer at its own index in imageUris.
                    if (imageUris != null) {
                        PostCheckImageDetailFragment.newInstance(0, imageUris, false, -1).open();
                    }
                    break;
                case R.id.image_two:
                    if (imageUris != null) {
                        PostCheckImageDetailFragment.newInstance(1, imageUris, false, -1).open();
                    }
                    break;
                case R.id.image_three:
                    if (imageUris != null) {
                        PostCheckImageDetailFragment.newInstance(2, imageUris, false, -1).open();
                    }
                    break;
                case R.id.in30min_yindao:
                    // Tapping the guide hides it, sets its preference false so showRejectableState
                    // does not show it again, and opens EditInfoFragment.
                    findView(R.id.in30min_yindao).setVisibility(View.GONE);
                    PreferenceStore.getInstance().putBoolean("go_to_in30min_free", false);
                    EditInfoFragment.newInstance().open();
                    break;
                case R.id.answer_responder_avatar:
                case R.id.responder_info_holder:
                case R.id.responder_info_avatar:
                    // Both responder avatars and the panel open the responder's homepage; a null
                    // responder does nothing.
                    if (question.getResponder() == null) {
                        return;
                    }
                    AccountHomepageFragment.newInstance(question.getResponder().getId(),
                            question.getResponder().getNickname(),
                            question.getResponder().getAvatar(),
                            "问题页", null, analysisButton, null, null)
                            .open();
                    break;
                case R.id.responder_info_detail_shouting:
                    // Logged-out users go to login; otherwise a follow request runs only when not
                    // already following, and its completion marks following, hides the button and
                    // guide, and updates the count.
                    if (!AccountService.getInstance().isLoggedIn()) {
                        AppSchedulers.startLogin();
                        return;
                    }
                    if (!isShoutingFree) {
                        AccountService.getInstance()
                                .follow(question.getResponder().getId(), null, null)
                                .a(AndroidSchedulers.a())
                                .a(new Action1<ActionResult>() {
                                    @Override
                                    public void call(ActionResult actionResult) {
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        throwable.printStackTrace();
                                    }
                                }, new Action0() {
                                    @Override
                                    public void call() {
                                        if (getActivity() != null) {
                                            isShoutingFree = true;
                                            PreferenceStore.getInstance().putBoolean("click_free_shouting_yindao", false);
                                            findView(R.id.responder_info_detail_shouting).setVisibility(View.GONE);
                                            findView(R.id.free_shouting_yindao_layout).setVisibility(View.GONE);
                                            // The prefix increment changes listenerCount before it
                                            // is passed, so 10 followers display as 11.
                                            updateListenerInfo(isShoutingFree, ++listenerCount);
                                        }
                                    }
                                });
                    } else {
                        findView(R.id.responder_info_detail_shouting).setVisibility(View.GONE);
                    }
                    HashMap<String, String> map = new HashMap<>();
                    map.put("page", "问题页");
                    Analytics.getInstance().trackWithContext(v.getContext(), "点击收听按钮", map);
                    break;
                case R.id.shouting_yindao_icon:
                    PreferenceStore.getInstance().putBoolean("click_free_shouting_yindao", false);
                    findView(R.id.free_shouting_yindao_layout).setVisibility(View.GONE);
                    break;

                case R.id.answer_record_btn_main:
                case R.id.answer_record_btn_main_discuss:
                    // Recording first requires a bound mobile number: the first time a dialog
                    // explains and a flag is stored, later taps open the bind page directly. A
                    // missing permission shows its dialog; otherwise the button acts, told whether
                    // a recording exists.
                    if (AccountService.getInstance().needBindMobile()) {
                        if (!PreferenceStore.getInstance().getBoolean("question_detail_verification_mobile", false)) {
                            VerificationMobileDialog.newInstance()
                                    .withConfirmCallback(new BaseConfirmDialog.ConfirmCallback() {
                                        @Override
                                        public void onConfirm(DialogFragment dialog, Bundle bundle) {
                                            BindMobileFragment.newLoginFromSourceInstance("answer", null).open();
                                            dialog.dismiss();
                                        }
                                    })
                                    .showIn(OldQuestionDetailFragment.this);
                            PreferenceStore.getInstance().putBoolean("question_detail_verification_mobile", true);
                        } else {
                            BindMobileFragment.newLoginFromSourceInstance("answer", null).open();
                        }

                    } else if (audioPlayer != null && !audioPlayer.hasPermission()) {
                        if (hostActivity != null && !destroyed) {
                            RecordFailedDialog.newInstance("唔，分答没有录音权限，请在“设置”或安全管理应用中开启分答的录音权限~")
                                    .show(hostActivity.getSupportFragmentManager(), "RecordPermissionDenyDialog");
                        }
                    } else {
                        recordButton.performMainAction(recordMillis != -1);
                    }
                    break;
                case R.id.answer_record_btn_restart:
                case R.id.answer_record_btn_restart_discuss:
                    // Playback stops before asking; on confirm the player is cancelled, the files
                    // deleted and the button reset to an empty 60,000 ms recorder with restart and
                    // send disabled.
                    if (audioRecorder != null && audioRecorder.isPlaying()) {
                        audioRecorder.stop();
                    }
                    TitleConfirmDialog.newInstance("重新录制会删除此条录音", "确定要重新录制么")
                            .showForResult(getActivity().getSupportFragmentManager())
                            .c(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean confirm) {
                                    if (confirm) {
                                        if (audioPlayer != null) {
                                            audioPlayer.cancel();
                                        }
                                        deleteRecordFile();
                                        recordMillis = -1;
                                        recordButton.setMaxProgress(60000);
                                        recordButton.setProgress(0);
                                        recordButton.reset();
                                        setButtonsEnabled(false);
                                    }
                                }
                            });
                    break;
                case R.id.answer_record_btn_send:
                case R.id.answer_record_btn_send_discuss:
                    // Checks in order: a valid file, then at least the minimum length, then an
                    // optional confirmation governed by "need_send_answer_confirm", before
                    // onSendClick.
                    if (audioRecorder != null && audioRecorder.isPlaying()) {
                        audioRecorder.stop();
                    }
                    if (!isRecordValid()) {
                        if (getActivity() != null && !destroyed) {
                            RecordFailedDialog.newInstance("唔，分答没有录音权限，请在“设置”或安全管理应用中开启分答的录音权限~")
                                    .show(getActivity().getSupportFragmentManager(), "recordFailedDialog");
                        }
                    } else if (!isRecordLongEnough()) {
                        if (getActivity() != null && !destroyed) {
                            RecordFailedDialog.newInstance("唔，语音太短，请重新录制~")
                                    .show(getActivity().getSupportFragmentManager(), "recordFailedDialog");
                        }
                    } else if (PreferenceStore.getInstance().getBoolean("need_send_answer_confirm", true)) {
                        if (getActivity() == null || destroyed) {
                            return;
                        }
                        SendAnswerConfirmDialog.newInstance()
                                .withConfirmCallback(new BaseConfirmDialog.ConfirmCallback() {
                                    @Override
                                    public void onConfirm(DialogFragment dialog, Bundle bundle) {
                                        dialog.dismiss();
                                        onSendClick();
                                    }
                                })
                                .show(getActivity().getSupportFragmentManager(), "SendAnswerConfirm");
                    } else {
                        onSendClick();
                    }
                    break;
                case R.id.reward_btn:
                    // A reward needs an answer with an audio URL; without it a hint dialog shows.
                    // Both outcomes are tracked with a status field, and the chosen amount goes to
                    // payReward.
                    if (question.getAnswer() == null) {
                        return;
                    }
                    if (!TextUtils.isEmpty(question.getAnswer().getAudioUrl())) {
                        QuestionRewardDialog.newInstance((question.getIsPublic() != null && question.getIsPublic()),
                                (question.getResponder() != null && question.getResponder().getAcceptReward() != null
                                        && question.getResponder().getAcceptReward()))
                                .setConfirmCallback(new BaseConfirmDialog.ConfirmCallback() {
                                    @Override
                                    public void onConfirm(DialogFragment dialog, Bundle bundle) {
                                        dialog.dismiss();
                                        int value = bundle.getInt("value");
                                        payReward(value);
                                    }
                                })
                                .show(hostActivity.getSupportFragmentManager(), "QuestionRewardDialog");
                        Map<String, String> customMap = new HashMap<>();
                        customMap.put("status", "succeed");
                        Analytics.getInstance().track("点击赞赏按钮", customMap);
                    } else {
                        QuestionRewardHintDialog.newInstance()
                                .show(hostActivity.getSupportFragmentManager(), "QuestionRewardHintDialog");
                        Map<String, String> customMap = new HashMap<>();
                        customMap.put("status", "failed");
                        Analytics.getInstance().track("点击赞赏按钮", customMap);
                    }
                    break;
                case R.id.question_recommend_body:
                    // Opens the recommended question with a source label that depends on whether
                    // this page came from an album.
                    if (TextUtils.isEmpty(albumId)) {
                        newInstance(recommendId, null, "值得一听", -1, analysisButton).open();
                    } else {
                        newInstance(recommendId, albumId, "专辑Next", -1, analysisButton).open();
                    }
                    break;
                case R.id.other_free_layout:
                    newInstance(recommendId, null, "其他限免", -1, analysisButton).open();
                    break;
                case R.id.other_free_more:
                    // Asks the host through EventBus to show MainFragment with an empty bundle.
                    Bundle bundle = new Bundle();
                    Message message = Message.obtain();
                    message.what = ActivityEvent.NEW_MAIN_FRAGMENT.ordinal();
                    message.obj = MainFragment.newInstance(R.id.radio_button_homepage_2, bundle);
                    EventBus.post(message);
                    break;
            }
        }
    };

    private void dismissProgress() {
        // A second call does nothing because the field is nulled after dismissing.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private String getCachePath(String key) {
        // Cache-directory path for a key; the answer and reply downloads are written here.
        return getContext().getCacheDir().getAbsolutePath()
                + File.separator + AudioFileNamer.toFileName(key);
    }

    private String getFilesPath(String key) {
        // Files-directory path for the same key, where the decoded copies are kept and survive
        // onPause.
        return getContext().getFilesDir().getAbsolutePath() + File.separator +
                AudioFileNamer.toFileName(key);
    }

    private Observable<Boolean> decodeAudio(final String inputPath, final String outputPath) {
        // Calls AudioCodec.decode from inputPath to outputPath when subscribed, emits its boolean
        // result, prints errors, and attaches the scheduler from Schedulers.c().
        return Observable
                .a(new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber<? super Boolean> subscriber) {
                        subscriber.onNext(AudioCodec.getInstance().decode(inputPath, outputPath));
                        subscriber.onCompleted();
                    }
                }).a(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }).b(Schedulers.c());
    }

    private Observable<Boolean> encodeAudio(final String inputPath, final String outputPath) {
        // Counterpart of decodeAudio; AudioCodec.encode receives outputPath first and inputPath
        // second.
        return Observable.a(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                subscriber.onNext(AudioCodec.getInstance().encode(outputPath, inputPath));
                subscriber.onCompleted();
            }
        }).a(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        }).b(Schedulers.c());
    }

    // Trims microsecond fractions (".SSSSSS") to milliseconds before a zone suffix
    public static final String normalizeDateString(String dateStr) {
        // Null passes through, and strings without a dot are returned as given.
        if (dateStr == null) {
            return null;
        }
        int fixPos = dateStr.indexOf(".");
        if (fixPos != -1) {
            // For "...:00.123456+0800" the zone starts 7 characters after the dot, so the result
            // keeps ".123" and appends "+0800". A three-digit fraction such as ".123+0800" has its
            // zone 4 after the dot and is returned unchanged.
            int zonePos = fixPos + ".SSSSSS".length();
            // The "-" search starts after the dot, so hyphens in the date part cannot match.
            if (dateStr.indexOf("GMT", fixPos + 1) == zonePos
                    || dateStr.indexOf("+", fixPos + 1) == zonePos
                    || dateStr.indexOf("-", fixPos + 1) == zonePos) {
                StringBuilder sb = new StringBuilder();
                int fixTail = fixPos + ".SSS".length();
                sb.append(dateStr.substring(0, fixTail));
                sb.append(dateStr.substring(zonePos));
                dateStr = sb.toString();
            }
        }
        return dateStr;
    }

    private void onSendClick() {
        // Routes by the answer type the current recorder was bound with: 1 and 3 re-check
        // revocation before submitNewAnswer, 2 re-answers and 4 answers the inquiry; other values
        // do nothing.
        int answerType = recordButton.getAnswerType();
        if (answerType == 1 ||
                answerType == 3) {
            checkRevoked().a(new Action1<Boolean>() {
                @Override
                public void call(Boolean revoked) {
                    if (!revoked) {
                        submitNewAnswer();
                    } else {
                        RevokeConfirmSendDialog.newInstance()
                                .withConfirmCallback(new BaseConfirmDialog.ConfirmCallback() {
                                    @Override
                                    public void onConfirm(DialogFragment dialog, Bundle bundle) {
                                        dialog.dismiss();
                                        hostActivity.onBackPressed();
                                    }
                                })
                                .show(hostActivity.getSupportFragmentManager(), TAG);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // A failed status check is reported as a network problem and nothing is sent.
                    showToast("哎呀，网络好像出问题了…", Toast.LENGTH_SHORT);
                }
            });
        } else if (answerType == 2) {
            resubmitAnswer();
        } else if (answerType == 4) {
            submitDiscussAnswer();
        }
    }

    private void submitNewAnswer() {
        if (!NetworkUtils.isConnected(hostActivity)) {
            Toast.makeText(hostActivity, "哎呀，网络好像出问题了…", Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog = new ProgressDialog(hostActivity);
        progressDialog.setMessage("正在发送回答");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The upload key is questionId, "-" and the current millis, so repeated attempts use
        // distinct keys.
        final String key = questionId + "-" + String.valueOf(System.currentTimeMillis());
        uploadToQiniu(recordFile.getAbsolutePath(), key)
                .c(new Func1<String, Observable<AnswerResult>>() {
                    @Override
                    public Observable<AnswerResult> call(String key) {
                        AnswerRequest answer = new AnswerRequest();
                        // Truncation means 5,900 ms is sent as 5 seconds.
                        answer.setDuration((int) (recordMillis / 1000f)); //convert to integer
                        answer.setStorage("qiniu");
                        answer.setKey(key);
                        return ApiService.getInstance().postAnswer(questionId, answer);
                    }
                })
                .a(AndroidSchedulers.a())
                .b(new Subscriber<AnswerResult>() {
                    @Override
                    public void onCompleted() {
                        // On completion the progress dialog closes, the recording is deleted, the
                        // guides are hidden and the page reloads unless destroyed.
                        dismissProgress();
                        deleteRecordFile();
                        answerSent = true;
                        findView(R.id.min_yindao_text).setVisibility(View.GONE);
                        findView(R.id.in30min_yindao).setVisibility(View.GONE);
                        if (!destroyed) {
                            loadQuestion();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        dismissProgress();
                        // The failure toast includes the error message, and the recording stays so
                        // the user can retry.
                        Toast.makeText(hostContext, "回答失败 [" + e.getMessage() + "]",
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(AnswerResult answerResult) {

                    }
                });
    }

    private Observable<String> uploadToQiniu(String filePath, String key) {
        // Turns an upload result into its key, or into an IllegalStateException with its own
        // message for status 614 and a generic one otherwise, so callers receive upload failures
        // on their error path.
        return QiniuUploader.getInstance()
                .upload(filePath, key, null)
                .c(new Func1<QiniuUploader.UploadResult, Observable<String>>() {
                    @Override
                    public Observable<String> call(QiniuUploader.UploadResult uploadResult) {
                        ResponseInfo info = uploadResult.getInfo();
                        if (info.d()) { //success
                            return Observable.a(uploadResult.getKey());
                        } else if (info.a == 614) {
                            return Observable.a(new IllegalStateException("七牛上传失败：文件重复，请稍后再试"));
                        } else {
                            return Observable.a(new IllegalStateException("七牛上传失败"));
                        }
                    }
                });
    }

    private void resubmitAnswer() {
        // Needs a loaded question with an answer, whose id is the re-answer target.
        if (question == null || question.getAnswer() == null) {
            return;
        }
        final String answerId = question.getAnswer().getId();
        if (!NetworkUtils.isConnected(hostActivity)) {
            Toast.makeText(hostActivity, "哎呀，网络好像出问题了…", Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog = new ProgressDialog(hostActivity);
        progressDialog.setMessage("正在发送重答");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // This key is questionId, "android" and the hash code of the millis string.
        final String key = questionId + "android" + String.valueOf(System.currentTimeMillis()).hashCode();
        uploadToQiniu(recordFile.getAbsolutePath(), key)
                .c(new Func1<String, Observable<ReanswerResult>>() {
                    @Override
                    public Observable<ReanswerResult> call(String key) {
                        ReanswerRequest reanswer = new ReanswerRequest();
                        reanswer.setDuration((int) (recordMillis / 1000f));
                        reanswer.setStorage("qiniu");
                        reanswer.setKey(key);
                        return ApiService.getInstance().reanswer(answerId, reanswer);
                    }
                })
                .a(AndroidSchedulers.a())
                .a(new Action1<ReanswerResult>() {
                    @Override
                    public void call(ReanswerResult reanswerResult) {

                    }
                }, new ApiErrorListener() {
                    @Override
                    public void onApiError(int statusCode, ApiError error) {
                        dismissProgress();
                        if (error != null && !TextUtils.isEmpty(error.getText())) {
                            Toast.makeText(hostContext, error.getText(), Toast.LENGTH_SHORT).show();
                        } else if (error != null) {
                            Toast.makeText(hostContext, error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNetworkError(Throwable throwable) {
                        // Network errors close the dialog and show the throwable's message.
                        dismissProgress();
                        Toast.makeText(hostContext, "重答失败 [" + throwable.getMessage() + "]",
                                Toast.LENGTH_SHORT).show();
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        // Success clears the recording and both answer caches, then reloads unless
                        // destroyed.
                        dismissProgress();
                        deleteRecordFile();
                        deleteAnswerCache();
                        deleteDiscussCache();
                        answerSent = true;
                        if (!destroyed) {
                            loadQuestion();
                        }
                    }
                });
    }

    private void submitDiscussAnswer() {
        if (!NetworkUtils.isConnected(hostActivity)) {
            Toast.makeText(hostActivity, "哎呀，网络好像出问题了…", Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog = new ProgressDialog(hostActivity);
        progressDialog.setMessage("正在发送");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The key builds on the inquiry id rather than the question id.
        final String key = discussAnswer.getId()
                + "android" + String.valueOf(System.currentTimeMillis());
        uploadToQiniu(recordFile.getAbsolutePath(), key)
                .c(new Func1<String, Observable<InquiryResult>>() {
                    @Override
                    public Observable<InquiryResult> call(String key) {
                        DiscussionAnswerRequest reanswer = new DiscussionAnswerRequest();
                        reanswer.setDuration((int) (recordMillis / 1000f));
                        reanswer.setStorage("qiniu");
                        reanswer.setKey(key);
                        return ApiService.getInstance().postDiscussionAnswer(discussAnswer.getId(), reanswer);
                    }
                })
                .a(AndroidSchedulers.a())
                .b(new Subscriber<InquiryResult>() {
                    @Override
                    public void onCompleted() {
                        dismissProgress();
                        deleteRecordFile();
                        answerSent = true;
                        if (!destroyed) {
                            // The discussion slides back within 10 ms before the reload redraws
                            // the page.
                            slideOutDiscussion(10);
                            loadQuestion();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        dismissProgress();
                        Toast.makeText(hostContext, "回答失败 [" + e.getMessage() + "]",
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(InquiryResult inquiryResult) {

                    }
                });
    }

    private void refuseQuestion(String refuseReason) {
        // A null reason is sent as an empty string.
        if (refuseReason == null) {
            refuseReason = "";
        }
        ApiService.getInstance()
                .refuseQuestion(questionId, refuseReason)
                .a(AndroidSchedulers.a())
                .b(new Subscriber<Response<ActionResult>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("拒绝失败，请重试", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onNext(Response<ActionResult> response) {
                        if (response.isSuccessful()) {
                            // Only a successful response leaves the page; an unsuccessful
                            // response is ignored without notice.
                            answerSent = true;
                            if (getActivity() != null && !destroyed) {
                                getActivity().onBackPressed();
                            }
                        }
                    }
                });
    }

    private void playAnswerAudio(String id) {
        // Resumes a paused item with the same key; otherwise stops playback when something plays
        // or a different key is loaded, then plays the file for answerKey or discussKey. A key
        // matching neither only stops playback.
        if (audioRecorder == null) {
            audioRecorder = new AudioRecorder(AppConfig.appContext);
            audioRecorder.setCallback(this);
            audioRecorder.setUpdateInterval(100);
        }
        if (audioRecorder.isPaused(id)) {
            audioRecorder.resume();
        } else {
            if (audioRecorder.isPlaying() || !audioRecorder.getPlayingKey().equals(id)) {
                audioRecorder.stop();
            }
            if (id.equals(answerKey)) {
                audioRecorder.play(id, answerFile.getAbsolutePath());
            } else if (id.equals(discussKey)) {
                audioRecorder.play(id, discussFile.getAbsolutePath());
            }
        }
    }

    private void trackEvent(String event) {
        // Builds the analytics map from the arguments and the question, picks a type label by the
        // first matching rule and sends the event; the question field must be set.
        boolean hasType = true;
        HashMap<String, String> map = new HashMap<>();
        map.put("from", analysisFrom);
        map.put("page", "问题页");
        map.put("index", String.valueOf(analysisIndex));
        map.put("button", analysisButton);
        map.put("question_id", question.getId());
        map.put("respondent_id", String.valueOf(question.getResponder().getId()));
        String type = QuestionAttrs.getType(question);
        Boolean isFree = QuestionAttrs.isFree(question);
        String freeReason = QuestionAttrs.getFreeReason(question);
        String answerUrl = QuestionAttrs.getAnswerUrl(question);
        String typeLabel = null;
        // Example: a free question with an answer URL, reason "limit_free" and a type other than
        // "fenda" or "talk" gets the limit-free label; without an answer URL the label is the
        // plain one.
        if (TextUtils.isEmpty(answerUrl)) {
            typeLabel = "普通";
        } else if ("fenda".equals(type) || (isFree != null && isFree && "access".equals(freeReason))) {
            typeLabel = "免费畅听";
        } else if ("talk".equals(type)) {
            typeLabel = "讨论";
        } else if (isFree != null && isFree
                && ("limit_free".equals(freeReason) || "free_in_30_mins".equals(freeReason))) {
            typeLabel = "限免";
        } else if ("free_long_voice".equals(type) || "top_line".equals(type)
                || (isFree != null && isFree
                && ("album_free".equals(freeReason) || "tenant_free".equals(freeReason)))) {
            typeLabel = "免费";
        } else if (isFree != null && isFree) {
            typeLabel = "免费";
        } else {
            hasType = false;
        }
        map.put("type", typeLabel);
        // a paid question is not reported when the user only taps to listen
        if ("偷偷听".equals(event) && !hasType) {
            return;
        }
        // Listen success adds a fixed offer of "100" and the visitor id; reward success adds
        // rewardAmount from payReward.
        if ("偷偷听成功".equals(event) && question != null && AccountService.getInstance().isLoggedIn()) {
            map.put("offer", "100");
            map.put("visitor_id", String.valueOf(AccountService.getInstance().getCurrentUser().getId()));
        }
        if ("赞赏成功".equals(event) && question != null && AccountService.getInstance().isLoggedIn()) {
            map.put("offer", rewardAmount);
        }
        Analytics.getInstance().track(event, map);
    }

    private String buildShareBaseUrl() {
        // Weibo links use the API host from ApiHostConfig plus the question path.
        return "http://" + ApiHostConfig.getHost() + "/question/";
    }

    private void loadImages() {
        ApiService.getInstance().getQuestionImages(questionId)
                .a(AndroidSchedulers.a())
                .a(new Action1<List<QuestionImage>>() {
                    @Override
                    public void call(List<QuestionImage> images) {
                        // The result is dropped when the fragment is detached.
                        if (getActivity() == null) {
                            return;
                        }
                        if (images.size() == 0) {
                            findView(R.id.Image_detail_view).setVisibility(View.GONE);
                        } else {
                            findView(R.id.Image_detail_view).setVisibility(View.VISIBLE);
                            // The list is cleared first so reloads do not append duplicates; slot
                            // i takes image i.
                            imageUris.clear();
                            for (int i = 0; i < images.size(); i++) {
                                findView(imageViewIds[i]).setOnClickListener(clickListener);
                                imageUris.add(Uri.parse(images.get(i).getUrl()));
                                ImageLoader.getInstance().displayImage(images.get(i).getUrl(),
                                        (ImageView) findView(imageViewIds[i]),
                                        AvatarOptionsFactory.imageOptions(R.drawable.imagedefault));
                            }
                        }
                    }
                }, new ErrorAction(getActivity()));
    }

    //赞赏
    private void loadRewardList(List<Supporter> supporters, int rewardCount) {
        // Viewers other than the responder get the reward button and, for a positive count, the
        // supporter line; the responder gets a separate line shown only for a positive count.
        View rewardHolder = findView(R.id.reward_holder);
        TextView rewardList = (TextView) findView(R.id.reward_list);
        View rewardButton = findView(R.id.reward_btn);
        if (supporters == null) {
            supporters = new ArrayList<>();
        }
        if (!AccountService.getInstance().isCurrentResponder(question.getResponder())) {
            rewardHolder.setVisibility(View.VISIBLE);
            rewardButton.setVisibility(View.VISIBLE);
            rewardButton.setOnClickListener(clickListener);
            if (rewardCount > 0) {
                rewardHolder.setBackgroundColor(Color.parseColor("#FFFFFF"));
                rewardList.setVisibility(View.VISIBLE);
                fillRewardNames(rewardList, supporters, rewardCount);
            }
        } else {
            if (rewardCount == 0) {
                findView(R.id.reward_holder_myanswer).setVisibility(View.GONE);
            } else {
                findView(R.id.reward_holder_myanswer).setVisibility(View.VISIBLE);
                fillRewardNames((TextView) findView(R.id.reward_list_my_answer), supporters, rewardCount);
            }
        }
    }

    private void fillRewardNames(TextView rewardListView,
                                 @NonNull List<Supporter> supporters, int count) {
        // Example: count 12 with 10 supporters shows 8 names joined by "，" and the suffix "
        // 等12人赞赏"; count 2 with two names omits "等".
        String liStr = "";
        int displayCount = Math.min(8, count);
        displayCount = Math.min(displayCount, supporters.size());
        for (int i = 0; i < displayCount; i++) {
            String name = supporters.get(i).getNickname();
            if (!TextUtils.isEmpty(name)) {
                liStr += name;
                if (i < displayCount - 1) {
                    liStr += "，";
                }
            }
        }
        String suffix = " ";
        if (count > displayCount && displayCount > 0) {
            suffix += "等";
        }
        suffix += count + "人赞赏";
        ForegroundColorSpan greyDot = new ForegroundColorSpan(Color.parseColor("#3F3F3F"));
        SpannableString spannableString = new SpannableString(liStr + suffix);
        int start = 0;
        for (int i = 0; i < displayCount; i++) {
            Supporter supporter = supporters.get(i);
            if (!TextUtils.isEmpty(supporter.getNickname())) {
                final int accountId = supporter.getId() == null ? -1 : supporter.getId();
                final String supporterNickname = supporter.getNickname();
                final String supporterAvatar = supporter.getAvatar();
                int end = start + supporter.getNickname().length();
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (accountId == -1) {
                            return;
                        }
                        AccountHomepageFragment.newInstance(accountId,
                                supporterNickname,
                                supporterAvatar,
                                null, null, analysisButton, null, null)
                                .open();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(Color.parseColor("#999999"));
                        ds.setUnderlineText(false);
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The next span starts after the one-character separator, except after the last
                // name.
                end = i < displayCount - 1 ? end + 1 : end;
                start = end;
            } else {
                break;
            }
        }
        // The grey span covers the suffix only.
        spannableString.setSpan(greyDot, liStr.length(),
                liStr.length() + suffix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod lets the ClickableSpans receive taps.
        rewardListView.setMovementMethod(LinkMovementMethod.getInstance());
        rewardListView.setText(spannableString);
    }

    private void loadRewardListFromServer() {
        bindLifecycle(ApiService.getInstance().getRewardList(questionId))
                .b(new Subscriber<Response<List<Supporter>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Response<List<Supporter>> listResponse) {
                        // The count comes from the "Total-Count" header, not the list size;
                        // without that header nothing is shown.
                        String totalCountStr = listResponse.headers().get("Total-Count");
                        if (!TextUtils.isEmpty(totalCountStr)) {
                            int rewardCount = Integer.parseInt(totalCountStr);
                            loadRewardList(listResponse.body(), rewardCount);
                        }
                    }
                });
    }

    private void payReward(final int amount) {
        // Amounts of zero or less are ignored.
        if (amount <= 0) {
            return;
        }
        bindLifecycle(ApiService.getInstance().createRewardOrder(questionId, amount))
                .a(new Action1<Response<PaymentOrder>>() {
                    @Override
                    public void call(Response<PaymentOrder> orderResponse) {
                        if (orderResponse.isSuccessful()) {
                            PaymentOrder paymentOrder = orderResponse.body();
                            if ("SUCCESS".equals(paymentOrder.getResultCode())) {
                                // The order id and type "bonus" are stored for subscribePayEvent,
                                // and the amount for trackEvent.
                                payOrderId = paymentOrder.getPrepayId();
                                payType = "bonus";
                                rewardAmount=String.valueOf(amount);
                                ShareService.getInstance().requestWeixinPay(paymentOrder.getPrepayId(),
                                        paymentOrder.getTimestamp(), paymentOrder.getNonceStr(),
                                        paymentOrder.getPackageValue(), paymentOrder.getSign());
                            } else if ("OUT_TRADE_NO_USED".equals(paymentOrder.getErrCode())) {
                                Toast.makeText(hostContext, "好像遇到了点问题，请稍后再支付…", Toast.LENGTH_SHORT).show();
                            } else{
                                Toast.makeText(hostContext, paymentOrder.getResultMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            ApiError error = ErrorMessageFormatter
                                    .parseError(orderResponse);
                            Toast.makeText(hostContext, error.getText(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }
}
