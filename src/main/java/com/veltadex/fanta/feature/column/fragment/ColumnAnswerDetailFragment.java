/*
 * Shows a single column answer and lets the user support or unsupport it, share it, forward it,
 * open its question, or post an answer. Data comes from three chained requests: loadAnswer fills
 * answer and calls loadColumn, which fills questionTitle and column and then calls loadQuestion,
 * which fills question and binds the views. initViews starts this chain, and each
 * AnswerPublishedEvent starts it again. The binding methods read fields that the earlier steps
 * set, so they are only safe at the end of the chain. Changes to support are posted to other
 * listeners as AnswerSupportEvent.
 */
package com.veltadex.fanta.feature.column.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.column.ApiClient;
import com.veltadex.api.column.api.AnswerApi;
import com.veltadex.api.column.api.ColumnApi;
import com.veltadex.api.column.api.MyQuestionsRequest;
import com.veltadex.api.column.model.CancelSupportResult;
import com.veltadex.api.column.model.ColumnAnswer;
import com.veltadex.api.column.model.ColumnDetail;
import com.veltadex.api.column.model.ColumnQuestion;
import com.veltadex.api.column.model.SupportRequest;
import com.veltadex.api.column.model.SupportResult;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.AvatarOptionsFactory;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.fragment.BaseFragment;
import com.veltadex.fanta.feature.column.event.AnswerPublishedEvent;
import com.veltadex.fanta.feature.column.event.AnswerSupportEvent;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.bus.EventBus;
import com.veltadex.fanta.feature.history.dialog.ShareDialog;
import com.veltadex.fanta.feature.host.ApiHostConfig;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.service.share.ShareContent;
import com.nostra13.universalimageloader.core.ImageLoader;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@Deprecated
public class ColumnAnswerDetailFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Answer to show, read from the "answer_id" argument; while it is null no request is made and
     * the views stay unbound.
     */
    private String answerId;
    private String questionTitle;
    private ColumnAnswer answer;
    /**
     * Caller tag read from the "from" argument; onClick compares it with the simple name of
     * ColumnQuestionDetailFragment.
     */
    private String from;
    private TextView titleView;
    /**
     * Local copy of whether the user supports the answer. bindAnswer seeds it from the server,
     * each successful support or cancel request flips it, and onClick uses it to choose which of
     * the two requests to send.
     */
    private boolean supported;
    /**
     * Support count on screen; it stays null until bindAnswer runs, so onClick ignores support
     * taps made before that.
     */
    private Integer supportCount;
    /**
     * ColumnQuestion fetched in loadColumn; bindAnswer reads its answer count from here.
     */
    private ColumnQuestion column;

    /**
     * ColumnDetail fetched in loadQuestion; the share and answer buttons do nothing while it is
     * null.
     */
    private ColumnDetail question;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments both fields end up null, so initViews never starts loading.
        if (null != bundle) {
            answerId = bundle.getString("answer_id");
            from = bundle.getString("from");
        } else {
            answerId = null;
            from = null;
        }

        // Reloads the answer on every AnswerPublishedEvent for as long as the lifecycle binding
        // lasts.
        addSubscription(bindToLifecycle(EventBus.toObservable(AnswerPublishedEvent.class))
                .a(new Action1<AnswerPublishedEvent>() {
                    @Override
                    public void call(AnswerPublishedEvent answerPublishedEvent) {
                        // The answer button is hidden before the reload starts.
                        findView(R.id.text_view_answer_detail_btn).setVisibility(View.GONE);
                        if (answerId != null) loadAnswer();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ;
                    }
                })
        );
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_column_answer_detail;
    }

    @Override
    protected void initViews() {
        findView(R.id.toolbar_nav).setOnClickListener(this);
        findView(R.id.share_btn).setOnClickListener(this);
        findView(R.id.image_view_answer_detail_support).setOnClickListener(this);
        findView(R.id.text_view_answer_detail_btn).setOnClickListener(this);

        // The toolbar title view doubles as the forward button; bindForwardButton sets its
        // visibility and click handler.
        titleView = (TextView) findView(R.id.toolbar_all_category);
        titleView.setText("推荐");
        // Starts the loadAnswer, loadColumn, loadQuestion chain; apart from the toolbar, views are
        // filled only when the chain ends.
        if (answerId != null) loadAnswer();
    }

    /**
     * A null column hides the forward button and clears its listener. Otherwise the button appears
     * only for an answer whose status is "passed" or "auto_passed" in a column whose restricted
     * flag is true. A null flag counts as not restricted, so status "passed" with a null flag
     * hides it, and tapping the visible button opens the forward screen for this answer's id.
     */
    private void bindForwardButton(ColumnDetail column) {
        if (column == null) {
            titleView.setVisibility(View.GONE);
            titleView.setOnClickListener(null);
            return;
        }

        if (("passed".equals(answer.getStatus()) || "auto_passed".equals(answer.getStatus()))
                && column.getIsRestricted() != null && column.getIsRestricted()) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(int index, View v) {
                    ColumnForwardQuestionOrAnswerFragment.newInstance(answerIdOf(answer), "answer").show();
                }
            });
        } else {
            titleView.setVisibility(View.GONE);
            titleView.setOnClickListener(null);
        }
    }

    /**
     * Fills the answer views and seeds supported and supportCount. It is called only from
     * loadQuestion, after questionTitle, column and this.answer are set, because it reads all
     * three. For example, a supported answer with count 3 shows the supported icon and "3" in the
     * lighter colour.
     */
    private void bindAnswer(ColumnAnswer answer) {
        // The share button is only made visible for passed or auto-passed answers; nothing here
        // hides it again.
        if (("passed".equals(this.answer.getStatus()) || "auto_passed".equals(this.answer.getStatus())))
            findView(R.id.share_btn).setVisibility(View.VISIBLE);
        ((TextView) findView(R.id.text_view_answer_detail_answer_count)).setText("共" + column.getAnswersCount() + "条回答");
        findView(R.id.linearlayout_answer_detail).setOnClickListener(this);
        ((TextView) findView(R.id.text_view_answer_detail_content)).setText(contentOf(answer));
        ((TextView) findView(R.id.text_view_answer_detail_author)).setText(authorNameOf(answer));
        ((TextView) findView(R.id.text_view_answer_detail_title)).setText(questionTitle);
        // A count of zero hides the count text, and any other count shows it.
        if (answer.getSupportCount() == 0) {
            findView(R.id.text_view_answer_detail_support_count).setVisibility(View.GONE);
        } else {
            findView(R.id.text_view_answer_detail_support_count).setVisibility(View.VISIBLE);
        }
        // Seeds the local support state that supportAnswer and cancelSupport later change by one.
        supported = answer.getIsSupported();
        supportCount = supportCountOf(answer);
        if (answer.getIsSupported()) {
            findView(R.id.image_view_answer_detail_support).setBackground(getActivity().getResources().getDrawable(R.drawable.col_supported));
            ((TextView) findView(R.id.text_view_answer_detail_support_count)).setTextColor(Color.parseColor("#B0BcDD"));
        } else {
            findView(R.id.image_view_answer_detail_support).setBackground(getActivity().getResources().getDrawable(R.drawable.col_support));
            ((TextView) findView(R.id.text_view_answer_detail_support_count)).setTextColor(Color.parseColor("#999999"));
        }
        ((TextView) findView(R.id.text_view_answer_detail_support_count)).setText("" + supportCountOf(answer));
        ImageLoader.getInstance().displayImage(avatarUrl(answer), ((AvatarView) findView(R.id.avatar_view_answer_detail_avatar)), AvatarOptionsFactory.createAvatarOptions(
                getActivity().getResources().getDimensionPixelSize(R.dimen.answer_detail_avatar_size) / 2));
        ((AvatarView) findView(R.id.avatar_view_answer_detail_avatar)).bindAuthor(answer.getAuthor());
    }

    /**
     * Returns the answer's support count, or 0 when reading it throws, for example on a null
     * answer.
     */
    private Integer supportCountOf(ColumnAnswer answer) {
        Integer supportcount;
        try {
            supportcount = answer.getSupportCount();
        } catch (Exception e) {
            supportcount = 0;
        }
        return supportcount;
    }

    /**
     * Like the other readers below, this returns null instead of throwing when the answer or its
     * author is null.
     */
    private String authorNameOf(ColumnAnswer answer) {
        String name;
        try {
            name = answer.getAuthor().getNickname();
        } catch (Exception e) {
            name = null;
        }
        return name;
    }

    private String contentOf(ColumnAnswer answer) {
        String content;
        try {
            content = answer.getContent();
        } catch (Exception e) {
            content = null;
        }
        return content;
    }

    /**
     * Fetches the answer by answerId. A non-null result replaces the answer field and passes its
     * question id to loadColumn; a null result ends the chain with no change.
     */
    private void loadAnswer() {
        addSubscription(this.<ColumnAnswer>bindToLifecycle(ApiClient.getInstance().withConfig(ApiConfig.get())
                .create(AnswerApi.class)
                .getAnswer(null, answerId))
                .a(AndroidSchedulers.a())
                .b(Schedulers.c())
                .a(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ;
                    }
                })

                .a(new Action1<ColumnAnswer>() {
                    @Override
                    public void call(ColumnAnswer columnAnswer) {
                        if (columnAnswer != null) {
                            answer = columnAnswer;
                            // answer has to be assigned first, because getQuestionId reads that
                            // field.
                            loadColumn(getQuestionId());
                        }
                    }
                }, new ErrorAction(getActivity())));
    }

    /**
     * Question id of the current answer field, or null before any answer has loaded.
     */
    private String getQuestionId() {
        String qid;
        try {
            qid = answer.getQuestionId();
        } catch (Exception e) {
            qid = null;
        }
        return qid;
    }

    /**
     * Sends a "support" request. On success it shows the supported icon and a count one higher (4
     * becomes 5), updates supported and supportCount to match, posts an AnswerSupportEvent with
     * supported true and shows a toast.
     */
    private void supportAnswer() {
        SupportRequest supportRequest = new SupportRequest();
        supportRequest.setType("support");
        addSubscription(this.<SupportResult>bindToLifecycle(ApiClient.getInstance().withConfig(ApiConfig.get())
                .create(AnswerApi.class)
                .postSupport(null, answerId, supportRequest))
                .b(Schedulers.c())
                .a(AndroidSchedulers.a())
                .a(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ;
                    }
                })
                .a(new Action1<SupportResult>() {
                    @Override
                    public void call(SupportResult supportResult) {
                        findView(R.id.image_view_answer_detail_support).setBackground(getActivity().getResources().getDrawable(R.drawable.col_supported));
                        findView(R.id.text_view_answer_detail_support_count).setVisibility(View.VISIBLE);
                        ((TextView) findView(R.id.text_view_answer_detail_support_count)).setText("" + (supportCount + 1));
                        ((TextView) findView(R.id.text_view_answer_detail_support_count)).setTextColor(Color.parseColor("#B0BcDD"));
                        supported = true;
                        supportCount = supportCount + 1;
                        // Other screens learn of the change through the event bus, keyed by this
                        // answer's id.
                        AnswerSupportEvent answerSupportEvent = new AnswerSupportEvent();
                        answerSupportEvent.setAnswerId(answerId);
                        answerSupportEvent.setSupported(supported);
                        EventBus.post(answerSupportEvent);
                        showToast("点赞成功");
                    }
                }, new ErrorAction(getActivity())));

    }

    /**
     * Removes the user's support. On success the count drops by one and its text is hidden when it
     * reaches zero (1 becomes 0 and disappears), and an AnswerSupportEvent with supported false is
     * posted. Unlike supportAnswer, it shows no toast.
     */
    private void cancelSupport() {
        addSubscription(this.<CancelSupportResult>bindToLifecycle(ApiClient.getInstance().withConfig(ApiConfig.get())
                .create(AnswerApi.class)
                .deleteSupport(null, answerId))
                .b(Schedulers.c())
                .a(AndroidSchedulers.a())
                .a(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ;
                    }
                })
                .a(new Action1<CancelSupportResult>() {
                    @Override
                    public void call(CancelSupportResult cancelSupportResult) {
                        findView(R.id.image_view_answer_detail_support).setBackground(getActivity().getResources().getDrawable(R.drawable.col_support));
                        supported = false;
                        ((TextView) findView(R.id.text_view_answer_detail_support_count)).setText("" + (supportCount - 1));
                        supportCount = supportCount - 1;
                        // Zero hides the count here in the same way bindAnswer hides it for a
                        // freshly loaded answer.
                        if (supportCount == 0) findView(R.id.text_view_answer_detail_support_count).setVisibility(View.GONE);
                        ((TextView) findView(R.id.text_view_answer_detail_support_count)).setTextColor(Color.parseColor("#999999"));
                        AnswerSupportEvent answerSupportEvent = new AnswerSupportEvent();
                        answerSupportEvent.setAnswerId(answerId);
                        answerSupportEvent.setSupported(supported);
                        EventBus.post(answerSupportEvent);
                    }
                }, new ErrorAction(getActivity())));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_nav:
                goBack();
                break;
            case R.id.share_btn:
                if (question != null) {
                    shareQuestion(question);
                }
                break;
            case R.id.linearlayout_answer_detail:
                // When the screen was opened from the question detail page, tapping goes back to
                // it instead of opening another question detail on top.
                if (ColumnQuestionDetailFragment.class.getSimpleName().equals(from)) {
                    goBack();
                } else {
                    ColumnQuestionDetailFragment.newInstance(getQuestionId(), answerId, "Deprecated", null).show();
                }
                break;
            case R.id.image_view_answer_detail_support:
                // Support taps are ignored until bindAnswer has set supportCount.
                if (supportCount == null) break;
                if (supported) {
                    cancelSupport();
                } else {
                    supportAnswer();
                }
                break;
            case R.id.text_view_answer_detail_btn:
                if (question != null) {
                    // The answer editor receives the answer's question id, the column detail's id,
                    // and a flag that is true when the column is paid-answer-only or restricted.
                    // For example, restricted true with paid-only false passes true.
                    PublishColumnAnswerFragment.newInstance(getQuestionId(), question.getId(), isPaidAnswerOnly() || isRestricted()).show();
                }
                break;
        }
    }

    /**
     * Restricted flag of question; any exception, such as a null question, yields false.
     */
    private boolean isRestricted() {
        boolean restricted;
        try {
            restricted = question.getIsRestricted();
        } catch (Exception e) {
            restricted = false;
        }
        return restricted;
    }

    /**
     * Paid-answer-only flag of question; false when reading it throws.
     */
    private boolean isPaidAnswerOnly() {
        boolean paid;
        try {
            paid = question.getIsPaidAnswerOnly();
        } catch (Exception e) {
            paid = false;
        }
        return paid;
    }


    /**
     * Builds three share payloads from the loaded answer and question and shows them in a
     * ShareDialog; nothing happens while answer is null. The first two payloads share one full
     * link built from the question and answer ids. The third uses the same
     * "/column/question/.../answer/..." path behind the API host.
     */
    private void shareQuestion(ColumnDetail question) {
        ShareContent shareContentWechat = new ShareContent();
        ShareContent shareContentMoment = new ShareContent();
        ShareContent shareContentWeibo = new ShareContent();
        String sharedPath;
        String sharedWeiboPath;
        String headImageUrl;
        String title;
        String momentTitle;
        String description;
        String weiboDescription;
        String wechatUtm;
        String momentUtm;
        String weiboUtm;
        StringBuilder shareUrlBuilder;
        String url;
        if (answer != null) {
            sharedPath = "http://share.example/column/question/" + getQuestionId() + "/answer/" + answerIdOf(answer);
            sharedWeiboPath = "/column/question/" + getQuestionId() + "/answer/" + answerIdOf(answer);
            headImageUrl = avatarUrl(answer);
            title = questionTitle + "-回答者" + answererName(answer);
            momentTitle = questionTitle + "-回答者" + answererName(answer);
            description = "来自" + questionAuthorName(question) + "的示例社区：" + questionDescription(question);
            weiboDescription = questionTitle + "-回答者：" + answererName(answer) + " （分享自@示例）";
            wechatUtm = "utm_source=app_weixin";
            momentUtm = "utm_source=app_timeline";
            weiboUtm = "utm_source=app_weibo";
            shareContentWechat.setTitle(title);
            shareContentWechat.setDescription(description);
            shareContentWechat.setImageUrl(headImageUrl);
            shareUrlBuilder = new StringBuilder();
            url = sharedPath;
            shareUrlBuilder.append(url);
            // Adds the tracking parameter with "&" if the link already has a query and with "?"
            // otherwise, so a link without a query ends in "?utm_source=app_weixin".
            shareUrlBuilder.append(url.contains("?") ? "&" : "?");
            shareUrlBuilder.append(wechatUtm);
            shareContentWechat.setUrl(shareUrlBuilder.toString());
            shareContentMoment.setTitle(momentTitle);
            // The second payload uses its title as its description as well.
            shareContentMoment.setDescription(momentTitle);
            shareContentMoment.setImageUrl(headImageUrl);
            shareUrlBuilder = new StringBuilder();
            url = sharedPath;
            shareUrlBuilder.append(url);
            shareUrlBuilder.append(url.contains("?") ? "&" : "?");
            shareUrlBuilder.append(momentUtm);
            shareContentMoment.setUrl(shareUrlBuilder.toString());
            shareContentWeibo.setDescription(weiboDescription);
            shareUrlBuilder = new StringBuilder();
            url = sharedWeiboPath;
            // Only the third payload's link is prefixed with the configured API host, through
            // buildShareUrl.
            url = buildShareUrl(url);
            shareUrlBuilder.append(url);
            shareUrlBuilder.append(url.contains("?") ? "&" : "?");
            shareUrlBuilder.append(weiboUtm);
            shareContentWeibo.setUrl(shareUrlBuilder.toString());
            // The third payload carries no image.
            shareContentWeibo.setImageUrl(null);
            ShareDialog shareDialog = new ShareDialog();
            shareDialog.setTitle("付费社区回答详情");
            shareDialog.setPageName("付费社区回答详情");
            shareDialog.setShareContents(shareContentWechat, shareContentMoment, shareContentWeibo);
            shareDialog.show(activity.getSupportFragmentManager(), "shareanswerdetail");
        }
    }

    /**
     * Nickname of the question's author, or null if question or its author is null.
     */
    private String questionAuthorName(ColumnDetail question) {
        String name;
        try {
            name = question.getAuthor().getNickname();
        } catch (Exception e) {
            name = null;
        }
        return name;
    }

    /**
     * Avatar URL of the answer's author, or null; bindAnswer uses it for the avatar view and
     * shareQuestion uses it as the share image.
     */
    private String avatarUrl(ColumnAnswer answer) {
        String url;
        try {
            url = answer.getAuthor().getAvatar();
        } catch (Exception e) {
            url = null;
        }
        return url;
    }

    /**
     * Nickname of the answer's author, used in the share titles; null when it cannot be read.
     */
    private String answererName(ColumnAnswer answer) {
        String name;
        try {
            name = answer.getAuthor().getNickname();
        } catch (Exception e) {
            name = null;
        }
        return name;
    }

    /**
     * Description of the question used in the first payload's text, or null when reading it
     * throws.
     */
    private String questionDescription(ColumnDetail question) {
        String description;
        try {
            description = question.getDescription();
        } catch (Exception e) {
            description = null;
        }
        return description;
    }

    /**
     * Id taken from the given loaded answer rather than from the answerId argument, or null when
     * reading it throws.
     */
    private String answerIdOf(ColumnAnswer answer) {
        String answerId1;
        try {
            answerId1 = answer.getId();
        } catch (Exception e) {
            answerId1 = null;
        }
        return answerId1;
    }

    private String buildShareUrl(String sharedPath) {
        return "http://" + ApiHostConfig.getHost() + sharedPath;
    }

    /**
     * Fetches the column detail by the answer's column id. A non-null result is stored in
     * question, and then the forward button and the answer views are bound in that order. Errors
     * are handed to ErrorAction.
     */
    private void loadQuestion(final ColumnAnswer answer) {
        addSubscription(this.<ColumnDetail>bindToLifecycle(ApiClient.getInstance().withConfig(ApiConfig.get())
                .create(ColumnApi.class)
                .getColumn(null, answer.getColumnId(), null)
                .b(Schedulers.c()))
                .a(AndroidSchedulers.a())
                .a(new Action1<ColumnDetail>() {
                    @Override
                    public void call(ColumnDetail columnDetail) {
                        if (columnDetail != null) {
                            question = columnDetail;
                            bindForwardButton(question);
                            bindAnswer(answer);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        new ErrorAction(getActivity()).call(throwable);
                    }
                }));
    }

    /**
     * Fetches the question by id through MyQuestionsRequest. A non-null result sets questionTitle
     * and column, calls loadQuestion with the current answer, and hides the answer button when the
     * question is already bought.
     */
    private void loadColumn(String questionId) {
        addSubscription(this.<ColumnQuestion>bindToLifecycle(ApiClient.getInstance().withConfig(ApiConfig.get())
                .create(MyQuestionsRequest.class)
                .getQuestion(null, questionId)
                .b(Schedulers.c()))
                .a(AndroidSchedulers.a())
                .a(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ;
                    }
                })
                .a(new Action1<ColumnQuestion>() {
                    @Override
                    public void call(ColumnQuestion columnQuestion) {
                        if (columnQuestion != null) {
                            questionTitle = columnTitleOf(columnQuestion);
                            // column must be set before loadQuestion, because the success path of
                            // that request calls bindAnswer, which reads column's answer count.
                            ColumnAnswerDetailFragment.this.column = columnQuestion;
                            loadQuestion(answer);
                            if (isBought(columnQuestion)){ findView(R.id.text_view_answer_detail_btn).setVisibility(View.GONE); }
                        }
                    }
                }, new ErrorAction(getActivity())));
    }

    /**
     * Bought flag of the question, or false when reading it throws.
     */
    private boolean isBought(ColumnQuestion columnQuestion) {
        boolean bought;
        try {
            bought = columnQuestion.getIsBought();
        } catch (Exception e) {
            bought = false;
        }
        return bought;
    }

    /**
     * Title of the question, or null when reading it throws.
     */
    private String columnTitleOf(ColumnQuestion columnQuestion) {
        String description;
        try {
            description = columnQuestion.getTitle();
        } catch (Exception e) {
            description = null;
        }
        return description;
    }

    /**
     * Adds nothing to the base class's resume handling.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

}
