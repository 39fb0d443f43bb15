// Stand-in for Tinker's com.tencent.tinker.lib.reporter.DefaultLoadReporter.
package com.tencent.tinker.lib.reporter;

import android.content.Context;

public class DefaultLoadReporter implements LoadReporter {

    /**
     * Context ignored; no load callbacks.
     */
    public DefaultLoadReporter(Context context) {
    }
}
