package com.veltadex.api.question.service;

// H_API_SKELETON
public interface SearchService {
}
