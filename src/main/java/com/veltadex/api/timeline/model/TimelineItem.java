package com.veltadex.api.timeline.model;

// H_API_SKELETON
public class TimelineItem {
}
