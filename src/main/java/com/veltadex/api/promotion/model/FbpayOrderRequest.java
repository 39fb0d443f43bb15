package com.veltadex.api.promotion.model;

import com.veltadex.api.model4.OrderRequest;

/**
 * Body of an fbpay order; PayApi.payFbpay takes model4.OrderRequest, which has these fields.
 */
public class FbpayOrderRequest extends OrderRequest {
}
