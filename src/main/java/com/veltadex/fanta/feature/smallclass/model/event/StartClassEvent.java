package com.veltadex.fanta.feature.smallclass.model.event;

/**
 * The start button of a class (opened from the novice area) was tapped.
 */
public final class StartClassEvent {

    private final String classId;

    public StartClassEvent(String classId) {
        this.classId = classId;
    }

    public String getClassId() {
        return classId;
    }
}
