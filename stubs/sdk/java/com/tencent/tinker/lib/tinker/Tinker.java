// Stand-in for Tinker's com.tencent.tinker.lib.tinker.Tinker: installed, but no patch exists.
package com.tencent.tinker.lib.tinker;

import com.tencent.tinker.loader.app.ApplicationLike;

public class Tinker {

    private final ApplicationLike applicationLike;

    Tinker(ApplicationLike applicationLike) {
        this.applicationLike = applicationLike;
    }

    public boolean isTinkerLoaded() {
        return false;
    }
}
