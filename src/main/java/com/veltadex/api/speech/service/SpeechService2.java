package com.veltadex.api.speech.service;

// H_API_SKELETON
public interface SpeechService2 {
}
