// Stand-in for Sketch's me.panpf.sketch.request.CancelCause.
package me.panpf.sketch.request;

public enum CancelCause {
    BE_CANCELLED,
    BE_REPLACED,
    BE_REPLACED_ON_SET_DRAWABLE,
    PAUSE_DOWNLOAD,
    PAUSE_LOAD
}
