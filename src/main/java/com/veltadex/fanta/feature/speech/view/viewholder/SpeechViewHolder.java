/*
 * Binds a speech item row in two modes: a plain one showing duration, and a progress one with
 * learning percentage, download state and a play button. Both modes end in the same row click
 * setup, which opens the item detail screen with the fixed source "speech_album_single". The play
 * button posts a TagEvent or ReplyEvent on RxBus carrying the constructor's speechId and the item
 * id. A null item clears the row instead.
 */
package com.veltadex.fanta.feature.speech.view.viewholder;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.network.model.AlbumItem;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.speech.payload.ReplyEvent;
import com.veltadex.fanta.feature.speech.payload.TagEvent;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechDetailFragment;
import com.veltadex.fanta.feature.speech.view.util.SpeechTimeFormatter;

import java.util.Locale;

public final class SpeechViewHolder extends BaseRecyclerHolder {

    /**
     * Fixed per holder and passed into every play event this row posts.
     */
    private final int speechId;
    private final TextView titleView;
    private final TextView countView;
    private final TextView statusView;
    private final ImageView playButton;

    public SpeechViewHolder(View itemView, int speechId) {
        super(itemView);
        this.speechId = speechId;
        titleView = (TextView) findView(R.id.speech_title);
        countView = (TextView) findView(R.id.participant_count);
        statusView = (TextView) findView(R.id.tv_download_status);
        playButton = (ImageView) findView(R.id.iv_btn_play);
    }

    /**
     * The play button is hidden and its listener removed, so a holder last bound in progress mode
     * stops posting play events.
     */
    public void bindSpeech(AlbumItem item, int sourceId, @NonNull ReferrerTracker referrerTracker) {
        if (item != null) {
            setTitle(item.getTitle());
            countView.setText(SpeechTimeFormatter.formatMinutes(item.getFoodDuration()));
            playButton.setVisibility(View.GONE);
            playButton.setOnClickListener(null);
            bindClickAction(item.getId(), sourceId, referrerTracker);
        } else {
            clear();
        }
    }

    /**
     * Progress mode. Positive progress shows as a percentage, so 25 gives "已学习 25%", while null,
     * zero or negative progress shows "未开始学习".
     */
    public void bindSpeechWithProgress(AlbumItem item, Integer downloadStatus, boolean isCurrentItem, int sourceId, @NonNull ReferrerTracker referrerTracker) {
        if (item != null) {
            setTitle(item.getTitle());
            Integer progress = item.getProgress();
            if (progress != null && progress > 0)
                countView.setText(String.format(Locale.getDefault(), "已学习 %d%%", progress));
            else
                countView.setText("未开始学习");

            updateDownloadStatus(downloadStatus);
            playButton.setVisibility(View.VISIBLE);
            // The current item shows the playing drawable and posts a TagEvent; any other item
            // shows the gray drawable and posts a ReplyEvent.
            if (isCurrentItem) {
                playButton.setImageResource(R.drawable.playing_red);
                final String itemId = item.getId();
                playButton.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int v, View view) {
                        RxBus.post(new TagEvent(speechId, itemId));
                    }
                });
            } else {
                playButton.setImageResource(R.drawable.play_gray);
                final String itemId = item.getId();
                playButton.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int v, View view) {
                        RxBus.post(new ReplyEvent(speechId, itemId));
                    }
                });
            }
            bindClickAction(item.getId(), sourceId, referrerTracker);
        } else {
            clear();
        }
    }

    // 772: downloading, 1024: downloaded, 771: waiting
    private void updateDownloadStatus(Integer downloadStatus) {
        // A status matching none of the three codes clears the text but keeps the colour set by an
        // earlier bind.
        int status = IntUtils.valueOrZero(downloadStatus);
        if (772 == status) {
            statusView.setTextColor(ResourceUtils.getColor(R.color.color_67d08f));
            statusView.setText("下载中");
        } else if (1024 == status) {
            statusView.setTextColor(ResourceUtils.getColor(R.color.color_999999));
            statusView.setText("已下载");
        } else if (771 == status) {
            statusView.setTextColor(ResourceUtils.getColor(R.color.color_999999));
            statusView.setText("等待中");
        } else {
            statusView.setText(null);
        }
    }

    private void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Exposure and the click are set only for a non-empty id. Otherwise the listener is removed,
     * so the row cannot open a previous item.
     */
    private void bindClickAction(final String itemId, final int sourceId, @NonNull ReferrerTracker referrerTracker) {
        if (!TextUtils.isEmpty(itemId)) {
            ExposureEvents.trackView(itemView, referrerTracker);
            itemView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int v, View view) {
                    SpeechDetailFragment.newInstance(
                            itemId, "speech_album_single", sourceId, null).postEventWithoutContext();
                }
            });
        } else {
            itemView.setOnClickListener(null);
        }
    }

    /**
     * Resets only the title, the count and the row click; the status text and play button keep
     * what an earlier bind set.
     */
    private void clear() {
        titleView.setText(null);
        countView.setText(null);
        itemView.setOnClickListener(null);
    }
}
