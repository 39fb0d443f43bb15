/*
 * Holds a topic feed split into sticky topics and regular topics, plus a hasMore paging flag.
 * setTopics replaces both lists for a first page, while appendTopics adds a later page to the
 * regular list only. A null argument leaves the matching list empty or unchanged.
 */
package com.veltadex.fanta.feature.coursera.model.data;

import com.veltadex.api.model2.CourseTopic;

import java.util.ArrayList;
import java.util.List;

public class CourseTopicList {

    /**
     * These final lists are copied into, so the getters return live lists that later updates
     * change.
     */
    private final List<CourseTopic> topics       = new ArrayList<>();
    private final List<CourseTopic> stickyTopics = new ArrayList<>();
    private boolean hasMore;

    public List<CourseTopic> getStickyTopics() {
        return stickyTopics;
    }

    public List<CourseTopic> getTopics() {
        return topics;
    }

    public void setTopics(List<CourseTopic> stickyTopics, List<CourseTopic> topics) {
        this.stickyTopics.clear();
        if (stickyTopics != null) {
            this.stickyTopics.addAll(stickyTopics);
        }
        this.topics.clear();
        if (topics != null) {
            this.topics.addAll(topics);
        }
    }

    public void appendTopics(List<CourseTopic> topics) {
        if (topics != null) {
            this.topics.addAll(topics);
        }
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
