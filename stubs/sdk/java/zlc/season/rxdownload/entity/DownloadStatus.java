// Stand-in for RxDownload's zlc.season.rxdownload.entity.DownloadStatus (bytes done and total).
package zlc.season.rxdownload.entity;

public class DownloadStatus {

    private final long totalSize;
    private final long downloadSize;

    public DownloadStatus(long downloadSize, long totalSize) {
        this.downloadSize = downloadSize;
        this.totalSize = totalSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }
}
