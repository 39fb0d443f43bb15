package com.veltadex.api.reply.service;

// H_API_SKELETON
public interface ReplyService {
}
