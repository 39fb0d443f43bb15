/*
 * Hosts a lesson's homework page in a web view inside a ClassHomeworkExpandableView, and sizes
 * that view from the page's own height. bindLesson stores the lesson; if the web view exists, it
 * then adds the JavaScript bridge, installs HomeworkWebViewClient and loads the page. When the
 * page finishes, the client calls the bridge with the body height, and the bridge expands or
 * shrinks the view. The host forwards onResume and onPause and calls release at the end, after
 * which the web view reference is null.
 */
package com.veltadex.fanta.feature.smallclass.controller.helper

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import com.veltadex.api.header.Fantav1NetManager
import com.veltadex.api.model.Article
import com.veltadex.fanta.R
import com.veltadex.fanta.common.DebugLog
import com.veltadex.fanta.common.util.ScreenUtils
import com.veltadex.fanta.common.view.style.WebViewUtils
import com.veltadex.fanta.feature.browser.view.fragment.BrowserFragment
import com.veltadex.fanta.feature.column.controller.helper.WebViewImageHelper
import com.veltadex.fanta.feature.column.model.event.ValueEvent
import com.veltadex.fanta.feature.common.bus.RxBus
import com.veltadex.fanta.feature.richeditor.helper.LinkRouter
import com.veltadex.fanta.feature.smallclass.view.customview.ClassHomeworkExpandableView
import com.veltadex.fanta.feature.smallclass.view.customview.ClassHomeworkWebView

/**
 * 课程作业处理器
 */
open class ClassLessonHomeworkHelper(context: Context, private var container: View?, pageId: Int) {

    val expandableView = ClassHomeworkExpandableView(context).apply {
        setPageId(pageId)
    }
    private var webView: ClassHomeworkWebView? = expandableView.class_homework_web_view
    /**
     * Pixel height from a dimension resource; it is the threshold between expanding and shrinking.
     */
    private val defaultHeight: Int

    /**
     * Set to true in bindLesson when the exercise is not done; this class never sets it back to
     * false.
     */
    var homeworkUnavailable = false
    private var lessonDetail: Article? = null

    init {
        defaultHeight = context.resources.getDimensionPixelOffset(
                R.dimen.class_lesson_homework_web_view_default_height)
    }

    fun bindLesson(lessonDetail: Article) {
        this.lessonDetail = lessonDetail

        val done = lessonDetail.exercise?.isDone == true
        if (!done) {
            this.homeworkUnavailable = true
        }

        // The bridge is added before the page loads, so the name HtmlHeightGetter exists when
        // onPageFinished calls it; the non-null assertions in the next two steps rely on this
        // check.
        webView?.let {
            addJsInterface()
            setupWebClient()
            loadHomeworkUrl()
        }
    }

    private fun addJsInterface() {
        webView?.addJavascriptInterface(WebHeightBridge(), "HtmlHeightGetter")
    }

    inner class WebHeightBridge {
        @JavascriptInterface
        fun resize(height: Float) {
            val realHeight = ScreenUtils.dpToPx(height)
            // JavascriptInterface methods are not called on the UI thread, so the view change is
            // posted to the web view's thread.
            webView?.post(Runnable {
                // Example: with defaultHeight 300 px, a 200 px page expands; a 500 px page shrinks
                // only if the exercise is not done, otherwise the view is left as it is.
                if (realHeight <= defaultHeight) {
                    expandableView.expand()
                } else {
                    val done = lessonDetail?.exercise?.isDone == true
                    if (!done) {
                        expandableView.shrink()
                    }
                }
            })
        }
    }

    private fun setupWebClient() {
        WebViewUtils.setupWebView(webView!!, null, HomeworkWebViewClient())
    }

    private fun loadHomeworkUrl() {
        val homeworkUrl = StringBuilder()
                .append("https://")
                .append(Fantav1NetManager.getInstance().host)
                .append("/webview/class_lesson/")
                .append(lessonDetail?.id)
                .append("/homework")
                .toString()
        webView!!.loadUrl(homeworkUrl)
    }

    fun onResume() {
        webView?.onResume()
    }

    fun onPause() {
        webView?.onPause()
    }

    /**
     * release webview instance
     */
    fun release() {
        // Any exception during teardown is only logged; finally still clears webView, so later
        // onResume, onPause and release calls do nothing.
        try {
            if (webView != null) {
                webView?.loadUrl("about:blank")
                webView?.stopLoading()
                webView?.setWebChromeClient(null)
                webView?.setWebViewClient(WebViewClient())
                (container as ViewGroup).removeView(webView)
                webView?.destroy()
            }
        } catch (e: Exception) {
            DebugLog.error("ClassLessonHomeworkExpandableViewHelper", e.message)
        } finally {
            webView = null
        }
    }

    class HomeworkWebViewClient: WebViewClient() {
        override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean {
            var result = false
            // Every http or https link returns true, so the web view never navigates itself. The
            // link goes to LinkRouter first, then a BrowserFragment for site URLs, else a
            // ValueEvent on RxBus. Other schemes return false and are left to the web view.
            if ((url?.startsWith("http://") == true)
                    || (url?.startsWith("https://") == true)) {
                result = true
                if (LinkRouter.route(url, null)) {
                    result = true
                } else if (LinkRouter.isSiteUrl(url)) {
                    BrowserFragment.newInstance(null, url, null, null)
                            .postEventWithoutContext()
                    result = true
                } else {
                    RxBus.post(ValueEvent(url))
                    result = true
                }
            }
            return result
        }

        override fun onPageFinished(webView: WebView?, url: String?) {
            super.onPageFinished(webView, url)
            // Turns image loading on once the page is done, then injects the image-click script.
            webView?.settings?.blockNetworkImage = false
            WebViewImageHelper.getInstance().injectImageClickScript(webView)
            // Feeds the page's body height back through the bridge registered in addJsInterface,
            // which triggers the expand or shrink decision.
            webView?.loadUrl("javascript:HtmlHeightGetter.resize(document.body.offsetHeight)")
        }
    }
}
