/*
 * Immutable pairing of an integer id with a QuestionDetail held in the user field; the constructor
 * stores the given reference as is.
 */
package com.veltadex.fanta.feature.questiondetail.model;

import com.veltadex.api.model6.QuestionDetail;

public final class IdUserPair {

    private final int id;
    private final QuestionDetail user;

    public IdUserPair(int id, QuestionDetail user) {
        this.id = id;
        this.user = user;
    }

    public int getId() {
        return id;
    }

    public QuestionDetail getUser() {
        return user;
    }

}
