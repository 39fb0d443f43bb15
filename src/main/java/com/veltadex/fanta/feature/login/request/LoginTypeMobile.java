/*
 * Empty event type; MobileBindChecker reacts when an instance is posted on RxBus.
 */
package com.veltadex.fanta.feature.login.request;

public final class LoginTypeMobile {
}
