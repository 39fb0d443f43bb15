package com.veltadex.api.sms.service;

// H_API_SKELETON
public interface SendCodeApi {
}
