package com.veltadex.fanta;

import com.tencent.tinker.loader.app.TinkerApplication;

/**
 * The program's Application as activities and fragments see it: BaseActivity and BaseFragment cast
 * getApplication() to this type. Fanta, the application the manifest names, is this class with
 * Tinker's flags and FantaApplicationLike as the delegate that sets the app up.
 */
public abstract class FantaApplication extends TinkerApplication {

    protected FantaApplication(int tinkerFlags, String delegateClassName) {
        super(tinkerFlags, delegateClassName);
    }
}
