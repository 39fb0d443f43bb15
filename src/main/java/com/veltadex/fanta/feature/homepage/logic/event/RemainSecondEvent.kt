/*
 * Carries a seconds count; CountDownManager posts it on each tick, and with 0 at the end.
 */
package com.veltadex.fanta.feature.homepage.logic.event

class RemainSecondEvent(val remainSecond: Long)
