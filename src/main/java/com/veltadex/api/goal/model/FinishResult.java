package com.veltadex.api.goal.model;

// H_API_SKELETON
public class FinishResult {
}
