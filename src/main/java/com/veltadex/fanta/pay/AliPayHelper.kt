package com.veltadex.fanta.pay

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Toast
import com.veltadex.fanta.R
import com.veltadex.fanta.common.DebugLog
import com.veltadex.fanta.feature.common.format.EventBus
import java.net.URLEncoder

object AliPayHelper {
    /**
     * Exposes the object as a static field for Java callers.
     */
    @JvmField
    val instance: AliPayHelper = this

    private var alipayReturnUri: Uri? = null

    fun init(context: Context) {
        // Repeated init calls keep the first Uri.
        if (!isInitialized) {
            val builder = Uri.Builder()
            builder.scheme(context.getString(R.string.fd_schema))
            builder.authority(context.getString(R.string.fd_schema_alipay_host))
            alipayReturnUri = builder.build()
        }
    }

    private val isInitialized: Boolean
        get() = alipayReturnUri != null

    fun handleCallback(intent: Intent) {
        if (!isInitialized) {
            return
        }
        if (isReturnUri(intent.data)) {
            DebugLog.debugTag(javaClass.simpleName, "AliPay callback")
            EventBus.RxBus.post(AliPayCallback())
        }
    }

    private fun isReturnUri(uri: Uri?): Boolean {
        // Uri equality compares the whole Uri, so a return link with any extra path or query does
        // not match.
        return uri != null && uri == alipayReturnUri
    }

    fun pay(context: Context, alipayUrl: String?) {
        if (alipayUrl.isNullOrEmpty()) {
            return
        }
        if (isAlipayInstalled(context)) {
            launchAlipay(context, alipayUrl)
        } else {
            Toast.makeText(context, "请下载支付宝后再进行认证哦", Toast.LENGTH_SHORT).show()
        }
    }

    private fun launchAlipay(context: Context, alipayUrl: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            val stringBuilder = StringBuilder()
            stringBuilder.append("alipays://platformapi/startapp?appId=20000067&url=")
            // The page address is URL-encoded with the GBK charset and appended as the url
            // parameter.
            stringBuilder.append(URLEncoder.encode(alipayUrl, "GBK"))
            intent.data = Uri.parse(stringBuilder.toString())
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
        }

    }

    // Alipay is considered installed when some activity handles the alipays:// scheme
    private fun isAlipayInstalled(context: Context): Boolean {
        val packageManager = context.packageManager
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("alipays://")
        val list = packageManager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER)
        // This is true only when at least one activity resolves the intent.
        return !(list == null || list.size <= 0)
    }
}
