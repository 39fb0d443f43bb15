package com.veltadex.sdk.api.model;

/**
 * Response model; the callers read none of its fields.
 */
public class AnswerItem {
}
