package com.veltadex.fanta.feature.weixin.view.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.veltadex.fanta.common.view.fragment.GKFragment;
import com.veltadex.fanta.feature.weixin.sdk.helper.WeixinHelper;

/**
 * Shares an image file to a Weixin chat. The share result comes back on the bus under the
 * fragment's identity hash, as for every WeixinHelper share.
 */
public final class WeixinImageSharer {

    private WeixinImageSharer() {
    }

    public static void share(@NonNull GKFragment fragment, String path) {
        if (TextUtils.isEmpty(path)) {
            fragment.showShortToast("分享失败");
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            fragment.showShortToast("分享失败");
            return;
        }
        WeixinHelper.getInstance().shareImage(bitmap, false, fragment.getIdentityHash());
    }
}
