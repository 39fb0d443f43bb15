package com.veltadex.api.video.service;

// H_API_SKELETON
public interface VideoApi {
}
