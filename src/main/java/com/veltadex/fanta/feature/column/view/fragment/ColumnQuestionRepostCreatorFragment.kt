/*
 * Sets up the shared comment-creator screen for forwarding a question. It supplies its own strings
 * and a 500 cap. It overrides neither shouldShowOriginal nor draftKey, so the base class's
 * versions apply. Sending wraps inputText in a DescriptionUpdate, calls forwardQuestion with
 * targetId on the io scheduler, and posts an EmptyEvent on RxBus once the forward succeeds.
 */
package com.veltadex.fanta.feature.column.view.fragment

import android.os.Bundle
import com.veltadex.api.fantasubv1.Fantasubv1NetManager
import com.veltadex.client.api.QuestionApi
import com.veltadex.a.o.model.DescriptionUpdate
import com.veltadex.a.o.model.ActivityRecord
import com.veltadex.fanta.feature.column.model.event.EmptyEvent
import com.veltadex.fanta.feature.common.bus.RxBus
import rx.Observable
import rx.schedulers.Schedulers

class ColumnQuestionRepostCreatorFragment : ColumnBaseCommentCreatorFragment<ActivityRecord, Any>() {

    override fun onPostSuccess(result: ActivityRecord?) {
        RxBus.post(EmptyEvent())
    }

    override fun requestSend(orderId: String?, maxWordCount: Int?, pictureUrlList: ArrayList<String>?)
            : Observable<ActivityRecord> {
        // The call takes a null first argument, targetId and the inputText body; the text is read
        // from inputText, not from the orderId argument.
        return Fantasubv1NetManager.getInstance().create(QuestionApi::class.java)
                .forwardQuestion(null, targetId, initButtons())
                .subscribeOn(Schedulers.io())
    }

    override fun onCategoryChanged(): String {
        return "推荐"
    }

    override fun bindHomeClick(): String {
        return "请填写推荐语"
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

    override fun getMaxWordCount(): Int {
        return 500
    }

    /**
     * Built fresh on each send from whatever inputText holds at that moment.
     */
    private fun initButtons(): DescriptionUpdate {
        return DescriptionUpdate().apply { description = inputText }
    }

    companion object {

        fun newInstance(targetId: String): ColumnQuestionRepostCreatorFragment {
            val bundle = Bundle()
            bundle.putString("arg_target_id", targetId)
            return ColumnQuestionRepostCreatorFragment().apply { arguments = bundle }
        }

    }

}
