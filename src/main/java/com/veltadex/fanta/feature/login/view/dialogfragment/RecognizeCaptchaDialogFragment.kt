/*
 * Shows a full-screen dialog whose WebView loads a captcha page and waits for the page to report a
 * recognised result. onResume starts the load through loadUrlIfNeeded. onPageStarted hides the
 * WebView, the error callbacks set loadError, and onPageFinished either reveals the page or shows
 * a tappable retry hint. The flags captchaShown, loadingStarted and loadError carry this state
 * between callbacks. The page calls FDApp.execCommand; a success command with a non-empty result
 * dismisses the dialog and posts MobileInfo on RxBus.
 */
package com.veltadex.fanta.feature.login.view.dialogfragment

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.veltadex.fanta.R
import com.veltadex.fanta.common.view.dialogfragment.GKDialogFragment
import com.veltadex.fanta.feature.common.GKOnClickListener
import com.veltadex.fanta.feature.common.bus.RxBus
import com.veltadex.fanta.feature.common.format.number.SensorsBundles
import com.veltadex.fanta.feature.login.captcha.getCaptchaUrl
import com.veltadex.fanta.feature.login.captcha.util.getStringOrNull
import com.veltadex.fanta.feature.login.captcha.util.parseJsonObject
import com.veltadex.fanta.feature.login.request.MobileInfo
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI

/**
 *
 * 识别验证码界面
 */
class RecognizeCaptchaDialogFragment: GKDialogFragment() {

    companion object {
        @JvmStatic
        fun newInstance(sourcePageId: Int): RecognizeCaptchaDialogFragment =
              createFragment(
                      sourcePageId = sourcePageId)

        @JvmStatic
        fun newInstance(sourcePageId: Int, codeType: String?) =
              createFragment(
                      sourcePageId = sourcePageId,
                      codeType = codeType)

        /**
         * Stores the parameters under the keys that initFromBundle reads back. The default url is
         * computed on each call, so it follows the device token at the time of creation.
         */
        fun createFragment(sourcePageId: Int = 0,
                           codeType: String? = null,
                           url: String? = getCaptchaUrl(),
                           sensorsSource: String? = null): RecognizeCaptchaDialogFragment {
            val fragment = RecognizeCaptchaDialogFragment()
            val bundle = SensorsBundles.build(sensorsSource, null, null, null)
            bundle.putInt("source-page-id", sourcePageId)
            bundle.putString("code-type", codeType)
            bundle.putString("url", url)
            fragment.arguments = bundle
            return fragment
        }

    }
    private var sourcePageId = 0
    private var codeType:String? = null
    private var url:String? = null

    override fun initFromBundle(arguments: Bundle?) {
        super.initFromBundle(arguments)
        // Reads the fragment's own arguments rather than the parameter. A missing bundle gives
        // page id 0 and null strings.
        sourcePageId = getArguments()?.getInt("source-page-id") ?: 0
        codeType = getArguments()?.getString("code-type")
        url = getArguments()?.getString("url")
    }

    /**
     * captchaShown means the page finished without a main-frame error. loadingStarted means a load
     * is in flight, so further loads are skipped. loadError means an error was reported for the
     * current load.
     */
    private var captchaShown = false
    private var loadingStarted = false
    private var loadError = false

    private var webView: WebView? = null
    private var loadFailedHint: TextView? = null

    override fun getLayoutId(): Int = R.layout.dialog_fragment_recognize_captcha

    @SuppressLint("SetJavaScriptEnabled")
    override fun initViews(bundle: Bundle?) {
        // Releases any WebView left from an earlier view creation before taking the new one.
        destroyWebView()

        webView = findView(R.id.web_view_browser)
        loadFailedHint = findView(R.id.text_view_load_failed_hint)

        SensorsDataAPI.sharedInstance().showUpWebView(webView, false, null)

        webView?.run {
            setBackgroundColor(0)
            webChromeClient = WebChromeClient()
            webViewClient = object: WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    showLoadingState()
                }

                override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                    super.onReceivedError(view, errorCode, description, failingUrl)
                    // Below Android M only this overload exists. From M on, the request overload
                    // sets the flag instead.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        loadError = true
                    }
                }

                @TargetApi(Build.VERSION_CODES.M)
                override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                    super.onReceivedError(view, request, error)
                    // Only main-frame failures count, so a broken image or script on a loaded page
                    // does not switch to the retry hint.
                    if (request != null && request.isForMainFrame) {
                        loadError = true
                    }
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    updateVisibility()
                }

                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    return false
                }

                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    return false
                }
            }
            settings?.run {
                mediaPlaybackRequiresUserGesture = false
                javaScriptEnabled = true
                javaScriptCanOpenWindowsAutomatically = true
                domStorageEnabled = true
                setSupportZoom(false)
                builtInZoomControls = false
                allowFileAccess = true
                allowFileAccessFromFileURLs = false
                allowUniversalAccessFromFileURLs = false
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Blocks plain-HTTP scripts in the HTTPS page; plain-HTTP pictures still load.
                    mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                }
                // Images stay blocked while loading. updateVisibility unblocks them once the page
                // is shown, and showLoadingState blocks them again on the next load.
                blockNetworkImage = true
                cacheMode = WebSettings.LOAD_DEFAULT
                // Keeps the default agent string and appends FendaApp to it.
                userAgentString = "$userAgentString FendaApp"
            }
            // Page scripts reach execCommand as FDApp.execCommand(command, arg). Only methods
            // marked @JavascriptInterface are callable.
            addJavascriptInterface(this@RecognizeCaptchaDialogFragment, "FDApp")
        }

        loadFailedHint?.setOnClickListener(object: GKOnClickListener() {
            override fun onClicked(id: Int, v: View?) {
                loadUrlIfNeeded()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        resumeWebView()
    }

    private fun resumeWebView() {
        // The page is loaded on each resume until a successful finish sets captchaShown.
        if (isResumed()) {
            webView?.onResume()
            if (!captchaShown) {
                loadUrlIfNeeded()
            }
        }
    }

    private fun loadUrlIfNeeded() {
        val captchaUrl = url ?: ""
        if (webView != null && !captchaUrl.isNullOrEmpty() && !captchaShown) {
            // Skips a second loadUrl while one is pending, for example a hint tap that arrives
            // before onPageFinished clears loadingStarted.
            if (loadingStarted) {
                return
            }
            loadingStarted = true
            loadError = false
            loadUrl(webView!!, captchaUrl)
        }
    }

    private fun loadUrl(webView: WebView, captchaUrl: String) {
        webView.loadUrl(captchaUrl)
    }

    /**
     * Runs on every page start, including redirects, so each new page starts hidden, with the hint
     * gone and the error flag cleared.
     */
    private fun showLoadingState() {
        loadingStarted = true
        loadError = false
        webView?.visibility = View.INVISIBLE
        webView?.settings?.blockNetworkImage = true
        loadFailedHint?.visibility = View.GONE
    }

    private fun updateVisibility() {
        // Example: after a main-frame error, captchaShown becomes false, the WebView stays
        // invisible with images blocked, and the hint appears. loadingStarted is then cleared so a
        // tap can load again.
        captchaShown = !loadError
        webView?.run {
            visibility = if (captchaShown) View.VISIBLE else View.INVISIBLE
            settings?.run { blockNetworkImage = !captchaShown }
        }
        loadFailedHint?.visibility = if (captchaShown) View.GONE else View.VISIBLE
        loadingStarted = false
    }

    override fun onPause() {
        super.onPause()
        webView?.onPause()
    }

    /**
     * Resets the load flags so that a recreated view loads the captcha again. The WebView itself
     * is released by initViews or onDestroyed.
     */
    override fun clearRootView() {
        super.clearRootView()
        captchaShown = false
        loadingStarted = false
        loadError = false
        loadFailedHint = null
    }

    override fun onDestroyed() {
        super.onDestroyed()
        destroyWebView()
    }

    private fun destroyWebView() {
        if (webView != null) {
            // Loading about:blank and detaching the clients before destroy stops page scripts and
            // keeps later callbacks away from this fragment.
            webView!!.run {
                loadUrl("about:blank")
                stopLoading()
                webChromeClient = null
                webViewClient = WebViewClient()
                try {
                    destroy()
                } catch (e: Exception) {
                    // ignore
                }
            }
        }
        webView = null
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * The WebView calls this on a background thread, so the work is posted to the WebView's queue
     * before it touches any views.
     */
    @JavascriptInterface
    fun execCommand(command: String?, arg: String?) {
        postCommand(command, arg)
    }

    private fun postCommand(command: String?, vararg args: String?) {
        webView?.post { handleCommand(command, *args) }
    }

    private fun isCaptchaPageLoaded(): Boolean {
        val currentUrl = webView?.url ?: return false
        val captchaUrl = url ?: return false
        val current = Uri.parse(currentUrl)
        val expected = Uri.parse(captchaUrl)
        val currentHost = current.host ?: return false
        val expectedHost = expected.host ?: return false
        val currentScheme = current.scheme?.toLowerCase() ?: return false
        if (currentScheme != "http" && currentScheme != "https") {
            return false
        }
        return currentHost.equals(expectedHost, ignoreCase = true)
    }

    private fun handleCommand(command: String?, vararg args: String?) {
        if (!isCaptchaPageLoaded()) {
            return
        }
        when (command) {
            "recognize_captcha_successfully" -> {
                // The single argument is JSON such as {"result":"abc"}, which yields "abc".
                // Unparsable JSON or a missing or empty result leaves the dialog open.
                val result = getStringOrNull(
                        parseJsonObject(args.first()), "result")
                if (!result.isNullOrEmpty()) {
                    // State loss is allowed because the posted call may run after the state has
                    // been saved. The result goes to RxBus subscribers together with the source
                    // page and code type.
                    dismissAllowingStateLoss()
                    RxBus.post(MobileInfo(sourcePageId, result, codeType))
                }
            }
        }
    }
}
