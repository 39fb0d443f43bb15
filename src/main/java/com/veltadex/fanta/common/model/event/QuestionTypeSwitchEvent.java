/*
 * Event pairing a question id with an int type, both fixed in the constructor and read through
 * getters.
 */
package com.veltadex.fanta.common.model.event;

/**
 * 问题类型切换
 */
public class QuestionTypeSwitchEvent {

    private String id;
    private int type;

    public QuestionTypeSwitchEvent(String id, int type) {
        this.id = id;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }
}
