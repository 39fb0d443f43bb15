package com.veltadex.api.headline.model;

// H_API_SKELETON
public class HeadlineVoiceInfo {
}
