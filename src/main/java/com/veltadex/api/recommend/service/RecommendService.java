package com.veltadex.api.recommend.service;

// H_API_SKELETON
public interface RecommendService {
}
