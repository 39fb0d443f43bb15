package com.veltadex.fanta.feature.coursera.model.helper;

import com.veltadex.api.model2.CourseTopic;

import java.util.ArrayList;
import java.util.List;

/**
 * The posts of a course's study circle: the sticky posts (folded or unfolded) and the pages of
 * posts loaded so far.
 */
public final class PostListDataHelper {

    private final List<CourseTopic> stickyPosts = new ArrayList<>();
    private final List<CourseTopic> posts = new ArrayList<>();
    private boolean stickyPostsExpanded;

    public List<CourseTopic> getStickyPosts() {
        return stickyPosts;
    }

    public List<CourseTopic> getPosts() {
        return posts;
    }

    public boolean isStickyPostsExpanded() {
        return stickyPostsExpanded;
    }

    public void setEnabled(boolean expanded) {
        this.stickyPostsExpanded = expanded;
    }

    /**
     * A refresh replaces both lists.
     */
    public void setPosts(List<CourseTopic> stickyPosts, List<CourseTopic> posts) {
        this.stickyPosts.clear();
        if (stickyPosts != null) {
            this.stickyPosts.addAll(stickyPosts);
        }
        this.posts.clear();
        if (posts != null) {
            this.posts.addAll(posts);
        }
    }

    public void appendPosts(List<CourseTopic> posts) {
        if (posts != null) {
            this.posts.addAll(posts);
        }
    }
}
