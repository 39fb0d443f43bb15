package com.veltadex.fanta.feature.speech.model.event;

/**
 * Edit mode of that downloading adapter turned on or off.
 */
public class SpeechDownloadVisibilityEvent {

    private final int adapterHashCode;
    private final boolean visible;

    public SpeechDownloadVisibilityEvent(int adapterHashCode, boolean visible) {
        this.adapterHashCode = adapterHashCode;
        this.visible = visible;
    }

    public int getAdapterHashCode() {
        return adapterHashCode;
    }

    public boolean isVisible() {
        return visible;
    }
}
