package com.veltadex.fanta.feature.coursera.model;

import com.veltadex.api.model2.Course;
import com.veltadex.api.model2.CourseTopic;
import com.veltadex.coupon.api.model.UserCoupon;

import java.util.List;

/**
 * A course as a post page needs it: the course, the user's coupons for it, the sticky posts
 * (topic info) and the latest posts of its study circle.
 */
public final class CourseDetail {

    private final Course course;
    private final List<UserCoupon> coupons;
    private final List<CourseTopic> topicInfo;
    private final List<CourseTopic> courseTopics;

    public CourseDetail(Course course, List<UserCoupon> coupons, List<CourseTopic> topicInfo, List<CourseTopic> courseTopics) {
        this.course = course;
        this.coupons = coupons;
        this.topicInfo = topicInfo;
        this.courseTopics = courseTopics;
    }

    public Course getCourse() {
        return course;
    }

    public List<UserCoupon> getCoupons() {
        return coupons;
    }

    public List<CourseTopic> getTopicInfo() {
        return topicInfo;
    }

    public List<CourseTopic> getCourseTopics() {
        return courseTopics;
    }
}
