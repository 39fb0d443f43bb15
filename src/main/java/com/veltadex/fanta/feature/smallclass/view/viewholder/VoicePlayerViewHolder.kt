/*
 * Drives the lesson's audio player row. bind combines the lesson's own audio item and the course's
 * playlist in an RxJava zip, then configures the player on the main thread. Each source turns its
 * error into null, so a failure in one source still yields a pair. A single subscription field is
 * kept so that a rebound holder cancels the previous load first. Download progress is pushed in
 * separately through bindDownload and updateVoiceState.
 */
package com.veltadex.fanta.feature.smallclass.view.viewholder

import android.view.View
import com.veltadex.api.model.Article
import com.veltadex.api.model.Course2
import com.veltadex.api.model.MediaFile
import com.veltadex.fanta.R
import com.veltadex.fanta.common.model.Pair
import com.veltadex.fanta.common.model.collection.BooleanUtils
import com.veltadex.fanta.common.model.collection.ListUtils
import com.veltadex.fanta.common.view.customview.VoicePlayerViewNew
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder
import com.veltadex.fanta.feature.column.model.event.ViewIndexEvent
import com.veltadex.fanta.feature.common.IgnoreThrowableAction
import com.veltadex.fanta.feature.common.bus.RxBus
import com.veltadex.fanta.feature.globalplayer.media.MediaItem
import com.veltadex.fanta.feature.globalplayer.media.MediaItemFactory
import com.veltadex.fanta.feature.globalplayer.media.VoiceItemFactory
import com.veltadex.fanta.feature.speechdownload.model.SpeechDownloadRange
import com.veltadex.fanta.feature.speechdownload.model.VoiceViewState
import rx.android.schedulers.AndroidSchedulers
import rx.Observable
import rx.Subscription
import rx.functions.Action1
import rx.functions.Func1
import rx.functions.Func2

class VoicePlayerViewHolder(itemView: View, private val position: Int) : BaseRecyclerHolder(itemView) {

    /**
     * This is nullable, so every call below is a no-op when the layout has no player view.
     */
    private val voicePlayer = findView(R.id.voice_player_view_new) as VoicePlayerViewNew?

    private var subscription: Subscription? = null

    fun bind(columnDetail: Course2, lessonDetail: Article, files: List<MediaFile>?) {
        // Unsubscribing first stops a slow earlier load from overwriting a recycled holder with
        // another lesson's audio.
        subscription?.unsubscribe()
        // zip emits once, after both sources have emitted. Each onErrorReturn turns a failure into
        // null, so the pair can be (null, list), (item, null) or (null, null).
        subscription = Observable.zip(
                VoiceItemFactory.loadClassLesson(columnDetail, lessonDetail)
                        .onErrorReturn(AudioErrorToNull),
                MediaItemFactory.mapClassArticles(columnDetail, files)
                        .onErrorReturn(ListErrorToNull),
                SourcePairZipper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1<Pair<MediaItem?, List<MediaItem>?>> { pair -> onPair(pair, columnDetail, lessonDetail) }, ErrorLogger)

        // Posted right away, before the zip completes, with the player view and this holder's
        // position.
        RxBus.post(ViewIndexEvent(voicePlayer, position))
    }

    fun bindDownload(download: SpeechDownloadRange?) {
        voicePlayer?.updateDownload(download)
    }

    /**
     * A null state is ignored. Otherwise the state's state and progress values are copied into a
     * new SpeechDownloadRange's startIndex and endIndex, and that range is handed to bindDownload.
     */
    fun updateVoiceState(voiceState: VoiceViewState?) {
        if (voiceState != null) {
            val download = SpeechDownloadRange()
            download.startIndex = voiceState.state
            download.endIndex = voiceState.progress
            bindDownload(download)
        }
    }

    fun getPublishDate(lessonDetail: Article): String {
        return lessonDetail.datePublished
    }

    /**
     * The lesson's own item decides everything. With no item the row is hidden and its player
     * state is cleared, even if a playlist loaded.
     */
    private fun onPair(pair: Pair<MediaItem?, List<MediaItem>?>, columnDetail: Course2, lessonDetail: Article) {
        val first = pair.first
        if (first != null) {
            voicePlayer?.visibility = View.VISIBLE
            voicePlayer?.setPublishDate(getPublishDate(lessonDetail))
            voicePlayer?.setDuration(first.index)
            // A null subscription flag counts as not subscribed, so the player is set to
            // probation.
            voicePlayer?.setIsProbation(!BooleanUtils.valueOrFalse(columnDetail.isSubscribed))
            // An empty or missing playlist falls back to a one-item list holding the lesson's own
            // item, so the player always gets a list to play from.
            if (ListUtils.isEmpty(pair.second)) {
                val mediaItems = ArrayList<MediaItem>()
                mediaItems.add(first)
                voicePlayer?.setPlayItem(first, mediaItems)
            } else {
                voicePlayer?.setPlayItem(first, pair.second)
            }
            voicePlayer?.setSource("小班", "课程浏览")
        } else {
            voicePlayer?.visibility = View.GONE
            voicePlayer?.setDuration(0)
            voicePlayer?.setPlayItem(null, null)
            voicePlayer?.setSource(null, null)
        }

    }

    /**
     * Maps any load failure to null, so an audio error hides the player instead of ending the zip
     * with an error.
     */
    private object AudioErrorToNull : Func1<Throwable, MediaItem?> {
        override fun call(throwable: Throwable): MediaItem? {
            return null
        }
    }

    private object ListErrorToNull : Func1<Throwable, List<MediaItem>?> {
        override fun call(throwable: Throwable): List<MediaItem>? {
            return null
        }
    }

    /**
     * Packs the two zip results into a Pair unchanged, nulls included. onPair then reads the first
     * value as the item to play and the second as the playlist.
     */
    private object SourcePairZipper : Func2<MediaItem?, List<MediaItem>?, Pair<MediaItem?, List<MediaItem>?>> {
        override fun call(mediaItem: MediaItem?, mediaItems: List<MediaItem>?): Pair<MediaItem?, List<MediaItem>?> {
            return Pair(mediaItem, mediaItems)
        }
    }

    private object ErrorLogger : Action1<Throwable> {
        override fun call(throwable: Throwable?) {
            IgnoreThrowableAction()
        }
    }

}
