// Stand-in for Tinker's com.tencent.tinker.lib.listener.DefaultPatchListener.
package com.tencent.tinker.lib.listener;

import android.content.Context;

public class DefaultPatchListener implements PatchListener {

    /**
     * Context ignored; no onPatchReceive.
     */
    public DefaultPatchListener(Context context) {
    }
}
