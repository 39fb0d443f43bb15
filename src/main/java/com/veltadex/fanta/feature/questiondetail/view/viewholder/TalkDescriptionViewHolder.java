/*
 * Shows a column's description or guide text under a question, with a divider and spacing that
 * depend on whether the row is first. bind first adjusts the row's layout params. It then picks
 * which column text to show from the question's status, and hides the whole talk layout when the
 * chosen text is empty or there is no column.
 */
package com.veltadex.fanta.feature.questiondetail.view.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltadex.api.model6.Column;
import com.veltadex.api.model6.QuestionDetail;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;

public class TalkDescriptionViewHolder
        extends BaseRecyclerHolder {

    private final View divider;
    private final TextView descriptionText;
    private final ImageView arrowImage;
    private final RelativeLayout talkLayout;
    private final ViewGroup.LayoutParams defaultLayoutParams;

    public TalkDescriptionViewHolder(View itemView) {
        super(itemView);
        divider = itemView.findViewById(R.id.item_talk_description_line);
        descriptionText = (TextView)itemView.findViewById(R.id.talk_description);
        arrowImage = (ImageView)itemView.findViewById(R.id.talk_description_arrow);
        talkLayout = (RelativeLayout) itemView.findViewById(R.id.talk_layout);
        // Captured once, before any bind replaces them. This lets a recycled holder that was last
        // bound as a non-first row get its first-row params back.
        defaultLayoutParams = itemView.getLayoutParams();
    }

    public void bind(final Column column, boolean isFirst, QuestionDetail questionDetail) {

        // Only the first item shows the divider. Other items get new MATCH_PARENT by WRAP_CONTENT
        // params with a 30-pixel top margin, and the first item gets its original params back.
        if(isFirst) {
            divider.setVisibility(View.VISIBLE);
            if (defaultLayoutParams != null) {
                itemView.setLayoutParams(defaultLayoutParams);
            }
        } else {
            divider.setVisibility(View.GONE);
            // New params are created on every non-first bind, and the margin is not scaled by
            // screen density.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0,30,0,0);
            itemView.setLayoutParams(layoutParams);
        }


        if(column != null) {
            // The status picks the text. "succeed" always uses the description. "answered" uses
            // the description for the first row and the guide for the others. Any other status,
            // null included, uses the guide. For example, an answered question with two rows shows
            // the description and then the guide.
            if("succeed".equals(questionDetail.getStatus())){
                if(TextUtils.isEmpty(column.getDescription())){
                    talkLayout.setVisibility(View.GONE);
                }else {
                    descriptionText.setText(column.getDescription());
                    talkLayout.setVisibility(View.VISIBLE);
                }
            }else if("answered".equals(questionDetail.getStatus())){
                if(isFirst){
                    if(TextUtils.isEmpty(column.getDescription())){
                        talkLayout.setVisibility(View.GONE);
                    }else {
                        descriptionText.setText(column.getDescription());
                        talkLayout.setVisibility(View.VISIBLE);
                    }
                }else {
                    if(TextUtils.isEmpty(column.getGuide())){
                        talkLayout.setVisibility(View.GONE);
                    }else {
                        descriptionText.setText(column.getGuide());
                        talkLayout.setVisibility(View.VISIBLE);
                    }
                }
            }else {
                if(TextUtils.isEmpty(column.getGuide())){
                    talkLayout.setVisibility(View.GONE);
                }else {
                    descriptionText.setText(column.getGuide());
                    talkLayout.setVisibility(View.VISIBLE);
                }

            }
        }else {
           // With no column the status is never read, so questionDetail may be null on this path.
           talkLayout.setVisibility(View.GONE);
        }

    }
}
