/*
 * Binds the action bar of a speech album: info, share, gift and download controls, each posting an
 * event carrying the albumId to RxBus. Info and share depend only on albumId, so they are wired
 * once in the constructor. Gift and download depend on per-bind values, so bind sets them again
 * each time. The tracker passed at construction is used for exposure tracking, both in the
 * constructor and for the gift control in bind.
 */
package com.veltadex.fanta.feature.speech.view.viewholder;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.speech.payload.CountEvent;
import com.veltadex.fanta.feature.speech.payload.IntHolder;
import com.veltadex.fanta.feature.speech.payload.OffsetEvent;
import com.veltadex.fanta.feature.speech.payload.RankEvent;
import com.veltadex.fanta.feature.speech.view.customview.DownloadSpeechAlbumButton;

public final class SpeechAlbumViewHolder extends BaseRecyclerHolder {

    private final DownloadSpeechAlbumButton downloadView;
    private final TextView giftView;
    private final TextView giftCountView;
    private final TextView infoView;
    private final TextView shareView;
    /**
     * Fixed for the holder's lifetime; every event this holder posts carries it.
     */
    private final int albumId;
    private final ReferrerTracker tracker;

    public SpeechAlbumViewHolder(View itemView, int albumId, @NonNull ReferrerTracker tracker) {
        super(itemView);

        // views
        infoView = (TextView) findView(R.id.tv_info);
        downloadView = (DownloadSpeechAlbumButton) findView(R.id.cv_download);
        giftView = (TextView) findView(R.id.tv_gift);
        giftCountView = (TextView) findView(R.id.tv_gift_count);
        shareView = (TextView) findView(R.id.tv_share);

        this.albumId = albumId;
        this.tracker = tracker;

        // Wired once, because the target depends only on albumId: info posts CountEvent and share
        // posts RankEvent.
        ExposureEvents.trackView(infoView, tracker);
        infoView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                RxBus.post(new CountEvent(SpeechAlbumViewHolder.this.albumId));
            }
        });
        ExposureEvents.trackView(shareView, tracker);
        shareView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                RxBus.post(new RankEvent(SpeechAlbumViewHolder.this.albumId));
            }
        });
    }

    public void bind(int downloadStatus, boolean isGiftDisabled, int giftCount) {
        // The gift control is greyed out only when gifting is disabled and the count is zero. For
        // example, disabled with a count of 3 still stays active and shows a badge of "3".
        final boolean hasGift = giftCount > 0;
        if (isGiftDisabled && !hasGift) {
            giftView.setTextColor(ResourceUtils.getColor(R.color.color_999999));
            final Drawable drawable = ResourceUtils.getDrawable(R.drawable.icon_give_gray);
            giftView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            // Removing the listener keeps a greyed control from firing an earlier bind's action.
            giftView.setOnClickListener(null);
            giftCountView.setVisibility(View.GONE);
        } else {
            giftView.setTextColor(ResourceUtils.getColor(R.color.color_333333));
            final Drawable drawable = ResourceUtils.getDrawable(R.drawable.speech_album_detail_entry_gift);
            giftView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            ExposureEvents.trackView(giftView, tracker);
            giftView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int viewId, View view) {
                    // Tapping an active gift control posts OffsetEvent with the albumId.
                    RxBus.post(new OffsetEvent(albumId));
                }
            });
            // The badge is visible only for a positive count; zero hides it.
            if (hasGift) {
                giftCountView.setText(String.valueOf(giftCount));
                giftCountView.setVisibility(View.VISIBLE);
            } else {
                giftCountView.setVisibility(View.GONE);
            }
        }

        // The button's display always follows the status, whether or not it becomes clickable
        // below.
        downloadView.setDownloadStatus(downloadStatus);

        // only these download statuses make the button clickable
        if (769 == downloadStatus ||
                downloadStatus == 256) {
            // A click in these two states posts IntHolder with the albumId.
            downloadView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int viewId, View view) {
                    RxBus.post(new IntHolder(albumId));
                }
            });
        } else {
            // Every other status removes any earlier listener, so the button cannot be clicked.
            downloadView.setOnClickListener(null);
        }
    }
}
