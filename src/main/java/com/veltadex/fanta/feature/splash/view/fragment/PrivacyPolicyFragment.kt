/*
 * Shows the privacy policy consent screen: a description whose title segment can be tapped, plus
 * cancel and confirm views that share one click listener. Confirm stores an accepted flag in
 * shared preferences, then posts a FragmentPosInfo for this fragment and a SplashDoneEvent on
 * RxBus. Cancel writes nothing and posts neither event; it only creates the confirm dialog and
 * calls its postDefaultEvent. getDescription builds the text by appending pieces and recording
 * each piece's end offset as a segment, then applies spans based on those segments.
 */
package com.veltadex.fanta.feature.splash.view.fragment

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.veltadex.fanta.R
import com.veltadex.fanta.common.view.event.FragmentPosInfo
import com.veltadex.fanta.common.view.fragment.FDFragment
import com.veltadex.fanta.feature.common.GKOnClickListener
import com.veltadex.fanta.feature.common.bus.RxBus
import com.veltadex.fanta.feature.common.storage.SharedPrefs
import com.veltadex.fanta.feature.splash.event.SplashDoneEvent
import com.veltadex.fanta.feature.splash.view.dialog.PrivacyPolicyConfirmDialog

/**
 * 隐私政策确认页
 */
class PrivacyPolicyFragment : FDFragment() {

    private var descriptionView: TextView? = null
    private var cancelView: TextView? = null
    private var confirmView: TextView? = null

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        descriptionView = findView(R.id.text_view_description)
        cancelView = findView(R.id.text_view_cancel)
        confirmView = findView(R.id.text_view_confirm)


        // LinkMovementMethod makes ClickableSpans in the text respond to taps; without it the
        // title would be colored but would do nothing when tapped.
        descriptionView?.movementMethod = LinkMovementMethod.getInstance()
        descriptionView?.text = getDescription()
        cancelView?.setOnClickListener(gkOnClickListener)
        confirmView?.setOnClickListener(gkOnClickListener)
    }

    /**
     * Builds the text from three appended pieces, each recorded as a half-open range. "如您同意" is 4
     * chars, giving [0, 4). The 15-char bracketed title gives [4, 19). The remaining sentence runs
     * from 19 to the end.
     */
    private fun getDescription(): SpannableString {
        val text = StringBuilder()
        val segments = mutableListOf<SpanSegment>()

        val confirmation = "如您同意"
        text.append(confirmation)
        val confirmationEnd = text.length
        // No start is passed, so it defaults to 0 and this segment covers [0, confirmationEnd).
        segments += SpanSegment(type = "normal",
            end = confirmationEnd,
            color = "#222222")

        val title = "《青禾/青禾小课用户隐私条款》"
        text.append(title)
        val titleEnd = text.length
        segments += SpanSegment(type = "clickable",
            start = confirmationEnd,
            end = titleEnd,
            color = "#ff5512")


        val content = "请点击“同意”开始使用我们的产品和服务，我们尽全力保护您的个人信息安全。"
        text.append(content)
        segments += SpanSegment(type = "normal",
            start = titleEnd,
            end = text.length,
            color = "#222222")

        val spanString = SpannableString(text)

        // Every segment gets a color span, and only the segment whose type equals SPAN_CLICKABLE
        // also gets a click span. The "normal" segments match no constant.
        segments.forEach {
            // Set span text color style
            spanString.setSpan(ForegroundColorSpan(Color.parseColor(it.color)), it.start, it.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

            // Set click event handler
            if (SpanSegment.SPAN_CLICKABLE == it.type) {
                spanString.setSpan(object : ClickableSpan() {
                    override fun onClick(view: View) {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.app.example/help/privacy")))
                    }

                    // This override does not call super, so the default link color and underline
                    // are not applied; the title keeps its segment color and shows no underline.
                    override fun updateDrawState(paint: TextPaint) {
                        paint.color = Color.parseColor(it.color)
                    }
                }, it.start, it.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }

        return spanString
    }

    override fun clearRootView() {
        super.clearRootView()
        descriptionView = null
        cancelView = null
        confirmView = null
    }

    override fun getLayoutId(): Int = R.layout.fragment_privacy_policy

    private fun onPrivacyAccepted() {
        // Acceptance is stored under this key before either bus event is posted.
        SharedPrefs.getInstance().putBoolean("is_privacy_policy_confirmed", true)

        val posInfo = FragmentPosInfo(this@PrivacyPolicyFragment)
        RxBus.post(posInfo)
        RxBus.post(SplashDoneEvent())
    }

    /**
     * One listener serves both cancel and confirm and tells them apart by view id; any other id
     * does nothing.
     */
    private val gkOnClickListener = object : GKOnClickListener() {
        override fun onClicked(viewId: Int, view: View?) {
            when (viewId) {
                R.id.text_view_cancel -> {
                    val dialog = PrivacyPolicyConfirmDialog.create()
                    dialog.postDefaultEvent()
                }
                R.id.text_view_confirm -> {
                    onPrivacyAccepted()
                }
            }
        }
    }

    /**
     * Describes one half-open character range [start, end) of the description: its kind and a
     * color string in the format Color.parseColor accepts.
     */
    private class SpanSegment(
        val type: String,
        val start: Int = 0,
        val end: Int,
        val color: String
    ) {
        companion object Factory {
            const val SPAN_CLICKABLE = "clickable"
        }
    }

    companion object Factory {
        @JvmStatic
        fun newInstance(): PrivacyPolicyFragment {
            return PrivacyPolicyFragment()
        }
    }
}
