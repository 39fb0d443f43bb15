/*
 * Shows errors routed by HttpErrorHandler as short toasts on either a Context or a GKFragment,
 * each held through a weak reference so the handler does not keep it alive. Each constructor sets
 * exactly one of the two references; showToast gates toasts for HTTP errors and showErrorToast
 * gates those for other errors. The shorter constructors show HTTP errors and hide the rest.
 */
package com.veltadex.fanta.feature.common;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.veltadex.api.model6.ApiError;
import com.veltadex.fanta.common.view.activity.GKActivity;
import com.veltadex.fanta.common.view.fragment.GKFragment;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class ToastHttpErrorHandler extends HttpErrorHandler {

    private final WeakReference<Context> contextRef;
    private final WeakReference<GKFragment> fragmentRef;
    private final boolean showToast;
    private final boolean showErrorToast;

    public ToastHttpErrorHandler(Context context) {
        this(context, true, false);
    }

    public ToastHttpErrorHandler(Context context, boolean showErrorToast) {
        this(context, true, showErrorToast);
    }

    public ToastHttpErrorHandler(Context context, boolean showToast, boolean showErrorToast) {
        this.contextRef = new WeakReference<>(context);
        this.fragmentRef = null;
        this.showToast = showToast;
        this.showErrorToast = showErrorToast;
    }

    public ToastHttpErrorHandler(GKFragment fragment) {
        this(fragment, true, false);
    }

    public ToastHttpErrorHandler(GKFragment fragment, boolean showToast, boolean showErrorToast) {
        this.contextRef = null;
        this.fragmentRef = new WeakReference<>(fragment);
        this.showToast = showToast;
        this.showErrorToast = showErrorToast;
    }

    /**
     * Drops the message once the referenced owner has been collected; a GKActivity context shows
     * it through its own showToast, any other context through a plain Toast.
     */
    private void showMessage(String message, int duration) {
        if (contextRef != null) {
            Context context = contextRef.get();
            if (context != null) {
                if (context instanceof GKActivity) {
                    ((GKActivity) context).showToast(message, duration);
                } else {
                    Toast.makeText(context, message, duration).show();
                }
            }
        } else if (fragmentRef != null) {
            GKFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.showToast(message, duration);
            }
        }
    }

    protected void showMessage(String message) {
        this.showMessage(message, Toast.LENGTH_SHORT);
    }

    protected void showToast(String message) {
        this.showMessage(message, Toast.LENGTH_SHORT);
    }

    @Override
    public void onHttpError(int code, ApiError error) {
        if (this.showToast) {
            // Chooses the text in order: the ApiError's text, then its message, then a fallback
            // built from the code and getError(), e.g. code 404 with error "not_found" gives
            // "HttpError: 404 not_found", with an empty suffix when error is null.
            if (error != null && !TextUtils.isEmpty(error.getText())) {
                this.showMessage(error.getText());
            } else if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                this.showMessage(error.getMessage());
            } else {
                this.showMessage(String.format(Locale.getDefault(), "HttpError: %d %s", code, error != null ? error.getError() : ""));
            }
        }
    }

    @Override
    public void onOtherError(Throwable throwable) {
        if (this.showErrorToast) {
            // Shows the throwable's own message as it is, with no prefix.
            this.showMessage(throwable.getMessage());
        }
    }
}
