/*
 * Lets the user type a recommendation for a question and send it. A text watcher keeps a live
 * length counter and switches the send button's background between two drawables, one for
 * non-empty text and one for empty text. Tapping send either posts a TextPairHolder on RxBus, with
 * the typed text as title and the question id as subtitle, or shows an
 * AddRecommendNoticeDialogFragment when the text is blank.
 */
package com.veltadex.fanta.feature.questiondetail.view.viewholder;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veltadex.api.model6.QuestionDetail;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.questiondetail.model.TextPairHolder;
import com.veltadex.fanta.feature.questiondetail.view.dialogfragment.AddRecommendNoticeDialogFragment;

public class RecommendationViewHolder extends BaseRecyclerHolder {

    private final EditText recommendationEdit;
    private final TextView countText;
    private final TextView sendButton;

    public RecommendationViewHolder(View itemView) {
        super(itemView);
        recommendationEdit = (EditText) itemView.findViewById(R.id.edit_recommendation_text);
        countText = (TextView) itemView.findViewById(R.id.edittext_num);
        sendButton = (TextView) itemView.findViewById(R.id.send_recommendation);
    }

    public void bind(final QuestionDetail questionDetail, final Activity activity) {
        recommendationEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts every character, spaces included, so 12 characters show "12/ 30". The
                // number is for display only; this code enforces no length.
                countText.setText(s.length()+"/ 30");
                // The background follows the raw length, so input of only spaces already shows the
                // active look, even though the click handler treats it as blank.
                if(s.length() != 0) {
                    sendButton.setBackgroundResource(R.drawable.bg_rectangle_f85f48_17_space);
                }else {
                    sendButton.setBackgroundResource(R.drawable.bg_rectangle_d6d6d6_17_space);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        sendButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int resId, View view) {
                // Empty text and whitespace-only text both lead to the dialog. The text posted as
                // title is the untrimmed text.
                if(!TextUtils.isEmpty(recommendationEdit.getText().toString()) && !"".equals(recommendationEdit.getText().toString().trim())){
                    TextPairHolder textPairHolder = new TextPairHolder();
                    textPairHolder.setTitle(recommendationEdit.getText().toString());
                    textPairHolder.setSubtitle(questionDetail.getId());
                    RxBus.post(textPairHolder);


                }else {
                    // Shown through the activity's platform fragment manager, tagged with this
                    // class's simple name.
                    new AddRecommendNoticeDialogFragment().show(activity.getFragmentManager
                            (), RecommendationViewHolder.class.getSimpleName());
                }
            }
        });
    }
}
