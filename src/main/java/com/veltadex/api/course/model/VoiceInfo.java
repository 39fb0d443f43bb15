package com.veltadex.api.course.model;

/**
 * Voice info of a course lesson; same fields as the shared voice info model.
 */
public class VoiceInfo extends com.veltadex.api.model.VoiceInfo {
}
