/*
 * Builds the settings list from one DownloadSettingsModel and keeps it in step with the account,
 * the stored auto-download flag and the size of the app cache directory. The model is filled in
 * onRestoreState, refilled on each pull-to-refresh, updated by the row handlers and cleared in
 * releaseResources, and every method that uses it checks it for null. Row clicks arrive through
 * the RxBus and are filtered to this fragment; each one flips the switch, opens the clean-cache
 * confirmation or logs out. The confirmation's MeEvent then clears the cache, and the adapter is
 * redrawn after each change.
 */
package com.veltadex.fanta.feature.me.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.me.model.event.ClearCacheBlankEvent;
import com.veltadex.fanta.feature.me.model.event.LogoutBlankEvent;
import com.veltadex.fanta.feature.me.model.event.MeEvent;
import com.veltadex.fanta.feature.me.model.event.SettingChangedEvent;
import com.veltadex.fanta.feature.me.model.settings.DownloadSettingsModel;
import com.veltadex.fanta.feature.me.view.adapter.MeSettingsAdapter;
import com.veltadex.fanta.feature.me.view.dialogfragment.CleanCacheConfirmDialogFragment;

import java.io.File;
import java.util.Locale;

import rx.functions.Action1;
import rx.functions.Func1;

/**
 * The settings list of the "me" page: mobile, Weixin binding, settlement, the Wi-Fi auto download
 * switch, clear cache, about, log out and delete account. Clicks on the rows come back as
 * SettingChangedEvents tagged with this fragment's identity hash.
 */
public final class SettingsFragment extends FDSwipeRefreshListFragment {

    /**
     * The key AutoDownloader reads.
     */
    private static final String KEY_AUTO_DOWNLOAD = "is_wifi_auto_download";

    /**
     * Shared with the adapter; it is null before onRestoreState and after releaseResources.
     */
    private DownloadSettingsModel dataHelper;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return new MeSettingsAdapter(getIdentityHash(), dataHelper);
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        dataHelper = new DownloadSettingsModel();
        dataHelper.setData(AccountManager.getInstance().getAccount());
        // With no stored value, auto download counts as on.
        dataHelper.setAutoDownload(SharedPrefs.getInstance().getBoolean(KEY_AUTO_DOWNLOAD, true));
        // The size is computed on this thread by walking the whole cache directory.
        dataHelper.setCacheSize(formatSize(sizeOf(getCacheDir())));
    }

    @Override
    protected void initData() {
        super.initData();
        addSubscription(bindLifecycle(RxBus.toObservable(SettingChangedEvent.class))
                .filter(new Func1<SettingChangedEvent, Boolean>() {
                    @Override
                    public Boolean call(SettingChangedEvent event) {
                        // Only events whose position equals this fragment's identity hash pass;
                        // all others are dropped.
                        return event.getPosition() == getIdentityHash();
                    }
                })
                .subscribe(new Action1<SettingChangedEvent>() {
                    @Override
                    public void call(SettingChangedEvent event) {
                        onSettingChanged(event);
                    }
                }, new IgnoreThrowableAction()));
        // The clean cache dialog posts MeEvent on confirm.
        addSubscription(bindLifecycle(RxBus.toObservable(MeEvent.class))
                .subscribe(new Action1<MeEvent>() {
                    @Override
                    public void call(MeEvent event) {
                        // Every MeEvent received, whatever its content, clears the cache.
                        cleanCache();
                    }
                }, new IgnoreThrowableAction()));
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle("设置");
        setRecyclerBackgroundResource(R.color.white);
    }

    @Override
    protected void onRefreshStart() {
        // A refresh only re-reads local state. stopLoading runs even without a model, so loading
        // always stops.
        if (dataHelper != null) {
            dataHelper.setData(AccountManager.getInstance().getAccount());
            dataHelper.setCacheSize(formatSize(sizeOf(getCacheDir())));
            refreshAdapter();
        }
        stopLoading();
    }

    private void onSettingChanged(SettingChangedEvent event) {
        if (SettingChangedEvent.SettingsType.SWITCH_ITEM == event.getSettingsType()) {
            // Other switch types fall through with no effect.
            if (SettingChangedEvent.SwitchItemType.WIFI_AUTO_DOWNLOAD == event.getSwitchItemType()) {
                // The switch posts its state before the change, so the new state is the opposite.
                boolean autoDownload = !event.isEnabled();
                // Stored before the model is touched, so the setting persists even after the model
                // has been released.
                SharedPrefs.getInstance().putBoolean(KEY_AUTO_DOWNLOAD, autoDownload);
                if (dataHelper != null) {
                    dataHelper.setAutoDownload(autoDownload);
                }
                refreshAdapter();
            }
        } else if (SettingChangedEvent.ClickItemType.CLEAN_CACHE == event.getClickItemType()) {
            if (getActivity() != null) {
                CleanCacheConfirmDialogFragment.newInstance()
                        .show(getActivity().getSupportFragmentManager(), "CleanCacheConfirmDialogFragment");
            }
        } else if (SettingChangedEvent.ClickItemType.LOGOUT == event.getClickItemType()) {
            // setData(null) drops the account from the model, so the rows are redrawn with no
            // account; LogoutBlankEvent goes out to other listeners on the bus.
            AccountManager.getInstance().logout();
            if (dataHelper != null) {
                dataHelper.setData(null);
            }
            refreshAdapter();
            RxBus.post(new LogoutBlankEvent());
            showShortToast("已退出登录");
        }
    }

    private void cleanCache() {
        // The size is measured again after deleting instead of being set to zero, so files that
        // could not be removed still count.
        deleteContents(getCacheDir());
        if (dataHelper != null) {
            dataHelper.setCacheSize(formatSize(sizeOf(getCacheDir())));
        }
        refreshAdapter();
        RxBus.post(new ClearCacheBlankEvent());
        showShortToast("缓存已清除");
    }

    private void refreshAdapter() {
        // The instanceof check also fails for a null adapter, so calls made before the list is
        // built do nothing.
        if (adapter instanceof MeSettingsAdapter) {
            ((MeSettingsAdapter) adapter).refresh();
        }
    }

    @Nullable
    private File getCacheDir() {
        Context context = getContext();
        // Null once the fragment has no context; sizeOf then gives 0 and deleteContents does
        // nothing.
        return context == null ? null : context.getCacheDir();
    }

    /**
     * Sums file lengths recursively: a null or missing path gives 0, a file its own length, and a
     * directory the total of its children. listFiles returns null for unreadable directories,
     * which then count as 0.
     */
    private static long sizeOf(@Nullable File file) {
        if (file == null || !file.exists()) {
            return 0L;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0L;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteContents(@Nullable File dir) {
        if (dir == null) {
            return;
        }
        // Only the contents are removed. Subdirectories are emptied depth-first and then deleted,
        // while dir itself is kept.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteContents(child);
                }
                child.delete();
            }
        }
    }

    private static String formatSize(long bytes) {
        // Converts bytes to megabytes with two decimals. For example, 1572864 bytes is 1572864 /
        // 1024 / 1024 = 1.5, shown as "1.50M" with the decimal mark of the default locale.
        return String.format(Locale.getDefault(), "%.2fM", bytes / 1024f / 1024f);
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        if (dataHelper != null) {
            // Cleared and then nulled, so later events and refreshes see null and skip their model
            // updates.
            dataHelper.clear();
            dataHelper = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swipe_refresh_list_simple;
    }
}
