/*
 * Shows one fragment at a time in a given container of an activity. switchTo finds the fragment in
 * that container that is not hidden and hides it. It then shows the target if it is already added,
 * or adds it under its simple class name, and records the switch on the back stack under that
 * name.
 */
package com.veltadex.fanta.core;

import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * 在一个容器中切换 Fragment：隐藏当前的，显示或添加新的
 */
public final class FragmentSwitcher {

    private final FragmentActivity activity;
    @IdRes
    private final int containerId;

    public FragmentSwitcher(FragmentActivity activity, @IdRes int containerId) {
        this.activity = activity;
        this.containerId = containerId;
    }

    public void switchTo(Fragment fragment) {
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment current = findShown(manager, containerId);
        // Switching to the fragment already shown does nothing, so no back-stack entry is added.
        if (current == fragment) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        if (current != null) {
            transaction.hide(current);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(containerId, fragment, fragment.getClass().getSimpleName());
        }
        transaction.addToBackStack(fragment.getClass().getSimpleName());
        // After the state is saved a plain commit throws, so the transaction is committed allowing
        // state loss instead.
        if (manager.isStateSaved()) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
    }

    /**
     * The fragment in the container that is not hidden, or null.
     */
    public static Fragment findShown(FragmentManager manager, @IdRes int containerId) {
        // Returns the first match in the manager's list; if several shown fragments share the
        // container, the rest are ignored.
        for (Fragment f : manager.getFragments()) {
            if (f != null && f.getId() == containerId && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }
}
