package com.veltadex.fanta.feature.discoverypeople.view.viewholder;

import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;

import java.util.Locale;

/**
 * 热门问答-专辑列表视图持有
 *
 */
public final class HotQuestionAlbumViewHolder extends BaseRecyclerHolder {

    private final TextView albumNameView;
    
    private final TextView questionCountView;
    
    private final TextView listenCountView;

    public HotQuestionAlbumViewHolder(View itemView) {
        super(itemView);
        albumNameView = (TextView) findView(R.id.hot_question_album_name);
        questionCountView = (TextView) findView(R.id.question_num_count);
        listenCountView = (TextView) findView(R.id.question_listen_count);
    }
    
    public void bind(int questionCount, int listenCount) {
        // 专辑名称
        albumNameView.setVisibility(View.GONE);
        // 问题数量
        if (questionCount > 0) {
            questionCountView.setVisibility(View.VISIBLE);
            questionCountView.setText(String.format(Locale.getDefault(), 
                    "%d个问题",
                    questionCount));
        } else {
            questionCountView.setVisibility(View.GONE);
        }
        // 收听数量
        if (listenCount > 0) {
            listenCountView.setVisibility(View.VISIBLE);
            listenCountView.setText(String.format(Locale.getDefault(), 
                    "%d人偷偷听",
                    listenCount));
        } else {
            listenCountView.setVisibility(View.GONE);
        }
    }

}
