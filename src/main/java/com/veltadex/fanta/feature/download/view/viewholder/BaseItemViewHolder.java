/*
 * Shared row binding for downloaded-item lists. The title, duration, progress, play, selector and
 * divider views are looked up once, and subclasses then call the setters below from their own bind
 * methods. The play button and the selector report taps through small listener interfaces, passing
 * the state shown at bind time so the subclass decides what to do. Hiding either button also
 * clears its click listener, so a recycled row never keeps a handler from its last use.
 */
package com.veltadex.fanta.feature.download.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.TimeUtil;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;

abstract class BaseItemViewHolder extends BaseRecyclerHolder {

    private final TextView titleView;
    private final TextView durationView;
    private final TextView progressView;
    private final ImageView playButton;
    private final ImageView selectorButton;
    private final View dividerView;

    BaseItemViewHolder(@NonNull View itemView) {
        super(itemView);
        titleView = findView(R.id.tv_title);
        durationView = findView(R.id.tv_duration);
        progressView = findView(R.id.tv_progress);
        playButton = findView(R.id.iv_btn_play);
        selectorButton = findView(R.id.iv_btn_selector);
        dividerView = findView(R.id.divider);
    }

    void setTitle(String title) {
        titleView.setText(title);
    }

    void setDuration(int duration) {
        durationView.setText(TimeUtil.formatDuration(duration));
    }

    /**
     * Maps progress to text. 100 gives a fixed finished label; 1 to 99, or anything above 100,
     * gives text such as "42%". 0 or below leaves progressText null, which clears the text so a
     * reused row shows nothing.
     */
    void setProgress(int progress) {
        String progressText = null;
        if (progress == 100) {
            progressText = "已听完";
        } else if (progress > 0) {
            progressText = progress + "%";
        }
        progressView.setText(progressText);
    }

    void setDividerVisible(boolean visible) {
        if (visible) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the divider's space, so the row height stays the
            // same either way.
            dividerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The listener gets the playing state shown at bind time, not the next one: true means the row
     * was showing as playing when tapped. With a null listener, taps do nothing.
     */
    void bindPlayButton(boolean visible, boolean isPlaying, final PlayListener listener) {
        if (visible) {
            playButton.setVisibility(View.VISIBLE);
            if (isPlaying) {
                playButton.setImageResource(R.drawable.downloaded_played);
                // 点击后停止
                playButton.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int widgetId, View view) {
                        if (listener != null) {
                            listener.onPlayChanged(true);
                        }
                    }
                });
            } else {
                playButton.setImageResource(R.drawable.downloaded_play);
                // 点击后播放
                playButton.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int widgetId, View view) {
                        if (listener != null) {
                            listener.onPlayChanged(false);
                        }
                    }
                });
            }
        } else {
            playButton.setVisibility(View.GONE);
            playButton.setOnClickListener(null);
        }
    }

    void bindSelector(boolean visible, boolean selected, final SelectListener listener) {
        if (visible) {
            selectorButton.setVisibility(View.VISIBLE);
            if (selected) {
                selectorButton.setImageResource(R.drawable.downloaded_selected);
            } else {
                selectorButton.setImageResource(R.drawable.downloaded_unselect);
            }
            // 使用 Tag
            selectorButton.setTag(selected);
            selectorButton.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int widgetId, View view) {
                    if (listener != null) {
                        boolean selected = (boolean) view.getTag();
                        listener.onSelectChanged(selected);
                    }
                }
            });
        } else {
            selectorButton.setVisibility(View.GONE);
            selectorButton.setOnClickListener(null);
        }
    }

    // Listeners
    interface PlayListener {
        void onPlayChanged(boolean isPlaying);
    }

    interface SelectListener {
        void onSelectChanged(boolean isSelected);
    }

}
