/*
 * Shows one question's detail page and lets the asker, the responder or another viewer act on it.
 * The question id comes from the fragment arguments. fetchQuestion loads the question and
 * bindQuestion redraws the page for its status and the viewer's role, which also starts side
 * requests for discussions, supporters, a recommendation and the subscription status. Recording
 * goes through AnswerRecordButton, whose StateListener callbacks hand each step to the
 * AccountSession helper under the key held in recordKey. The send button routes by answer type to
 * an upload-then-post chain, and each chain refetches the question when it finishes. Visit and
 * reward payments store an order id that the payment-event subscription, live between onStart and
 * onStop, matches to confirm success.
 */
package com.veltadex.fanta.feature.history.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blueware.agent.android.tracing.Trace;
import com.veltadex.api.client.model.AccountInfo;
import com.veltadex.api.client.model.ActionResult;
import com.veltadex.api.client.model.AnswerRequest;
import com.veltadex.api.model6.ApiError;
import com.veltadex.api.client.model.AnswerResult;
import com.veltadex.api.client.model.DiscussionAnswer;
import com.veltadex.api.client.model.DiscussionAnswerRequest;
import com.veltadex.api.client.model.InquiryRequest;
import com.veltadex.api.client.model.InquiryResult;
import com.veltadex.api.client.model.Recommendation;
import com.veltadex.api.client.model.RecommendationPage;
import com.veltadex.api.client.model.ReanswerRequest;
import com.veltadex.api.client.model.ReanswerResult;
import com.veltadex.api.client.model.PaymentOrder;
import com.veltadex.api.client.model.SubscriptionStatus;
import com.veltadex.api.client.model.Supporter;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.AvatarOptionsFactory;
import com.veltadex.fanta.common.util.ClickGuard;
import com.veltadex.fanta.common.util.ErrorMessageFormatter;
import com.veltadex.fanta.common.util.MoneyFormatter;
import com.veltadex.fanta.common.util.NetworkUtils;
import com.veltadex.fanta.common.util.PreferenceStore;
import com.veltadex.fanta.common.util.TimeFormatter;
import com.veltadex.fanta.common.view.customview.AnswerRecordButton;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.customview.VoiceBubble;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;
import com.veltadex.fanta.common.view.fragment.BaseFragment;
import com.veltadex.fanta.core.AppSchedulers;
import com.veltadex.fanta.core.Analytics;
import com.veltadex.fanta.core.EventBus;
import com.veltadex.fanta.common.model.event.PaymentEvent;
import com.veltadex.fanta.common.model.app.AppConfig;
import com.veltadex.fanta.feature.accounthomepage.view.fragment.AccountHomepageFragment;
import com.veltadex.fanta.feature.common.ActivityEvent;
import com.veltadex.fanta.feature.common.ApiErrorListener;
import com.veltadex.fanta.feature.history.dialog.ShareDialog;
import com.veltadex.fanta.feature.history.dialog.TitleConfirmDialog;
import com.veltadex.fanta.feature.main.fragment.MainFragment;
import com.veltadex.fanta.feature.push.notification.PushNotificationManager;
import com.veltadex.fanta.feature.questiondetail.dialog.AskInquiryDialog;
import com.veltadex.fanta.feature.questiondetail.dialog.QuestionRewardDialog;
import com.veltadex.fanta.feature.questiondetail.dialog.QuestionRewardHintDialog;
import com.veltadex.fanta.feature.questiondetail.dialog.RecordFailedDialog;
import com.veltadex.fanta.feature.questiondetail.dialog.RefuseQuestionDialog;
import com.veltadex.fanta.feature.questiondetail.dialog.RevokeConfirmSendDialog;
import com.veltadex.fanta.feature.questiondetail.dialog.RevokeQuestionConfirmDialog;
import com.veltadex.fanta.feature.questiondetail.dialog.SendAnswerConfirmDialog;
import com.veltadex.fanta.feature.questiondetail.dialog.UpdateQuestionAnswerConfirmDialog;
import com.veltadex.fanta.feature.questiondetail.fragment.QuestionDetailFragment;
import com.veltadex.fanta.service.AccountService;
import com.veltadex.fanta.service.ApiService;
import com.veltadex.fanta.service.RewardReporter;
import com.veltadex.fanta.service.UploadService;
import com.veltadex.fanta.service.UploadService.UploadResult;
import com.veltadex.fanta.service.audio.AccountSession;
import com.veltadex.fanta.service.audio.AudioPlayer;
import com.veltadex.fanta.service.platform.ShareContent;
import com.veltadex.fanta.service.platform.ShareService;
import com.qiniu.android.http.ResponseInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;

/**
 * Implements AnswerRecordButton.StateListener so every record button set up on this page (answer,
 * re-answer and discussion reply) reports start, stop, play and delete back here, where each is
 * delegated to answerHelper under the current recordKey.
 */
public class TestQuestionDetailFragment extends BaseFragment implements AnswerRecordButton.StateListener {

    /**
     * Used as the fragment-manager tag for the revoke-related dialogs. Its value is the simple
     * name of QuestionDetailFragment, not of this class.
     */
    private static final String TAG = QuestionDetailFragment.class.getSimpleName();

    /**
     * Only non-null when the arguments carried a non-empty question_id; every fetch and post for
     * this page is keyed on it, and fetchQuestion does nothing while it is empty.
     */
    private String questionId;
    /**
     * Sent as the "from" property with every analytics event built in trackEvent; readArguments
     * replaces an empty value with a default label.
     */
    private String from; //问题来源
    /**
     * Chooses the album recommendation endpoint over the general one; it is set to null when the
     * album endpoint answers 404, so later loads use the general endpoint.
     */
    private String albumId;

    private String answerId;
    /**
     * Key under which the main answer's audio is played; see bindQuestion for how a re-answered
     * answer gets a distinct key.
     */
    private String answerPlayKey;
    private String discussionId;
    /**
     * Doubles as a guard: once a recommendation has been shown this is non-empty, the fetch
     * methods return early, and later bindings just reveal the existing recommendation block
     * instead of requesting again.
     */
    private String recommendQuestionId;
    /**
     * The last successfully fetched question. It stays null until the first fetch returns a body,
     * and most click handlers and the share and analytics code dereference it without a check.
     */
    private AccountInfo question;
    /**
     * The discussion entry this page acts on: the responder's reply target when one entry exists,
     * or the entry whose answer bubble plays when two are shown.
     */
    private DiscussionAnswer discussion;

    private VoiceBubble answerBubble;
    private VoiceBubble discussionBubble;
    /**
     * Points at whichever record button was configured last (main answer or discussion reply);
     * sending reads its answer type and duration, so it must match recordKey.
     */
    private AnswerRecordButton recordButton;
    /**
     * Created per send and cleared by dismissProgressDialog, so a second send creates a new dialog
     * rather than reusing a dismissed one.
     */
    private ProgressDialog progressDialog;

    /**
     * Prevents overlapping question fetches; it is cleared on success, on error and when the
     * request is unsubscribed by the lifecycle binding.
     */
    private boolean isLoading;
    /**
     * Set after an answer, re-answer, discussion reply or refusal succeeds; onStart refetches when
     * it is true, so the page is current after returning from another screen.
     */
    private boolean needRefresh; // 是否需要重新获取数据
    /**
     * Holds the id of the payment order awaiting a result. It starts as an empty string so the
     * equals check in the payment-event handler never sees null, and it is reset to empty after
     * every event.
     */
    private String orderId = "";
    /**
     * Records which kind of order ("visit" or "bonus") orderId belongs to, so a successful payment
     * event is tracked under the matching analytics name.
     */
    private String payType = "";
    /**
     * Held so onStop can cancel the event-bus subscription opened in onStart; without that,
     * payment events would still be handled while the page is not visible.
     */
    private rx.Subscription paymentSubscription;

    private LinearLayout discussionsLayout;
    private RelativeLayout arrowDownLayout;
    /**
     * Only assigned in showSucceededState; in every other status it keeps its default or the value
     * from an earlier binding, and fetchDiscussions and showDiscussions rely on it.
     */
    private boolean isAsker; //是否是问题的提问者
    /**
     * Created in initView and shared by all recording and playback on the page. Drafts are stored
     * under recordKey and playback under the audio keys below.
     */
    private AccountSession answerHelper;
    /**
     * Amount of the pending reward order as text, sent as the "offer" analytics property when a
     * reward payment succeeds, then cleared with the other order state.
     */
    private String rewardOffer;
    /**
     * Server time taken from the Date header of the last question response. showPaidState measures
     * the revoke window against it in preference to the device clock.
     */
    private Date serverDate;
    private long currentTime;
    private String answerAudioKey;
    private String discussionAudioKey;
    /**
     * Key of the draft recording the current record button writes to: the question id for answers
     * and re-answers, the discussion id for a discussion reply.
     */
    private String recordKey;

    /**
     * Vertical distance, in pixels, the discussion block slides when expanded; recomputed by
     * measureDiscussionOffset before each expand or collapse animation.
     */
    private float discussionOffset = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_old_question_detail;
    }

    @Override
    protected void initView() {
        // Arguments are read before any fetch. answerHelper is created last, but it already exists
        // before onStart triggers the first fetch and binding that use it.
        setupToolbar();
        readArguments();
        bindViews();
        answerHelper = new AccountSession(getActivity());
    }

    private void bindViews() {
        // Cached because the expand and collapse animations animate this view's alpha and toggle
        // its click handling.
        arrowDownLayout = (RelativeLayout) findView(R.id.layout_arrow_down);
        discussionsLayout = (LinearLayout) findView(R.id.question_discussions);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The subscription is opened before the fetch so a payment result that arrives while this
        // page is visible is never missed.
        subscribePaymentEvents();
        // Fetches on first display, or when a send, refusal or other action set needRefresh;
        // otherwise a page coming back to the foreground keeps its current binding.
        if (question == null || needRefresh) {
            fetchQuestion();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        onPauseSubject.onNext(null);
        // Playback and recording are stopped so audio does not continue after the page loses
        // focus; the draft itself is left in answerHelper.
        if (answerHelper != null) {
            answerHelper.stopPlaying();
            answerHelper.stopRecording();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with subscribePaymentEvents in onStart so only one subscription exists at a time.
        unsubscribePaymentEvents();
    }

    private void setupToolbar() {
        TextView tvToolbarTitle = (TextView) findView(R.id.toolbar_title);
        tvToolbarTitle.setText("问题详情Test");

        // Navigation and share go through the shared listener, which switches on the view id and
        // drops rapid repeat clicks.
        findView(R.id.toolbar_nav).setOnClickListener(listener);
        findView(R.id.share_btn).setOnClickListener(listener);
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        // With no arguments or an empty question_id nothing is assigned, questionId stays null,
        // and fetchQuestion returns at once, leaving the page unbound.
        if (arguments == null || TextUtils.isEmpty(arguments.getString("question_id"))) {
            // 用户数据传入错误，不做数据获取操作
        } else {
            albumId = arguments.getString("album_id");
            from = arguments.getString("from");
            questionId = arguments.getString("question_id");
            from = getArguments().getString("from");
            // The default source label keeps the analytics "from" property non-empty.
            if (TextUtils.isEmpty(from)) {
                from = "其他";
            }
        }
    }

    private void bindQuestion(final AccountInfo question) {
        // A null question or empty status leaves the page as it was, without hiding any previously
        // shown views.
        if (question == null || TextUtils.isEmpty(question.getStatus())) {
            return;
        }
        // The play key is only refreshed when an answer with an id exists, so a question without
        // an answer keeps whatever key an earlier binding set.
        if (question.getAnswer() != null && !TextUtils.isEmpty(question.getAnswer().getId())) {
            answerId = question.getAnswer().getId();
            Boolean anonymous = question.getAnswer().getIsReanswered();
            // A re-answered answer appends its update time so its key differs from the one the old
            // audio was cached under; for example id "a7" updated at "T" gives "a7@T", while a
            // first answer plays under "a7".
            if (anonymous != null && anonymous) {
                answerPlayKey = answerId + "@" + question.getAnswer().getUpdatedAt();
            } else {
                answerPlayKey = answerId;
            }
            answerAudioKey = answerPlayKey;
        }

        // Every binding starts from a cleared page so blocks left over from a previous status, for
        // example the recorder after an answer was sent, do not remain visible.
        hideAllActionViews();
        bindQuestionContent(question);

        String questionStatus = question.getStatus();
        // The status checks are separate ifs but compare against distinct strings, so at most one
        // branch runs; an unrecognised status shows only the content bound above.
        if ("succeed".equals(questionStatus)) {
            showSucceededState(question);
        }
        // Closed and revoked share one method, which is told the status so it can choose the
        // wording.
        if ("closed".equals(questionStatus)) {
            showClosedState(question, questionStatus);
        }

        if ("revoked".equals(questionStatus)) {
            showClosedState(question, questionStatus);
        }
        if ("paid".equals(questionStatus)) {
            showPaidState(question);
        }

        if ("refused".equals(questionStatus)) {
            showRefusedState(question);
        }
        if ("review".equals(questionStatus)) {
            showReviewState(question);
        }
        if ("rejected".equals(questionStatus)) {
            showRejectedState(question);
        }
        if ("expired".equals(questionStatus)) {
            showExpiredState(question);
        }
    }

    private void hideAllActionViews() {
        // The status hint, the share button and the left and right attribute texts are not reset
        // here; each state method that needs them sets them itself.
        findView(R.id.question_attr_action).setVisibility(View.GONE);    // 最右侧动作
        findView(R.id.question_action).setVisibility(View.GONE);         // 追问/重答
        findView(R.id.answer_detail_holder).setVisibility(View.GONE);
        findView(R.id.question_support_count).setVisibility(View.GONE);  // 点赞
        findView(R.id.responder_info_holder).setVisibility(View.GONE);   // 回答者信息
        findView(R.id.answer_record_holder).setVisibility(View.GONE);    // 录制回答
        findView(R.id.refused_holder).setVisibility(View.GONE);          // 拒绝回答
        findView(R.id.reward_holder).setVisibility(View.GONE);           // 打赏
        findView(R.id.reward_holder_myanswer).setVisibility(View.GONE);  // 打赏
        findView(R.id.question_recommend_holder).setVisibility(View.GONE);
        findView(R.id.wx_subscription_guide).setVisibility(View.GONE);
        findView(R.id.question_discussions).setVisibility(View.GONE);
        findView(R.id.discussion_answer_detail_holder).setVisibility(View.GONE);
        findView(R.id.answer_record_balance_hint).setVisibility(View.GONE);
    }

    private void bindQuestionContent(AccountInfo question) {

        // An answer counts as present only when it has a non-empty id; the same test decides
        // whether the voice bubble is shown.
        boolean answered = question.getAnswer() != null && !TextUtils.isEmpty(question.getAnswer().getId());

        // 显示提问者昵称
        TextView tvAskerNickname = (TextView) findView(R.id.asker_nickname);
        // The asker is dereferenced without a null check, so the API must always include it.
        tvAskerNickname.setText(question.getAsker().getNickname());

        // 显示问题主体
        if (AccountService.getInstance().isCurrentUser(question.getAsker())
                || AccountService.getInstance().isCurrentUser(question.getResponder())) {
            // Only the asker or responder sees the public/private icon prefix built by
            // buildQuestionText; other viewers get the plain content.
            TextView tvQuestionContent = (TextView) findView(R.id.question_content);
            tvQuestionContent.setText(buildQuestionText(question));
        } else {
            TextView tvQuestionContent = (TextView) findView(R.id.question_content);
            tvQuestionContent.setText(question.getContent());
        }

        // 已经回答，展示回答气泡
        if (answered) {
            // The bubble is bound through answerHelper so its playing state follows the shared
            // player.
            answerBubble = (VoiceBubble) findView(R.id.answer_bubble);
            answerBubble.setOnClickListener(listener);
            answerHelper.bindAnswerBubble(answerBubble, question);
            findView(R.id.answer_detail_holder).setVisibility(View.VISIBLE);
            TextView tvAnswerDuration = (TextView) findView(R.id.answer_duration);
            tvAnswerDuration.setText(String.format(Locale.getDefault(), "%s",
                    TimeFormatter.formatDuration(question.getAnswer().getDuration())));

            // The avatar is only filled when a responder is present; its click opens the
            // responder's homepage through the shared listener.
            if (question.getResponder() != null ) {
                AvatarView tvvAnswerResponderAvatar = (AvatarView) findView(R.id.answer_responder_avatar);
                tvvAnswerResponderAvatar.setAccount(question.getResponder());
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(question.getResponder().getAvatar(),
                        tvvAnswerResponderAvatar, AvatarOptionsFactory.responderOptions());
                tvvAnswerResponderAvatar.setOnClickListener(listener);
            }
        }

        // 显示问题的价格，不显示初露锋芒的价格
        TextView tvQuestionPrice = (TextView) findView(R.id.question_price);
        // Free questions show a fixed label instead of a price. Otherwise the price in cents is
        // divided by 100 before formatting, for example 990 becomes 9.9 yuan.
        tvQuestionPrice.setText(question.getIsFree() != null && question.getIsFree()
                ? "初露锋芒"
                : String.format(Locale.getDefault(), "￥%s", MoneyFormatter.formatYuan(question.getPrice() / 100f)));

        // 显示提问者的头像
        ImageView ivAskerAvatar = (ImageView) findView(R.id.asker_avatar);
        // Tapping the asker's avatar opens the asker's homepage through the shared listener.
        ivAskerAvatar.setOnClickListener(listener);
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(question.getAsker().getAvatar(), ivAskerAvatar, AvatarOptionsFactory.askerOptions());
    }

    /**
     * Binds an answered question: share visibility, reward hint, time, listen and like counts, the
     * re-answer action for the responder, responder info for others, and the follow-up question
     * action for the asker. It then starts the discussion, supporter, recommendation and
     * subscription requests.
     */
    private void showSucceededState(@NonNull final AccountInfo question) {
        // The local names follow the flags they read: paid is the public flag and open is the
        // rewarded flag. The like flag is read from the answer without a null check, so this state
        // expects an answer.
        boolean paid = question.getIsPublic() != null && question.getIsPublic();
        boolean open = question.getIsRewarded() != null && question.getIsRewarded();
        boolean liked = question.getAnswer().getIsSupported() != null && question.getAnswer().getIsSupported();
        // 根据能不能回复是否是自己的问题的标准
        boolean answerable = AccountService.getInstance().isCurrentUser(question.getResponder());
        // 根据用户是不是提问者的标准
        isAsker = AccountService.getInstance().isCurrentUser(question.getAsker());

        // Sharing is offered only to a logged-in viewer of a public question.
        if (AccountService.getInstance().isLoggedIn() && paid) {
            findView(R.id.share_btn).setVisibility(View.VISIBLE);
        }

        // The preference key is "freeAnswer:" plus the question id and defaults to false, so for
        // the asker this is true until that flag has been stored; when true it suppresses the
        // reward hint below.
        boolean showFreeAnswer = !PreferenceStore.getInstance().getBoolean("freeAnswer:" + questionId, false)
                && AccountService.getInstance().isCurrentUser(question.getAsker());

        // The reward hint is shown only when the question is rewarded, public, and the flag above
        // is false.
        if (open && paid && !showFreeAnswer) {
            TextView tvQuestionStatusHint = (TextView) findView(R.id.question_status_hint);
            tvQuestionStatusHint.setBackgroundColor(Color.parseColor("#1CCDA6"));
            tvQuestionStatusHint.setTextColor(Color.parseColor("#FFFFFF"));

            // Balance is in cents. The amount is formatted from a float division while the friend
            // count uses integer division first, for example 550 gives "5.5" yuan and a count of
            // 5.
            int balanceTotal = 0;
            if (question.getBalance() != null) {
                balanceTotal = question.getBalance();
            }
            String friendNum = MoneyFormatter.formatYuan(balanceTotal/100);
            tvQuestionStatusHint.setText(String.format(Locale.getDefault(),
                    "您赞赏了%s元，可以请%s个好友免费听", MoneyFormatter.formatYuan(balanceTotal / 100f), friendNum));
            tvQuestionStatusHint.setVisibility(View.VISIBLE);
        }
        // The right-hand action slot is hidden again here because the succeeded state uses the
        // action row for re-answer or follow-up instead.
        findView(R.id.question_attr_action).setVisibility(View.GONE);

        // The time, listen count and like count are only filled when an answer object exists.
        if (question.getAnswer() != null) {
            TextView tvQuestionAttrLeft = (TextView) findView(R.id.question_attr_left);
            tvQuestionAttrLeft.setText(TimeFormatter.formatQuestionTime(question));

            TextView tvQuestionAttrRight = (TextView) findView(R.id.question_attr_right);
            tvQuestionAttrRight.setText(String.format(Locale.getDefault(),
                    "听过 %d", question.getListenCount()));

            TextView inQuestionSupportCount = (TextView) findView(R.id.question_support_count);
            inQuestionSupportCount.setOnClickListener(listener);
            inQuestionSupportCount.setText(String.format(Locale.getDefault(),
                    " %d", question.getAnswer().getSupportCount()));

            // The icon reflects whether the current user already liked the answer; supportAnswer
            // switches it to the liked icon after a successful like.
            if (liked) {
                inQuestionSupportCount.setCompoundDrawablesWithIntrinsicBounds(AppConfig.context.getResources().getDrawable(R.drawable.ic_question_supported), null, null, null);
            } else {
                inQuestionSupportCount.setCompoundDrawablesWithIntrinsicBounds(AppConfig.context.getResources().getDrawable(R.drawable.ic_question_support), null, null, null);
            }
            inQuestionSupportCount.setVisibility(View.VISIBLE);

            // Only the responder can re-answer, and only when the answer's can-reanswer flag is
            // true.
            if (answerable) {
                Boolean rejected = question.getAnswer().getCanReanswer();
                if (rejected != null && rejected) {
                    TextView tvQuestionAction = (TextView) findView(R.id.question_action);
                    tvQuestionAction.setText("重答");
                    tvQuestionAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Trace
                        public void onClick(View view) {
                            // The click is ignored when ClickGuard rejects it or the page is
                            // detached or destroyed, so no dialog is shown against a missing
                            // activity.
                            if (ClickGuard.isValidClick() && getActivity() != null && !viewDestroyed) {
                                UpdateQuestionAnswerConfirmDialog dialog = UpdateQuestionAnswerConfirmDialog.newInstance();
                                dialog.setConfirmCallback(new BaseConfirmDialog.ConfirmCallback() {
                                    @Override
                                    public void onConfirm(DialogFragment dialogFragment, Bundle bundle) {
                                        dialogFragment.dismiss();
                                        // The dialog is dismissed before the page switches to
                                        // recording mode.
                                        startReanswer();
                                    }
                                });
                                dialog.show(getActivity().getSupportFragmentManager(), "UpdateQuestionAnswerConfirmDialog");
                            }
                        }
                    });
                    tvQuestionAction.setVisibility(View.VISIBLE);
                }
            }
        }

        // Viewers other than the responder get the responder card; the responder sees their own
        // answer without it.
        if (!answerable && question.getResponder() != null) {
            // 显示回答者的信息
            TextView tvAnswerResponderNickname = (TextView) findView(R.id.responder_info_nickname);
            tvAnswerResponderNickname.setText(question.getResponder().getNickname());
            TextView tvAnswerResponderTitle = (TextView) findView(R.id.responder_info_title);
            tvAnswerResponderTitle.setText(question.getResponder().getTitle());
            TextView tvResponderFollowCount = (TextView) findView(R.id.responder_follow_count);
            tvResponderFollowCount.setText(String.format(Locale.getDefault(),
                    "%d人收听", question.getResponder().getFollowerCount()));
            findView(R.id.responder_info_holder).setOnClickListener(listener);
            findView(R.id.responder_info_holder).setVisibility(View.VISIBLE);
        }

        // 追问
        if (isAsker) {
            // The follow-up action is offered only to the asker, only when the question allows an
            // inquiry and none exists yet.
            if (question.canInquire() && !question.hasDiscussion()) {
                TextView tvQuestionAction = (TextView) findView(R.id.question_action);
                tvQuestionAction.setVisibility(View.VISIBLE);
                tvQuestionAction.setText("追问");
                tvQuestionAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Trace
                    public void onClick(View view) {
                        AskInquiryDialog dialog = AskInquiryDialog.newInstance(question);
                        dialog.setCallback(new BaseConfirmDialog.ConfirmCallback() {
                            @Override
                            public void onConfirm(final DialogFragment dialogFragment, Bundle bundle) {
                                // The dialog returns the text under "content" and the question id
                                // under "id"; the inquiry is posted to that id.
                                InquiryRequest params = new InquiryRequest();
                                params.setContent(bundle.getString("content"));
                                ApiService.getInstance()
                                        .postInquiry(bundle.getString("id"), params)
                                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                        .subscribe(new rx.functions.Action1<InquiryResult>() {
                                            @Override
                                            public void call(InquiryResult result) {
                                                // On success the page refetches, which rebinds the
                                                // question with its new discussion; errors go to the
                                                // shared error action and leave the dialog open.
                                                dialogFragment.dismiss();
                                                showToast("追问发送完成");
                                                fetchQuestion();
                                            }
                                        }, AppSchedulers.errorAction());
                            }
                        });
                        dialog.show(getActivity().getSupportFragmentManager(), "AskInquiryDialog");
                    }
                });
            }
        }

        // Discussions are loaded only when the question reports one; fetchDiscussions applies a
        // further viewer check.
        if (question.hasDiscussion()) {
            fetchDiscussions();
        }

        // Supporters are requested for every succeeded question; showRewards decides what each
        // role sees.
        fetchSupporters();

        // The recommendation is fetched once per page; afterwards its block is simply shown again
        // after each rebinding has hidden it.
        if (TextUtils.isEmpty(recommendQuestionId)) {
            loadRecommendation();
        } else {
            findView(R.id.question_recommend_holder).setVisibility(View.VISIBLE);
        }

        // The subscription guide is shown only if the status request reports the user as not
        // subscribed.
        fetchSubscriptionStatus();
    }

    /**
     * Turns the succeeded page into recording mode for a new answer. Answer type 2 makes the send
     * button route to sendReanswer, and the draft is stored under the question's id.
     */
    private void startReanswer() {
        // The rest of the page (action, responder card, refusal, reward, recommendation, guide) is
        // hidden so only the recorder remains below the answer.
        findView(R.id.question_action).setVisibility(View.GONE);
        showAnswerRecordHolder();
        findView(R.id.responder_info_holder).setVisibility(View.GONE);
        findView(R.id.refused_holder).setVisibility(View.GONE);
        findView(R.id.reward_holder).setVisibility(View.GONE);
        findView(R.id.question_recommend_holder).setVisibility(View.GONE);
        findView(R.id.wx_subscription_guide).setVisibility(View.GONE);

        // The same main record button views as the first-answer recorder are reused, so their
        // listeners and linked views are set here again.
        recordButton = (AnswerRecordButton) findView(R.id.answer_record_btn_main);
        View answerRecordBtnRestart = findView(R.id.answer_record_btn_restart);
        View answerRecordBtnSend = findView(R.id.answer_record_btn_send);

        answerRecordBtnRestart.setOnClickListener(listener);
        answerRecordBtnSend.setOnClickListener(listener);

        // Type 2 selects the re-answer path in judgeAndSendAnswer.
        recordButton.setAnswerType(2);
        recordButton.setStateListener(this);
        recordButton.setOnClickListener(listener);
        recordButton.setProgressHint((TextView) findView(R.id.answer_record_timer));
        recordButton.setStatusHint((TextView) findView(R.id.answer_record_status_hint));
        // The restart and send buttons are registered as the record button's action buttons and
        // linked views; how it shows or enables them is left to AnswerRecordButton.
        recordButton.setActionButtons(answerRecordBtnRestart, answerRecordBtnSend);
        recordButton.addLinkedView(answerRecordBtnRestart);
        recordButton.addLinkedView(answerRecordBtnSend);

        // 绑定回答文件资源，恢复回答信息
        recordKey = question.getId();
        // Restores any draft already saved under this key into the button, so a recording made
        // earlier can still be played or sent.
        answerHelper.restoreRecord(recordKey, recordButton);
        // Notifications about this question are cleared once the responder is in recording mode.
        cancelNotifications();
        // Enabled only after the draft is restored, so the button starts in the restored state.
        recordButton.setEnabled(true);
    }

    /**
     * Binds both closed and revoked questions; the status argument picks the wording. The asker
     * sees the refund note and responder card, the responder sees only the revoked label, and
     * everyone except the responder gets the recommendation.
     */
    private void showClosedState(@NonNull AccountInfo question, String status) {
        findView(R.id.question_attr_action).setVisibility(View.GONE);

        TextView tvStatusHint = (TextView) findView(R.id.question_status_hint);
        TextView tvQuestionAttrLeft = (TextView) findView(R.id.question_attr_left);
        // Time is shown for every role before the role checks.
        tvQuestionAttrLeft.setText(TimeFormatter.formatQuestionTime(question));

        // Asker branch: the right label says revoked in grey, or expired for any other status
        // passed in.
        if (AccountService.getInstance().isCurrentUser(question.getAsker())) {
            // 是作为提问者的角色
            if ("revoked".equals(status)) {
                // The right label is made visible explicitly because a previous binding may have
                // hidden it.
                findView(R.id.question_attr_right).setVisibility(View.VISIBLE);
                ((TextView) findView(R.id.question_attr_right)).setTextColor(Color.parseColor("#B3B3B3"));
                ((TextView) findView(R.id.question_attr_right)).setText("已撤回");
            } else {
                ((TextView) findView(R.id.question_attr_right)).setText("已过期");
            }

            // 显示回答者的信息
            if (question.getResponder() != null) {
                // The responder card and the refund hint are only shown when the responder is
                // known; without a responder the asker sees only the labels.
                AvatarView tvvAnswerResponderAvatar = (AvatarView) findView(R.id.responder_info_avatar);
                tvvAnswerResponderAvatar.setVisibility(View.VISIBLE);
                tvvAnswerResponderAvatar.setAccount(question.getResponder());
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(question.getResponder().getAvatar(),
                        tvvAnswerResponderAvatar, AvatarOptionsFactory.responderOptions());
                TextView tvAnswerResponderNickname = (TextView) findView(R.id.responder_info_nickname);
                tvAnswerResponderNickname.setText(question.getResponder().getNickname());
                TextView tvAnswerResponderTitle = (TextView) findView(R.id.responder_info_title);
                tvAnswerResponderTitle.setText(question.getResponder().getTitle());
                TextView tvResponderFollowCount = (TextView) findView(R.id.responder_follow_count);
                tvResponderFollowCount.setText(String.format(Locale.getDefault(),
                        "%d人收听", question.getResponder().getFollowerCount()));
                findView(R.id.responder_info_holder).setOnClickListener(listener);
                findView(R.id.responder_info_holder).setVisibility(View.VISIBLE);

                // The refund hint differs only by status: a revoke note, or the 48-hour expiry
                // note.
                if ("revoked".equals(status)) {
                    tvStatusHint.setText("您的提问已撤回，付款按原支付路径全额退回");
                } else {
                    tvStatusHint.setText("超过48小时未回答，付款将按原支付路径全额退回");
                }
                tvStatusHint.setVisibility(View.VISIBLE);
            }
        } else if (AccountService.getInstance().isCurrentUser(question.getResponder())){
            // 是作为回答者的角色
            tvStatusHint.setVisibility(View.GONE);
            // For the responder only a revoked question changes the right label; a closed one
            // keeps its earlier text.
            if ("revoked".equals(status)) {
                ((TextView) findView(R.id.question_attr_right)).setText("提问已撤回");
            }
        }

        // The responder gets no recommendation block in this state.
        if (!AccountService.getInstance().isCurrentUser(question.getResponder())) {
            // 不是回答者的角色
            if (TextUtils.isEmpty(recommendQuestionId)) {
                loadRecommendation();
            } else {
                findView(R.id.question_recommend_holder).setVisibility(View.VISIBLE);
            }
        }
        // The subscription status is fetched for every role, including the responder.
        fetchSubscriptionStatus();
    }

    /**
     * Binds a paid question waiting for an answer. The responder gets the recorder; anyone else
     * gets the waiting label and, within five minutes of payment, a revoke action in its place.
     */
    private void showPaidState(@NonNull AccountInfo question) {
        // 根据能不能回复是否是自己的问题的标准
        boolean answerable = AccountService.getInstance().isCurrentUser(question.getResponder());
        // Being the responder is the only condition for showing the recorder; role checks
        // elsewhere use the asker flag.
        if (answerable) {
            showPendingAnswerState(question);
        } else {
            TextView tvQuestionAttrLeft = (TextView) findView(R.id.question_attr_left);
            tvQuestionAttrLeft.setText(TimeFormatter.formatQuestionTime(question));

            TextView tvQuestionAttrRight = (TextView) findView(R.id.question_attr_right);
            tvQuestionAttrRight.setText("待回答");
            tvQuestionAttrRight.setTextColor(Color.parseColor("#19b577"));

            TextView tvQuestionAttrAction = (TextView) findView(R.id.question_attr_action);
            // The action slot is resized for the revoke label; showPendingAnswerState resizes the
            // same view for its own label.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvQuestionAttrAction.getLayoutParams();
            params.width = getResources().getDimensionPixelSize(R.dimen.question_detail_revoke_width);
            tvQuestionAttrAction.setLayoutParams(params);

            tvQuestionAttrAction.setText("撤回");
            tvQuestionAttrAction.setTextColor(Color.parseColor("#B3B3B3"));

            // Server time from the last response is preferred so a wrong device clock does not
            // widen or narrow the revoke window; the device clock is used only when no Date header
            // was read.
            if (serverDate != null) {
                currentTime = serverDate.getTime();
            } else {
                currentTime = System.currentTimeMillis();
            }
            // The paid time is parsed with TimeFormatter and compared in milliseconds.
            long paidTime = TimeFormatter.parseTime(question.getPaidAt());
            // 5 × 60 × 1000 = 300000 ms. Paid at 10:00:00 with the server at 10:04:59 leaves
            // 299000 ms, so revoke shows; at 10:05:00 the gap is 300000, not less, so the waiting
            // label shows instead. The question must also report that it can be revoked.
            if ( currentTime - paidTime < 5 * 60 * 1000 && question.canRevoke()) {
                tvQuestionAttrRight.setVisibility(View.GONE);
                tvQuestionAttrAction.setVisibility(View.VISIBLE);
            } else {
                tvQuestionAttrRight.setVisibility(View.VISIBLE);
                tvQuestionAttrAction.setVisibility(View.GONE);
            }
            // The listener is attached even when the action is hidden; it only becomes reachable
            // when the window check made the view visible.
            tvQuestionAttrAction.setOnClickListener(new View.OnClickListener() {
                @Override
                @Trace
                public void onClick(View view) {
                    RevokeQuestionConfirmDialog dialog = RevokeQuestionConfirmDialog.newInstance();
                    dialog.setConfirmCallback(new BaseConfirmDialog.ConfirmCallback() {
                        @Override
                        public void onConfirm(DialogFragment dialogFragment, Bundle bundle) {
                            dialogFragment.dismiss();
                            revokeQuestion();
                        }
                    });
                    // The dialog is shown through the activity field, unlike the dialogs that
                    // check getActivity() first.
                    dialog.show(activity.getSupportFragmentManager(), TAG);
                }
            });

            // The expiry hint is shown to every non-responder viewer of a paid question.
            TextView tvQuestionHint = (TextView) findView(R.id.question_status_hint);
            tvQuestionHint.setText("超过48小时未回答，付款将按原支付路径全额退回");
            tvQuestionHint.setVisibility(View.VISIBLE);
            if (question.getResponder() != null) {
                // 显示回答者的信息
                AvatarView tvvAnswerResponderAvatar = (AvatarView) findView(R.id.responder_info_avatar);
                tvvAnswerResponderAvatar.setVisibility(View.VISIBLE);
                tvvAnswerResponderAvatar.setAccount(question.getResponder());
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(question.getResponder().getAvatar(),
                        tvvAnswerResponderAvatar, AvatarOptionsFactory.responderOptions());
                tvvAnswerResponderAvatar.setOnClickListener(listener);
                TextView tvAnswerResponderNickname = (TextView) findView(R.id.responder_info_nickname);
                tvAnswerResponderNickname.setText(question.getResponder().getNickname());
                TextView tvAnswerResponderTitle = (TextView) findView(R.id.responder_info_title);
                tvAnswerResponderTitle.setText(question.getResponder().getTitle());
                TextView tvResponderFollowCount = (TextView) findView(R.id.responder_follow_count);
                tvResponderFollowCount.setText(String.format(Locale.getDefault(),
                        "%d人收听", question.getResponder().getFollowerCount()));
                findView(R.id.responder_info_holder).setOnClickListener(listener);
                findView(R.id.responder_info_holder).setVisibility(View.VISIBLE);
            }

            // Recommendation and subscription requests run only in the non-responder branch; the
            // responder's recorder view does not show them.
            if (TextUtils.isEmpty(recommendQuestionId)) {
                loadRecommendation();
            } else {
                findView(R.id.question_recommend_holder).setVisibility(View.VISIBLE);
            }
            fetchSubscriptionStatus();
        }
    }

    private void revokeQuestion() {
        // The revoke call is fired directly; the result body is ignored and completion alone is
        // taken as success.
        ApiService.getInstance().revokeQuestion(questionId)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<ActionResult>() {
                    @Override
                    public void onCompleted() {
                        // On success the page refetches, which rebinds it as revoked.
                        Toast.makeText(activity, "撤回成功", Toast.LENGTH_SHORT).show();
                        fetchQuestion();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure shows a short failure toast and leaves the page as it was.
                        Toast.makeText(activity, "撤回失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(ActionResult actionResult) {

                    }
                });
    }

    /**
     * Sets up the responder's recorder for a first answer: hides the status text, shows the refuse
     * action, picks a hint for public, private or free questions, and restores any draft under the
     * question id.
     */
    private void showPendingAnswerState(@NonNull AccountInfo question) {
        // paid reads the public flag and open reads the free flag; they only choose the hint text
        // below.
        boolean paid = question.getIsPublic() != null && question.getIsPublic();
        boolean open = question.getIsFree() != null && question.getIsFree();
        recordKey = question.getId();
        showAnswerRecordHolder();   // 显示录制回答相关的信息
        // The right label is hidden so the refuse action has the row to itself.
        findView(R.id.question_attr_right).setVisibility(View.GONE);

        recordButton = (AnswerRecordButton) findView(R.id.answer_record_btn_main);
        View answerRecordBtnRestart = findView(R.id.answer_record_btn_restart);
        View answerRecordBtnSend = findView(R.id.answer_record_btn_send);
        answerRecordBtnRestart.setOnClickListener(listener);

        answerRecordBtnSend.setOnClickListener(listener);
        TextView tvQuestionAttrLeft = (TextView) findView(R.id.question_attr_left);
        tvQuestionAttrLeft.setText(TimeFormatter.formatQuestionTime(question));
        TextView tvQuestionAttrAction = (TextView) findView(R.id.question_attr_action);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvQuestionAttrAction.getLayoutParams();
        // Width comes from a different dimension than the revoke action, as the labels differ.
        params.width = getResources().getDimensionPixelSize(R.dimen.question_detail_reject_width);
        tvQuestionAttrAction.setLayoutParams(params);
        tvQuestionAttrAction.setText("拒绝回答");
        tvQuestionAttrAction.setOnClickListener(new View.OnClickListener() {
            @Override
            @Trace
            public void onClick(View view) {
                // Before refusing, the question is fetched again to see whether the asker revoked
                // it in the meantime.
                checkRevoked()
                        .subscribe(new rx.functions.Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                // When the question has been revoked the refuse dialog is skipped;
                                // confirming the notice leaves the page.
                                if (aBoolean) {
                                    RevokeConfirmSendDialog dialog = RevokeConfirmSendDialog.newInstance();
                                    dialog.setConfirmCallback(new BaseConfirmDialog.ConfirmCallback() {
                                        @Override
                                        public void onConfirm(DialogFragment dialogFragment, Bundle bundle) {
                                            dialogFragment.dismiss();
                                            activity.onBackPressed();
                                        }
                                    });
                                    dialog.show(activity.getSupportFragmentManager(), TAG);
                                } else {
                                    // The refuse dialog is only shown while attached; the click is
                                    // tracked either way.
                                    if (getActivity() != null && !viewDestroyed) {
                                        RefuseQuestionDialog dialog = RefuseQuestionDialog.newInstance();
                                        dialog.setConfirmCallback(new BaseConfirmDialog.ConfirmCallback() {
                                            @Override
                                            public void onConfirm(DialogFragment dialogFragment, Bundle bundle) {
                                                dialogFragment.dismiss();
                                                // The reason typed in the dialog arrives under
                                                // "reason" and may be null; refuseQuestion turns
                                                // null into an empty string.
                                                refuseQuestion(bundle.getString("reason"));
                                                Analytics.getInstance().trackClick("确定拒绝回答");
                                            }
                                        });
                                        dialog.show(getActivity().getSupportFragmentManager(), "QuestionRejectDialog");
                                    }
                                    Analytics.getInstance().trackClick("点击拒绝回答");
                                }
                            }
                        }, new rx.functions.Action1<Throwable>() {
                            // Failures of the revoke check are swallowed, so a network error makes
                            // the refuse tap do nothing.
                            @Override
                            public void call(Throwable throwable) {
                            }
                        });

            }
        });
        tvQuestionAttrAction.setVisibility(View.VISIBLE);

        SpannableString hintSpannable;

        // Public questions colour the first two characters of the hint; private ones colour
        // characters 4 to 6 (end exclusive).
        if (paid) {
            hintSpannable = new SpannableString("公开提问公开回答，每被人偷偷听1次，你就赚 ￥0.5");
            hintSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#00C795")), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            hintSpannable = new SpannableString("这是一个私密问题，回答也是私密的");
            hintSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#00C795")), 4, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // For a free question the hint is replaced entirely and coloured over its full length,
        // whatever the public flag was.
        if (open) {
            hintSpannable = new SpannableString("试着回答这个问题，距离成为知识网红还差60''");
            hintSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#00C795")), 0, hintSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        TextView tvAnswerRecordBalanceHint = (TextView) findView(R.id.answer_record_balance_hint);
        tvAnswerRecordBalanceHint.setText(hintSpannable);
        findView(R.id.answer_record_balance_hint).setVisibility(View.VISIBLE);

        // Type 1 selects the first-answer path in judgeAndSendAnswer, which checks for a revoke
        // before sending.
        recordButton.setAnswerType(1);
        recordButton.setStateListener(this);
        recordButton.setOnClickListener(listener);
        recordButton.setProgressHint((TextView) findView(R.id.answer_record_timer));
        recordButton.setStatusHint((TextView) findView(R.id.answer_record_status_hint));
        recordButton.setActionButtons(answerRecordBtnRestart, answerRecordBtnSend);
        recordButton.addLinkedView(answerRecordBtnRestart);
        recordButton.addLinkedView(answerRecordBtnSend);

        // The draft is restored under the questionId field, while recordKey was set from the
        // question's own id above.
        answerHelper.restoreRecord(questionId, recordButton);
        cancelNotifications();
        recordButton.setEnabled(true);
    }

    private void showAnswerRecordHolder() {
        findView(R.id.answer_record_holder).setVisibility(View.VISIBLE);
        findView(R.id.question_discussions).setVisibility(View.GONE);
    }


    private void showRefusedState(@NonNull AccountInfo question) {
        // Each role is checked separately; a viewer who is neither asker nor responder gets only
        // the time, the responder card and the recommendation.
        boolean askerable = AccountService.getInstance().isCurrentUser(question.getAsker());
        boolean answerable = AccountService.getInstance().isCurrentUser(question.getResponder());

        // Missing accounts become empty names so the formatted titles never contain "null".
        String responderName = question.getResponder() != null ? question.getResponder().getNickname() : "";
        String askerName = question.getAsker() != null ? question.getAsker().getNickname() : "";
        // The refusal object is dereferenced without a check, so the refused status must always
        // carry one.
        String reason = question.getRefuse().getReason();
        // The asker sees the refund hint, the refusal title naming the responder, and the quoted
        // reason if one was given.
        if (askerable) {
            ((TextView) findView(R.id.question_attr_right)).setText("被婉拒");

            TextView tvQuestionStatusHint = (TextView) findView(R.id.question_status_hint);
            tvQuestionStatusHint.setText("付款按原支付路径全额退回，到账日期以银行为准");
            tvQuestionStatusHint.setVisibility(View.VISIBLE);

            findView(R.id.refused_holder).setVisibility(View.VISIBLE);
            // An empty reason shows only the title; a non-empty one switches to the title variant
            // that introduces a quote and shows the reason in quotation marks.
            if (TextUtils.isEmpty(reason)) {
                ((TextView) findView(R.id.refused_title)).setText(String.format(Locale.getDefault(),
                        "%s婉拒了你的提问", responderName));
            } else {
                ((TextView) findView(R.id.refused_title)).setText(String.format(Locale.getDefault(),
                        "%s婉拒了你的提问，并对你说：", responderName));
                TextView tvRefusedText = (TextView) findView(R.id.refused_reason);
                tvRefusedText.setText(String.format(Locale.getDefault(),
                        "“ %s ”  ", reason));
                tvRefusedText.setVisibility(View.VISIBLE);
            }
        } else if (answerable) {
            ((TextView) findView(R.id.question_attr_right)).setText("已拒绝，并全额退款");
            // The responder sees the same block worded from their side, naming the asker, without
            // the refund hint.
            findView(R.id.refused_holder).setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(reason)) {
                ((TextView) findView(R.id.refused_title)).setText(String.format(Locale.getDefault(),
                        "你拒绝了%s的提问", askerName));
            } else {
                ((TextView) findView(R.id.refused_title)).setText(String.format(Locale.getDefault(),
                        "你拒绝了%s的提问，并对TA说", askerName));
                TextView tvRefusedText = (TextView) findView(R.id.refused_reason);
                tvRefusedText.setText(String.format(Locale.getDefault(),
                        "“ %s ”", reason));
                tvRefusedText.setVisibility(View.VISIBLE);
            }
        }

        TextView tvQuestionAttrLeft = (TextView) findView(R.id.question_attr_left);
        tvQuestionAttrLeft.setText(TimeFormatter.formatQuestionTime(question));

        // The responder card is filled for every role whenever a responder is present.
        if (question.getResponder() != null) {
            // 显示回答者的信息
            AvatarView tvvAnswerResponderAvatar = (AvatarView) findView(R.id.responder_info_avatar);
            tvvAnswerResponderAvatar.setVisibility(View.VISIBLE);
            tvvAnswerResponderAvatar.setAccount(question.getResponder());
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(question.getResponder().getAvatar(), tvvAnswerResponderAvatar, AvatarOptionsFactory.responderOptions());
            tvvAnswerResponderAvatar.setOnClickListener(listener);
            TextView tvAnswerResponderNickname = (TextView) findView(R.id.responder_info_nickname);
            tvAnswerResponderNickname.setText(question.getResponder().getNickname());
            TextView tvAnswerResponderTitle = (TextView) findView(R.id.responder_info_title);
            tvAnswerResponderTitle.setText(question.getResponder().getTitle());
            TextView tvResponderFollowCount = (TextView) findView(R.id.responder_follow_count);
            tvResponderFollowCount.setText(String.format(Locale.getDefault(),
                    "%d人收听", question.getResponder().getFollowerCount()));
            findView(R.id.responder_info_holder).setOnClickListener(listener);
            findView(R.id.responder_info_holder).setVisibility(View.VISIBLE);
        }

        // The recommendation is requested for every role in this state, responder included.
        if (TextUtils.isEmpty(recommendQuestionId)) {
            loadRecommendation();
        } else {
            findView(R.id.question_recommend_holder).setVisibility(View.VISIBLE);
        }
    }

    private void showReviewState(@NonNull AccountInfo question) {
        // The review state shows only time and a paid label, with no actions.
        TextView tvQuestionAttrLeft = (TextView) findView(R.id.question_attr_left);
        tvQuestionAttrLeft.setText(TimeFormatter.formatQuestionTime(question));

        TextView tvQuestionAttrRight = (TextView) findView(R.id.question_attr_right);
        tvQuestionAttrRight.setText("已付款");
    }

    private void showRejectedState(@NonNull AccountInfo question) {
        TextView tvQuestionAttrLeft = (TextView) findView(R.id.question_attr_left);
        tvQuestionAttrLeft.setText(TimeFormatter.formatQuestionTime(question));

        TextView tvQuestionAttrRight = (TextView) findView(R.id.question_attr_right);
        // The rejected state uses the same paid label as the review state.
        tvQuestionAttrRight.setText("已付款");
    }

    private void showExpiredState(@NonNull AccountInfo question) {
        TextView tvQuestionAttrLeft = (TextView) findView(R.id.question_attr_left);
        tvQuestionAttrLeft.setText(TimeFormatter.formatQuestionTime(question));

        TextView tvQuestionAttrRight = (TextView) findView(R.id.question_attr_right);
        // Expired questions show only time and the expired label; the closed state covers the
        // asker's refund wording.
        tvQuestionAttrRight.setText("已过期");
    }

    /**
     * Builds question or discussion text with an optional icon prefix. When either flag is set,
     * two spaces are prepended and the first is replaced by an image span; the second keeps a gap
     * before the text. For example "Why?" public becomes "  Why?" with the public icon on index 0.
     */
    private SpannableString buildLabelText(boolean isPublic, boolean open, String text) {
        String label = isPublic || open ? "  " + text : text;
        SpannableString spannableString = new SpannableString(label);
        if (isPublic || open) {
            // The public icon takes precedence; the private icon appears only when public is false
            // and open is true.
            if (isPublic) {
                spannableString.setSpan(new ImageSpan(AppConfig.context, R.drawable.ic_label_public, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (open) {
                spannableString.setSpan(new ImageSpan(AppConfig.context, R.drawable.ic_label_private, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    private SpannableString buildQuestionText(@NonNull AccountInfo question) {
        // isPublic is true only for an explicit TRUE public flag and open only for an explicit
        // FALSE, so a null flag gives neither icon.
        boolean isPublic = question.getIsPublic() != null && question.getIsPublic();
        boolean open = !(question.getIsPublic() == null || question.getIsPublic());
        // A succeeded question never shows the public icon, only the private one when the flag is
        // FALSE.
        if ("succeed".equals(question.getStatus())) {
            return buildLabelText(false, open, question.getContent());
        } else if (AccountService.getInstance().isCurrentUser(question.getResponder())) {
            // The responder sees no icon while the question is still paid (awaiting their answer),
            // and both flags otherwise.
            if ("paid".equals(question.getStatus())) {
                return buildLabelText(false, false, question.getContent());
            } else {
                return buildLabelText(isPublic, open, question.getContent());
            }
        } else if (AccountService.getInstance().isCurrentUser(question.getAsker())) {
            return buildLabelText(isPublic, open, question.getContent());
        } else {
            // Viewers who are neither asker nor responder get plain text; bindQuestionContent does
            // not call this method for them.
            return buildLabelText(false, false, question.getContent());
        }
    }

    /**
     * Same icon rules as buildQuestionText for a discussion entry, but the status checked is the
     * discussion's own and a null question gives no icon.
     */
    private SpannableString buildDiscussionText(AccountInfo question, @NonNull DiscussionAnswer discussion) {
        boolean isPublic = question != null && question.getIsPublic() != null && question.getIsPublic();
        // Evaluates to false for a null question or null public flag; otherwise it is the negated
        // public flag.
        boolean open = question == null || question.getIsPublic() == null ? false : !question.getIsPublic();
        // A succeeded discussion shows at most the private icon.
        if ("succeed".equals(discussion.getStatus())) {
            return buildLabelText(false, open, discussion.getContent());
        } else if (question != null && (AccountService.getInstance().isCurrentUser(question.getResponder())
                || AccountService.getInstance().isCurrentUser(question.getAsker()))) {
            return buildLabelText(isPublic, open, discussion.getContent());
        } else {
            return buildLabelText(false, false, discussion.getContent());
        }
    }

    /**
     * Called only when the supporter response carries a Total-Count header. Non-responders always
     * get the reward button, plus the supporter list when the count is positive; the responder
     * gets a separate read-only list only when the count is non-zero.
     */
    private void showRewards(List<Supporter> supporters, int totalCount) {
        View rewardHolder = findView(R.id.reward_holder);
        TextView rewardList = (TextView) findView(R.id.reward_list);
        View rewardBtn = findView(R.id.reward_btn);
        // A null body is treated as an empty list, so the summary still shows the total with no
        // names.
        if (supporters == null) {
            supporters = new ArrayList<>();
        }

        // The question is already bound when this runs, because fetchSupporters is only started
        // from showSucceededState.
        if (!AccountService.getInstance().isCurrentUser(question.getResponder())) {

            rewardHolder.setVisibility(View.VISIBLE);
            rewardBtn.setVisibility(View.VISIBLE);
            rewardBtn.setOnClickListener(listener);
            // With supporters the holder gets a white background behind the list; with none only
            // the button is shown.
            if (totalCount > 0) {
                rewardHolder.setBackgroundColor(Color.parseColor("#FFFFFF"));
                rewardList.setVisibility(View.VISIBLE);
                showSupporters(rewardList, supporters, totalCount);
            }
        } else {
            // The responder's block is hidden explicitly for zero so an earlier binding's list
            // does not stay visible.
            if (totalCount == 0) {
                findView(R.id.reward_holder_myanswer).setVisibility(View.GONE);
            } else {
                findView(R.id.reward_holder_myanswer).setVisibility(View.VISIBLE);
                TextView rewardListMyAnswer = (TextView) findView(R.id.reward_list_my_answer);
                showSupporters(rewardListMyAnswer, supporters, totalCount);
            }
        }
    }

    private void fetchDiscussions() {
        // Discussions are fetched when there is more than one entry, or when the viewer is the
        // asker or the responder; the responder comparison dereferences the responder and the
        // current account, and compares their ids as ints.
        if (question.getDiscussionCount().intValue() > 1 || isAsker
                || question.getResponder().getId().intValue() == AccountService.getInstance().getAccount().getId().intValue()) {
            ApiService.getInstance()
                    .fetchDiscussions(question.getId())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.functions.Action1<List<DiscussionAnswer>>() {
                        @Override
                        public void call(List<DiscussionAnswer> answers) {
                            showDiscussions(answers);
                        }
                    }, new rx.functions.Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Fetch errors are only logged, leaving the discussion area hidden.
                            throwable.printStackTrace();
                        }
                    });
        }
    }

    private void showDiscussions(List<DiscussionAnswer> discussions) {
        // An empty list returns before anything is touched, keeping the discussion area hidden.
        if (discussions.size() < 1) {
            return;
        }
        // The "go answer" link is hidden first and re-shown only for the responder in the
        // single-entry case.
        findView(R.id.to_answer_discussion).setVisibility(View.GONE);  // “去回答”隐藏

        // Two entries mean a follow-up question and an answer to it; the first is shown as text
        // and the second as a voice bubble.
        if (discussions.size() > 1 && discussions.size() == 2) {
            // When the second entry is another asker entry it is removed and the list is handled
            // as a single entry, which then only displays for the asker or the responder.
            if (TextUtils.equals("asker", discussions.get(1).getRole())) {
                discussions.remove(1);
                showDiscussions(discussions);
            } else {
                // With an answered follow-up there is nothing left to record, so the reply
                // recorder is hidden and the cover starts transparent.
                findView(R.id.answer_record_holder_discuss).setVisibility(View.GONE);  // 回答框隐藏
                findView(R.id.layout_arrow_down).setAlpha(0);
                DiscussionAnswer discussion = discussions.get(0);    // 显示第一个“讨论”
                discussionsLayout.setVisibility(View.VISIBLE);
                TextView tvDiscussionContent = (TextView) findView(R.id.discussion_content);
                tvDiscussionContent.setText(buildDiscussionText(question, discussion));
                TextView tvDiscussionTime = (TextView) findView(R.id.discussion_time);
                tvDiscussionTime.setText(TimeFormatter.formatDiscussionTime(discussion));

                // The second entry becomes the discussion field, so the discussion bubble click
                // plays its answer.
                this.discussion = discussions.get(1);  //显示第二个“讨论”

                for (DiscussionAnswer discussionAnswer : discussions) {
                    System.out.println(ErrorMessageFormatter.toJson(discussionAnswer));
                }

                // The discussion ids and audio key are set only when the entry has an answer and
                // an id; the duration line below reads the answer without that check.
                if (this.discussion.getAnswer() != null && !TextUtils.isEmpty(this.discussion.getId())) {
                    discussionId = this.discussion.getId();
                    discussionAudioKey = discussionId;
                }

                // The bubble is bound through answerHelper so its playing state follows the shared
                // player.
                discussionBubble = (VoiceBubble) findView(R.id.discussion_answer_bubble);
                discussionBubble.setOnClickListener(listener);
                answerHelper.bindDiscussionBubble(discussionBubble, this.discussion);
                findView(R.id.discussion_answer_detail_holder).setVisibility(View.VISIBLE);
                TextView tvAnswerDuration = (TextView) findView(R.id.discussion_answer_duration);
                tvAnswerDuration.setText(String.format(Locale.getDefault(), "%s",
                        TimeFormatter.formatDuration(this.discussion.getAnswer().getDuration())));

                // The answerer's avatar uses the question's responder, since the responder answers
                // follow-ups.
                if (question.getResponder() !=  null) {
                    AvatarView tvvAnswerResponderAvatar = (AvatarView) findView(R.id.discussion_answer_responder_avatar);
                    tvvAnswerResponderAvatar.setAccount(question.getResponder());
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(question.getResponder().getAvatar(), tvvAnswerResponderAvatar, AvatarOptionsFactory.responderOptions());
                    tvvAnswerResponderAvatar.setOnClickListener(listener);
                }
            }
        } else if (discussions.size() == 1 &&
                (isAsker || (question.getResponder().getId().intValue() == AccountService.getInstance().getAccount().getId().intValue()))) {
            // The single-entry case is the follow-up still awaiting an answer; it is shown only to
            // the asker and the responder. With more than two entries neither branch runs and
            // nothing is shown.
            discussion = discussions.get(0);
            discussionsLayout.setVisibility(View.VISIBLE);
            // The cover view is looked up again and made transparent; it only becomes visible when
            // expandDiscussion fades it in.
            arrowDownLayout = (RelativeLayout) findView(R.id.layout_arrow_down);
            arrowDownLayout.setAlpha(0);
            TextView tvDiscussionContent = (TextView) findView(R.id.discussion_content);
            tvDiscussionContent.setText(buildDiscussionText(question, discussion));
            TextView tvDiscussionTime = (TextView) findView(R.id.discussion_time);
            tvDiscussionTime.setText(TimeFormatter.formatDiscussionTime(discussion));

            // 回答者可以回复追问
            if (!isAsker) {
                // Only the responder gets a recorder for the reply, and its draft is stored under
                // the discussion id.
                recordKey = discussion.getId();
                findView(R.id.to_answer_discussion).setVisibility(View.VISIBLE);   // 去回答
                recordButton = (AnswerRecordButton) findView(R.id.answer_record_btn_main_discuss);
                recordButton.setProgressHint((TextView) findView(R.id.answer_record_timer_discuss));
                // Type 4 selects sendDiscussionAnswer in judgeAndSendAnswer.
                recordButton.setAnswerType(4);
                recordButton.setEnabled(true);
                recordButton.setOnClickListener(listener);
                recordButton.setStateListener(this);

                View answerRecordBtnSend = findView(R.id.answer_record_btn_send_discuss);
                answerRecordBtnSend.setEnabled(true);
                answerRecordBtnSend.setOnClickListener(listener);
                View answerRecordBtnRestart = findView(R.id.answer_record_btn_restart_discuss);
                answerRecordBtnRestart.setEnabled(true);
                answerRecordBtnRestart.setOnClickListener(listener);

                // The discussion recorder's send and restart views are linked to the button like
                // the main recorder's.
                recordButton.addLinkedView(answerRecordBtnSend);
                recordButton.addLinkedView(answerRecordBtnRestart);
                recordButton.setActionButtons(answerRecordBtnRestart, answerRecordBtnSend);

                // Restores a reply draft recorded earlier, so it is not lost when the page
                // rebinds.
                answerHelper.restoreRecord(recordKey, recordButton);
                // Tapping "go answer" slides the discussion up and reveals the reply recorder over
                // 500 ms.
                findView(R.id.to_answer_discussion).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Trace
                    public void onClick(View view) {
                        expandDiscussion(500);
                    }
                });
            }
        }
    }

    /**
     * Computes how far the discussion block must move so its top sits 2 pixels above the bottom
     * edge of the question text. For example, question text at y=300 with height 120 and
     * discussions at y=600 gives 600 − 300 − 120 + 2 = 182.
     */
    private void measureDiscussionOffset() {
        TextView tvQuestionContent = (TextView) findView(R.id.question_content);
        int[] locQuestion = new int[2];
        int[] locDiscussion = new int[2];
        // Window positions include the views' current translation, so measuring while expanded
        // gives an offset near zero.
        tvQuestionContent.getLocationInWindow(locQuestion);
        discussionsLayout.getLocationInWindow(locDiscussion);
        discussionOffset = locDiscussion[1] - locQuestion[1] - tvQuestionContent.getHeight() + 2;
    }

    private void expandDiscussion(int duration) {
        // The offset is measured at the start of each animation because the layout can change
        // between bindings.
        measureDiscussionOffset();
        // Any animation still attached to the block is cleared before the new one starts.
        discussionsLayout.clearAnimation();

        final TextView tvToAnswerDiscussion = (TextView) findView(R.id.to_answer_discussion);
        // The link is disabled during the expanded state; collapseDiscussion makes it clickable
        // again once its fade-in ends.
        tvToAnswerDiscussion.setClickable(false);
        // A single-value animator runs from the current translation to −offset, for example from 0
        // to −182 in the example above.
        ObjectAnimator animatorContentSlideUp = ObjectAnimator.ofFloat(discussionsLayout, "translationY", new float[]{-discussionOffset});
        ObjectAnimator animatorCoverFadeIn = ObjectAnimator.ofFloat(arrowDownLayout, "alpha", new float[]{0f, 1f});
        ObjectAnimator animatorToAnswerFadeOut = ObjectAnimator.ofFloat(tvToAnswerDiscussion, "alpha", new float[]{1f, 0f});

        // The cover's listener sequences the recorders: the main recorder is hidden as the cover
        // starts fading in, and the reply recorder appears only when it ends.
        animatorCoverFadeIn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // 隐藏录制回答区域
                final View viewAnswerHolder = findView(R.id.answer_record_holder);
                if (viewAnswerHolder.getVisibility() == View.VISIBLE) {
                    viewAnswerHolder.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The cover becomes the collapse control only after it is fully visible, so a tap
                // mid-animation does nothing.
                arrowDownLayout.setClickable(true);
                arrowDownLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Trace
                    public void onClick(View view) {
                        collapseDiscussion(500);
                    }
                });
                // 显示讨论的录制区域
                findView(R.id.answer_record_holder_discuss).setVisibility(View.VISIBLE);
                // The settings shortcut is shown while the preference is unset or true; tapping it
                // requires login, stores false so the shortcut stays hidden afterwards, and opens
                // EditInfoFragment.
                if (PreferenceStore.getInstance().getBoolean("SETTING_DISCUSSION", true)) {
                    findView(R.id.go_setting_discussion_discuss).setVisibility(View.VISIBLE);
                    findView(R.id.go_setting_discussion_discuss).setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Trace
                        public void onClick(View view) {
                            if (AccountService.getInstance().requireLogin()) {
                                PreferenceStore.getInstance().putBoolean("SETTING_DISCUSSION", false);
                                EditInfoFragment.newInstance().open();
                            }
                        }
                    });
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // All three animators run together with the same duration, so the slide, the cover fade-in
        // and the link fade-out finish at once.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animatorContentSlideUp)
                .with(animatorCoverFadeIn)
                .with(animatorToAnswerFadeOut);
        animatorSet.setDuration(duration);
        animatorSet.start();
    }

    private void collapseDiscussion(int duration) {
        // Measured while expanded, the offset is about zero (418 − 300 − 120 + 2 = 0 in the
        // example), so the slide ends at translation 0, the original position.
        measureDiscussionOffset();
        discussionsLayout.clearAnimation();
        final TextView tvToAnswerDiscussion = (TextView) findView(R.id.to_answer_discussion);

        ObjectAnimator animatorContentSlideDown = ObjectAnimator.ofFloat(discussionsLayout,
                "translationY", new float[]{discussionOffset});
        ObjectAnimator animatorCoverFadeOut = ObjectAnimator.ofFloat(arrowDownLayout,
                "alpha", new float[]{1f, 0f});
        ObjectAnimator animatorToAnswerFadeIn = ObjectAnimator.ofFloat(tvToAnswerDiscussion,
                "alpha", new float[]{0f, 1f});
        // When the link has faded back in it becomes clickable and the reply recorder is hidden.
        animatorToAnswerFadeIn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                tvToAnswerDiscussion.setClickable(true);
                findView(R.id.answer_record_holder_discuss).setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // When the cover finishes fading out, its click listener is removed and it is made
        // non-clickable, so it cannot collapse an already collapsed block.
        animatorCoverFadeOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                arrowDownLayout.setAlpha(0);
                arrowDownLayout.setOnClickListener(null);
                arrowDownLayout.setClickable(false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // sendDiscussionAnswer calls this with 10 ms to snap the block back before the page
        // refetches.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animatorContentSlideDown).with(animatorCoverFadeOut)
                .with(animatorToAnswerFadeIn);
        animatorSet.setDuration(duration);
        animatorSet.start();
    }

    private void showSupporters(TextView textView, @NonNull List<Supporter> supporters, int total) {
        // Builds a summary such as "A，B，C 等12人赞赏": up to eight nickname links followed by the
        // total, with the names clickable to open each supporter's homepage.
        String summary = "";
        // The number of names is the smallest of 8, the total and the list size; for example a
        // total of 12 with 10 supporters in the list shows 8 names.
        int maxSupportersOnDisplay = Math.min(8, total);
        int supportersCountOnDisplay = Math.min(maxSupportersOnDisplay, supporters.size());
        for (int i = 0; i < supportersCountOnDisplay; i++) {
            String supporterName = supporters.get(i).getNickname();
            // Empty nicknames add neither a name nor a separator, so the separators between the
            // remaining names stay consistent.
            if (!TextUtils.isEmpty(supporterName)) {
                summary = summary + supporterName;
                if (i < supportersCountOnDisplay - 1) {
                    summary = summary + "，";
                }
            }
        }

        // The "等" prefix appears only when names are shown and the total exceeds them; with 8
        // shown of 12 the tail is " 等12人赞赏", with 3 shown of 3 it is " 3人赞赏".
        String count = (total > supportersCountOnDisplay && supportersCountOnDisplay > 0) ? " 等" : " ";
        count = count + total + "人赞赏";
        TextView supportersSummary = textView;
        // This span colours the count tail; the names get their own colour from the clickable
        // spans.
        ForegroundColorSpan greenSpan = new ForegroundColorSpan(Color.parseColor("#3F3F3F"));

        String text = summary + count;
        SpannableString spannableString = new SpannableString(text);

        // offset walks the summary string in step with the first loop: each name's length, plus
        // one for the separator except after the last shown name.
        int offset = 0;
        for (int i = 0; i < supportersCountOnDisplay; i ++) {
            Supporter supporter = supporters.get(i);
            // The loop stops at the first empty nickname; the first loop skipped it without a
            // separator, so later offsets would no longer line up with the text.
            if (TextUtils.isEmpty(supporter.getNickname())) {
                break;
            }

            // A null supporter id becomes −1, and a click on such a name does nothing.
            final int followerId = supporter.getId() == null ? -1 : supporter.getId();
            final String followerName = supporter.getNickname();
            final String followerAvatar = supporter.getAvatar();
            final int followerNameLength = supporter.getNickname().length();
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (followerId != -1) {
                        AccountHomepageFragment fragment = AccountHomepageFragment.newInstance(followerId, followerName, followerAvatar,
                                null, null, null, null, null);
                        fragment.open();
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // The names are grey and not underlined, overriding the default link style.
                    ds.setColor(Color.parseColor("#999999"));
                    ds.setUnderlineText(false);
                }
            };
            spannableString.setSpan(clickableSpan, offset, offset + followerNameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            offset = offset + followerNameLength;
            if (i < supportersCountOnDisplay - 1) {
                offset = offset + 1;
            }

        }
        // The count span covers exactly the tail appended after the names, measured from the end
        // of the text.
        spannableString.setSpan(greenSpan, text.length() - count.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A LinkMovementMethod is needed for taps on the ClickableSpans to reach their onClick.
        supportersSummary.setMovementMethod(LinkMovementMethod.getInstance());
        supportersSummary.setText(spannableString);
    }

    private void showRecommendation(Recommendation recommendation, String source) {
        // A null recommendation leaves the block hidden and the id empty, so a later binding will
        // request again.
        if (recommendation != null) {
            // Storing the id both marks the recommendation as loaded and gives the recommendation
            // click its target.
            recommendQuestionId = recommendation.getId();
            TextView tvQuestionRecommendSource = (TextView) findView(R.id.question_recommend_source);
            // Album recommendations pass their source text; general ones pass null and get the
            // default label.
            tvQuestionRecommendSource.setText(TextUtils.isEmpty(source) ? "值得一听" : source);
            TextView tvQuestionRecommendContent = (TextView) findView(R.id.question_recommend_content);
            tvQuestionRecommendContent.setText(recommendation.getContent());
            TextView tvQuestionRecommendResponderInfo = (TextView) findView(R.id.question_recommend_responder_info);
            tvQuestionRecommendResponderInfo.setText(String.format(Locale.getDefault(),
                    "%s | %s",
                    recommendation.getResponder() != null ? recommendation.getResponder().getNickname() : "",
                    recommendation.getResponder() != null ? recommendation.getResponder().getTitle() : ""));

            // The answered time is shown as elapsed time against the device clock, and left out
            // when the answer time is empty.
            String answeredTime = TextUtils.isEmpty(recommendation.getAnsweredAt()) ? "" : String.format(Locale.getDefault(),
                    "%s回答", TimeFormatter.formatElapsed(System.currentTimeMillis() - TimeFormatter.parseTime(recommendation.getAnsweredAt())));
            // The listen part is left out when the visitor count is null or zero; otherwise the
            // listen count is shown after four spaces.
            String listenedCount = (recommendation.getVisitorCount() == null || recommendation.getVisitorCount() == 0) ? ""
                    : String.format(Locale.getDefault(), "    听过 %d", recommendation.getListenCount());
            TextView tvQuestionRecommendAttr = (TextView) findView(R.id.question_recommend_attr);
            tvQuestionRecommendAttr.setText(answeredTime + listenedCount);

            // The whole recommendation body opens the recommended question through the shared
            // listener.
            findView(R.id.question_recommend_body).setOnClickListener(listener);
            findView(R.id.question_recommend_holder).setVisibility(View.VISIBLE);
        }
    }

    private void showSubscriptionGuide() {
        // Only called when the subscription status explicitly reports false.
        findView(R.id.wx_subscription_guide).setVisibility(View.VISIBLE);
    }

    /**
     * The share button is hidden and the page is replaced by the stub layout. The stub is inflated
     * the first time this runs.
     */
    private void show404Page() {
        findView(R.id.share_btn).setVisibility(View.GONE);
        ViewStub stubDeny = (ViewStub) findView(R.id.page_404_stub);
        if (stubDeny != null) {
            stubDeny.inflate();
        }

        // The hint and button are looked up after inflation, in the layout the stub was replaced
        // with.
        TextView tvHint = (TextView) findView(R.id.hint_text_404);
        tvHint.setText("根据相关法规政策，此话题不宜对外公开，已被删除");

        final TextView tvBtn404 = (TextView) findView(R.id.btn_404);
        tvBtn404.setText("去热门榜看看");
        tvBtn404.setOnClickListener(new View.OnClickListener() {
            @Override
            @Trace
            public void onClick(View view) {
                // Opening the home list is requested by posting a Message with NEW_MAIN_FRAGMENT's
                // ordinal and a new MainFragment on the event bus, rather than calling the
                // activity directly.
                Message message = Message.obtain();
                message.what = ActivityEvent.NEW_MAIN_FRAGMENT.ordinal();
                message.obj = MainFragment.newInstance(R.id.radio_button_homepage_2, null);
                EventBus.INSTANCE.post(message);
            }
        });
    }

    private void fetchQuestion() {
        // Overlapping requests and a missing question id are ignored.
        if (isLoading || TextUtils.isEmpty(questionId)) {
            return;
        }
        // The refresh flag is cleared before the request, so a send that completes during the
        // fetch can set it again for the next onStart.
        needRefresh = false;
        isLoading = true;
        // bindToLifecycle ties the request to the fragment's lifecycle; if it is unsubscribed
        // before a result arrives, doOnUnsubscribe still resets the loading flag.
        bindToLifecycle(ApiService.getInstance().fetchQuestionResponse(questionId))
                .doOnUnsubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        isLoading = false;
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new rx.functions.Action1<Response<AccountInfo>>() {
                    @Override
                    public void call(Response<AccountInfo> response) {
                        // The Date header is read before the map step, which keeps only the body;
                        // showPaidState uses it for the revoke window.
                        serverDate = response.headers().getDate("Date");
                    }
                })
                .map(new rx.functions.Func1<Response<AccountInfo>, AccountInfo>() {
                    @Override
                    public AccountInfo call(Response<AccountInfo> response) {
                        return response.body();
                    }
                })               // 忽略HTTP响应头
                .subscribe(new rx.functions.Action1<AccountInfo>() {
                    @Override
                    public void call(AccountInfo result) {
                        isLoading = false;
                        // An empty body leaves the previous question and binding untouched.
                        if (result != null) {
                            question = result;
                            bindQuestion(result);
                        }
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        isLoading = false;
                        // Only a 404 replaces the page with the removed-content view; other errors
                        // are only logged and leave the current binding.
                        if (throwable instanceof HttpException && ((HttpException) throwable).code() == 404) {
                            show404Page();
                        }
                    }
                });
    }

    private Observable<Boolean> checkRevoked() {
        // Fetches the question once more and emits whether its status is now "revoked"; both the
        // refuse action and the first-answer send check this before going ahead.
        return bindToLifecycle(ApiService.getInstance().fetchQuestion(questionId))
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .map(new rx.functions.Func1<AccountInfo, Boolean>() {
                    @Override
                    public Boolean call(AccountInfo question) {
                        return "revoked".equals(question.getStatus());
                    }
                });
    }

    private void fetchSupporters() {
        // The response is handled without an explicit switch to the main thread, unlike the other
        // fetches here.
        bindToLifecycle(ApiService.getInstance().fetchSupporters(questionId))
                .subscribe(new rx.Subscriber<Response<List<Supporter>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Response<List<Supporter>> response) {
                        // The total comes from the Total-Count header. Without it nothing is
                        // shown; a non-numeric value makes parseInt throw, which RxJava passes on
                        // to onError, where it is logged.
                        String supporterTotalCountString = response.headers().get("Total-Count");
                        if (!TextUtils.isEmpty(supporterTotalCountString)) {
                            int supporterTotalCount = Integer.parseInt(supporterTotalCountString);
                            showRewards(response.body(), supporterTotalCount);
                        }
                    }
                });
    }

    private void loadRecommendation() {
        // With no album the general recommendation is used; with an album the album endpoint is
        // tried first.
        if (TextUtils.isEmpty(albumId)) {
            fetchRecommendation(questionId);
        } else {
            fetchRecommendationInAlbum(questionId, albumId);
        }
    }

    private void fetchRecommendation(final String questionId) {
        // Skipped once a recommendation is stored, so rebindings do not request again.
        if (!TextUtils.isEmpty(recommendQuestionId)) {
            return;
        }

        bindToLifecycle(ApiService.getInstance().fetchRecommendation(questionId))
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<Recommendation>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Recommendation recommendation) {
                        // A null source makes showRecommendation use its default label.
                        showRecommendation(recommendation, null);
                    }
                });
    }

    private void fetchRecommendationInAlbum(final String questionId, final String albumId) {
        // Same once-only guard as the general fetch.
        if (!TextUtils.isEmpty(recommendQuestionId)) {
            return;
        }

        bindToLifecycle(ApiService.getInstance().fetchAlbumRecommendation(questionId, albumId))
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<RecommendationPage>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // An album 404 clears albumId and retries through loadRecommendation,
                        // which then takes the general path; other errors are only logged.
                        if (e instanceof HttpException && ((HttpException) e).code() == 404) {
                            TestQuestionDetailFragment.this.albumId = null;
                            loadRecommendation();
                        }
                    }

                    @Override
                    public void onNext(RecommendationPage recommendationPage) {
                        // The album page is converted to a Recommendation so both paths share one
                        // display method, and the page's source becomes the label.
                        showRecommendation(ErrorMessageFormatter.convert(recommendationPage, Recommendation.class), recommendationPage.getSource());
                    }
                });
    }

    private void fetchSubscriptionStatus() {
        bindToLifecycle(AccountService.getInstance().fetchSubscriptionStatus())
                .subscribe(new rx.Subscriber<Response<SubscriptionStatus>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Response<SubscriptionStatus> subscriptionStatusResponse) {
                        // A non-successful response, a null body or a null flag shows nothing;
                        // only an explicit false shows the guide.
                        if (subscriptionStatusResponse.isSuccessful()) {
                            SubscriptionStatus subscriptionStatus = subscriptionStatusResponse.body();
                            if (subscriptionStatus != null
                                    && subscriptionStatus.getIsSubscribed() != null
                                    && !subscriptionStatus.getIsSubscribed()) {
                                showSubscriptionGuide();
                            }
                        }
                    }
                });
    }

    private void supportAnswer() {
        // Without an answer there is nothing to like.
        if (question.getAnswer() == null) {
            return;
        }
        // The like is sent for the answer's id and the view is updated only after the server
        // accepts it.
        bindToLifecycle(ApiService.getInstance()
                .supportAnswer(question.getAnswer().getId(), true))
                .subscribe(new rx.Subscriber<ActionResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ActionResult actionResult) {
                        Toast.makeText(AppConfig.context, "点赞成功", Toast.LENGTH_SHORT).show();
                        // The local answer is updated rather than refetched: the like flag is set
                        // and the count goes up by one, for example 7 becomes 8, or 1 when the
                        // count was null.
                        question.getAnswer().setIsSupported(true);
                        Integer supportCount = question.getAnswer().getSupportCount();
                        if (supportCount == null) {
                            question.getAnswer().setSupportCount(1);
                        } else {
                            question.getAnswer().setSupportCount(supportCount + 1);
                        }
                        TextView inQuestionSupportCount = (TextView) findView(R.id.question_support_count);
                        inQuestionSupportCount.setText(String.format(Locale.getDefault(),
                                " %d", question.getAnswer().getSupportCount()));

                        inQuestionSupportCount.setCompoundDrawablesWithIntrinsicBounds(AppConfig.context.getResources().getDrawable(R.drawable.ic_question_supported), null, null, null);
                    }
                });
    }


    private void payForVisit() {
        // Creates an order to listen to the answer. The payment outcome does not come back here;
        // it arrives later through the payment-event subscription, matched by orderId.
        bindToLifecycle(ApiService.getInstance()
                .createVisitOrder(questionId))
                .subscribe(new rx.functions.Action1<Response<PaymentOrder>>() {
                    @Override
                    public void call(Response<PaymentOrder> response) {
                        if (response.isSuccessful()) {
                            PaymentOrder paymentOrder = response.body();
                            // Only a "SUCCESS" result code stores the order state and starts
                            // payment; any other code shows the server's error message.
                            if ("SUCCESS".equals(paymentOrder.getResultCode())) {
                                // orderId and payType are stored before the payment starts so the
                                // event handler can recognise the result.
                                orderId = paymentOrder.getOrderId();
                                payType = "visit";
                                // The prepay id, nonce, timestamp and signature from the order are
                                // passed unchanged to ShareService.pay.
                                ShareService.getInstance().pay(paymentOrder.getOrderId(), paymentOrder.getPrepayId(), paymentOrder.getNonceStr(), paymentOrder.getTimestamp(), paymentOrder.getSign());
                            } else {
                                Toast.makeText(context, paymentOrder.getErrorMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // A non-successful HTTP response gets a generic order-failure toast;
                            // transport errors are only logged.
                            Toast.makeText(context, "获取订单失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    private void payForBonus(final int balance) {
        // Zero or negative amounts are ignored without any message.
        if (balance > 0) {
            bindToLifecycle(ApiService.getInstance()
                    .createBonusOrder(questionId, balance))
                    .subscribe(new rx.functions.Action1<Response<PaymentOrder>>() {
                        @Override
                        public void call(Response<PaymentOrder> response) {
                            if (response.isSuccessful()) {
                                PaymentOrder paymentOrder = response.body();
                                if ("SUCCESS".equals(paymentOrder.getResultCode())) {
                                    orderId = paymentOrder.getOrderId();
                                    payType = "bonus";
                                    // The amount is kept as text for the "offer" analytics
                                    // property sent when the payment event reports success.
                                    rewardOffer = String.valueOf(balance);
                                    ShareService.getInstance().pay(paymentOrder.getOrderId(), paymentOrder.getPrepayId(), paymentOrder.getNonceStr(), paymentOrder.getTimestamp(), paymentOrder.getSign());
                                } else if ("OUT_TRADE_NO_USED".equals(paymentOrder.getErrorCode())) {
                                    // A duplicate order number error gets a "try again later"
                                    // message instead of the server text.
                                    Toast.makeText(context, "好像遇到了点问题，请稍后再支付…", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, paymentOrder.getErrorMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // A non-successful HTTP response is parsed into an ApiError and
                                // its message is shown.
                                ApiError apiError = ErrorMessageFormatter.parseError(response);
                                Toast.makeText(context, apiError.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new rx.functions.Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
        }
    }

    private Observable<String> uploadRecord(String filePath, String uploadKey) {
        // Uploads a recording file and emits the stored key on success. Failures become
        // IllegalStateException errors that reach the caller's error handler, with a separate
        // message for status 614.
        return UploadService.getInstance()
                .upload(filePath, uploadKey, null)
                .flatMap(new rx.functions.Func1<UploadResult, Observable<String>>() {
                       @Override
                       public Observable<String> call(UploadResult uploadResult) {
                           ResponseInfo re = uploadResult.getResponseInfo();
                           // Only an OK response passes the key on to the posting step.
                           if (re.isOK()) {
                               return Observable.just(uploadResult.getKey());
                           } else if (re.statusCode == 614) {
                               // Status 614 gets its own message, which reports a duplicate file
                               // and asks the user to retry later.
                               return Observable.error(new IllegalStateException("七牛上传失败：文件重复，请稍后再试"));
                           } else {
                               return Observable.error(new IllegalStateException("七牛上传失败"));
                           }
                       }
                   }
                );
    }

    private void sendAnswer() {
        // The send is refused before any dialog or upload when the device reports no connection.
        if (!NetworkUtils.isConnected(activity)) {
            Toast.makeText(activity, "哎呀，网络好像出问题了…", Toast.LENGTH_SHORT).show();
            return;
        }

        // The progress dialog cannot be cancelled, so the user waits until completion or error
        // dismisses it.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("正在发送回答");
        progressDialog.setCancelable(false);
        progressDialog.show();

        //创建上传用的文件名
        final String uploadKey = questionId + "-" + String.valueOf(System.currentTimeMillis());
        // The upload key is the question id, a dash and the current millisecond time, for example
        // "q1-123456". The upload and the answer post run as one chain, so a failed upload never
        // posts.
        uploadRecord(answerHelper.getRecordFile(recordKey).getAbsolutePath(), uploadKey)
                .flatMap(new rx.functions.Func1<String, Observable<AnswerResult>>() {
                    @Override
                    public Observable<AnswerResult> call(String qiniuKey) {
                        AnswerRequest answerRequest = new AnswerRequest();
                        // Duration is converted from milliseconds to whole seconds by truncation,
                        // for example 45800 ms becomes 45.
                        answerRequest.setDuration((int)(recordButton.getDuration() / 1000f));
                        // The storage label tells the server which service holds the audio key.
                        answerRequest.setStorage("qiniu");
                        answerRequest.setAudioKey(qiniuKey);
                        return ApiService.getInstance()
                                .postAnswer(questionId, answerRequest);
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<AnswerResult>() {
                    @Override
                    public void onCompleted() {
                        dismissProgressDialog();
                        // The draft is cleared only after success; on error it is kept so the same
                        // recording can be sent again.
                        answerHelper.clearRecord(recordKey);
                        // needRefresh makes onStart refetch if the view was destroyed before the
                        // fetch below could run.
                        needRefresh = true;
                        if (!viewDestroyed) {
                            fetchQuestion();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Errors show the exception message in the toast, including the upload
                        // messages from uploadRecord.
                        dismissProgressDialog();
                        Toast.makeText(context, "回答失败 [" + e.getMessage() + "]", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(AnswerResult answerResult) {

                    }
                });
    }

    private void sendReanswer() {
        // Needs both a loaded question and an existing answer, since the re-answer is posted to
        // the answer's id.
        if (question != null && question.getAnswer() != null) {
            // The answer id is captured before the upload so the post goes to the answer being
            // replaced.
            final String answerId = question.getAnswer().getId();
            if (!NetworkUtils.isConnected(activity)) {
                Toast.makeText(activity, "哎呀，网络好像出问题了…", Toast.LENGTH_SHORT).show();
                return;
            }
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("正在发送重答");
            progressDialog.setCancelable(false);
            progressDialog.show();

            //创建上传用的文件名
            final String uploadKey = questionId + "android" + String.valueOf(System.currentTimeMillis()).hashCode();
            // The upload key is the question id, "android", and the hash code of the current
            // millisecond time as a string.
            uploadRecord(answerHelper.getRecordFile(recordKey).getAbsolutePath(), uploadKey)
                    .flatMap(new rx.functions.Func1<String, Observable<ReanswerResult>>() {
                        @Override
                        public Observable<ReanswerResult> call(String s) {
                            ReanswerRequest reanswerRequest = new ReanswerRequest();
                            reanswerRequest.setDuration((int)(recordButton.getDuration() / 1000f));
                            reanswerRequest.setStorage("qiniu");
                            reanswerRequest.setAudioKey(s);
                            // The re-answer is posted to the old answer's id with the new audio
                            // key.
                            return ApiService.getInstance().postReanswer(answerId, reanswerRequest);
                        }
                    })
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.functions.Action1<ReanswerResult>() {
                        @Override
                        public void call(ReanswerResult reanswerResult) {
                        }
                    }, new ApiErrorListener() {
                        @Override
                        public void onApiError(int code, ApiError apiError) {
                            // Server errors show their message, or the error field when the
                            // message is empty; the draft is kept.
                            dismissProgressDialog();
                            if (!TextUtils.isEmpty(apiError.getMessage()))
                                Toast.makeText(context, apiError.getMessage(), Toast.LENGTH_SHORT).show();
                            else
                                Toast.makeText(context, apiError.getError(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            // Non-API failures show the exception message.
                            dismissProgressDialog();
                            Toast.makeText(context, "重答失败 [" + throwable.getMessage() + "]", Toast.LENGTH_SHORT).show();
                        }
                    }, new rx.functions.Action0() {
                        @Override
                        public void call() {
                            // Completion runs only after success; completion and the two failure
                            // callbacks each dismiss the progress dialog.
                            dismissProgressDialog();
                            // Both the new draft and the old answer's cached audio are deleted,
                            // and the old player released, so replaying fetches the new answer
                            // under its new play key.
                            answerHelper.deleteAudioFile(recordKey);
                            answerHelper.deleteAudioFile(answerAudioKey);
                            answerHelper.releaseAudio(answerAudioKey);
                            needRefresh = true;
                            if (!viewDestroyed) {
                                fetchQuestion();
                            }
                        }
                    });
        }
    }

    private void sendDiscussionAnswer() {
        // Same network check as the other sends; discussion must be set, which happens only in
        // showDiscussions.
        if (!NetworkUtils.isConnected(activity)) {
            Toast.makeText(activity, "哎呀，网络好像出问题了…", Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("正在发送");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The upload key is the discussion id, "android", and the current millisecond time.
        final String uploadKey = discussion.getId() + "android" + String.valueOf(System.currentTimeMillis());
        uploadRecord(answerHelper.getRecordFile(recordKey).getAbsolutePath(), uploadKey)
                .flatMap(new rx.functions.Func1<String, Observable<InquiryResult>>() {
                    @Override
                    public Observable<InquiryResult> call(String s) {
                        DiscussionAnswerRequest discussionAnswerRequest = new DiscussionAnswerRequest();
                        discussionAnswerRequest.setDuration((int)(recordButton.getDuration() / 1000f));
                        discussionAnswerRequest.setStorage("qiniu");
                        discussionAnswerRequest.setAudioKey(s);
                        // The reply is posted to the discussion id with duration in truncated
                        // seconds.
                        return ApiService.getInstance().postDiscussionAnswer(discussion.getId(), discussionAnswerRequest);
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<InquiryResult>() {
                    @Override
                    public void onCompleted() {
                        dismissProgressDialog();
                        answerHelper.clearRecord(recordKey);
                        needRefresh = true;
                        if (!viewDestroyed) {
                            // The block snaps back in 10 ms before the refetch rebinds the page
                            // with the answered discussion.
                            collapseDiscussion(10);
                            fetchQuestion();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        dismissProgressDialog();
                        Toast.makeText(context, "回答失败 [" + e.getMessage() + "]", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(InquiryResult inquiryResult) {

                    }
                });
    }

    private void refuseQuestion(String reason) {
        // A null reason is sent as an empty string.
        if (reason == null) {
            reason = "";
        }
        ApiService.getInstance()
                .refuseQuestion(questionId, reason)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<Response<ActionResult>>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Errors are swallowed, so a failed refusal leaves the page as it is with no
                    // message.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Response<ActionResult> actionResultResponse) {
                        // Only a successful response counts; the page then closes, and needRefresh
                        // makes it refetch if it is shown again.
                        if (actionResultResponse.isSuccessful()) {
                            needRefresh = true;
                            if (getActivity() != null && !viewDestroyed) {
                                getActivity().onBackPressed();
                            }
                        }
                    }
                });
    }

    // 取消该问题相关的通知
    private void cancelNotifications() {
        // Both notification ids are derived from the question id, so this clears the question and
        // answer notifications for this question only.
        int questionNotificationId = PushNotificationManager.questionNotificationId(questionId);
        int answerNotificationId = PushNotificationManager.answerNotificationId(questionId);
        PushNotificationManager.getInstance().cancel(questionNotificationId);
        PushNotificationManager.getInstance().cancel(answerNotificationId);
    }

    @Override
    public void onRecordStart(View view) {
        // The recording goes into the draft under recordKey, so recordKey must already point at
        // the question or discussion being answered.
        answerHelper.startRecord(recordKey, recordButton, new AudioPlayer.RecordListener() {
            @Override
            public void onProgress(long recordedTime) {

            }

            @Override
            public void onFinish(String errorDescription, long recordedTime) {

            }

            @Override
            public void onError(final int errCode, final String errMessage) {
                // Only error code 25168 is handled: the permission dialog is shown while the page
                // is alive and the draft is cleared; other errors are ignored here.
                if (errCode == 25168) {
                    if (activity != null && !viewDestroyed) {
                        RecordFailedDialog.newInstance("唔，声享没有录音权限，请在“设置”或安全管理应用中开启声享的录音权限~").show(activity.getSupportFragmentManager(), "RecordPermissionDenyDialog");
                    }
                    answerHelper.clearRecord(recordKey);
                }
            }
        });
    }

    @Override
    public void onRecordStop(View view) {
        // Stopping goes through answerHelper, which owns the recorder.
        answerHelper.stopRecording();
    }

    @Override
    public void onPlayRecord(View view) {
        // Plays back the draft stored under recordKey on the current record button.
        answerHelper.playRecord(recordKey, recordButton);
    }

    @Override
    public void onDeleteRecord(View view) {
        // Deletes the draft under recordKey; the restart button goes through a confirmation and
        // resetRecord instead.
        answerHelper.deleteRecord(recordKey);
    }

    private void subscribePaymentEvents() {
        // 在onStart中订阅支付结果的消息
        paymentSubscription = EventBus.INSTANCE.toObservable(PaymentEvent.class)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<PaymentEvent>() {
                    @Override
                    public void call(PaymentEvent paymentEvent) {
                        // Success requires event type 24928 and an order id equal to the one
                        // stored when the order was created.
                        if (paymentEvent.getType() == 24928
                                && orderId.equals(paymentEvent.getOrderId())) {
                            if (activity != null) {
                                Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                            }
                            // On success the page refetches so the paid-for content and rewards
                            // appear, and the purchase is tracked under the name matching payType.
                            fetchQuestion();
                            if ("visit".equals(payType)) {
                                trackEvent("偷偷听成功");
                            } else if ("bonus".equals(payType)) {
                                trackEvent("赞赏成功");
                            }
                            // The question's price is reported through RewardReporter, which
                            // dereferences the question and its price.
                            RewardReporter.getInstance().report(question.getId(), question.getPrice().intValue());
                        } else {
                            // Any other event, including one carrying a different order id, shows
                            // the event's message.
                            if (activity != null) {
                                Toast.makeText(activity, paymentEvent.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                        // The order state is reset after every event, so each order is matched at
                        // most once.
                        orderId = "";
                        payType = "";
                        rewardOffer = "";
                    }
                });
    }

    private void unsubscribePaymentEvents() {
        if (paymentSubscription != null) {
            paymentSubscription.unsubscribe();
        }
    }

    private void judgeAndSendAnswer() {
        // Routes the send by the type set on the current record button: 1 and 3 send a first
        // answer after a revoke check, 2 sends a re-answer, 4 sends a discussion reply; any other
        // type does nothing.
        int answerType = recordButton.getAnswerType();
        System.out.println("AnswerHelper judgeAndSendAnswer answerType=" + answerType);
        if (answerType == 1 || answerType == 3) {
            // The question is fetched again first; a revoked question shows a notice whose
            // confirmation leaves the page instead of uploading.
            checkRevoked().subscribe(new rx.functions.Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    if (!aBoolean) {
                        sendAnswer();
                    } else {
                        RevokeConfirmSendDialog dialog = RevokeConfirmSendDialog.newInstance();
                        dialog.setConfirmCallback(new BaseConfirmDialog.ConfirmCallback() {
                            @Override
                            public void onConfirm(DialogFragment dialogFragment, Bundle bundle) {
                                dialogFragment.dismiss();
                                activity.onBackPressed();
                            }
                        });
                        dialog.show(activity.getSupportFragmentManager(), TAG);
                    }
                }
            }, new rx.functions.Action1<Throwable>() {
                // Failures of the revoke check are swallowed, so a network error at this point
                // sends nothing and shows no message.
                @Override
                public void call(Throwable throwable) {

                }
            });

        } else if (answerType == 2) {
            sendReanswer();
        } else if (answerType == 4) {
            sendDiscussionAnswer();
        }
    }

    private void dismissProgressDialog() {
        // Null-guarded and nulled afterwards, so completion and error paths can both call it
        // safely.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // ---------------------------------------------------------
    // -------------------------分享内容---------------------------
    // ---------------------------------------------------------

    private void share() {
        // Builds share texts that depend on the question: rewarded with a balance, liked by the
        // viewer, free, or ordinary. A question with an empty id shows no dialog, and the
        // responder and answer are dereferenced without checks.
        if (!TextUtils.isEmpty(question.getId())) {
            // 分享用的信息
            ShareContent shareContent = new ShareContent();
            // 朋友圈分享用的信息
            ShareContent timelineShareContent = new ShareContent();
            // 分享链接
            String shareUrl = "http://share.example/question/" + question.getId();
            // 当前用户名称
            String questionStarName = AccountService.getInstance().getAccount().getNickname();
            // 当前用户id
            String questionStarId = String.valueOf(AccountService.getInstance().getAccount().getId());
            // 问题内容
            String questionTitle = question.getContent();
            // 赞赏者id
            String questionRewarderId = null;
            // The rewarder id is compared with the current user's id below to choose the wording.
            if (question.getRewarderId() != null) {
                questionRewarderId = String.valueOf(question.getRewarderId());
            }
            // 回答者头像
            String answerResponderAvatar = "";
            if (question.getResponder() != null && !TextUtils.isEmpty(question.getResponder().getAvatar())) {
                answerResponderAvatar = question.getResponder().getAvatar();
            }
            // 回答者名字
            String answerResponderName = "";
            if (question.getResponder() != null) {
                answerResponderName = question.getResponder().getNickname();
            }
            // 赞赏的金额（元）
            int balance = 0;
            // Balance in cents becomes whole yuan by integer division, for example 250 gives 2 and
            // 150 gives 1.
            if (question.getBalance() != null) {
                balance = question.getBalance() / 100;
            }
            // 售价
            int price = 0;
            if (question.getPrice() != null) {
                price = question.getPrice();
            }
            // 回答者定价
            int rpLevel = 0;
            if (question.getResponder().getPrice() != null) {
                rpLevel = question.getResponder().getPrice();
            }
            // 是否免费畅听
            boolean open = false;
            if (question.getIsFree() != null && question.getIsFree()) {
                open = true;
            }
            // 是否包场
            boolean exclusive = false;
            // The rewarded texts are used only when the question is rewarded and the balance is at
            // least one whole yuan; for example 50 cents gives 0 and falls through.
            if (balance > 0 && question.getIsRewarded() != null && question.getIsRewarded()) {
                exclusive = true;
            }
            // 是否点过赞
            boolean answered = Boolean.TRUE.equals(question.getAnswer().getIsSupported());

            String miniTitle = "";
            String timelineTitle = "";
            String timelineSubtitle = "";
            String labelName = "";

            // 包场
            if (exclusive) {
                // Two yuan or more gives the "invites N friends" text with N equal to the yuan
                // count, for example 2; exactly 1 yuan gives the "invites only you" text.
                labelName = "赞赏";
                if (balance >= 2) {
                    timelineSubtitle = String.format(Locale.getDefault(),
                            "%s包场请%d个好友听%s的回答：%s",
                            questionStarName,
                            balance,
                            answerResponderName,
                            questionTitle);
                    timelineTitle = String.format(Locale.getDefault(),
                            "%s包场请%d个好友听%s的回答：%s",
                            questionStarName,
                            balance,
                            answerResponderName,
                            questionTitle);
                } else {
                    timelineSubtitle = String.format(Locale.getDefault(),
                            "%s包场只请你一人听%s的回答：%s",
                            questionStarName,
                            answerResponderName,
                            questionTitle);
                    timelineTitle = String.format(Locale.getDefault(),
                            "%s包场只请你一人听%s的回答：%s",
                            questionStarName,
                            answerResponderName,
                            questionTitle);
                }
                // The rewarder's id and name are URL-encoded into the query; if UTF-8 were
                // unavailable they would be appended unencoded.
                try {
                    shareUrl += String.format(Locale.getDefault(),
                            "?rewarder_id=%s&rewarder_name=%s",
                            URLEncoder.encode(questionStarId, "UTF-8"),
                            URLEncoder.encode(questionStarName, "UTF-8"));
                    miniTitle = "声享，值得付费的语音问答";
                } catch (UnsupportedEncodingException e) {
                    shareUrl += String.format(Locale.getDefault(),
                            "?rewarder_id=%s&rewarder_name=%s",
                            questionStarId,
                            questionStarName);
                    e.printStackTrace();
                    miniTitle = "声享，值得付费的语音问答";
                }
            } else if (answered) {
                // 当前用户就是赞赏者
                boolean rewarderIsLast = !TextUtils.isEmpty(questionStarId) && questionStarId.equals(questionRewarderId);
                // When the current user is the rewarder the texts describe the answer; otherwise
                // they describe the user liking it, naming both people.
                if (rewarderIsLast) {
                    // Title budgets subtract the names from a fixed character count and clamp at
                    // zero, for example 16 − 4 for a four-character responder name leaves 12
                    // characters of question text.
                    int shotGoodAnswerMsgLengthMax = 16 - answerResponderName.length();
                    shotGoodAnswerMsgLengthMax = Math.max(shotGoodAnswerMsgLengthMax, 0);
                    timelineTitle = String.format(Locale.getDefault(),
                            "%s答了“%s话题”|声享，值得付费的语音问答",
                            answerResponderName,
                            MoneyFormatter.ellipsize(questionTitle, shotGoodAnswerMsgLengthMax, true));
                    int longGoodAnswerMsgLengthMax = 24 - answerResponderName.length();
                    longGoodAnswerMsgLengthMax = Math.max(longGoodAnswerMsgLengthMax, 0);
                    timelineSubtitle = String.format(Locale.getDefault(),
                            "%s答了“%s话题”",
                            answerResponderName,
                            MoneyFormatter.ellipsize(questionTitle, longGoodAnswerMsgLengthMax, true));
                } else {
                    // Both names come out of the budget here; a 5-character user name and a
                    // 4-character responder name leave 16 − 5 − 4 = 7 characters.
                    int shotGoodListenerMsgLengthMax = 16 -
                            questionStarName.length() -
                            answerResponderName.length();
                    shotGoodListenerMsgLengthMax = Math.max(shotGoodListenerMsgLengthMax, 0);
                    timelineTitle = String.format(Locale.getDefault(),
                            "%s赞了%s的回答“%s”|声享，值得付费的语音问答",
                            questionStarName,
                            answerResponderName,
                            MoneyFormatter.ellipsize(questionTitle, shotGoodListenerMsgLengthMax, true));
                    int longGoodListenerMsgLengthMax = 24 - questionStarName.length() - answerResponderName.length();
                    longGoodListenerMsgLengthMax = Math.max(longGoodListenerMsgLengthMax, 0);
                    timelineSubtitle = String.format(Locale.getDefault(),
                            "%s赞了%s的回答“%s”",
                            questionStarName,
                            answerResponderName,
                            MoneyFormatter.ellipsize(questionTitle, longGoodListenerMsgLengthMax, true));
                }
                miniTitle = "声享，值得付费的语音问答";
                labelName = "赞";
            } else if (open) {
                labelName = "声享君问";
                // The free texts use a budget of 19 and show the responder's price, converted from
                // cents to yuan.
                int shotRewardedMsgLengthMax = 19 - answerResponderName.length();
                shotRewardedMsgLengthMax = Math.max(shotRewardedMsgLengthMax, 0);
                timelineTitle = String.format(Locale.getDefault(),
                        "%s回答了“%s”, 价值%s元，现在免费听",
                        answerResponderName,
                        MoneyFormatter.ellipsize(questionTitle, shotRewardedMsgLengthMax, true),
                        MoneyFormatter.formatYuan(rpLevel / 100f));
                timelineSubtitle = String.format(Locale.getDefault(),
                        "%s答了“%s”",
                        answerResponderName,
                        questionTitle);
                miniTitle = "值" + MoneyFormatter.formatYuan(rpLevel / 100f)
                        + "元，现在免费听|声享，值得付费的语音问答";
            } else {
                // The label marks limited-time free answers separately from ordinary ones.
                labelName = question.getAnswer() != null && question.getAnswer().getIsLimitedFree() != null && question.getAnswer().getIsLimitedFree() ?
                        "限时免费听" : "普通问题";
                // Ordinary questions use the same 19-character budget; their mini title shows the
                // question price in yuan.
                int shotOtherMsgLengthMax = 19 - answerResponderName.length();
                shotOtherMsgLengthMax = Math.max(shotOtherMsgLengthMax, 0);
                timelineTitle = String.format(Locale.getDefault(),
                        "%s回答了“%s”|声享，值得付费的语音问答",
                        answerResponderName, MoneyFormatter.ellipsize(questionTitle, shotOtherMsgLengthMax, true));
                timelineSubtitle = String.format(Locale.getDefault(),
                        "%s答了“%s”",
                        answerResponderName, questionTitle);
                miniTitle = String.format(Locale.getDefault(),
                        "值%s元，花1元就能偷偷听|声享，值得付费的语音问答",
                        MoneyFormatter.formatYuan(price / 100f));
            }

            // The regular share content uses the long subtitle and the mini title, and the
            // timeline content uses the short title for both title and description.
            shareContent.setTitle(timelineSubtitle);
            shareContent.setDescription(miniTitle);
            shareContent.setImageUrl(question.getResponder().getAvatar());
            shareContent.setUrl(shareUrl);

            timelineShareContent.setTitle(timelineTitle);
            timelineShareContent.setDescription(timelineTitle);
            timelineShareContent.setImageUrl(answerResponderAvatar);
            timelineShareContent.setUrl(shareUrl);

            // The dialog is shown only while the page is alive, and is given the page name and the
            // label chosen above.
            if (activity != null && !viewDestroyed) {
                ShareDialog dialog = new ShareDialog();
                dialog.setPageName("问题页");
                dialog.setLabelName(labelName);
                dialog.show(activity.getSupportFragmentManager(), "shareQuestionDetail");
            }
        }
    }

    private void trackEvent(String type) {
        // Nothing is tracked when the question has no answer; the question and responder are
        // dereferenced without checks.
        if (question.getAnswer() != null) {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("from", from);
            hashMap.put("question_id", question.getId());
            hashMap.put("respondent_id", String.valueOf(question.getResponder().getId()));
            // The type property follows the answer's limited-free flag when it is present, and
            // otherwise the question's free flag.
            if (question.getAnswer().getIsLimitedFree() != null) {
                if (question.getAnswer().getIsLimitedFree()) {
                    hashMap.put("type", "限免");
                } else {
                    hashMap.put("type", "普通");
                }
            } else {
                if (question.getIsFree() != null && question.getIsFree()) {
                    hashMap.put("type", "免费畅听");
                } else {
                    hashMap.put("type", "普通");
                }
            }
            // The visitor id is added only for successful visit purchases by a logged-in user.
            if ("偷偷听成功".equals(type) && question != null && AccountService.getInstance().isLoggedIn()) {
                hashMap.put("visitor_id", String.valueOf(AccountService.getInstance().getAccount().getId()));
            }

            // The offer is added only for successful reward payments; it is the amount stored when
            // the order was created.
            if ("赞赏成功".equals(type) && question != null && AccountService.getInstance().isLoggedIn()) {
                hashMap.put("offer", rewardOffer);
            }
            Analytics.getInstance().trackEvent(type, hashMap);
        }
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Trace
        @Override
        public void onClick(View view) {
            // ClickGuard drops clicks that come too quickly after the last accepted one, for every
            // view routed here.
            if (!ClickGuard.isValidClick()) {
                return;
            }

            // break and return both end the handler here, since nothing follows the switch.
            switch (view.getId()) {
                case R.id.toolbar_nav:
                    if (getActivity() != null && !viewDestroyed) {
                        getActivity().onBackPressed();
                    }
                    break;
                case R.id.share_btn:
                    share();
                    break;
                case R.id.asker_avatar:
                    // Homepage links are opened with the page name as their source and only when
                    // the account is present.
                    if (question.getAsker() != null) {
                        AccountHomepageFragment fragment = AccountHomepageFragment.newInstance(
                                question.getAsker().getId(),
                                question.getAsker().getNickname(),
                                question.getAsker().getAvatar(),
                                "问题页", null,
                                null, null, null
                        );
                        fragment.open();
                    }
                    break;
                // The three responder views share one case and open the responder's homepage.
                case R.id.answer_responder_avatar:
                case R.id.responder_info_holder:
                case R.id.responder_info_avatar:
                    if (question.getResponder() != null) {
                        AccountHomepageFragment fragment = AccountHomepageFragment.newInstance(
                                question.getResponder().getId(),
                                question.getResponder().getNickname(),
                                question.getResponder().getAvatar(),
                                "问题页", null,
                                null, null, null
                        );
                        fragment.open();
                    }
                    break;
                // The answer's audio URL decides between buying and playing; the question and
                // answer are dereferenced without checks.
                case R.id.answer_bubble:
                    // 回答录音的url
                    final String url = question.getAnswer().getAudioUrl();
                    // An empty URL means the viewer cannot listen yet, so a visit order is created
                    // and tracked instead of playing.
                    if (TextUtils.isEmpty(url)) {
                        // 还没有收听权限，先下单偷偷听
                        payForVisit();
                        trackEvent("偷偷听");
                        break;
                    }
                    // 限时免费听
                    if (Boolean.TRUE.equals(question.getAnswer().getIsLimitedFree())) {
                        trackEvent("偷偷听");
                    }
                    // 免费畅听
                    if (question.getIsFree() != null && question.getIsFree()) {
                        trackEvent("偷偷听");
                    }
                    // Playback toggles on the answer audio key: a playing answer is paused,
                    // otherwise it plays from the URL in the answer bubble.
                    if (answerHelper.isPlaying(answerAudioKey)) {
                        // 暂停
                        answerHelper.pause(answerAudioKey);
                    } else {
                        // 播放回答
                        answerHelper.play(answerAudioKey, url, answerBubble);
                    }
                    return;
                // Both restart buttons stop playback first, then ask for confirmation before
                // resetting the draft under recordKey.
                case R.id.answer_record_btn_restart:
                case R.id.answer_record_btn_restart_discuss:
                    answerHelper.stopPlaying();
                    String dialogTitl = "重新录制会删除此条录音";
                    String dialogContent = "确定要重新录制么";
                    // A declined dialog leaves the draft as it is.
                    TitleConfirmDialog
                            .newInstance(dialogTitl, dialogContent)
                            .showForResult(getActivity().getSupportFragmentManager())
                            .subscribe(new rx.functions.Action1<Boolean>() {
                                @Override
                                public void call(Boolean aBoolean) {
                                    if (aBoolean) {
                                        answerHelper.resetRecord(recordKey, recordButton);
                                    }
                                }
                            });
                    return;
                // Both main record buttons start recording on the current record button; the
                // StateListener callbacks then drive answerHelper.
                case R.id.answer_record_btn_main:
                case R.id.answer_record_btn_main_discuss:
                    recordButton.startRecording();  // 开始录制回答
                    break;
                // Both send buttons stop playback and check the draft before anything is sent.
                case R.id.answer_record_btn_send:
                case R.id.answer_record_btn_send_discuss:
                    answerHelper.stopPlaying(); // 停止播放
                    // checkRecord's result picks the outcome: 2 shows the too-short message, 1 the
                    // permission message, 3 continues to sending; any other value does nothing.
                    int reason = answerHelper.checkRecord(recordKey);
                    System.out.println("AnswerHelper click send reason=" + reason);
                    if (reason == 2) {
                        RecordFailedDialog.newInstance("唔，语音太短，请重新录制~").showIn(activity);
                        return;
                    }
                    if (reason == 1) {
                        RecordFailedDialog.newInstance("唔，声享没有录音权限，请在“设置”或安全管理应用中开启声享的录音权限~").showIn(activity);
                        return;
                    }
                    if (reason == 3) {
                        System.out.println("AnswerHelper click ready for send reason=" + reason);
                        // The send confirmation is shown unless the preference has been set to
                        // false; either way sending goes through judgeAndSendAnswer.
                        boolean showConfirmDialog = PreferenceStore.getInstance().getBoolean("need_send_answer_confirm", true);
                        if (showConfirmDialog) {
                            SendAnswerConfirmDialog
                                    .newInstance()
                                    .setConfirmCallback(new BaseConfirmDialog.ConfirmCallback() {
                                        @Override
                                        public void onConfirm(DialogFragment dialogFragment, Bundle bundle) {
                                            // 退出当前回答场景的弹窗
                                            dialogFragment.dismiss();

                                            // 点击“立即发送”向服务端发送回答
                                            System.out.println("AnswerHelper click judgeAndSendAnswer");
                                            judgeAndSendAnswer();
                                        }
                                    })
                                    .showIn(activity);
                        } else {
                            judgeAndSendAnswer();
                        }
                    }
                    return;
                // A like needs an answer the viewer can already hear and has not liked yet;
                // otherwise a toast explains why nothing happened.
                case R.id.question_support_count:
                    if (question.getAnswer() != null) {
                        if (TextUtils.isEmpty(question.getAnswer().getAudioUrl())) {
                            Toast.makeText(AppConfig.context, "要先听过才能点赞哦~", Toast.LENGTH_SHORT).show();
                        } else if (question.getAnswer().getIsSupported() != null && question.getAnswer().getIsSupported()) {
                            Toast.makeText(AppConfig.context, "已经点过赞啦~", Toast.LENGTH_SHORT).show();
                        } else {
                            supportAnswer();
                            Analytics.getInstance().trackClick("点赞");
                        }
                    }
                    return;
                // The discussion bubble buys a visit when its URL is empty, otherwise toggles
                // playback under the discussion audio key.
                case R.id.discussion_answer_bubble:
                    String discussionAnswerUrl = discussion.getAnswer().getAudioUrl();
                    if (TextUtils.isEmpty(discussionAnswerUrl)) {
                        payForVisit();
                        return;
                    }

                    if (answerHelper.isPlaying(discussionAudioKey)) {
                        answerHelper.pause(discussionAudioKey);
                    } else {
                        answerHelper.play(discussionAudioKey, discussionAnswerUrl, discussionBubble);
                    }
                    return;
                // Rewards require an answer the viewer can already hear; otherwise a hint dialog
                // explains it. Each tap is tracked with a status of succeed or failed.
                case R.id.reward_btn:
                    if (question.getAnswer() != null) {
                        // The reward dialog is told whether the question is public and whether the
                        // responder accepts rewards.
                        if (!TextUtils.isEmpty(question.getAnswer().getAudioUrl())) {
                            QuestionRewardDialog
                                    .newInstance(question.getIsPublic() != null && question.getIsPublic(),
                                            question.getResponder() != null && question.getResponder().getIsRewardable() != null && question.getResponder().getIsRewardable())
                                    .setCallback(new BaseConfirmDialog.ConfirmCallback() {
                                        @Override
                                        public void onConfirm(DialogFragment dialogFragment, Bundle bundle) {
                                            dialogFragment.dismiss();
                                            // The chosen amount comes back under "value";
                                            // payForBonus ignores amounts that are not positive.
                                            int value = bundle.getInt("value");
                                            payForBonus(value);
                                        }
                                    })
                                    .show(activity.getSupportFragmentManager(), "QuestionRewardDialog");
                            HashMap<String, String> payMaps = new HashMap<>();
                            payMaps.put("status", "succeed");
                            Analytics.getInstance().trackEvent("点击赞赏按钮", payMaps);
                        } else {
                            QuestionRewardHintDialog.newInstance().show(activity.getSupportFragmentManager(), "QuestionRewardHintDialog");
                            HashMap<String, String> payMaps = new HashMap<>();
                            payMaps.put("status", "failed");
                            Analytics.getInstance().trackEvent("点击赞赏按钮", payMaps);
                        }
                    }
                    return;
                // The recommendation opens the recommended question in QuestionDetailFragment;
                // with an album the album id and an album-specific source label are passed along.
                case R.id.question_recommend_body:
                    if (TextUtils.isEmpty(albumId)) {
                        QuestionDetailFragment fragment = QuestionDetailFragment.newInstance(recommendQuestionId, null, "值得一听", -1, null, null , null);
                        fragment.open();
                    } else {
                        QuestionDetailFragment fragment = QuestionDetailFragment.newInstance(recommendQuestionId, albumId, "专辑Next", -1, null, null, null);
                        fragment.open();
                    }
                    return;
                default:
                    break;
            }
        }
    };

}
