package com.veltadex.fanta.feature.speech.model.event;

/**
 * Share to WeChat moments chosen.
 */
public class MomentsShareEvent {

    public MomentsShareEvent() {
    }
}
