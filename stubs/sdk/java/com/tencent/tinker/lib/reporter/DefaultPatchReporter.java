// Stand-in for Tinker's com.tencent.tinker.lib.reporter.DefaultPatchReporter.
package com.tencent.tinker.lib.reporter;

import android.content.Context;

public class DefaultPatchReporter implements PatchReporter {

    /**
     * Context ignored; no patch callbacks.
     */
    public DefaultPatchReporter(Context context) {
    }
}
