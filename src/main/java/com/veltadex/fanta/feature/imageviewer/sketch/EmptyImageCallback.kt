/*
 * Implements onStarted, onCompleted, onCanceled and onError of Sketch's DisplayListener with empty
 * bodies. Because the class is open, subclasses override only the events they need, and a plain
 * instance ignores them all.
 */
package com.veltadex.fanta.feature.imageviewer.sketch

import android.graphics.drawable.Drawable
import me.panpf.sketch.decode.ImageAttrs
import me.panpf.sketch.request.CancelCause
import me.panpf.sketch.request.DisplayListener
import me.panpf.sketch.request.ErrorCause
import me.panpf.sketch.request.ImageFrom

open class EmptyImageCallback : DisplayListener {

    override fun onStarted() {
    }

    override fun onCompleted(drawable: Drawable, imageFrom: ImageFrom, imageAttrs: ImageAttrs) {
    }

    override fun onCanceled(cause: CancelCause) {
    }

    override fun onError(cause: ErrorCause) {
    }
}
