package com.veltadex.api.smallclass.service;

// H_API_SKELETON
public interface RedeemService {
}
