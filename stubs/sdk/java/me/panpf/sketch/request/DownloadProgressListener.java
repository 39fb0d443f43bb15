// Stand-in for Sketch's me.panpf.sketch.request.DownloadProgressListener.
package me.panpf.sketch.request;

public interface DownloadProgressListener {

    void onUpdateDownloadProgress(int totalLength, int completedLength);
}
