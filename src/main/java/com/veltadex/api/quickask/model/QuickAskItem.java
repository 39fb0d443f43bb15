package com.veltadex.api.quickask.model;

// H_API_SKELETON
public class QuickAskItem {
}
