package com.veltadex.api.homepage.api;

// H_API_SKELETON
public interface HomepageApi {
}
