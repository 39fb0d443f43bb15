/*
 * Renders one message-centre row for a notice category: icon, title, latest notice preview and
 * time, an unread badge, and a divider between rows. For the system category, the badge compares
 * the latest notice's target id with the id saved in SharedPrefs when that row was last opened.
 * Other categories show their unread count. Tapping saves the system id and opens a card or avatar
 * notice list depending on the category key.
 */
package com.veltadex.fanta.feature.notice.view.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.notice.api.model.Notice;
import com.veltadex.notice.api.model.NoticeCategory;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.util.ScreenUtils;
import com.veltadex.fanta.common.util.TimeUtil;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.notice.view.fragment.NoticesCardFragment;
import com.veltadex.fanta.feature.notice.view.fragment.NoticesWithAvatarFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NoticesSummaryViewHolder extends BaseRecyclerHolder {

    private final ImageView categoryIcon;
    private final TextView noticeCountView;
    private final TextView categoryTitleView;
    private final TextView updateDateView;
    private final TextView latestNoticeView;
    private final View divider;
    private final DisplayImageOptions imageOptions;

    public NoticesSummaryViewHolder(View viewInItem) {
        super(viewInItem);
        categoryIcon = (ImageView) findView(R.id.category_icon);
        noticeCountView = (TextView) findView(R.id.notice_count);
        categoryTitleView = (TextView) findView(R.id.category_title);
        updateDateView = (TextView) findView(R.id.update_date);
        latestNoticeView = (TextView) findView(R.id.latest_notice);
        divider = findView(R.id.divider);
        // Receives half of 48dp in pixels; if dpToPx(48) returns 96, the options get 48.
        imageOptions = ImageUtils.defaultAvatarOptions(ScreenUtils.dpToPx(48.0F) / 2);
    }

    public void bind(final NoticeCategory category, boolean isLast) {
        if (null == category) {
            return;
        }

        ImageLoader.getInstance().displayImage(category.getCategoryIcon(), categoryIcon, imageOptions);
        String categoryTitle = category.getCategoryTitle();
        if (!TextUtils.isEmpty(categoryTitle)) {
            categoryTitleView.setText(categoryTitle);
        }
        // Time and preview update only when a latest notice exists.
        Notice latestNotice = category.getLatestNotice();
        if (null != latestNotice) {
            updateDateView.setText(TimeUtil.formatTimeOrYesterday(latestNotice.getDateCreated()));
            latestNoticeView.setText(latestNotice.getContent());
        }
        final String categoryId = category.getCategory();
        final String latestId = (null == latestNotice ? null : latestNotice.getTargetId());
        if ("system".equals(categoryId)) {
            // 系统消息：最新消息与上次查看时记录的不同时显示红点
            SharedPrefs prefs = SharedPrefs.getInstance();
            // Compared with latestId below; when the category has no latest notice, latestId is
            // null, equals returns false, and the badge is shown.
            String oldId = prefs.getString("notices_system_latest_id", "");
            if (oldId.equals(latestId)) {
                noticeCountView.setVisibility(View.GONE);
            } else {
                noticeCountView.setVisibility(View.VISIBLE);
                // The system badge carries no number, so any count text left over from a recycled
                // row is cleared.
                noticeCountView.setText("");
            }
        } else {
            Integer unreadCount = category.getUnreadCount();
            // A null, zero or negative count hides the badge; a count of 3 shows the text 3.
            if (null == unreadCount || unreadCount <= 0) {
                noticeCountView.setVisibility(View.GONE);
            } else {
                noticeCountView.setVisibility(View.VISIBLE);
                noticeCountView.setText(String.valueOf(unreadCount));
            }
        }
        if (isLast) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
        // categoryId and latestId are captured at bind time, so a tap uses the values from this
        // bind even if SharedPrefs changes afterwards.
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                if ("system".equals(categoryId)) {
                    // Saving latestId before opening the list is what hides the badge the next
                    // time this row is bound with the same latest notice.
                    SharedPrefs.getInstance().putString("notices_system_latest_id", latestId);
                    NoticesCardFragment.newInstance(categoryId, category.getCategoryTitle()).postEventWithoutContext();
                } else if ("settle".equals(categoryId) || "recommend".equals(categoryId)) {
                    NoticesCardFragment.newInstance(categoryId, category.getCategoryTitle()).postEventWithoutContext();
                } else {
                    NoticesWithAvatarFragment.newInstance(categoryId, category.getCategoryTitle()).postEventWithoutContext();
                }
            }
        });
    }

}
