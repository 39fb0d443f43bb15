/*
 * Declares a single contract that supplies a Bundle from initJoinPoints.
 */
package com.veltadex.fanta.feature.column.controller

import android.os.Bundle

interface ArgumentsProvider {
    fun initJoinPoints(): Bundle
}
