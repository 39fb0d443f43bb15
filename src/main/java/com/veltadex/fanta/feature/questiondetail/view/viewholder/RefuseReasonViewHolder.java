package com.veltadex.fanta.feature.questiondetail.view.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.model6.QuestionDetail;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;

import java.util.Locale;

/**
 * 问题被拒绝后，拒绝理由VH
 */


public final class RefuseReasonViewHolder extends BaseRecyclerHolder {

    /* Views */

    private final TextView refuseTitleView;
    private final TextView refuseContentView;

    public RefuseReasonViewHolder(View itemView) {
        super(itemView);

        refuseTitleView = (TextView) findView(R.id.text_view_refuse_reason_title);
        refuseContentView = (TextView) findView(R.id.text_view_refuse_reason_content);
    }

    /**
     * @param questionDetail 问题对象
     * @param isAsker 是否是提问者
     * @param isRespondent 是否是答主
     */
    public void bindRefuseReason(QuestionDetail questionDetail, boolean isAsker, boolean isRespondent) {
        String refuseReason = getRefuseReason(questionDetail);
        String askerNickname = getAskerName(questionDetail);
        String respondentNickname = getRespondentName(questionDetail);
        String refuseHeaderText;

        if (isAsker) {
            // 提问者视角
            if (TextUtils.isEmpty(refuseReason)) {
                refuseHeaderText = String.format(Locale.getDefault(), "%s婉拒了你的提问", respondentNickname);
                refuseTitleView.setText(refuseHeaderText);
                refuseContentView.setVisibility(View.GONE);
            } else {
                refuseHeaderText = String.format(Locale.getDefault(), "%s婉拒了你的提问，并对你说：", respondentNickname);
                refuseTitleView.setText(refuseHeaderText);
                refuseContentView.setVisibility(View.VISIBLE);
                refuseContentView.setText(String.format(Locale.getDefault(), "“ %s ”", refuseReason));
            }
        } else if (isRespondent) {
            // 答主视角
            if (TextUtils.isEmpty(refuseReason)) {
                refuseHeaderText = String.format(Locale.getDefault(), "你拒绝了%s的提问", askerNickname);
                refuseTitleView.setText(refuseHeaderText);
                refuseContentView.setVisibility(View.GONE);
            } else {
                refuseHeaderText = String.format(Locale.getDefault(), "你拒绝了%s的提问，并对TA说：", askerNickname);
                refuseTitleView.setText(refuseHeaderText);
                refuseContentView.setVisibility(View.VISIBLE);
                refuseContentView.setText(String.format(Locale.getDefault(), "“ %s ”", refuseReason));
            }
        }
    }

    private String getRefuseReason(QuestionDetail questionDetail) {
        try {
            return questionDetail.getRefuseReason().getText();
        } catch (Exception e) {
            return null;
        }
    }

    private String getAskerName(QuestionDetail questionDetail) {
        try {
            return questionDetail.getAsker().getNickname();
        } catch (Exception e) {
            return null;
        }
    }

    private String getRespondentName(QuestionDetail questionDetail) {
        try {
            return questionDetail.getRespondent().getNickname();
        } catch (Exception e) {
            return null;
        }
    }
}
