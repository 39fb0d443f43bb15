/*
 * Binds a forwarded-question row piece by piece: avatar, nickname, question title, content, date,
 * an expandable recommendation text and a tappable link to the question. Each text binder skips
 * null or empty input, so calling reset before the binds keeps a recycled row from showing earlier
 * text. The expanded state of the recommendation lives in a SparseBooleanArray that the caller
 * owns and passes in.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltadex.a.o.model.Account;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.util.ExpandTextHelper;
import com.veltadex.fanta.common.util.ScreenUtils;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.customview.ExpandTextView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.column.view.fragment.ColumnQuestionDetailFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

class ColumnForwardViewHolder extends BaseRecyclerHolder {

    private final AvatarView avatar;
    private final TextView nickname;
    private final TextView content;

    private final TextView questionTitle;
    private final ExpandTextView forwardRecommendation;
    private final LinearLayout targetLayout;
    private final View divider;
    private final TextView publishDate;

    private final DisplayImageOptions avatarOptions;

    /**
     * This second view is handed to ExpandTextHelper together with the recommendation text.
     */
    private final TextView fullCommentText;

    /**
     * The tracker is kept from construction, because bindTargetLink registers exposure each time
     * it runs.
     */
    private final ReferrerTracker actionHandler;


    ColumnForwardViewHolder(final View itemView,
                            ReferrerTracker actionHandler) {
        super(itemView);

        this.actionHandler = actionHandler;

        avatar = (AvatarView) findView(R.id.avatar);
        nickname = (TextView) findView(R.id.nickname);
        content = (TextView) findView(R.id.content);

        questionTitle = (TextView) findView(R.id.question_title);
        forwardRecommendation = (ExpandTextView) findView(R.id.forward_recommendation);
        targetLayout = (LinearLayout) findView(R.id.target_layout);
        divider = findView(R.id.divider);
        publishDate = (TextView) findView(R.id.publish_date);

        fullCommentText = (TextView) findView(R.id.text_view_view_full_comment_content);

        avatarOptions = ImageUtils.defaultAvatarOptions(ScreenUtils.dpToPx(27F) / 2);
    }

    /**
     * The load is skipped when the account or its avatar URL is missing, which leaves the current
     * image in place, such as the head_me default that reset sets.
     */
    final void bindAvatar(Account account) {
        if (account != null) {
            String avatarUrl = account.getAvatar();
            if (!TextUtils.isEmpty(avatarUrl)) {
                ImageLoader.getInstance().displayImage(avatarUrl, avatar, avatarOptions);
                avatar.setAssistantInfo(account);
            }
        }
    }

    final void bindNickname(String nicknameString) {
        if (!TextUtils.isEmpty(nicknameString)) {
            // A nickname X is shown as X推荐.
            nickname.setText(String.format(Locale.getDefault(), "%s推荐", nicknameString));
        }
    }

    final void bindPublishDate(String publishDateString) {
        if (!TextUtils.isEmpty(publishDateString)) {
            publishDate.setText(publishDateString);
        }
    }

    final void bindQuestionTitle(String titleString) {
        if (!TextUtils.isEmpty(titleString)) {
            questionTitle.setText(titleString);
        }
    }

    final void bindContent(String contentString) {
        if (!TextUtils.isEmpty(contentString)) {
            content.setText(contentString);
        }
    }

    /**
     * The expanded flag is keyed by questionId.hashCode(), so questionId must not be null. The
     * helper also receives 5 and the label 展开.
     */
    final void bindForwardRecommendation(
            String forwardRecommendationString,
            String questionId,
            SparseBooleanArray isExpanded) {
        ExpandTextHelper.bindExpandable(
                forwardRecommendation,
                fullCommentText,
                5,
                forwardRecommendationString,
                questionId.hashCode(),
                isExpanded, "展开");
    }

    /**
     * Tracking and the click are registered again on every call. The detail opens with only the
     * target id, and all other arguments are null.
     */
    final void bindTargetLink(final String targetId) {
        ExposureEvents.trackView(targetLayout, actionHandler);
        targetLayout.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int position, View view) {
                ColumnQuestionDetailFragment.newInstance(targetId, null, null, null)
                        .postEventWithoutContext();
            }
        });
    }

    final void setDividerVisible(boolean visible) {
        if (visible) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the avatar back to head_me, empties the texts, hides the divider and removes the link
     * click. fullCommentText is not touched.
     */
    final void reset() {
        avatar.setImageResource(R.drawable.head_me);
        nickname.setText(null);
        questionTitle.setText(null);
        content.setText(null);
        publishDate.setText(null);
        forwardRecommendation.setText(null);
        divider.setVisibility(View.GONE);
        targetLayout.setOnClickListener(null);
    }

}
