/*
 * Carries the id that applyAnswerRemoved compares with its topic's id. It may be null.
 */
package com.veltadex.fanta.feature.topic.model.event;

/**
 * 回答被删除事件
 */

public final class AnswerDeletedEvent {

    private final Integer value;

    public AnswerDeletedEvent(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }

}
