/*
 * Binds a question detail into the answer-recording row. It picks a hint text with one colored
 * range from the question's flags, then decides whether to show the free-listening hint and its
 * one-time settings link. For paid or closed questions it hands its own recording views to RxBus
 * subscribers inside an AnswerCountdownEvent. The holder starts no countdown or recording itself;
 * it only posts that event, so the views must already be looked up in the constructor before bind
 * runs.
 */
package com.veltadex.fanta.feature.questiondetail.view.viewholder;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.model6.QuestionDetail;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.customview.AnswerRecordButton;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.me.view.fragment.QuestionAndAnswerSettingsFragment;
import com.veltadex.fanta.feature.questiondetail.model.AnswerCountdownEvent;

/**
 * 回答记录 holder
 */
public final class AnswerRecordViewHolder extends BaseRecyclerHolder {

    private final TextView balanceHintView;
    private final TextView freeInThirtyMinsHintView;
    private final TextView freeInThirtyMinsSettingView;
    private final AnswerRecordButton recordButton;
    private final TextView restartRecordVoiceView;
    private final TextView submitVoiceView;
    private final TextView durationView;
    private final TextView recordHintView;

    /**
     * Not used for layout here; it is passed unchanged into every AnswerCountdownEvent this holder
     * posts.
     */
    private final int viewType;

    public AnswerRecordViewHolder(View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
        balanceHintView = (TextView) findView(R.id.text_view_balance_hint);
        freeInThirtyMinsHintView = (TextView) findView(R.id.text_view_answer_free_in_30mins_hint);
        freeInThirtyMinsSettingView = (TextView) findView(R.id.text_view_answer_free_in_30mins_setting);
        recordButton = (AnswerRecordButton) findView(R.id.answer_record_button);
        restartRecordVoiceView = (TextView) findView(R.id.text_view_restart_record_voice);
        submitVoiceView = (TextView) findView(R.id.text_view_submit_answer_voice);
        durationView = (TextView) findView(R.id.text_view_answer_duration);
        recordHintView = (TextView) findView(R.id.text_view_answer_record_hint);
    }

    public void bind(QuestionDetail questionDetail) {
        // Null Boolean flags count as false, so the unboxing can't throw. isFendaAsk is checked
        // first, so when both flags are true the first text wins over the public one.
        boolean isFendaAsk = questionDetail.getIsFendaAsk() != null && questionDetail.getIsFendaAsk();
        boolean isPublic = questionDetail.getIsPublic() != null && questionDetail.getIsPublic();
        SpannableString content;
        if (isFendaAsk) {
            // The span runs from 0 to the string's length, so the whole text is colored.
            content = new SpannableString("试着回答这个问题，距离成为知识网红还差60''");
            content.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#0EBF83")),
                    0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        } else if (isPublic) {
            // The span end is exclusive, so only the first two characters are colored.
            content = new SpannableString("公开提问公开回答，回答每被人偷听一次，你就赚¥0.5。优质回答可能被推荐到首页，12小时内允许他人免费听。");
            content.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#0EBF83")),
                    0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        } else {
            // Colors only the characters at indexes 4 and 5.
            content = new SpannableString("这是一个私密问题，回答也是私密的");
            content.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#0EBF83")),
                    4, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }
        balanceHintView.setText(content);
        // Every path below sets both free-listening views' visibility explicitly, so a recycled
        // holder never keeps a previous row's state. The hint needs both paid status and a public
        // question.
        if ("paid".equals(questionDetail.getStatus()) && isPublic) {
            // The account's getHasNoPassword flag must be true; a null flag counts as false and
            // hides both views.
            if (AccountManager.getInstance().getAccount().getHasNoPassword() != null && AccountManager.getInstance().getAccount().getHasNoPassword()) {
                freeInThirtyMinsHintView.setVisibility(View.VISIBLE);
                // The preference defaults to true, so the link shows until it is clicked once. The
                // click stores false, and every later bind takes the hiding branch.
                if (SharedPrefs.getInstance().getBoolean("go_to_in30min_free", true)) {
                    freeInThirtyMinsSettingView.setVisibility(View.VISIBLE);
                    // A new listener replaces the old one on each bind, so the click always acts
                    // on this holder's link view.
                    freeInThirtyMinsSettingView.setOnClickListener(new GKOnClickListener() {
                        @Override
                        protected void onClicked(int viewId, View view) {
                            // Opens the settings fragment through postEventWithoutContext, then
                            // hides the link at once instead of waiting for the next bind.
                            QuestionAndAnswerSettingsFragment.newInstance()
                                    .postEventWithoutContext();
                            freeInThirtyMinsSettingView.setVisibility(View.GONE);
                            SharedPrefs.getInstance().putBoolean("go_to_in30min_free", false);
                        }
                    });
                } else {
                    freeInThirtyMinsSettingView.setVisibility(View.GONE);
                }
            } else {
                freeInThirtyMinsHintView.setVisibility(View.GONE);
                freeInThirtyMinsSettingView.setVisibility(View.GONE);
            }
        } else {
            freeInThirtyMinsHintView.setVisibility(View.GONE);
            freeInThirtyMinsSettingView.setVisibility(View.GONE);
        }

        // Only the "paid" and "closed" statuses post an event; any other status posts nothing.
        // Paid passes 1, the question's offer and false. Closed passes 3, an offer of 0 and true.
        // Both pass the same five views.
        if ("paid".equals(questionDetail.getStatus())) {
            RxBus.post(new AnswerCountdownEvent(
                    viewType,
                    1,
                    questionDetail.getId(),
                    questionDetail.getOffer(),
                    false,
                    recordButton,
                    restartRecordVoiceView,
                    submitVoiceView,
                    durationView,
                    recordHintView
            ));
        } else if ("closed".equals(questionDetail.getStatus())) {
            RxBus.post(new AnswerCountdownEvent(
                    viewType,
                    3,
                    questionDetail.getId(),
                    0,
                    true,
                    recordButton,
                    restartRecordVoiceView,
                    submitVoiceView,
                    durationView,
                    recordHintView
            ));
        }
    }
}
