/*
 * Singleton that remembers the last resumed page name and the last resumed activity. A pause
 * clears the record only when it matches what is stored, so a late pause from a page already
 * replaced leaves the newer record in place.
 */
package com.veltadex.fanta.core;

import android.app.Activity;

/**
 * 记录当前显示的页面
 */
public final class PageTracker {

    private static final PageTracker INSTANCE = new PageTracker();

    private String currentPage;
    private Activity currentActivity;

    private PageTracker() {
    }

    public static PageTracker getInstance() {
        return INSTANCE;
    }

    public void trackResume(Class<?> page) {
        // Pages are stored by simple name, so different classes with the same simple name count as
        // one page.
        currentPage = page.getSimpleName();
    }

    public void trackPause(Class<?> page) {
        if (page.getSimpleName().equals(currentPage)) {
            currentPage = null;
        }
    }

    public void trackResume(Activity activity) {
        currentActivity = activity;
    }

    public void trackPause(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }
}
