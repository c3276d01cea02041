/*
 * Robolectric tests of the daily reminder. Launching MainActivity must schedule one repeating RTC
 * alarm for 10:00 tomorrow, aimed at AlarmBroadcastReceiver. Firing that alarm posts notification
 * 1, whose title and tap target depend on whether any recipe is stored. remind() does that whole
 * sequence and is called twice in one test, before and after storing recipes.
 */
package com.example.myrecepiesmaker.helpers

import android.app.AlarmManager
import android.app.NotificationManager
import com.example.myrecepiesmaker.activity.MainActivity
import com.example.myrecepiesmaker.activity.PreviewRecipeActivity
import com.example.myrecepiesmaker.models.Recepie
import com.example.myrecepiesmaker.resetStatics
import com.example.myrecepiesmaker.storeRecipe
import com.example.myrecepiesmaker.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class ReminderTest {
    private val app = RuntimeEnvironment.getApplication()
    private val manager = app.getSystemService(NotificationManager::class.java)
    private val notifications = shadowOf(manager)

    @Before
    fun setUp() = resetStatics()

    /** Starts the main screen, fires the alarm it scheduled and returns the notification's tap target. */
    private fun remind(): Pair<String, android.content.Intent> {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        // single() fails on zero or several alarms; the second remind() launches MainActivity
        // again on the same AlarmManager, so the relaunch must leave exactly one scheduled alarm.
        val alarm = alarms.scheduledAlarms.single()
        // Only the hour, minute and second are reset, so the milliseconds and the time that passes
        // before scheduling are covered by the 5000 ms tolerance below.
        val tomorrowAtTen = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, 1)
            set(Calendar.HOUR_OF_DAY, 10)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
        }.timeInMillis
        assertEquals(listOf(AlarmManager.RTC.toLong(), AlarmManager.INTERVAL_DAY), listOf(alarm.type.toLong(), alarm.intervalMs))
        assertTrue(Math.abs(alarm.triggerAtMs - tomorrowAtTen) < 5000)
        assertEquals(AlarmBroadcastReceiver::class.java.name, shadowOf(alarm.operation).savedIntent.component!!.className)
        // Clears the notification from an earlier call so that the wait below sees only the one
        // this alarm posts.
        manager.cancelAll()
        alarms.fireAlarm(alarm)
        // The receiver may post the notification after fireAlarm returns, so this polls until id 1
        // appears.
        waitUntil { notifications.getNotification(1) != null }
        val notification = notifications.getNotification(1)
        // "android.title" is the key under which Notification keeps its title in extras.
        return notification.extras.getString("android.title")!! to shadowOf(notification.contentIntent).savedIntent
    }

    @Test
    fun dailyAlarmPromptsToWriteARecipeOrPicksASavedOne() {
        val (prompt, opensMain) = remind()
        assertEquals("You didn't write down any recipe so far. Write it down before you forget it!", prompt)
        assertEquals(MainActivity::class.java.name, opensMain.component!!.className)

        storeRecipe("Soup", "Water")
        storeRecipe("Cake", "Flour", "Sugar")
        val (pick, opensPreview) = remind()
        assertEquals("We randomized one recipe for you to make today. Check it out!", pick)
        assertEquals(PreviewRecipeActivity::class.java.name, opensPreview.component!!.className)
        val recipe = opensPreview.getSerializableExtra("key") as Recepie
        // Either stored recipe may be picked; the map lookup accepts whichever it is, provided its
        // ingredient names match in order.
        assertTrue(mapOf("Soup" to listOf("Water"), "Cake" to listOf("Flour", "Sugar"))[recipe.name] == recipe.listaSastojaka.map { it.name })
    }
}
