package com.veltadex.fanta;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.loader.app.DefaultApplicationLike;
import com.veltadex.api.header.HeaderRetrofitClient;
import com.veltadex.fanta.common.model.config.AppConfig;
import com.veltadex.fanta.common.model.context.GlobalState;
import com.veltadex.fanta.common.util.ChannelUtils;
import com.veltadex.fanta.core.hotfix.PatchResultService;
import com.veltadex.fanta.feature.common.audio.HeadsetController;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.download.dispatch2.DownloadManager;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.magicwindow.sdk.MagicWindowManager;
import com.veltadex.fanta.feature.notification.PushManager;
import com.veltadex.third.fabric.crashlytics.CrashReporter;
import com.veltadex.third.sensorsanalytics.SensorsTracker;

/**
 * The delegate Fanta hands to Tinker by name. Tinker creates it when the application attaches and
 * forwards the application's lifecycle to it, so everything the app sets up at start runs here, on
 * the one Application (getApplication()).
 */
public class FantaApplicationLike extends DefaultApplicationLike {

    public FantaApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                                long applicationStartElapsedTime, long applicationStartMillisTime,
                                Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
                applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // Patch results go to PatchResultService, which restarts the process once the screen is off.
        TinkerInstaller.install(this, new DefaultLoadReporter(base), new DefaultPatchReporter(base),
                new DefaultPatchListener(base), PatchResultService.class, new UpgradePatch());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Application application = getApplication();
        // Global state first: the helpers below read the context, the channel and the version.
        GlobalState.channelName = ChannelUtils.getChannel(application, "official");
        AppConfig.init(application, GlobalState.channelName, getVersionCode(application));
        // Crash reports
        CrashReporter.getInstance().start(application);
        // Local storage
        SharedPrefs.getInstance().init(application);
        // Web host, board API host and api v1 base URL: the debug panel's stored choice, else its
        // production (apis-fd) entry
        HeaderRetrofitClient.getInstance().setAuthToken(SharedPrefs.getInstance().getString("current_board_host", "www.app.example"));
        HeaderRetrofitClient.getInstance().setDeviceId(SharedPrefs.getInstance().getString("current_board_api_host", "board.app.example"));
        HeaderRetrofitClient.getInstance().setBaseUrl(SharedPrefs.getInstance().getString("current_v1_base_url", "https://api.app.example/v1/"));
        // Images
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(application));
        // Push
        PushManager.getInstance().init(application);
        // Analytics
        SensorsTracker.getInstance().init(application, "https://sa.app.example/sa?project=production",
                "https://sa.app.example/config/?project=production", GlobalState.channelName, false);
        // Links
        MagicWindowManager.getInstance().initSession(application);
        // Player and headset buttons
        PlayerController.getInstance().init(application);
        HeadsetController.getInstance().initialize(application);
        // Downloads (Realm)
        DownloadManager.init(application);
    }

    private static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
