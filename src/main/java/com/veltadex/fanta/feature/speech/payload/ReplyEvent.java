/*
 * Event carrying an int id and an optional content string. The one-argument constructor leaves
 * content null, and the two-argument one sets both values.
 */
package com.veltadex.fanta.feature.speech.payload;

public final class ReplyEvent {

    private final int id;
    private String content;

    public ReplyEvent(int id) {
        this.id = id;
    }

    public ReplyEvent(int id, String content) {
        this.id = id;
        this.content = content;
    }

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}
