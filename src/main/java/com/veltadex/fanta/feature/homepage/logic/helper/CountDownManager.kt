/*
 * Runs a countdown that ticks once a second and broadcasts the seconds left over RxBus as
 * RemainSecondEvent, with a final event of 0. getSecondsUntil turns a "yyyy-MM-dd HH:mm:ss" string
 * into the seconds from now, which can then be passed to startCountDown. Each start cancels the
 * previous timer first, so only one runs at a time.
 */
package com.veltadex.fanta.feature.homepage.logic.helper

import android.os.CountDownTimer
import com.veltadex.fanta.feature.common.bus.RxBus
import com.veltadex.fanta.feature.homepage.logic.event.RemainSecondEvent
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CountDownManager {

    var remainSecond: Long = 0

    private var timer: CountDownTimer? = null

    fun startCountDown(remainSeconds: Long) {
        // A count of zero or below starts nothing and leaves any running timer going.
        if (remainSeconds < 1) {
            return
        }
        cancelCountDown()
        this.remainSecond = remainSeconds
        timer = object : CountDownTimer(remainSecond * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 89,600 ms left reports 89.
                remainSecond = millisUntilFinished / 1000
                RxBus.post(RemainSecondEvent(remainSecond))
            }

            override fun onFinish() {
                RxBus.post(RemainSecondEvent(0))
            }
        }
        timer!!.start()
    }

    fun cancelCountDown() {
        timer?.cancel()
    }

    /**
     * Returns 0 if the string fails to parse or names a time that is not after now; a time 90.5 s
     * ahead gives 90.
     */
    fun getSecondsUntil(timeString: String): Long {
        val parse = parseDate(timeString)
        parse?.let {
            val now = Date()
            if (it.after(now)) {
                return (it.time - now.time) / 1000
            }
        }
        return 0
    }

    private fun parseDate(time: String): Date? {
        // Parsed in the device's default time zone.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        return try {
            sdf.parse(time)
        } catch (e: ParseException) {
            e.printStackTrace()
            null
        }

    }

}
