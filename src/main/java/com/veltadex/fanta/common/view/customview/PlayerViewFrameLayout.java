/*
 * Container for the player entry that watches vertical swipes anywhere inside it. On ACTION_UP, a
 * downward finger movement slides the entry in and an upward one slides it out; a zero offset does
 * neither. Every event is still passed to super, so children receive touches unchanged.
 */
package com.veltadex.fanta.common.view.customview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.veltadex.fanta.R;

public class PlayerViewFrameLayout extends FrameLayout {

    private PlayerEntryView playerView;
    private float touchStartY;

    public PlayerViewFrameLayout(@NonNull Context context) {
        super(context);
    }

    public PlayerViewFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerViewFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Expects a PlayerEntryView with id player_view among its descendants; without it, the
        // first ACTION_UP would hit a null reference.
        playerView = (PlayerEntryView) findViewById(R.id.player_view);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchStartY = ev.getRawY();

        } else if (ev.getAction() == MotionEvent.ACTION_UP) {

            float offset = ev.getRawY() - touchStartY;
            if (offset > 0) {
                playerView.slideIn();

            } else if (offset < 0) {
                playerView.slideOut();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
