/*
 * Has no data, so its type alone is the signal.
 */
package com.veltadex.fanta.feature.main.event;

public final class CouponEvent {

    public CouponEvent() {}
}
