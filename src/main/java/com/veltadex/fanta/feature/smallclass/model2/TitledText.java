/*
 * Immutable pairing of an optional title with content text marked NonNull.
 */
package com.veltadex.fanta.feature.smallclass.model2;

import android.support.annotation.NonNull;

/**
 * 带文字标题的文字信息
 */
public final class TitledText {

    private final String title;

    @NonNull
    private final String content;

    public TitledText(String title, @NonNull String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    @NonNull
    public String getContent() {
        return content;
    }

    /**
     * Returns the title field, the same value getTitle returns.
     */
    public String getColumnId() {
        return title;
    }
}
