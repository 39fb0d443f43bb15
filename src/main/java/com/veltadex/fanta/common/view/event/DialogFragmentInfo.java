/*
 * Immutable carrier of a dialog fragment with an index and a tag. The shorter constructors set the
 * index to 0, and when no tag is given they use the dialog's simple class name, so a class
 * FooDialog gets the tag "FooDialog".
 */
package com.veltadex.fanta.common.view.event;

import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

public final class DialogFragmentInfo {
    private final int index;
    @NonNull
    private final DialogFragment dialog;
    private final String tag;

    public DialogFragmentInfo(int index, @NonNull DialogFragment dialog, String tag) {
        this.index = index;
        this.dialog = dialog;
        this.tag = tag;
    }

    public DialogFragmentInfo(@NonNull DialogFragment dialog, String tag) {
        this(0, dialog, tag);
    }

    public DialogFragmentInfo(@NonNull DialogFragment dialog) {
        this(0, dialog, dialog.getClass().getSimpleName());
    }

    public int getIndex() {
        return index;
    }

    @NonNull
    public DialogFragment getDialog() {
        return dialog;
    }

    public String getTag() {
        return tag;
    }
}
