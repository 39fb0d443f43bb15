package com.veltadex.api.recommend.api;

// H_API_SKELETON
public interface RecommendApi {
}
