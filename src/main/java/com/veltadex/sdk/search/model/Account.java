package com.veltadex.sdk.search.model;

/**
 * Response model; the callers read none of its fields.
 */
public class Account {
}
