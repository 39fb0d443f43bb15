/*
 * Holds one text string, fixed when the object is built.
 */
package com.veltadex.fanta.feature.xunfei.pair;

public final class SingleText {
    private final String text;

    public SingleText(String text) {
        this.text = text;
    }
}
