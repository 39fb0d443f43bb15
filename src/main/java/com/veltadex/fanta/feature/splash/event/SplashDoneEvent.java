/*
 * Carries no data; posting it on the bus marks the end of the splash flow.
 */
package com.veltadex.fanta.feature.splash.event;

public final class SplashDoneEvent {

    public SplashDoneEvent() {

    }

}
