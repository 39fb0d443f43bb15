/*
 * Message and success flag for one task's status, emitted by loadDownloadStatus; succeeded starts
 * false and message starts null.
 */
package com.veltadex.fanta.feature.download.model;

public class DownloadStatusInfo {

    private String message;
    private boolean succeeded;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSucceeded() {
        return succeeded;
    }

    public void setSucceeded(boolean succeeded) {
        this.succeeded = succeeded;
    }
}
