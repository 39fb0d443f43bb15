package com.veltadex.api.speechlist.model;

// H_API_SKELETON
public class SpeechItem {
}
