package com.example.myrecepiesmaker

import android.os.Looper
import androidx.core.content.FileProvider
import com.example.myrecepiesmaker.models.Ingredient
import com.example.myrecepiesmaker.models.Recepie
import com.example.myrecepiesmaker.room.AppDatabase
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import kotlin.concurrent.thread

/** Runs the main looper until the app's background work (threads, AsyncTask) meets condition. */
fun waitUntil(condition: () -> Boolean) {
    repeat(1000) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(10)
    }
    throw AssertionError("timed out")
}

/** Lets two seconds pass: the editor ignores a click within a second of the one before. */
fun aWhileLater() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

/**
 * Forgets the database and the FileProvider paths of an earlier test, whose files are gone:
 * Robolectric keeps statics between tests.
 */
fun resetStatics() {
    val field = AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }
    (field.get(null) as AppDatabase?)?.close()
    field.set(null, null)
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
}

/** Runs block on a background thread, as AppDatabase requires, and returns its result. */
fun <T> inDatabase(block: (AppDatabase) -> T): T {
    var result: T? = null
    thread { result = block(AppDatabase(RuntimeEnvironment.getApplication())) }.join()
    @Suppress("UNCHECKED_CAST")
    return result as T
}

/** Stores a recipe with ingredients named as given, as a user saved it earlier, and returns its ID. */
fun storeRecipe(name: String, vararg ingredients: String, imagePath: String = ""): Int = inDatabase { db ->
    val id = db.RecepieDAO().saveNewRecepie(Recepie(name, "Mix and cook.", 2, 20, imagePath)).toInt()
    ingredients.forEach { db.IngredientDAO().saveNewIgredient(Ingredient(id, it, "100", "g", "")) }
    id
}
