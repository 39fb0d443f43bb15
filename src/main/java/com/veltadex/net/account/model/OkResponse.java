package com.veltadex.net.account.model;

/**
 * Response model; the callers read none of its fields.
 */
public class OkResponse {
}
