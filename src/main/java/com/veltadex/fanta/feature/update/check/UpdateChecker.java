/*
 * Runs the app update flow as one RxJava chain: fetch the update info, compare it with the running
 * version code, ask the user through a dialog, then download the package while reporting progress
 * through UpdateNotifier. A stage that decides the flow should stop returns an error Observable,
 * which skips the later stages and reaches the final error handler. silent suppresses status
 * toasts and limits the optional-update dialog to once per calendar day, using a stored date. A
 * shared flag records whether the download has started, so only download failures cancel the
 * notification and show a failure toast.
 */
package com.veltadex.fanta.feature.update.check;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.veltadex.fanta.common.model.context.GlobalState;
import com.veltadex.fanta.common.view.activity.GKActivity;
import com.veltadex.fanta.feature.common.audio.DownloadHelper;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.update.check.data.UpdateRepository;
import com.veltadex.fanta.feature.update.model.UpdateInfo;
import com.veltadex.fanta.feature.update.view.dialogfragment.UpdateAppDialogFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Singleton created lazily through a holder class; the JVM initializes that class once, on the
 * first getInstance call.
 */
public final class UpdateChecker {

    private static final class InstanceHolder {
        private static final UpdateChecker INSTANCE = new UpdateChecker();
    }

    private UpdateChecker() {
    }

    public static UpdateChecker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Starts the check and returns at once; results arrive only through toasts, the dialog and
     * notifications. The activity is used for its fragment manager and UI thread throughout the
     * chain.
     */
    public void checkUpdate(@NonNull final FragmentActivity activity, final boolean silent) {
        if (!silent) {
            Toast.makeText(activity, "正在获取最新版本信息...", Toast.LENGTH_SHORT).show();
        }
        // A one-element array, so the anonymous callbacks, which can only capture final locals,
        // can set and read the flag.
        final boolean[] downloading = {false};
        // doOnError sits right after the fetch, so it sees only fetch failures; the error still
        // flows on to the subscriber, which drops it because no download has started.
        UpdateRepository.checkUpdate().doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleError(throwable);
            }

            public void handleError(Throwable throwable) {
                if (!silent) {
                    // Toasts go through runOnUiThread because the chain's callbacks are not
                    // guaranteed to run on the main thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "获取版本信息失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).flatMap(new Func1<UpdateInfo, Observable<UpdateInfo>>() {
            @Override
            public Observable<UpdateInfo> call(UpdateInfo updateInfo) {
                // Below the minimum version the update is forced; below only the latest it is
                // optional. Running 40 with minimum 42 is forced, running 45 with minimum 42 and
                // latest 46 is optional, and running 46 stops here.
                if (GlobalState.versionCode < updateInfo.getLeastVersion()) {
                    updateInfo.setForceUpdate(true);
                    return Observable.just(updateInfo);
                }
                if (GlobalState.versionCode < updateInfo.getVersion()) {
                    return Observable.just(updateInfo);
                }
                if (!silent) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "当前已是最新版本", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                return Observable.error(new Throwable("检查更新结果：不用更新"));
            }
        }).flatMap(new Func1<UpdateInfo, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(UpdateInfo updateInfo) {
                // Forced updates show the dialog every time, even in silent mode, and leave the
                // stored date untouched.
                if (updateInfo.isForceUpdate()) {
                    return UpdateAppDialogFragment.create(
                            true, updateInfo.getVersionName(), updateInfo.getDesc()
                    ).show(activity.getSupportFragmentManager());
                }
                String dateStr = SharedPrefs.getInstance()
                        .getString("show_update_app_dialog_date", null);
                String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                        .format(new Date(System.currentTimeMillis()));
                // Only silent checks honor the stored yyyy-MM-dd date; a manual check always shows
                // the dialog and rewrites today's date.
                if (silent && today.equals(dateStr)) {
                    return Observable.error(new Throwable("今天已经检查过更新！"));
                } else {
                    // The date is stored before the dialog appears, so a dismissed dialog still
                    // counts for today.
                    SharedPrefs.getInstance().putString(
                            "show_update_app_dialog_date", today
                    );
                    return UpdateAppDialogFragment.create(
                            false, updateInfo.getVersionName(), updateInfo.getDesc()
                    ).show(activity.getSupportFragmentManager());
                }
            }
        }).flatMap(new Func1<Boolean, Observable<DownloadHelper.DownloadProgress>>() {
            @Override
            public Observable<DownloadHelper.DownloadProgress> call(Boolean yes) {
                // true is the dialog's accept answer; the flag is set before the download starts,
                // so any error from here on counts as a download failure.
                if (yes) {
                    downloading[0] = true;
                    // The first notification is indeterminate because the sizes are not known yet.
                    UpdateNotifier.getInstance().showProgress(
                            activity, "正在下载在行一点", 0, 0, true, false
                    );
                    return DownloadHelper.downloadFileWithProgress(
                            UpdateRepository.getApkUrl(), UpdateRepository.getApkUri().getPath()
                    );
                } else {
                    // Declining ends the chain with an error that the subscriber drops.
                    return Observable.error(new Throwable());
                }
            }
        }).delay(1, TimeUnit.SECONDS).subscribe(new Action1<DownloadHelper.DownloadProgress>() {
            @Override
            public void call(DownloadHelper.DownloadProgress progress) {
                updateProgress(progress);
            }

            public void updateProgress(DownloadHelper.DownloadProgress progress) {
                // Each progress item updates the same notification as a determinate bar of
                // downloaded bytes out of total bytes.
                UpdateNotifier.getInstance().showProgress(
                        activity, "正在更新在行一点",
                        progress.getTotalBytes(), progress.getDownloadedBytes(), false, false
                );
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleError(throwable);
            }

            public void handleError(Throwable throwable) {
                // Earlier errors leave the flag false and are dropped here without a message: a
                // failed fetch, no update, already shown today, or a declined dialog.
                if (downloading[0]) {
                    UpdateNotifier.getInstance().cancelNotification(activity);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }, new Action0() {
            @Override
            public void call() {
                // A zero total and zero progress with indeterminate false remove the bar, and
                // downloaded true makes a tap on this notification open the installer.
                UpdateNotifier.getInstance().showProgress(
                        activity, "下载完成", 0, 0, false, true
                );
                // If the activity is a GKActivity whose left fragment is resumed, the installer
                // opens directly and the notification is removed; otherwise the notification stays
                // for the user to tap.
                if (activity instanceof GKActivity &&
                        ((GKActivity) activity).getLeftFragment().isResumed()) {
                    UpdateNotifier.getInstance().cancelNotification(activity);
                    UpdateNotifier.getInstance().openInstaller(activity);
                }
            }
        });
    }
}// end of class UpdateChecker
