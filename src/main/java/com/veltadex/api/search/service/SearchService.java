package com.veltadex.api.search.service;

// H_API_SKELETON
public interface SearchService {
}
