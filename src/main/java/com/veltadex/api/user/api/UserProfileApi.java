package com.veltadex.api.user.api;

// H_API_SKELETON
public interface UserProfileApi {
}
