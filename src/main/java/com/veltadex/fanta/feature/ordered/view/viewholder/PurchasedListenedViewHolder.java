/*
 * Binds one question row of the purchased listened list from a QuestionInfo: asker and respondent
 * avatars with verified flags, content, update time, listen count, like count and answer text. The
 * like text posts a LikeEvent on RxBus with viewType, the answer id and the question id, after
 * checking that an answer id exists, the user is logged in and the answer is not already liked. A
 * tap on the row opens QuestionDetailFragment with the question id and the adapter position.
 */
package com.veltadex.fanta.feature.ordered.view.viewholder;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.veltadex.api.model6.QuestionInfo;
import com.veltadex.api.model6.UserProfile;
import com.veltadex.api.model6.VoiceAnswerDetail;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.questiondetail.view.fragment.QuestionDetailFragment;
import com.veltadex.fanta.feature.talk.event.LikeEvent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

/**
 * @desc 语音提问-我听
 */
public final class PurchasedListenedViewHolder extends BaseRecyclerHolder {

    /**
     * Row type from the adapter, passed back in each LikeEvent.
     */
    private final int viewType;

    private final AvatarView avatarView;
    private final AvatarView askAvatarView;
    private final TextView contentText;
    private final TextView likeText;
    private final TextView timeText;
    private final TextView listenedText;
    private final TextView answerText;
    private final View divider;

    /**
     * Built once per holder from half of the avatar dimension resource.
     */
    private final DisplayImageOptions avatarOptions;

    public PurchasedListenedViewHolder(View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
        contentText = (TextView) findView(R.id.content);
        avatarView = (AvatarView) findView(R.id.avatar);
        askAvatarView = (AvatarView) findView(R.id.avatar_ask);
        likeText = (TextView) findView(R.id.liked);
        timeText = (TextView) findView(R.id.time);
        listenedText = (TextView) findView(R.id.listened);
        answerText = (TextView) findView(R.id.text_view_answer_content);
        divider = findView(R.id.divider);
        avatarOptions = ImageUtils.defaultAvatarOptions(itemView.getContext().getResources().getDimensionPixelSize(R.dimen.purchased_question_and_recourse_avatar_size)/2);
    }

    /**
     * Fills every view from questionInfo and sets both click listeners. position is captured for
     * the detail click, and hideDivider decides whether the divider shows.
     */
    public void bindContent(final int position, @NonNull final QuestionInfo questionInfo, boolean hideDivider, final ReferrerTracker referrer) {
        UserProfile respondent = questionInfo.getRespondent();
        UserProfile questioner = questionInfo.getAsker();
        contentText.setText(questionInfo.getContent());

        // Avatars are set only when the profile is present; with a null asker or respondent, that
        // view keeps what an earlier bind left.
        if (questioner != null) {
            ImageLoader.getInstance().displayImage(questioner.getAvatar(), askAvatarView, avatarOptions);
            // getIsVerified may return null, which is treated as not verified.
            boolean vIsVerified = questioner.getIsVerified() != null && questioner.getIsVerified();
            askAvatarView.setVerifiedFlag(vIsVerified);
        }

        if (respondent != null) {
            ImageLoader.getInstance().displayImage(respondent.getAvatar(), avatarView, avatarOptions);
            boolean vIsVerified = respondent.getIsVerified() != null && respondent.getIsVerified();
            avatarView.setVerifiedFlag(vIsVerified);
        }

        timeText.setText(questionInfo.getFormatDateUpdated());

        // The listen count shows only when it is positive, for example 3 gives "听过 3". A null or 0
        // count clears the text.
        if (questionInfo.getListeningsCount() != null && questionInfo.getListeningsCount()  > 0) {
            listenedText.setText(String.format(Locale.getDefault(), "听过 %d", questionInfo.getListeningsCount()));
        } else {
            listenedText.setText("");
        }

        VoiceAnswerDetail answer = questionInfo.getAnswer();

        if (answer != null) {
            int currentCount = answer.getLikingsCount();
            Drawable leftDrawable;
            // A liked answer gets the active icon and the highlight color, otherwise the plain
            // icon and grey; the count is shown as a number either way.
            if (BooleanUtils.valueOrFalse(answer.getLiked())) {
                leftDrawable = ResourceUtils.getDrawable(R.drawable.icon_purchased_listened_like_active);
                likeText.setTextColor(ResourceUtils.getColor(R.color.color_f85f48));
            } else {
                leftDrawable = ResourceUtils.getDrawable(R.drawable.icon_purchased_listened_like);
                likeText.setTextColor(ResourceUtils.getColor(R.color.color_999999));
            }
            likeText.setCompoundDrawablesWithIntrinsicBounds(leftDrawable,null,null,null);
            likeText.setText(String.valueOf(currentCount));
        } else {
            // Without an answer, the icon, count and color are reset so nothing from a recycled
            // row remains.
            likeText.setTextColor(ResourceUtils.getColor(R.color.color_999999));
            likeText.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            likeText.setText("");
        }

        // The like text is tracked for exposure separately from the whole row, which is tracked
        // further down.
        ExposureEvents.trackView(likeText, referrer);

        //底部like栏，设置监听器
        likeText.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                // Reads the answer again at click time and ignores the tap when there is no answer
                // or its id is empty.
                if (null == questionInfo.getAnswer() || TextUtils.isEmpty(questionInfo.getAnswer().getId())) {
                    return;
                }
                AccountManager accountManager = AccountManager.getInstance();
                // A like is sent only for a logged-in user.
                if (!accountManager.checkLoggedIn()) {
                    return;
                }
                // An answer already marked liked gets a toast instead of a second LikeEvent. This
                // click does not change the icon or the count itself.
                if (questionInfo.getAnswer().getLiked() != null  && questionInfo.getAnswer().getLiked()) {
                    Toast.makeText(itemView.getContext(), "已经点过赞啦~", Toast.LENGTH_SHORT).show();
                } else {
                    RxBus.post(new LikeEvent(viewType, questionInfo.getAnswer().getId(), questionInfo.getId()));
                }
            }
        });

        answerText.setText(extractAnswer(questionInfo));

        if (hideDivider) {
            // INVISIBLE, not GONE, so the row keeps the same height whether or not the divider
            // shows.
            divider.setVisibility(View.INVISIBLE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }

        ExposureEvents.trackView(itemView, referrer);
        //设置解答详情页
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                QuestionDetailFragment.newInstance(questionInfo.getId(), null, "已购", position, "已购-我听", position, null, null, null).postEventWithoutContext();
            }
        });
    }

    /**
     * Returns the answer's content, or null when reading it throws, for example a
     * NullPointerException when the question has no answer. setText then shows empty text.
     */
    private String extractAnswer(QuestionInfo questionInfo) {
        try {
            return questionInfo.getAnswer().getContent();
        } catch (Exception e) {
            return null;
        }
    }

}
