package com.veltadex.openapi.fantaorderv1.model;

// H_API_SKELETON
public class NoviceStatus {
}
