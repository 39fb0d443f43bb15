package com.veltadex.api.homepage.model;

import com.veltadex.api.model.Course;

/**
 * A column recommended on the home page banner; shown with the course fields.
 */
public class RecommendColumn extends Course {
}
