package com.veltadex.api.topic.service;

// H_API_SKELETON
public interface TopicService {
}
