package com.veltadex.apis.fanta.model;

// H_API_SKELETON
public class Supporter {
}
