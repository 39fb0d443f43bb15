package com.veltadex.api.coursera.model;

import com.veltadex.api.model2.TargetRequest;

/**
 * Target of a course schedule: a type ("lecture") and an id, sent as a TargetRequest body.
 */
public class ScheduleTarget extends TargetRequest {
}
