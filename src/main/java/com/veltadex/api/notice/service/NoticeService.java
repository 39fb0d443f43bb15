package com.veltadex.api.notice.service;

// H_API_SKELETON
public interface NoticeService {
}
