package com.veltadex.api.search.api;

// H_API_SKELETON
public interface SearchApi {
}
