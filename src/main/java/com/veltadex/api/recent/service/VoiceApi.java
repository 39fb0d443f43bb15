package com.veltadex.api.recent.service;

// H_API_SKELETON
public interface VoiceApi {
}
