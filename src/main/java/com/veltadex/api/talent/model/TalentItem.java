package com.veltadex.api.talent.model;

// H_API_SKELETON
public class TalentItem {
}
