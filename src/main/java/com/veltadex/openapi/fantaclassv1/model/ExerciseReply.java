package com.veltadex.openapi.fantaclassv1.model;

// H_API_SKELETON
public class ExerciseReply {
}
