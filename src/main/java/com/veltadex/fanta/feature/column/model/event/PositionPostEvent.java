/*
 * Immutable event pairing a list position with an AnswerFull post; the post is stored as given and
 * may be null.
 */
package com.veltadex.fanta.feature.column.model.event;

import com.veltadex.a.o.model.AnswerFull;

public final class PositionPostEvent {

    private final int position;

    private final AnswerFull post;

    public PositionPostEvent(int position, AnswerFull post) {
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
