package com.veltadex.api.people.api;

// H_API_SKELETON
public class CategoryListRequest {
}
