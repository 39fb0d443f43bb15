package com.veltadex.api.tag.model;

// H_API_SKELETON
public class Tag {
}
