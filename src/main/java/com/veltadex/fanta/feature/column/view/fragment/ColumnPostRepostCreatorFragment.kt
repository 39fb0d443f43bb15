/*
 * Sets up the shared comment-creator screen for forwarding a post to a column. It supplies the
 * hint text, the empty-input, success and failure messages, a 500 cap, its own draft key, and
 * hides the original. When sending, it wraps the current inputText in a DescriptionBody, calls
 * forwardPost with targetId on the io scheduler, and posts an EmptyEvent on RxBus after success.
 */
package com.veltadex.fanta.feature.column.view.fragment

import android.os.Bundle
import com.veltadex.api.fantasubv1.Fantasubv1NetManager
import com.veltadex.client.api.PostApi
import com.veltadex.a.o.model.DescriptionBody
import com.veltadex.a.o.model.ActivityRecord
import com.veltadex.fanta.feature.column.model.event.EmptyEvent
import com.veltadex.fanta.feature.common.bus.RxBus
import rx.Observable
import rx.schedulers.Schedulers

class ColumnPostRepostCreatorFragment : ColumnBaseCommentCreatorFragment<ActivityRecord, Any>() {

    /**
     * The returned ActivityRecord is dropped, so listeners learn only that a forward succeeded.
     */
    override fun onPostSuccess(result: ActivityRecord?) {
        RxBus.post(EmptyEvent())
    }

    override fun requestSend(content: String?, maxWordCount: Int?,
            pictureUrlList: ArrayList<String>?): Observable<ActivityRecord> {
        // The request takes a null first argument, targetId and a body built from inputText;
        // subscribeOn(io) keeps the network call off the main thread.
        return Fantasubv1NetManager.getInstance().create(PostApi::class.java)
                .forwardPost(null, targetId, initButtons())
                .subscribeOn(Schedulers.io())
    }

    override fun onCategoryChanged(): String {
        return "推荐至专栏"
    }

    override fun bindHomeClick(): String {
        return "请填写转发推荐语"
    }

    override fun shouldShowOriginal(): Boolean {
        return false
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

    override val draftKey: String get() {
        return "column_repost_draft"
    }

    override fun getMaxWordCount(): Int {
        return 500
    }

    /**
     * Reads inputText at call time, so the body carries whatever is typed when requestSend runs.
     */
    private fun initButtons(): DescriptionBody {
        return DescriptionBody().apply { description = inputText }
    }

    companion object {

        /**
         * The target id goes into the arguments bundle under "arg_target_id".
         */
        fun newInstance(targetId: String): ColumnPostRepostCreatorFragment {
            val bundle = Bundle()
            bundle.putString("arg_target_id", targetId)
            return ColumnPostRepostCreatorFragment().apply { arguments = bundle }
        }

    }

}
