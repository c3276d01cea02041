/*
 * Replacement for the view accessors that the dropped kotlin-android-extensions Gradle plugin
 * generated for layout popup_info: each id that InfoPopup uses, found on the dialog by its id.
 */
package kotlinx.android.synthetic.main.popup_info

import android.app.Dialog
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.myrecepiesmaker.R

val Dialog.txtTitle: TextView get() = findViewById(R.id.txtTitle)
val Dialog.btnClose: View get() = findViewById(R.id.btnClose)
val Dialog.recyclerInfo: RecyclerView get() = findViewById(R.id.recyclerInfo)
