/*
 * Binds the question header of a question-detail list: title, author, foldable HTML content, date,
 * an optional answer total, and an answer button whose behavior depends on login, subscription and
 * review state. bindQuestion resets the content height and unfold control on each call, then clips
 * the text unless the shared AnswerListState says it was already unfolded; unfolding writes back
 * to that state. The answer button runs a login check, posts a Reference or posts a
 * PublishAnswerEvent. Private helpers turn any failed read into null, zero or false.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltadex.a.o.model.AnswerFull;
import com.veltadex.a.o.model.QuestionDetail;
import com.veltadex.api.network.model.Course;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.column.model.event.PublishAnswerEvent;
import com.veltadex.fanta.feature.column.model.state.AnswerListState;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.pay.model.event.Reference;
import com.veltadex.fanta.feature.richeditor.view.customview.HtmlTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Locale;

public final class QuestionViewHolder extends BaseRecyclerHolder {

    private final TextView titleView;

    private final AvatarView avatarView;
    private final TextView nicknameView;

    private final HtmlTextView contentView;
    private final TextView unfoldView;

    private final TextView dateView;

    private final TextView answersCountView;
    private final TextView answerButton;

    /**
     * Column of the hosting list, sent in PublishAnswerEvent alongside the question's own column
     * id.
     */
    private final int columnId;
    private final DisplayImageOptions avatarOptions;
    private final int contentWidth;
    /**
     * Single fold cap for the question body, taken from the same _2 dimension that caps answers
     * after the first.
     */
    private final int collapsedHeight;

    /**
     * Looks up views and precomputes avatar options (half the avatar dimension) and the content
     * width (screen width minus padding, e.g. 1080 - 96 = 984 px).
     */
    public QuestionViewHolder(View itemView, int columnId) {
        super(itemView);

        this.columnId = columnId;

        titleView = (TextView) findView(R.id.text_view_question_title);
        avatarView = (AvatarView) findView(R.id.avatar_view_question_account_avatar);
        nicknameView = (TextView) findView(R.id.text_view_question_account_nickname);
        contentView = (HtmlTextView) findView(R.id.text_view_question_content);
        unfoldView = (TextView) findView(R.id.text_view_unfold_question_content);

        dateView = (TextView) findView(R.id.text_view_question_date_created);
        answersCountView = (TextView) findView(R.id.text_view_question_answers_count);
        answerButton = (TextView) findView(R.id.text_view_answer_question);

        Context context = itemView.getContext();
        int size = context.getResources().getDimensionPixelOffset(R.dimen.column_question_detail_question_account_avatar_size);
        avatarOptions = ImageUtils.defaultAvatarOptions(size / 2);

        contentWidth = itemView.getResources().getDisplayMetrics().widthPixels - itemView.getResources().getDimensionPixelOffset(R.dimen.column_answer_content_padding);
        contentView.setContentWidth(contentWidth);
        contentView.setIsForbidViewImage(true);
        collapsedHeight = itemView.getResources().getDimensionPixelSize(R.dimen.column_question_detail_answer_content_max_height_2);
    }

    /**
     * adoptedAnswers must be non-null because its size is read; userCurrentAnswerId only controls
     * whether the answer total is shown. Visibilities and listeners are reset on each call so a
     * recycled row starts clean.
     */
    public void bindQuestion(@NonNull final QuestionDetail question,
                             @NonNull final Course course,
                             String userCurrentAnswerId,
                             List<AnswerFull> adoptedAnswers,
                             final AnswerListState answerListState,
                             ReferrerTracker trackingContext) {
        int answerCount = getAnswerCount(question);
        // The grey background appears when the question has any answers or adopted answers, e.g. a
        // count of 0 with one adopted answer is still grey; otherwise the background is removed.
        if (answerCount > 0 || adoptedAnswers.size() > 0) {
            itemView.setBackgroundColor(itemView.getResources().getColor(R.color.color_f5f5f5));
        } else {
            itemView.setBackground(null);
        }

        /** 标题 */
        titleView.setText(question.getTitle());

        /** 头像 */
        String avatarUrl = getAvatarUrl(question);
        // A missing avatar URL clears the image so a recycled row does not keep a stale one.
        if (!TextUtils.isEmpty(avatarUrl)) {
            ImageLoader.getInstance().displayImage(avatarUrl, avatarView, avatarOptions);
        } else {
            avatarView.setImageBitmap(null);
        }
        avatarView.setUserInfo(question.getAccount());

        /** 昵称 */
        nicknameView.setText(getNickname(question));

        /** 问题（文字）*/
        ViewGroup.LayoutParams contentLayoutParams = contentView.getLayoutParams();
        // Restore natural height before loading new HTML, since the previous bind may have fixed
        // it at the cap.
        contentLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        contentView.setLayoutParams(contentLayoutParams);
        unfoldView.setVisibility(View.GONE);
        ExposureEvents.trackView(unfoldView, trackingContext);
        unfoldView.setOnClickListener(null);
        contentView.setHtmlText(question.getContent());
        // The shared state's flag means expanded here: true skips measuring and clipping entirely.
        boolean isExpanded = answerListState.getLastCollapsingStatus();
        if (!isExpanded) {
            // Measure at the real content width with an effectively unbounded AT_MOST height to
            // get the text's full natural height.
            contentView.measure(
                    View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec((1 << 29) - 1, View.MeasureSpec.AT_MOST));
            // Only text taller than collapsedHeight is clipped and given an unfold control.
            if (contentView.getMeasuredHeight() > collapsedHeight) {
                contentLayoutParams = contentView.getLayoutParams();
                contentLayoutParams.height = collapsedHeight;
                contentView.setLayoutParams(contentLayoutParams);
                unfoldView.setVisibility(View.VISIBLE);
                // Unfolding restores natural height and sets the shared flag, so the next bind
                // starts expanded.
                unfoldView.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int id, View view) {
                        ViewGroup.LayoutParams contentLayoutParams = contentView.getLayoutParams();
                        contentLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        contentView.setLayoutParams(contentLayoutParams);
                        unfoldView.setVisibility(View.GONE);
                        unfoldView.setOnClickListener(null);
                        answerListState.setLastCollapsingStatus(true);
                    }
                });
            }
        }

        /** 问题（日期、回答数） */
        dateView.setText(question.getFormatDateUpdated());
        // The total shows only when the user has a current answer and the count is positive: id
        // "a1" with 3 answers shows "共3个回答"; an empty id or a count of 0 hides it.
        if (TextUtils.isEmpty(userCurrentAnswerId) || answerCount <= 0) {
            answersCountView.setVisibility(View.GONE);
            answersCountView.setText(null);
        } else {
            answersCountView.setVisibility(View.VISIBLE);
            answersCountView.setText(String.format(Locale.getDefault(), "共%d个回答", answerCount));
        }

        /** 问题（回答按钮） */
        ExposureEvents.trackView(answerButton, trackingContext);
        // Logged-out users see the button, and its click only runs checkLoggedInOrPrompt.
        if (AccountManager.getInstance().isLoggedIn()) {
            // Logged in and subscribed: the button shows only for a question not yet answered
            // whose review status is passed or auto_passed.
            if (course.getIsSubscribed() != null && course.getIsSubscribed()) {
                boolean isAnswered = isAnswered(question);
                boolean isPass = "passed".equals(question.getReviewStatus()) || "auto_passed".equals(question.getReviewStatus());
                if (!isAnswered && isPass) {
                    answerButton.setVisibility(View.VISIBLE);
                    answerButton.setOnClickListener(new GKOnClickListener() {
                        @Override
                        protected void onClicked(int id, View view) {
                            if (AccountManager.getInstance().checkLoggedIn()) {
                                // Login is checked again at click time; the event carries whether
                                // the user is a guest or the presenter of the course.
                                RxBus.post(new PublishAnswerEvent(columnId, question.getId(), question.getColumnId(), isGuest(course) || isPresenter(course)));
                            }
                        }
                    });
                } else {
                    answerButton.setVisibility(View.GONE);
                    answerButton.setOnClickListener(null);
                }
            } else {
                // Logged in but not subscribed, including a null flag: the button shows and posts
                // a Reference for the course.
                answerButton.setVisibility(View.VISIBLE);
                answerButton.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int id, View view) {
                        RxBus.post(new Reference(course.getId()));
                    }
                });
            }
        } else {
            answerButton.setVisibility(View.VISIBLE);
            answerButton.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, View view) {
                    AccountManager.getInstance().checkLoggedInOrPrompt("column");
                }
            });
        }
    }

    /**
     * A null or unreadable flag gives false; the exception from unboxing a null is caught.
     */
    private boolean isPresenter(@NonNull Course course) {
        try {
            return course.getIsPresenter();
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Same as isPresenter for the guest flag: null or a failed read gives false.
     */
    private boolean isGuest(@NonNull Course course) {
        try {
            return course.getIsGuest();
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * A failed read counts as zero answers, which hides the total and, with no adopted answers,
     * the grey background.
     */
    private int getAnswerCount(QuestionDetail question) {
        int count = 0;
        try {
            count = question.getAnswersCount();
        } catch (Exception e) {
        }
        return count;
    }

    /**
     * Null on any failure, such as a missing account, which clears the avatar image.
     */
    private String getAvatarUrl(QuestionDetail question) {
        String avatarUrl = null;
        try {
            avatarUrl = question.getAccount().getAvatar();
        } catch (Exception e) {
        }
        return avatarUrl;
    }

    private String getNickname(QuestionDetail question) {
        String nickname = null;
        try {
            nickname = question.getAccount().getNickname();
        } catch (Exception e) {
        }
        return nickname;
    }

    /**
     * Any exception while reading the flag gives false, so the answer button can still show when
     * the review passed.
     */
    private boolean isAnswered(QuestionDetail question) {
        try {
            return question.getAnswered();
        } catch (Exception e) {
        }
        return false;
    }

}
