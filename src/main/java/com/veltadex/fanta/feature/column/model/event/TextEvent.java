package com.veltadex.fanta.feature.column.model.event;

/**
 * Immutable text holder. The text may be null, since nothing here checks it.
 */
public class TextEvent {

    private final String text;

    public TextEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    // The text is the id of the article or exercise the event is about.

    public String getArticleId() {
        return text;
    }

    public String getExerciseId() {
        return text;
    }
}
