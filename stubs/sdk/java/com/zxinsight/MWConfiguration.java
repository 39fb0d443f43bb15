// Stand-in for the older MagicWindow deep-link SDK's com.zxinsight.MWConfiguration.
package com.zxinsight;

import android.content.Context;

public class MWConfiguration {

    private String channel;
    private boolean debugModel;
    private boolean pageTrackWithFragment;
    private int sharePlatform;

    /**
     * The context is ignored, and the settings are only stored; nothing in the stub acts on them.
     */
    public MWConfiguration(Context context) {
    }

    public MWConfiguration setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public MWConfiguration setDebugModel(boolean debugModel) {
        this.debugModel = debugModel;
        return this;
    }

    public MWConfiguration setPageTrackWithFragment(boolean pageTrackWithFragment) {
        this.pageTrackWithFragment = pageTrackWithFragment;
        return this;
    }

    public MWConfiguration setSharePlatform(int sharePlatform) {
        this.sharePlatform = sharePlatform;
        return this;
    }
}
