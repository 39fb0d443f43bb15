package com.veltadex.api.suggest.model;

// H_API_SKELETON
public class CommentResult {
}
