package com.veltadex.fanta.feature.speech.model.event;

/**
 * Share to a WeChat friend chosen.
 */
public class WeixinShareEvent {

    public WeixinShareEvent() {
    }
}
