package com.veltadex.sdk.speech.model;

/**
 * Response model; the callers read none of its fields.
 */
public class SpeechAlbum {
}
