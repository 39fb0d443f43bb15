package com.veltadex.api.v2.model;

// H_API_SKELETON
public class Post {
}
