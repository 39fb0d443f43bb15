package com.veltadex.api.question.model;

// H_API_SKELETON
public class Lesson {
}
