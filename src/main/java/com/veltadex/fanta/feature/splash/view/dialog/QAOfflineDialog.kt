/*
 * Shows a centered dialog that the user cannot cancel, with text passed in through its arguments,
 * and records a flag in shared preferences once the user confirms it. newInstance stores the
 * content under the "content" key, initFromBundle reads it back, and initViews then puts it into
 * the text view. hasBeenShown reads the same preference key that markShown writes on confirm, so
 * callers can check whether the user has already confirmed the dialog.
 */
package com.veltadex.fanta.feature.splash.view.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.veltadex.fanta.R
import com.veltadex.fanta.common.util.ScreenUtils
import com.veltadex.fanta.common.view.dialogfragment.FDDialogFragment
import com.veltadex.fanta.feature.common.GKOnClickListener
import com.veltadex.fanta.feature.common.storage.SharedPrefs

/**
 * 关于下线问答功能的弹窗
 */
class QAOfflineDialog : FDDialogFragment() {

    private var content: String? = null
    private var contentView: TextView? = null
    private var confirmView: TextView? = null

    override fun initFromBundle(savedInstanceState: Bundle?) {
        super.initFromBundle(savedInstanceState)
        val bundle = arguments
        // This is null when there are no arguments or no "content" entry, and the text view then
        // gets null text.
        content = bundle?.getString("content")
    }

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)

        contentView = findView(R.id.text_view_content)
        contentView?.text = content

        confirmView = findView(R.id.text_view_confirm)
        confirmView?.setOnClickListener(object : GKOnClickListener() {
            override fun onClicked(viewId: Int, view: View?) {
                // The flag is written before dismissing. Because the dialog cannot be cancelled,
                // confirming is the only wired way to close it and set the flag.
                markShown()
                dismissAllowingStateLoss()
            }
        })
    }

    override fun onStart() {
        super.onStart()

        // This is set on every start so that back presses and outside touches cannot dismiss the
        // dialog.
        this.isCancelable = false
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                val windowParams = window.attributes
                // The width is 90% of the screen width, truncated to an int; for example, a 1080
                // px screen gives 972 px. The height is a fixed 292 dp converted to pixels.
                windowParams.width =  (ScreenUtils.getScreenWidth() * 0.9).toInt()
                windowParams.height = ScreenUtils.dpToPx(292.0f)
                // Assigning the attributes back to the window is what applies the changed width
                // and height.
                window.attributes = windowParams
                window.setGravity(Gravity.CENTER)
            }
        }
    }

    override fun clearRootView() {
        super.clearRootView()
        confirmView = null
        contentView = null
    }

    override fun getLayoutId(): Int = R.layout.fragment_dialog_q_a_offline

    companion object Factory {
        fun hasBeenShown(): Boolean {
            return SharedPrefs.getInstance().getBoolean("is_qa_offline_dialog_shown")
        }

        private fun markShown() {
            SharedPrefs.getInstance().putBoolean("is_qa_offline_dialog_shown", true)
        }

        fun newInstance(content: String): QAOfflineDialog {
            return QAOfflineDialog().apply {
                arguments = Bundle().apply {
                    putString("content", content)
                }
            }
        }
    }
}
