/*
 * Exercises MainActivity against its Room database under Robolectric, resetting statics before
 * each test. card lays the list out and returns a card's view. edit plays the editor that main
 * just started: it fills name, persons, minutes and ingredients, saves, and hands the result back
 * to main. longPressAndChoose opens a card's context menu and picks an item by index. MainActivity
 * saves and loads on background threads, so each check after a change waits with waitUntil.
 */
package com.example.myrecepiesmaker.activity

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.myrecepiesmaker.R
import com.example.myrecepiesmaker.UIApplication
import com.example.myrecepiesmaker.aWhileLater
import com.example.myrecepiesmaker.inDatabase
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        resetStatics()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * Read again on each access because some tests replace main.
     */
    private val list get() = main.findViewById<RecyclerView>(R.id.my_recycler_view)

    private fun card(position: Int): View {
        list.measure(0, 0)
        // The 2000-pixel height leaves room for several cards, so positions 0 and 1 both get
        // holders.
        list.layout(0, 0, 320, 2000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun cardText(position: Int, id: Int) = card(position).findViewById<TextView>(id).text.toString()

    /** Fills in the editor that the main screen started, saves, and hands its result back. */
    private fun edit(name: String, persons: String, minutes: String, vararg ingredients: String) {
        val started = shadowOf(main).nextStartedActivityForResult
        // Built from the intent main started, so the editor receives the recipe under "key"
        // exactly as it was sent.
        val editor = Robolectric.buildActivity(EditActivity::class.java, started.intent).setup().get()
        editor.findViewById<EditText>(R.id.nameBar).setText(name)
        editor.findViewById<EditText>(R.id.personsbutt).setText(persons)
        editor.findViewById<EditText>(R.id.timebutt).setText(minutes)
        for (ingredient in ingredients) {
            // Waits before each click because the editor drops clicks that follow too closely.
            aWhileLater()
            editor.findViewById<View>(R.id.addbutton).performClick()
            val popup = ShadowDialog.getLatestDialog()
            popup.findViewById<EditText>(R.id.ingNameHolder).setText(ingredient)
            popup.findViewById<View>(R.id.ingSaveButton).performClick()
        }
        aWhileLater()
        editor.findViewById<View>(R.id.txtSave).performClick()
        assertTrue(editor.isFinishing)
        // Delivers the editor's own result code and intent to main's onActivityResult, which
        // starts the background save.
        shadowOf(main).receiveResult(started.intent, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
    }

    private fun longPressAndChoose(position: Int, item: Int) {
        assertTrue(card(position).performLongClick())
        // Item 0 is Edit and item 1 is Delete.
        shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).clickOnItem(item)
    }

    @Test
    fun launcherIsTheMainScreenOfUIApplication() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is UIApplication)
        assertEquals(MainActivity::class.java.name, app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component!!.className)
    }

    @Test
    fun createEditAndDeleteRecipes() {
        main.findViewById<View>(R.id.add_button).performClick()
        val blank = shadowOf(main).peekNextStartedActivityForResult().intent.getSerializableExtra("key") as Recepie
        // ID 0 in the blank recipe makes MainActivity insert instead of update.
        assertEquals(Recepie("", "", 0, 0, "") to 0, blank to blank.ID)
        edit("Soup", "1", "15", "Water")
        waitUntil { list.adapter!!.itemCount == 1 }
        main.findViewById<View>(R.id.add_button).performClick()
        edit("Pancakes", "4", "30", "Flour", "Milk")
        waitUntil { list.adapter!!.itemCount == 2 }

        // One person shows "person" and four show "persons"; ingredients are joined with ", ".
        assertEquals(listOf("Soup", "15", "1", "person", "Water"),
            listOf(R.id.cardname, R.id.timetext, R.id.personstext, R.id.fillertextpersons, R.id.ingredients).map { cardText(0, it) })
        assertEquals("4 persons Flour, Milk", listOf(R.id.personstext, R.id.fillertextpersons, R.id.ingredients).joinToString(" ") { cardText(1, it) })
        // A card for a recipe without a photo still shows a drawable.
        assertTrue(card(0).findViewById<ImageView>(R.id.cardimage).drawable != null)

        longPressAndChoose(0, 0)
        // No ingredient is added here, yet Water remains, because the recipe comes back with its
        // existing ingredients and MainActivity rewrites them.
        edit("Fish soup", "2", "25")
        waitUntil { cardText(0, R.id.cardname) == "Fish soup" }
        assertEquals("Water", cardText(0, R.id.ingredients))

        // The ID is read before the delete so the ingredient table can be checked afterwards for
        // rows left behind.
        val pancakesId = inDatabase { it.RecepieDAO().getAllRecepies() }.single { it.name == "Pancakes" }.ID
        longPressAndChoose(1, 1)
        waitUntil { list.adapter!!.itemCount == 1 }
        assertEquals(0, inDatabase { it.IngredientDAO().selectRecepieIngredients(pancakesId) }.size)

        // A fresh MainActivity loads from the database, showing that the edit and the delete were
        // stored and not only displayed.
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { list.adapter!!.itemCount == 1 }
        assertEquals("Fish soup 2 persons Water",
            listOf(R.id.cardname, R.id.personstext, R.id.fillertextpersons, R.id.ingredients).joinToString(" ") { cardText(0, it) })
    }

    @Test
    fun addButtonHidesOnlyAfterMoreThanThirtyPixelsDownAndShowsAgainGoingUp() {
        repeat(15) { storeRecipe("Recipe $it") }
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { list.adapter!!.itemCount == 15 }
        val add = main.findViewById<View>(R.id.add_button)
        // Each step scrolls 20 pixels; the expected states have the hide only on the third step
        // down and the show only on the third step up.
        val states = (listOf(20, 20, 20, -20, -20, -20)).map { list.scrollBy(0, it); add.visibility }
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE), states)
    }

    @Test
    fun savingWithoutResultChangesNothing() {
        main.findViewById<View>(R.id.add_button).performClick()
        val started = shadowOf(main).nextStartedActivityForResult
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        // Even with a true condition, waitUntil idles the main looper once, so any posted work
        // runs before the check.
        waitUntil { true }
        assertNull(inDatabase { it.RecepieDAO().getAllRecepies() }.firstOrNull())
    }
}
