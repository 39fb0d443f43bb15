/*
 * Builds the detail page for one speech as a single flat RecyclerView list from a
 * SpeechAlbumDetail model. The rows are catalog sections with their questions, a posts section
 * with up to three reply threads and an optional link to more, related albums, other speeches, and
 * a bottom padding row. The constructor only stores its inputs, so the list stays empty until
 * refresh runs rebuildItems and notifies the view. rebuildItems also caches page-wide values in
 * fields that bindHolder hands to the header holders. scrollToPost searches the built rows and
 * publishes the adapter position of a matching post on RxBus.
 */
package com.veltadex.fanta.feature.speech.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.veltadex.api.model4.Question;
import com.veltadex.api.model4.Quiz;
import com.veltadex.api.model4.ReplyThread;
import com.veltadex.api.model4.Speech;
import com.veltadex.api.model4.SpeechAlbum;
import com.veltadex.api.model4.SpeechDetail;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.answer.AnswerHelper;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.speech.payload.ScrollToPositionEvent;
import com.veltadex.fanta.feature.speech.view.album.SpeechAlbumDetail;
import com.veltadex.fanta.feature.speech.view.util.ReplyCountFormatter;
import com.veltadex.fanta.feature.speech.view.viewholder.AlbumSimpleViewHolder;
import com.veltadex.fanta.feature.speech.view.viewholder.EmptyStateViewHolder;
import com.veltadex.fanta.feature.speech.view.viewholder.PlaceholderViewHolder2;
import com.veltadex.fanta.feature.speech.view.viewholder.PlayableSpeechViewHolder;
import com.veltadex.fanta.feature.speech.view.viewholder.SimpleTitleViewHolder;
import com.veltadex.fanta.feature.speech.view.viewholder.SpeakerInfoViewHolder;
import com.veltadex.fanta.feature.speech.view.viewholder.SpeechBlankViewHolder;
import com.veltadex.fanta.feature.speech.view.viewholder.SpeechFilterViewHolder;
import com.veltadex.fanta.feature.speech.view.viewholder.SpeechItemViewHolder;
import com.veltadex.fanta.feature.speech.view.viewholder.SpeechPostDetailViewHolder;
import com.veltadex.fanta.feature.speech.view.viewholder.SpeechPostListEntryViewHolder;
import com.veltadex.fanta.feature.speech.view.viewholder.SpeechPostTotalCountViewHolder;
import com.veltadex.fanta.feature.speech.view.viewholder.SpeechTitleViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class SpeechDetailAdapter extends RecyclerView.Adapter {

    private final List<Item> items = new ArrayList<>();
    private final SpeechAlbumDetail model;
    private final AnswerHelper userState;
    private final ReferrerTracker imageLoader;
    /**
     * Passed to several holder constructors and to the ScrollToPositionEvent that scrollToPost
     * publishes.
     */
    private final int speechId;

    /**
     * This field and the four below are set only in rebuildItems and read only in bindHolder, so
     * they hold defaults until the first successful rebuild.
     */
    private boolean canPlay;
    private boolean showPlayButton;
    private int displayMode;
    private String speakerInfo;
    private String speechIntro;

    public SpeechDetailAdapter(SpeechAlbumDetail model,
        AnswerHelper userState, ReferrerTracker imageLoader, int speechId) {
        this.model = model;
        this.userState = userState;
        this.imageLoader = imageLoader;
        this.speechId = speechId;
    }

    private void rebuildItems() {
        // Clearing first keeps a refresh from appending a second copy of every row.
        items.clear();

        final SpeechDetail speechDetail = model.getSpeechDetail();
        // Without a speech detail no rows are built, not even the padding row, and the cached
        // fields below keep their previous values.
        if (speechDetail == null) {
            return;
        }
        speakerInfo = ReplyCountFormatter.formatReplyHint(speechDetail.getDateLastReplied(), speechDetail.getRepliesCount());
        speechIntro = model.getPostFilter();
        canPlay = model.isAvailable();
        // The play button needs both availability and a non-empty post list.
        showPlayButton = canPlay && !model.isPostListEmpty();
        displayMode = model.getDownloadStatusCode();

        final List<Quiz> catalogs = model.getItems();
        if (!ListUtils.isEmpty(catalogs)) {
            items.add(new Item(ItemType.PART_TITLE, "讲单"));
            // Numbering starts at 1 and counts quizzes, not questions, so the third quiz's title
            // row reads "3. " followed by that quiz's title.
            int index = 1;
            for (Quiz quiz : catalogs) {
                items.add(new Item(ItemType.CATALOG_TITLE, String.format(Locale.getDefault(), "%d. %s", index++, quiz.getTitle())));
                for (Question question : quiz.getQuestions()) {
                    int color;
                    // Only for the two status codes tested here does each question's color come
                    // from its download state; any other code gives every question the same fixed
                    // value.
                    if (772 != displayMode && 1024 != displayMode) {
                        color = -16711681;
                    } else {
                        color = model.getDownloadState(question.getId());
                    }
                    items.add(new Item(question, color));
                }
            }
        }

        // The posts title row is always present once a speech detail exists, whether or not there
        // are posts.
        items.add(new Item(ItemType.SPEECH_POST_TITLE));
        final List<ReplyThread> replyThreads = model.getPostList();
        int postCount = 0;
        if (!ListUtils.isEmpty(replyThreads)) {
            // Only the first three posts are shown inline
            for (ReplyThread replyThread : replyThreads) {
                // Stops after three threads; the first gets showDivider false and the rest true,
                // so five threads add three rows flagged false, true, true.
                if (postCount < 3) {
                    postCount++;
                    items.add(new Item(ItemType.POST_WITH_REPLIES).setPost(replyThread).setShowDivider(postCount > 1));
                } else {
                    break;
                }
            }
        } else {
            // A null or empty post list gets a placeholder row instead of post rows.
            items.add(new Item(ItemType.NO_SPEECH_POST));
        }

        // The link row depends on the model's total count, not on the size of the loaded list, and
        // availability picks which of the two link types is added.
        if (model.getPostTotalCount() > 3) {
            if (canPlay) {
                items.add(new Item(ItemType.VIEW_SPEECH_POST_LIST));
            } else {
                items.add(new Item(ItemType.VIEW_ALL_SPEECH_POST));
            }
        }

        List<SpeechAlbum> albumList = model.getRespondentList();
        if (!ListUtils.isEmpty(albumList)) {
            items.add(new Item(ItemType.ALBUM_TITLE));
            for (SpeechAlbum album : albumList) {
                items.add(new Item(album));
            }
            // After the loop the last album row has its divider flag turned off.
            items.get(items.size() - 1).setShowDivider(false);
        }

        List<Speech> speechList = model.getSpeechList();
        if (!ListUtils.isEmpty(speechList)) {
            items.add(new Item(ItemType.OTHER_SPEECH_TITLE));
            for (Speech speech : speechList) {
                items.add(new Item(speech));
            }
        }
        // The padding row is always last whenever any rows are built.
        items.add(new Item(ItemType.PADDING_BOTTOM));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseRecyclerHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @NonNull
    public BaseRecyclerHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        // An unknown view type falls through to the EmptyViewHolder returned at the end.
        final ItemType type = ItemType.fromOrdinal(viewType);
        if (null != type) {
            switch (type) {
                case PART_TITLE:
                    return new PlayableSpeechViewHolder(ViewInflater.inflate(R.layout.item_speech_detail_part_title, parent, false), speechId);
                case CATALOG:
                    return new SpeechItemViewHolder(ViewInflater.inflate(R.layout.item_speech_detail_catalog, parent, false), speechId);
                case CATALOG_TITLE:
                    return new SimpleTitleViewHolder(ViewInflater.inflate(R.layout.item_speech_detail_catalog_title, parent, false));
                case SPEECH_POST_TITLE:
                    return new SpeechFilterViewHolder(ViewInflater.inflate(R.layout.item_create_speech_post, parent, false), speechId);
                case POST_WITH_REPLIES:
                    return new SpeechPostDetailViewHolder(ViewInflater.inflate(R.layout.item_speech_post_detail, parent, false), speechId, false, imageLoader);
                case VIEW_ALL_SPEECH_POST:
                    return new SpeechPostTotalCountViewHolder(ViewInflater.inflate(R.layout.item_view_all_speech_post, parent, false));
                case VIEW_SPEECH_POST_LIST:
                    return new SpeechPostListEntryViewHolder(ViewInflater.inflate(R.layout.item_view_speech_post_list, parent, false));
                case NO_SPEECH_POST:
                    return new SpeechBlankViewHolder(ViewInflater.inflate(R.layout.item_no_speech_post, parent, false));
                case OTHER_SPEECH_TITLE:
                    return new SpeakerInfoViewHolder(ViewInflater.inflate(R.layout.item_speech_detail_other_speech_title, parent, false));
                case OTHER_SPEECH:
                    return new SpeechTitleViewHolder(ViewInflater.inflate(R.layout.item_speech_detail_other_speech, parent, false));
                case ALBUM_TITLE:
                    return new EmptyStateViewHolder(ViewInflater.inflate(R.layout.item_speech_detail_album_title, parent, false));
                case ALBUM:
                    return new AlbumSimpleViewHolder(ViewInflater.inflate(R.layout.item_speech_detail_album, parent, false));
                case PADDING_BOTTOM:
                    return new PlaceholderViewHolder2(ViewInflater.inflate(R.layout.item_speech_detail_padding_bottom, parent, false));
                default:
                    break;
            }
        }
        return new EmptyViewHolder(parent);
    }

    public void bindHolder(@NonNull BaseRecyclerHolder holder, int position) {
        // Reading the type from the holder means an EmptyViewHolder for an unknown type resolves
        // to null and skips every cast below.
        final ItemType type = ItemType.fromOrdinal(holder.getItemViewType());
        if (null != type) {
            final Item item = items.get(position);
            switch (type) {
                // The header gets the model's speech id rather than the constructor's speechId,
                // along with the display mode and play-button flag cached by the last rebuild.
                case PART_TITLE:
                    ((PlayableSpeechViewHolder) holder).bind(model.getSpeechId(), displayMode, showPlayButton, imageLoader);
                    break;
                // The color is the value chosen for this question in rebuildItems; the second
                // argument is always false here.
                case CATALOG:
                    ((SpeechItemViewHolder) holder).bind(item.catalog, false, model.hasPromotion(), item.color, imageLoader);
                    break;
                case CATALOG_TITLE:
                    ((SimpleTitleViewHolder) holder).setTitle(item.title);
                    break;
                case SPEECH_POST_TITLE:
                    ((SpeechFilterViewHolder) holder).bind(speakerInfo, speechIntro, canPlay, imageLoader);
                    break;
                // The speech detail is read from the model at bind time, so it can be newer than
                // the one the last rebuild used.
                case POST_WITH_REPLIES:
                    ((SpeechPostDetailViewHolder) holder).bind(item.post, userState, model.getSpeechDetail(), item.showDivider, imageLoader);
                    break;
                case VIEW_ALL_SPEECH_POST:
                    ((SpeechPostTotalCountViewHolder)holder).setTotalCount(model.getPostTotalCount());
                    break;
                case VIEW_SPEECH_POST_LIST:
                    ((SpeechPostListEntryViewHolder)holder).bind(model.getSpeechDetail(), imageLoader);
                    break;
                case OTHER_SPEECH_TITLE:
                    ((SpeakerInfoViewHolder) holder).bind(model.getSpeechPriceInfo(), imageLoader);
                    break;
                // This row carries no data; binding only clears the holder.
                case ALBUM_TITLE:
                    ((EmptyStateViewHolder) holder).clear();
                    break;
                // Album rows bind with two null arguments; only the album and imageLoader are
                // supplied.
                case ALBUM:
                    ((AlbumSimpleViewHolder) holder).bindAlbum(item.album, null, null, imageLoader);
                    break;
                // Other-speech rows keep the default showDivider of true, because rebuildItems
                // never changes it for them.
                case OTHER_SPEECH:
                    ((SpeechTitleViewHolder) holder).bind(item.otherSpeech, item.showDivider, imageLoader);
                    break;
                // NO_SPEECH_POST and PADDING_BOTTOM rows also land here and are shown exactly as
                // inflated, with no binding.
                default:
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type.ordinal();
    }

    public void refresh() {
        rebuildItems();
        notifyDataSetChanged();
    }

    /**
     * Only rows from the last rebuild are searched, so at most the first three posts can be found;
     * any other id, or a call made before refresh, publishes nothing.
     */
    public void scrollToPost(String postId) {
        if (TextUtils.isEmpty(postId)) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            final Item item = items.get(i);
            if (item.type != ItemType.POST_WITH_REPLIES) {
                continue;
            }
            final ReplyThread post = item.post;
            if (null == post || null == post.getId()) {
                continue;
            }
            if (post.getId().equals(postId)) {
                // The index is the adapter position, which counts every header, catalog and
                // question row above the post; the other two values are passed to the event
                // unchanged.
                RxBus.post(new ScrollToPositionEvent(speechId, i, 500));
                // Stops at the first match, so a duplicate id later in the list is ignored.
                break;
            }
        }
    }

    /**
     * Each constructor fixes the type and sets only the fields that the type's binding reads;
     * showDivider starts as true.
     */
    private final class Item {

        private final ItemType type;

        private boolean showDivider = true;

        private ReplyThread post;
        private int color;
        private Question catalog;
        private String title;
        private Speech otherSpeech;
        private SpeechAlbum album;

        Item(ItemType type) {
            this.type = type;
        }

        Item(ItemType type, String title) {
            this.type = type;
            this.title = title;
        }

        Item(Question catalog, int color) {
            this.type = ItemType.CATALOG;
            this.catalog = catalog;
            this.color = color;
        }

        Item(Speech otherSpeech) {
            this.type = ItemType.OTHER_SPEECH;
            this.otherSpeech = otherSpeech;
        }

        Item(SpeechAlbum album) {
            this.type = ItemType.ALBUM;
            this.album = album;
        }

        Item setPost(ReplyThread post) {
            this.post = post;
            return this;
        }

        Item setShowDivider(boolean showDivider) {
            this.showDivider = showDivider;
            return this;
        }

    }

    /**
     * Constant order sets the ordinals used as view types; the same enum encodes and decodes them,
     * so any order stays consistent.
     */
    private enum ItemType {

        CATALOG_TITLE,
        PART_TITLE,
        CATALOG,
        SPEECH_POST_TITLE,
        POST_WITH_REPLIES,
        VIEW_ALL_SPEECH_POST,
        VIEW_SPEECH_POST_LIST,
        NO_SPEECH_POST,
        ALBUM_TITLE,
        ALBUM,
        OTHER_SPEECH_TITLE,
        OTHER_SPEECH,
        PADDING_BOTTOM;

        /**
         * Valid ordinals run from 0 to 12; anything outside that range returns null.
         */
        public static ItemType fromOrdinal(int ordinal) {
            ItemType[] values = values();
            if (ordinal < 0 || ordinal >= values.length) {
                return null;
            }
            return values[ordinal];
        }

    }

}
