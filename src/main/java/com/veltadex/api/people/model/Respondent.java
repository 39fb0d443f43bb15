package com.veltadex.api.people.model;

// H_API_SKELETON
public class Respondent {
}
