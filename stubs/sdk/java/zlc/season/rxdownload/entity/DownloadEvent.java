// Stand-in for RxDownload's zlc.season.rxdownload.entity.DownloadEvent: a state code (DownloadFlag),
// the byte counts and, for a failure, its cause.
package zlc.season.rxdownload.entity;

public class DownloadEvent {

    private final int flag;
    private final DownloadStatus downloadStatus;
    private final Throwable error;

    public DownloadEvent(int flag, DownloadStatus downloadStatus, Throwable error) {
        this.flag = flag;
        this.downloadStatus = downloadStatus;
        this.error = error;
    }

    public int getFlag() {
        return flag;
    }

    public DownloadStatus getDownloadStatus() {
        return downloadStatus;
    }

    public Throwable getError() {
        return error;
    }
}
