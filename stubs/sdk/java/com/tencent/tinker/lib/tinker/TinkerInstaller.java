// Stand-in for Tinker's com.tencent.tinker.lib.tinker.TinkerInstaller: installing records the
// setup; no patch is ever loaded or applied.
package com.tencent.tinker.lib.tinker;

import com.tencent.tinker.lib.listener.PatchListener;
import com.tencent.tinker.lib.patch.AbstractPatch;
import com.tencent.tinker.lib.reporter.LoadReporter;
import com.tencent.tinker.lib.reporter.PatchReporter;
import com.tencent.tinker.lib.service.AbstractResultService;
import com.tencent.tinker.loader.app.ApplicationLike;

public class TinkerInstaller {

    private static Tinker tinker;

    public static Tinker install(ApplicationLike applicationLike, LoadReporter loadReporter,
                                 PatchReporter patchReporter, PatchListener listener,
                                 Class<? extends AbstractResultService> resultServiceClass,
                                 AbstractPatch upgradePatchProcessor) {
        // Ignores every argument but applicationLike; Tinker's own install wires up the reporters,
        // listener and result service.
        tinker = new Tinker(applicationLike);
        return tinker;
    }
}
