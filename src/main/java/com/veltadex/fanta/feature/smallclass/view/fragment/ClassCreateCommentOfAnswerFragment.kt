/*
 * Sets up the shared reply-compose screen to post a comment on an answer, or a reply to an
 * existing comment when a parent id is given. newInstance packs the target, parent, nickname and
 * anonymity flag into arguments. The base class reads the first three and readArguments reads the
 * flag. On submit, createRequest builds an AnonymousReplyBody from the cleaned-up content, and
 * onSuccess broadcasts the result and closes the screen.
 */
package com.veltadex.fanta.feature.smallclass.view.fragment

import android.os.Bundle
import com.veltadex.api.fantaclassv1.Fantaclassv1NetManager
import com.veltadex.api.model.AnonymousReplyBody
import com.veltadex.api.model.AnswerComment
import com.veltadex.api.client.v2.service.AnswerService
import com.veltadex.fanta.common.util.KeyboardUtils
import com.veltadex.fanta.feature.common.bus.RxBus
import com.veltadex.fanta.feature.smallclass.model2.FilterComment
import rx.Observable

class ClassCreateCommentOfAnswerFragment : ClassCreateSimpleReplyBaseFragment<AnswerComment>() {

    override fun onCategoryChanged(): String {
        // Preference key under which this screen's drafts are stored as one JSON list, keeping
        // them apart from other subclasses that return a different key.
        return "publish_class_comment_answer_draft_list"
    }

    override fun getMaxLength(): Int {
        return 500
    }

    override fun readArguments(bundle: Bundle?) {
        // Reads only the anonymity flag, which defaults to false when absent; the base class has
        // already read the target, parent and nickname before calling this.
        anonymous = arguments!!.getBoolean("is-anonymous")
    }

    override fun bindHomeClick(): String {
        // After the base restore, parentId is empty rather than null, so an empty id selects the
        // plain comment title.
        return if (!parentId.isNullOrEmpty()) "回复评论" else "评论"
    }

    override fun shouldShowQuote(): Boolean {
        return false
    }

    override fun getHint(): String {
        // With getMaxLength() at 500 and nickname X, a reply hint reads 回复X(1-500字).
        return if (!parentId.isNullOrEmpty()) "回复" + parentNickName + "(1-" + getMaxLength() + "字)" else "请填写评论内容(1-" + getMaxLength() + "字)"
    }

    private var anonymous: Boolean = false

    override fun createRequest(): Observable<AnswerComment> {
        val createAnswerComment = AnonymousReplyBody()
        // content is the trimmed text with long blank-line runs collapsed, not the raw field.
        createAnswerComment.setContent(content)
        createAnswerComment.setParentId(parentId)
        createAnswerComment.setIsAnonymous(anonymous)
        return Fantaclassv1NetManager.getInstance().createService(AnswerService::class.java).createAnswerComment(null, targetID, createAnswerComment)
    }

    override fun onSuccess(t: AnswerComment) {
        showShortToast("评论成功")
        // Posts a FilterComment for targetID with the new comment on the bus before closing, so
        // listeners elsewhere can pick it up.
        RxBus.post(FilterComment(targetID, t))
        KeyboardUtils.hideKeyboardFromWindow(activity)
        goBack()
    }

    companion object {

        fun newInstance(targetID: String, parentID: String? = null,
                        parentNickName: String? = null, anonymous: Boolean = false): ClassCreateCommentOfAnswerFragment {
            val arguments = Bundle()
            arguments.putString("target-id", targetID)
            // This key, trailing quote included, must match the one the base onRestoreState reads,
            // or the parent id is lost and the text posts as a top-level comment.
            arguments.putString("parent-id'", parentID)
            arguments.putString("parent-nick-name", parentNickName)
            arguments.putBoolean("is-anonymous", anonymous)

            val fragment = ClassCreateCommentOfAnswerFragment()
            fragment.arguments = arguments
            return fragment
        }
    }

}
