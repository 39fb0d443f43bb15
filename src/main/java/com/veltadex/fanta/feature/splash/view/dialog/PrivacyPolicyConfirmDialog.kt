/*
 * Shows a dialog whose only wired action is a confirm text view that dismisses it, allowing the
 * dismiss even after the host's state is saved. The view reference taken in initViews is dropped
 * again in clearRootView.
 */
package com.veltadex.fanta.feature.splash.view.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.veltadex.fanta.R
import com.veltadex.fanta.common.view.dialogfragment.FDDialogFragment
import com.veltadex.fanta.feature.common.GKOnClickListener

/**
 * 隐私政策弹窗
 */
class PrivacyPolicyConfirmDialog : FDDialogFragment() {

    private var confirmView: TextView? = null

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        confirmView = findView(R.id.text_view_confirm)

        confirmView?.setOnClickListener(object : GKOnClickListener() {
            override fun onClicked(viewId: Int, view: View?) {
                dismissAllowingStateLoss()
            }
        })
    }

    override fun clearRootView() {
        super.clearRootView()
        // Drops the view reference so the dialog no longer holds it once the root view has been
        // cleared.
        confirmView = null
    }

    override fun getLayoutId(): Int = R.layout.fragment_dialog_privacy_policy_confirm

    companion object Factory {
        fun create(): PrivacyPolicyConfirmDialog {
            return PrivacyPolicyConfirmDialog()
        }
    }
}
