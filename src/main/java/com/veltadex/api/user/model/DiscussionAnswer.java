package com.veltadex.api.user.model;

// H_API_SKELETON
public class DiscussionAnswer {
}
