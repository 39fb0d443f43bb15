/*
 * Binds one question row in a question-detail list, covering the asker, the price or free label,
 * the title, up to three images, an optional text or voice answer, the recommendation quote and a
 * footer with date, action, status and likes. The constructor resolves every child view once;
 * bind() then sets each view's visibility and content from a QuestionDetail on every call, so a
 * recycled holder keeps nothing from the item it showed before. Clicks do no work themselves: each
 * one posts an event tagged with pageSource on RxBus. Voice playback state comes from the shared
 * AnswerManager helper, and the bubble is attached to or detached from its player on each bind.
 */
package com.veltadex.fanta.feature.questiondetail.view.viewholder;

import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltadex.api.model6.QuestionDetail;
import com.veltadex.api.model6.RecommendationItem;
import com.veltadex.api.model6.UrlResult;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.extract.FreeStatusChecker;
import com.veltadex.fanta.common.model.extract.TalkExtractor;
import com.veltadex.fanta.common.util.TextUtil;
import com.veltadex.fanta.common.util.TimeUtil;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.customview.TextViewWithStrikeThrough;
import com.veltadex.fanta.common.view.customview.VoiceBubble;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.AnswerManager;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.answer.AnswerHelper;
import com.veltadex.fanta.feature.common.answer.AnswerPlayer;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.AnswerDetailEvent;
import com.veltadex.fanta.feature.common.event.CommentEvent;
import com.veltadex.fanta.feature.common.event.ReplyEvent;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.discoverypeople.tracking.TrackingHelper;
import com.veltadex.fanta.feature.imageviewer.view.fragment.ImageViewerFragment;
import com.veltadex.fanta.feature.questiondetail.model.AnswerIdText;
import com.veltadex.fanta.feature.questiondetail.model.CommentIdText;
import com.veltadex.fanta.feature.questiondetail.model.DiscussionCreatedEvent;
import com.veltadex.fanta.feature.questiondetail.model.QuestionIdText;
import com.veltadex.fanta.feature.questiondetail.model.QuestionSupportEvent;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class QuestionViewHolder extends BaseRecyclerHolder {

    /**
     * Caller-supplied page tag, copied into every event this holder posts so subscribers can tell
     * which page raised it.
     */
    private final int pageSource;

    // 页面头部，用以给出提示
    private final TextView topHintView;

    // 提问者信息视图
    private final AvatarView askerAvatarView;
    /**
     * Shown only for non-talk questions, as a ¥ amount or a fixed label; for talk questions both
     * offer views are hidden.
     */
    private final TextView askerNicknameView;
    /**
     * Always set to GONE in bind(), so the struck-through original price is never visible from
     * this class.
     */
    private final TextViewWithStrikeThrough originalOfferView;
    private final TextView offerView;

    // 头像与内容之间的占位
    private final View contentPlaceHolder;

    // 提问标题
    private final TextView contentView;

    // 图片
    private final LinearLayout imageListLayout;
    private final View imageListPlaceHolder;
    private final ImageView image1View;
    private final ImageView image2View;
    private final ImageView image3View;
    /**
     * The three image slots in fixed order; bindImages fills them by index, so slot i shows the
     * i-th URL.
     */
    private final List<ImageView> imageViews;

    // 回答视图
    private final RelativeLayout answerLayout;
    private final AvatarView respondentAvatarView;
    private final TextView answerContentView;
    private final RelativeLayout answerVoiceLayout;
    private final VoiceBubble voiceBubble;
    private final TextView answerDurationView;
    private final TextView answerActionView;

    // 推荐语视图
    private final TextView recommendationView;

    // 回答与底部间的分隔线
    private final LinearLayout splitLineLayout;

    // 底部
    private final TextView dateUpdatedView;
    private final TextView actionView;
    private final TextView statusBottomHintView;
    private final TextView likingsCountView;

    /**
     * The casts assume the inflated layout has these ids with exactly these view types; a mismatch
     * fails here with a ClassCastException rather than later in bind().
     */
    public QuestionViewHolder(final View itemView, int pageSource) {
        super(itemView);
        this.pageSource = pageSource;

        this.topHintView = (TextView) findView(R.id.text_view_question_status_top_hint);

        this.askerAvatarView = (AvatarView) findView(R.id.avatar_view_question_asker_avatar);
        this.askerNicknameView = (TextView) findView(R.id.text_view_question_asker_nickname);
        this.originalOfferView = (TextViewWithStrikeThrough) findView(R.id.text_view_question_original_offer);
        this.offerView = (TextView) findView(R.id.text_view_question_offer);

        this.contentPlaceHolder = findView(R.id.view_place_holder_for_question_content);
        this.contentView = (TextView) findView(R.id.text_view_question_content);

        this.imageListLayout = (LinearLayout) findView(R.id.linear_layout_question_image_list);
        this.imageListPlaceHolder = findView(R.id.view_place_holder_for_question_image_list);
        this.image1View = (ImageView) findView(R.id.image_view_question_image1);
        this.image2View = (ImageView) findView(R.id.image_view_question_image2);
        this.image3View = (ImageView) findView(R.id.image_view_question_image3);

        this.answerLayout = (RelativeLayout) findView(R.id.relative_layout_layout_question_answer);
        this.respondentAvatarView = (AvatarView) findView(R.id.avatar_view_question_respondent_avatar);
        this.answerContentView = (TextView) findView(R.id.text_view_question_answer_content);
        this.answerVoiceLayout = (RelativeLayout) findView(R.id.relative_layout_question_answer_voice);
        this.voiceBubble = (VoiceBubble) findView(R.id.voice_bubble_question_answer);
        this.answerDurationView = (TextView) findView(R.id.text_view_question_answer_duration);
        this.answerActionView = (TextView) findView(R.id.text_view_question_answer_action);

        this.recommendationView = (TextView) findView(R.id.text_view_received_question_recommendation);

        this.splitLineLayout = (LinearLayout) findView(R.id.linear_layout_question_answer_split_line);

        this.dateUpdatedView = (TextView) findView(R.id.text_view_question_date_updated);
        this.actionView = (TextView) findView(R.id.text_view_question_action);
        this.statusBottomHintView = (TextView) findView(R.id.text_view_question_status_bottom_hint);
        this.likingsCountView = (TextView) findView(R.id.text_view_question_answer_likings_count);

        imageViews = new ArrayList<>();
        imageViews.add(image1View);
        imageViews.add(image2View);
        imageViews.add(image3View);
    }

    /**
     * Gives the caller direct access to the title view, for example to attach its own listeners or
     * read its text.
     */
    public TextView getContentView() {
        return contentView;
    }

    /**
     * Every branch below sets the visibility of the views it controls, because a reused holder
     * would otherwise keep the layout of an earlier question. imageUrls must not be null, since
     * bindImages calls size() on it directly. The two current-user flags decide the title labels,
     * hints and which footer action appears.
     */
    public void bind(final QuestionDetail question, final List<UrlResult> imageUrls, RecommendationItem recommendationItem, boolean isCurrentUserAsker, boolean isCurrentUserRespondent, boolean followUpAnswered, String trackingPageLabel, String trackingPageName, int trackingPosition) {
        // 顶部提示
        bindTopHint(topHintView, question, isCurrentUserAsker, isCurrentUserRespondent);

        // 提问者头像视图与报价
        ImageLoader.getInstance().displayImage(getAskerAvatarUrl(question), askerAvatarView, ImageUtils.smallAvatarOptions());
        // The helpers used here catch any exception, so a question without an asker still binds,
        // with a null avatar URL, a null nickname and the verified badge off.
        askerAvatarView.setIsVerified(isAskerVerified(question));
        askerNicknameView.setText(getAskerNickname(question));
        // Talk questions carry no price, so both offer views are hidden for them.
        if ("talk".equals(question.getType())) {
            originalOfferView.setVisibility(View.GONE);
            offerView.setVisibility(View.GONE);
        } else {
            originalOfferView.setVisibility(View.GONE);
            offerView.setVisibility(View.VISIBLE);
            // An offer of 1999 becomes 19.99F before TextUtil formats it and it is shown after the
            // ¥ sign. A non-null true getIsFendaAsk replaces the amount with a fixed label, and a
            // null value counts as false.
            offerView.setText(
                    question.getIsFendaAsk() != null && question.getIsFendaAsk() ? "初露锋芒" :
                    String.format(Locale.getDefault(), "¥%s", TextUtil.formatNumber(question.getOffer() / 100F))
            );
        }

        // 是否包括回答，影响界面元素有无
        boolean hasAnswer = question.getAnswer() != null && !TextUtils.isEmpty(question.getAnswer().getId());

        // 头像视图与内容视图间占位
        contentPlaceHolder.setVisibility(hasAnswer? View.VISIBLE : View.GONE);

        // 内容
        if (isCurrentUserAsker || isCurrentUserRespondent) {
            // Only the asker or the respondent sees the title with a public or private icon;
            // buildTitle decides which icon, if any.
            contentView.setText(buildTitle(question));
        } else {
            // Other viewers get the plain content, with no spans.
            contentView.setText(question.getContent());
        }

        // 回答状态
        // 回答内容有无的差异，决定了其下的视图元素有无
        imageListPlaceHolder.setVisibility(hasAnswer ? View.VISIBLE : View.GONE);
        // Images are bound whether or not there is an answer; only the spacer above them depends
        // on hasAnswer.
        bindImages(imageListLayout, imageViews, imageUrls);
        // hasAnswer needs both a non-null answer and a non-empty answer id, so an answer object
        // with a blank id counts as no answer.
        if (hasAnswer) {
            answerLayout.setVisibility(View.VISIBLE);
            splitLineLayout.setVisibility(View.VISIBLE);

            // 答主头像
            ImageLoader.getInstance().displayImage(getRespondentAvatarUrl(question), respondentAvatarView, ImageUtils.largeAvatarOptions());
            respondentAvatarView.setIsVerified(isRespondentVerified(question));

            // 回答内容
            if (!TextUtils.isEmpty(getAnswerText(question))) {
                // A non-empty answer text always wins over voice, and the voice layout is hidden.
                // In that case the bubble, its click handler, the duration and the follow-up
                // action are not rebound here.
                answerContentView.setVisibility(View.VISIBLE);
                answerContentView.setText(getAnswerText(question));

                answerVoiceLayout.setVisibility(View.GONE);
            } else {
                answerContentView.setVisibility(View.GONE);

                answerVoiceLayout.setVisibility(View.VISIBLE);

                // 绑定回答的语音
                voiceBubble.bindColumnAudio(question);

                // The listener is replaced on each bind, so it always captures the question
                // currently bound to this holder.
                voiceBubble.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int id, View v) {
                        // The guest path needs the user to be logged out and the talk to be free,
                        // either because FreeStatusChecker.isFreeAccess accepts the subtitle, paid
                        // flag and note or because isFreeLimited accepts the paid flag and note.
                        if (!AccountManager.getInstance().isLoggedIn() && (
                            FreeStatusChecker.isFreeAccess(
                                TalkExtractor.getTalkSubtitle(question),
                                TalkExtractor.isTalkPaid(question),
                                TalkExtractor.getTalkNote(question)) || FreeStatusChecker.isFreeLimited(
                                TalkExtractor.isTalkPaid(question),
                                TalkExtractor.getTalkNote(question)))) {
                            // 未登录且可免费收听时
                            String label = TalkExtractor.getTalkLabel(question);
                            // The guest path only takes effect when both label and token are
                            // present. If either is empty, control falls through to the login
                            // check below instead of returning.
                            String token = TalkExtractor.getTalkToken(question);
                            if (!TextUtils.isEmpty(label) && !TextUtils.isEmpty(token)) {
                                // The return after the tracking call keeps the logged-in branch
                                // from also running and posting a second event for the same click.
                                RxBus.post(new CommentEvent(
                                        pageSource, label,
                                        token, TalkExtractor.getTalkTitle(question), voiceBubble));
                                TrackingHelper.trackEventDetailed(
                                        TalkExtractor.getTalkTitle(question),
                                        TalkExtractor.getTalkSubtitle(question),
                                        TalkExtractor.isTalkPaid(question),
                                        TalkExtractor.getTalkNote(question),
                                        TalkExtractor.getTalkToken(question),
                                        TalkExtractor.getTalkAmount(question),
                                        trackingPageLabel,
                                        "问题页", trackingPageName, trackingPosition
                                );
                                return;
                            }
                        }
                        // The other events are posted only when checkLoggedIn returns true.
                        if (AccountManager.getInstance().checkLoggedIn()) {
                            // A non-empty token selects the ReplyEvent route, which also needs a
                            // label; an empty token selects AnswerDetailEvent instead.
                            String token = TalkExtractor.getTalkToken(question);
                            if (!TextUtils.isEmpty(token)) {
                                String label = TalkExtractor.getTalkLabel(question);
                                if (!TextUtils.isEmpty(label)) {
                                    // When the token is present but the label is empty, nothing is
                                    // posted, yet the tracking call below still runs.
                                    RxBus.post(new ReplyEvent(
                                            pageSource, label,
                                            token, TalkExtractor.getTalkTitle(question), voiceBubble)
                                    );
                                }
                            } else {
                                RxBus.post(new AnswerDetailEvent(pageSource, TalkExtractor.getTalkTitle(question), "question_detail", voiceBubble, trackingPageLabel, "问题页", trackingPageName, trackingPosition));
                            }
                            // Runs once per logged-in click, whichever event was posted or skipped
                            // above, with the same arguments as the guest path.
                            TrackingHelper.trackEventDetailed(
                                    TalkExtractor.getTalkTitle(question),
                                    TalkExtractor.getTalkSubtitle(question),
                                    TalkExtractor.isTalkPaid(question),
                                    TalkExtractor.getTalkNote(question),
                                    TalkExtractor.getTalkToken(question),
                                    TalkExtractor.getTalkAmount(question),
                                    trackingPageLabel,
                                    "问题页", trackingPageName, trackingPosition
                            );
                        }
                    }
                });

                // 获取当前语音播放状态，尝试显示之
                bindVoice(question, AnswerManager.getHelper());

                // 回答音频时长
                answerDurationView.setText(String.format(Locale.getDefault(),
                        "%s",
                        TimeUtil.parseTimestamp(question.getAnswer().getDuration()))
                );

                // Only the voice branch sets the follow-up or re-answer action; the text-answer
                // branch leaves answerActionView untouched.
                bindFollowUpAction(
                        answerActionView, question, isCurrentUserAsker,
                        isCurrentUserRespondent, followUpAnswered);
            }

            // 推荐语
            if (!TextUtils.isEmpty(getRecommendationText(recommendationItem))) {
                // The recommendation text is wrapped in curly double quotes; an empty string, a
                // null item or a null text hides the view.
                recommendationView.setVisibility(View.VISIBLE);
                recommendationView.setText("“" + getRecommendationText(recommendationItem) + "”");
            } else {
                recommendationView.setVisibility(View.GONE);
            }
        } else {
            // Without an answer, the answer block and the split line are both hidden, and the
            // recommendation view is not updated.
            answerLayout.setVisibility(View.GONE);
            splitLineLayout.setVisibility(View.GONE);
        }

        // 底部
        dateUpdatedView.setText(question.getFormatDateUpdated());
        // The three footer helpers run for every question, with or without an answer, each
        // choosing its own visibility.
        bindWithdrawAction(actionView, question, isCurrentUserAsker, isCurrentUserRespondent);
        bindStatusText(statusBottomHintView, question, isCurrentUserAsker, isCurrentUserRespondent);
        bindLikeAction(likingsCountView, question, hasAnswer);
    }

    /**
     * Picks at most one top banner, and only for the asker; everyone else always gets a hidden
     * view. The background and text colours default to a light grey and a mid grey and change only
     * for the one-time free-answer notice.
     */
    private void bindTopHint(TextView view, QuestionDetail question, boolean isCurrentUserAsker, boolean isCurrentUserRespondent) {
        // These defaults apply to every banner except the free-answer notice, which sets its own
        // colours.
        int color = Color.parseColor("#F5F5F5"); // BG
        int textColor = Color.parseColor("#999999"); // normal
        String status = question.getStatus();
        String text = "超过48小时未回答，付款将按原支付路径全额退回";
        // paid and closed show the same refund-deadline text, revoked and refused each have their
        // own text, and any unlisted status hides the banner.
        if (isCurrentUserAsker) {
            if ("paid".equals(status)) {
                // 已付款，待回答
                text = "超过48小时未回答，付款将按原支付路径全额退回";
            } else if ("revoked".equals(status)) {
                // 已撤回
                text = "您的提问已撤回，付款按原支付路径全额退回";
            } else if ("refused".equals(status)) {
                // 被婉拒
                text = "付款按原支付路径全额退回，到账日期以银行为准";
            } else if ("succeed".equals(status)) {
                // 回答成功
                if ("recover".equals(question.getType()) &&
                        !SharedPrefs.getInstance().getBoolean("freeAnswer:" + question.getId(), false)) {
                    // This case needs a succeed status, the recover type and no saved flag for
                    // this question; all three must hold for the highlighted colours to apply.
                    color = Color.parseColor("#1CCDA6"); // emphasis
                    textColor = Color.parseColor("#FFFFFF");
                    // 第一次看到免费的情况
                    SharedPrefs.getInstance().putBoolean("freeAnswer:" + question.getId(), true);
                    // Writing the flag while binding makes the notice one-shot. For question id 42
                    // the key freeAnswer:42 is set to true, so rebinding the same row, even after
                    // scrolling back, hides the banner.
                    text = "问题过期，付款按支付路径全额退回，答主免费回答了你";
                } else {
                    // Every other succeed question, and a recover question whose flag is already
                    // set, shows no banner.
                    text = null;
                }
            } else if ("closed".equals(status)) {
                // 超过48小时还未回复
                text = "超过48小时未回答，付款将按原支付路径全额退回";
            } else {
                // 其他状态，不显示顶部提示
                text = null;
            }
        } else {
            text = null;
        }
        // A null or empty text hides the view, so the colour settings only matter when something
        // is shown.
        if (!TextUtils.isEmpty(text)) {
            view.setVisibility(View.VISIBLE);
            view.setBackgroundColor(color);
            view.setTextColor(textColor);
            view.setText(text);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Shows at most imageViews.size() images, which is three. For example, 5 URLs show the first
     * 3, while 2 URLs show slots 0 and 1 and hide slot 2.
     */
    private void bindImages(LinearLayout imageListLayout, List<ImageView> imageViews, final List<UrlResult> imageUrls) {
        // With no URLs only the container is hidden, and the slot views and their listeners keep
        // whatever the earlier bind set.
        if (imageUrls.size() > 0) {
            imageListLayout.setVisibility(View.VISIBLE);
            // The viewer list is capped at the number of slots, so hidden extra URLs cannot be
            // opened from here. With 5 URLs it holds 3 entries.
            final List<Uri> uris = new ArrayList<>();
            for (int i = 0; i < imageViews.size(); i++) {
                if (i < imageUrls.size()) {
                    uris.add(Uri.parse(imageUrls.get(i).getUrl()));
                }
            }
            // A second pass is needed because every slot's click handler captures the complete
            // uris list built above.
            for (int i = 0; i < imageViews.size(); i++) {
                final ImageView view = imageViews.get(i);
                if (i < imageUrls.size()) {
                    view.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(
                        imageUrls.get(i).getUrl(),
                        view, ImageUtils.plainOptions(R.drawable.image_place_holder_204_204)
                    );
                    // The loop index is copied into a final local so each click opens the viewer
                    // at the image that was tapped.
                    final int index = i;
                    view.setOnClickListener(new GKOnClickListener() {
                        @Override
                        protected void onClicked(int id, View v) {
                            if (!ListUtils.isEmpty(uris)) {
                                // The viewer gets the tapped index and the same capped list, so
                                // paging stays within the visible images.
                                ImageViewerFragment.createWithImages(index, uris).postEventWithoutContext();
                            }
                        }
                    });
                } else {
                    // Clearing the listener stops a hidden slot on a recycled row from opening an
                    // image from an earlier question.
                    view.setVisibility(View.GONE);
                    view.setOnClickListener(null);
                }
            }
        } else {
            // The URL list is empty here.
            imageListLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The asker check comes first, so a user who is both asker and respondent sees the withdraw
     * action when revoke is enabled, and otherwise falls through to the refuse action. Both
     * actions need a non-talk question in the paid status.
     */
    private void bindWithdrawAction(TextView view, final QuestionDetail question, boolean isCurrentUserAsker, boolean isCurrentUserRespondent) {
        // canWithdraw returns false on any exception, so a missing flag hides the withdraw action.
        if (!"talk".equals(question.getType()) && isCurrentUserAsker && "paid".equals(question.getStatus()) && canWithdraw(question)) {
            view.setVisibility(View.VISIBLE);
            view.setText("撤回");
            view.setTextColor(Color.parseColor("#B3B3B3"));
            view.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, View v) {
                    RxBus.post(new AnswerIdText(pageSource, question.getId()));
                }
            });
        } else if (!"talk".equals(question.getType()) && isCurrentUserRespondent && "paid".equals(question.getStatus())) {
            // The respondent's refuse action posts a QuestionIdText carrying this question's id.
            view.setVisibility(View.VISIBLE);
            view.setText("拒绝回答");
            view.setTextColor(Color.parseColor("#B3B3B3"));
            view.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, View v) {
                    RxBus.post(new QuestionIdText(pageSource, question.getId()));
                }
            });
        } else {
            // Talk questions, non-paid statuses and other viewers get no footer action.
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Links the voice bubble to the shared player only when the player's current file equals this
     * question's talk label. Otherwise it cuts the link so the bubble does not react to another
     * item's playback.
     */
    private void bindVoice(QuestionDetail question, AnswerHelper answerHelper) {
        boolean isSameVoice = false;

        AnswerPlayer player = null;
        // The helper can be null, and then no player is consulted and the bubble is shown idle.
        if (answerHelper != null) {
            player = answerHelper.getPlayer();
        }

        // An empty current file never matches, so nothing playing means no match even if the label
        // is also empty.
        if (answerHelper != null && player != null) {
            String file = player.getCurrentFile();
            if (!TextUtils.isEmpty(file) && file.equals(
                    TalkExtractor.getTalkLabel(question))) {
                isSameVoice = true;
            }
        }

        // isSameVoice is only true when player was non-null, so the calls on player below cannot
        // see null.
        if (isSameVoice) {
            voiceBubble.onStateChanged(
                    player.getCurrentFile(), player.getState(), player.getPosition()
            );
            // 添加监听器确保不会丢失播放事件
            if (player != null && !player.hasListener(voiceBubble)) {
                // The hasListener check keeps repeated binds of the same row from registering the
                // bubble more than once and getting every event several times.
                player.addListener(voiceBubble);
            }
        } else {
            // 若不对应当前正在播放的语音文件，则移除监听器，显示播放状态
            if (player != null && player.hasListener(voiceBubble)) {
                // Removing the listener keeps a recycled bubble from showing playback progress
                // that belongs to a different question.
                player.removeListener(voiceBubble);
            }

            // After the idle hint, the bubble is bound to this question's audio again, and this is
            // the second such call in a bind because bind() already did it once.
            voiceBubble.showIdleHint();
            voiceBubble.bindColumnAudio(question);
        }
    }

    /**
     * At most one of two entries is shown: the asker's follow-up or the respondent's re-answer.
     * The asker case uses the question's own discussions flag, and the respondent case uses the
     * followUpAnswered value passed in by the caller.
     */
    private void bindFollowUpAction(TextView view, final QuestionDetail question, boolean isCurrentUserAsker, boolean isCurrentUserRespondent, boolean followUpAnswered) {
        // The asker entry needs a non-talk question, inquiry enabled and no existing discussions.
        // Any exception in these checks counts as false, which hides the entry.
        if (!"talk".equals(question.getType()) && isCurrentUserAsker && canFollowUp(question) && !isFollowUpAnswered(question)) {
            // 提问者的追问入口
            view.setVisibility(View.VISIBLE);
            view.setText("追问");
            view.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, View v) {
                    // The respondent's level goes out as a string, for example 3 becomes "3", and
                    // a null level stays null instead of becoming "null".
                    RxBus.post(new DiscussionCreatedEvent(
                            pageSource, question.getId(), getRespondentName(question),
                            getRespondentLevel(question) == null ? null : getRespondentLevel(question).toString())
                    );
                }
            });
        } else if (!"talk".equals(question.getType()) && isCurrentUserRespondent && canReanswer(question) && !followUpAnswered) {
            // 答主的重答入口
            view.setVisibility(View.VISIBLE);
            // The re-answer entry needs a non-talk question, the answer's re-answer flag and
            // followUpAnswered false. Its click posts a CommentIdText with the question id.
            view.setText("重答");
            view.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, View v) {
                    RxBus.post(new CommentIdText(pageSource, question.getId()));
                }
            });
        } else {
            // Talk questions and viewers who are neither asker nor respondent get no entry.
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the status and the viewer's role to a footer label and colour. The starting text is the
     * paid label, which is kept only for rejected and expired; any unlisted status clears it and
     * hides the view.
     */
    private void bindStatusText(TextView view, QuestionDetail question, boolean isCurrentUserAsker, boolean isCurrentUserRespondent) {
        int color = Color.parseColor("#999999"); // normal
        String status = question.getStatus();
        String text = "已付款";
        if ("paid".equals(status)) {
            // Under Java precedence this reads as !asker || (!talk && canWithdraw), so the text is
            // hidden for non-askers and for askers who see the withdraw action. A paid talk
            // question, or one with revoke off, shows the highlighted pending label to the asker.
            if (!isCurrentUserAsker || !"talk".equals(question.getType()) && canWithdraw(question)) {
                text = null;
            } else {
                color = Color.parseColor("#19B577"); // emphasize
                text = "待回答";
            }
        } else if ("revoked".equals(status)) {
            if (isCurrentUserAsker) {
                color = Color.parseColor("#B3B3B3");
                text = "已撤回";
            } else if (isCurrentUserRespondent) {
                text = "提问已撤回";
            } else {
                text = null;
            }
        } else if ("refused".equals(status)) {
            if (isCurrentUserAsker) {
                text = "被婉拒";
            } else if (isCurrentUserRespondent) {
                text = "已拒绝，并全额退款";
            } else {
                text = null;
            }
        } else if ("answered".equals(status)) {
            // An answered status also gives the asker the highlighted pending label, and everyone
            // else sees nothing.
            if (isCurrentUserAsker) {
                color = Color.parseColor("#19B577"); // emphasize
                text = "待回答";
            } else {
                text = null;
            }
        } else if ("succeed".equals(status)) {
            // getListenCount returns 0 on any exception, so a missing count hides the label. A
            // count of 7 shows as the prefix followed by 7.
            if (getListenCount(question) > 0) {
                text = String.format(Locale.getDefault(), "听过 %d", getListenCount(question));
            } else {
                text = null;
            }
        } else if ("closed".equals(status)) {
            if (isCurrentUserRespondent) {
                text = "48小时内未回答，已过期退款";
            } else {
                text = "已过期";
            }
        } else if ("review".equals(status)) {
            // review gets the pending label in the default colour, whatever the viewer's role.
            text = "待回答";
        } else if (!"rejected".equals(status) && !"expired".equals(status)) {
            // rejected 与 expired 沿用默认文本
            text = null;
        }
        // Only statuses that leave a non-empty text make the view visible.
        if (!TextUtils.isEmpty(text)) {
            view.setVisibility(View.VISIBLE);
            view.setTextColor(color);
            view.setText(text);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Shown only when there is an answer, because the click needs the answer id. The icon reflects
     * isSupported, where null counts as not supported.
     */
    private void bindLikeAction(TextView view, final QuestionDetail question, boolean hasAnswer) {
        if (hasAnswer) {
            view.setVisibility(View.VISIBLE);
            if (question.getAnswer().getIsSupported() != null && question.getAnswer().getIsSupported()) {
                view.setCompoundDrawablesWithIntrinsicBounds(
                        itemView.getResources().getDrawable(R.drawable.ic_question_supported), null, null, null);
            } else {
                view.setCompoundDrawablesWithIntrinsicBounds(
                        itemView.getResources().getDrawable(R.drawable.ic_question_support), null, null, null);
            }
            // A count of 12 becomes " 12", with the leading space separating it from the icon;
            // zero or a failed read leaves only the icon.
            if (getSupportCount(question) > 0) {
                view.setText(String.format(Locale.getDefault(), " %d", getSupportCount(question)));
            } else {
                view.setText(null);
            }
            // The click only posts a QuestionSupportEvent with the question and answer ids. The
            // icon and count change only when a later bind gets new data.
            view.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, View v) {
                    RxBus.post(
                            new QuestionSupportEvent(pageSource, question.getId(), question.getAnswer().getId())
                    );
                }
            });
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the title text with an optional leading icon. Public wins if both flags are set; with
     * neither flag the content comes back unchanged.
     */
    private SpannableString buildLabelText(boolean isPublic, boolean isPrivate, String content) {
        String prefix = "";
        // Two spaces are prepended, and only the first one is replaced by the icon, so the second
        // stays as a gap before the text. Public with content "Hi" gives "  Hi", with the icon
        // spanning index 0 to 1.
        if (isPublic || isPrivate) {
            prefix = "  ";
        }
        String text = prefix + content;
        SpannableString spanString = new SpannableString(text);
        int publicDrawable = R.drawable.ic_label_public;
        int privateDrawable = R.drawable.ic_label_private;
        // The span range 0 to 1 depends on the prefix existing, which this same condition
        // guarantees.
        if (isPublic || isPrivate) {
            if (isPublic) {
                spanString.setSpan(new ImageSpan(itemView.getContext(), publicDrawable, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (isPrivate) {
                spanString.setSpan(new ImageSpan(itemView.getContext(), privateDrawable, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spanString;
    }

    /**
     * isPublic and isPrivate come from the nullable public flag: true gives public, false gives
     * private, and null gives neither, so no icon.
     */
    private SpannableString buildTitle(QuestionDetail question) {
        boolean isPublic;
        boolean isPrivate;

        if (question.getIsPublic() != null && question.getIsPublic()) {
            isPublic = true;
        } else {
            isPublic = false;
        }

        if (question.getIsPublic() != null && !question.getIsPublic()) {
            isPrivate = true;
        } else {
            isPrivate = false;
        }

        // Branch order matters: talk questions never get an icon, succeed shows only the private
        // icon, then the respondent and asker checks use AccountManager.isCurrentUser.
        if ("talk".equals(question.getType())) {
            // talk 类型不显示标签
            return buildLabelText(false, false, question.getContent());
        } else if ("succeed".equals(question.getStatus())) {
            // 回答成功时仅显示私密标签
            return buildLabelText(false, isPrivate, question.getContent());
        } else if (AccountManager.getInstance().isCurrentUser(question.getRespondent())) {
            // 当前用户为答主
            if ("paid".equals(question.getStatus())) {
                // 付款状态下不显示
                return buildLabelText(false, false, question.getContent());
            } else {
                // When the current user is the respondent and the status is not paid, both icons
                // are allowed, as for the asker.
                return buildLabelText(isPublic, isPrivate, question.getContent());
            }
        } else if (AccountManager.getInstance().isCurrentUser(question.getAsker())) {
            // 当前用户为提问者
            return buildLabelText(isPublic, isPrivate, question.getContent());
        } else {
            // 其他不显示
            return buildLabelText(false, false, question.getContent());
        }
    }

    /**
     * Each of these getters wraps a single chained read in a catch of Exception, so a null asker,
     * respondent or answer gives null, false or 0 instead of crashing bind().
     */
    private String getAskerAvatarUrl(QuestionDetail question) {
        try {
            return question.getAsker().getAvatar();
        } catch (Exception e) {
            return null;
        }
    }

    private boolean isAskerVerified(QuestionDetail question) {
        try {
            return question.getAsker().getIsVerified();
        } catch (Exception e) {
            return false;
        }
    }

    private String getAskerNickname(QuestionDetail question) {
        try {
            return question.getAsker().getNickname();
        } catch (Exception e) {
            return null;
        }
    }

    private String getRespondentAvatarUrl(QuestionDetail question) {
        try {
            return question.getRespondent().getAvatar();
        } catch (Exception e) {
            return null;
        }
    }

    private boolean isRespondentVerified(QuestionDetail question) {
        try {
            return question.getRespondent().getIsVerified();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the boxed level so the caller can tell a missing level (null) apart from a real
     * value.
     */
    private Integer getRespondentLevel(QuestionDetail question) {
        try {
            return question.getRespondent().getLevel();
        } catch (Exception e) {
            return null;
        }
    }

    private String getRespondentName(QuestionDetail question) {
        try {
            return question.getRespondent().getNickname();
        } catch (Exception e) {
            return null;
        }
    }

    private String getAnswerText(QuestionDetail question) {
        try {
            return question.getAnswer().getContent();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Any exception here becomes 0, which bindStatusText takes as no listens and which hides the
     * count.
     */
    private int getListenCount(QuestionDetail question) {
        try {
            return question.getListeningsCount();
        } catch (Exception e) {
            return 0;
        }
    }

    private int getSupportCount(QuestionDetail question) {
        try {
            return question.getAnswer().getSupportingsCount();
        } catch (Exception e) {
            return 0;
        }
    }


    /**
     * Reads the question-level revoke flag; any exception, such as unboxing a missing value, is
     * read as not allowed.
     */
    private boolean canWithdraw(QuestionDetail question) {
        try {
            return question.getIsEnableRevoke();
        } catch (Exception e) {
            return false;
        }
    }

    private boolean canFollowUp(QuestionDetail question) {
        try {
            return question.getIsEnableInquiry();
        } catch (Exception e) {
            return false;
        }
    }

    private boolean isFollowUpAnswered(QuestionDetail question) {
        try {
            return question.getHasDiscussions();
        } catch (Exception e) {
            return false;
        }
    }

    private boolean canReanswer(QuestionDetail question) {
        try {
            return question.getAnswer().getIsEnableReanswer();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A null recommendationItem is allowed and gives null, which hides the recommendation view.
     */
    private String getRecommendationText(RecommendationItem recommendationItem) {
        try {
            return recommendationItem.getRecommendation();
        } catch (Exception e) {
            return null;
        }
    }
}
