// Stand-in for the older MagicWindow deep-link SDK's com.zxinsight.mlink.YYBCallback.
package com.zxinsight.mlink;

import android.content.Context;

public interface YYBCallback {

    void onFailed(Context context);
}
