package com.veltadex.api.reply.api;

// H_API_SKELETON
public interface ReplyApi {
}
