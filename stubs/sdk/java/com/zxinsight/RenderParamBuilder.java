// Stand-in for the older MagicWindow SDK's com.zxinsight.RenderParamBuilder.
package com.zxinsight;

import android.view.ViewGroup;

public class RenderParamBuilder {

    private String windowKey;
    private ViewGroup parent;
    private RenderListener renderListener;

    public RenderParamBuilder windowKey(String windowKey) {
        this.windowKey = windowKey;
        return this;
    }

    public RenderParamBuilder parent(ViewGroup parent) {
        this.parent = parent;
        return this;
    }

    public RenderParamBuilder renderListener(RenderListener renderListener) {
        this.renderListener = renderListener;
        return this;
    }

    public RenderParam build() {
        return new RenderParam(windowKey, parent, renderListener);
    }
}
