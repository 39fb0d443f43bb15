/*
 * Immutable event carrying a single content string that is fixed at construction.
 */
package com.veltadex.fanta.feature.speech.payload;

public class ContentEvent {

    private final String content;

    public ContentEvent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
