package com.veltadex.fanta.feature.login.event;

/**
 * Posted after a Weixin account was bound to the current account; it carries no data, listeners
 * fetch the profile again.
 */
public final class BindWeixinEvent {
}
