// Stand-in for the MagicWindow deep-link SDK's cn.magicwindow.mlink.MLinkCallback.
package cn.magicwindow.mlink;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

public interface MLinkCallback {

    void execute(Map<String, String> paramMap, Uri uri, Context context);
}
