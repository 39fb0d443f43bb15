/*
 * Has no data; NoviceWelfareHelper posts it on the RxBus as its fallback signal.
 */
package com.veltadex.fanta.feature.main.event;

public final class NoviceWelfareEvent {

    public NoviceWelfareEvent() {}

}
