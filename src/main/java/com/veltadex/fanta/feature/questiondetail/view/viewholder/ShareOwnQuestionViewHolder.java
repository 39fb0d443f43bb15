/*
 * Shows the time left in a six-hour sharing window and announces it once with an IdHolder event.
 * bind takes countdownTime as milliseconds already elapsed. A SharedPrefs flag limits the event to
 * one post while that flag stays set.
 */
package com.veltadex.fanta.feature.questiondetail.view.viewholder;

import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.questiondetail.model.IdHolder;

import java.util.Locale;

public final class ShareOwnQuestionViewHolder
        extends BaseRecyclerHolder {

    private final TextView shareOwnText;
    private final int questionId;

    public ShareOwnQuestionViewHolder(View itemView, int questionId) {
        super(itemView);
        this.questionId = questionId;
        shareOwnText = (TextView) findView(R.id.text_view_share_own_question);
    }

    public void bind(final long countdownTime) {
        // 6 hours in milliseconds
        long _countdownTime = 21600000L - countdownTime;
        // Example: 3,000,000 ms elapsed leaves 18,600,000 ms, which is 5 hours plus 600,000 ms, so
        // 10 minutes. Leftover seconds are dropped, not rounded.
        long hours = (_countdownTime) / (60 * 60 * 1000);
        long minutes = (_countdownTime) % (3600 * 1000) / (60 * 1000);
        shareOwnText.setText(String.format(Locale.getDefault(),
                "分享到朋友圈，邀请好友免费听   还剩：%d小时%d分钟", hours, minutes));
        // The flag is written right after the post, so every later bind, for any question, skips
        // the event.
        if(!SharedPrefs.getInstance().getBoolean("friend_free_notice")){
            RxBus.post(new IdHolder(questionId));
            SharedPrefs.getInstance().putBoolean("friend_free_notice",true);
        }

    }
}
