package com.veltadex.a.o.model;

/**
 * Response model; the callers read none of its fields.
 */
public class EmptyResponse {
}
