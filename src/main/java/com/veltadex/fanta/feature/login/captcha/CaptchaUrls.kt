/*
 * Builds the captcha page address from a host chosen by the stored device token plus a fixed
 * webview path.
 */
package com.veltadex.fanta.feature.login.captcha

import com.veltadex.fanta.common.model.context.GlobalState

private fun getHost(): String {
    return when (GlobalState.deviceToken) {
        "apis-fd" -> "https://api.example"
        else -> "http://test-web.example"
    }
}

fun getCaptchaUrl(): String {
    return getHost() + "/webview/captcha"
}
