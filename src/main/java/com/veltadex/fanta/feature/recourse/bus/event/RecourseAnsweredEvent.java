package com.veltadex.fanta.feature.recourse.bus.event;

/**
 * Posted by the answer dialog once a quick-ask question is answered; lists handle it as a
 * {@link com.veltadex.fanta.feature.recourse.data.event.RecourseAnsweredEvent}.
 */
public final class RecourseAnsweredEvent extends com.veltadex.fanta.feature.recourse.data.event.RecourseAnsweredEvent {

    public RecourseAnsweredEvent(String questionId) {
        super(questionId);
    }
}
