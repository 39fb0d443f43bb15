/*
 * Immutable event naming a prompt by id and one of the two kinds in the nested TYPE enum; the
 * constructor does not check type, so it may be null.
 */
package com.veltadex.fanta.feature.column.model.event;

public class RemovePromptHandEvent {


    private final String promptId;

    private final TYPE type;

    public RemovePromptHandEvent(String promptId, TYPE type) {
        this.promptId = promptId;
        this.type = type;
    }

    public String getPromptId() {
        return promptId;
    }

    public TYPE getType() {
        return type;
    }

    public enum TYPE {
        SELECTED_POST,
        ALL_QUESTION
    }
}
