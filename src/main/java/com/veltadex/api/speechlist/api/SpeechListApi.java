package com.veltadex.api.speechlist.api;

// H_API_SKELETON
public interface SpeechListApi {
}
