/*
 * Binds one answer of a column question to a recycled list row: author avatar and nickname, a menu
 * for owners, presenters and guests, HTML content that can be clipped behind an unfold control,
 * date, comment count and the support controls. bindAnswer resets and refills every view on each
 * call, then hands the support area to bindSupport, which is public and needs only the course and
 * answer. Unfolded answers are remembered in a caller-owned SparseBooleanArray keyed by the answer
 * id's hash code, so a rebound row keeps its state. Clicks post bus or fragment events, and each
 * clickable view is registered with the shared exposure tracker.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.widget.Space;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltadex.api.model6.Expert;
import com.veltadex.a.o.model.AnswerFull;
import com.veltadex.a.o.model.QuestionDetail;
import com.veltadex.api.network.model.Course;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.column.model.event.AssistantPermissionEvent;
import com.veltadex.fanta.feature.column.model.event.PostPositionEvent;
import com.veltadex.fanta.feature.column.view.fragment.ColumnAnswerReplyListFragment;
import com.veltadex.fanta.feature.column.view.popwindow.ColumnPopupWindowUtil;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.pay.model.event.Reference;
import com.veltadex.fanta.feature.richeditor.view.customview.HtmlTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

public final class AnswerViewHolder extends BaseRecyclerHolder {

    private final AvatarView avatarView;
    private final TextView nicknameView;
    private final ImageView moreView;

    private final HtmlTextView contentView;
    private final TextView unfoldView;

    private final TextView likeView;
    private final TextView dateView;

    private final ImageView shareView;
    private final RelativeLayout commentLayout;
    private final TextView commentCountView;
    private final RelativeLayout supportLayout;
    private final TextView supportCountView;
    private final TextView supportView;

    /**
     * Column of the hosting list; sent in the menu, share and support events, while the reply-list
     * click uses the answer's own column id instead.
     */
    private final int columnId;
    /**
     * Built once per holder from half the avatar dimension, e.g. an 80 px avatar gives 40; integer
     * division drops an odd pixel.
     */
    private final DisplayImageOptions avatarOptions;
    private final Space lastItemSpace;
    /**
     * Screen width minus the content padding, e.g. 1080 - 96 = 984 px; used both as the HTML
     * view's content width and as the exact width when measuring, so the measured height matches
     * the laid-out text.
     */
    private final int contentWidth;
    /**
     * Height cap for the answer at position 0 while it is folded.
     */
    private final int collapsedHeight;
    /**
     * Height cap for every folded answer after the first; unfolded rows use WRAP_CONTENT instead.
     */
    private final int expandedHeight;

    /**
     * Referrer context passed to every ExposureEvents.trackView call in this holder.
     */
    @NonNull
    private final ReferrerTracker trackingContext;

    /**
     * Looks up all child views once and precomputes the sizes that bindAnswer reuses on every
     * bind; the column id and tracker stay fixed for the holder's lifetime.
     */
    public AnswerViewHolder(View itemView, int columnId, @NonNull ReferrerTracker trackingContext) {
        super(itemView);
        this.columnId = columnId;
        this.trackingContext = trackingContext;

        avatarView = (AvatarView) findView(R.id.avatar_view_answer_account_avatar);
        nicknameView = (TextView) findView(R.id.text_view_answer_account_nickname);
        moreView = (ImageView) findView(R.id.image_view_operate_column_answer);

        contentView = (HtmlTextView) findView(R.id.text_view_answer_content);
        unfoldView = (TextView) findView(R.id.text_view_unfold_answer_content);

        likeView = (TextView) findView(R.id.text_view_presenter_liking);
        dateView = (TextView) findView(R.id.text_view_answer_date_created);

        shareView = (ImageView) findView(R.id.image_view_share_answer);

        commentLayout = (RelativeLayout) findView(R.id.relative_layout_comment_answer);
        commentCountView = (TextView) findView(R.id.text_view_answer_comments_count);
        supportLayout = (RelativeLayout) findView(R.id.relative_layout_support_answer);
        supportCountView = (TextView) findView(R.id.text_view_answer_supports_count);
        supportView = (TextView) findView(R.id.text_view_support_answer);

        lastItemSpace = (Space) findView(R.id.space_for_last_item);

        Context context = itemView.getContext();
        int avatarSize = context.getResources().getDimensionPixelOffset(R.dimen.column_question_detail_answer_account_avatar_size);
        avatarOptions = ImageUtils.defaultAvatarOptions(avatarSize / 2);

        contentWidth = itemView.getResources().getDisplayMetrics().widthPixels - itemView.getResources().getDimensionPixelOffset(R.dimen.column_answer_content_padding);
        contentView.setContentWidth(contentWidth);
        contentView.setIsForbidViewImage(true);
        collapsedHeight = itemView.getResources().getDimensionPixelSize(R.dimen.column_question_detail_answer_content_max_height_1);
        expandedHeight = itemView.getResources().getDimensionPixelSize(R.dimen.column_question_detail_answer_content_max_height_2);
    }

    /**
     * Sets each view's visibility, text and listener on every branch, so nothing carries over from
     * the answer this recycled row showed before. A null expandedStatuses shows the content
     * unclipped and never offers unfolding; position only selects which height cap applies.
     */
    public void bindAnswer(@NonNull final Course course,
                           @NonNull final QuestionDetail question,
                           final AnswerFull answer,
                           final int position,
                           boolean appendLastSpace,
                           final SparseBooleanArray expandedStatuses) {
        /** 头像 */
        String avatarUrl = getAvatarUrl(answer);
        // An empty or missing URL clears the image, so a recycled row never keeps the previous
        // author's avatar.
        if (!TextUtils.isEmpty(avatarUrl)) {
            ImageLoader.getInstance().displayImage(avatarUrl, avatarView, avatarOptions);
        } else {
            avatarView.setImageBitmap(null);
        }
        avatarView.setUserInfo(answer.getAccount());

        /** 昵称 */
        nicknameView.setText(getNickname(answer));

        /** 更多 */
        boolean isOwnAnswer = isOwnAnswer(answer);
        // Both course flags may be null; null counts as false.
        boolean isPresenterOrGuest =
                (course.getIsPresenter() != null && course.getIsPresenter()) ||
                        (course.getIsGuest() != null && course.getIsGuest());
        // The menu is offered to the course presenter or a guest, or to the answer's author;
        // otherwise the icon is hidden and its old listener dropped.
        if (isPresenterOrGuest || isOwnAnswer) {
            moreView.setVisibility(View.VISIBLE);
            ExposureEvents.trackView(moreView, trackingContext);
            moreView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, View view) {
                    ColumnPopupWindowUtil.showAnswerMenu(moreView, course, question, answer, columnId);
                }
            });
        } else {
            moreView.setVisibility(View.GONE);
            moreView.setOnClickListener(null);
        }

        /** 回答（文字）*/
        ViewGroup.LayoutParams contentLayoutParams = contentView.getLayoutParams();
        // Restore natural height and hide the unfold control before loading new HTML, since a
        // recycled row may still carry the fixed height of a folded answer.
        contentLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        contentView.setLayoutParams(contentLayoutParams);
        unfoldView.setVisibility(View.GONE);
        unfoldView.setOnClickListener(null);
        contentView.setHtmlText(answer.getContent());
        // With no status array the answer counts as expanded; otherwise an answer not yet recorded
        // reads false and starts folded.
        boolean isExpanded = expandedStatuses == null || expandedStatuses.get(answer.getId().hashCode());
        if (!isExpanded) {
            int maxHeight;
            // Example: a folded answer at position 0 is capped by the _1 dimension; at position 3
            // it is capped by the _2 dimension.
            if (position == 0) {
                maxHeight = collapsedHeight;
            } else {
                maxHeight = expandedHeight;
            }
            // Measure at the real content width with an effectively unbounded AT_MOST height to
            // get the full natural height of the HTML text before deciding whether to clip.
            contentView.measure(
                    View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec((1 << 29) - 1, View.MeasureSpec.AT_MOST));
            // Only content taller than the cap is clipped; shorter content stays WRAP_CONTENT with
            // no unfold control.
            if (contentView.getMeasuredHeight() > maxHeight) {
                contentLayoutParams = contentView.getLayoutParams();
                contentLayoutParams.height = maxHeight;
                contentView.setLayoutParams(contentLayoutParams);
                unfoldView.setVisibility(View.VISIBLE);
                ExposureEvents.trackView(unfoldView, trackingContext);
                // Unfolding restores natural height in place and records the answer as expanded,
                // so later rebinds skip clipping; this listener is only installed when
                // expandedStatuses is non-null.
                unfoldView.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int id, View view) {
                        ViewGroup.LayoutParams contentLayoutParams = contentView.getLayoutParams();
                        contentLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        contentView.setLayoutParams(contentLayoutParams);
                        unfoldView.setVisibility(View.GONE);
                        unfoldView.setOnClickListener(null);
                        expandedStatuses.put(answer.getId().hashCode(), true);
                    }
                });
            }
        }

        /** 回答（发布日期、评论数、点赞数）*/
        dateView.setText(answer.getFormatDateCreated());
        // Zero, or a count that could not be read, hides the counter and clears its text.
        int commentsCount = getCommentCount(answer);
        if (commentsCount > 0) {
            commentCountView.setVisibility(View.VISIBLE);
            commentCountView.setText(String.format(Locale.getDefault(), "%d", commentsCount));
        } else {
            commentCountView.setVisibility(View.GONE);
            commentCountView.setText(null);
        }
        // The presenter-liked label and support visuals are bound by bindSupport from the course
        // and answer alone.
        bindSupport(course, answer);

        /** 在列表底部添加空白的尺寸 */
        lastItemSpace.setVisibility(appendLastSpace ? View.VISIBLE : View.GONE);

        /** 回答（分享一堆） */
        ExposureEvents.trackView(shareView, trackingContext);
        // Sharing posts a PostPositionEvent with this holder's column id and the full answer for a
        // bus subscriber to handle.
        shareView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                RxBus.post(new PostPositionEvent(columnId, answer));
            }
        });
        ExposureEvents.trackView(commentLayout, trackingContext);
        // Opens the reply list for this answer using the ids the answer carries; the two trailing
        // arguments are left null.
        commentLayout.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                ColumnAnswerReplyListFragment.newInstance(answer.getId(), answer.getColumnId(), answer.getQuestionId(), null, null).postEventWithoutContext();
            }
        });
    }

    /**
     * Binds the presenter-liked label, support count, support button style and its click action.
     * The highlighted color and border appear only when the count is positive and the answer is
     * marked supported; every other case, including a supported answer with a count of zero, uses
     * the grey style.
     */
    public void bindSupport(@NonNull final Course course, final AnswerFull answer) {
        /** 回答（主讲人点赞） */
        if (answer.getPresenterLiking() != null && answer.getPresenterLiking()) {
            likeView.setVisibility(View.VISIBLE);
            // Fills the string resource's placeholder with the course presenter's nickname from
            // getPresenterNickname.
            likeView.setText(String.format(ResourceUtils.getString(R.string.column_answer_presenter_supported), getPresenterNickname(course)));
        } else {
            likeView.setVisibility(View.GONE);
            likeView.setText(null);
        }

        /** 回答（点赞数） */
        int supportsCount = getSupportCount(answer);
        if (supportsCount > 0) {
            supportCountView.setVisibility(View.VISIBLE);
            supportCountView.setText(String.format(Locale.getDefault(), "%d", supportsCount));
            // A null isSupported counts as not supported.
            if (answer.isSupported() != null && answer.isSupported()) {
                supportCountView.setTextColor(itemView.getResources().getColor(R.color.color_f85f48));
                supportLayout.setBackgroundResource(R.drawable.rectangle_ffffff_48dp_stroke_f85f48_2px);
                supportView.setTextColor(itemView.getResources().getColor(R.color.color_f85f48));
                supportView.setText("已赞同");
            } else {
                supportCountView.setTextColor(itemView.getResources().getColor(R.color.color_7f7f7f));
                supportLayout.setBackgroundResource(R.drawable.rectangle_ffffff_48dp_stroke_7f7f7f_2px);
                supportView.setTextColor(itemView.getResources().getColor(R.color.color_7f7f7f));
                supportView.setText("赞同");
            }
        } else {
            // Zero or unreadable count: the counter is hidden and the grey style is applied
            // whatever isSupported says; the hidden counter's color is left as an earlier bind set
            // it.
            supportCountView.setVisibility(View.GONE);
            supportCountView.setText(null);
            supportLayout.setBackgroundResource(R.drawable.rectangle_ffffff_48dp_stroke_7f7f7f_2px);
            supportView.setTextColor(itemView.getResources().getColor(R.color.color_7f7f7f));
            supportView.setText("赞同");
        }
        ExposureEvents.trackView(supportView, trackingContext);
        supportView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                // Nothing is posted unless checkLoggedInOrPrompt returns true.
                if (AccountManager.getInstance().checkLoggedInOrPrompt("column")) {
                    // Subscribers post an AssistantPermissionEvent with the answer id and its
                    // current supported flag (null read as false); anyone else posts a Reference
                    // for the course id instead.
                    if (BooleanUtils.valueOrFalse(course.getIsSubscribed())) {
                        RxBus.post(new AssistantPermissionEvent(columnId, answer.getId(), answer.isSupported() != null && answer.isSupported()));
                    } else {
                        RxBus.post(new Reference(course.getId()));
                    }
                }
            }
        });
    }

    /**
     * Any exception while reading, such as a null account, yields null, which bindAnswer treats as
     * no avatar.
     */
    private String getAvatarUrl(AnswerFull answer) {
        String avatarUrl = null;
        try {
            avatarUrl = answer.getAccount().getAvatar();
        } catch (Exception e) {
        }
        return avatarUrl;
    }

    /**
     * A failed read leaves the nickname null, and setText(null) shows an empty field.
     */
    private String getNickname(AnswerFull answer) {
        String nickname = null;
        try {
            nickname = answer.getAccount().getNickname();
        } catch (Exception e) {
        }
        return nickname;
    }

    /**
     * A failed read counts as zero comments, which hides the counter.
     */
    private int getCommentCount(AnswerFull answer) {
        int count = 0;
        try {
            count = answer.getCommentsCount();
        } catch (Exception e) {
        }
        return count;
    }

    /**
     * A failed read counts as zero supports, which selects the hidden-counter grey state.
     */
    private int getSupportCount(AnswerFull answer) {
        int count = 0;
        try {
            count = answer.getSupportsCount();
        } catch (Exception e) {
        }
        return count;
    }

    /**
     * True only when a current account with a non-null id exists and equals the answer's account
     * id; a logged-out user or a null answer gives false.
     */
    private boolean isOwnAnswer(AnswerFull answer) {
        Expert account = AccountManager.getInstance().getAccount();
        return account != null && account.getId() != null && answer != null && account.getId().equals((answer.getAccountId()));
    }

    /**
     * Presenter nickname from the course account; any failure while reading returns null.
     */
    private String getPresenterNickname(Course course) {
        String presenterNickname = null;
        try {
            presenterNickname = course.getAccount().getNickname();
        } catch (Exception e) {
        }
        return presenterNickname;
    }

}
