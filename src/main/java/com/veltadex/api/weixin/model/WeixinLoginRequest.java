package com.veltadex.api.weixin.model;

// H_API_SKELETON
public class WeixinLoginRequest {
}
