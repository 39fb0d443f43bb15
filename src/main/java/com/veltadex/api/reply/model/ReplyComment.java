package com.veltadex.api.reply.model;

// H_API_SKELETON
public class ReplyComment {
}
