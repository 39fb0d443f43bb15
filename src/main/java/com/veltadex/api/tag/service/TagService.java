package com.veltadex.api.tag.service;

// H_API_SKELETON
public interface TagService {
}
