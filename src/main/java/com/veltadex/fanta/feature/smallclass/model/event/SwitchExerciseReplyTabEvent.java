package com.veltadex.fanta.feature.smallclass.model.event;

/**
 * The tab between lesson comments and exercise replies was switched.
 */
public class SwitchExerciseReplyTabEvent {

    private final int fragmentId;

    public SwitchExerciseReplyTabEvent(int fragmentId) {
        this.fragmentId = fragmentId;
    }

    public int getFragmentId() {
        return fragmentId;
    }
}
