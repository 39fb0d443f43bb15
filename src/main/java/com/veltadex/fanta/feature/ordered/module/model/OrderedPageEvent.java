/*
 * RxBus payload posted by PurchaseStatusPresenter, carrying the position that presenter was
 * constructed with.
 */
package com.veltadex.fanta.feature.ordered.module.model;

public final class OrderedPageEvent {

    private final int position;

    public OrderedPageEvent(final int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
