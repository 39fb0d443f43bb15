/*
 * Binds the question header of a class question page: title, author, HTML content folded to a
 * height cap, update date, a total-answers line and an answer button whose action depends on
 * login, subscription and review state. Like AnswerViewHolder, each bind resets the views an
 * earlier bind changed. The fold state is one flag in the shared ClassQuestionListModel, set when
 * the user expands, so the question stays expanded on later binds. Clicks post PaymentToken or
 * PositionedText on RxBus, or prompt login.
 */
package com.veltadex.fanta.feature.smallclass.view.viewholder;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltadex.api.model.Course2;
import com.veltadex.api.model.Post;
import com.veltadex.api.model.QuestionDetail;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.pay.model.event.PaymentToken;
import com.veltadex.fanta.feature.richeditor.view.customview.HtmlTextView;
import com.veltadex.fanta.feature.smallclass.comment.ClassQuestionListModel;
import com.veltadex.fanta.feature.smallclass.model2.PositionedText;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Locale;

public final class QuestionDetailViewHolder extends BaseRecyclerHolder {

    /**
     * Position given at construction, carried in the PositionedText event that the answer button
     * posts.
     */
    private final int position;

    private final TextView titleView;

    private final AvatarView avatarView;

    private final TextView nicknameView;

    private final HtmlTextView contentView;

    private final TextView unfoldView;

    private final TextView dateView;

    private final TextView answersCountView;

    private final TextView answerView;

    private final DisplayImageOptions avatarOptions;

    /**
     * Screen width minus content padding; reused as the exact measure width so the fold test
     * matches the real layout width.
     */
    private final int contentWidth;

    /**
     * Fold cap for the question content, read from the same dimension as the cap for answers after
     * the first.
     */
    private final int maxHeight;

    public QuestionDetailViewHolder(View itemView, int position) {
        super(itemView);

        this.position = position;

        this.titleView = findView(R.id.text_view_question_title);
        this.avatarView = findView(R.id.avatar_view_question_account_avatar);
        this.nicknameView = findView(R.id.text_view_question_account_nickname);
        this.contentView = findView(R.id.text_view_question_content);
        this.unfoldView = findView(R.id.text_view_unfold_question_content);
        this.dateView = findView(R.id.text_view_question_date_created);
        this.answersCountView = findView(R.id.text_view_question_answers_count);
        this.answerView = findView(R.id.text_view_answer_question);

        this.avatarOptions = ImageUtils.defaultAvatarOptions(itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.column_question_detail_question_account_avatar_size) / 2);

        contentWidth = itemView.getResources().getDisplayMetrics().widthPixels - itemView.getResources().getDimensionPixelOffset(R.dimen.column_answer_content_padding);
        contentView.setContentWidth(contentWidth);
        contentView.setIsForbidViewImage(true);

        maxHeight = itemView.getResources().getDimensionPixelSize(R.dimen.column_question_detail_answer_content_max_height_2);
    }

    public void bind(@NonNull final QuestionDetail question,
                     @NonNull final Course2 course,
                     String highlightAnswerId,
                     List<Post> answersOfQuestion,
                     @NonNull final ClassQuestionListModel classQuestionListModel,
                     ReferrerTracker referrerTracker) {

        // 如果回答人数大于0或者该问题有解答，设置背景色为浅灰色，反之去掉背景
        final int answersCount = getAnswersCount(question);
        // answersOfQuestion must be non-null, since its size is read unconditionally.
        if (answersCount > 0 || answersOfQuestion.size() > 0) {
            itemView.setBackgroundColor(itemView.getResources().getColor(R.color.color_f5f5f5));
        } else {
            itemView.setBackground(null);
        }

        titleView.setText(question.getTitle());
        final String avatarUrl = getAvatarUrl(question);
        // An empty or null avatar URL clears the image so a reused view does not keep another
        // author's avatar.
        if (!TextUtils.isEmpty(avatarUrl)) {
            ImageLoader.getInstance().displayImage(avatarUrl, avatarView, avatarOptions);
        } else {
            avatarView.setImageBitmap(null);
        }
        avatarView.setUserInfo(question.getAccount());
        nicknameView.setText(getNickname(question));
        // Reset to WRAP_CONTENT before measuring, undoing any folded height left by an earlier
        // bind.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        contentView.setLayoutParams(layoutParams);

        unfoldView.setVisibility(View.GONE);
        ExposureEvents.trackView(unfoldView, referrerTracker);
        unfoldView.setOnClickListener(null);
        contentView.setHtmlText(question.getContent());
        // Fold only while the model's collapsing flag is false; once the user expands, the flag
        // becomes true and later binds show the full text.
        if (!classQuestionListModel.getLastCollapsingStatus()) {
            // The large AT_MOST bound lets the view report its full height; e.g. 700 px of content
            // against a 400 px cap is clamped to 400 with the unfold button shown.
            contentView.measure(View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec((1 << 29) - 1, View.MeasureSpec.AT_MOST));
            int measuredHeight = contentView.getMeasuredHeight();
            if (measuredHeight > maxHeight) {
                layoutParams = contentView.getLayoutParams();
                layoutParams.height = maxHeight;
                contentView.setLayoutParams(layoutParams);
                unfoldView.setVisibility(View.VISIBLE);
                unfoldView.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int id, View v) {
                        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        contentView.setLayoutParams(layoutParams);
                        unfoldView.setVisibility(View.GONE);
                        unfoldView.setOnClickListener(null);
                        // Stores the expanded state on the model rather than in the holder, so
                        // binding again keeps the question unfolded.
                        classQuestionListModel.setLastCollapsingStatus(true);
                    }
                });
            }
        }
        // Shows the update date, while answers show their creation date.
        dateView.setText(question.getFormatDateUpdated());

        // The total line appears only when an answer is highlighted and the count is positive,
        // e.g. 5 gives 共5个回答; this pairs with AnswersCountViewHolder, which in the same
        // highlighted case drops its count for a fixed label.
        if (!TextUtils.isEmpty(highlightAnswerId) && answersCount > 0) {
            answersCountView.setVisibility(View.VISIBLE);
            answersCountView.setText(String.format(Locale.getDefault(), "共%d个回答", answersCount));
        } else {
            answersCountView.setVisibility(View.GONE);
            answersCountView.setText(null);
        }

        ExposureEvents.trackView(answerView, referrerTracker);
        // Answer-button cases: logged out, it is always shown and a click only prompts login;
        // logged in without a subscription (null counts as not subscribed), it is shown and a
        // click posts a PaymentToken for the course; logged in and subscribed, it is shown only
        // for an unanswered question whose review status is passed or auto_passed, and otherwise
        // hidden with its listener cleared.
        if (AccountManager.getInstance().isLoggedIn()) {
            if (course.getIsSubscribed() == null || !course.getIsSubscribed()) {
                answerView.setVisibility(View.VISIBLE);
                answerView.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int id, View v) {
                        RxBus.post(new PaymentToken(course.getId()));
                    }
                });
            } else {
                if (!isAnswered(question)
                        && ("passed".equals(question.getReviewStatus())
                            || "auto_passed".equals(question.getReviewStatus()))) {
                    answerView.setVisibility(View.VISIBLE);
                    answerView.setOnClickListener(new GKOnClickListener() {
                        @Override
                        protected void onClicked(int id, View v) {
                            // Re-checks login at click time before posting the question id with
                            // this row's position.
                            if (AccountManager.getInstance().checkLoggedIn()) {
                                RxBus.post(new PositionedText(position, question.getId()));
                            }
                        }
                    });
                } else {
                    answerView.setVisibility(View.GONE);
                    answerView.setOnClickListener(null);
                }
            }
        } else {
            answerView.setVisibility(View.VISIBLE);
            answerView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, View v) {
                    AccountManager.getInstance().checkLoggedInOrPrompt("column");
                }
            });
        }
    }

    private int getAnswersCount(@NonNull QuestionDetail questionDetail) {
        return IntUtils.valueOrZero(questionDetail.getAnswersCount());
    }

    /**
     * Any exception while reading the account, such as a missing account, gives null, which bind
     * treats as no avatar.
     */
    private String getAvatarUrl(@NonNull QuestionDetail questionDetail) {
        String avatarUrl = null;
        try {
            avatarUrl = questionDetail.getAccount().getAvatar();
        } catch (Exception e) {
            // ignore
        }
        return avatarUrl;
    }

    private String getNickname(@NonNull QuestionDetail questionDetail) {
        String nickname = null;
        try {
            nickname = questionDetail.getAccount().getNickname();
        } catch (Exception e) {
            // ignore
        }
        return nickname;
    }

    /**
     * Reads the answered flag through BooleanUtils.valueOrFalse; a false result keeps the answer
     * button eligible.
     */
    private boolean isAnswered(@NonNull QuestionDetail questionDetail) {
        return BooleanUtils.valueOrFalse(questionDetail.isAnswered());
    }

}
