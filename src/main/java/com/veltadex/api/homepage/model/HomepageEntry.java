package com.veltadex.api.homepage.model;

// H_API_SKELETON
public class HomepageEntry {
}
