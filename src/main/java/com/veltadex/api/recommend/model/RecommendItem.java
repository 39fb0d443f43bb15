package com.veltadex.api.recommend.model;

// H_API_SKELETON
public class RecommendItem {
}
