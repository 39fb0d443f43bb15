package com.veltadex.api.search.model;

// H_API_SKELETON
public class SearchResultItem {
}
