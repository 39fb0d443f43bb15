/*
 * Wraps one AnswerFull item; the constructor marks it non-null but stores it as given without a
 * check.
 */
package com.veltadex.fanta.feature.column.model.event;

import android.support.annotation.NonNull;

import com.veltadex.a.o.model.AnswerFull;

public final class ItemEvent {

    private final AnswerFull item;

    public ItemEvent(@NonNull AnswerFull item) {
        this.item = item;
    }

    public AnswerFull getItem() {
        return item;
    }

}
