@file:JvmName("AlarmBroadcastReceiverKt")

package com.example.myrecepiesmaker.helpers

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import java.util.Calendar

/**
 * Schedules the reminder daily, first around 10:00 tomorrow local time. RTC does not wake the
 * device, and delivery is inexact.
 */
fun startAlarmBroadcastReceiver(context: Context) {
    val alarmIntent = Intent(context, AlarmBroadcastReceiver::class.java).let {
        intent -> PendingIntent.getBroadcast(context, 0, intent, 0)
    }
    val alarmManager =  context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    val calendar: Calendar = Calendar.getInstance().apply {
        add(Calendar.DAY_OF_YEAR, 1)
        set(Calendar.HOUR_OF_DAY, 10)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
    }
    // Cancelling first leaves a single schedule for this PendingIntent however often this is
    // called.
    alarmManager.cancel(alarmIntent)
    alarmManager.setInexactRepeating(AlarmManager.RTC, calendar.timeInMillis ,
        AlarmManager.INTERVAL_DAY, alarmIntent)
}
