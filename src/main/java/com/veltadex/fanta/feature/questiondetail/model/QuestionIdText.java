/*
 * Immutable pairing of an integer id with a text string, both set in the constructor and read
 * through getters.
 */
package com.veltadex.fanta.feature.questiondetail.model;

public final class QuestionIdText {

    private final int id;
    private final String text;

    public QuestionIdText(int id, String text) {
        this.id = id;
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

}
