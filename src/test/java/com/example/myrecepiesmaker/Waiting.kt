package com.example.myrecepiesmaker

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until the app's background work (threads, AsyncTask) meets condition. */
fun waitUntil(condition: () -> Boolean) {
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(10)
    }
    throw AssertionError("timed out")
}
