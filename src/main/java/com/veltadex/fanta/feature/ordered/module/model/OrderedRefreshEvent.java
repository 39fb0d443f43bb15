/*
 * Empty marker event; its type alone carries the meaning when posted.
 */
package com.veltadex.fanta.feature.ordered.module.model;

public final class OrderedRefreshEvent {
}
