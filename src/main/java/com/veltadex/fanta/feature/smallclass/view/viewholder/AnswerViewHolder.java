/*
 * Binds one answer row of a class question page: author avatar and nickname, an owner-only operate
 * menu, HTML content folded to a height cap until expanded, date, comment count and a support
 * button. bind fills every view and resets anything an earlier bind changed, then hands the
 * support area to bindSupport, which can also be called on its own. Clicks change no data here;
 * they post events on RxBus (share, support, payment), open a popup or open the comment list,
 * using the position given at construction. A caller-owned SparseBooleanArray remembers which
 * posts were expanded across binds.
 */
package com.veltadex.fanta.feature.smallclass.view.viewholder;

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
import com.veltadex.fanta.feature.smallclass.model2.ItemPosition;
import com.veltadex.fanta.feature.smallclass.model.event.SupportEvent;
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassCommentListOfAnswerFragment;
import com.veltadex.fanta.feature.smallclass.view.popwindow.ClassPopupWindowUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

public final class AnswerViewHolder extends BaseRecyclerHolder {

    /**
     * Row position fixed at construction; it is carried in the share and support events so
     * subscribers can locate the row.
     */
    private final int position;

    @NonNull
    private final ReferrerTracker referrerTracker;

    private final AvatarView avatarView;

    private final TextView nicknameView;

    private final ImageView operateView;

    private final HtmlTextView contentView;

    private final TextView unfoldView;

    private final TextView likingView;

    private final TextView dateView;

    private final ImageView shareView;

    private final RelativeLayout commentLayout;

    private final TextView commentCountView;

    private final RelativeLayout supportLayout;

    private final TextView supportCountView;

    private final TextView supportView;

    private final Space lastItemSpace;

    private final DisplayImageOptions avatarOptions;

    /**
     * Screen width minus the content padding dimension, e.g. 1080 - 96 = 984 px; used both as the
     * HTML view's content width and as the exact width when measuring, so the measured height
     * matches the laid-out text.
     */
    private final int contentWidth;

    /**
     * Height caps for folded content: maxHeight1 applies to the first answer (answersIndex 0),
     * maxHeight2 to every later one.
     */
    private final int maxHeight1;

    private final int maxHeight2;

    public AnswerViewHolder(View itemView, int position, @NonNull ReferrerTracker referrerTracker) {
        super(itemView);

        this.position = position;
        this.referrerTracker = referrerTracker;

        this.avatarView = findView(R.id.avatar_view_answer_account_avatar);
        this.nicknameView = findView(R.id.text_view_answer_account_nickname);
        this.operateView = findView(R.id.image_view_operate_column_answer);
        this.contentView = findView(R.id.text_view_answer_content);
        this.unfoldView = findView(R.id.text_view_unfold_answer_content);
        this.likingView = findView(R.id.text_view_presenter_liking);
        this.dateView = findView(R.id.text_view_answer_date_created);
        this.shareView = findView(R.id.image_view_share_answer);
        this.commentLayout = findView(R.id.relative_layout_comment_answer);
        this.commentCountView = findView(R.id.text_view_answer_comments_count);
        this.supportLayout = findView(R.id.relative_layout_support_answer);
        this.supportCountView = findView(R.id.text_view_answer_supports_count);
        this.supportView = findView(R.id.text_view_support_answer);
        this.lastItemSpace = findView(R.id.space_for_last_item);

        // Passes half of the avatar size dimension to the avatar options, e.g. a 96 px avatar
        // gives 48.
        this.avatarOptions = ImageUtils.defaultAvatarOptions(itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.column_question_detail_answer_account_avatar_size) / 2);

        contentWidth = itemView.getResources().getDisplayMetrics().widthPixels - itemView.getResources().getDimensionPixelOffset(R.dimen.column_answer_content_padding);
        contentView.setContentWidth(contentWidth);
        contentView.setIsForbidViewImage(true);

        this.maxHeight1 = itemView.getResources().getDimensionPixelSize(R.dimen.column_question_detail_answer_content_max_height_1);
        this.maxHeight2 = itemView.getResources().getDimensionPixelSize(R.dimen.column_question_detail_answer_content_max_height_2);
    }

    /**
     * Every view is set on each call, including resets such as hiding the unfold button, because
     * the holder may be reused for another post. The status map is keyed by the hash of the post
     * id; a true entry means the user already expanded that post, and a null map turns folding
     * off.
     */
    public void bind(@NonNull final Course2 course,
                     @NonNull final QuestionDetail question,
                     final Post post,
                     final int answersIndex,
                     final boolean isLastItem,
                     final SparseBooleanArray lastUnfoldingStatusesForEachPost) {

        final String avatarUrl = getAvatarUrl(post);
        // An empty or null URL clears the image instead of leaving the previous post's avatar in a
        // reused view.
        if (!TextUtils.isEmpty(avatarUrl)) {
            ImageLoader.getInstance().displayImage(avatarUrl, avatarView, avatarOptions);
        } else {
            avatarView.setImageBitmap(null);
        }
        avatarView.setUserInfo(post.getAccount());
        nicknameView.setText(getNickname(post));
        // The operate menu appears only when the logged-in account id equals the post's account
        // id; otherwise the button is hidden and its listener dropped.
        if (isCurrentUser(post)) {
            operateView.setVisibility(View.VISIBLE);
            ExposureEvents.trackView(operateView, referrerTracker);
            operateView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, View v) {
                    ClassPopupWindowUtil.showOperateColumnAnswerPopup(operateView, question, course, post);
                }
            });
        } else {
            operateView.setVisibility(View.GONE);
            operateView.setOnClickListener(null);
        }
        // Restore WRAP_CONTENT before measuring, since an earlier bind may have left the fixed
        // folded height on this view.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        contentView.setLayoutParams(layoutParams);

        unfoldView.setVisibility(View.GONE);
        unfoldView.setOnClickListener(null);
        contentView.setHtmlText(post.getContent());
        // SparseBooleanArray.get returns false for an absent key, so a post not yet expanded is
        // treated as folded.
        if (lastUnfoldingStatusesForEachPost != null && !lastUnfoldingStatusesForEachPost.get(post.getId().hashCode())) {
            int maxContentHeight;
            if (answersIndex == 0) {
                maxContentHeight = maxHeight1;
            } else {
                maxContentHeight = maxHeight2;
            }
            // The AT_MOST bound (1 << 29) - 1 = 536,870,911 px is far above any real text height,
            // so the view reports its full unfolded height.
            contentView.measure(View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec((1 << 29) - 1, View.MeasureSpec.AT_MOST));
            int measuredHeight = contentView.getMeasuredHeight();
            // Example: content measuring 900 px against a 600 px cap is clamped to 600 and the
            // unfold button appears; content of 500 px keeps its full height and no button.
            if (measuredHeight > maxContentHeight) {
                layoutParams = contentView.getLayoutParams();
                layoutParams.height = maxContentHeight;
                contentView.setLayoutParams(layoutParams);
                unfoldView.setVisibility(View.VISIBLE);
                ExposureEvents.trackView(unfoldView, referrerTracker);
                unfoldView.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int id, View v) {
                        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        contentView.setLayoutParams(layoutParams);
                        unfoldView.setVisibility(View.GONE);
                        unfoldView.setOnClickListener(null);
                        // Recording true makes later binds of this post skip the fold, so the
                        // expanded state survives scrolling.
                        lastUnfoldingStatusesForEachPost.put(post.getId().hashCode(), true);
                    }
                });
            }
        }
        dateView.setText(post.getFormatDateCreated());
        int commentsCount = getCommentsCount(post);
        // Zero comments hides the count instead of showing 0; a positive count is formatted with
        // the default locale.
        if (commentsCount > 0) {
            commentCountView.setVisibility(View.VISIBLE);
            commentCountView.setText(String.format(Locale.getDefault(), "%d", commentsCount));
        } else {
            commentCountView.setVisibility(View.GONE);
            commentCountView.setText(null);
        }

        bindSupport(course, post);

        // The trailing space is shown only under the last answer.
        lastItemSpace.setVisibility(isLastItem ? View.VISIBLE : View.GONE);

        ExposureEvents.trackView(shareView, referrerTracker);
        shareView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                // Share is handled by the subscriber, which receives the row position and the
                // post.
                RxBus.post(new ItemPosition(position, post));
            }
        });

        ExposureEvents.trackView(commentLayout, referrerTracker);
        commentLayout.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                // Opens the comment list for this answer, passing the post, question and column
                // ids.
                ClassCommentListOfAnswerFragment.newInstance(post.getId(), post.getQuestionId(), post.getColumnId(), false).postEventWithoutContext();
            }
        });
    }

    /**
     * Refreshes only the support area and its click handler from the post's liking count and liked
     * flag; since it touches no other view, it can be called alone after a like changes.
     */
    public void bindSupport(@NonNull final Course2 course,
                            @NonNull final Post post) {

        // The liking text view is always hidden and cleared here.
        likingView.setVisibility(View.GONE);
        likingView.setText(null);

        int likingsCount = getLikingsCount(post);
        // Three states: a positive count with liked set uses the f85f48 color and the 已赞同 label; a
        // positive count without it uses grey and 赞同; a zero count hides the number and uses grey
        // and 赞同 whatever the liked flag.
        if (likingsCount > 0) {
            supportCountView.setVisibility(View.VISIBLE);
            supportCountView.setText(String.format(Locale.getDefault(), "%d", likingsCount));
            if (BooleanUtils.valueOrFalse(post.getLiked())) {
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
            supportCountView.setVisibility(View.GONE);
            supportCountView.setText(null);
            supportLayout.setBackgroundResource(R.drawable.rectangle_ffffff_48dp_stroke_7f7f7f_2px);
            supportView.setTextColor(itemView.getResources().getColor(R.color.color_7f7f7f));
            supportView.setText("赞同");
        }

        ExposureEvents.trackView(supportView, referrerTracker);
        supportView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                // Nothing is posted unless the login check passes; a subscribed course posts a
                // SupportEvent with the answer id and its current liked state, and any other
                // course posts a PaymentToken for the course instead.
                if (AccountManager.getInstance().checkLoggedInOrPrompt("column")) {
                    if (BooleanUtils.valueOrFalse(course.getIsSubscribed())) {
                        RxBus.post(new SupportEvent(position, "answer", post.getId(), BooleanUtils.valueOrFalse(post.getLiked())));
                    } else {
                        RxBus.post(new PaymentToken(course.getId()));
                    }
                }
            }
        });
    }

    /**
     * Any exception while reading the account, such as a missing account, yields null, which bind
     * treats as no avatar.
     */
    private String getAvatarUrl(@NonNull Post post) {
        String avatarUrl = null;
        try {
            avatarUrl = post.getAccount().getAvatar();
        } catch (Exception e) {
            // ignore
        }
        return avatarUrl;
    }

    /**
     * Same fallback as getAvatarUrl: a failure gives a null nickname.
     */
    private String getNickname(@NonNull Post post) {
        String nickname = null;
        try {
            nickname = post.getAccount().getNickname();
        } catch (Exception e) {
            // ignore
        }
        return nickname;
    }

    private int getCommentsCount(@NonNull Post post) {
        return IntUtils.valueOrZero(post.getCommentsCount());
    }

    private int getLikingsCount(@NonNull Post post) {
        return IntUtils.valueOrZero(post.getLikingsCount());
    }

    /**
     * False when nobody is logged in or the account has no id; otherwise Integer equality with the
     * post's account id, so a null post account id also gives false.
     */
    private boolean isCurrentUser(@NonNull Post post) {
        boolean isCurrentUser = false;
        Expert account = AccountManager.getInstance().getAccount();
        if (account != null && account.getId() != null) {
            Integer accountId = post.getAccountId();
            isCurrentUser = account.getId().equals(accountId);
        }
        return isCurrentUser;
    }

}
