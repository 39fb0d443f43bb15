/*
 * Non-instantiable holder for ButtonListener, which receives the dialog whose button was clicked
 * and a Bundle of extra data.
 */
package com.veltadex.fanta.ui.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * 对话框按钮的回调
 */
public final class DialogCallbacks {

    private DialogCallbacks() {
    }

    public interface ButtonListener {
        void onButtonClick(DialogFragment dialog, Bundle extraData);
    }
}
