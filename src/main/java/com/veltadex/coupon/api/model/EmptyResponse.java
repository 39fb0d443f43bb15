/*
 * Field-less type that deleteUnreadCoupons parses its reply into; Gson ignores any keys in that
 * reply.
 */
package com.veltadex.coupon.api.model;

/**
 * 空 Response.
 */

@SuppressWarnings("JavadocReference")
public class EmptyResponse {
    public EmptyResponse() {
    }
}
