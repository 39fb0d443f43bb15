package com.veltadex.api.notice.api;

// H_API_SKELETON
public interface NoticeApi {
}
