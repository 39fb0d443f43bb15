package com.veltadex.api.interaction.model;

// H_API_SKELETON
public class Exercise {
}
