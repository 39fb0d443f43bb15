package com.veltadex.api.recourse.service;

// H_API_SKELETON
public interface ReplyApi {
}
