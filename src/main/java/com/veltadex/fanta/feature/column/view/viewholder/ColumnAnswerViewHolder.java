/*
 * Binds one community activity entry in which a user answered a question. It shows the question
 * title, the answer count, a presenter badge, the answering account, a plain-text excerpt of the
 * answer's HTML and the date. It also sets a click that opens the question detail. bindAnswer is
 * the single entry point, and it rewrites the views from the given activity each time the row is
 * bound. The click listener checks login state only when tapped, and it opens the detail at the
 * specific answer when one exists.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.network.model.CommunityActivity;
import com.veltadex.api.network.model.QuestionAnswer;
import com.veltadex.api.network.model.QuestionDetail;
import com.veltadex.api.network.model.UserAccount;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.util.ScreenUtils;
import com.veltadex.fanta.common.util.TextUtil;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.column.view.fragment.ColumnQuestionDetailFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

/**
 * Community activity row showing an answered question with its answer excerpt. A null question
 * clears the question texts and the click, then returns before the rest is updated.
 */
public class ColumnAnswerViewHolder extends BaseRecyclerHolder {

    private final TextView questionTitle;
    private final TextView replyCount;
    private final TextView answerExplanation;
    private final View divider;
    private final TextView actionType;
    private final TextView nickname;
    private final TextView publishDate;
    private final TextView presenterParticipant;
    private final AvatarView avatar;

    private final DisplayImageOptions avatarOptions;

    public ColumnAnswerViewHolder(final View itemView) {
        super(itemView);
        avatar = (AvatarView) findView(R.id.avatar);
        nickname = (TextView) findView(R.id.nickname);

        publishDate = (TextView) findView(R.id.publish_date);
        answerExplanation = (TextView) findView(R.id.answer_explanation);
        questionTitle = (TextView) findView(R.id.question_title);
        actionType = (TextView) findView(R.id.action_type);
        replyCount = (TextView) findView(R.id.question_reply_count);
        presenterParticipant = (TextView) findView(R.id.presenter_participant);
        divider = findView(R.id.divider);

        // The options are built once per holder from half of ScreenUtils.dpToPx(27F) and reused
        // for every avatar load.
        avatarOptions = ImageUtils.defaultAvatarOptions(ScreenUtils.dpToPx(27F) / 2);
    }

    public void bindAnswer(final CommunityActivity communityActivity, boolean isLastItem, final String source,
                           final ReferrerTracker actionHandler) {
        final QuestionDetail question = communityActivity.getQuestion();
        if (question == null) {
            questionTitle.setText(null);
            replyCount.setText(null);
            answerExplanation.setText(null);
            // Removing the listener keeps a recycled row that now has no question from opening an
            // earlier question.
            itemView.setOnClickListener(null);
            return;
        }
        questionTitle.setText(TextUtil.removeWhitespace(question.getTitle()));
        // The count is formatted with the default locale after the fixed prefix; for example, 12
        // answers gives 回答12.
        replyCount.setText(String.format(Locale.getDefault(), "回答%d", question.getAnswersCount()));
        // A null presenter flag counts as false, which hides the badge.
        if (BooleanUtils.valueOrFalse(question.getPresenterInvolved())) {
            presenterParticipant.setVisibility(View.VISIBLE);
        } else {
            presenterParticipant.setVisibility(View.GONE);
        }

        // The answer may be null. The click listener below captures it to decide whether the
        // detail opens at a specific answer.
        final QuestionAnswer answer = question.getActivityAnswer();

        final UserAccount account = communityActivity.getAccount();
        // With no account, the avatar, nickname and action label keep whatever the view last
        // showed.
        if (account != null) {
            ImageLoader.getInstance().displayImage(account.getAvatar(), avatar, avatarOptions);
            avatar.setAssistantInfo(account);
            nickname.setText(account.getNickname());
            actionType.setText("回答了问题");
        }
        // The answer content is HTML. Both branches parse it the same legacy way, and toString()
        // drops the styling so only plain text is shown. A missing answer or missing content
        // clears the explanation text.
        Spanned explanationSpanned = null;
        String content = answer != null ? answer.getContent() : null;
        if (content != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                explanationSpanned = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY);
            } else {
                explanationSpanned = Html.fromHtml(content);
            }
        }
        if (explanationSpanned != null) {
            answerExplanation.setText(TextUtil.removeWhitespace(explanationSpanned.toString()));
        } else {
            answerExplanation.setText(null);
        }
        // The date string comes preformatted from the activity and is set as given.
        publishDate.setText(communityActivity.getFormatDateCreated());
        // Exposure tracking is registered on each bind, using the tracker passed to that call.
        ExposureEvents.trackView(itemView, actionHandler);
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int position, View view) {
                // The detail opens only when checkLoggedIn returns true; otherwise the tap has no
                // effect here.
                if (AccountManager.getInstance().checkLoggedIn()) {
                    if (answer != null) {
                        // The question and answer are the values captured at the latest bind of
                        // this row.
                        ColumnQuestionDetailFragment.newInstance(
                                question.getId(),
                                answer.getId(), "社区互动", source
                        ).postEventWithoutContext();
                    } else {
                        // Without an answer, the detail opens on the question alone, with a null
                        // answer id.
                        ColumnQuestionDetailFragment.newInstance(
                                question.getId(),
                                null, "社区互动", source).postEventWithoutContext();
                    }
                }
            }
        });

        // The last row hides its divider so that no line appears below the final item.
        if (isLastItem) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
    }


}
