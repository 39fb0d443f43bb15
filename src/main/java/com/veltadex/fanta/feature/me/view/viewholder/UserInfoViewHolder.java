/*
 * Fills the profile header from an Expert: avatar with verified badge, nickname, edit-profile
 * controls, an income line and an answer-probability line. Whether the edit controls are shown and
 * tappable depends only on the expert having a non-empty title. Taps open the income dialog, one
 * of two reply-percent dialogs, or the profile editor when logged in. bind replaces every listener
 * on each reuse, and each listener captures the expert passed in.
 */
package com.veltadex.fanta.feature.me.view.viewholder;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.model6.Expert;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.model.context.GlobalState;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.util.TextUtil;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.me.view.dialogfragment.IncomeDescriptionDialogFragment;
import com.veltadex.fanta.feature.me.view.fragment.EditUserInfoFragment;
import com.veltadex.fanta.feature.recourse.view.dialogfragment.NewReplyPercentDialogFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class UserInfoViewHolder extends BaseRecyclerHolder {

    private final AvatarView avatarView;
    private final TextView nameView;
    private final TextView editInfoNoticeView;
    private final ImageView qrView;
    private final ImageView editInfoArrowView;
    private final TextView moneyStatusView;

    private final TextView answerSpeedPercentView;

    /**
     * Used to register exposure tracking on the tappable header views and on the
     * answer-probability line.
     */
    private final ReferrerTracker tracker;

    public UserInfoViewHolder(View itemView, ReferrerTracker tracker) {
        super(itemView);
        this.tracker = tracker;

        avatarView = (AvatarView) findView(R.id.image_view_avatar);
        nameView = (TextView) findView(R.id.text_view_name);
        editInfoNoticeView = (TextView) findView(R.id.text_view_editinfo_notice);
        qrView = (ImageView) findView(R.id.image_view_qr);
        editInfoArrowView = (ImageView) findView(R.id.image_view_editinfo_arrow);
        moneyStatusView = (TextView) findView(R.id.text_view_moneyStatus);
        answerSpeedPercentView = (TextView) findView(R.id.answer_speed_percent);
    }

    public void bind(@NonNull final Expert expert) {
        avatarView.setIsVerified(expert.getIsVerified());

        // The options argument is half the large-avatar dimension in pixels, using integer
        // division, so a size of 81 gives 40.
        ImageLoader.getInstance().displayImage(expert.getAvatar(), avatarView, ImageUtils.defaultAvatarOptions(GlobalState.appContext.getResources().getDimensionPixelSize(R.dimen.fanta_avatar_large) / 2));
        nameView.setText(expert.getNickname());
        // A non-empty title shows the edit notice and arrow, and makes the name, notice, QR image
        // and arrow open the editor. The QR image stays hidden either way.
        if (!TextUtils.isEmpty(expert.getTitle())) {
            editInfoNoticeView.setVisibility(View.VISIBLE);
            qrView.setVisibility(View.GONE);
            editInfoArrowView.setVisibility(View.VISIBLE);

            setClickableItem(nameView);
            setClickableItem(editInfoNoticeView);
            setClickableItem(qrView);
            setClickableItem(editInfoArrowView);

        } else {
            editInfoNoticeView.setVisibility(View.GONE);
            qrView.setVisibility(View.GONE);
            editInfoArrowView.setVisibility(View.GONE);

            // Clearing clickability stops taps on these views from reaching listeners attached by
            // an earlier bind of this reused holder.
            nameView.setClickable(false);
            editInfoNoticeView.setClickable(false);
            qrView.setClickable(false);
            editInfoArrowView.setClickable(false);
        }

        bindMoneyStatus(expert);
        moneyStatusView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int vId, View v) {
                IncomeDescriptionDialogFragment.newInstance().postDefaultEvent();
            }
        });

        // Both wrapper values are null-checked first, because unboxing a null Boolean would throw
        // a NullPointerException.
        if(expert.getHasAnswerProbability() != null && expert.getHasAnswerProbability() && expert.getAnswerProbability() != null){
            answerSpeedPercentView.setVisibility(View.VISIBLE);
            Drawable drawable = ResourceUtils.getDrawable(R.drawable.icon_answer_percent);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are
            // set to its minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            answerSpeedPercentView.setCompoundDrawables(null, null, drawable, null);
            // The percentage appears only with more than five answers: 6 answers shows it, while 5
            // shows the placeholder text. The probability string must hold a plain integer, or
            // parseInt throws NumberFormatException.
            if(expert.getAnswersCount() != null && expert.getAnswersCount() > 5){
                answerSpeedPercentView.setText(Html.fromHtml(TextUtil.getAnswerSpeedText(Integer.parseInt(expert.getAnswerProbability()), itemView.getContext(), true)));
            }else{
                answerSpeedPercentView.setText("暂无回答概率");
            }
        }else{
            answerSpeedPercentView.setVisibility(View.GONE);
        }
        // Tracking is registered even when the line was just hidden.
        ExposureEvents.trackView(answerSpeedPercentView, tracker);
        answerSpeedPercentView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int vId, View v) {
                // Uses the same five-answer threshold as the text, read from the expert captured
                // at this bind.
                if(expert.getAnswersCount() != null && expert.getAnswersCount() > 5){
                    NewReplyPercentDialogFragment.newInstance("from_improve_percent").postDefaultEvent();
                }else{
                    NewReplyPercentDialogFragment.newInstance("from_five_question").postDefaultEvent();
                }
            }
        });
    }

    /**
     * Hides the line for a null or zero income. Otherwise it shows the income times 0.9, divided
     * by 100, behind a ¥ sign, so 10000 becomes 90.0 before formatNumber.
     */
    private void bindMoneyStatus(Expert expert) {
        if (expert.getIncome() == null || expert.getIncome() == 0) {
            moneyStatusView.setVisibility(View.GONE);
        } else {
            moneyStatusView.setVisibility(View.VISIBLE);
            moneyStatusView.setText(Html.fromHtml(itemView.getContext().getString(R.string.fanta_my_fanta_money_status, "¥" + TextUtil.formatNumber(expert.getIncome() == null ? 0.0 :  expert.getIncome() * 0.9f / 100))));
        }
    }

    /**
     * The parameter shadows the holder's itemView field. Each call marks the view tappable,
     * registers exposure tracking and sets a listener that opens the editor only if checkLoggedIn
     * returns true; otherwise the tap does nothing here.
     */
    private void setClickableItem(View itemView) {
        itemView.setClickable(true);
        ExposureEvents.trackView(itemView, tracker);
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int vId, View v) {
                if (AccountManager.getInstance().checkLoggedIn()) {
                    EditUserInfoFragment.newInstance().postEventWithoutContext();
                }
            }
        });
    }
}
