// Stand-in for Sketch's me.panpf.sketch.Configuration.
package me.panpf.sketch;

import android.content.Context;

public final class Configuration {

    private final Context context;

    Configuration(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
