/*
 * Recommendation (forward) screen for an answer. The typed text becomes the description of a
 * DescriptionRequest, which AnswerApi.forwardAnswer sends on the io scheduler, and success posts
 * an EmptyEvent. The title, hint, draft key and the empty, success and failure messages all return
 * fixed recommendation wording, and the word limit is 500.
 */
package com.veltadex.fanta.feature.column.view.fragment

import android.os.Bundle
import com.veltadex.api.fantasubv1.Fantasubv1NetManager
import com.veltadex.client.api.AnswerApi
import com.veltadex.a.o.model.ActivityRecord
import com.veltadex.a.o.model.DescriptionRequest
import com.veltadex.fanta.feature.column.model.event.EmptyEvent
import com.veltadex.fanta.feature.common.bus.RxBus
import rx.Observable
import rx.schedulers.Schedulers

class ColumnAnswerRepostCreatorFragment : ColumnBaseCommentCreatorFragment<ActivityRecord, Any>() {

    /**
     * Only inputText is sent; media, duration and images are ignored, and no parent id exists
     * because the forward targets the answer itself.
     */
    public override fun requestSend(mediaId: String?, duration: Int?, imageList: ArrayList<String>?): Observable<ActivityRecord> {
        return Fantasubv1NetManager.getInstance().create(AnswerApi::class.java)
                .forwardAnswer(null, targetId, initButtons())
                .subscribeOn(Schedulers.io())
    }

    private fun initButtons(): DescriptionRequest? {
        val descriptionRequest = DescriptionRequest()
        descriptionRequest.description = inputText
        return descriptionRequest
    }

    override fun onSubmitSuccess(result: ActivityRecord?) {
        // EmptyEvent carries no target id, so listeners cannot tell from it which answer was
        // forwarded.
        RxBus.post(EmptyEvent())
    }

    override fun onCategoryChanged(): String {
        return "推荐"
    }

    override fun bindHomeClick(): String {
        return "请填写推荐语"
    }

    override fun getMaxWordCount(): Int {
        return 500
    }

    /**
     * Returns the same constant for every target id.
     */
    override val draftKey: String get() {
        return "column_repost_draft"
    }

    override fun getEmptyReplyMessage(): String {
        return "推荐语不能为空噢～"
    }

    override fun getSuccessMessage(): String {
        return "推荐成功"
    }

    override fun getFailureMessage(): String {
        return "推荐失败"
    }

    companion object Factory {
        fun newInstance(targetId: String): ColumnAnswerRepostCreatorFragment {
            val args = Bundle()
            args.putString("arg_target_id", targetId)
            val fragment = ColumnAnswerRepostCreatorFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
