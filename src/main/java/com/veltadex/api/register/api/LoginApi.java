package com.veltadex.api.register.api;

// H_API_SKELETON
public interface LoginApi {
}
