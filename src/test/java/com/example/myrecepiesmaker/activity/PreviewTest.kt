/*
 * Tests PreviewRecipeActivity reached the way a user reaches it. setUp stores a Soup recipe with a
 * photo in filesDir and two ingredients, waits for MainActivity to list it, taps the card, and
 * starts the preview from the intent main started. It also registers a fake ACTION_SEND target so
 * sharing resolves to an activity. shared taps share and checks that the same text is in the
 * clipboard and in EXTRA_TEXT. The tests check the shown fields, the ingredient rows, the exact
 * shared text, and the attached photo, and that a recipe without a photo is shared as text alone.
 */
package com.example.myrecepiesmaker.activity

import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.example.myrecepiesmaker.R
import com.example.myrecepiesmaker.inDatabase
import com.example.myrecepiesmaker.models.Ingredient
import com.example.myrecepiesmaker.models.Recepie
import com.example.myrecepiesmaker.resetStatics
import com.example.myrecepiesmaker.storeRecipe
import com.example.myrecepiesmaker.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PreviewTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Written in setUp before the recipe is stored, so imagePath points at an existing file.
     */
    private val photo = File(app.filesDir, "soup.jpg")
    private lateinit var preview: PreviewRecipeActivity

    @Before
    fun setUp() {
        resetStatics()
        photo.writeText("photo")
        val id = storeRecipe("Soup", "Water", imagePath = photo.path)
        // A second ingredient with a description, so rows with and without one can be compared.
        inDatabase { it.IngredientDAO().saveNewIgredient(Ingredient(id, "Salt", "1", "tsp", "sea")) }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = main.findViewById<RecyclerView>(R.id.my_recycler_view)
        waitUntil { list.adapter!!.itemCount == 1 }
        // Layout is needed before findViewHolderForAdapterPosition returns the card's holder.
        list.layout(0, 0, 320, 400)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The card tap starts the preview, and nextStartedActivity carries the recipe to it.
        preview = Robolectric.buildActivity(PreviewRecipeActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val share = ComponentName("share.app", "share.app.Send")
        shadowOf(app.packageManager).addActivityIfNotPresent(share)
        // A share target for text and for content URIs (a device resolves their type, Robolectric doesn't).
        for (data in listOf<IntentFilter.() -> Unit>({ addDataType("*/*") }, { addDataScheme("content") }))
            shadowOf(app.packageManager).addIntentFilterForActivity(share, IntentFilter(Intent.ACTION_SEND).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                data()
            })
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    private fun shared(): Intent {
        preview.findViewById<View>(R.id.btnShare).performClick()
        val clipboard = app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString()
        assertEquals("Recipe copied to clipboard", ShadowToast.getTextOfLatestToast())
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(clipboard, intent.getStringExtra(Intent.EXTRA_TEXT))
        return intent
    }

    @Test
    fun showsTheTappedRecipe() {
        assertEquals(listOf("Soup", "Mix and cook.", "2", "persons", "20"),
            listOf(R.id.preview_recepie_name, R.id.preview_description, R.id.preview_persons, R.id.previewtextpersons,
                R.id.preview_time).map { text(preview.window.decorView, it) })
        val rows = preview.findViewById<RecyclerView>(R.id.my_recycler_view3)
        rows.measure(0, 0)
        rows.layout(0, 0, 320, 400)
        val (water, salt) = (0..1).map { rows.findViewHolderForAdapterPosition(it)!!.itemView }
        assertEquals("Water 100 g / Salt 1 tsp sea", "${text(water, R.id.name)} ${text(water, R.id.quantity)} ${text(water, R.id.ofwhat)} / " +
            "${text(salt, R.id.name)} ${text(salt, R.id.quantity)} ${text(salt, R.id.ofwhat)} ${text(salt, R.id.description)}")
        // A row hides its description view when the ingredient has none.
        assertEquals(View.GONE to View.VISIBLE, water.findViewById<View>(R.id.description).visibility to salt.findViewById<View>(R.id.description).visibility)
    }

    @Test
    fun sharesTextWithThePhoto() {
        val intent = shared()
        // Each ingredient reads " # name - quantity measure", with a description in parentheses
        // after the name when there is one; blank lines separate the sections.
        assertEquals("Recipe: Soup\n\nPersons: 2\n\nTime: 20 min\n\nIngredients:\n\n # Water - 100 g\n # Salt (sea) - 1 tsp\n\n" +
            "Description:\nMix and cook.", intent.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals(FileProvider.getUriForFile(app, app.packageName + ".provider", photo), intent.getParcelableExtra(Intent.EXTRA_STREAM))
        // The receiving app needs this grant to read the content URI.
        assertTrue(intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test
    fun sharesTextAloneWithoutPhotoAndSaysPersonForOne() {
        // Started directly with an empty image path to reach the share without a photo.
        val recipe = Recepie("Tea", "Steep.", 1, 5, "")
        preview = Robolectric.buildActivity(PreviewRecipeActivity::class.java,
            Intent(app, PreviewRecipeActivity::class.java).putExtra("key", recipe)).setup().get()
        assertEquals("person", text(preview.window.decorView, R.id.previewtextpersons))
        val intent = shared()
        // Without a photo the share type is text/plain and no stream is attached.
        assertEquals("text/plain", intent.type)
        assertNull(intent.getParcelableExtra(Intent.EXTRA_STREAM))
    }

    @Test
    fun backClosesThePreviewAtOnce() {
        preview.onBackPressed()
        assertTrue(preview.isFinishing)
    }
}
