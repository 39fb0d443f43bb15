package com.veltadex.fanta.feature.speech.model.event;

import com.veltadex.fanta.common.view.customview.VoiceRadioBar;

/**
 * The radio bar was bound and wants playback toggled.
 */
public class RadioBarEvent {

    private final VoiceRadioBar radioBar;

    public RadioBarEvent(VoiceRadioBar radioBar) {
        this.radioBar = radioBar;
    }

    public VoiceRadioBar getRadioBar() {
        return radioBar;
    }
}
