/*
 * Immutable event carrying a post count as a plain int, unchecked.
 */
package com.veltadex.fanta.feature.column.model.event;

public final class PostCountEvent {

    private final int postCount;

    public PostCountEvent(int postCount) {
        this.postCount = postCount;
    }

    public int getPostCount() {
        return postCount;
    }

}
