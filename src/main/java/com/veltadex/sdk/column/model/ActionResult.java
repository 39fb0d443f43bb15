package com.veltadex.sdk.column.model;

/**
 * Response model; the callers read none of its fields.
 */
public class ActionResult {
}
