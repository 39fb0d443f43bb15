package com.veltadex.api.weixin.api;

// H_API_SKELETON
public interface WeixinLoginApi {
}
