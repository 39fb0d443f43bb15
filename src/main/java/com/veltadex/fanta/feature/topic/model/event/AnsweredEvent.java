/*
 * Carries the id that applyAnswerAdded compares with its topic's id. It may be null.
 */
package com.veltadex.fanta.feature.topic.model.event;

/**
 * 回答事件
 */

public final class AnsweredEvent {

    private final Integer value;

    public AnsweredEvent(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }

}
