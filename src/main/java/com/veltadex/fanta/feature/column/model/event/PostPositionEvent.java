/*
 * Immutable event pairing a list position with an AnswerFull post, stored as given with no null or
 * range check.
 */
package com.veltadex.fanta.feature.column.model.event;

import com.veltadex.a.o.model.AnswerFull;

public final class PostPositionEvent {

    private final int position;

    private final AnswerFull post;

    public PostPositionEvent(int position, AnswerFull post) {
        this.position = position;
        this.post = post;
    }

    public int getPosition() {
        return position;
    }

    public AnswerFull getPost() {
        return post;
    }

}
