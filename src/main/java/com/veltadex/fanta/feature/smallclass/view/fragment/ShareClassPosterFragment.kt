/*
 * Shows a lesson's share poster in a swipe-refresh list and lets the user share it to WeChat chat
 * or timeline, or save it to external storage. On resume, if no bitmap is held, a refresh requests
 * the poster URL on the io scheduler, loads the image through ImageLoader and stores the bitmap in
 * the DataWrapper the adapter was built with. The class detail is loaded alongside, only to fill
 * the analytics tracker. Share results come back over RxBus and are matched to this fragment by
 * identityHash. Share and save do nothing while the holder is empty.
 */
package com.veltadex.fanta.feature.smallclass.view.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import com.veltadex.api.fantaclassv1.Fantaclassv1NetManager
import com.veltadex.api.client.v2.service.LessonService
import com.veltadex.api.model.Course2
import com.veltadex.api.model.Poster
import com.veltadex.fanta.R
import com.veltadex.fanta.common.model.event.IdLabelPair
import com.veltadex.fanta.common.model.event.IdNamePair
import com.veltadex.fanta.common.model.paging.DataWrapper
import com.veltadex.fanta.common.model.collection.ImageUtils
import com.veltadex.fanta.common.view.customview.DrawableTextView
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment
import com.veltadex.fanta.feature.analytics.event.ExposureEvents
import com.veltadex.fanta.feature.analytics.event.ShareEvents
import com.veltadex.fanta.feature.common.Cancelable
import com.veltadex.fanta.feature.common.GKOnClickListener
import com.veltadex.fanta.feature.common.IgnoreThrowableAction
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler
import com.veltadex.fanta.feature.common.bus.RxBus
import com.veltadex.fanta.feature.smallclass.model.api.ClassRepository
import com.veltadex.fanta.feature.smallclass.view.adapter.ShareClassPosterAdapter
import com.veltadex.fanta.feature.weixin.sdk.helper.WeixinHelper
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import rx.Observable
import rx.schedulers.Schedulers

class ShareClassPosterFragment : FDSwipeRefreshListFragment<RecyclerView.Adapter<*>>(), Cancelable {

    private var classId: String? = null
    private lateinit var lessonId: String
    /**
     * Nullable, so every check compares with true, and a null value behaves like false.
     */
    private var popTwo: Boolean? = false
    /**
     * The one holder object is shared with the adapter, so later code writes into its data field
     * instead of replacing the holder.
     */
    private var bitmapHolder: DataWrapper<Bitmap>? = null
    private var titleBarBackground: View? = null
    private var backImageView: ImageView? = null
    private var wechatChannelView: DrawableTextView? = null
    private var wechatTimeLineView: DrawableTextView? = null
    private var saveImageView: DrawableTextView? = null

    private val clickListener = object : GKOnClickListener() {
        override fun onClicked(id: Int, view: View?) {
            when (id) {
                // With pop-two set, back removes two back-stack entries, the same as
                // onBackPressed.
                R.id.image_view_back ->
                    if (popTwo == true) popBackStack(2)
                    else goBack()
                R.id.drawable_text_view_channel_wechat -> shareBitmap("wechat")
                R.id.drawable_text_view_channel_wechat_time_line -> shareBitmap("time-line")
                R.id.drawable_text_view_save_image -> saveImage()
            }
        }
    }

    override fun createAdapter(): RecyclerView.Adapter<*> {
        return newAdapter()
    }

    override fun getLayoutId() = R.layout.fragment_share_class_progress

    protected fun newAdapter(): ShareClassPosterAdapter {
        // The adapter gets whatever holder exists when createAdapter runs; onRestoreState is where
        // the holder is created.
        return ShareClassPosterAdapter(bitmapHolder)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        titleBarBackground = findViewById(R.id.view_title_bar_background)
        backImageView = findViewById(R.id.image_view_back) as ImageView?
        wechatChannelView = findViewById(R.id.drawable_text_view_channel_wechat) as DrawableTextView?
        wechatTimeLineView = findViewById(R.id.drawable_text_view_channel_wechat_time_line) as DrawableTextView?
        saveImageView = findViewById(R.id.drawable_text_view_save_image) as DrawableTextView?
        backImageView?.setOnClickListener(clickListener)
        wechatChannelView?.setOnClickListener(clickListener)
        wechatTimeLineView?.setOnClickListener(clickListener)
        saveImageView?.setOnClickListener(clickListener)
        // Moves the pull-to-refresh spinner down by the title bar height.
        swipeRefreshLayout?.setProgressViewEndTarget(false, swipeRefreshLayout.progressViewEndOffset + resources.getDimensionPixelOffset(R.dimen.title_bar_height))
    }

    override fun onRestoreState(savedInstanceState: Bundle?) {
        super.onRestoreState(savedInstanceState)
        classId = arguments?.getString("class_id")
        // A missing argument becomes an empty string, which onRefreshStart treats as "nothing to
        // load".
        lessonId = arguments?.getString("lesson-id") ?: ""
        popTwo = arguments?.getBoolean("pop-two") ?: false
        // Starts empty; onLoadingComplete fills it and releaseResources clears it.
        bitmapHolder = DataWrapper()
    }

    override fun initData() {
        super.initData()
        // Share results only count when they were started by this fragment
        addSubscription(bindLifecycle(RxBus.toObservable(IdNamePair::class.java))
                .filter { identityHash == it.fragmentHash }
                .subscribe({
                    // Code 0 shows a toast and records the share, code 1 and code 2 only show a
                    // toast, and any other code is ignored.
                    when (it.code) {
                        0 -> {
                            showShortToast("分享成功～")
                            recordShareEvent(it.shareChannel)
                        }
                        1 -> showShortToast("取消了分享～")
                        2 -> showShortToast("分享失败～")
                    }
                }, { IgnoreThrowableAction() }))
        addSubscription(bindLifecycle(RxBus.toObservable(IdLabelPair::class.java))
                .filter { identityHash == it.fragmentHash }
                .subscribe({
                    // This event type uses its own serial values; only the first one records a
                    // share event, and unknown serials are ignored.
                    when (it.serial) {
                        24928 -> {
                            showShortToast("分享成功～")
                            recordShareEvent(it.shareChannel)
                        }
                        24929 -> showShortToast("分享失败～")
                        24930 -> showShortToast("取消了分享～")
                    }
                }, { IgnoreThrowableAction() }))
    }

    override fun onResume() {
        super.onResume()
        // Skips reloading when a poster is already held, so returning to the screen keeps the
        // current bitmap.
        if (bitmapHolder?.data == null) {
            addSubscription(bindLifecycle(Observable.just<Void>(null))
                    .subscribe({ refresh() }, { IgnoreThrowableAction() }))
        }
    }

    override fun onRefreshStart() {
        // Without a lesson id no request is made and the spinner is stopped right away.
        if (lessonId.isNotEmpty()) {
            loadPoster()
            loadClassInfo()
        } else {
            stopLoading()
        }
    }

    private fun loadPoster() {
        addSubscription(bindLifecycle(requestPoster())
                .doOnError { stopLoading() }
                .subscribe({
                    // The date query changes the URL once per day, so the loader treats the same
                    // poster as a new image each day.
                    ImageLoader.getInstance().loadImage("${it.poster}?${todayDate()}",
                            ImageUtils.fadeInOptions(0), imageLoadListener)
                }, {
                    ToastHttpErrorHandler(this).call(it)
                }))
    }

    private val imageLoadListener = object : ImageLoadingListener {
        override fun onLoadingStarted(imageUri: String?, view: View?) {
        }

        override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
            stopLoading()
        }

        override fun onLoadingCancelled(imageUri: String?, view: View?) {
            stopLoading()
        }

        // Stores the bitmap first and refreshes the adapter afterwards, so the adapter finds the
        // data when it redraws. The title bar background is shown only once a poster exists.
        override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
            stopLoading()
            bitmapHolder?.data = loadedImage
            refreshAdapter()
            titleBarBackground?.visibility = View.VISIBLE
        }
    }

    private fun requestPoster(): Observable<Poster> {
        // Subscribes on the io scheduler; the lifecycle binding in loadPoster decides where
        // results are delivered.
        return Fantaclassv1NetManager.getInstance().createService(LessonService::class.java)
                .getLessonPoster(null, lessonId)
                .subscribeOn(Schedulers.io())
    }

    private fun loadClassInfo() {
        // Errors are ignored. A failed class load only leaves the tracker unset and does not stop
        // the spinner.
        addSubscription(bindLifecycle(ClassRepository.loadClassDetail(classId)).subscribe({
            bindClassInfo(it)
        }, { IgnoreThrowableAction() }))
    }

    private fun refreshAdapter() {
        // The adapter is refreshed only while the list view exists, since an image can finish
        // loading after the view is gone.
        if (recyclerView != null) {
            (adapter as ShareClassPosterAdapter?)?.refresh()
        }
    }

    override fun clearRootView() {
        super.clearRootView()
        backImageView = null
        wechatChannelView = null
        wechatTimeLineView = null
        saveImageView = null
    }

    override fun releaseResources() {
        super.releaseResources()
        // Recycles the bitmap once and then clears the holder. Clearing it makes shareBitmap and
        // saveImage skip a bitmap that was already recycled.
        val bitmap = bitmapHolder?.data
        if (bitmap != null && !bitmap.isRecycled) {
            bitmap.recycle()
        }
        bitmapHolder?.clear()
    }

    private fun shareBitmap(channel: String) {
        val bitmap = bitmapHolder?.data
        if (bitmap != null) {
            // The second argument is true only for the exact string "time-line". The identityHash
            // lets initData match the reply.
            WeixinHelper.getInstance().shareImage(bitmap, "time-line" == channel, identityHash)
        }
    }

    private fun saveImage() {
        val bitmap = bitmapHolder?.data
        if (bitmap != null) {
            // The timestamp to the second names the file, so two saves within the same second use
            // the same path.
            val imageFileName = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
            val filePath = "${Environment.getExternalStorageDirectory().absolutePath}/$imageFileName.jpg"
            ImageUtils.saveBitmap(bitmap, filePath).doOnCompleted {
                // Asks the media scanner to index the new file so it shows up in media apps.
                context?.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(filePath))))
            }.subscribe({
                showShortToast(if (it) "图片保存成功" else "图片保存失败")
            }, { IgnoreThrowableAction() })
        }
    }

    private fun todayDate(): String {
        val now = Calendar.getInstance()
        // Joins year, month and day without separators or padding. Calendar months count from
        // zero, so one is added: month index 0 becomes "1".
        return "" + now.get(Calendar.YEAR) + (now.get(Calendar.MONTH) + 1) + now.get(Calendar.DAY_OF_MONTH)
    }

    private fun bindClassInfo(clazz: Course2?) {
        // The tracker is filled before the exposure calls below, so each tracked view reports this
        // class. A null class leaves the id, name and owner fields null.
        with(tracker) {
            setScene("小班", "海报分享")
            setSceneIdAndName(clazz?.id, clazz?.name)
            clearContent()
            setOwnerIdAndName(clazz?.accountId, clazz?.account?.nickname)
        }
        ExposureEvents.trackView(backImageView, tracker)
        ExposureEvents.trackView(wechatChannelView, tracker)
        ExposureEvents.trackView(wechatTimeLineView, tracker)
        ExposureEvents.trackView(saveImageView, tracker)
    }

    private fun recordShareEvent(channel: String) {
        // Channels that are not listed map to an empty event name, and that empty name is still
        // sent.
        val event = when (channel) {
            "wechat" -> "message"
            "timeline" -> "timeline"
            "sina_weibo" -> "weibo"
            else -> ""
        }
        ShareEvents.trackShareSucceed(tracker.scene, tracker.viewScene, tracker.sceneId, tracker.sceneName,
                event, lessonId, tracker.content)
    }

    override fun onBackPressed(): Boolean {
        // Returning true reports the back press as handled after popping two entries. False leaves
        // the default back handling in place.
        if (popTwo == true) {
            popBackStack(2)
            return true
        }
        return false
    }

    companion object Factory {

        @JvmStatic
        fun newInstance(classId: String, lessonId: String, popTwo: Boolean = false): ShareClassPosterFragment {
            val args = Bundle()
            args.putString("class_id", classId)
            args.putString("lesson-id", lessonId)
            args.putBoolean("pop-two", popTwo)
            return ShareClassPosterFragment().apply { arguments = args }
        }
    }
}
