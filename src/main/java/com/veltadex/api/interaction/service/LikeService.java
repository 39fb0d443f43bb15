package com.veltadex.api.interaction.service;

// H_API_SKELETON
public interface LikeService {
}
