package com.veltadex.api.talk.model;

// H_API_SKELETON
public class TalkQuestion {
}
