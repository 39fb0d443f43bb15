/*
 * Binds one notice to an avatar row: title, content and formatted creation time, plus a divider
 * hidden on the last row. The avatar is loaded through the image loader from the first sender, or
 * from a fixed drawable when there is none. Taps hand the notice to NoticeRouter.
 */
package com.veltadex.fanta.feature.notice.view.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.notice.api.model.Notice;
import com.veltadex.notice.api.model.NoticeSender;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.util.ScreenUtils;
import com.veltadex.fanta.common.util.TimeUtil;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.notice.dispatch.NoticeRouter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NoticesWithAvatarViewHolder extends BaseRecyclerHolder {

    private final ImageView avatarView;
    private final TextView titleView;
    private final TextView updateDateView;
    private final TextView noticeView;
    private final View divider;
    private final DisplayImageOptions imageOptions;

    public NoticesWithAvatarViewHolder(View viewInItem) {
        super(viewInItem);
        avatarView = (ImageView) findView(R.id.avatar);
        titleView = (TextView) findView(R.id.title);
        updateDateView = (TextView) findView(R.id.update_date);
        noticeView = (TextView) findView(R.id.notice);
        divider = findView(R.id.divider);
        // Same options as the summary row: half of 48dp in pixels, so 96 pixels from dpToPx gives
        // 48.
        imageOptions = ImageUtils.defaultAvatarOptions(ScreenUtils.dpToPx(48.0F) / 2);
    }

    public void bind(final Notice notice, boolean isLast) {
        // Returning on null leaves the recycled row's previous content and listener in place.
        if (null == notice) {
            return;
        }
        titleView.setText(notice.getTitle());
        noticeView.setText(notice.getContent());
        updateDateView.setText(TimeUtil.formatTimeOrYesterday(notice.getDateCreated()));
        List<NoticeSender> senders = notice.getSenders();
        // A null or empty sender list falls back to the fixed drawable URI, so in this case the
        // avatar slot does not keep a recycled image.
        if (null == senders || senders.isEmpty()) {
            // 没有发送者时显示默认图片
            ImageLoader.getInstance().displayImage("drawable://2131165595", avatarView, imageOptions);
        } else {
            // Only the first sender is shown; a null first entry skips the load and leaves the
            // previous image.
            NoticeSender sender = senders.get(0);
            if (null != sender) {
                ImageLoader.getInstance().displayImage(sender.getAvatar(), avatarView, imageOptions);
            }
        }

        if (isLast) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
        // A new listener is set on every non-null bind, replacing the one from the row's previous
        // notice.
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                NoticeRouter.route(notice);
            }
        });
    }

}
