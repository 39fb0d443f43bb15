/*
 * Holds a title string that is read back through getTitle.
 */
package com.veltadex.fanta.feature.coursera.model.event;

/**
 * 标题事件
 */
public class TitleEvent {

    private String title;

    public String getTitle() {
        return title;
    }

}
