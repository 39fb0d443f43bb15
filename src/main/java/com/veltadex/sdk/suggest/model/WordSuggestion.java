package com.veltadex.sdk.suggest.model;

/**
 * Response model; the callers read none of its fields.
 */
public class WordSuggestion {
}
