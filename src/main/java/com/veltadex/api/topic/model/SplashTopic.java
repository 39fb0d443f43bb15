package com.veltadex.api.topic.model;

// H_API_SKELETON
public class SplashTopic {
}
