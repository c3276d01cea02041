/*
 * Robolectric tests for the helper objects Pref, UIApplication and Utils and for the PopupDialog
 * base class. They write each preference type and read it back, check screen metrics against
 * Robolectric's default device and again after changing qualifiers, and switch connectivity off.
 * They also exercise the clipboard, bitmap capture and the soft keyboard, and check PopupDialog's
 * dim amounts and which dismissals reach its host. The tests share only the application object and
 * the Host activity class.
 */
package com.example.myrecepiesmaker.helpers

import android.app.Activity
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import com.example.myrecepiesmaker.R
import com.example.myrecepiesmaker.UIApplication
import com.example.myrecepiesmaker.popups.PopupDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HelpersTest {
    /**
     * The application Robolectric creates for the running test, passed wherever a helper needs a
     * Context.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Minimal activity that implements the popup callback and records each dialog and result it
     * receives, so a test can check whether a dismissal reached the host.
     */
    class Host : Activity(), PopupDialog.IPopupDialog {
        val dismissed = ArrayList<Pair<PopupDialog, Any?>>()
        override fun onPopupDismissed(dialog: PopupDialog, result: Any?) {
            dismissed.add(dialog to result)
        }
    }

    @Test
    fun prefKeepsValuesListsAndTellsListeners() {
        Pref.setStringValue("s", "text")
        Pref.setBooleanValue("b", true)
        Pref.setIntValue("i", 3)
        Pref.setFloatValue("f", 1.5f)
        Pref.setLongValue("l", 7L)
        // The last read uses a key that was never written, so the supplied default "none" comes
        // back.
        assertEquals(listOf<Any?>("text", true, 3, 1.5f, 7L, "none"), listOf(Pref.getStringValue("s", ""), Pref.getBooleanValue("b", false),
            Pref.getIntValue("i", 0), Pref.getFloatValue("f", 0f), Pref.getLongValue("l", 0L), Pref.getStringValue("missing", "none")))
        Pref.removeFromPreference("s")
        assertFalse(Pref.isContain("s"))

        Pref.setStringList("tags", arrayListOf("a", "b", "c"))
        assertEquals(listOf("a", "b", "c"), Pref.getStringList("tags"))
        Pref.setStringList("tags", arrayListOf("x"))
        // After the three-item list is replaced by a one-item list, no "tags1" key remains, so the
        // shorter write leaves nothing stale under that key.
        assertEquals(listOf("x") to false, Pref.getStringList("tags") to Pref.isContain("tags1"))
        Pref.setStringList("tags", arrayListOf("y"))
        assertEquals(listOf("y"), Pref.getStringList("tags"))
        // An unknown list key gives an empty list, not null.
        assertEquals(emptyList<String>(), Pref.getStringList("none"))

        val changed = ArrayList<String?>()
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key -> changed.add(key) }
        Pref.registerOnSharedPreferenceChangeListener(listener)
        Pref.setIntValue(Pref.FIRST_TIME, 1)
        Pref.unregisterOnSharedPreferenceChangeListener(listener)
        // This write comes after unregistering, so it must not be recorded and changed holds only
        // FIRST_TIME.
        Pref.setIntValue(Pref.BANNER_UP, 1)
        assertEquals(listOf(Pref.FIRST_TIME), changed)
    }

    @Test
    fun applicationStatics() {
        // The elvis chain passes if at least one of the three typefaces is loaded.
        assertNotNull(UIApplication.typeface ?: UIApplication.typefaceBold ?: UIApplication.typefaceTitle)
        assertEquals("Recipes Maker", UIApplication.getApplicationName(app))
        assertEquals(R.layout.activity_main to 0, UIApplication.getLayoutByID(app, "activity_main") to UIApplication.getLayoutByID(app, "nothing"))
        // Robolectric's default device is 320 by 470 dp at density 1, so the expected scale is 1.
        assertEquals(listOf(320f, 470f, 1f), listOf(UIApplication.WIDTH, UIApplication.HEIGHT, UIApplication.scale))
        // The expected diagonal treats 160 dp as one inch: 320/160 = 2.0 and 470/160 = 2.9375, so
        // the hypotenuse is about 3.55.
        assertEquals(Math.hypot(2.0, 470 / 160.0), UIApplication.screenInches, 0.001)
        val scales = listOf("w800dp-h1280dp", "w600dp-h1000dp").map {
            RuntimeEnvironment.setQualifiers(it)
            // Called after each qualifier change so that scale is recomputed for the new
            // configuration before it is read.
            UIApplication.getScreenSizeInInches(app)
            UIApplication.scale
        }
        assertEquals(listOf(2f, 1.5f), scales)

        assertTrue(UIApplication.isOnline(app) && Utils.isNetworkAvailable(app))
        // With no active network, both connectivity checks must report offline together.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        assertFalse(UIApplication.isOnline(app) || Utils.isNetworkAvailable(app))
    }

    @Test
    fun utilsHelpers() {
        // At width 5, "aa bb" fits on the first line and "cc" moves to a second; the expected
        // output starts each line with a space and ends it with a newline.
        assertEquals(" aa bb\n cc\n", Utils.wrapWords("aa bb cc", 5))
        // An empty clipboard gives the text "null", not an empty string.
        assertEquals("null", Utils.getTextFromClipboard(app))
        Utils.copyTextToClipboard(app, "label", "copied")
        assertEquals("copied", Utils.getTextFromClipboard(app))
        // A missing asset gives an empty string instead of an exception.
        assertEquals("", Utils.loadJSONFromAsset(app, "missing.json"))

        // The view is laid out by hand to 40 by 30 without being attached, and the bitmap takes
        // that size.
        val view = View(app).apply { layout(0, 0, 40, 30) }
        val bitmap = Utils.getBitmapFromView(view)
        assertEquals(40 to 30, bitmap.width to bitmap.height)

        // setup() creates, starts and resumes the activity, so it has a window for the keyboard
        // calls.
        val activity = Robolectric.buildActivity(Host::class.java).setup().get()
        val keyboard = shadowOf(app.getSystemService(InputMethodManager::class.java))
        Utils.showKeyboard(activity)
        assertTrue(keyboard.isSoftInputVisible)
        Utils.hideKeyboard(activity)
        assertFalse(keyboard.isSoftInputVisible)
    }

    @Test
    fun popupDialogDimsTheScreenAndReportsBackToItsHost() {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        // The three constructors are no argument, 0f and 0.8f, and their dims are expected to be
        // 0.5, 0.4 and 0.8 in that order.
        val dims = listOf(PopupDialog(host), PopupDialog(host, 0f), PopupDialog(host, 0.8f)).map { dialog ->
            dialog.show()
            val attributes = dialog.window!!.attributes
            assertTrue(attributes.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0)
            assertEquals(WindowManager.LayoutParams.MATCH_PARENT, attributes.width)
            attributes.dimAmount
        }
        assertEquals(listOf(0.5f, 0.4f, 0.8f), dims)
        val dialog = PopupDialog(host).apply { show() }
        dialog.dismiss()
        // A direct dismiss() does not call the host back.
        assertTrue(host.dismissed.isEmpty())
        dialog.show()
        // Back press closes the dialog and reports it to the host once, with a null result.
        dialog.onBackPressed()
        assertEquals(listOf(dialog to null), host.dismissed)
        assertFalse(dialog.isShowing)
    }
}
