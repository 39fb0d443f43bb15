/*
 * Immutable holder for one content string, set in the constructor and read back through a getter.
 */
package com.veltadex.fanta.feature.questiondetail.model;

public final class AnswerData {

    private final String content;

    public AnswerData(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

}
