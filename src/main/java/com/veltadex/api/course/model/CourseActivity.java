package com.veltadex.api.course.model;

import com.google.gson.annotations.SerializedName;

public class CourseActivity {

}
