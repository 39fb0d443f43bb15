/*
 * Base screen for writing a comment or a reply on a target: a length-limited text field plus, when
 * the subclass enables them, a recorded voice clip, up to six images and a toggle that adds a
 * second request after sending. onRestoreState reads the target and parent-comment arguments and
 * loads or restores a per-target draft. initView then builds the views, and they read that draft
 * and the image list. initData listens on RxBus for voice, image-selection, image-removal and
 * image-preview events and keeps voiceModel, images and the send button in step. Tapping commit
 * uploads the voice and images in parallel, then calls the subclass's requestSend with the
 * uploaded keys and urls, and then the optional extra request.
 */
package com.veltadex.fanta.feature.column.view.fragment

import android.Manifest
import android.app.ProgressDialog
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.veltadex.fanta.R
import com.veltadex.fanta.common.Logger
import com.veltadex.fanta.common.helper.ModelListStore
import com.veltadex.fanta.common.model.Tuple2
import com.veltadex.fanta.common.model.Tuple3
import com.veltadex.fanta.common.model.Tuple4
import com.veltadex.fanta.common.util.DensityUtils
import com.veltadex.fanta.common.util.KeyboardUtils
import com.veltadex.fanta.common.util.TimeUtils
import com.veltadex.fanta.common.view.customview.VoiceBubble
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialogFragment
import com.veltadex.fanta.common.view.fragment.FDFragment
import com.veltadex.fanta.feature.column.model.CommentDraft
import com.veltadex.fanta.feature.column.model.event.VoiceCommentCreatorEvent
import com.veltadex.fanta.feature.column.model.event.VoiceCommentDeleteEvent
import com.veltadex.fanta.feature.column.view.dialogfragment.RecordVoiceDialogFragment
import com.veltadex.fanta.feature.column.view.dialogfragment.ReplyConfirmDialogFragment
import com.veltadex.fanta.feature.common.AnswerManager
import com.veltadex.fanta.feature.common.ErrorHandler
import com.veltadex.fanta.feature.common.FragmentErrorHandler
import com.veltadex.fanta.feature.common.GKOnClickListener
import com.veltadex.fanta.feature.common.answer.AnswerHelper
import com.veltadex.fanta.feature.common.bus.RxBus
import com.veltadex.fanta.feature.common.format.constant.ConstantsHolder
import com.veltadex.fanta.feature.common.storage.AccountManager
import com.veltadex.fanta.feature.common.storage.QiniuUploader
import com.veltadex.fanta.feature.common.event.UploadResult
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController
import com.veltadex.fanta.feature.imageviewer.controller.event.SelectImagesEvent
import com.veltadex.fanta.feature.imageviewer.view.fragment.ImageViewerFragment
import com.veltadex.fanta.feature.imageviewer.view.fragment.SelectImageFragment
import com.veltadex.fanta.feature.smallclass.model2.PageImages
import com.veltadex.fanta.feature.smallclass.model2.UrlItem
import com.veltadex.fanta.feature.smallclass.view.adapter.ClassImageAdapter
import com.tbruyelle.rxpermissions.RxPermissions

import java.io.File
import java.util.ArrayList

import rx.Observable
import rx.android.schedulers.AndroidSchedulers

/**
 * T is the result type of requestSend and is passed on to onCommentSent. V is the result type of
 * the optional extra request from getSendObservableAdvice, which is computed but not passed to any
 * callback.
 */
abstract class ColumnBaseCommentCreatorFragment<T, V> : FDFragment(){

    /**
     * Each view reference below is found in one of the init methods and set back to null in
     * clearRootView, so every later use goes through a safe call.
     */
    private var titleText: TextView? = null
    private var cancelText: TextView? = null
    private var commitText: TextView? = null
    private var originalContentText: TextView? = null
    private var contentEditText: EditText? = null
    private var voiceLayout: RelativeLayout? = null
    private var voiceBubble: VoiceBubble? = null
    private var voiceDurationText: TextView? = null
    private var deleteVoiceImage: ImageView? = null
    private var voiceLimitText: TextView? = null
    private var imageRecyclerView: RecyclerView? = null
    private var wordCountText: TextView? = null
    private var repeatSelectorText: TextView? = null
    private var insertImageView: ImageView? = null
    private var placeHolderView: View? = null
    private var bottomBar: RelativeLayout? = null
    private var closeKeyboardImage: ImageView? = null
    private var insertVoiceImage: ImageView? = null
    // 发送中的 dialog
    private var progressDialog: ProgressDialog? = null

    /**
     * Read from ARG_TARGET_ID in onRestoreState. It is the key that voice events must match, the
     * id handed to the record dialog, and the key used for playback.
     */
    protected lateinit var targetId: String
    // 回复的评论
    protected var parentCommentId: String? = null
        private set
    // 回复的评论 的 用户昵称
    protected var originalNickname: String? = null
        private set

    // 回复的评论 的 内容
    private var originalText: String? = null
    // 保存草稿的ID
    private lateinit var draftTargetId: String
    // 草稿的帮助类
    private var draftHelper: ModelListStore<CommentDraft>? = null
    // 草稿的模型
    private var draftModel: CommentDraft? = null
    // 语音消息体
    private var voiceModel: VoiceCommentCreatorEvent? = null
    // 图片的地址
    private lateinit var images: ArrayList<String>
    // 上传图片后的网络地址
    private var uploadedImageUrls: ArrayList<String>? = null
    // 语音播放助手类
    private var audioHelper: AnswerHelper? = null
    // 是否正在发送中
    private var isSending: Boolean = false

    /**
     * Pixel spacing read in onRestoreState and unwrapped with !! by the image item decoration. It
     * is reset to null in releaseResources.
     */
    private var imagePadding: Int? = null

    /**
     *  网络上传相关
     */
    abstract fun requestSend(voiceKey: String?, voiceDuration: Int?, imageUrls: ArrayList<String>?): Observable<T>

    /**
     * 图片 和 文字提交成功之后的逻辑
     * @param data 回调数据
     */
    open fun onCommentSent(data: T?) {
        // Called with the requestSend result once the whole send chain succeeds. It runs the
        // comment hook and then the repost hook, so a subclass overriding only one of them still
        // gets the call.
        onSubmitSuccess(data)
        onPostSuccess(data)
    }

    /**
     * 提交成功（评论）
     */
    open fun onSubmitSuccess(result: T?) {
    }

    /**
     * 提交成功（转发）
     */
    open fun onPostSuccess(result: T?) {
    }

    /**
     * 输入框提示文字，为空时使用 getEmptyReplyMessage
     */
    open fun bindHomeClick(): String? {
        return null
    }

    /**
     * Extra request that runs after requestSend, but only while the repeat selector is selected
     * (see getSendObservable). The default emits a single null so the flatMap still passes one
     * value through and the chain completes.
     */
    open fun getSendObservableAdvice(): Observable<V> {
        return Observable.just(null as V)
    }

    /**
     * 标题文字
     *
     * @return 标题，为空时不替换
     */
    open fun onCategoryChanged(): String? {
        return null
    }

    open fun getEmptyReplyMessage(): String {
        return "请填写评论内容"
    }

    /**
     * 最大允许输入字符
     */
    abstract fun getMaxWordCount(): Int

    /**
     * 是否可以选择 插入语音
     */
    open fun isVoiceEnabled(): Boolean {
        // When false, the insert-voice button is hidden and all VoiceCommentCreatorEvent and
        // VoiceCommentDeleteEvent events are filtered out.
        return false
    }

    /**
     * 是否可以插入图片
     */
    open fun hasVoice(): Boolean {
        // When true, the image list, the insert-image button and the media-based send rule in
        // updateSendButton are enabled, and images is sized for six entries.
        return false
    }

    /**
     * 是否需要显示引用回复计数提醒功能
     */
    open fun isRepeatEnabled(): Boolean {
        // Controls only whether the repeat selector is shown and clickable. The selector's state
        // is later read by getSendObservable.
        return false
    }

    /**
     * 是否显示原始评论内容
     */
    open fun shouldShowOriginal(): Boolean {
        // Consulted only when parentCommentId is non-empty. It decides whether the quoted original
        // comment is shown above the input.
        return true
    }

    // 草稿保存的标记
    open val draftKey: String
        get() = "column_comment_draft"

    open fun getSuccessMessage(): String {
        return "发布成功～"
    }

    /**
     * Shown for any error in the send chain, including a failed voice or image upload, because
     * those failures propagate through zip.
     */
    open fun getFailureMessage(): String {
        return "发布失败"
    }

    /**
     * Shown when commit is tapped while the commit button is not selected, that is, with no text,
     * voice or image.
     */
    open fun getFailureMessageEmpty(): String {
        return "回复内容不能为空哦～"
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_base_comment_creator
    }

    /**
     * The order matters. initButtons and initRepeatSelector find commitText and wordCountText
     * before initContentInput restores the draft text, so the watcher fired by setText can update
     * the counter and the send button.
     */
    override fun initView(bundle: Bundle?) {
        super.initView(bundle)
        // 按键绑定
        initButtons()
        // 引用回复计数提醒功能
        initRepeatSelector()
        // 输入框
        initContentInput()
        // 语音
        initVoiceViews()
        //图片
        initImageList()
        // 底部栏
        initBottomBar()
    }

    override fun onRestoreState(bundle: Bundle?) {
        super.onRestoreState(bundle)
        // The arguments and ARG_TARGET_ID must both be present, or the !! throws.
        targetId = arguments!!.getString(ARG_TARGET_ID)!!
        // 回复的评论id
        parentCommentId = arguments!!.getString(ARGUMENT_PARENT_COMMENT_ID)
        // 评论 用户昵称
        originalNickname = arguments!!.getString(ARGUMENT_ORIGINAL_COMMENT_NICKNAME)
        // 评论 内容
        originalText = arguments!!.getString(ARGUMENT_ORIGINAL_COMMENT_TEXT_CONTENT)
        // 保存草稿的ID
        draftTargetId = if (parentCommentId != null && parentCommentId!!.isNotEmpty())
            // A reply keeps its draft under the parent comment id, and a top-level comment keeps
            // it under targetId. Each parent comment therefore has its own draft.
            parentCommentId!!
        else
            targetId

        // On a fresh start, a new empty CommentDraft for draftTargetId is passed to find. A stored
        // draft returned by find replaces it; otherwise the empty one is kept.
        if (bundle == null) {
            draftHelper = ModelListStore(draftKey)
            draftModel = CommentDraft(draftTargetId)
            draftModel = draftHelper?.find(draftModel!!) ?: draftModel
        } else {
            // The JSON here was written by onSaveState. Any parse error is logged, and each
            // finally block falls back to a new store or a draft lookup, so draftHelper and
            // draftModel are both non-null after this branch.
            val gson = Gson()
            try {
                val json = bundle.getString(SAVE_INSTANCE_DRAFT_HELPER)
                // The anonymous TypeToken subclass captures the full generic type, so Gson can
                // rebuild a ModelListStore of CommentDraft rather than a raw map.
                val type = object : TypeToken<ModelListStore<CommentDraft>>() {

                }.type
                draftHelper = gson.fromJson(json, type)
            } catch (e: Exception) {
                Logger.e("ColumnBaseCommentCreatorFragment", e.message)
            } finally {
                if (draftHelper == null) {
                    draftHelper = ModelListStore(draftKey)
                }
            }

            try {
                val json = bundle.getString(SAVE_INSTANCE_DRAFT_MODEL)
                val type = object : TypeToken<CommentDraft>() {

                }.type
                draftModel = gson.fromJson(json, type)
            } catch (e: Exception) {
                Logger.e("ColumnBaseCommentCreatorFragment", e.message)
            } finally {
                if (draftModel == null) {
                    draftModel = CommentDraft(draftTargetId)
                    draftModel = draftHelper?.find(draftModel!!) ?: draftModel
                }
            }
        }
        imagePadding = resources.getDimensionPixelOffset(R.dimen.image_item_space)

        audioHelper = AnswerManager.getHelper()
        // Capacity 6 matches the limit enforced in pickImages. When images are disabled the list
        // starts empty with capacity 0 and stays empty.
        val size = if (hasVoice()) 6 else 0
        images = ArrayList(size)
    }

    override fun initData() {
        super.initData()
        // 插入语音
        addSubscription(bindLifecycle(RxBus.toObservable(VoiceCommentCreatorEvent::class.java))
                .filter { voiceCommentCreatorEvent -> targetId == voiceCommentCreatorEvent.targetId && isVoiceEnabled() }
                .subscribe({ voiceCommentCreatorEvent ->
                    voiceModel = voiceCommentCreatorEvent
                    // The record dialog is opened with targetId, and only events for this targetId
                    // are accepted. A new event replaces any earlier voice model, then the voice
                    // views and the send state are refreshed.
                    updateVoiceViews()
                    updateSendButton()
                }, { ErrorHandler(this) }))

        addSubscription(bindLifecycle(RxBus.toObservable(VoiceCommentDeleteEvent::class.java))
                .filter { voiceCommentDeleteEvent -> targetId == voiceCommentDeleteEvent.targetId && isVoiceEnabled() }
                .subscribe({ voiceCommentDeleteEvent ->
                    voiceModel = null
                    // Dropping the model hides the voice views and may unselect the send button if
                    // there is no text or image left.
                    updateVoiceViews()
                    updateSendButton()
                }
                ) { ErrorHandler(this) })
        // SelectImageFragment is opened with identityHash as its request id, so only selections
        // made from this fragment pass the filter.
        addSubscription(bindLifecycle(RxBus.toObservable(SelectImagesEvent::class.java))
                .filter { selectImagesEvent -> selectImagesEvent.requestId == identityHash }
                .subscribe({ selectImagesEvent ->
                    images.clear()
                    // The list was cleared above and is rebuilt from the event, so the event's
                    // uris become the whole selection. Null entries and uris with a null string
                    // are skipped.
                    val imageUris = selectImagesEvent.uris
                    if (imageUris != null) {
                        for (uri in imageUris) {
                            if (uri?.toString() != null) {
                                images.add(uri.toString())
                            }
                        }
                    }
                    // The adapter was built over images in initImageList and is refreshed after
                    // each in-place change to the list.
                    val adapter = imageRecyclerView?.adapter
                    if (adapter is ClassImageAdapter) {
                        adapter.refresh()
                    }
                    updateSendButton()
                }
                ) { ErrorHandler(this) })
        // A UrlItem whose id equals identityHash removes that url from the list. If the url is not
        // present, the list is unchanged but the adapter and send state are still refreshed.
        addSubscription(bindLifecycle(RxBus.toObservable(UrlItem::class.java))
                .filter { removeImageEvent -> removeImageEvent.id == identityHash }
                .subscribe({ removeImageEvent ->
                    if (images.contains(removeImageEvent.url)) {
                        images.remove(removeImageEvent.url)
                    }
                    val adapter = imageRecyclerView?.adapter
                    if (adapter is ClassImageAdapter) {
                        adapter.refresh()
                    }
                    updateSendButton()
                }
                ) { ErrorHandler(this) })
        addSubscription(bindLifecycle(RxBus.toObservable(PageImages::class.java))
                .filter { r -> r.pageId == identityHash }
                .subscribe({ viewImageEvent ->
                    val index = images.indexOf(viewImageEvent.imageUrl)
                    ImageViewerFragment.createWithOptions(identityHash, index,
                            images.map{ Uri.parse(it) },
                            false,
                            true)
                            .show()
                }
                ) { ErrorHandler(this) })
    }

    private fun initButtons() {
        cancelText = findView(R.id.text_view_cancel)
        titleText = findView(R.id.text_view_title)
        commitText = findView(R.id.text_view_commit)

        cancelText?.setOnClickListener(gkOnClickListener)
        titleText?.setOnClickListener(gkOnClickListener)
        // The title replaces the layout's text only when the subclass returns a non-empty string.
        val title = onCategoryChanged()
        if (title != null && !title.isEmpty()) {
            titleText?.text = title
        }
        commitText?.setOnClickListener(gkOnClickListener)
    }

    private fun initContentInput() {
        originalContentText = findView(R.id.text_view_original_comment_content)
        contentEditText = findView(R.id.edit_text_content)

        // The quote is shown only for replies, that is, when parentCommentId is non-empty and the
        // subclass allows it.
        if (parentCommentId != null && parentCommentId!!.isNotEmpty() && shouldShowOriginal()) {
            originalContentText?.visibility = View.VISIBLE
            val content = ("回复 "
                    + originalNickname
                    + " 的话：\n"
                    + this.originalCommentSnippet)
            originalContentText?.text = content
        } else {
            originalContentText?.visibility = View.GONE
        }

        // LengthFilter stops input at getMaxWordCount characters. The same number is the
        // denominator of the word counter.
        contentEditText?.filters =
                arrayOf<InputFilter>(InputFilter.LengthFilter(getMaxWordCount()))
        contentEditText?.setHint(bindHomeClick() ?: getEmptyReplyMessage())
        // The watcher is attached before the draft text is set, so restoring a draft immediately
        // updates the counter and the send button.
        contentEditText?.addTextChangedListener(textWatcher)
        val text = draftModel?.text
        contentEditText?.setText(text)
        // The cursor is placed after the restored text instead of at the start.
        if (text != null && !text.isEmpty()) {
            contentEditText?.setSelection(text.length)
        }
        // After a 300 ms delay the field is focused and the keyboard is shown. The safe calls
        // cover the field having been set to null by clearRootView in the meantime.
        contentEditText?.postDelayed({
            contentEditText?.requestFocus()
            KeyboardUtils.showKeyboard(activity, contentEditText)
        }, 300)
    }

    private fun initVoiceViews() {
        voiceLayout = findView(R.id.relative_layout_media_voice_parent)
        voiceBubble = findView(R.id.voice_bubble_voice_content)
        voiceDurationText = findView(R.id.text_view_voice_duration)
        deleteVoiceImage = findView(R.id.image_view_delete_voice)
        voiceLimitText = findView(R.id.text_view_voice_limit_tips)
    }

    private fun initImageList() {
        imageRecyclerView = findView(R.id.recycler_view_image_content)

        if (hasVoice()) {
            imageRecyclerView?.visibility = View.VISIBLE
            // The adapter gets identityHash, so events raised from its items (UrlItem, PageImages)
            // match the filters in initData.
            imageRecyclerView?.adapter = ClassImageAdapter(identityHash, imageUrls = images, clickable = true)
            imageRecyclerView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    // Equal padding on all four sides is applied only when the list uses a
                    // GridLayoutManager. imagePadding must already be set by onRestoreState.
                    if (parent?.layoutManager is GridLayoutManager) {
                        val padding = imagePadding!!
                        outRect?.set(padding, padding, padding, padding)
                    }
                }
            })
        } else {
            imageRecyclerView?.visibility = View.GONE
        }
    }

    private fun initRepeatSelector() {
        // wordCountText is found here, not in initContentInput, and the text watcher writes the
        // counter into it.
        wordCountText = findView(R.id.text_view_max_word_count)
        repeatSelectorText = findView(R.id.text_view_repeat_selector)

        if (isRepeatEnabled()) {
            repeatSelectorText?.visibility = View.VISIBLE
            repeatSelectorText?.setOnClickListener(gkOnClickListener)
        } else {
            repeatSelectorText?.visibility = View.GONE
            repeatSelectorText?.setOnClickListener(null)
        }
    }

    private fun initBottomBar() {
        placeHolderView = findView(R.id.view_place_holder)
        bottomBar = findView(R.id.relative_layout_bottom_bar)
        closeKeyboardImage = findView(R.id.image_view_close_soft_key_board)
        insertImageView = findView(R.id.image_view_insert_image)
        insertVoiceImage = findView(R.id.image_view_insert_voice)

        // The bottom bar and its placeholder appear if either voice or images are enabled. Each
        // insert button is then shown and wired separately.
        if (!isVoiceEnabled() && !hasVoice()) {
            placeHolderView?.visibility = View.GONE
            bottomBar?.visibility = View.GONE
            closeKeyboardImage?.setOnClickListener(null)
        } else {
            placeHolderView?.visibility = View.VISIBLE
            bottomBar?.visibility = View.VISIBLE
            closeKeyboardImage?.setOnClickListener(gkOnClickListener)
            if (isVoiceEnabled()) {
                insertVoiceImage?.visibility = View.VISIBLE
                insertVoiceImage?.setOnClickListener(gkOnClickListener)
            } else {
                insertVoiceImage?.visibility = View.GONE
                insertVoiceImage?.setOnClickListener(null)
            }
            if (hasVoice()) {
                insertImageView?.visibility = View.VISIBLE
                insertImageView?.setOnClickListener(gkOnClickListener)
            } else {
                insertImageView?.visibility = View.GONE
                insertImageView?.setOnClickListener(null)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Pauses the global player each time this screen resumes, so it does not play over the
        // comment editor.
        PlayerController.getInstance().pause()
    }

    override fun onSaveState(bundle: Bundle?) {
        super.onSaveState(bundle)
        // 序列化
        val gson = Gson()
        // Both values are stored as JSON strings under the keys read back in onRestoreState.
        bundle?.putString(SAVE_INSTANCE_DRAFT_HELPER, gson.toJson(draftHelper))
        bundle?.putString(SAVE_INSTANCE_DRAFT_MODEL, gson.toJson(draftModel))
    }

    // 输入框监听
    private val textWatcher = object : TextWatcher {

        // Shows "length/max": for example 12 characters with a maximum of 500 gives "12/500".
        // Every edit then rechecks the send button.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val key = (s?.length ?: 0).toString() + "/" + getMaxWordCount()
            wordCountText?.text = key
            updateSendButton()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun afterTextChanged(s: Editable?) {

        }
    }

    /**
     * 清理View，与UI相关资源回收
     */
    override fun clearRootView() {
        super.clearRootView()
        // saveDraft reads contentEditText, so it has to run before the view references below are
        // cleared.
        saveDraft()
        titleText = null
        cancelText = null
        commitText = null
        originalContentText = null
        contentEditText = null
        voiceLayout = null
        voiceBubble = null
        voiceDurationText = null
        deleteVoiceImage = null
        voiceLimitText = null
        imageRecyclerView = null
        wordCountText = null
        repeatSelectorText = null
        placeHolderView = null
        bottomBar = null
        closeKeyboardImage = null
        insertImageView = null
        insertVoiceImage = null
        progressDialog = null
    }

    override fun releaseResources() {
        super.releaseResources()
        // Deletes the recorded voice file and clears voiceModel before the remaining model
        // references are dropped.
        clearVoiceFiles()
        draftHelper = null
        draftModel = null
        voiceModel = null
        uploadedImageUrls = null
        audioHelper = null
        imagePadding = null
    }

    /**
     * 点击提交按钮
     */
    private fun commitFromButton() {
        // Does nothing unless the user is logged in, and leaves isSending untouched.
        if (!AccountManager.getInstance().checkLogin()) {
            return
        }
        // isSending blocks repeated taps while a send is in flight. It is reset on success, on
        // error, and right away when there is nothing to send.
        if (isSending) {
            return
        }
        isSending = true

        // The selected state set by updateSendButton is the only content check: text, a voice clip
        // or at least one image.
        if (commitText != null && commitText!!.isSelected) {
            KeyboardUtils.hideKeyboard(activity)
            showProgress()
            submitComment()
        } else {
            showShortToast(getFailureMessageEmpty())
            isSending = false
        }
    }

    /**
     * 提交评论（图片和文字的提交逻辑）
     */
    private fun submitComment() {
        // Each input emits one value (null when it has no media), so zip gets exactly one value
        // from each side. A failed upload fails the whole send, so no media is dropped silently.
        addSubscription(bindLifecycle(Observable.zip(createSendObservable(), getSendObservableOf(), { voiceResult, imageResults -> Tuple2(voiceResult, imageResults) })
                .doOnNext({ t ->
                    val imageUrls = t?.second?.mapNotNull { o -> o?.url }
                    // uploadedImageUrls is created by getSendObservableOf only when images exist,
                    // so with no images it stays null and requestSend receives null. Uploads that
                    // return no url are dropped by mapNotNull.
                    uploadedImageUrls?.clear()
                    if (imageUrls != null) {
                        uploadedImageUrls?.addAll(imageUrls)
                    }
                })
                .flatMap({ tuple ->
                    requestSend(tuple.first?.key, voiceModel?.duration, uploadedImageUrls)
                            .map { result -> Tuple3(result, tuple.first, tuple.second) }
                })
                .flatMap { triple ->
                    getSendObservable().map { advice ->
                        Tuple4(triple.first, triple.second, triple.third, advice)
                    }
                })
                .doOnNext({
                    // Clearing the text fires the watcher, and a later saveDraft finds the field
                    // empty and removes the stored draft.
                    isSending = false
                    contentEditText?.setText(null)
                    progressDialog?.dismiss()
                    showShortToast(getSuccessMessage())
                })
                .doOnError({
                    // Error side effects run here. The subscriber's error handler below then
                    // handles the same error.
                    isSending = false
                    progressDialog?.dismiss()
                    showShortToast(getFailureMessage())
                })
                .subscribe({
                    // Only the requestSend result reaches onCommentSent. The screen closes after
                    // the callbacks.
                    onCommentSent(it.first)
                    goBack()
                }, {
                    FragmentErrorHandler(this)
                }))
    }

    /**
     * 发送声音
     *
     * @return 发送的异步序列
     */
    private fun createSendObservable(): Observable<UploadResult> {
        // Uploads the recorded file when voiceModel has a non-empty path. Results are observed on
        // the main thread for the UI updates that follow.
        val voiceFile: String? = voiceModel?.filePath

        return  if (voiceFile != null
                        && voiceFile.isNotEmpty()) {
            // A voice upload error fails the send, so the comment is not sent without its voice.
            QiniuUploader.getInstance().upload(voiceFile, ConstantsHolder.VOICE_UPLOAD_TYPE)
                    .observeOn(AndroidSchedulers.mainThread())
        } else {
            // The single null keeps zip emitting once when there is no voice. requestSend then
            // receives a null key, because tuple.first is null.
            Observable.just<UploadResult>(null)
        }
    }

    /**
     * 发送图片
     *
     * @return 发送的异步序列
     */
    private fun getSendObservableOf(): Observable<List<UploadResult>> {
        // Images are uploaded one at a time in list order through concatMap. toList emits one list
        // only after the last upload finishes, so zip receives exactly one value.
        if (images.isNotEmpty()) {
            if (uploadedImageUrls == null) {
                uploadedImageUrls = ArrayList(images.size)
            }
            // Stored entries are Uri strings, so each is parsed back to a path before upload. An
            // error on any image fails the send.
            return Observable.from(images).concatMap { QiniuUploader.getInstance().uploadImage(Uri.parse(it).path) }
                    .toList()
                    .observeOn(AndroidSchedulers.mainThread())

        } else {
            // The single null list lets zip pair the voice result with "no images".
            return Observable.just<List<UploadResult>>(null)
        }
    }

    /**
     * 显示发送中的 dialog
     */
    private fun showProgress() {
        // One dialog is created and reused across sends. It is not cancelable, so it stays up
        // until the chain dismisses it.
        if (progressDialog == null) {
            progressDialog = ProgressDialog(activity)
            progressDialog?.setMessage("正在发送中")
            progressDialog?.setCancelable(false)
        }
        progressDialog?.show()
    }

    /**
     * 更新语音相关view
     */
    private fun updateVoiceViews() {
        val filePath = voiceModel?.filePath
        // The voice views are shown only if the recorded file still exists on disk, not merely
        // when a model is set.
        if (filePath != null && filePath.isNotEmpty()
                && File(filePath).exists()) {
            voiceLayout?.visibility = View.VISIBLE
            voiceBubble?.setOnClickListener(gkOnClickListener)
            voiceBubble?.bindVoiceEvent(voiceModel)
            // voiceModel is non-null here because filePath was read from it.
            voiceDurationText?.text = TimeUtils.formatDuration(voiceModel!!.duration)
            deleteVoiceImage?.setOnClickListener(gkOnClickListener)
        } else {
            voiceLayout?.visibility = View.GONE
            voiceBubble?.setOnClickListener(null)
            voiceDurationText?.text = null
            deleteVoiceImage?.setOnClickListener(null)
        }
    }

    /**
     * 更新发送按钮在 不同 状态下的选中状态
     */
    private fun updateSendButton() {
        // Text alone selects the button. When voice or images are enabled, a voice clip or any
        // image also does: for example, empty text with one image gives selected.
        var showSendButton = contentEditText?.editableText?.toString()?.isNotEmpty() ?: false
        if (hasVoice() || isVoiceEnabled()) {
            // 是否已有语音或图片
            val showInsertVoiceOrImage = if (voiceModel == null)
                images.isNotEmpty()
            else
                true
            adjustEditorHeight(showInsertVoiceOrImage)
            showSendButton = showSendButton || showInsertVoiceOrImage
        }

        commitText?.isSelected = showSendButton
    }

    private fun adjustEditorHeight(showInsertVoiceOrImage: Boolean) {
        // With media present the editor is limited to 0–200 dp in height. Without media it has a
        // 200 dp minimum and no practical maximum.
        val maxHeight = DensityUtils.dp2px(
                if (showInsertVoiceOrImage) 200f
                else Float.MAX_VALUE)
        val minHeight = DensityUtils.dp2px(
                if (showInsertVoiceOrImage) 0f
                else 200f)
        contentEditText?.maxHeight = maxHeight
        contentEditText?.minHeight = minHeight
        contentEditText?.minimumHeight = minHeight
    }

    /**
     * 点击删除语音
     */
    private fun confirmDeleteVoiceFromButton() {
        ReplyConfirmDialogFragment.newInstance("删除录音确认", "确认要删除录音么？")
                .setConfirmListener(object : BaseConfirmDialogFragment.ActionListener {
                    override fun onAction(dialogFragment: DialogFragment, data: Bundle?) {
                        // Confirming stops playback, deletes the file and clears voiceModel. Both
                        // refreshes then hide the voice views and recheck the send button.
                        audioHelper?.stopPlayback()
                        clearVoiceFiles()
                        updateVoiceViews()
                        updateSendButton()
                        dialogFragment.dismissAllowingStateLoss()
                    }
                })
                .setCancelListener(object : BaseConfirmDialogFragment.ActionListener {
                    override fun onAction(dialogFragment: DialogFragment, data: Bundle?) {
                        dialogFragment.dismissAllowingStateLoss()
                    }
                })
                .showInFragment(this)
    }

    // 点击 播放 语音
    private fun playVoice() {
        // Acts as a toggle. If anything is playing, playback for targetId is stopped; otherwise
        // the recorded file is played, with the bubble bound for its animation.
        if (audioHelper?.isPlaying() == true) {
            audioHelper?.stopIfPlaying(targetId)
        } else {
            val audioUri = voiceModel?.filePath
            if (audioUri?.isNotEmpty() == true && voiceBubble != null) {
                audioHelper?.playVoice(targetId, audioUri, voiceBubble!!)
            }
        }
    }

    /**
     * 点击 图片选择
     */
    private fun pickImages() {
        // Six is the image limit, also passed to the selector below. Before the selector opens,
        // playback is stopped, the keyboard is hidden, and camera and storage permissions are
        // requested.
        if (images.size >= 6) {
            showShortToast("最多添加6张图片")
        } else {
            audioHelper?.stopPlayback()
            KeyboardUtils.hideKeyboard(activity)
            RxPermissions.getInstance(context)
                    .request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe({ granted ->
                        if (granted) {
                            // The current images are passed in, so the selector starts from the
                            // existing selection. The event it sends back replaces the list in
                            // initData.
                            SelectImageFragment.newInstance(identityHash,
                                    1,
                                    ArrayList(images.map { Uri.parse(it) }),
                                    6)
                                    .show()
                        }
                    }) {
                        FragmentErrorHandler(this)
                    }
        }
    }

    /**
     * 点击 插入语音
     */
    private fun recordVoice() {
        audioHelper?.stopPlayback()
        KeyboardUtils.hideKeyboard(activity)

        // The dialog gets targetId, which is the value the VoiceCommentCreatorEvent filter in
        // initData compares against.
        RecordVoiceDialogFragment.newInstance(targetId).showInFragment(this)

    }

    /**
     * 点击 引用回复计数
     */
    private fun toggleRepeatSelector() {
        // Flips the selected state. getSendObservable reads this state at send time to decide
        // whether the extra request runs.
        repeatSelectorText?.isSelected = if (repeatSelectorText != null) {
            !repeatSelectorText!!.isSelected
        } else {
            true
        }
    }

    /**
     * 用于显示引用的内容
     *
     * @return 评论内容截断的text
     */
    private val originalCommentSnippet: String
        get() {
            // Text over 100 characters is cut to its first 100; for example, 250 characters become
            // 100. A null or empty original is shown as the media placeholder.
            val text = originalText

            return if (text != null && text.isNotEmpty()) {
                if (text.length > 100) text.substring(0, 100) else text
            } else "[媒体内容]"
        }

    /**
     * 获取输入框文字，连续3个及以上的换行符也要做过滤
     *
     * @return 过滤之后的输入框文字
     */
    protected val inputText: String?
        get() = contentEditText?.editableText?.toString()?.trim()?.replace("\\n{3,}".toRegex(), "\n\n ")

    // 勾选了引用回复计数时才执行附加请求
    private fun getSendObservable(): Observable<V> {
        // Uses the subclass's extra request only when the selector exists and is selected.
        // Otherwise it emits a single null so the last flatMap still emits once.
        return if (repeatSelectorText != null && repeatSelectorText!!.isSelected) {
            getSendObservableAdvice()
        } else {
            Observable.just(null as V)
        }
    }

    /**
     * Deletes the recorded file if it exists and then clears voiceModel, so later view updates
     * hide the voice section.
     */
    private fun clearVoiceFiles() {
        val filePath = voiceModel?.filePath
        if (filePath != null && filePath.isNotEmpty()) {
            val tmpFile = File(filePath)
            if (tmpFile.exists()) {
                tmpFile.delete()
            }
        }
        val voiceFile = File(voiceModel?.filePath.toString())
        if (voiceFile.exists()) {
            voiceFile.delete()
        }
        voiceModel = null
    }

    /**
     * 暂存草稿
     */
    private fun saveDraft(saveNull: Boolean = false) {
        // Ensures a draft object exists before the store is updated.
        if (draftModel == null) {
            draftModel = CommentDraft(draftTargetId)
        }

        if (saveNull) {
            draftHelper?.remove(draftModel)
        } else {
            val text = contentEditText?.editableText?.toString()

            // Non-empty text, whitespace included, is stored under the draft id. Empty text
            // removes the entry, so no blank draft stays stored.
            if (text != null && text.isNotEmpty()) {
                draftModel?.text = text
                draftHelper?.add(draftModel)
            } else {
                draftHelper?.remove(draftModel)
            }
        }
    }

    private val gkOnClickListener = object : GKOnClickListener() {
        // Dispatches by view id. Each listener is attached or removed in the init and update
        // methods, so hidden features never reach their branch.
        override fun onClicked(id: Int, view: View) {
            when (id) {
                R.id.text_view_cancel ->
                    goBack()
                R.id.text_view_commit ->
                    commitFromButton()
                R.id.image_view_delete_voice ->
                    confirmDeleteVoiceFromButton()
                R.id.voice_bubble_voice_content ->
                    playVoice()
                R.id.image_view_insert_voice ->
                    recordVoice()
                R.id.image_view_insert_image ->
                    pickImages()
                R.id.text_view_repeat_selector ->
                    toggleRepeatSelector()
                R.id.image_view_close_soft_key_board ->
                    KeyboardUtils.hideKeyboard(activity)
            }
        }
    }

    companion object {
        /**
         * Argument keys read in onRestoreState. The two save keys hold the JSON written in
         * onSaveState.
         */
        const val ARG_TARGET_ID = "arg_target_id"

        const val ARGUMENT_PARENT_COMMENT_ID = "arg_parent_comment_id"

        const val ARGUMENT_ORIGINAL_COMMENT_NICKNAME = "arg_original_comment_nickname"

        const val ARGUMENT_ORIGINAL_COMMENT_TEXT_CONTENT = "arg_original_comment_text_content"

        const val SAVE_INSTANCE_DRAFT_HELPER = "save_instance_draft_helper"

        const val SAVE_INSTANCE_DRAFT_MODEL = "save_instance_draft_model"
    }
}
