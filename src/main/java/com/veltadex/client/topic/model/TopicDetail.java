package com.veltadex.client.topic.model;

/**
 * Response model; the callers read none of its fields.
 */
public class TopicDetail {
}
