package com.veltadex.fanta.feature.questiondetail.model;

/**
 * Nothing here assigns text, so it stays null unless set reflectively.
 */
public final class TextValue {

    private String text;

    public String getText() {
        return text;
    }

}
