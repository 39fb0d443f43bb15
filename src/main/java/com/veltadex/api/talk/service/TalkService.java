package com.veltadex.api.talk.service;

// H_API_SKELETON
public interface TalkService {
}
