// Stand-in for the older MagicWindow deep-link SDK's com.zxinsight.mlink.MLinkCallback.
package com.zxinsight.mlink;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

public interface MLinkCallback {

    void execute(Map<String, String> paramMap, Uri uri, Context context);
}
