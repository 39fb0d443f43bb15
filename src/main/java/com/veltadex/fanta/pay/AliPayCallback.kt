package com.veltadex.fanta.pay

/**
 * An empty event posted on the RxBus when the Alipay return link comes back.
 */
class AliPayCallback
