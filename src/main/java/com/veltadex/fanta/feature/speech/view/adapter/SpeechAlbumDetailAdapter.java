/*
 * Builds the detail screen of a speech album as a flat list of typed rows, using the
 * SpeechAlbumInfo model and the current playback state. The constructor builds no rows, so the
 * list stays empty until refresh is first called. The ordinal of each row's DetailItemType is its
 * view type. createItemViewHolder maps that type to a holder class and bindViewHolder maps it to
 * the matching bind call, so each enum case must pair with one holder in both methods. Rows built
 * while model.isFree() is true also carry download progress and a playing flag.
 */
package com.veltadex.fanta.feature.speech.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.veltadex.network.model.AlbumDetail;
import com.veltadex.network.model.AlbumItem;
import com.veltadex.network.model.Expert;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.column.view.viewholder.DividerViewHolder;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.controller.playback.PlaybackStateChecker;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;
import com.veltadex.fanta.feature.speech.view.album.SpeechAlbumInfo;
import com.veltadex.fanta.feature.speech.view.viewholder.AlbumViewHolder;
import com.veltadex.fanta.feature.speech.view.viewholder.BlankViewHolder;
import com.veltadex.fanta.feature.speech.view.viewholder.PlainViewHolder;
import com.veltadex.fanta.feature.speech.view.viewholder.RespondentViewHolder;
import com.veltadex.fanta.feature.speech.view.viewholder.SpeechAlbumViewHolder;
import com.veltadex.fanta.feature.speech.view.viewholder.SpeechPlayViewHolder;
import com.veltadex.fanta.feature.speech.view.viewholder.SpeechViewHolder;
import com.veltadex.fanta.feature.speech.view.viewholder.TitleViewHolder;

import java.util.ArrayList;
import java.util.List;

public final class SpeechAlbumDetailAdapter extends RecyclerView.Adapter {

    private final List<DetailItem> items = new ArrayList<>();

    /**
     * Read during rebuild for the item list and download progress, and read during binding for
     * title, gift count, download state and total duration.
     */
    private final SpeechAlbumInfo model;

    private final ReferrerTracker listener;

    /**
     * Passed to the speech, entry and play-all holders when they are created.
     */
    private final int albumId;

    /**
     * Set from model.isSubscribable() only in a rebuild where isFree is true, and otherwise keeps
     * its last value. It is read only when binding the ENTRY row, and only that same branch adds
     * the ENTRY row.
     */
    private boolean showEntry;

    public SpeechAlbumDetailAdapter(@NonNull SpeechAlbumInfo model, int albumId, @NonNull ReferrerTracker listener) {
        this.model = model;
        this.listener = listener;
        this.albumId = albumId;
    }

    private void rebuildItems() {

        // Clearing first makes each rebuild start from scratch, so repeated refreshes never
        // duplicate rows.
        items.clear();

        boolean isFree = model.isFree();
        // Only this branch adds the ENTRY and title rows, and they always come first.
        if (isFree) {
            items.add(new DetailItem(DetailItemType.ENTRY));
            showEntry = model.isSubscribable();
            items.add(new DetailItem(DetailItemType.SPEECH_ALBUM_TITLE));
        }

        AlbumDetail detail = model.getAlbumWithItems();
        // With no detail or an empty item list, the rebuild stops early. Only the rows added above
        // remain, possibly none, and no bottom padding row is added.
        if (detail == null) {
            return;
        }
        List<AlbumItem> subItems = detail.getItems();
        if (ListUtils.isEmpty(subItems)) {
            return;
        }
        // playingId stays null when neither playback check passes. In that case the isEmpty test
        // below marks no row as playing.
        String playingId = null;
        if (PlaybackStateChecker.isSpeechPlaying()) {
            // 单声音播放
            playingId = PlaybackStateChecker.getCurrentSpeechId();
        } else if (PlaybackStateChecker.isAlbumPlaying()) {
            // 听单播放
            MediaItem item = PlayerController.getInstance().getCurrentItem();
            // A null current item gives a null id rather than a failure.
            playingId = (item == null ? null : item.getMediaIdInfo().getId());
        }
        int count = detail.getRespondentsCount();
        // Exactly one respondent. The respondent row takes the respondent and icon of the first
        // item only.
        if (count == 1) {
            // 单主播
            int itemSize = subItems.size();
            // When isFree is true, the respondent row comes before the PLAY_ALL row. Otherwise
            // PLAY_ALL comes first, followed by the respondent row and a divider.
            if (isFree) {
                items.add(new DetailItem(subItems.get(0).getRespondent(), subItems.get(0).getIcon()));
                items.add(new DetailItem(true));
                for (int i = 0; i < itemSize; ++i) {
                    AlbumItem item = subItems.get(i);
                    // A row is marked as playing only when its id equals the non-empty playingId
                    // taken from the player.
                    boolean isPlaying = (!TextUtils.isEmpty(playingId) && playingId.equals(item.getId()));
                    // The boxed progress value is stored unchanged as the row's count and given to
                    // the progress bind call.
                    Integer percent = model.getDownloadStatus(item.getId());
                    // i is the index within subItems, not the adapter position. For example, with
                    // isFree true and one respondent, the rows run ENTRY, title, respondent,
                    // play-all. Item 0 then sits at adapter position 4 while its position field is
                    // 0.
                    items.add(new DetailItem(DetailItemType.SAME_OWNER_SPEECH_AFTER_PARTICIPATED, item, percent, isPlaying, i));
                    items.add(new DetailItem(DetailItemType.DIVIDER_1));
                }
            } else {
                items.add(new DetailItem(true));
                items.add(new DetailItem(subItems.get(0).getRespondent(), subItems.get(0).getIcon()));
                items.add(new DetailItem(DetailItemType.DIVIDER_1));
                for (int i = 0; i < itemSize; ++i) {
                    AlbumItem item = subItems.get(i);
                    // Outside the isFree branch, rows get no progress value and are never marked
                    // as playing.
                    items.add(new DetailItem(DetailItemType.SAME_OWNER_SPEECH, item, null, false, i));
                    items.add(new DetailItem(DetailItemType.DIVIDER_1));
                }
            }
        } else {
            // 多主播
            items.add(new DetailItem(false));
            int itemSize = subItems.size();
            if (isFree) {
                for (int i = 0; i < itemSize; ++i) {
                    AlbumItem item = subItems.get(i);
                    boolean isPlaying = (!TextUtils.isEmpty(playingId) && playingId.equals(item.getId()));
                    Integer percent = model.getDownloadStatus(item.getId());
                    items.add(new DetailItem(DetailItemType.SPEECH_AFTER_PARTICIPATED, item, percent, isPlaying, i));
                }
            } else {
                for (int i = 0; i < itemSize; ++i) {
                    AlbumItem item = subItems.get(i);
                    items.add(new DetailItem(DetailItemType.SPEECH, item, null, false, i));
                }
            }
        }

        // 底部空白。
        items.add(new DetailItem(DetailItemType.PADDING_BOTTOM));
    }

    /**
     * Nothing else rebuilds the rows, so this must be called after the model or the playback state
     * changes for the screen to update.
     */
    public void refresh() {
        rebuildItems();
        notifyDataSetChanged();
    }

    @NonNull
    public BaseRecyclerHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A view type outside the enum's range falls back to an EmptyViewHolder instead of
        // throwing.
        DetailItemType type = DetailItemType.fromIndex(viewType);
        if (type == null) {
            return new EmptyViewHolder(parent);
        }
        switch (type) {
            case HEADER:
                return new BlankViewHolder(ViewInflater.inflate(R.layout.item_speech_album_detail_head, parent, false));
            case DIVIDER_1:
                return new DividerViewHolder(ViewInflater.inflate(R.layout.item_divider_1_start_20, parent, false));
            case RESPONDENT:
                return new RespondentViewHolder(ViewInflater.inflate(R.layout.item_speech_album_detail_respondent, parent, false));
            // Both of these types share one holder class. bindViewHolder picks the plain or the
            // progress bind method for it.
            case SPEECH_AFTER_PARTICIPATED:
            case SPEECH:
                return new AlbumViewHolder(ViewInflater.inflate(R.layout.item_speech_album_detail_speech, parent, false), albumId);
            case SAME_OWNER_SPEECH_AFTER_PARTICIPATED:
            case SAME_OWNER_SPEECH:
                return new SpeechViewHolder(ViewInflater.inflate(R.layout.item_speech_album_detail_same_owner_speech, parent, false), albumId);
            case ENTRY:
                return new SpeechAlbumViewHolder(ViewInflater.inflate(R.layout.item_speech_album_entry, parent, false), albumId, listener);
            case PLAY_ALL:
                return new SpeechPlayViewHolder(ViewInflater.inflate(R.layout.item_speech_album_play_all, parent, false), albumId);
            case SPEECH_ALBUM_TITLE:
                return new TitleViewHolder(ViewInflater.inflate(R.layout.item_speech_album_detail_title, parent, false));
            case PADDING_BOTTOM:
                return new PlainViewHolder(ViewInflater.inflate(R.layout.item_speech_album_detail_padding_bottom, parent, false));
            default:
                return new EmptyViewHolder(parent);
        }
    }

    /**
     * The casts rely on createItemViewHolder having built the holder class that matches this row's
     * type. A mismatch would throw ClassCastException.
     */
    public void bindViewHolder(@NonNull BaseRecyclerHolder holder, int position) {

        final DetailItem item = items.get(position);
        // Converting the ordinal back through fromIndex yields item.type itself, so the null check
        // never stops a row built by rebuildItems.
        DetailItemType type = DetailItemType.fromIndex(item.type.ordinal());
        if (type == null) {
            return;
        }
        switch (type) {
            case HEADER:
                ((BlankViewHolder) holder).clear();
                break;
            case DIVIDER_1:
                ((DividerViewHolder) (holder)).setDividerBackground(R.color.color_e8e8e8);
                break;
            case RESPONDENT:
                ((RespondentViewHolder) holder).bindRespondent(item.respondentName, item.respondent, model.isFree(), listener);
                break;
            case SPEECH:
                ((AlbumViewHolder) holder).bindAlbum(item.speech, item.position, listener);
                break;
            case SPEECH_AFTER_PARTICIPATED:
                ((AlbumViewHolder) holder).bindAlbumWithProgress(item.speech, item.count, item.participated, item.position, listener);
                break;
            case SAME_OWNER_SPEECH:
                ((SpeechViewHolder) holder).bindSpeech(item.speech, item.position, listener);
                break;
            case SAME_OWNER_SPEECH_AFTER_PARTICIPATED:
                ((SpeechViewHolder) holder).bindSpeechWithProgress(item.speech, item.count, item.participated, item.position, listener);
                break;
            case ENTRY:
                ((SpeechAlbumViewHolder) holder).bind(model.getDownloadState(), showEntry, model.getGiftCount());
                break;
            // The total duration is divided by 60 before it is passed. For example, 600 becomes
            // 10.
            case PLAY_ALL:
                ((SpeechPlayViewHolder) holder).bind(model.isFree(), item.playAllEnabled, model.getTotalDuration() / 60, listener);
                break;
            case SPEECH_ALBUM_TITLE:
                ((TitleViewHolder) holder).setTitle(model.getAlbumTitle());
                break;
            // PADDING_BOTTOM rows have nothing to bind and end up here.
            default:
                break;
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseRecyclerHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from declaration order, so reordering the constants renumbers view
        // types. Both sides go through the same enum, so they stay consistent.
        return items.get(position).type.ordinal();
    }

    private enum DetailItemType {
        // 占位符
        HEADER,
        // 听单明细项
        SPEECH_AFTER_PARTICIPATED,
        SPEECH,
        // 整张听单的主讲人
        RESPONDENT,
        // 听单标题
        SPEECH_ALBUM_TITLE,
        // 具有相同主播的声音列表
        SAME_OWNER_SPEECH,
        SAME_OWNER_SPEECH_AFTER_PARTICIPATED,
        // 分隔线I
        DIVIDER_1,
        ENTRY,
        // 播放全部
        PLAY_ALL,
        // 底部占位块
        PADDING_BOTTOM;

        /**
         * Returns null for an index outside the 11 constants. For example, -1 or 11 gives null,
         * and the callers turn that into an empty holder or a skipped bind.
         */
        public static DetailItemType fromIndex(int index) {
            DetailItemType[] all = DetailItemType.values();
            if (index >= 0 && index < all.length) {
                return all[index];
            }
            return null;
        }
    }

    /**
     * Describes one row. Only the fields its type needs are set; the others stay null, 0 or false.
     */
    private final class DetailItem {

        private final DetailItemType type;
        private AlbumItem speech;
        /**
         * Holds the download progress given to the progress bind calls, not a count of items.
         */
        private Integer count;
        private String respondentName;
        private Expert respondent;
        private int position;
        private boolean playAllEnabled;
        private boolean participated;

        /**
         * 主播信息
         *
         * @param respondent
         */
        DetailItem(Expert respondent, String name) {
            this.type = DetailItemType.RESPONDENT;
            this.respondent = respondent;
            this.respondentName = name;
        }

        /**
         * 播放全部
         *
         * @param playAllEnabled
         */
        DetailItem(boolean playAllEnabled) {
            this.type = DetailItemType.PLAY_ALL;
            this.playAllEnabled = playAllEnabled;
        }

        /**
         * 听单项
         *
         * @param speech
         * @param count
         * @param position
         */
        DetailItem(DetailItemType type, AlbumItem speech, Integer count, boolean participated, int position) {
            this.type = type;
            this.speech = speech;
            this.participated = participated;
            this.count = count;
            this.position = position;
        }

        /**
         * Used for rows that carry no data: ENTRY, title, dividers and bottom padding.
         */
        DetailItem(DetailItemType type) {
            this.type = type;
        }
    }
}
