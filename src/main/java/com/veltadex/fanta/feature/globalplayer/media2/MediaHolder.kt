/*
 * Holds a single MediaItem, exposed as gkMedia, in one small object.
 */
package com.veltadex.fanta.feature.globalplayer.media2

import com.veltadex.fanta.feature.globalplayer.media.MediaItem

class MediaHolder(val gkMedia: MediaItem)
