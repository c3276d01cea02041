/*
 * Replacement for the view accessors that the dropped kotlin-android-extensions Gradle plugin
 * generated for layout activity_popup_cam_gall: each id that PopupCamGall uses, found on the dialog by its id.
 */
package kotlinx.android.synthetic.main.activity_popup_cam_gall

import android.app.Dialog
import android.view.View
import android.widget.TextView
import com.example.myrecepiesmaker.R

val Dialog.btnCamera: View get() = findViewById(R.id.btnCamera)
val Dialog.txtCamera: TextView get() = findViewById(R.id.txtCamera)
val Dialog.btnGallery: View get() = findViewById(R.id.btnGallery)
val Dialog.txtGallery: TextView get() = findViewById(R.id.txtGallery)
val Dialog.outside: View get() = findViewById(R.id.outside)
