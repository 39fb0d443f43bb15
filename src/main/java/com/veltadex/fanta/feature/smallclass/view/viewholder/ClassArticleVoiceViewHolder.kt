/*
 * Zips two loads, the article's own voice item and the course's media files mapped into a
 * playlist, into one pair. It then configures the voice player on the main thread from that pair.
 * Each load turns its error into null, so one failed load cannot fail the zip. The player is shown
 * only when the article's item is non-null, and it falls back to a one-item playlist when the
 * mapped list is empty. Each bind cancels the previous subscription first, and it posts a
 * ViewIndexEvent for the player right away rather than after the load.
 */
package com.veltadex.fanta.feature.smallclass.view.viewholder

import android.view.View
import com.veltadex.api.model.Article2
import com.veltadex.api.model.Course2
import com.veltadex.api.model.MediaFile
import com.veltadex.fanta.R
import com.veltadex.fanta.common.model.Pair
import com.veltadex.fanta.common.model.collection.ListUtils
import com.veltadex.fanta.common.view.customview.VoicePlayerViewNew
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder
import com.veltadex.fanta.feature.column.model.event.ViewIndexEvent
import com.veltadex.fanta.feature.common.IgnoreThrowableAction
import com.veltadex.fanta.feature.common.bus.RxBus
import com.veltadex.fanta.feature.globalplayer.media.MediaItem
import com.veltadex.fanta.feature.globalplayer.media.MediaItemFactory
import com.veltadex.fanta.feature.globalplayer.media.VoiceItemFactory
import rx.android.schedulers.AndroidSchedulers
import rx.Observable
import rx.functions.Action1
import rx.functions.Func1
import rx.functions.Func2
import rx.Subscription
import java.util.ArrayList

class ClassArticleVoiceViewHolder(itemView: View, private val position: Int) : BaseRecyclerHolder(itemView) {
    /**
     * Typed as nullable, so every access below is guarded by a check.
     */
    private val voicePlayerView: VoicePlayerViewNew? = findViewById(R.id.voice_player_view_new)
    /**
     * Holds the pending load for the current bind so the next bind can cancel it.
     */
    private var subscription: Subscription? = null

    fun bind(columnDetail: Course2, articleDetail: Article2, list: List<MediaFile>?) {
        // Unsubscribing here prevents a slow result from an earlier bind from overwriting the
        // player after the holder is reused.
        subscription?.unsubscribe()
        // zip emits only after both sources emit, pairing the article item first and the playlist
        // second.
        subscription = Observable.zip(
                VoiceItemFactory.loadClassArticle(columnDetail, articleDetail).onErrorReturn(NullOnErrorFunc),
                MediaItemFactory.mapClassArticles(columnDetail, list).onErrorReturn(NullOnErrorFuncSecond),
                ResultCombiner())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({pair -> if (pair.first != null) {
                    if (voicePlayerView != null) {
                        voicePlayerView!!.visibility = View.VISIBLE
                    }
                    if (voicePlayerView != null) {
                        voicePlayerView!!.setPublishDate(articleDetail.datePublished)
                    }
                    if (voicePlayerView != null) {
                        // The duration comes from the index of the article's media item.
                        voicePlayerView!!.setDuration(pair.first!!.index)
                    }
                    if (voicePlayerView != null) {
                        voicePlayerView!!.setIsProbation(true)
                    }
                    // When ListUtils.isEmpty reports no playlist, the branch below builds a
                    // playlist that holds only the article's item.
                    if (!ListUtils.isEmpty(pair.second)) {
                        if (voicePlayerView != null) {
                            voicePlayerView!!.setPlayItem(pair.first, pair.second)
                        }
                    } else {
                        val list = ArrayList<MediaItem?>()
                        list.add(pair.first)
                        if (voicePlayerView != null) {
                            voicePlayerView!!.setPlayItem(pair.first, list)
                        }
                    }
                    if (voicePlayerView != null) {
                        voicePlayerView!!.setSource("小班", "文章浏览")
                    }
                } else {
                    // A null article item resets the player: hidden, zero duration, no items and
                    // no source.
                    if (voicePlayerView != null) {
                        voicePlayerView!!.visibility = View.GONE
                    }
                    if (voicePlayerView != null) {
                        voicePlayerView!!.setDuration(0)
                    }
                    if (voicePlayerView != null) {
                        voicePlayerView!!.setPlayItem(null, null)
                    }
                    if (voicePlayerView != null) {
                        voicePlayerView!!.setSource(null, null)
                    }
                }}, ErrorReporter())
        // The event is posted synchronously during bind, before the zipped result arrives.
        RxBus.post(ViewIndexEvent(voicePlayerView, position))
    }

    // A failed load yields null instead of an error.
    private object NullOnErrorFunc : Func1<Throwable, Nothing?> {
        override fun call(throwable: Throwable?): Nothing? {
            return null
        }
    }

    /**
     * Same null fallback, applied to the playlist load so its failure leaves pair.second null.
     */
    private object NullOnErrorFuncSecond : Func1<Throwable, Nothing?> {
        override fun call(throwable: Throwable?): Nothing? {
            return null
        }
    }

    /**
     * Keeps the zip's two results together in source order for the subscriber.
     */
    private class ResultCombiner : Func2<MediaItem?, List<MediaItem>?, Pair<MediaItem?, List<MediaItem>?>> {
        override fun call(mediaItem: MediaItem?, mediaItemList: List<MediaItem>?): Pair<MediaItem?, List<MediaItem>?> {
            return Pair(mediaItem, mediaItemList)
        }
    }

    /**
     * Used as the subscription's onError handler in bind.
     */
    private class ErrorReporter : Action1<Throwable> {
        override fun call(throwable: Throwable?) {
            IgnoreThrowableAction()
        }
    }
}
