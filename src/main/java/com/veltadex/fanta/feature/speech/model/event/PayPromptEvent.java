/*
 * Carries what a pay prompt for a paid speech needs in one object whose nine fields are final and
 * set only by the constructor. The getters hand the values back unchanged, so a receiver reads the
 * speech, the adapter hash it is meant for, the coupon and ticket, and the statistics, page and
 * action names together.
 */
package com.veltadex.fanta.feature.speech.model.event;

import com.veltadex.api.speech.model.SpeechDetail;

/**
 * Asks for the pay prompt of a paid speech.
 */
public class PayPromptEvent {

    private final int adapterHash;
    private final SpeechDetail speech;
    private final int duration;
    private final boolean joinRequired;
    private final String statisticsFrom;
    private final String pageName;
    private final String actionName;
    /**
     * couponId and ticket are stored as given and never checked, so null reaches the getters.
     */
    private final String couponId;
    private final String ticket;

    /**
     * The three page strings share one type, so the compiler cannot catch a swapped
     * statisticsFrom, pageName or actionName; pass them in declaration order.
     */
    public PayPromptEvent(int adapterHash, SpeechDetail speech, int duration, boolean joinRequired, String statisticsFrom, String pageName, String actionName, String couponId, String ticket) {
        this.adapterHash = adapterHash;
        this.speech = speech;
        this.duration = duration;
        this.joinRequired = joinRequired;
        this.statisticsFrom = statisticsFrom;
        this.pageName = pageName;
        this.actionName = actionName;
        this.couponId = couponId;
        this.ticket = ticket;
    }

    public int getAdapterHash() {
        return adapterHash;
    }

    public SpeechDetail getSpeech() {
        return speech;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isJoinRequired() {
        return joinRequired;
    }

    public String getStatisticsFrom() {
        return statisticsFrom;
    }

    public String getPageName() {
        return pageName;
    }

    public String getActionName() {
        return actionName;
    }

    public String getCouponId() {
        return couponId;
    }

    public String getTicket() {
        return ticket;
    }
}
