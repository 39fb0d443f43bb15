package com.veltadex.fanta.feature.main.navigation;

import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.activity.GKActivity;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.LogoutEvent;
import com.veltadex.fanta.feature.main.event.RedDotChangedEvent;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

import rx.functions.Action1;

/**
 * Keeps which entries of the "me" page are unread (e.g. "coupons") and shows a red dot on the "me"
 * tab of the main pager while one of them asks for it. Every change posts a RedDotChangedEvent.
 */
public final class RedDotHelper {

    /**
     * Keys shown as unread on their own entry.
     */
    private final Set<String> unreadKeys = new HashSet<>();

    /**
     * Keys that also put the dot on the "me" tab.
     */
    private final Set<String> tabKeys = new HashSet<>();

    private WeakReference<TabLayout> tabLayoutRef;

    private RedDotHelper() {
    }

    public static RedDotHelper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Clears every dot when the account logs out.
     */
    public void bind(@NonNull GKActivity activity) {
        activity.addSubscription(activity.bindLifecycle(RxBus.toObservable(LogoutEvent.class))
                .subscribe(new Action1<LogoutEvent>() {
                    @Override
                    public void call(LogoutEvent event) {
                        unreadKeys.clear();
                        tabKeys.clear();
                        changed();
                    }
                }, new IgnoreThrowableAction()));
    }

    public RedDotHelper setTabLayout(TabLayout tabLayout) {
        tabLayoutRef = new WeakReference<>(tabLayout);
        return this;
    }

    public void markUnread(@NonNull String key, boolean redDot) {
        unreadKeys.add(key);
        if (redDot) {
            tabKeys.add(key);
        } else {
            tabKeys.remove(key);
        }
        changed();
    }

    public void markRead(@NonNull String key) {
        unreadKeys.remove(key);
        tabKeys.remove(key);
        changed();
    }

    public boolean isUnread(@NonNull String key) {
        return unreadKeys.contains(key);
    }

    /**
     * Shows or hides the dot of the "me" tab; does nothing without a tab layout.
     */
    public void refresh() {
        TabLayout tabLayout = tabLayoutRef != null ? tabLayoutRef.get() : null;
        if (tabLayout == null) {
            return;
        }
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View customView = tab != null ? tab.getCustomView() : null;
            if (customView != null) {
                View redDot = customView.findViewById(R.id.view_red_dot);
                if (redDot != null) {
                    boolean meTab = i == tabLayout.getTabCount() - 1;
                    redDot.setVisibility(meTab && !tabKeys.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    private void changed() {
        refresh();
        RxBus.post(new RedDotChangedEvent());
    }

    private static final class InstanceHolder {

        private static final RedDotHelper instance = new RedDotHelper();

    }

}
