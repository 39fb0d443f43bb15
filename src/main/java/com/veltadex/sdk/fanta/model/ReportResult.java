package com.veltadex.sdk.fanta.model;

/**
 * Response model; the callers read none of its fields.
 */
public class ReportResult {
}
