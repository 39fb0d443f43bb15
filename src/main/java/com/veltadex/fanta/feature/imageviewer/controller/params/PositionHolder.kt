/*
 * Holds one read-only integer index, set once at construction.
 */
package com.veltadex.fanta.feature.imageviewer.controller.params

class PositionHolder(val index: Int)
