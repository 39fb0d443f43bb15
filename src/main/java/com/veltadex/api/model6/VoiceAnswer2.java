package com.veltadex.api.model6;

// H_API_SKELETON
public class VoiceAnswer2 {
}
