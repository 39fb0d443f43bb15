package com.veltadex.api.welfare.api;

// H_API_SKELETON
public interface ActiveAppApi {
}
