/*
 * Immutable event whose nine values are all set in one constructor and read back through getters:
 * the adapter hash the posting page is matched by, the speech, a count, whether joining comes
 * first, and tracking, coupon and ticket strings.
 */
package com.veltadex.fanta.feature.speech.model.event;

import com.veltadex.api.speech.model.SpeechDetail;

/**
 * Asks the page of that adapter to open the post editor, or the join prompt first.
 */
public class CreateSpeechPostEvent {

    private final int adapterHash;
    private final SpeechDetail speech;
    private final int count;
    private final boolean joinRequired;
    private final String statisticsFrom;
    private final String pageName;
    private final String actionName;
    private final String couponId;
    private final String ticket;

    /**
     * Arguments are positional and five of them are Strings, so swapping statisticsFrom, pageName,
     * actionName, couponId or ticket still compiles. Keep every call site in this order.
     */
    public CreateSpeechPostEvent(int adapterHash, SpeechDetail speech, int count, boolean joinRequired, String statisticsFrom, String pageName, String actionName, String couponId, String ticket) {
        this.adapterHash = adapterHash;
        this.speech = speech;
        this.count = count;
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

    public int getCount() {
        return count;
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
