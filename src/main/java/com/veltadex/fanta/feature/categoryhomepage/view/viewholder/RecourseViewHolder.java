/*
 * Binds one TagRecourse row: its content as the title, a formatted date and reply count, and a tap
 * that opens the question detail. The holder looks up its three text views once and fills them on
 * each bind.
 */
package com.veltadex.fanta.feature.categoryhomepage.view.viewholder;

import android.view.View;
import android.widget.TextView;

import com.veltadex.api.model3.TagRecourse;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.holder.ItemBinder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.recourse.view.fragment.RecourseQuestionDetailFragment;

import java.util.Locale;

public class RecourseViewHolder extends ItemBinder<TagRecourse> {

    private final TextView titleView, dateView, answerCountView;

    public RecourseViewHolder(View itemView) {
        super(itemView);

        titleView = (TextView) findView(R.id.tv_title);
        dateView = (TextView) findView(R.id.tv_date);
        answerCountView = (TextView) findView(R.id.tv_answer_count);
    }

    @Override
    public void bind(int position, final TagRecourse tagRecourse) {
        titleView.setText(tagRecourse.getContent());
        // Each resource string serves as a format pattern with exactly one argument, the
        // first-reply time delta here and the reply count on the next line.
        dateView.setText(String.format(Locale.getDefault(), ResourceUtils.getString(R.string.category_detail_recourse_date), tagRecourse.getFirstReplyTimedelta()));
        answerCountView.setText(String.format(Locale.getDefault(), ResourceUtils.getString(R.string.category_detail_recourse_answer_count), tagRecourse.getRepliesCount()));

        // The listener is replaced on each bind, so a recycled holder opens the item now bound.
        // The item's id goes to the detail page along with the fixed "ask_fast" value.
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                RecourseQuestionDetailFragment.newInstance(tagRecourse.getId(), null, "ask_fast", null)
                        .postEventWithoutContext();
            }
        });
    }
}
