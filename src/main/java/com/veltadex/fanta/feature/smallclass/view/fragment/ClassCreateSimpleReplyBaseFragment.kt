/*
 * Provides a reusable compose screen that edits one text reply, submits it through a
 * subclass-built request and keeps an unsent draft per target. onRestoreState reads the ids from
 * arguments and loads the draft, and initView fills the editor from it and wires the cancel and
 * submit buttons. On submit the length is checked and the request runs off the main thread. At
 * view teardown the editor text is captured, and on release the draft list is updated and written
 * back to shared preferences as JSON under the subclass's key.
 */
package com.veltadex.fanta.feature.smallclass.view.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.veltadex.fanta.R
import com.veltadex.fanta.common.view.fragment.FDFragment
import com.veltadex.fanta.feature.common.GKOnClickListener
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler
import com.veltadex.fanta.feature.common.storage.SharedPrefs
import com.veltadex.fanta.feature.smallclass.model.ColumnInfo
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action0
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * T is the response type of createRequest and is handed unchanged to onSuccess.
 */
abstract class ClassCreateSimpleReplyBaseFragment<T : Any> : FDFragment() {

    protected lateinit var targetID: String
    protected var parentId: String? = null
        private set
    protected var parentNickName: String? = null
        private set

    abstract fun readArguments(bundle: Bundle?)

    override fun onRestoreState(savedInstanceState: Bundle?) {
        super.onRestoreState(savedInstanceState)
        // Missing arguments become empty strings, so from here on parentId and parentNickName are
        // never null.
        targetID = arguments?.getString("target-id").orEmpty()
        parentId = arguments?.getString("parent-id'").orEmpty()
        parentNickName = arguments?.getString("parent-nick-name").orEmpty()

        // The subclass hook runs after the shared ids are set, so it can rely on them.
        readArguments(arguments)

        // A reply keys its draft by parent comment id and a top-level comment by target id; for
        // example, parent c1 under target a9 stores under c1, so replies to different comments
        // keep separate drafts.
        draftId = if (!parentId.isNullOrEmpty()) parentId!! else targetID
        // Loads the whole draft list from preferences as a side effect; initView later puts this
        // text into the editor.
        draftContent = getDraftContent(draftId)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_create_simple_reply_base
    }

    //<editor-fold desc="UI">

    private var cancelButton: TextView? = null
    private var titleView: TextView? = null
    private var submitButton: TextView? = null
    private var quoteView: TextView? = null
    private var contentEditText: EditText? = null
    private var contentCountView: TextView? = null

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        cancelButton = findView(R.id.text_view_cancel)
        titleView = findView(R.id.text_view_title)
        submitButton = findView(R.id.text_view_submit)
        quoteView = findView(R.id.text_view_quote)
        contentEditText = findView(R.id.edit_text_content)
        contentCountView = findView(R.id.text_view_content_count)

        cancelButton?.setOnClickListener(clickListener)
        titleView?.text = bindHomeClick()
        submitButton?.setOnClickListener(clickListener)

        if (shouldShowQuote()) {
            quoteView?.visibility = View.VISIBLE
            quoteView?.text = buildQuoteText()
        }

        contentEditText?.hint = getHint()
        // The text is set before the watcher is attached, so the submit colour and the count are
        // refreshed explicitly around it.
        contentEditText?.setText(draftContent)
        applySubmitColor()
        contentEditText?.addTextChangedListener(textWatcher)
        updateContentCount()
    }

    private fun buildQuoteText(): String? {
        // Null when there is no nickname, which leaves the quote empty.
        return if (!parentNickName.isNullOrEmpty()) "回复" + parentNickName + "的话:" else null
    }

    private val clickListener = object : GKOnClickListener() {
        override fun onClicked(id: Int, view: View) {
            when (id) {
                R.id.text_view_cancel -> goBack()
                R.id.text_view_submit -> onSubmitClicked()
            }
        }
    }

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            applySubmitColor()
            updateContentCount()
        }

        override fun afterTextChanged(s: Editable) {

        }
    }

    private fun applySubmitColor() {
        val content = contentEditText?.text?.toString()
        // Dark text for any character, whitespace included, and grey when empty; only the colour
        // changes, and the button stays clickable.
        if (!content.isNullOrEmpty()) {
            submitButton?.setTextColor(Color.parseColor("#333333"))
        } else {
            submitButton?.setTextColor(Color.parseColor("#cccccc"))
        }
    }

    abstract fun bindHomeClick(): String

    abstract fun shouldShowQuote(): Boolean

    abstract fun getHint(): String

    protected val content: String?
        get() {
            // Trims the ends, then turns each run of three or more newlines into exactly two, so
            // four newlines between a and b become two; subclasses send this value.
            return contentEditText?.editableText?.toString()?.trim()?.replace(Regex("\\n{3,}"), "\n\n")
        }

    private fun updateContentCount() {
        // Counts raw editor characters, including whitespace that content later trims.
        val currentLength = contentEditText?.text?.toString()?.length ?: 0
        contentCountView?.text = "$currentLength/${getMaxLength()}"
    }

    abstract fun getMaxLength(): Int

    private fun onSubmitClicked() {
        // Ignores taps while a request is in flight, so one tap yields at most one post.
        if (isSubmitting) return
        val text = contentEditText?.text?.toString()
        if (!text.isNullOrEmpty()) {
            // The limit applies to the untrimmed text, so 501 characters ending in spaces are
            // rejected even though content would be shorter.
            if (text.length <= getMaxLength()) {
                performSubmit()
            } else {
                showShortToast("内容不能超过" + getMaxLength() + "字")
            }
        } else {
            showShortToast("内容不能为空")
        }
    }

    //</editor-fold>


    //<editor-fold desc="接口调用">

    /**
     * 提交按钮点击时是否发起请求
     */
    private var isSubmitting: Boolean = false
    /**
     * 是否已提交成功
     */
    private var isSubmitted: Boolean = false

    abstract fun createRequest(): Observable<T>

    abstract fun onSuccess(t: T)

    private fun performSubmit() {
        isSubmitting = true
        addSubscription(bindLifecycle<T>(createRequest())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(Action1<Throwable> {
                    //如果上传失败,那么可以再次提交,将状态变成未提交
                    isSubmitted = false
                })
                .doOnTerminate(Action0 {
                    // Runs after both success and error. Draft removal only edits the in-memory
                    // list; after an error, saveDraft re-adds the draft from the captured text
                    // because isSubmitted stays false.
                    isSubmitting = false

                    // 提交结束后,删除草稿箱中的内容
                    removeDraft()
                })
                .subscribe(Action1<T> { result ->
                    isSubmitted = true
                    // isSubmitted is set first, so teardown neither captures the text nor saves a
                    // draft for content already posted.
                    onSuccess(result)
                }, Action1<Throwable> {
                    // The handler shows the error, and the form stays open for another try.
                    ToastHttpErrorHandler(this@ClassCreateSimpleReplyBaseFragment).call(it)
                }))
    }

    //</editor-fold>


    //<editor-fold desc="草稿箱">

    private lateinit var draftId: String // 父评论ID或目标ID
    /**
     * Text to persist: loaded from preferences at restore, then replaced by the editor text at
     * view teardown unless the reply was submitted.
     */
    private var draftContent: String? = null

    abstract fun onCategoryChanged(): String

    /**
     * In-memory copy of all drafts under the subclass key; each ColumnInfo id holds a draft key
     * and its title holds the text.
     */
    private var drafts: MutableList<ColumnInfo>? = null

    private fun loadDrafts() {
        val json = SharedPrefs.getInstance().getString(onCategoryChanged())
        val gson = Gson()
        // A missing preference string parses to null and is replaced by an empty list, so later
        // loops can use drafts!!.
        drafts = gson.fromJson(json, object : TypeToken<List<ColumnInfo>>() {}.type)
        drafts = drafts ?: ArrayList<ColumnInfo>()
    }

    private fun getDraftContent(id: String): String? {
        loadDrafts()
        // When duplicate ids exist, the first match wins.
        for (draft in drafts!!) {
            if (draft.id == id) {
                return draft.title
            }
        }
        return null
    }

    override fun clearRootView() {
        super.clearRootView()

        // Captured before the views are nulled, because saveDraft runs later in releaseResources
        // with no editor left to read.
        if (!isSubmitted) {
            draftContent = contentEditText?.text?.toString()
        }

        cancelButton?.setOnClickListener(null)
        cancelButton = null
        titleView = null
        submitButton?.setOnClickListener(null)
        submitButton = null
        quoteView = null
        contentEditText?.removeTextChangedListener(textWatcher)
        contentEditText = null
        contentCountView = null
    }

    override fun releaseResources() {
        super.releaseResources()
        // Saves before the list is cleared below; it also persists the removal done in
        // doOnTerminate after a successful submit.
        saveDraft()

        drafts?.clear()
        drafts = null
    }


    private fun saveDraft() {
        if (!isSubmitted) {
            // An emptied editor deletes any stored draft instead of saving an empty one.
            if (!draftContent.isNullOrEmpty()) {
                addOrUpdateDraft()
            } else {
                removeDraft()
            }
        }
        // Overwrites the stored value entirely; other drafts under the key survive because they
        // were loaded into drafts.
        val json = Gson().toJson(drafts)
        SharedPrefs.getInstance().putString(onCategoryChanged(), json)
    }


    private fun removeDraft() {
        var modelToRemove: ColumnInfo? = null
        // Removes only the first entry with this key, while addOrUpdateDraft updates every
        // matching entry.
        for (model in drafts!!) {
            if (model.id == draftId) {
                modelToRemove = model
                break
            }
        }
        if (modelToRemove != null) {
            drafts?.remove(modelToRemove)
        }
    }

    private fun addOrUpdateDraft() {
        var hasAdd = false
        for (model in drafts.orEmpty()) {
            if (model.id == draftId) {
                model.title = draftContent
                hasAdd = true
            }
        }
        if (!hasAdd) {
            // New drafts are appended to the end of the list.
            drafts?.add(ColumnInfo(draftId, draftContent))
        }
    }
    //</editor-fold>

    companion object

}
