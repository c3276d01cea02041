/*
 * Daily recipe reminder. startAlarmBroadcastReceiver schedules a repeating alarm that broadcasts
 * to AlarmBroadcastReceiver. onReceive ensures the notification channel exists, loads saved
 * recipes through MainActivity.AsyncDataPull with the recipe and ingredient DAOs, and posts a
 * single notification. When recipes exist, a random one is attached so a tap opens
 * PreviewRecipeActivity; otherwise a tap opens MainActivity and the text asks the user to write a
 * recipe. The id "channel_reminder" must match between createNotificationChannel and the builder,
 * because from Android 8 a notification on an unknown channel is not shown.
 */
package com.example.myrecepiesmaker.helpers

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.example.myrecepiesmaker.R
import com.example.myrecepiesmaker.activity.MainActivity
import com.example.myrecepiesmaker.activity.PreviewRecipeActivity
import com.example.myrecepiesmaker.models.Recepie
import com.example.myrecepiesmaker.room.AppDatabase

import java.util.Calendar
import java.util.Random

class AlarmBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
            // with a null context nothing is loaded or shown.
            if(context != null) {
                // safe to call on every alarm, since creating an existing channel id only
                // refreshes its name and description.
                createNotificationChannel(context)
                MainActivity.AsyncDataPull(
                    AppDatabase(context).RecepieDAO(),
                    AppDatabase(context).IngredientDAO(),
                    object : MainActivity.AsyncDataPull.TaskFinishListener {
                        // called once loading finishes, so the notification reflects the recipes
                        // stored at that moment.
                        override fun onRecepiesReady(list: ArrayList<Recepie>) {
                            if (list.size > 0) {
                                // nextInt(size) yields 0 to size-1, e.g. with 3 recipes it picks
                                // index 0, 1 or 2.
                                showNotification(
                                    context,
                                    "We randomized one recipe for you to make today. Check it out!",
                                    list[Random().nextInt(list.size)]
                                )
                            } else {
                                showNotification(
                                    context,
                                    "You didn't write down any recipe so far. Write it down before you forget it!",
                                    null
                                )
                            }
                        }
                    }).execute()
            }
    }
    /**
     * the default tap target is MainActivity in a fresh task that replaces any existing one; a
     * recipe swaps this for a preview intent.
     */
    private fun showNotification(context: Context, message : String, recipe : Recepie?){
        val intent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        val pendingIntent : PendingIntent = PendingIntent.getActivity(context, 0, intent, 0)
        // the message serves as the collapsed title and the expanded text, with the app name as
        // the expanded title.
        var builder = NotificationCompat.Builder(context, "channel_reminder")
            .setSmallIcon(R.drawable.notification_ic)
            .setContentTitle(message)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setStyle(NotificationCompat.BigTextStyle()
                .setBigContentTitle(context.getString(R.string.app_name))
                .bigText(message))
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
        if(recipe !=null) {
            val showRecepieIntent =
                Intent(context, PreviewRecipeActivity::class.java).putExtra("key", recipe)
            // FLAG_CANCEL_CURRENT matters because request code 0 and the same component would
            // otherwise reuse an earlier PendingIntent carrying the old recipe extra.
            val pendingShowReceipeIntent: PendingIntent =
                PendingIntent.getActivity(context, 0, showRecepieIntent, PendingIntent.FLAG_CANCEL_CURRENT)
            builder.setContentIntent(pendingShowReceipeIntent)
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            builder.setCategory(NotificationCompat.CATEGORY_REMINDER)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        }
        with(NotificationManagerCompat.from(context)) {
            // id 1 is reused, so each reminder replaces the previous one instead of piling up.
            cancel(1)
            notify(1, builder.build())
        }
    }
    private fun createNotificationChannel(context: Context) {
        // channels only exist from Android 8, so older versions skip creation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        val name = "channel_reminder"
        val descriptionText = "Reminder"
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        // id and visible name are both "channel_reminder", the id the builder posts to.
        val channel = NotificationChannel(name, name, importance).apply {
            description = descriptionText
        }
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }
}

fun startAlarmBroadcastReceiver(context: Context) {
    val alarmIntent = Intent(context, AlarmBroadcastReceiver::class.java).let {
        intent -> PendingIntent.getBroadcast(context, 0, intent, 0)
    }
    val alarmManager =  context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    // first trigger is tomorrow at 10:00:00 local time, e.g. a call on the 5th at 15:30 gives the
    // 6th at 10:00.
    val calendar: Calendar = Calendar.getInstance().apply {
        add(Calendar.DAY_OF_YEAR, 1)
        set(Calendar.HOUR_OF_DAY, 10)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
    }
    // drops any alarm already set for this PendingIntent before rescheduling it.
    alarmManager.cancel(alarmIntent)
    // RTC does not wake the device, and inexact repeating lets the system shift each daily
    // trigger.
    alarmManager.setInexactRepeating(AlarmManager.RTC, calendar.timeInMillis ,
        AlarmManager.INTERVAL_DAY, alarmIntent)
}
