package com.veltadex.fanta.feature.speech.model.event;

/**
 * Share to Weibo chosen.
 */
public class WeiboShareEvent {

    public WeiboShareEvent() {
    }
}
