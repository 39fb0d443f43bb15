// Stand-in for the older MagicWindow SDK's com.zxinsight.RenderParam.
package com.zxinsight;

import android.view.ViewGroup;

public class RenderParam {

    final String windowKey;
    final ViewGroup parent;
    final RenderListener renderListener;

    RenderParam(String windowKey, ViewGroup parent, RenderListener renderListener) {
        this.windowKey = windowKey;
        this.parent = parent;
        this.renderListener = renderListener;
    }
}
