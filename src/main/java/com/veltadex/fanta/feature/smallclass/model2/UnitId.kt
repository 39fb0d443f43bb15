/*
 * Wraps a single Int unit id in its own type.
 */
package com.veltadex.fanta.feature.smallclass.model2

class UnitId(val unitId: Int)
