package com.veltadex.api.ranking.api;

// H_API_SKELETON
public interface RankApi {
}
