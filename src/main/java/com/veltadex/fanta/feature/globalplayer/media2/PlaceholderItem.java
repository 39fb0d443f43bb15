/*
 * A final type with no fields or methods, carrying no state of its own.
 */
package com.veltadex.fanta.feature.globalplayer.media2;

public final class PlaceholderItem {
}
