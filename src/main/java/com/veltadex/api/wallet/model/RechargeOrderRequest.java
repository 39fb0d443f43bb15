package com.veltadex.api.wallet.model;

import com.veltadex.api.response.OrderRequest;

/**
 * The wallet recharge order body; PaymentApi takes the shared OrderRequest, whose fields it uses.
 */
public class RechargeOrderRequest extends OrderRequest {
}
