package com.veltadex.api.topic.api;

// H_API_SKELETON
public interface TopicApi {
}
