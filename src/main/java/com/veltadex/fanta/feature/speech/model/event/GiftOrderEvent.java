/*
 * Immutable event describing one created gift order: the owner hash, the order id, a title, a
 * count, speech and album ids and two tracking names, all fixed in the constructor.
 */
package com.veltadex.fanta.feature.speech.model.event;

/**
 * A gift order was created and waits for payment.
 */
public class GiftOrderEvent {

    private final int ownerHash;
    private final String orderId;
    private final String title;
    /**
     * Boxed, so count may be null, and unboxing it into an int would then throw.
     */
    private final Integer count;
    private final String speechId;
    private final String albumId;
    private final String pageName;
    private final String actionName;

    /**
     * Six of the eight positional arguments are Strings and are stored without checks, so a
     * swapped pair still compiles.
     */
    public GiftOrderEvent(int ownerHash, String orderId, String title, Integer count, String speechId, String albumId, String pageName, String actionName) {
        this.ownerHash = ownerHash;
        this.orderId = orderId;
        this.title = title;
        this.count = count;
        this.speechId = speechId;
        this.albumId = albumId;
        this.pageName = pageName;
        this.actionName = actionName;
    }

    public int getOwnerHash() {
        return ownerHash;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getTitle() {
        return title;
    }

    public Integer getCount() {
        return count;
    }

    public String getSpeechId() {
        return speechId;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getPageName() {
        return pageName;
    }

    public String getActionName() {
        return actionName;
    }
}
