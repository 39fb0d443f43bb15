package com.veltadex.fanta.feature.richeditor.helper;

import android.support.annotation.NonNull;
import android.view.View;

import com.veltadex.fanta.common.view.fragment.FDFragment;

import jp.wasabeef.richeditor.RichEditor;

/**
 * The rich editor binding of {@link RichEditorViewBinder} (link insert, image upload) under the
 * name the publish screens use: getText is the cleaned plain text, trimText trims whitespace.
 */
public final class RichEditorHelper extends RichEditorViewBinder {

    public RichEditorHelper(@NonNull FDFragment fragment,
                            @NonNull RichEditor editor,
                            @NonNull View linkButton,
                            @NonNull View imageButton) {
        super(fragment, editor, linkButton, imageButton);
    }

    public static String trimText(String text) {
        return trimWhitespace(text);
    }

    public String getText() {
        return getCleanText();
    }
}
