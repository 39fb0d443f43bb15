package com.veltadex.fanta.feature.questiondetail.view.viewholder;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltadex.api.model6.Account;
import com.veltadex.api.model6.QuestionDetail;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.accounthomepage.view.fragment.AccountHomepageFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.questiondetail.model.IdUserPair;

import java.util.List;
import java.util.Locale;

/**
 * Rewarder ViewHolder
 */

public final class RewarderViewHolder extends BaseRecyclerHolder {

    /* Data */

    private final int questionId;

    /* Views */

    private final LinearLayout rewarderListLayout;
    private final TextView rewardQuestionView;
    private final TextView rewarderListView;

    private final LinearLayout respondentRewarderLayout;
    private final TextView respondentRewarderView;

    public RewarderViewHolder(View itemView, int questionId) {
        super(itemView);

        this.questionId = questionId;
        rewarderListLayout = (LinearLayout) findView(R.id.linear_layout_question_rewarder_list);
        rewardQuestionView = (TextView) findView(R.id.text_view_reward_question);
        rewarderListView = (TextView) findView(R.id.text_view_question_rewarder_list);

        respondentRewarderLayout = (LinearLayout) findView(R.id.linear_layout_respondent_question_rewarder_list);
        respondentRewarderView = (TextView) findView(R.id.text_view_respondent_question_rewarder_list);
    }

    public void bind(final QuestionDetail question, List<Account> rewarders, int rewardCount, boolean isRespondent, final String origin) {

        if (isRespondent) {
            rewarderListLayout.setVisibility(View.GONE);
            if (rewarders.size() > 0) {
                respondentRewarderLayout.setVisibility(View.VISIBLE);
                renderRewarders(respondentRewarderView, rewarders, rewardCount, origin);
            } else {
                respondentRewarderLayout.setVisibility(View.GONE);
            }
        } else {
            // Reward information
            rewarderListLayout.setVisibility(View.VISIBLE);
            rewardQuestionView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, View view) {
                    if (AccountManager.getInstance().checkLoggedIn()) {
                        RxBus.post(new IdUserPair(questionId, question));
                    }
                }
            });
            if (rewarders.size() > 0) {
                rewarderListLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                rewarderListView.setVisibility(View.VISIBLE);
                renderRewarders(rewarderListView, rewarders, rewardCount, origin);
            } else {
                rewarderListView.setVisibility(View.GONE);
            }

            respondentRewarderLayout.setVisibility(View.GONE);
        }

    }

    private void renderRewarders(TextView rewardsTextView, List<Account> rewarders, int rewardCount, final String origin) {
        StringBuilder stringBuilder = new StringBuilder();
        int renderSize = Math.min(8, rewarders.size());
        for (int i = 0; i < renderSize; i++) {
            String nickname = rewarders.get(i).getNickname();
            if (!TextUtils.isEmpty(nickname)) {
                stringBuilder.append(nickname);
                if (i < renderSize - 1) {
                    stringBuilder.append("，");
                }
            }
        }
        int dispRewardCount = Math.max(rewarders.size(), rewardCount);
        String rewardText;
        if (dispRewardCount > renderSize) {
            rewardText = String.format(Locale.getDefault(), " 等%d人赞赏", dispRewardCount);
        } else {
            rewardText = String.format(Locale.getDefault(), " %d人赞赏", dispRewardCount);
        }
        stringBuilder.append(rewardText);

        SpannableString styledText = new SpannableString(stringBuilder.toString());
        int startIndex = 0;
        for (int i = 0; i < renderSize; i++) {
            final Account account = rewarders.get(i);
            final String nickname = account.getNickname();
            if (!TextUtils.isEmpty(nickname)) {
                int length = nickname.length();
                final Integer id = account.getId();
                ClickableSpan clickableSpan =
                        new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                if (id != null) {
                                    AccountHomepageFragment.newInstance(id, nickname, account.getAvatar(),
                                            null, null, null, null, null, origin, null, null).postEventWithoutContext();
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setColor(Color.parseColor("#999999"));
                                ds.setUnderlineText(false);
                            }
                        };
                styledText.setSpan(clickableSpan, startIndex, startIndex + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // 增加分隔符的长度
                if (i < renderSize - 1) {
                    startIndex = startIndex + length + 1;
                } else {
                    startIndex = startIndex + length;
                }
            }
        }

        styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#3F3F3F")),
                stringBuilder.length() - rewardText.length(),
                stringBuilder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        rewardsTextView.setMovementMethod(LinkMovementMethod.getInstance());
        rewardsTextView.setText(styledText);
    }
}
