/*
 * Sets up the JPush SDK and sends it tags and an alias through one shared instance. init must run
 * first: it keeps the context weakly, starts the SDK and sends the default tags. Until then, or
 * once the context is collected, setTags and setAlias do nothing, and both also ignore null input.
 */
package com.veltadex.fanta.feature.notification;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.veltadex.fanta.common.model.context.GlobalState;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * 处理推送相关的标签、别名等
 *
 * 现有标签：
 * new_android
 * 3.20.6
 * release
 * channelName
 */
public final class PushManager {

    /**
     * Held weakly, so this singleton never keeps the context alive; after collection, pushes
     * become silent no-ops.
     */
    private WeakReference<Context> contextRef;

    private PushManager() {
    }

    /**
     * The holder class loads only on the first getInstance call, so the instance is created lazily
     * and once, thread-safely by class initialization.
     */
    private static final class InstanceHolder {
        private static final PushManager instance = new PushManager();
    }

    public static PushManager getInstance() {
        return InstanceHolder.instance;
    }

    public void init(@NonNull Context context) {

        contextRef = new WeakReference<>(context);

        JPushInterface.setDebugMode(false);
        JPushInterface.init(context);

        applyDefaultTags();
    }

    private Context getContext() {
        if (contextRef == null) {
            return null;
        }
        return contextRef.get();
    }

    private void applyDefaultTags() {
        HashSet<String> set = new HashSet<>();
        set.add("new_android");
        set.add("3.20.6");
        set.add("release");
        // Adds the channel only when it is neither null nor empty.
        if (!TextUtils.isEmpty(GlobalState.channelName)) {
            set.add(GlobalState.channelName);
        }
        setTags(set);
    }

    public void setTags(Set<String> set) {
        if (set == null) {
            return;
        }
        Context context = getContext();
        if (context != null) {
            JPushInterface.setTags(context, 10001, set);
        }
    }

    public void setAlias(String alias) {
        if (alias == null) {
            return;
        }
        Context context = getContext();
        if (context != null) {
            JPushInterface.setAlias(context, 10002, alias);
        }
    }

}
