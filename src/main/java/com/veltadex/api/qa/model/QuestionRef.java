package com.veltadex.api.qa.model;

// H_API_SKELETON
public class QuestionRef {
}
