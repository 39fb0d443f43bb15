/*
 * Shows a download-state icon for a voice item and spins it while downloading. Callers pass an
 * integer code to setDownloadStatus, which maps it to one of four internal states. updateIcon then
 * swaps the drawable and starts or stops an endless rotation to match. Detaching clears the
 * animation, so onAttachedToWindow restarts it if the state is still DOWNLOADING.
 */
package com.veltadex.fanta.feature.speech.view.customview;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.veltadex.fanta.R;

public final class SpeechVoiceDownloadStatusView extends AppCompatImageView {

    /**
     * NONE shows no image at all; each other state has its own drawable.
     */
    private enum DownloadState {NONE, NORMAL, DOWNLOADING, COMPLETED}

    private DownloadState status;

    public SpeechVoiceDownloadStatusView(Context context) {
        super(context);
        initView();
    }

    public SpeechVoiceDownloadStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SpeechVoiceDownloadStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (DownloadState.DOWNLOADING == status) {
            // The animation was cleared on detach, so it has to be started again when the view
            // comes back.
            startRotation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopRotation();
    }

    private void initView() {
        status = DownloadState.NONE;
        // CENTER_INSIDE keeps each icon whole and centred, which keeps the rotation pivot on the
        // icon's middle.
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        updateIcon();
    }

    // maps the raw download status codes onto the icon states
    public void setDownloadStatus(int status) {
        DownloadState downloadState;
        // Three specific codes select NONE, COMPLETED and DOWNLOADING; any other code falls
        // through to NORMAL.
        if (status == -16711681) {
            downloadState = DownloadState.NONE;
        } else if (1024 == status) {
            downloadState = DownloadState.COMPLETED;
        } else {
            if (772 == status) {
                downloadState = DownloadState.DOWNLOADING;
            } else {
                downloadState = DownloadState.NORMAL;
            }
        }
        // Only a real state change reaches updateIcon, so a repeated DOWNLOADING code doesn't
        // restart the spin from 0°.
        if (downloadState != this.status) {
            this.status = downloadState;
            updateIcon();
        }
    }

    private void updateIcon() {
        if (DownloadState.COMPLETED == status) {
            stopRotation();
            setImageResource(R.drawable.speech_voice_downloaded);
        } else if (DownloadState.DOWNLOADING == status) {
            setImageResource(R.drawable.speech_voice_downloading);
            startRotation();
        } else if (DownloadState.NORMAL == status) {
            stopRotation();
            setImageResource(R.drawable.speech_voice_download);
        } else {
            stopRotation();
            // Resource id 0 removes the current image.
            setImageResource(0);
        }
    }

    private void startRotation() {
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setDuration(2000);
        // Clearing first makes a second start replace the running rotation rather than leave the
        // old one in place.
        clearAnimation();
        startAnimation(rotateAnimation);
    }

    private void stopRotation() {
        clearAnimation();
    }
}
