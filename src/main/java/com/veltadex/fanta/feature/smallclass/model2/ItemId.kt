/*
 * Wraps a single Int item id in its own type.
 */
package com.veltadex.fanta.feature.smallclass.model2

class ItemId(val itemId: Int)
