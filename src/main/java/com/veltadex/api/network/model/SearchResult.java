package com.veltadex.api.network.model;

// H_API_SKELETON
public class SearchResult {
}
