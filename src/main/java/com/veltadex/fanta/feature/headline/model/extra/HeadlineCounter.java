/*
 * An immutable pair of a count and a comment topic, both fixed at construction and only readable
 * afterwards.
 */
package com.veltadex.fanta.feature.headline.model.extra;

import com.veltadex.api.content.model.Comment;

public class HeadlineCounter {

    private int count;

    private Comment topic;

    public HeadlineCounter(int count, Comment topic) {
        this.count = count;
        this.topic = topic;
    }

    public Comment getTopic() {
        return topic;
    }

    public int getCount() {
        return count;
    }
}
