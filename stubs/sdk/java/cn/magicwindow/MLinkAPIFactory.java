// Stand-in for the MagicWindow deep-link SDK's cn.magicwindow.MLinkAPIFactory.
package cn.magicwindow;

import android.content.Context;

public class MLinkAPIFactory {

    public static MLinkAPI createAPI(Context context) {
        return new MLinkAPI(context);
    }
}
