package com.veltadex.fanta.feature.history.dialog;

import rx.functions.Action1;

class ShareDialog$4 implements Action1 {

    final ShareDialog dialog;

    ShareDialog$4(ShareDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * The cast assumes this stream only delivers Throwable values.
     */
    @Override
    public void call(Object throwable) {
        onError((Throwable) throwable);
    }

    public void onError(Throwable throwable) {
        // errors are ignored
    }
}
