package com.veltadex.api.speech.api;

// H_API_SKELETON
public interface FriendApi {
}
