package com.veltadex.apis.fanta.api;

// H_API_SKELETON
public interface UserProfileApi {
}
