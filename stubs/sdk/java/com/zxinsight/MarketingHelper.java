// Stand-in for the older MagicWindow SDK's com.zxinsight.MarketingHelper: with no marketing server
// there is no campaign, so nothing is rendered.
package com.zxinsight;

import android.content.Context;

public class MarketingHelper {

    private MarketingHelper() {
    }

    public static MarketingHelper currentMarketing(Context context) {
        return new MarketingHelper();
    }

    public void renderMarketing(RenderParam param) {
    }
}
