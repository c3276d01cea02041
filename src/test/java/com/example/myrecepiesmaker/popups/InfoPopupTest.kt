/*
 * Robolectric tests of the info popup opened by MainActivity's info button, and of
 * Utils.showInfoDialog. setUp opens the popup and lays out its RecyclerView so that row view
 * holders exist. Each test then taps rows and inspects the intent started, if any, and the latest
 * toast. For Rate and More apps the expected order is a market: link first, then an http: link,
 * then a toast when neither can be opened.
 */
package com.example.myrecepiesmaker.popups

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.myrecepiesmaker.R
import com.example.myrecepiesmaker.activity.MainActivity
import com.example.myrecepiesmaker.helpers.Utils
import com.example.myrecepiesmaker.resetStatics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class InfoPopupTest {
    private lateinit var main: MainActivity
    private lateinit var rows: RecyclerView
    /**
     * Store path for the app, shared by the market, web and share links below.
     */
    private val store = "details?id=com.myrecipesmaker.cookingfoodcollection"

    @Before
    fun setUp() {
        resetStatics()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.info_button).performClick()
        rows = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerInfo)
        // A RecyclerView binds view holders only once it is laid out; without this, row() would
        // find no holder and fail.
        rows.measure(0, 0)
        rows.layout(0, 0, 320, 600)
    }

    /**
     * The 600-pixel-high layout is expected to bind all five rows, positions 0 to 4.
     */
    private fun row(position: Int) = rows.findViewHolderForAdapterPosition(position)!!.itemView

    private fun tap(position: Int): Intent? {
        row(position).performClick()
        // nextStartedActivity returns and removes the next recorded started intent, or null if
        // none was started.
        return shadowOf(main).nextStartedActivity
    }

    /**
     * Registers a made-up activity that handles ACTION_VIEW for the given scheme, so intents with
     * that scheme resolve once activity checking is on.
     */
    private fun handles(scheme: String) {
        val app = ComponentName(scheme + ".app", scheme + ".app.View")
        shadowOf(main.packageManager).addActivityIfNotPresent(app)
        shadowOf(main.packageManager).addIntentFilterForActivity(app, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme(scheme)
        })
    }

    @Test
    fun listsFiveRowsWithMoreAppsInItsOwnColour() {
        val texts = (0..4).map { row(it).findViewById<TextView>(R.id.text) }
        assertEquals(listOf("Send feedback", "Rate app", "Share app", "More apps", "Privacy Policy"), texts.map { it.text.toString() })
        // Row 0 has the ordinary text colour and row 3, More apps, is expected to have a different
        // one.
        assertEquals(listOf(0xFF212121.toInt(), 0xFFAD1457.toInt()), listOf(texts[0].currentTextColor, texts[3].currentTextColor))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnClose).performClick()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun feedbackShareAndPrivacyStartTheirIntents() {
        // Feedback and Share start a chooser, so the real intent is read from its EXTRA_INTENT;
        // Privacy Policy opens its link directly.
        val mail = tap(0)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("mailto:feedback@example.com Recipes Maker feedback", "${mail.data} ${mail.getStringExtra(Intent.EXTRA_SUBJECT)}")
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT)!!.contains("Android API:"))
        val share = tap(2)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://play.google.com/store/apps/$store", share.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals("https://example.com/privacy-policy", tap(4)!!.dataString)
    }

    @Test
    fun rateAndMoreAppsTryTheStoreThenTheWebThenToast() {
        // With activity checking on, Robolectric's startActivity throws ActivityNotFoundException
        // when nothing resolves, which drives the fallback path.
        shadowOf(main.application).checkActivities(true)
        for ((row, error) in listOf(1 to "Could not open the store to rate the app.", 3 to "Could not open the store.")) {
            // With no handler for either scheme, nothing is started and a toast names the failure.
            assertNull(tap(row))
            assertEquals(error, ShadowToast.getTextOfLatestToast())
        }
        handles("http")
        assertEquals("http://play.google.com/store/apps/$store", tap(1)!!.dataString)
        assertEquals("http://play.google.com/store/search?q=pub:Example Publisher", tap(3)!!.dataString)
        // With both schemes handled, the market link is expected, so it is tried before the http
        // one.
        handles("market")
        assertEquals("market://$store", tap(1)!!.dataString)
        assertEquals("market://search?q=pub:Example Publisher", tap(3)!!.dataString)
    }

    @Test
    fun infoDialogShowsTitleMessageAndOkWhichDismissesIt() {
        Utils.showInfoDialog(main, "Saved", "Your recipe is saved.")
        val dialog = ShadowDialog.getLatestDialog()
        val views = ArrayList<View>()
        // Depth-first walk of the whole decor view, so views appear in layout order: title,
        // message, then the button, whose text the TextView filter also picks up because Button
        // extends TextView.
        fun collect(view: View) {
            views.add(view)
            if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i))
        }
        collect(dialog.window!!.decorView)
        assertEquals(listOf("Saved", "Your recipe is saved.", " OK "), views.filterIsInstance<TextView>().map { it.text.toString() })
        // The dialog has exactly one button, and clicking it must dismiss the dialog.
        views.filterIsInstance<Button>().single().performClick()
        assertFalse(dialog.isShowing)
    }
}
