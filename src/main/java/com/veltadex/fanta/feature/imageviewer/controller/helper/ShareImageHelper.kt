/*
 * Shares a bitmap to WeChat chat, WeChat Moments or Weibo through a process-wide singleton that
 * holds the current fragment only weakly. Callers attach a fragment first and then call
 * shareBitmap. Bitmaps under the channel's size limit go straight to the WeChat or Weibo helper.
 * Larger ones are written as a JPEG into the activity's external cache and sent with an
 * ACTION_SEND intent aimed at that app. The fragment supplies the toasts, the activity and the
 * subscription. If it is gone, toasts are skipped and the save-and-intent path returns without
 * doing anything.
 */
package com.veltadex.fanta.feature.imageviewer.controller.helper

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.support.v4.content.FileProvider
import com.veltadex.fanta.common.model.collection.ImageUtils
import com.veltadex.fanta.common.view.fragment.FDFragment
import com.veltadex.fanta.feature.common.IgnoreThrowableAction
import com.veltadex.fanta.feature.common.format.number.BitmapSizeHelper
import com.veltadex.fanta.feature.weibo.share.WeiboShareHelper
import com.veltadex.fanta.feature.weixin.sdk.helper.WeixinHelper
import java.io.File
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 系统分享助手类, 为 [FDFragment] 添加分享三个应用的功能, 并实现在SD卡缓存图片和分享
 */
class ShareImageHelper private constructor() {

    /**
     * The three targets. Each maps to a direct helper call for small bitmaps and to an intent
     * target for large ones.
     */
    enum class Channel {
        WECHAT_MESSAGE,
        WECHAT_TIMELINE,
        SINA_WEIBO
    }

    companion object {

        @JvmStatic
        val Instance: ShareImageHelper by lazy { ShareImageHelper() }
    }

    /**
     * Held weakly so the singleton does not keep a finished fragment alive. Each attach replaces
     * the previous fragment.
     */
    private var fragmentRef: WeakReference<FDFragment>? = null

    /**
     * Returns this so attaching and sharing can be chained, e.g.
     * Instance.attachFragment(f).shareBitmap(...).
     */
    fun attachFragment(fragment: FDFragment): ShareImageHelper {
        fragmentRef = WeakReference(fragment)
        return this
    }

    fun shareBitmap(channel: Channel, bitmap: Bitmap, shareCode: Int) {

        val fragment = fragment

        when (channel) {
            ShareImageHelper.Channel.WECHAT_MESSAGE -> {
                fragment?.showShortToast("正在跳转微信")
                // The limit is 10 * 1024 * 1024 = 10,485,760 as measured by BitmapSizeHelper. At
                // or above it, the saved-file path is used. The toast is shown before either path.
                if (BitmapSizeHelper.size(bitmap) < 10 * 1024 * 1024) {
                    WeixinHelper.getInstance().shareImage(bitmap, false, shareCode)
                } else {
                    saveAndShare(channel, bitmap)
                }
            }

            ShareImageHelper.Channel.WECHAT_TIMELINE -> {
                fragment?.showShortToast("正在跳转微信")
                if (BitmapSizeHelper.size(bitmap) < 10 * 1024 * 1024) {
                    WeixinHelper.getInstance().shareImage(bitmap, true, shareCode)
                } else {
                    saveAndShare(channel, bitmap)
                }
            }

            ShareImageHelper.Channel.SINA_WEIBO -> {
                fragment?.showShortToast("正在跳转微博")
                // Weibo's direct limit is lower, at 2,097,152. Mid-sized bitmaps that WeChat would
                // take directly therefore go through a saved file here.
                if (BitmapSizeHelper.size(bitmap) < 2 * 1024 * 1024) {
                    WeiboShareHelper.shareBitmap(null, bitmap, shareCode)
                } else {
                    saveAndShare(channel, bitmap)
                }
            }
        }
    }

    private fun saveAndShare(channel: Channel, bitmap: Bitmap) {
        val fragment = fragment
        val activity = fragment?.activity
        // Without a live fragment and activity there is nowhere to save or launch from, so the
        // bitmap is dropped silently.
        if (fragment == null || activity == null) {
            return
        }

        // 保存文件到SD卡
        val filePattern = "yyyyMMdd_HHmmss"
        // The file is named from the current local time to the second, following yyyyMMdd_HHmmss
        // plus ".jpg". Two saves within the same second reuse one name.
        val fileName = SimpleDateFormat(filePattern, Locale.getDefault())
                .format(Date()) + ".jpg"
        val filePath = activity.externalCacheDir?.toString() + File.separator + fileName

        // The save observable is wrapped by the fragment's bindLifecycle and registered with
        // addSubscription. The intent is launched only when saving reports success and the file
        // exists, and an error launches nothing.
        fragment.addSubscription(fragment.bindLifecycle(ImageUtils.saveBitmap(bitmap, filePath))
                .subscribe({ success ->
                    val file = File(filePath)
                    if (success && file.exists()) {
                        launchShareIntent(channel, file)
                    }
                }, { IgnoreThrowableAction() }))
    }

    private fun launchShareIntent(channel: Channel, file: File) {

        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "image/jpeg"

        val fragment = fragment
        val activity = fragment?.activity
        if (fragment == null || activity == null) {
            return
        }

        // Lists the activities that accept a JPEG share, so the target app can be confirmed
        // installed before an explicit component is set.
        val resInfoList = activity.packageManager
                .queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY)
        var comp: ComponentName? = null
        when (channel) {
            // WeChat's share screen is addressed by a fixed class name. Only the package's
            // presence is checked against the list.
            Channel.WECHAT_MESSAGE -> {
                val packageName = "com.tencent.mm"
                for (resolveInfo in resInfoList) {
                    if (resolveInfo.activityInfo.packageName == packageName) {
                        comp = ComponentName(packageName, "com.tencent.mm.ui.tools.ShareImgUI")
                        break
                    }
                }
                if (comp == null) {
                    fragment.showShortToast("要先安装微信哦~")
                    return
                }
            }

            Channel.WECHAT_TIMELINE -> {
                val packageName = "com.tencent.mm"
                for (resolveInfo in resInfoList) {
                    if (resolveInfo.activityInfo.packageName == packageName) {
                        comp = ComponentName(packageName, "com.tencent.mm.ui.tools.ShareToTimeLineUI")
                        break
                    }
                }
                if (comp == null) {
                    fragment.showShortToast("要先安装微信哦~")
                    return
                }
            }

            // Weibo uses whichever of its activities appears first in the list rather than a fixed
            // class.
            Channel.SINA_WEIBO -> {
                val packageName = "com.sina.weibo"
                for (resolveInfo in resInfoList) {
                    if (resolveInfo.activityInfo.packageName == packageName) {
                        comp = ComponentName(packageName, resolveInfo.activityInfo.name)
                        break
                    }
                }
                if (comp == null) {
                    fragment.showShortToast("要先安装微博哦~")
                    return
                }
            }
        }

        shareIntent.component = comp

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
        } else {
            val uri = FileProvider.getUriForFile(activity.applicationContext,
                    "com.veltadex.fanta.fileprovider", file)
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }
        activity.startActivity(shareIntent)
    }

    /**
     * Null both before any attach and after the attached fragment has been garbage-collected.
     */
    private val fragment: FDFragment?
        get() {
            return if (fragmentRef == null) {
                null
            } else fragmentRef!!.get()
        }
}
