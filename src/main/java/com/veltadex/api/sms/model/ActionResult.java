package com.veltadex.api.sms.model;

// H_API_SKELETON
public class ActionResult {
}
