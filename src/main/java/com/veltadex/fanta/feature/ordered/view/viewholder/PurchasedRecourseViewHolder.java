/*
 * Fills one row of the purchased recourse list from a RecourseOverview: content, time since
 * creation, reward, status label and color, an image indicator and a divider. A null recourse
 * returns before any view is touched. A click opens RecourseQuestionDetailFragment with the
 * recourse id and the caller's from and fromId values.
 */
package com.veltadex.fanta.feature.ordered.view.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.model3.RecourseOverview;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.util.TimeUtil;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.recourse.view.fragment.RecourseQuestionDetailFragment;

public final class PurchasedRecourseViewHolder extends BaseRecyclerHolder {
    private final TextView contentText;
    private final TextView publishTimeText;
    private final TextView priceText;
    private final TextView statusText;
    private final ImageView haveImgView;
    private final View dividerView;


    public PurchasedRecourseViewHolder(View itemView) {
        super(itemView);
        contentText = (TextView) itemView.findViewById(R.id.content);
        publishTimeText = (TextView) itemView.findViewById(R.id.publishTime);
        priceText = (TextView) itemView.findViewById(R.id.price);
        statusText = (TextView) itemView.findViewById(R.id.status);
        haveImgView = findView(R.id.have_img);
        dividerView = findView(R.id.divider);
    }

    /**
     * from and fromId are not used for display; they are only passed on to the detail fragment
     * when the row is clicked.
     */
    public void bindData(final RecourseOverview recourse, final String from, final Integer fromId, boolean isLast,
                         ReferrerTracker exposureContext) {
        // Returning early leaves every view showing what the previous bind set.
        if (recourse == null) {
            return;
        }

        //设置内容
        if (recourse.getContent() != null) {
            contentText.setText(recourse.getContent());
        } else {
            contentText.setText("");
        }

        //设置发布时间
        if (recourse.getDateCreated() != null) {
            // The elapsed milliseconds, the current time minus the parsed creation time, are
            // turned into relative text.
            publishTimeText.setText(TimeUtil.formatRelativeTime(System.currentTimeMillis() -
                    TimeUtil.parseTimestamp(recourse.getDateCreated())));
        } else {
            publishTimeText.setText("");
        }


        //设置价格
        priceText.setText(String.format("赏金¥%s", String.valueOf(recourse.getOffer() / 100)));

        //设置解答状态
        if (recourse.getStatus() != null) {
            // A null status leaves the label and color from the previous bind.
            statusText.setText(statusLabel(recourse.getStatus()));
            // Only "paid" gets the green color; every other status, including unknown ones that
            // get an empty label, is grey.
            if ("paid".equals(recourse.getStatus())) {
                statusText.setTextColor(ResourceUtils.getColor(R.color.color_6ed88a));
            } else {
                statusText.setTextColor(ResourceUtils.getColor(R.color.color_999999));
            }
        }
        //设置图片
        if (recourse.getImagesCount() != null && recourse.getImagesCount() > 0) {
            // A null or zero image count hides the image indicator.
            haveImgView.setVisibility(View.VISIBLE);
        } else {
            haveImgView.setVisibility(View.GONE);
        }

        if (isLast) {
            dividerView.setVisibility(View.INVISIBLE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
        }
        ExposureEvents.trackView(itemView, exposureContext);

        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                RecourseQuestionDetailFragment.newInstance(recourse.getId(), null, from, fromId)
                        .postEventWithoutContext();
            }
        });
    }

    /**
     * Matching is exact and case-sensitive. "finished" and "succeed" both map to 已解答, "rejected"
     * and "violation" both map to 已关闭, and any other value returns an empty string.
     */
    private String statusLabel(String recourseStatus) {
        if ("expired".equals(recourseStatus)) {
            return "已过期";
        }
        if ("finished".equals(recourseStatus) || "succeed".equals(recourseStatus)) {
            return "已解答";
        }
        if ("paid".equals(recourseStatus)) {
            return "正在进行";
        }

        if ("rejected".equals(recourseStatus) || "violation".equals(recourseStatus)) {
            return "已关闭";
        }
        return "";
    }
}
