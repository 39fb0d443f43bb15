/*
 * Base for the task events, holding two ints that subclasses set through the constructor or the
 * setters. start is read back by getStart, getStatus and getState alike.
 */
package com.veltadex.fanta.feature.download.event;

abstract class TaskEvent {

    private int start;

    private int end;

    /**
     * Leaves start and end at 0; the one-argument UrlOnlyEvent and two-argument TaskPathEvent
     * constructors rely on it.
     */
    TaskEvent() {

    }

    TaskEvent(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    /**
     * The download status, which start carries.
     */
    public int getStatus() {
        return start;
    }

    public int getState() {
        return start;
    }

    /**
     * The download progress, which end carries.
     */
    public int getProgress() {
        return end;
    }

}
