package com.veltadex.fanta.feature.questiondetail.view.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltadex.api.model6.QuestionDetail;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

/**
 * Responder ViewHolder
 */

public final class RespondentViewHolder extends BaseRecyclerHolder {

    /* Views */

    private final AvatarView avatarView;
    private final TextView nicknameView;
    private final TextView titleView;
    private final TextView infoView;
    private final RelativeLayout followLayout;
    private final RelativeLayout guideLayout;
    private final ImageView closeGuideImage;


    public RespondentViewHolder(View itemView) {
        super(itemView);

        avatarView = (AvatarView) findView(R.id.avatar_view_question_respondent_avatar);
        nicknameView = (TextView) findView(R.id.text_view_question_respondent_nickname);
        titleView = (TextView) findView(R.id.text_view_question_respondent_title);
        infoView = (TextView) findView(R.id.text_view_question_respondent_info);
        followLayout = (RelativeLayout) findView(R.id.relative_layout_follow_question_respondent);

        guideLayout = (RelativeLayout) findView(R.id.relative_layout_guide_follow_question_respondent);
        closeGuideImage = (ImageView) findView(R.id.image_view_close_guide);
    }

    public void bind(QuestionDetail questionDetail, String source) {

        ImageLoader.getInstance().displayImage(unsafeGetRespondentAvatarUrl(questionDetail), avatarView, ImageUtils.largeAvatarOptions());
        avatarView.setVerifiedFlag(unsafeIsRespondentVerified(questionDetail));
        nicknameView.setText(unsafeGetRespondentNickname(questionDetail));
        titleView.setText(unsafeGetRespondentTitle(questionDetail));
        infoView.setText(String.format(Locale.getDefault(), "%d人收听· %d条回答", unsafeGetRespondentListenerCount(questionDetail), unsafeGetRespondentAnswerCount(questionDetail)));
        followLayout.setVisibility(View.GONE);

        guideLayout.setVisibility(View.GONE);
    }

    private String unsafeGetRespondentAvatarUrl(QuestionDetail questionDetail) {
        try {
            return questionDetail.getRespondent().getAvatarUrl();
        } catch (Exception e) {
            return null;
        }
    }

    private boolean unsafeIsRespondentVerified(QuestionDetail questionDetail) {
        try {
            return questionDetail.getRespondent().getIsVerified();
        } catch (Exception e) {
            return false;
        }
    }

    private String unsafeGetRespondentNickname(QuestionDetail questionDetail) {
        try {
            return questionDetail.getRespondent().getNickname();
        } catch (Exception e) {
            return null;
        }
    }

    private String unsafeGetRespondentTitle(QuestionDetail questionDetail) {
        try {
            return questionDetail.getRespondent().getTitle();
        } catch (Exception e) {
            return null;
        }
    }

    private int unsafeGetRespondentListenerCount(QuestionDetail questionDetail) {
        try {
            return questionDetail.getRespondent().getListeningCount();
        } catch (Exception e) {
            return 0;
        }
    }

    private int unsafeGetRespondentAnswerCount(QuestionDetail questionDetail) {
        try {
            return questionDetail.getRespondent().getAnswerCount();
        } catch (Exception e) {
            return 0;
        }
    }
}
