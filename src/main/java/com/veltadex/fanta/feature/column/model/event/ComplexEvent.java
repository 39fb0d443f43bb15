/*
 * Immutable event bundling a list position, a boolean flag, a Course and an AnswerFull post; the
 * constructor stores all four as given, so member and post may be null.
 */
package com.veltadex.fanta.feature.column.model.event;

import com.veltadex.a.o.model.AnswerFull;
import com.veltadex.api.network.model.Course;

public final class ComplexEvent {

    /**
     * Stored without a range check, so negative values pass through.
     */
    private final int position;

    private final boolean flag;

    private final Course member;

    private final AnswerFull post;

    public ComplexEvent(int position, boolean flag,
                        Course member, AnswerFull post) {
        this.position = position;
        this.flag = flag;
        this.member = member;
        this.post = post;
    }

    public int getPosition() {
        return position;
    }

    public boolean getFlag() {
        return flag;
    }

    public Course getMember() {
        return member;
    }

    public AnswerFull getPost() {
        return post;
    }

}
