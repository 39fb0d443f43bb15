package com.veltadex.api.goal.service;

// H_API_SKELETON
public interface GoalProgressApi {
}
