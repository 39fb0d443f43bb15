package com.veltadex.api.voice.service;

// H_API_SKELETON
public interface VoiceApi {
}
