package com.veltadex.fanta.feature.recourse.view.viewholder;

import android.view.View;

/**
 * A voice reply row of a quick-ask question's detail list, as
 * {@link RecourseQuestionDetailVoiceViewHolder} binds it.
 */
public final class RecourseVoiceAnswerViewHolder extends RecourseQuestionDetailVoiceViewHolder {

    public RecourseVoiceAnswerViewHolder(View itemView, int itemPosition) {
        super(itemView, itemPosition);
    }
}
