package com.veltadex.api.suggest.api;

// H_API_SKELETON
public interface CommentApi {
}
