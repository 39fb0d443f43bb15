package com.veltadex.api.partner.model;

// H_API_SKELETON
public class Partner {
}
