package com.veltadex.fanta.common.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;

/**
 * 头像和图片的加载选项，实现见 {@link ImageUtils}
 */
public final class AvatarOptionsFactory {

    private AvatarOptionsFactory() {
    }

    public static DisplayImageOptions askerOptions() {
        return ImageUtils.smallAvatarOptions();
    }

    public static DisplayImageOptions responderOptions() {
        return ImageUtils.largeAvatarOptions();
    }

    public static DisplayImageOptions respondentOptions() {
        return ImageUtils.largeAvatarOptions();
    }

    public static DisplayImageOptions create() {
        return ImageUtils.plainOptions(R.drawable.imagedefault);
    }

    public static DisplayImageOptions create(int fallbackResource) {
        return ImageUtils.plainOptions(fallbackResource);
    }

    public static DisplayImageOptions imageOptions(int fallbackResource) {
        return ImageUtils.plainOptions(fallbackResource);
    }

    public static DisplayImageOptions createAvatarOptions(int radius) {
        return ImageUtils.defaultAvatarOptions(radius);
    }

    public static DisplayImageOptions roundedAvatarOptions(int radius) {
        return ImageUtils.defaultAvatarOptions(radius);
    }

    public static DisplayImageOptions roundedOptions(int radius) {
        return ImageUtils.defaultAvatarOptions(radius);
    }

    public static DisplayImageOptions createRoundedOptions(int radius) {
        return ImageUtils.defaultAvatarOptions(radius);
    }
}
