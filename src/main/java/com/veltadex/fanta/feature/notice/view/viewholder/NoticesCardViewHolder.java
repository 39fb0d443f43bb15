/*
 * Fills one card row with a notice's title, content and formatted creation time. The notice's
 * action and target type decide whether the row shows a more indicator and opens the notice
 * through NoticeRouter when tapped. Views are looked up once in the constructor and reused across
 * binds.
 */
package com.veltadex.fanta.feature.notice.view.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltadex.notice.api.model.Notice;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.TimeUtil;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.notice.dispatch.NoticeRouter;

public class NoticesCardViewHolder extends BaseRecyclerHolder {

    private final TextView titleView;
    private final TextView contentView;
    private final TextView publishDateView;
    private final View bottomDivider;
    private final LinearLayout moreLayout;

    public NoticesCardViewHolder(View viewInItem) {
        super(viewInItem);
        titleView = (TextView) findView(R.id.title);
        contentView = (TextView) findView(R.id.content);
        publishDateView = (TextView) findView(R.id.publish_date);
        bottomDivider = findView(R.id.bottom_divider);
        moreLayout = (LinearLayout) findView(R.id.more_layout);
    }

    public void bind(final Notice notice, boolean isLast) {
        // A null notice returns before touching any view, so the row keeps whatever it showed
        // before.
        if (null == notice) {
            return;
        }
        titleView.setText(notice.getTitle());
        contentView.setText(notice.getContent());
        publishDateView.setText(TimeUtil.formatTimeOrYesterday(notice.getDateCreated()));
        // The bottom divider is shown only on the last row and hidden on every other row.
        if (isLast) {
            bottomDivider.setVisibility(View.VISIBLE);
        } else {
            bottomDivider.setVisibility(View.GONE);
        }
        // 普通推送消息没有跳转目标，不显示“更多”也不响应点击
        if (("recommend_push".equals(notice.getAction()) || "system_push".equals(notice.getAction()))
                && "common".equals(notice.getTargetType())) {
            moreLayout.setVisibility(View.GONE);
            // Holders are recycled, so the listener must be cleared here. Otherwise a system_push
            // with target type common could still route taps through a listener left from an
            // earlier bind.
            itemView.setOnClickListener(null);
        } else {
            moreLayout.setVisibility(View.VISIBLE);
            itemView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, View view) {
                    NoticeRouter.route(notice);
                }
            });
        }
    }

}
