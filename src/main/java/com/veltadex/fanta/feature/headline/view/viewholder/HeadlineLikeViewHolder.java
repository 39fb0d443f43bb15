/*
 * Shows the like control of a headline detail. bind paints the like icon and the count color from
 * the headline's liked state, shows or hides the count, and wires the button. After AccountManager
 * confirms a login, or prompts for one, a click posts a HeadlineStatus on RxBus carrying the
 * headline id and its current liked flag. The two private readers turn any exception from the
 * headline's getters into not-liked and zero.
 */
package com.veltadex.fanta.feature.headline.view.viewholder;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltadex.api.content.model.Author;
import com.veltadex.api.content.model.HeadlineDetail;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.headline.model.extra.HeadlineStatus;

import java.util.List;

public final class HeadlineLikeViewHolder extends BaseRecyclerHolder {

    /** 数据分析 */
    private final ReferrerTracker tracker;

    private final LinearLayout likeLayout;
    private final ImageButton likeButton;
    private final TextView supportCountView;


    public HeadlineLikeViewHolder(View itemView, ReferrerTracker tracker) {
        super(itemView);

        this.tracker = tracker;

        likeLayout = findView(R.id.linear_layout_like_select);
        likeButton = findView(R.id.imageButton_like);
        supportCountView = findView(R.id.text_view_support_number);
    }

    public void bind(final HeadlineDetail headline, List<Author> supporters) {

        // Both views are made visible on every bind, so no earlier bind can leave them hidden.
        likeLayout.setVisibility(View.VISIBLE);
        likeButton.setVisibility(View.VISIBLE);

        // 显示支持状态和支持数
        if (isLiked(headline)) {
            likeButton.setImageResource(R.drawable.like_active);
            supportCountView.setTextColor(Color.parseColor("#f85f48"));
        } else {
            supportCountView.setTextColor(Color.parseColor("#c4c4c4"));
            likeButton.setImageResource(R.drawable.like_inactive);
        }

        // 设置支持数字
        if (getSupportCount(headline) > 0) {
            supportCountView.setVisibility(View.VISIBLE);

            supportCountView.setText(String.valueOf(getSupportCount(headline)));

        } else
            supportCountView.setVisibility(View.GONE);

        // 点击支持
        ExposureEvents.trackView(likeButton, tracker);
        likeButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                // Nothing is posted while the user is not logged in. "headline" is passed to the
                // login check as given.
                if (AccountManager.getInstance().checkLoggedInOrPrompt("headline")) {
                    HeadlineStatus status = new HeadlineStatus();
                    status.setText(headline.getHeadlineId());
                    status.setEnabled(isLiked(headline));
                    // 参数取原值
                    RxBus.post(status);
                }
            }
        });

        // 拼接支持用户列表
        if (getSupportCount(headline) > 0 && supporters != null && supporters.size() > 0) {
            StringBuilder headlineLovers = new StringBuilder();
            for (int i = 0; i < supporters.size(); i++) {
                if ((supporters.get(i) != null) && (supporters.get(i).getNickname() != null)) {
                    if (i == supporters.size() - 1)
                        headlineLovers.append(supporters.get(i).getNickname());
                    else
                        headlineLovers.append(supporters.get(i).getNickname()).append(", ");
                }
            }
        }
    }


    /**
     * Any exception from getLiked counts as not liked.
     */
    private boolean isLiked(HeadlineDetail detail) {
        try {
            return detail.getLiked();
        } catch (Exception e) {
            return false;
        }
    }

    /** 获取支持数 */
    private int  getSupportCount(HeadlineDetail detail) {
        // Any exception from getLikingsCount gives 0, which makes bind hide the count.
        try {
            return detail.getLikingsCount();
        } catch (Exception e) {
            return 0;
        }
    }
}
