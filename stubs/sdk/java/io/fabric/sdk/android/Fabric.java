// Stand-in for Fabric's io.fabric.sdk.android.Fabric (crash reporting host): no report is sent;
// with() only runs the success callback.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static Fabric singleton;

    private final Kit[] kits;
    private final InitializationCallback<Fabric> callback;

    Fabric(Kit[] kits, InitializationCallback<Fabric> callback) {
        this.kits = kits;
        this.callback = callback;
    }

    public static Fabric with(Fabric fabric) {
        synchronized (Fabric.class) {
            if (singleton == null) {
                singleton = fabric;
                // Calls success at once and starts no kit; Fabric calls it only after its kits
                // finish initializing.
                if (fabric.callback != null) {
                    fabric.callback.success(fabric);
                }
            }
            return singleton;
        }
    }

    public static class Builder {
        private Kit[] kits = new Kit[0];
        private InitializationCallback<Fabric> callback;

        public Builder(Context context) {
        }

        public Builder kits(Kit... kits) {
            this.kits = kits;
            return this;
        }

        public Builder initializationCallback(InitializationCallback<Fabric> callback) {
            this.callback = callback;
            return this;
        }

        public Fabric build() {
            return new Fabric(kits, callback);
        }
    }
}
