package com.veltadex.api.smallclass.model;

// H_API_SKELETON
public class ClassDetail {
}
