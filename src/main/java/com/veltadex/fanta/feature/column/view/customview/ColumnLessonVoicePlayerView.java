/*
 * A voice player view for lessons that, after the base player reports completion with a non-empty
 * tag, posts a caller-supplied event on RxBus. The event is held by reference, so every later
 * completion posts the same object again until another event is set.
 */
package com.veltadex.fanta.feature.column.view.customview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.veltadex.fanta.common.view.customview.VoicePlayerViewNew;
import com.veltadex.fanta.feature.column.model.event.DeprecatedTextEvent;
import com.veltadex.fanta.feature.common.bus.RxBus;

/**
 * 语音播放器（课程）
 */

public class ColumnLessonVoicePlayerView extends VoicePlayerViewNew {
    /**
     * Null until the setter is called; while null, completion posts nothing.
     */
    private DeprecatedTextEvent refreshEvent;

    public ColumnLessonVoicePlayerView(Context context) {
        super(context);
    }

    public ColumnLessonVoicePlayerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ColumnLessonVoicePlayerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ColumnLessonVoicePlayerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setRefreshLessonStudiesStatusEvent(DeprecatedTextEvent refreshEvent) {
        this.refreshEvent = refreshEvent;
    }

    @Override
    public void onComplete(String tag) {
        // The base completion handling runs first, so subscribers see the event only after the
        // player has finished its own work.
        super.onComplete(tag);
        if (!TextUtils.isEmpty(tag)) {
            if (refreshEvent != null) {
                RxBus.post(refreshEvent);
            }
        }
    }
}
