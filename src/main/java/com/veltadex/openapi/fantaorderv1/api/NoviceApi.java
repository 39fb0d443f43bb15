package com.veltadex.openapi.fantaorderv1.api;

// H_API_SKELETON
public interface NoviceApi {
}
