package com.veltadex.api.notice.model;

// H_API_SKELETON
public class NoticeSummary {
}
