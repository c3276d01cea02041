/*
 * Drives EditActivity under Robolectric, started in setUp with a "Cake" recipe under "key" after
 * the statics are reset. click advances looper time before each press because the editor drops
 * clicks that come too soon. saved presses save and returns the Recepie the editor set as its
 * result under "test". The tests cover the ingredient popup (add, reject, edit, delete), the save
 * checks on name, persons and time, back, and photos from the gallery or the camera with and
 * without permission.
 */
package com.example.myrecepiesmaker.activity

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.example.myrecepiesmaker.R
import com.example.myrecepiesmaker.aWhileLater
import com.example.myrecepiesmaker.models.Ingredient
import com.example.myrecepiesmaker.models.Recepie
import com.example.myrecepiesmaker.resetStatics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EditorTest {
    private lateinit var editor: EditActivity

    @Before
    fun setUp() {
        resetStatics()
        val recipe = Recepie("Cake", "Bake it.", 2, 30, "")
        editor = Robolectric.buildActivity(EditActivity::class.java,
            Intent().putExtra("key", recipe)).setup().get()
    }

    private fun click(id: Int) {
        aWhileLater()
        editor.findViewById<View>(id).performClick()
    }

    private fun saved(): Recepie {
        click(R.id.txtSave)
        assertTrue(editor.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        return shadowOf(editor).resultIntent.getSerializableExtra("test") as Recepie
    }

    /**
     * The latest dialog is the ingredient popup just opened by the add button or a row tap.
     */
    private fun fillPopup(name: String, quantity: String, description: String) = ShadowDialog.getLatestDialog().apply {
        findViewById<EditText>(R.id.ingNameHolder).setText(name)
        findViewById<EditText>(R.id.ingQuantityHolder).setText(quantity)
        findViewById<EditText>(R.id.ingDescription).setText(description)
    }

    /**
     * A RecyclerView creates no view holders until it is measured and laid out, so the layout is
     * forced at 320x400 before the holder is looked up.
     */
    private fun row(position: Int): View {
        val rows = editor.findViewById<RecyclerView>(R.id.my_recycler_view2)
        rows.measure(0, 0)
        rows.layout(0, 0, 320, 400)
        return rows.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun ingredientsAreAddedEditedRemovedAndSaved() {
        click(R.id.addbutton)
        val popup = fillPopup("Sugar", "100", "")
        // The measure field starts as "g".
        assertEquals("g", popup.findViewById<EditText>(R.id.editMeasure).text.toString())
        aWhileLater()
        // Selecting spinner item 1 rewrites the measure to "kg"; the aWhileLater calls let the
        // posted selection event run.
        popup.findViewById<Spinner>(R.id.spinner).setSelection(1)
        aWhileLater()
        assertEquals("kg", popup.findViewById<EditText>(R.id.editMeasure).text.toString())
        popup.findViewById<View>(R.id.ingSaveButton).performClick()
        assertFalse(popup.isShowing)

        click(R.id.addbutton)
        // A measure typed by hand is kept; this Salt row is deleted below, so it never reaches the
        // result.
        fillPopup("Salt", "1", "fine").findViewById<EditText>(R.id.editMeasure).setText("pinch")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ingSaveButton).performClick()

        click(R.id.addbutton)
        // An empty name is refused with a toast and the popup stays open; xbutton then closes it
        // without adding a row.
        val empty = fillPopup("", "1", "")
        empty.findViewById<View>(R.id.ingSaveButton).performClick()
        assertEquals("Please enter ingredient name!", ShadowToast.getTextOfLatestToast())
        assertTrue(empty.isShowing)
        empty.findViewById<View>(R.id.xbutton).performClick()

        // Tapping a row reopens the popup filled with that ingredient, and saving changes that row
        // instead of adding one.
        row(0).performClick()
        val edit = ShadowDialog.getLatestDialog()
        assertEquals("Sugar", edit.findViewById<EditText>(R.id.ingNameHolder).text.toString())
        edit.findViewById<EditText>(R.id.ingNameHolder).setText("Brown sugar")
        edit.findViewById<View>(R.id.ingSaveButton).performClick()
        assertEquals("Brown sugar", row(0).findViewById<TextView>(R.id.name).text.toString())
        row(1).findViewById<View>(R.id.delete).performClick()
        // Deleting position 1 removes Salt and leaves only Brown sugar; its recepieId is -1 here,
        // which MainActivity overwrites with the recipe ID when it saves.
        assertEquals(listOf(Ingredient(-1, "Brown sugar", "100", "kg", "")), saved().listaSastojaka)
    }

    @Test
    fun saveNeedsNamePersonsAndTime() {
        val fields = listOf(R.id.nameBar, R.id.personsbutt, R.id.timebutt)
        // Each case leaves one field invalid; the "00" case expects persons to be checked as a
        // number of at least 1, not only for being empty.
        val cases = mapOf(
            listOf("", "2", "30") to "Please enter recipe name!",
            listOf("Cake", "", "30") to "Must be for at least 1 person!",
            listOf("Cake", "00", "30") to "Must be for at least 1 person!",
            listOf("Cake", "2", "") to "Time cannot be empty!")
        for ((values, toast) in cases) {
            fields.zip(values).forEach { (id, value) -> editor.findViewById<EditText>(id).setText(value) }
            click(R.id.txtSave)
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
            // A failed check shows its toast and keeps the editor open.
            assertFalse(editor.isFinishing)
        }
        fields.zip(listOf("Apple cake", "6", "45")).forEach { (id, value) -> editor.findViewById<EditText>(id).setText(value) }
        editor.findViewById<EditText>(R.id.descriptionspace).setText("Bake at 180.")
        val recipe = saved()
        // The text fields are saved as the numbers 6 and 45.
        assertEquals(Recepie("Apple cake", "Bake at 180.", 6, 45, ""), recipe)
    }

    @Test
    fun backClosesTheEditorAtOnce() {
        editor.onBackPressed()
        assertTrue(editor.isFinishing)
    }

    @Test
    fun photoFromGalleryAndFromCamera() {
        val app = editor.application
        // Both permissions are granted up front, so the gallery and camera buttons start
        // activities instead of asking.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        click(R.id.uploadButton)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnGallery).performClick()
        val pick = shadowOf(editor).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK to "image/*", pick.intent.action to pick.intent.type)
        // The picked file is offered through the app's FileProvider authority, package name plus
        // ".provider", so the editor receives a content URI as it would from a gallery.
        val picked = File(app.filesDir, "picked.jpg").apply { writeText("photo") }
        val uri = FileProvider.getUriForFile(app, app.packageName + ".provider", picked)
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
        assertEquals("Photo added", ShadowToast.getTextOfLatestToast())
        // imagePath points at a copy in cacheDir with the same file name; reading back "photo"
        // shows the bytes were copied.
        assertEquals(File(app.cacheDir, "picked.jpg"), File(editor.myRecepie.imagePath))
        assertEquals("photo", File(editor.myRecepie.imagePath).readText())

        // A fake camera activity makes ACTION_IMAGE_CAPTURE resolve, so the editor can start it.
        val camera = ComponentName("camera.app", "camera.app.Capture")
        shadowOf(app.packageManager).addActivityIfNotPresent(camera)
        shadowOf(app.packageManager).addIntentFilterForActivity(camera, IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        click(R.id.uploadButton)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnCamera).performClick()
        val cancelled = shadowOf(editor).nextStartedActivityForResult
        shadowOf(editor).receiveResult(cancelled.intent, Activity.RESULT_CANCELED, null)
        // A cancelled capture leaves the earlier gallery path in place.
        assertEquals(File(app.cacheDir, "picked.jpg").path, editor.myRecepie.imagePath)

        click(R.id.uploadButton)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnCamera).performClick()
        val capture = shadowOf(editor).nextStartedActivityForResult
        // The capture uses request code 1; after RESULT_OK the saved image lives in filesDir under
        // the last segment of the EXTRA_OUTPUT URI.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE to 1, capture.intent.action to capture.requestCode)
        shadowOf(editor).receiveResult(capture.intent, Activity.RESULT_OK, null)
        val photo = File(saved().imagePath)
        assertEquals(app.filesDir, photo.parentFile)
        assertEquals(capture.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.lastPathSegment, photo.name)
    }

    @Test
    fun cameraWithoutPermissionAsksAndTellsWhenRefused() {
        // No permission is granted in this test, so the camera button requests CAMERA with code
        // 199 instead of starting the camera.
        click(R.id.uploadButton)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnCamera).performClick()
        val request = shadowOf(editor).lastRequestedPermission
        assertEquals(199 to listOf(Manifest.permission.CAMERA), request.requestCode to request.requestedPermissions.toList())
        // -1 is PackageManager.PERMISSION_DENIED.
        editor.onRequestPermissionsResult(199, arrayOf(Manifest.permission.CAMERA), intArrayOf(-1))
        assertEquals("Permission not granted", ShadowToast.getTextOfLatestToast())
    }
}
