package com.veltadex.sdk.fanta.model;

/**
 * The error body of the talk question calls; the same fields as the app's other ApiError, which
 * the shared error handlers take.
 */
public class ApiError extends com.veltadex.api.model6.ApiError {
}
