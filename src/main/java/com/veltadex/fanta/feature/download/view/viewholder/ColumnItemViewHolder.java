/*
 * Binds one downloaded column-article row on top of BaseItemViewHolder. In edit mode only the
 * selector shows, and a tap posts an ArticleDownloadEvent that carries the list position captured
 * in the constructor. Otherwise the play button shows, a tap on the item opens the article detail,
 * and a long press opens the download popup. Playback starts and selection changes go out over
 * RxBus instead of being handled here, so a subscriber elsewhere acts on them.
 */
package com.veltadex.fanta.feature.download.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;

import com.veltadex.fanta.feature.column.view.fragment.ColumnArticleDetailFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.download.model.ArticleDownloadInfo;
import com.veltadex.fanta.feature.download.view.model.ArticleDownloadEvent;
import com.veltadex.fanta.feature.download.view.model.MutableLabel;
import com.veltadex.fanta.feature.download.view.utils.DownloadPopupHelper;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;

public final class ColumnItemViewHolder extends BaseItemViewHolder {

    private final int position;

    public ColumnItemViewHolder(View itemView, int position) {
        super(itemView);
        this.position = position;
    }

    public void bind(
            @NonNull final ArticleDownloadInfo itemInfo,
            final String moduleId,
            boolean isEditable,
            boolean isEditing,
            boolean isPlaying,
            boolean showDivider) {
        // bindBaseContent
        setTitle(itemInfo.getArticleTitle());
        setDuration(itemInfo.getDuration());
        setProgress(itemInfo.getProgress());
        // bindSelector
        final String dbRowId = itemInfo.getId();
        bindSelector(isEditable, isEditing, new SelectListener() {
            @Override
            public void onSelectChanged(boolean isSelected) {
                // Posts the inverse of the shown state, which is the state the row should switch
                // to: a row shown as selected posts false.
                RxBus.post(new ArticleDownloadEvent(position, dbRowId, !isSelected));
            }
        });
        // bindPlayButton
        final String articleId = itemInfo.getArticleId();
        bindPlayButton(!isEditable, isPlaying, new PlayListener() {
            @Override
            public void onPlayChanged(boolean isPlaying) {
                // true means the row was playing when tapped, so this pauses the shared player
                // directly; otherwise it posts an event asking a subscriber to play this article.
                if (isPlaying) {
                    PlayerController.getInstance().pause();
                } else {
                    // 触发播放事件
                    RxBus.post(new MutableLabel(position, articleId));
                }
            }
        });
        // bindBottomDivider
        setDividerVisible(showDivider);
        // bindClickListeners
        if (!isEditable) {
            itemView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int widgetId, View view) {
                    // 前往详情页
                    ColumnArticleDetailFragment.newInstance(moduleId, articleId, false, null).show();
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning true consumes the long press so the click listener does not also
                    // fire.
                    DownloadPopupHelper.showDownloadPopupAlt(view, position, dbRowId);
                    return true;
                }
            });
        } else {
            // Cleared in edit mode so a reused row cannot open the details or the popup while the
            // user is selecting.
            itemView.setOnClickListener(null);
            itemView.setOnLongClickListener(null);
        }
    }
}
