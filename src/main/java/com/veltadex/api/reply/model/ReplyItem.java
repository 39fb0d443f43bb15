package com.veltadex.api.reply.model;

/**
 * A comment under a post reply; same fields as ReplyComment.
 */
public class ReplyItem extends ReplyComment {
}
