package com.veltadex.api.mobile.model;

// H_API_SKELETON
public class VerificationResponse {
}
