/*
 * Empty marker class whose type alone signals that a payment succeeded.
 */
package com.veltadex.fanta.feature.pay.model.event;

public final class PaySuccessEvent {}
