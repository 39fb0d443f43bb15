package com.veltadex.api.timeline.api;

// H_API_SKELETON
public interface TimelineService {
}
