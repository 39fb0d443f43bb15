/*
 * Renders one recorded clip as a progress bar that ignores touches, with the clip's length in
 * whole seconds, and switches its background between selected and unselected drawables. Callers
 * set the duration first so the bar's maximum matches, then push playback positions through
 * setSeekBarProgress.
 */
package com.veltadex.fanta.feature.multiaudio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.veltadex.fanta.R;

public class RecordItem extends RelativeLayout {

    private RelativeLayout rootLayout;
    private SeekBar seekBar;
    private TextView timeText;
    private View contentView;

    public RecordItem(Context context) {
        super(context);
        initViews(context);
    }

    public RecordItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RecordItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void initViews(Context context) {
        // With attachToRoot true, inflate returns this view itself, so contentView is this
        // RecordItem and the lookups below search the inflated children.
        contentView = LayoutInflater.from(context).inflate(R.layout.item_record, this, true);
        rootLayout = (RelativeLayout) contentView.findViewById(R.id.root_view);
        seekBar = (SeekBar) contentView.findViewById(R.id.seekbar);
        // the seek bar only shows playback progress and ignores touches
        seekBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch event before the SeekBar can handle it.
                return true;
            }
        });
        timeText = (TextView) contentView.findViewById(R.id.record_time);
    }

    public void setDuration(long duration) {
        // The duration doubles as the bar maximum, so progress values must use the same unit; the
        // long is cast to int.
        seekBar.setMax((int) duration);
        // Integer division truncates, so 12500 becomes 12 followed by a double-quote mark.
        timeText.setText(duration / 1000 + "\"");
    }


    public void select() {
        rootLayout.setBackgroundResource(R.drawable.record_item_bg_selected);
    }

    public void deselect() {
        rootLayout.setBackgroundResource(R.drawable.record_item_bg_unselected);
    }

    public void setSeekBarProgress(int progress){
        seekBar.setProgress(progress);
    }

}
