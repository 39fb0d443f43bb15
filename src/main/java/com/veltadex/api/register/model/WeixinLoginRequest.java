package com.veltadex.api.register.model;

// H_API_SKELETON
public class WeixinLoginRequest {
}
