// Stand-in for Sketch's me.panpf.sketch.request.ErrorCause.
package me.panpf.sketch.request;

public enum ErrorCause {
    URI_INVALID,
    URI_NO_SUPPORT,
    DOWNLOAD_EXCEPTION,
    DECODE_FILE_IO_EXCEPTION,
    DECODE_UNKNOWN_EXCEPTION
}
