package com.veltadex.api.lecture.model;

// H_API_SKELETON
public class LectureAudio {
}
