package com.veltadex.api.payment.model;

// H_API_SKELETON
public class JdOrderResponse {
}
