/*
 * Responds to a finished DownloadManager download: if its id matches the one UpdateUtil holds, it
 * shows a short toast and opens the downloaded file with the system package installer.
 */
package com.veltadex.fanta.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class UpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any broadcast other than a completed download is ignored.
        if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            return;
        }

        // A missing extra yields -1, which is then compared against the stored id like any other
        // value.
        long downloadedApkId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (downloadedApkId!=UpdateUtil.getReqCode()) { // 非本下载任务
            return;
        }

        Toast.makeText(context,"\u4e0b\u8f7d\u6210\u529f",Toast.LENGTH_SHORT).show();

        Intent toInstall = new Intent(Intent.ACTION_VIEW);
        // Pairing the URI from UpdateUtil with the APK MIME type is what routes this view intent
        // to the package installer.
        toInstall.setDataAndType(UpdateUtil.getDownloadPath(),
                "application/vnd.android.package-archive");
        // a receiver's context is not an Activity, so the installer needs its own task
        toInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(toInstall);

    }

}
