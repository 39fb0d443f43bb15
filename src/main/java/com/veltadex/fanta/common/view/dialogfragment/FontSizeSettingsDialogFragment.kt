/*
 * Shows a bottom sheet dialog with a stepped seek bar that picks a web text zoom from fontSizes.
 * initViews places the thumb at the saved zoom's index times 10. FontSizeProgressListener snaps
 * each user drag to a multiple of 10 and stores the matching zoom through WebTextZoom. onStart
 * restyles the window, and the dialog dismisses itself on a switch to landscape.
 */
package com.veltadex.fanta.common.view.dialogfragment

import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.SeekBar
import com.veltadex.fanta.R
import com.veltadex.fanta.common.view.customview.FontSizeSettingsSeekBar
import com.veltadex.fanta.feature.common.view.util.WebTextZoom
import kotlin.math.abs

/** 字体大小设置弹窗 */
class FontSizeSettingsDialogFragment : FDDialogFragment() {

    private var seekBar: FontSizeSettingsSeekBar? = null

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)

        // Each entry of fontSizes owns 10 progress units, so five sizes give a range of 0 to 40; a
        // zoom of 110 sits at index 2, which is progress 20.
        seekBar = findViewById(R.id.seek_bar) as FontSizeSettingsSeekBar?
        seekBar?.multiProgress = 10
        seekBar?.max = (fontSizes.size - 1) * 10
        seekBar?.progress = fontSizes.indexOf(WebTextZoom.getTextZoom()) * 10
        seekBar?.setOnSeekBarChangeListener(FontSizeProgressListener())
    }

    override fun onStart() {
        super.onStart()

        // Runs after super.onStart, once the dialog window exists, and sets full width, content
        // height, no dimming behind and anchoring to the bottom.
        dialog?.window?.let { window ->
            val params = window.attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
                dimAmount = 0f // 背景变暗的程度
            }
            window.attributes = params
            // 设置弹出窗的位置
            window.setGravity(Gravity.BOTTOM)
            // 设置弹窗动画
            window.setWindowAnimations(R.style.global_player_dialog_fragment)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        newConfig?.let {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * Drops the seek bar reference together with the root view so it is not held after the view is
     * gone.
     */
    override fun clearRootView() {
        super.clearRootView()
        seekBar = null
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_fragment_font_size_settings
    }

    companion object {

        val fontSizes = arrayOf(90, 100, 110, 120, 130)

        @JvmStatic
        fun newInstance(): FontSizeSettingsDialogFragment {
            return FontSizeSettingsDialogFragment()
        }
    }


    class FontSizeProgressListener : SeekBar.OnSeekBarChangeListener {

        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            if (seekBar == null || !fromUser) {
                return
            }

            // Rounds to the nearest multiple of 10, with ties going down: 26 gives 20 plus 10, so
            // 30, while 25 stays at 20.
            var newProgress = progress / 10 * 10
            val diff = abs(progress - newProgress)
            if (diff > 5) {
                newProgress += 10
            }
            // Setting progress here fires onProgressChanged again with fromUser false, and the
            // early return above ignores that call, so there is no loop.
            seekBar.progress = newProgress // 对进度进行调整

            WebTextZoom.setTextZoom(fontSizes[newProgress / 10])
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {

        }

        override fun onStopTrackingTouch(seekBar: SeekBar?) {

        }
    }
}
