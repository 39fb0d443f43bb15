// Stand-in for Tinker's com.tencent.tinker.lib.util.TinkerServiceInternals: no patch service
// process ever runs here, so there is none to end.
package com.tencent.tinker.lib.util;

import android.content.Context;

public class TinkerServiceInternals {

    public static void killTinkerPatchServiceProcess(Context context) {
    }
}
